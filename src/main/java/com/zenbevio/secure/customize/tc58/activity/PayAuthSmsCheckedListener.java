/*
 * Ties the submit button on the SMS authorisation page to a checkbox. Checking it enables the
 * button with the green drawable and the enabled text colour; unchecking disables it with the gray
 * drawable and the disabled colour.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.widget.CompoundButton;

class PayAuthSmsCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final LLPayAuthSMS authSmsPage;
    
    PayAuthSmsCheckedListener(LLPayAuthSMS authSmsPage)
    {
        this.authSmsPage = authSmsPage;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton paramCompoundButton,
            boolean paramBoolean)
    {
        // The checked branch returns early, so the lines after it run only when the box is
        // unchecked.
        if (paramBoolean)
        {
            this.authSmsPage.submitButton.setEnabled(true);
            // The drawable and colour are resolved by name through the page's helpers and change
            // together with the enabled state, so the look matches whether taps are accepted.
            this.authSmsPage.submitButton.setBackgroundDrawable(this.authSmsPage.getResources().getDrawable(
                this.authSmsPage.getDrawableId("ll_btn_green")));
            this.authSmsPage.submitButton.setTextColor(this.authSmsPage
                .getResources().getColor(
                    this.authSmsPage.getColorId("ll_pay_btn_enable")));
            return;
        }
        this.authSmsPage.submitButton.setEnabled(false);
        this.authSmsPage.submitButton.setBackgroundDrawable(this.authSmsPage.getResources().getDrawable(
            this.authSmsPage.getDrawableId("ll_btn_gray")));
        this.authSmsPage.submitButton
            .setTextColor(this.authSmsPage.getResources().getColor(
                this.authSmsPage.getColorId("ll_pay_btn_unenable")));
    }
}
