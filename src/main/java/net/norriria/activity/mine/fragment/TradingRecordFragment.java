/*
 * Shows the customer's transaction records ten per page and loads the next page when the user
 * scrolls to the bottom and stops. initView adds a footer row, registers the scroll listener and
 * requests page 1. Each reply reaches handler, which builds TxnInfoVO rows. For page 1 it sets a
 * new JyRecordAdapter; for later pages it appends to the existing one. It also updates the footer
 * from the returned count. currentPage is advanced before each next-page request and stepped back
 * by rollBackPage when that request fails. Tapping a row opens TransactionActivity with that
 * record's fields.
 */
package net.norriria.activity.mine.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import global.Session;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.activity.mine.TransactionActivity;
import net.norriria.adapter.mine.JyRecordAdapter;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Paging;
import net.norriria.utils.ResultConstant;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;
import net.norriria.vo.TxnInfoVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradingRecordFragment extends Fragment implements AbsListView.OnScrollListener {
    private ListView listView;
    private JyRecordAdapter adapter;
    private View myView = null;
    /**
     * Sent as the type filter on every request. Nothing here changes it from the empty string.
     */
    private String txn_type = "";
    private InterfaceParam interfaceParam = new InterfaceParam();// 接口
    private List<TxnInfoVO> txnInfolist = new ArrayList<TxnInfoVO>();
    /**
     * Set by onScroll when the last item is visible, and consumed and cleared by
     * onScrollStateChanged.
     */
    boolean islast = false;
    /**
     * One-based page number of the most recently requested page.
     */
    private int currentPage = 1;
    /**
     * Total record count from the last successful reply, used to decide whether another page
     * exists.
     */
    private int totalCount = 0;
    private View mFooterView;
    private View mFooterProgress;
    private TextView mFooterTipText;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.trading_record, container, false);
        initView();
        return myView;
    }

    private void initView() {
        listView = (ListView) myView.findViewById(R.id.listView);
        FragmentActivity activity = getActivity();
        // Inflated without a parent. The list supplies its layout params when the view is added as
        // a footer.
        mFooterView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.list_footer_view, null);
        mFooterProgress = mFooterView.findViewById(R.id.progressbar);
        mFooterTipText = ((TextView) mFooterView.findViewById(R.id.tip_text));
        // The footer is added before any adapter is set, because older platform versions reject
        // addFooterView after setAdapter. It is not selectable: it has no record to open.
        listView.addFooterView(mFooterView, null, false);
        mFooterTipText.setText(getResources().getString(R.string.loading));
        mFooterView.setEnabled(false);
        listView.setOnScrollListener(this);
        // The first request shows no dialog; the footer's loading text stands in for one.
        callTransRecordSearchFace();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added, so position indexes straight into the adapter. The
                // non-selectable footer does not produce item clicks.
                TxnInfoVO vo = adapter.getItem(position);
                Intent intent = new Intent(getActivity(),TransactionActivity.class);
                intent.putExtra("product_name", vo.getProduct_name());
                intent.putExtra("txnAmt", vo.getTxnAmt());
                intent.putExtra("txn_date", vo.getTxnDate());
                intent.putExtra("txnState", vo.getTxnState());
                intent.putExtra("txnNo", vo.getTxnNo());
                intent.putExtra("bank_acct_no", vo.getBank_acct_no());
                intent.putExtra("txn_type", vo.getTxnType());
                intent.putExtra("productid", vo.getProduct_id());
                intent.putExtra("product_type", vo.getProduct_type());
                startActivity(intent);
            }
        });
    }

    private void callTransRecordSearchFace() {
        // The page size of 10 must match the 10 used by the footer check in handler and by
        // Utils.pageInfo in onScrollStateChanged.
        interfaceParam.callTransRecordSearchFace(Session.custNo, "", "", currentPage, 10, txn_type, handler);
    }

    /**
     * Bound to the Looper of the constructing thread, so the reply handling below can update the
     * list and footer.
     */
    Handler handler = new Handler() {

        @Override public void handleMessage(Message msg) {
            if (msg.what == R.id.handle_transrecordsearch) {// 交易记录查询
                if (!msg.obj.toString().equals("")) {
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        if (object.getString("result_no").equals("0000")) {
                            String listJSONItem = object.getString("list");
                            JSONArray jarryItemArr = new JSONArray(listJSONItem);
                            // Rows are shown only when count is a non-empty, positive number. With
                            // count "0" the list and footer are left as they were.
                            if (!Utils.isEmpty(object.getString("count")) && Integer.parseInt(object.getString("count"))>0) {
                                int total = object.getInt("count");
                                if (total <= 0) {
                                } else {
                                    totalCount = total;

                                    // Example: count 8 fits on one page, so the footer says
                                    // loading is complete. Count 25 keeps the progress footer
                                    // until pages 2 and 3 arrive.
                                    if (total <= 10) {// 判断是否在加载页脚
                                        mFooterView.setVisibility(View.VISIBLE);
                                        mFooterProgress.setVisibility(View.GONE);
                                        mFooterTipText.setText("加载完成");
                                    } else {
                                        mFooterView.setVisibility(View.VISIBLE);
                                        mFooterProgress.setVisibility(View.VISIBLE);
                                        mFooterTipText.setText(ResultConstant.LOADING);
                                    }
                                    // A fresh list holds only this reply's rows, so appending it
                                    // never repeats earlier pages.
                                    txnInfolist = new ArrayList<TxnInfoVO>();
                                    for (int j = 0; j < jarryItemArr.length(); j++) {
                                        JSONObject jarryToJob = new JSONObject(jarryItemArr.getString(j));
                                        TxnInfoVO vo = new TxnInfoVO();
                                        vo.setProduct_name(jarryToJob.getString("product_name"));
                                        vo.setTxnAmt(jarryToJob.getString("txn_amt"));
                                        vo.setTxnDate(jarryToJob.getString("txn_date"));
                                        vo.setTxnState(jarryToJob.getString("txn_state"));
                                        vo.setTxnNo(jarryToJob.getString("order_id"));
                                        vo.setBank_acct_no(jarryToJob.getString("bank_acct_no"));
                                        vo.setProduct_id(jarryToJob.getString("product_id"));
                                        vo.setTxnType(jarryToJob.getString("txn_type"));
                                        // product_type is optional. getString throws when the key
                                        // is absent, the throw is swallowed, and the field stays
                                        // unset.
                                        try {
                                            if (!Utils.IsNullOrEmpty(jarryToJob.getString("product_type"))) {
                                                vo.setProduct_type(jarryToJob.getString("product_type"));
                                            }
                                        } catch (Exception e) {
                                        }
                                        txnInfolist.add(vo);
                                    }
                                    // Page 1 replaces the adapter and returns so its rows are not
                                    // appended a second time. Later pages rely on the adapter
                                    // created here.
                                    if (currentPage == 1) {
                                        try {
                                            adapter = new JyRecordAdapter(getActivity(), txnInfolist);
                                            listView.setAdapter(adapter);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return;
                                    }
                                    adapter.addTxnInfoVOList(txnInfolist);
                                }
                            }
                        } else {
                            // A non-"0000" result shows the server's description and undoes the
                            // page advance.
                            MyDirectToast.show(getActivity(), 1, object.getString("result_description"));
                            rollBackPage();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        rollBackPage();
                    }
                } else {
                    MyDirectToast.show(getActivity(), 3, "服务繁忙，请稍后再试");
                    rollBackPage();
                }
            }
        }
    };

    // A later page that did not load is requested again on the next scroll to the bottom.
    private void rollBackPage() {
        // Page 1 is never stepped back, so currentPage stays at least 1.
        if (currentPage > 1) {
            currentPage--;
        }
    }

    //监听滚动事件
    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: 10 rows plus the footer give totalItemCount 11. With firstVisibleItem 3 and
        // visibleItemCount 8 the sum is 11, so the bottom is reached. The non-zero check keeps an
        // empty list from counting as the bottom.
        if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount != 0) {// 如果滑动到最底部
            islast = true;
        }
    }

    //监听拖动状态的改变
    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only when scrolling comes to rest after the bottom was reached.
        if (islast) {// 如果滑动到最底部
            if (scrollState == SCROLL_STATE_IDLE) {
                Paging paging = Utils.pageInfo(currentPage, totalCount, 10);// 计算判断分页
                if (paging.isIsnextpage()) {
                    // The page is advanced before the request; the failure paths in handler step
                    // it back with rollBackPage.
                    currentPage++;
                    mFooterView.setVisibility(View.VISIBLE);
                    mFooterProgress.setVisibility(View.VISIBLE);
                    mFooterTipText.setText(getResources().getString(R.string.loading));
                    callTransRecordSearchFace();
                } else {
                    // The footer's position equals the number of data rows. Example: with all 25
                    // records loaded, rows occupy positions 0 to 24 and the footer sits at 25,
                    // which equals totalCount. The finished text therefore appears only once the
                    // footer itself is the last visible item.
                    if ((listView.getLastVisiblePosition() == totalCount) && !paging.isIsnextpage()) {
                        mFooterView.setVisibility(View.VISIBLE);
                        mFooterProgress.setVisibility(View.GONE);
                        mFooterTipText.setText(getResources().getString(R.string.loading_finish));
                    }
                }
                // Cleared so another scroll to the bottom is needed before the next check.
                islast = false;
            }
        }
    }
}
