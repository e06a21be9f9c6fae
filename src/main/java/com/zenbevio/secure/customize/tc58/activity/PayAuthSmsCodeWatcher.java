/*
 * Watches the SMS code field and hides the custom keypad once it holds exactly six characters;
 * other lengths leave the keypad as it is. The other two TextWatcher callbacks do nothing.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.text.Editable;
import android.text.TextWatcher;

class PayAuthSmsCodeWatcher implements TextWatcher
{
    final LLPayAuthSMS authSmsPage;
    
    PayAuthSmsCodeWatcher(LLPayAuthSMS authSmsPage)
    {
        this.authSmsPage = authSmsPage;
    }
    
    @Override
    public void afterTextChanged(Editable paramEditable)
    {
        // a complete code has six characters
        if (this.authSmsPage.smsCodeInput.getText().toString().length() == 6) {
            this.authSmsPage.smsCodeInput.hideCustomSoftInput();
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence paramCharSequence, int start,
            int count, int after)
    {
    }
    
    @Override
    public void onTextChanged(CharSequence paramCharSequence, int start,
            int before, int count)
    {
    }
}
