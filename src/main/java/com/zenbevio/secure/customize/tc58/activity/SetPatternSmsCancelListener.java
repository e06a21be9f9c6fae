/*
 * When the SMS code dialog on the pattern-setting page is cancelled, clears the page's
 * smsDialogShown flag and leaves the code input untouched.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.content.DialogInterface;

class SetPatternSmsCancelListener implements DialogInterface.OnCancelListener
{
    final LLPaySetPatternAuthSMS smsPage;
    
    SetPatternSmsCancelListener(LLPaySetPatternAuthSMS smsPage)
    {
        this.smsPage = smsPage;
    }
    
    @Override
    public void onCancel(DialogInterface paramDialogInterface)
    {
        this.smsPage.smsDialogShown = false;
    }
}
