/*
 * Opens YT_ConsumDetail for a tapped consumption row, passing the matching record from the list
 * activity's groups as the detail extra.
 */
package com.zenbevio.ytmall.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.zenbevio.ytmall.domain.YtConsumeInfo;

import java.io.Serializable;
import java.util.List;

class CosumeListChildClickListener implements ExpandableListView.OnChildClickListener {
    final YT_CosumeList act;

    CosumeListChildClickListener(YT_CosumeList yt_cosumelist) {
        this.act = yt_cosumelist;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {

        Intent intent = new Intent(act,YT_ConsumDetail.class);
        // The cast requires the record to be Serializable; the positions index act.groups
        // directly.
        intent.putExtra("detail", (Serializable)act.groups.get(groupPosition).get(childPosition));
        act.startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }
}
