/*
 * Keeps YT_Main's phone field formatted and validated while the user types, using act.lastPhone as
 * the last text the watcher accepted. A valid 13-character entry triggers the goods request. Other
 * edits are reformatted and checked for a leading 1 followed by a digit from 1 to 9. The result is
 * then written back with the cursor moved to the end.
 */
package com.zenbevio.ytmall.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.zenbevio.ytmall.util.AppUtils;
import com.zenbevio.ytmall.util.PhoneValidator;

import java.util.regex.Pattern;

class MainPhoneWatcher implements TextWatcher {
    final YT_Main act;
    private final EditText phoneField;

    public MainPhoneWatcher(final YT_Main act, EditText phoneField){
        this.act = act;
        this.phoneField = phoneField;
    }

    @Override 
    public void beforeTextChanged(CharSequence s, int start, int count, int after){
    }

    @Override 
    public void onTextChanged(CharSequence s, int start, int before, int count){
    }

    @Override 
    public void afterTextChanged(Editable s){
        // Text shorter than lastPhone means characters were deleted, so the amount choices and the
        // belong label are cleared.
        if (s.length() == 0 || this.act.lastPhone.length() > AppUtils.formatPhone(act.phoneInput.getText().toString()).length()) {
        	this.act.resetAmountButtons();
        	act.showSelectProductsHint();
        	act.belongView.setVisibility(View.INVISIBLE);
        }

        // 13 characters: 11 digits plus two separating spaces
        if (s.length() == 13 && PhoneValidator.isValidPhone(act.phoneInput.getText().toString().replaceAll(" ", ""))) {
        	act.requestGoods();
        	act.showSelectProductsHint();
        	act.lastPhone = AppUtils.formatPhone(act.phoneInput.getText().toString());
        } else {
            String newPhone = act.phoneInput.getText().toString();
            if (!act.lastPhone.equals(newPhone)){
                String phone;
                // Text longer than eleven characters goes through cleanPhone before formatting;
                // shorter text is formatted directly.
                if (newPhone.length() > 11) {
                    phone = AppUtils.formatPhone(AppUtils.cleanPhone(newPhone));
                } else {
                    phone = AppUtils.formatPhone(newPhone);
                }

                if (phone.length() == 1) {
                	if(!Pattern.matches("1", phone.substring(0,1).trim())){
                		act.showPhoneError();
                    }
                	else{
      				     act.showSelectProductsHint();
                    }
                }

                if (phone.length() > 1) {
                	// Pattern.matches needs the whole prefix to match, so 13 passes while 10 or 23
                	// shows the error.
                	if(!Pattern.matches("1[123456789]", phone.substring(0,2).trim())){
                        act.showPhoneError();
                	}
                	else{
           				 act.showSelectProductsHint();
                    }
                }
               
                // lastPhone is set before setText because setText calls afterTextChanged again.
                // Unless the new text is a valid 13-character number, that nested call finds it
                // equal to lastPhone and only moves the cursor, which ends the recursion.
                act.lastPhone = phone;
                act.phoneInput.setText(phone);
                if (phone.length()>0) {
                	act.phoneInput.setSelection(phone.length());
                }
            } else if(newPhone.length() > 0) {
            	act.phoneInput.setSelection(newPhone.length());
            }
        }
    }
}
