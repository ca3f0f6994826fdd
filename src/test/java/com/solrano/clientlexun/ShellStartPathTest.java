/*
 * Drives the login screen under Robolectric, starting with no agreement on record, so the
 * agreement screen is started first. The test then types into the user and password fields and
 * checks the OK button: off while the fields are empty, on once both hold text. It also checks
 * which side controls are visible, that the show-password toggle becomes selected, and that
 * clearing the password turns OK off again.
 */
package com.solrano.clientlexun;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrano.login.ui.AppNoteActivity;
import com.solrano.login.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import app.resources.R2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen's input rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellStartPathTest {

    @Test
    public void loginScreenFieldsAndButtons() {
        // setup() takes the activity through create, start and resume, so anything it launches on
        // start is already queued in its shadow.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // not agreed yet: the agreement screen is asked for
        Intent note = shadowOf(login).getNextStartedActivity();
        assertEquals(AppNoteActivity.class.getName(), note.getComponent().getClassName());

        EditText user = login.findViewById(R2.IdRes.login_input_user_id);
        EditText pwd = login.findViewById(R2.IdRes.login_input_password_id);
        TextView ok = login.findViewById(R2.IdRes.login_btn_ok_id);
        // With both fields empty the button starts disabled.
        assertFalse(ok.isEnabled());
        user.setText("10001");
        pwd.setText("secret");
        assertTrue(ok.isEnabled());
        assertEquals(View.VISIBLE, login.findViewById(R2.IdRes.login_delete_user_id).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R2.IdRes.login_regiest_btn).getVisibility());
        assertEquals(View.GONE, login.findViewById(R2.IdRes.login_back_view).getVisibility());

        View show = login.findViewById(R2.IdRes.login_show_password_id);
        show.performClick();
        // Click handlers may post work to the main looper; idling runs that work before the
        // selected state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(show.isSelected());

        login.findViewById(R2.IdRes.login_delete_password_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", pwd.getText().toString());
        // The user field still holds 10001 here, so OK turning off shows that an empty password
        // alone is enough to disable it.
        assertFalse(ok.isEnabled());
    }
}
