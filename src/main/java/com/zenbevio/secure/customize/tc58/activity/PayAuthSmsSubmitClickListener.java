/*
 * Forwards a click on the SMS authorisation page's submit button to the page's submitSmsCode,
 * which holds all the submit logic.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.view.View;

class PayAuthSmsSubmitClickListener implements View.OnClickListener
{
    final LLPayAuthSMS authSmsPage;
    
    PayAuthSmsSubmitClickListener(LLPayAuthSMS authSmsPage)
    {
        this.authSmsPage = authSmsPage;
    }
    
    @Override
    public void onClick(View paramView)
    {
        this.authSmsPage.submitSmsCode();
    }
}
