/*
 * Shows bank names in a drop-down popup. refreshData turns the bank objects into names for the
 * adapter. A tap dismisses the popup and passes the row's position to the listener set through
 * setItemListener, if one is set.
 */
package net.norriria.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.adapter.home.AbstractSpinerAdapter;
import net.norriria.vo.BankVO;

/**
 * 银行名称下拉框：列出 refreshData 给出的银行名称，点一行后关闭并把行号交给监听者。
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private Context mContext;
	private ListView mListView;
	private NormalSpinerAdapter mAdapter;
	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public SpinerPopWindow(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focus lets the popup take key events. Outside touch, together with a background
		// drawable, lets a tap outside the popup close it.
		setFocusable(true);
		setOutsideTouchable(true);
		// The transparent drawable is needed for outside touches to dismiss the popup, and it
		// leaves the layout's own background visible.
		setBackgroundDrawable(new ColorDrawable(0x00000000));

		mListView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new NormalSpinerAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 以银行名称填充列表，selIndex 行标为当前选择。
	 */
	public void refreshData(List<BankVO> list, int selIndex) {
		List<String> names = new ArrayList<String>();
		// A null list gives an empty popup. Names are added in list order, so the position later
		// passed to the listener indexes the same list given here.
		if (list != null) {
			for (BankVO vo : list) {
				names.add(vo.getBankName());
			}
		}
		mAdapter.refreshData(names, selIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
		// The popup is already closed when the listener runs.
		dismiss();
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
	}
}
