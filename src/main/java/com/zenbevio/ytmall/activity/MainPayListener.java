/*
 * Hides the main screen's loading indicator once MobileSecurePayer signals that payment has ended.
 */
package com.zenbevio.ytmall.activity;

import com.zenbevio.pay.utils.MobileSecurePayer;

class MainPayListener implements MobileSecurePayer.OnPayendListener{
    final YT_Main act;

    MainPayListener(YT_Main yt_addphone) {
        this.act = yt_addphone;
    }

    @Override
    public void OnPayend() {
    	this.act.hideLoading();
    }
}
