/*
 * Leaves the SMS authorisation page on back. The page first cancels its work, then the caller
 * receives RESULT_OK (-1) with the extra pay_failure_btn = "return_btn". Finally the activity
 * finishes with the slide-close animations.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.content.Intent;
import android.view.View;

class PayAuthSmsBackClickListener implements View.OnClickListener
{
    final LLPayAuthSMS authSmsPage;
    
    PayAuthSmsBackClickListener(LLPayAuthSMS authSmsPage)
    {
        this.authSmsPage = authSmsPage;
    }
    
    @Override
    public void onClick(View paramView)
    {
        // Runs first so the page's cleanup happens before the result is set and the activity
        // finishes.
        this.authSmsPage.cancelAndReturn();
        Intent localIntent = new Intent(this.authSmsPage, LLPayBankInfo.class);
        localIntent.putExtra("pay_failure_btn", "return_btn");
        this.authSmsPage.setResult(-1, localIntent);
        this.authSmsPage.finish();
        // Must follow finish() to replace the default exit transition.
        this.authSmsPage.overridePendingTransition(
            this.authSmsPage.getResources().getIdentifier("ll_slide_close_enter",
                "anim", this.authSmsPage.getPackageName()),
            this.authSmsPage.getResources().getIdentifier("ll_slide_close_exit",
                "anim", this.authSmsPage.getPackageName()));
    }
}
