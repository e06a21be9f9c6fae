/*
 * Shows the repayment history as a paged list that loads ten records per request. initView adds a
 * loading footer and sends the first request, and the reply arrives in handler. handler parses the
 * JSON, records the total count, sets the footer and either creates the adapter for page 1 or
 * appends to it. onScroll flags when the bottom is reached, and onScrollStateChanged, once
 * scrolling stops there, asks for the next page or shows the finished footer. currentPage,
 * totalCount and islast carry the state between these steps.
 */
package net.norriria.activity.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import global.Session;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.adapter.mine.PaymentHistoryAdapter;
import net.norriria.base.BaseFragment;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Paging;
import net.norriria.utils.ResultConstant;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;
import net.norriria.vo.TxnInfoVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能 : 还款历史
 *
 */
public class PaymentHistoryFragment extends BaseFragment implements AbsListView.OnScrollListener {

	private View myView = null;
	private ListView listView;
	private View mFooterView;
	private View mFooterProgress;
	private TextView mFooterTipText;
	private PaymentHistoryAdapter adapter;
	private InterfaceParam interfaceParam = new InterfaceParam();
	private List<TxnInfoVO> txnInfolist = null;
	/**
	 * Set by onScroll when the last row, footer included, is on screen; cleared once
	 * onScrollStateChanged has acted on it.
	 */
	boolean islast = false;

	/**
	 * 1-based page sent with each request. It is raised before a request and stepped back when
	 * that reply is empty or cannot be parsed.
	 */
	private int currentPage = 1;// 当前页
	private int totalCount = 0; // 总条数

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.debt_detail, container, false);
		initView();

		return myView;
	}

	/**
	 * FUNCTION:初始化view控件
	 */
	private void initView() {
		listView = (ListView) myView.findViewById(R.id.listView);
		mFooterView = ((LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_footer_view, null);
		mFooterProgress = mFooterView.findViewById(R.id.progressbar);
		mFooterTipText = (TextView) mFooterView.findViewById(R.id.tip_text);
		// The footer is added before any adapter is set (the adapter is only created in handler)
		// and is disabled so it only shows the status text.
		listView.addFooterView(mFooterView);
		mFooterTipText.setText(this.getResources().getString(R.string.loading));
		mFooterView.setEnabled(false);
		listView.setOnScrollListener(this);
		callTransRecordSearchFace();

	}

	/**
	 * FUNCTION:向后台发送请求
	 */
	private void callTransRecordSearchFace() {
		this.showLoadingDlg("");
		// Asks for currentPage with page size 10 for Session.custNo, with the reply sent to
		// handler. The same 10 is passed to Utils.pageInfo in onScrollStateChanged, so the two
		// must change together.
		interfaceParam.callQueryRepayInfo(Session.custNo, currentPage, 10, handler);
	}

	/**
	 * FUNCTION:handler处理消息
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Closed first, so the dialog goes away whatever message arrives.
			dmissLoadingDlg();

			switch (msg.what) {
			case R.id.handle_queryRepayInfo:// 查询还款记录
				// An empty reply shows a toast and steps currentPage back, so the next bottom
				// scroll asks for the same page again.
				if (!msg.obj.toString().equals("")) {
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						if (object.getString("result_no").equals("0000")) {

							String listJSONItem = object.getString("list");
							JSONArray jarryItemArr = new JSONArray(listJSONItem);

							// 获取总条数
							String count = object.getString("count");
							// A missing or non-positive count breaks out of the switch with
							// nothing drawn and totalCount unchanged.
							if (!Utils.isEmpty(count)) {
								if (Integer.parseInt(object.getString("count")) > 0) {
									int total = object.getInt("count");
									if (total > 0) {
										totalCount = total;
										// With 10 or fewer records everything fits on page 1, so
										// the footer shows the finished text without a spinner.
										// Otherwise it shows the spinner and the loading text.
										if (total <= 10) {
											mFooterView.setVisibility(View.VISIBLE);
											mFooterProgress.setVisibility(View.GONE);
											mFooterTipText.setText("加载完成");
										} else {
											mFooterView.setVisibility(View.VISIBLE);
											mFooterProgress.setVisibility(View.VISIBLE);
											mFooterTipText.setText(ResultConstant.LOADING);
										}
									}
								} else {
									break;
								}
							} else {
								break;
							}

							txnInfolist = new ArrayList<TxnInfoVO>();

							for (int j = 0; j < jarryItemArr.length(); j++) {
								JSONObject jarryToJob = new JSONObject(jarryItemArr.getString(j));
								TxnInfoVO vo = new TxnInfoVO();
								vo.setProduct_id(jarryToJob.getString("product_id"));
								vo.setProduct_name(jarryToJob.getString("product_name"));
								vo.setTxnAmt(jarryToJob.getString("repay_amt"));
								vo.setTxnDate(jarryToJob.getString("repay_date"));
								vo.setTxnState(jarryToJob.getString("txn_state"));
								txnInfolist.add(vo);
							}
							// Page 1 builds a new adapter over its rows; later pages append
							// through addTxnInfoVOList, which needs the page-1 adapter to exist
							// already.
							if (currentPage == 1) {
								adapter = new PaymentHistoryAdapter(getActivity(), txnInfolist);
								listView.setAdapter(adapter);
							} else {
								adapter.addTxnInfoVOList(txnInfolist);
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						// A parse failure also steps the page back; page 1 is never lowered.
						if (currentPage > 1) {
							currentPage--;
						}
					}

				} else {
					MyDirectToast.show(getActivity(), 3, "服务繁忙，请稍后再试");
					if (currentPage > 1) {
						currentPage--;
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 列表滚动时的行为
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True when the last row is visible, e.g. firstVisibleItem 5 plus visibleItemCount 6
		// equals totalItemCount 11. The nonzero check ignores the callback for an empty list.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			if (totalItemCount != 0) {
				islast = true;
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (islast) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { // 已经停止滚动，并且最后一项可见

				// Acts only once scrolling stops at the bottom; the next page is requested when
				// isIsnextpage() is true for currentPage, totalCount and page size 10.
				Paging paging = Utils.pageInfo(currentPage, totalCount, 10);
				if (paging.isIsnextpage()) {
					// 存在下一页，发请求
					currentPage++;
					mFooterView.setVisibility(View.VISIBLE);
					mFooterProgress.setVisibility(View.VISIBLE);
					mFooterTipText.setText(this.getResources().getString(R.string.loading));
					callTransRecordSearchFace();
				} else {
					// With no header, loaded rows take positions 0 to n-1 and the footer sits at
					// n. So when all 25 of 25 records are loaded, the footer at position 25 equals
					// totalCount and the finished text appears.
					if (listView.getLastVisiblePosition() == totalCount && paging.isIsnextpage() == false) {
						// 不存在下一页
						mFooterView.setVisibility(View.VISIBLE);
						mFooterProgress.setVisibility(View.GONE);
						mFooterTipText.setText(this.getResources().getString(R.string.loading_finish));
					}
				}
				// Reset so each further request needs a new scroll to the bottom.
				islast = false;
			}
		}
	}

}
