/*
 * Watches the pattern-setting page's SMS code field and hides the custom keypad once the field
 * holds exactly six characters. The other two callbacks do nothing.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.text.Editable;
import android.text.TextWatcher;

class SetPatternSmsCodeWatcher implements TextWatcher
{
    final LLPaySetPatternAuthSMS smsPage;
    
    SetPatternSmsCodeWatcher(LLPaySetPatternAuthSMS smsPage)
    {
        this.smsPage = smsPage;
    }
    
    @Override
    public void afterTextChanged(Editable paramEditable)
    {
        // a complete code has six characters
        if (this.smsPage.smsCodeInput.getText().toString().length() == 6) {
            this.smsPage.smsCodeInput.hideCustomSoftInput();
        }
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
