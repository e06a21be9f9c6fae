/*
 * Requests a new SMS code for the pattern-setting page, passing the bound phone and the card
 * number with spaces removed and passed through StringUtils2.encrypt. It then starts a fresh
 * 61-second countdown with one-second ticks and clears smsDialogShown.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.view.View;

import com.zenbevio.secure.customize.tc58.util.StringUtils2;

class SetPatternSmsResendClickListener implements View.OnClickListener
{
    final LLPaySetPatternAuthSMS smsPage;
    
    SetPatternSmsResendClickListener(LLPaySetPatternAuthSMS smsPage)
    {
        this.smsPage = smsPage;
    }
    
    @Override
    public void onClick(View paramView)
    {
        LLPaySetPatternAuthSMS.sendSmsCode(this.smsPage,
                this.smsPage.payInfo.getBind_phone(),
                StringUtils2.encrypt(this.smsPage.payInfo.getCard_no()
                    .replaceAll(" ", "")));
        // A new timer is built on each click and stored on the page before startCountDown runs it.
        this.smsPage.countDownTimer = new SetPatternSmsCountDownTimer(
            this.smsPage, 61000L, 1000L);
        this.smsPage.startCountDown();
        this.smsPage.smsDialogShown = false;
    }
}
