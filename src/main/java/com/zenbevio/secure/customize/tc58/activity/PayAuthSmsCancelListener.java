/*
 * When the SMS code dialog is cancelled, clears the page's smsDialogShown flag. It still copies
 * the received code into the input but does not submit it.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.content.DialogInterface;

import com.zenbevio.secure.customize.tc58.sms.SmsCodeMessage;

class PayAuthSmsCancelListener implements DialogInterface.OnCancelListener
{
    final LLPayAuthSMS              authSmsPage;
    /**
     * The received SMS item; only its code is used.
     */
    private final SmsCodeMessage item;
    
    PayAuthSmsCancelListener(LLPayAuthSMS authSmsPage,
            SmsCodeMessage item)
    {
        this.authSmsPage = authSmsPage;
        this.item = item;
    }
    
    @Override
    public void onCancel(DialogInterface paramDialogInterface)
    {
        this.authSmsPage.smsDialogShown = false;
        this.authSmsPage.smsCodeInput.setText(this.item.code);
    }
}
