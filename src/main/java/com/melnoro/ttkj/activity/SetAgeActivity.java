/*
 * Lets the user pick a birth date on a wheel picker and returns the resulting age and the
 * formatted date to the caller. The screen first shows the "message_data" extra. Tapping the
 * set_age row opens the picker. Choosing a date sets RESULT_OK with "age" and "time" extras and
 * finishes the activity.
 */
package com.melnoro.ttkj.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.widget.wheelview.WheelDatePicker;
import com.qian.re.android_base.log.L;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SetAgeActivity extends BaseActivity {


    @ViewInject(R.id.birth)
    private TextView birthView;

    private String messageData;

    WheelDatePicker datePicker;
    /**
     * Captured when the activity object is created; its year is the base of the age calculation.
     */
    Calendar calendar=Calendar.getInstance();

    @Override
    protected int getLayoutId() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_set_age;
    }

    @Override
    protected void initTitleBar2() {
        setTitle("设置年龄");
        setLeftImageVisible(true);

    }

    @Override
    protected void initData() {
        messageData = getIntent().getStringExtra("message_data");
        birthView.setText(messageData);
    }

    @Event(R.id.set_age)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.set_age:

                datePicker = new WheelDatePicker(this, WheelDatePicker.Mode.YEAR_MONTH_DAY);
                // Birth years are limited to 1896 through the current year, and the wheel starts on today.
                datePicker.setYearRange(1896, Calendar.getInstance().get(Calendar.YEAR));
                datePicker.setDate(new Date());
                datePicker.setCyclic(false);
                datePicker.setLabelsShown(true);
                datePicker.setOnDateSelectedListener(dateSelectListener);
                datePicker.show();
                break;
            default:
                break;

        }
    }

    private WheelDatePicker.OnDateSelectedListener dateSelectListener = new WheelDatePicker.OnDateSelectedListener() {
        @Override
        public void onDateSelected(Date date) {
            // Date.getYear counts from 1900, so a birth year of 1990 gives 90 and the age is the
            // current year minus 90 minus 1900. Only years are compared, so month and day do not
            // affect the result.
            birthView.setText(""+(calendar.get(Calendar.YEAR) - date.getYear() - 1900));


            Intent intent = new Intent();
            intent.putExtra("age", ""+(calendar.get(Calendar.YEAR) - date.getYear() - 1900));
            intent.putExtra("time", formatDate(date));
            // The formatted date is logged at error level as well as returned.
            L.e("time=%s", formatDate(date));


            SetAgeActivity.this.setResult(Activity.RESULT_OK, intent);
            SetAgeActivity.this.finish();



        }
    };


    /**
     * Produces a four-digit year, two-digit month and two-digit day joined by dashes, using a new
     * formatter on each call. SetPersonalActivity stores this "time" value and later sends it as
     * "age".
     */
    public static String formatDate(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        return f.format(date);
    }


}
