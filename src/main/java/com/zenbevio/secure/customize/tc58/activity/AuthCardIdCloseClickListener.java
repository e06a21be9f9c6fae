/*
 * Handles the card-ID page's close control by finishing the activity, then swapping in the
 * slide-close enter and exit animations resolved by name at run time.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.view.View;

class AuthCardIdCloseClickListener implements View.OnClickListener
{
    final LLAuthCardID cardIdPage;
    
    AuthCardIdCloseClickListener(LLAuthCardID cardIdPage)
    {
        this.cardIdPage = cardIdPage;
    }
    
    @Override
    public void onClick(View paramView)
    {
        this.cardIdPage.finish();
        // Placed after finish() so the pair applies to this exit rather than to a later
        // transition.
        this.cardIdPage.overridePendingTransition(
            this.cardIdPage.getResources().getIdentifier("ll_slide_close_enter",
                "anim", this.cardIdPage.getPackageName()),
            this.cardIdPage.getResources().getIdentifier("ll_slide_close_exit",
                "anim", this.cardIdPage.getPackageName()));
    }
}
