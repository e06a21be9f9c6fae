/*
 * Fills the phone field with the number picked from act.phoneDialog's list and closes that dialog.
 */
package com.zenbevio.ytmall.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zenbevio.ytmall.util.AppUtils;

class MainItemClickListener implements AdapterView.OnItemClickListener {
    final YT_Main act;

    MainItemClickListener(YT_Main yt_addphone) {
        this.act = yt_addphone;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    	// setText runs any TextWatcher on the field, so a watcher sees the pick as an ordinary
    	// edit.
    	act.phoneInput.setText(AppUtils.cleanPhone(act.phoneNumbers.get(position)));
		act.phoneDialog.dismiss();
    }
}
