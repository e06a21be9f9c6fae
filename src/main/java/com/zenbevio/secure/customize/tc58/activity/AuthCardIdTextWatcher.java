/*
 * Keeps the four-character card-ID field in shape as the user types. A lowercase x in a shorter
 * value is stripped, an x in a four-character value becomes X, and the custom keypad is hidden
 * once four characters are present.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.text.Editable;
import android.text.TextWatcher;

class AuthCardIdTextWatcher implements TextWatcher
{
    final LLAuthCardID cardIdPage;
    
    AuthCardIdTextWatcher(LLAuthCardID cardIdPage)
    {
        this.cardIdPage = cardIdPage;
    }
    
    @Override
    public void afterTextChanged(Editable paramEditable)
    {
        // an x is only kept as the last of four characters, upper-cased
        String str = cardIdPage.cardIdInput.getText().toString();
        // Example: "12x" has length 3, so it becomes "12" with the cursor at 2.
        if ((str.contains("x")) && (str.length() < 4))
        {
            // setText runs afterTextChanged again; that nested call finds no x, so it does not
            // loop.
            cardIdPage.cardIdInput.setText(str.replace("x", ""));
            cardIdPage.cardIdInput.setSelection(str.replace("x", "").length());
        }
        if ((str.contains("x")) && (str.length() == 4))
        {
            // "123x" becomes "123X", and the cursor moves to 4, the unchanged length.
            cardIdPage.cardIdInput.setText(str.replace("x", "X"));
            cardIdPage.cardIdInput.setSelection(str.length());
        }
        // Reads the field again because the setText calls above may have changed its length.
        if (this.cardIdPage.cardIdInput.getText().toString().length() == 4)
            this.cardIdPage.cardIdInput.hideCustomSoftInput();
    }
    
    @Override
    public void beforeTextChanged(CharSequence paramCharSequence,
            int start,
            int count, int after)
    {
    }
    
    @Override
    public void onTextChanged(CharSequence paramCharSequence, int start,
            int before, int count)
    {
    }
}
