/*
 * Countdown for a resend button. Each tick shows the remaining seconds and keeps the TextView
 * unclickable. The finish puts back the text captured at construction and makes the view clickable
 * again.
 */
package com.welnovo.library.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时，计时中TextView不可点击，结束后恢复原来的文字
 */
public class TimeCount extends CountDownTimer {
    private TextView textView;
    private CharSequence text;

    private TimeCount(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        // The text is captured here, so it must still be the original text when the timer is
        // created.
        this.text = textView.getText();
    }

    public static TimeCount getInstance(long millisInFuture, long countDownInterval, TextView textView, Context context) {
        return new TimeCount(millisInFuture, countDownInterval, textView);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        // Integer division truncates, so 59,999 ms left shows 59.
        textView.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        textView.setText(text);
        textView.setClickable(true);
    }
}
