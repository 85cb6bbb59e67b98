/*
 * Shows a live countdown to a fixed end time in a text view. Each tap on the reset view restarts a
 * one-second CountDownTimer whose ticks are formatted by getCourseTime, and the timer is cancelled
 * when the activity is destroyed.
 */
package com.ralmevo.zj_c.test;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.TimeUtils;
import com.ralmevo.zj_c.R;

public class TestActivity extends AppCompatActivity {
    private TextView state;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops ticks from writing to the view after the activity is gone.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    private void initView() {
        state = findViewById(R.id.state);
        findViewById(R.id.reset).setOnClickListener(v->startTime());


    }

    private void startTime() {
        // Time span in milliseconds (unit 1) until the fixed end time
        long ms = TimeUtils.getTimeSpanByNow("2021-04-13 10:59:59", 1);
        // Drops any running countdown so that repeated taps don't leave two timers writing to the
        // same view.
        if (timer != null) timer.cancel();
        timer = new CountDownTimer(ms,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = getCourseTime(millisUntilFinished);
                state.setText(time);
            }

            @Override
            public void onFinish() {
                // Runs once the span has run out and replaces the last tick's text.
                state.setText("活动已结束");
            }
        }.start();
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds by division and subtraction, and
     * pads each value below 10 with a zero. Leading zero units are left out down to minutes, so
     * 3,723,000 ms gives 01小时02分03秒.
     */
    public static String getCourseTime(long ms) {

        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        Long day = ms / dd;
        Long hour = (ms - day * dd) / hh;
        Long minute = (ms - day * dd - hour * hh) / mi;
        Long second = (ms - day * dd - hour * hh - minute * mi) / ss;

        String strSecond = second < 10 ? "0" + second : "" + second;//秒
        String strMinute = minute < 10 ? "0" + minute : "" + minute;//分
        String strHour = hour < 10 ? "0" + hour : "" + hour;//小时
        String strDay = day < 10 ? "0" + day : "" + day;//天

        if (day != 0) return strDay + "天" + strHour + "小时" + strMinute + "分" + strSecond + "秒";
        else if (hour != 0) return strHour + "小时" + strMinute + "分" + strSecond + "秒";
        else if (minute != 0) return strMinute + "分" + strSecond + "秒";
        else return "00分" + strSecond + "秒";
    }
}
