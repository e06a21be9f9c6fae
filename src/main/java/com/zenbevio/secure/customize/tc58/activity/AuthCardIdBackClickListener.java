/*
 * Closes the card-ID page when its back control is clicked. It finishes the activity, then plays
 * the slide-close enter and exit animations, which are looked up by resource name in the app's own
 * package.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.view.View;

class AuthCardIdBackClickListener implements View.OnClickListener
{
    final LLAuthCardID cardIdPage;
    
    AuthCardIdBackClickListener(LLAuthCardID cardIdPage)
    {
        this.cardIdPage = cardIdPage;
    }
    
    @Override
    public void onClick(View paramView)
    {
        this.cardIdPage.finish();
        // This call must follow finish() so these animations replace the default exit transition;
        // getIdentifier returns 0 for an unknown name, and 0 means no animation.
        this.cardIdPage
            .overridePendingTransition(
                this.cardIdPage.getResources().getIdentifier(
                    "ll_slide_close_enter", "anim",
                    this.cardIdPage.getPackageName()),
                this.cardIdPage.getResources().getIdentifier(
                    "ll_slide_close_exit", "anim",
                    this.cardIdPage.getPackageName()));
    }
}
