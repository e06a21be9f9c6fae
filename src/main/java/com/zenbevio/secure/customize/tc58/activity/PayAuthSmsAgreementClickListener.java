/*
 * Opens the LLAgreement screen from the SMS authorisation page with request code 6, so the page's
 * result handling can tell this reply apart from others.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.content.Intent;
import android.view.View;

class PayAuthSmsAgreementClickListener implements View.OnClickListener
{
    final LLPayAuthSMS authSmsPage;
    
    PayAuthSmsAgreementClickListener(LLPayAuthSMS authSmsPage)
    {
        this.authSmsPage = authSmsPage;
    }
    
    @Override
    public void onClick(View paramView)
    {
        Intent localIntent = new Intent(this.authSmsPage, LLAgreement.class);
        this.authSmsPage.startActivityForResult(localIntent, 6);
    }
}
