/*
 * On click, has the page build a dialog from its dialogInfo and shows it; each click builds a new
 * dialog.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.view.View;

class PayAuthSmsShowDialogClickListener implements View.OnClickListener
{
    final LLPayAuthSMS authSmsPage;
    
    PayAuthSmsShowDialogClickListener(LLPayAuthSMS authSmsPage)
    {
        this.authSmsPage = authSmsPage;
    }
    
    @Override
    public void onClick(View paramView)
    {
        this.authSmsPage.buildDialog(this.authSmsPage,
            this.authSmsPage.dialogInfo).show();
    }
}
