/*
 * Runs the resend countdown on the pattern-setting SMS page. Each tick shows the remaining seconds
 * in the countdown text. When the timer finishes, the hints and countdown are hidden and the
 * resend button is re-enabled with its label and colours.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.os.CountDownTimer;

class SetPatternSmsCountDownTimer extends CountDownTimer
{
    final LLPaySetPatternAuthSMS smsPage;
    
    public SetPatternSmsCountDownTimer(LLPaySetPatternAuthSMS smsPage,
            long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        this.smsPage = smsPage;
    }
    
    @Override
    public void onFinish()
    {
        // Here 4 is View.INVISIBLE and 8 is View.GONE, so only the indicator keeps its space.
        this.smsPage.sendingIndicator.setVisibility(4);
        this.smsPage.smsHintText.setVisibility(8);
        this.smsPage.smsHintIcon.setVisibility(8);
        this.smsPage.countdownText.setVisibility(8);
        this.smsPage.resendText.setText(this.smsPage.getResources().getString(
            this.smsPage.getStringId("ll_resend_sms_code_txt")));
        this.smsPage.resendText.setTextColor(this.smsPage.getResources().getColor(
            this.smsPage.getColorId("ll_white")));
        this.smsPage.resendButton.setBackgroundColor(this.smsPage.getResources().getColor(
            this.smsPage.getColorId("ll_color_1")));
        this.smsPage.resendButton.setEnabled(true);
    }
    
    @Override
    public void onTick(long paramLong)
    {
        // remaining whole seconds shown in the resend title
        long l = paramLong / 1000L - 1L;
        // The resource string is the format pattern, and the count fills it.
        String str = String.format(this.smsPage.getResources().getString(
            this.smsPage.getStringId("ll_resend_sms_title")), Long.valueOf(l));
        this.smsPage.countdownText.setText(str);
    }
}
