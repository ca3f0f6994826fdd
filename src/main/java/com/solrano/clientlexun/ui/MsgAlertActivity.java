/*
 * Lets the user choose between all-day message notifications and a night quiet window with a start
 * and end time, and saves that choice to preferences. initData loads the stored values into
 * allDayEnabled, nightEnabled and noNotifTime, which serve as the saved baseline. Every switch
 * toggle and time pick calls updateSaveState, which enables the save button only while the screen
 * differs from that baseline. Saving writes the preferences, posts a "msg_notifi_control" RxBus
 * event and reruns initData so the baseline matches what was written. Leaving with the save button
 * enabled asks first whether to save.
 */
package com.solrano.clientlexun.ui;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import app.cache.PrefsHelper;

import com.solrano.clientlexun.R;
import com.solrano.common.base.RxBean;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RxBus;
import com.solrano.common.util.ToastUtil;
import com.solrano.common.view.CustomDialog;
import com.solrano.login.client.ClientBaseActivity;

import java.util.Calendar;

/**
 * 消息提醒
 */
public class MsgAlertActivity extends ClientBaseActivity implements CompoundButton.OnCheckedChangeListener {
    private Switch daySwitch, nightSwitch;
    private View alertLayout;
    private TextView openTimeView, endTimeView;
    private Button saveButton;
    /**
     * Last saved values read by initData; updateSaveState compares the live switches against them
     * to detect unsaved changes.
     */
    private boolean allDayEnabled, nightEnabled;
    /**
     * Saved quiet window as "start-end", for example "23:00-07:00"; updateSaveState compares the
     * two time labels joined the same way.
     */
    private String noNotifTime;

