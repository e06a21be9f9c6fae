/*
 * Toggles a consumption-list group between expanded and collapsed when its header is tapped.
 */
package com.zenbevio.ytmall.activity;

import android.view.View;
import android.widget.ExpandableListView;

class CosumeListGroupClickListener implements
		android.widget.ExpandableListView.OnGroupClickListener {
	final YT_CosumeList act;

	CosumeListGroupClickListener(YT_CosumeList yt_cosumelist) {
		this.act = yt_cosumelist;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		if (act.listView.isGroupExpanded(groupPosition)) {
			act.listView.collapseGroup(groupPosition);
		} else {
			act.listView.expandGroup(groupPosition);
		}
		// Returning true stops the list's own click handling, which would otherwise toggle the
		// group a second time.
		return true;
	}
}
