/*
 * Confirms the SMS code dialog. It dismisses the dialog, puts the received code into the input and
 * submits at once through the page's submitSmsCode.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.app.Dialog;
import android.view.View;

import com.zenbevio.secure.customize.tc58.sms.SmsCodeMessage;

class PayAuthSmsDialogConfirmClickListener implements View.OnClickListener
{
    final LLPayAuthSMS              authSmsPage;
    private final SmsCodeMessage item;
    private final Dialog                  dialog;
    
    PayAuthSmsDialogConfirmClickListener(LLPayAuthSMS authSmsPage,
            Dialog dialog,
            SmsCodeMessage item)
    {
        this.authSmsPage = authSmsPage;
        this.dialog = dialog;
        this.item = item;
    }
    
    @Override
    public void onClick(View paramView)
    {
        this.dialog.dismiss();
        // The field is filled first and submission follows, so the submit step runs with the
        // received code in place.
        this.authSmsPage.smsCodeInput.setText(this.item.code);
        this.authSmsPage.submitSmsCode();
    }
}
