/*
 * Leaves the pattern-setting SMS page on cancel. The page first cancels its work, the caller then
 * receives RESULT_OK (-1) with pay_failure_btn = "return_btn", and the activity finishes with the
 * slide-close animations.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.content.Intent;
import android.view.View;

class SetPatternSmsCancelClickListener implements View.OnClickListener
{
    final LLPaySetPatternAuthSMS smsPage;
    
    SetPatternSmsCancelClickListener(LLPaySetPatternAuthSMS smsPage)
    {
        this.smsPage = smsPage;
    }
    
    @Override
    public void onClick(View paramView)
    {
        // Runs before the result is set and the activity finishes, so the page's cleanup comes
        // first.
        this.smsPage.cancelAndReturn();
        Intent localIntent = new Intent(this.smsPage, LLPayBankInfo.class);
        localIntent.putExtra("pay_failure_btn", "return_btn");
        this.smsPage.setResult(-1, localIntent);
        this.smsPage.finish();
        // Must follow finish() to replace the default exit transition.
        this.smsPage.overridePendingTransition(
            this.smsPage.getResources().getIdentifier("ll_slide_close_enter",
                "anim", this.smsPage.getPackageName()),
            this.smsPage.getResources().getIdentifier("ll_slide_close_exit",
                "anim", this.smsPage.getPackageName()));
    }
}
