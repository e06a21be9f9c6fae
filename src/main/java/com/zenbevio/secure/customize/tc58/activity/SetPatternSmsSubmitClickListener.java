/*
 * Forwards a click on the pattern-setting page's submit button to the page's submitSmsCode, which
 * holds all the submit logic.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.view.View;

class SetPatternSmsSubmitClickListener implements View.OnClickListener
{
    final LLPaySetPatternAuthSMS smsPage;
    
    SetPatternSmsSubmitClickListener(LLPaySetPatternAuthSMS smsPage)
    {
        this.smsPage = smsPage;
    }
    
    @Override
    public void onClick(View paramView)
    {
        this.smsPage.submitSmsCode();
    }
}
