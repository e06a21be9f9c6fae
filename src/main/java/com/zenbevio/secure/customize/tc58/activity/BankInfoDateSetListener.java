/*
 * Takes the date picked for the credit card's validity and writes it into two views. One gets
 * readable month/year text; the other gets the year followed directly by the page's
 * formatTwoDigits of the month. Because monthOfYear is zero-based, both use monthOfYear + 1, so a
 * value of 2 is written as month 3. The listener then dismisses the picker and moves focus on.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.zenbevio.secure.customize.tc58.widget.LLDatePicker;
import com.zenbevio.secure.customize.tc58.widget.LLDatePickerDialog;

class BankInfoDateSetListener implements LLDatePickerDialog.OnDateSetListener
{
    final LLPayBankInfo bankInfoPage;
    
    BankInfoDateSetListener(LLPayBankInfo bankInfoPage)
    {
        this.bankInfoPage = bankInfoPage;
    }
    
    @Override
    public void onDateSet(LLDatePicker paramLLDatePicker, int year,
            int monthOfYear, int dayOfMonth)
    {
        ((EditText) this.bankInfoPage
            .findViewById(this.bankInfoPage.getViewId("ll_credit_et_validate")))
            .setText(new StringBuilder(
                String.valueOf(1 + monthOfYear)).append("月  / ").append(year)
                .append("年").toString());
        ((TextView) this.bankInfoPage
            .findViewById(this.bankInfoPage.getViewId("ll_credit_end_date_value")))
            .setText(new StringBuilder(String.valueOf(year)).append(
                this.bankInfoPage.formatTwoDigits(1 + monthOfYear))
                .toString());
        // The picker is dismissed only after both views hold the new value.
        this.bankInfoPage.datePickerDialog.dismiss();
        // Focus then moves to the CVV2 entry, the page's next input step.
        this.bankInfoPage.focusCvv2Input();
    }
}
