/*
 * Scrolls the consumption list so that a newly expanded group sits at the top edge, with zero
 * offset.
 */
package com.zenbevio.ytmall.activity;

import android.widget.ExpandableListView;

class CosumeListGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final YT_CosumeList act;

    CosumeListGroupExpandListener(YT_CosumeList yt_cosumelist) {
        this.act = yt_cosumelist;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        act.listView.setSelectionFromTop(groupPosition, 0);
    }
}