    public static void start(Activity context) {
        Intent intent = new Intent(context, MsgAlertActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        ((TextView)findViewById(R.id.app_title)).setText("消息提醒");
        saveButton = findViewById(R.id.btn_save);

        daySwitch = findViewById(R.id.switch_day_id);
        nightSwitch = findViewById(R.id.switch_night_id);
        alertLayout = findViewById(R.id.alert_layout);
        openTimeView = findViewById(R.id.alert_opentime_view);
        endTimeView = findViewById(R.id.alert_endtime_view);

        // Only the initial state; initData sets both switches from the stored preferences.
        daySwitch.setChecked(true);
    }

    @Override
    protected View[] getClickViews () {
        // onViewClick's cases 0, 1 and 2 follow this array's order (start time, end time, save),
        // so reordering it changes which action each view triggers.
        return new View[] {openTimeView, endTimeView, saveButton};
    }

    @Override
    public void onViewClick(int index, View v) {
        super.onViewClick(index, v);
        switch (index) {
            case 0://开始
                showStartTimePicker();
                break;
            case 1://结束
                showEndTimePicker();
                break;
            case 2://保存
                saveSettings();
                break;
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        daySwitch.setOnCheckedChangeListener(this);
        nightSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_alert;
    }

    @Override
    protected void initData() {
        allDayEnabled = (boolean) PrefsHelper.get(this, "msg_notif_allday", true);
        nightEnabled = (boolean) PrefsHelper.get(this, "msg_notif_night", false);
        // The default "23:00-07:00" has the same "start-end" shape that saveSettings writes and
        // the split below expects.
        noNotifTime = (String) PrefsHelper.get(this, "msg_no_notif_time", "23:00-07:00");

        daySwitch.setChecked(allDayEnabled);
        nightSwitch.setChecked(nightEnabled);
        if(noNotifTime.equals("")) {
            openTimeView.setText("23:00");
            endTimeView.setText("07:00");
        } else {
            // "23:00-07:00" splits into "23:00" for the start label and "07:00" for the end label.
            String[] arr = noNotifTime.split("-");
            openTimeView.setText(arr[0]);
            endTimeView.setText(arr[1]);
        }

        // Freshly loaded values match the baseline, so there is nothing to save yet.
        setSaveEnabled(false);

        // Times can only be edited while night mode is on; onCheckedChanged keeps this in step
        // when the night switch changes.
        openTimeView.setEnabled(nightEnabled);
        endTimeView.setEnabled(nightEnabled);

        if(nightEnabled) {
            alertLayout.setVisibility(View.VISIBLE);
        } else {
            alertLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Turning one switch on turns the other off, and setChecked re-enters this listener for
        // the other switch. For example, checking day unchecks night, and that call runs the night
        // branch, which hides and disables the time views. Turning a switch off does not turn the
        // other on, so both can be off.
        if(compoundButton.getId() == R.id.switch_day_id) {//全天
            if(isChecked) {
                nightSwitch.setChecked(false);
                alertLayout.setVisibility(View.GONE);
            }
            updateSaveState();
        } else if (compoundButton.getId() == R.id.switch_night_id) {
            if(isChecked) {//夜间
                alertLayout.setVisibility(View.VISIBLE);
                daySwitch.setChecked(false);

                openTimeView.setEnabled(true);
                endTimeView.setEnabled(true);

            } else {
                alertLayout.setVisibility(View.GONE);

                openTimeView.setEnabled(false);
                endTimeView.setEnabled(false);
            }
            updateSaveState();
        }
    }

    private void updateSaveState() {
        // Checks run in order and stop at the first difference: day switch, night switch, then the
        // time window. For example, with baseline "23:00-07:00", picking 22:30 as the start gives
        // "22:30-07:00", which enables save. Picking 23:00 again disables it.
        if(daySwitch.isChecked() != allDayEnabled) {
            setSaveEnabled(true);
            return;
        }

        if(nightSwitch.isChecked() != nightEnabled) {
            setSaveEnabled(true);
            return;
        }

        String openTime = openTimeView.getText().toString();
        String endTime = endTimeView.getText().toString();

        if(!noNotifTime.equals(openTime+"-"+endTime)) {
            setSaveEnabled(true);
            return;
        }
        setSaveEnabled(false);
    }

    private void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    private void handleExit() {
        // An enabled save button means there are unsaved changes, so the user is asked before
        // leaving.
        if(saveButton.isEnabled()) {
            showSaveDialog();
        } else {
            finish();
        }
    }

    private void showStartTimePicker() {
        final Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minuteOfHour);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // The picker gives the hour and minute as 24-hour ints; formatTime pads them, so 7
                // and 5 become "07:05".
                String timeNow = formatTime(hourOfDay) + ":" + formatTime(minuteOfHour);
                openTimeView.setText(timeNow);
                LogUtil.log("选择开始时间：" + timeNow);

                updateSaveState();
            }
        }, hour, minute, true);
        timePickerDialog.show();

    }

    private String formatTime(int value) {
        // Values of zero or below become "00", values 1 to 9 get a leading zero (5 becomes "05"),
        // and larger values are printed unchanged.
        if(value <= 0) return "00";
        if(value > 0 && value < 10) return "0" + value;
        return "" + value;
    }

    private void saveSettings() {
        PrefsHelper.put(this, "msg_notif_allday", daySwitch.isChecked());
        PrefsHelper.put(this, "msg_notif_night", nightSwitch.isChecked());
        // Stored in the same "start-end" form that initData splits and updateSaveState compares.
        PrefsHelper.put(this, "msg_no_notif_time", openTimeView.getText().toString() + "-" + endTimeView.getText().toString());
        RxBus.getInstance().post("msg_notifi_control", new RxBean());
        ToastUtil.show(this, "保存成功！");

        setSaveEnabled(false);
        // Reloads the baseline fields from what was just written, so later edits are compared
        // against the new settings.
        initData();
    }

    private void showEndTimePicker() {
        final Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minuteOfHour);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                String timeNow = formatTime(hourOfDay) + ":" + formatTime(minuteOfHour);
                endTimeView.setText(timeNow);
                LogUtil.log("选择结束时间：" + timeNow);

                updateSaveState();
            }
        }, hour, minute, true);
        timePickerDialog.show();
    }

    public void showSaveDialog() {
        CustomDialog dialog = new CustomDialog(this);
        View view = View.inflate(this, R.layout.add_dialog_layout, null);
        TextView saveView = view.findViewById(R.id.add_friend);
        TextView cancleView = view.findViewById(R.id.add_blocklist);
        dialog.setContentView(view);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        // The reused dialog layout's two text views are relabelled as "save changes" and "don't
        // save". Both choices close this screen.
        saveView.setText("保存更改");
        cancleView.setText("不保存");

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves before finishing, so the preferences are written and the event is posted
                // before the screen closes.
                saveSettings();
                dialog.dismiss();

                finish();
            }
        });
        cancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                finish();
            }
        });
    }
}
