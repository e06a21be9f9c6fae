/*
 * Normalises the eighteen-character ID field on the bank-info page. After every edit it posts a
 * message to the page's handler with what = 1, and arg1 = 1 when isInputFilled reports all inputs
 * filled or 2 otherwise.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

class BankInfoIdTextWatcher implements TextWatcher
{
    final LLPayBankInfo bankInfoPage;
    
    BankInfoIdTextWatcher(LLPayBankInfo bankInfoPage)
    {
        this.bankInfoPage = bankInfoPage;
    }
    
    @Override
    public void afterTextChanged(Editable paramEditable)
    {
        // an x is only kept as the last of eighteen characters, upper-cased
        String str = bankInfoPage.creditIdCardInput.getText().toString();
        // A lowercase x in a value shorter than eighteen characters is removed; for example,
        // "123456789x" becomes "123456789" with the cursor at 9.
        if ((str.contains("x")) && (str.length() < 18))
        {
            bankInfoPage.creditIdCardInput.setText(str.replace("x", ""));
            this.bankInfoPage.creditIdCardInput.setSelection(str.replace("x", "").length());
        }
        if ((str.contains("x")) && (str.length() == 18))
        {
            // An x in an eighteen-character value is upper-cased, and the cursor stays at the end,
            // position 18.
            bankInfoPage.creditIdCardInput.setText(str.replace("x", "X"));
            this.bankInfoPage.creditIdCardInput.setSelection(str.length());
        }
        // Posted on every edit, including the nested call caused by setText above, so the handler
        // always gets the latest filled state.
        Message localMessage = new Message();
        localMessage.what = 1;
        // isInputFilled is the page's own check, and the handler decides what arg1 1 or 2 changes
        // on screen.
        if (bankInfoPage.isInputFilled()) {
            localMessage.arg1 = 1;
        } else {
            localMessage.arg1 = 2;
        }
        this.bankInfoPage.handler.sendMessage(localMessage);
    }
    
    @Override
    public void beforeTextChanged(CharSequence paramCharSequence, int start,
            int count, int after) {
    }
    
    @Override
    public void onTextChanged(CharSequence paramCharSequence, int start,
            int before, int count) {
    }
}
