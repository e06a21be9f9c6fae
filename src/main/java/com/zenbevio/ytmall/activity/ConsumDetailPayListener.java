/*
 * Hides the consumption-detail screen's loading indicator when MobileSecurePayer reports that the
 * payment flow has ended.
 */
package com.zenbevio.ytmall.activity;

import com.zenbevio.pay.utils.MobileSecurePayer;

class ConsumDetailPayListener implements MobileSecurePayer.OnPayendListener {
    final YT_ConsumDetail act;

    ConsumDetailPayListener(YT_ConsumDetail yt_consumdetail) {
        this.act = yt_consumdetail;
    }

    @Override
    public void OnPayend() {
        this.act.hideLoading();
    }
}
