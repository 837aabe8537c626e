/*
 * Runs a once-per-second countdown on a TextView by decrementing the shared count and reposting
 * itself, then at zero restores the button and resets the count to 60.
 */
package com.ld.sdk;

import android.graphics.Color;
import android.widget.TextView;

class CountdownTask implements Runnable {
    final TextView view;

    CountdownTask(TextView tv) { this.view = tv; }

    @Override
    public void run() {
        // The count lives in VerifyCodeHelper, so a reset to 0 ends this loop on the next tick.
        VerifyCodeHelper.countdownSeconds--;
        if (VerifyCodeHelper.countdownSeconds <= 0) {
            VerifyCodeHelper.countdownSeconds = 60;
            view.setText("获取验证码");
            view.setClickable(true);
            view.setTextColor(Color.parseColor("#FFB31A"));
        } else {
            view.setText("已发送 (" + VerifyCodeHelper.countdownSeconds + "s)");
            view.postDelayed(this, 1000L);
        }
    }
}
