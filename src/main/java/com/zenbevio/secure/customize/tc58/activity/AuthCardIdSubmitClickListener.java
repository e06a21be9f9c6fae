/*
 * Checks the four-character card-ID entry on submit. If a network is available, it disables the
 * button, hides the custom keypad and hands the value to LLAuthCardID.verifyCardId; without a
 * network it lets the page prompt for input again.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.view.Gravity;
import android.view.View;

import com.zenbevio.secure.customize.tc58.util.StringUtils2;
import com.zenbevio.secure.customize.tc58.widget.LLToast;

class AuthCardIdSubmitClickListener implements View.OnClickListener
{
    final LLAuthCardID cardIdPage;
    
    AuthCardIdSubmitClickListener(LLAuthCardID cardIdPage)
    {
        this.cardIdPage = cardIdPage;
    }
    
    @Override
    public void onClick(View paramView)
    {
        // Reads the page's input field directly rather than anything from the clicked view.
        String str = cardIdPage.cardIdInput.getText().toString();
        // three digits followed by a digit or X
        if (StringUtils2.isEmpty(str) || !str.matches("^\\d{3}[0-9xX]$")) {
            // An empty or malformed value, such as "12a4", shows a centred toast and returns
            // before any network check.
            LLToast
                .makeText(
                    cardIdPage,
                    this.cardIdPage.getResources().getString(
                        this.cardIdPage.getStringId("ll_valid_idcard_code")), 1, Gravity.CENTER)
                .show();
            return;
        }
        // With no connection, promptCardIdInput gives the feedback and nothing is sent.
        if (!StringUtils2.isNetworkAvailable(this.cardIdPage)) {
            this.cardIdPage.promptCardIdInput(cardIdPage);
            return;
        }
        // A disabled button takes no further taps, so a second verification cannot start while
        // this one is under way.
        this.cardIdPage.submitButton.setEnabled(false);
        this.cardIdPage.cardIdInput.hideCustomSoftInput();
        LLAuthCardID.verifyCardId(cardIdPage, str);
    }
}
