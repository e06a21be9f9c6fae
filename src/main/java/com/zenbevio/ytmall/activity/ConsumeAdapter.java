/*
 * Feeds an ExpandableListView with consumption records held as a list of lists. Each outer list is
 * one group, and its header shows the year and month of the group's first record. Each inner
 * record becomes a row showing phone, amount, time and a colored status. Views are recycled
 * through ConsumeGroupHolder and ConsumeItemHolder tags, so id lookups run only when a layout is
 * first inflated, and ids are plain positions.
 */
package com.zenbevio.ytmall.activity;

import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevio.secure.customize.tc58.R;
import com.zenbevio.ytmall.domain.YtConsumeInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class ConsumeAdapter extends BaseExpandableListAdapter{
	LayoutInflater inflater;
	/**
	 * The outer index is the group position and the inner index the child position used by every
	 * getter below.
	 */
	private List<List<YtConsumeInfo>> groups;
	public ConsumeAdapter (LayoutInflater inflater,List<List<YtConsumeInfo>> groups){
		this.inflater = inflater;
		this.groups = groups;
    }	
	@Override
	public Object getChild(int groupPosition, int childPosition) {		
		return groups.get(groupPosition).get(childPosition);
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {		
		return childPosition;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {
		// A recycled row already carries its holder as its tag; only a freshly inflated row looks
		// up its four TextViews.
		ConsumeItemHolder holder;
           if (view == null) {
        	   view = inflater.inflate(R.layout.yt_consume_item, null);
               holder = new ConsumeItemHolder();
               holder.phoneView = (TextView)view.findViewById(R.id.yt_phone);
               holder.moneyView = (TextView)view.findViewById(R.id.yt_money);
               holder.timeView = (TextView)view.findViewById(R.id.yt_time);
               holder.statusView = (TextView)view.findViewById(R.id.yt_status);
               view.setTag(holder);
        } else {
            holder = (ConsumeItemHolder) view.getTag();
        }
           
		holder.phoneView.setText(groups.get(groupPosition).get(childPosition).getMb_cust());
		// The amount is rendered in orange (#fb7300), followed by the 元 unit in grey, through
		// Html.fromHtml.
		holder.moneyView.setText(Html.fromHtml("<font color='#fb7300'>"+ groups.get(groupPosition).get(childPosition).getMoney_order() + "</font><font color='#b4bec3'>元</font>"));
		String s = groups.get(groupPosition).get(childPosition).getDt_order();		
		// The last two characters of dt_order are dropped; a value shorter than two characters
		// makes subSequence throw.
		holder.timeView.setText(s.subSequence(0, (s.length()-2)));
		String sta_order = groups.get(groupPosition).get(childPosition).getSta_order();
		// Status codes map to labels: 0 recharge succeeded, 1 awaiting payment, 2 awaiting
		// delivery, 5 refunded, 9 transaction closed. Any other code leaves the status text and
		// color as the view already had them, and a null sta_order throws here.
		if(sta_order.equals("0")){
			holder.statusView.setText("充值成功");
			holder.statusView.setTextColor(Color.parseColor("#999999"));
		}
		else if(sta_order.equals("1")){
			holder.statusView.setText("等待付款");
			holder.statusView.setTextColor(Color.parseColor("#fb7300"));
		}
		else if(sta_order.equals("2")){
			holder.statusView.setText("等待发货");
			holder.statusView.setTextColor(Color.parseColor("#2dbe00"));
		}
		else if(sta_order.equals("5")){
			holder.statusView.setText("已退款");
			holder.statusView.setTextColor(Color.parseColor("#999999"));
		}
		else if(sta_order.equals("9")){
			holder.statusView.setText("交易关闭");
			holder.statusView.setTextColor(Color.parseColor("#999999"));
		}
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {		
		return groups.get(groupPosition).size();
	}
	
	@Override
	public Object getGroup(int groupPosition) {		
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {		
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {		
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View view, ViewGroup parent) {		
		ConsumeGroupHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.yt_consume_group, null);
			holder = new ConsumeGroupHolder();
			holder.monthView = (TextView) view.findViewById(R.id.yt_month);
			holder.expandedIcon = (ImageView) view.findViewById(R.id.yt_expanded);
			view.setTag(holder);
		} else {
			holder = (ConsumeGroupHolder) view.getTag();
		}

		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	       
		 Date date;
		try {
			// The header label comes only from the group's first record, so an empty inner list
			// makes get(0) throw.
			date = sdf.parse(groups.get(groupPosition).get(0).getDt_order());
			
			// getYear() counts from 1900, so dropping the first digit leaves the two-digit year
			String year = String.valueOf(date.getYear());
			year = year.substring(1);
			// Date.getMonth is zero-based, so one is added; the label reads two-digit year, 年,
			// month, then 月充值记录 (monthly recharge records).
			int month = date.getMonth()+1;
			 holder.monthView.setText(year+"年" +month +"月充值记录");
		} catch (ParseException e) {
			e.printStackTrace();
		}
       
        
		// The icon is set on every bind, so a recycled header always shows the state of the group
		// it now represents.
		if (isExpanded) {
			holder.expandedIcon.setImageResource(R.drawable.yt_expanded_open);
		} else {
			holder.expandedIcon.setImageResource(R.drawable.yt_expanded_default);
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
