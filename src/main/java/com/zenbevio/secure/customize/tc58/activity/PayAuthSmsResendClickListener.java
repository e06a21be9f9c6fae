/*
 * Requests a new SMS code through LLPayAuthSMS.sendSmsCode, passing the bound phone and the card
 * number with spaces removed and run through StringUtils2.encrypt. It then starts a fresh
 * 61-second countdown with one-second ticks and clears smsDialogShown.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.view.View;

import com.zenbevio.secure.customize.tc58.util.StringUtils2;

class PayAuthSmsResendClickListener implements View.OnClickListener
{
    final LLPayAuthSMS authSmsPage;
    
    PayAuthSmsResendClickListener(LLPayAuthSMS authSmsPage)
    {
        this.authSmsPage = authSmsPage;
    }
    
    @Override
    public void onClick(View paramView)
    {
        LLPayAuthSMS.sendSmsCode(this.authSmsPage,
                this.authSmsPage.payInfo.getBind_phone(),
                StringUtils2.encrypt(this.authSmsPage.payInfo.getCard_no()
                    .replaceAll(" ", "")));
        // A new timer is built on each click and stored on the page before startCountDown runs it.
        this.authSmsPage.countDownTimer = new PayAuthSmsCountDownTimer(
            this.authSmsPage, 61000L, 1000L);
        this.authSmsPage.startCountDown();
        this.authSmsPage.smsDialogShown = false;
    }
}
