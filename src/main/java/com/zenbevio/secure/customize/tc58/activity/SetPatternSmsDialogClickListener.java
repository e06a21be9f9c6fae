/*
 * Confirms the pattern-setting page's SMS code dialog. It dismisses the dialog, fills the code
 * input with the received code and submits at once through submitSmsCode.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.app.Dialog;
import android.view.View;

import com.zenbevio.secure.customize.tc58.sms.SmsCodeMessage;

class SetPatternSmsDialogClickListener implements View.OnClickListener
{
    final LLPaySetPatternAuthSMS           smsPage;
    private final SmsCodeMessage           item;
    private final Dialog                   dialog;
    
    SetPatternSmsDialogClickListener(LLPaySetPatternAuthSMS smsPage,
            Dialog dialog,
            SmsCodeMessage item)
    {
        this.smsPage = smsPage;
        this.dialog = dialog;
        this.item = item;
    }
    
    @Override
    public void onClick(View paramView)
    {
        this.dialog.dismiss();
        // The field is filled before submitSmsCode runs, so the received code is in place for the
        // submission.
        this.smsPage.smsCodeInput.setText(this.item.code);
        this.smsPage.submitSmsCode();
    }
}
