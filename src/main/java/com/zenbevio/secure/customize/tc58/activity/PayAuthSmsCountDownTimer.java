/*
 * Drives the resend countdown on the SMS authorisation page. Each tick writes the remaining
 * seconds into the countdown text. When the timer finishes, the hints and countdown are hidden and
 * the resend button is re-enabled with its resend label and colours.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.os.CountDownTimer;

class PayAuthSmsCountDownTimer extends CountDownTimer
{
    final LLPayAuthSMS authSmsPage;
    
    public PayAuthSmsCountDownTimer(LLPayAuthSMS authSmsPage, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        this.authSmsPage = authSmsPage;
    }
    
    @Override
    public void onFinish()
    {
        // Here 4 is View.INVISIBLE and 8 is View.GONE, so the indicator keeps its space while the
        // hint text, hint icon and countdown collapse.
        this.authSmsPage.sendingIndicator.setVisibility(4);
        this.authSmsPage.smsHintText.setVisibility(8);
        this.authSmsPage.smsHintIcon.setVisibility(8);
        this.authSmsPage.countdownText.setVisibility(8);
        this.authSmsPage.resendText.setText(this.authSmsPage.getResources()
            .getString(
                this.authSmsPage.getStringId("ll_resend_sms_code_txt")));
        this.authSmsPage.resendText.setTextColor(this.authSmsPage
            .getResources().getColor(
                this.authSmsPage.getColorId("ll_white")));
        this.authSmsPage.resendButton.setBackgroundColor(this.authSmsPage
            .getResources().getColor(
                this.authSmsPage.getColorId("ll_color_1")));
        // The button accepts taps again only after the countdown has fully run out.
        this.authSmsPage.resendButton.setEnabled(true);
    }
    
    @Override
    public void onTick(long paramLong)
    {
        // remaining whole seconds shown in the resend title
        long l = paramLong / 1000L - 1L;
        // The resource string is used as a format pattern, with the count passed as its argument.
        String str = String
            .format(
                this.authSmsPage.getResources().getString(
                    this.authSmsPage.getStringId("ll_resend_sms_title")),
                Long.valueOf(l));
        this.authSmsPage.countdownText.setText(str);
    }
}
