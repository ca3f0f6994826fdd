/*
 * Checks the three routes out of LauncherActivity by reading the intent each screen starts,
 * instead of waiting for a real activity switch. The routes are: a first open goes to
 * GuideActivity, a later open with no saved login goes to LoginActivity, and a later open with a
 * saved, agreed login goes to ClientMainActivity. Each route is chosen by the "is_app_first_open"
 * and "solrano_shequ_app_not_agree" preferences and by what LoginManager has saved. That is why
 * the LoginManager singleton is reset before every test. Each target screen is then built from the
 * captured intent and checked.
 */
package com.solrano.clientlexun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import app.cache.PrefsHelper;
import app.login2.LoginManager;
import app.resources.R2;

import com.solrano.TestSupport;
import com.solrano.clientlexun.ui.ClientMainActivity;
import com.solrano.clientlexun.ui.GuideActivity;
import com.solrano.clientlexun.ui.LauncherActivity;
import com.solrano.login.bean.LoginBean;
import com.solrano.login.ui.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The program's start: launcher, guide on a first open, then login or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void freshLoginManager() throws Exception {
        // LoginManager is a process-wide singleton holding the previous test's database.
        TestSupport.reset(LoginManager.class);
    }

    /**
     * Pops the most recent intent the activity started, or null when it started none.
     */
    static Intent next(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void firstOpenShowsGuideThenLogin() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent toGuide = next(launcher);
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        ViewPager pager = guide.findViewById(R.id.client_guide_viewPager);
        // The adapter's count gives the last page index; for four pages it is 3.
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last);
        // Lets the pager create and attach the page views for the new position before they are
        // clicked.
        ShadowLooper.idleMainLooper();
        // Clicking every attached child avoids working out which child view holds the last page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick(); // only the last page's image is bound
        }
        ShadowLooper.idleMainLooper();

        Intent toLogin = next(guide);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The guide must have cleared the first-open flag, otherwise every later start would show
        // the guide again.
        assertEquals(false, PrefsHelper.get(guide, "is_app_first_open", true));
        assertLoginScreen(Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get());
    }

    @Test
    public void laterOpenLoggedOutGoesToLogin() {
        // With the flag false and no login saved, the launcher skips the guide.
        PrefsHelper.put(RuntimeEnvironment.getApplication(), "is_app_first_open", false);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent toLogin = next(launcher);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertLoginScreen(Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get());
    }

    @Test
    public void laterOpenLoggedInAndAgreedGoesToMainScreen() {
        PrefsHelper.put(RuntimeEnvironment.getApplication(), "is_app_first_open", false);
        // Without this agreement flag set, a saved login alone is not what this test exercises.
        PrefsHelper.put(RuntimeEnvironment.getApplication(), "solrano_shequ_app_not_agree", true);
        LoginBean user = new LoginBean();
        user.setLxuserid(10001);
        user.setNick("tester");
        user.setIsLogin(1);
        // setIsLogin(1) marks the saved bean as logged in, and saveLogin must report success for
        // the launcher to see it.
        assertTrue(LoginManager.getInstance().saveLogin(user));

        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent toMain = next(launcher);
        assertEquals(ClientMainActivity.class.getName(), toMain.getComponent().getClassName());
        ClientMainActivity main = Robolectric.buildActivity(ClientMainActivity.class, toMain).setup().get();
        // The main screen must survive its own setup and not finish straight away, for example by
        // bouncing to login.
        assertTrue(!main.isFinishing());
    }

    private static void assertLoginScreen(LoginActivity login) {
        // The login views are looked up through R2 ids; a missing input fails with a null check
        // rather than a cast error.
        EditText user = login.findViewById(R2.IdRes.login_input_user_id);
        EditText password = login.findViewById(R2.IdRes.login_input_password_id);
        assertNotNull(user);
        assertNotNull(password);
        assertTrue(login.findViewById(R2.IdRes.login_btn_ok_id).isShown());
        assertTrue(login.findViewById(R2.IdRes.login_regiest_btn).isShown());
    }
}
