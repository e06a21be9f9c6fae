/*
 * Loads the customer's invitation reward records on a background thread and shows them as a list.
 * initView finds the views, sets the header label and starts the query. The reply comes back to
 * mHandler, which parses the JSON, refills recVOList and binds a new SimpleAdapter through
 * initValue.
 */
package net.norriria.activity.mine.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import global.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.norriria.activity.R;
import net.norriria.base.BaseFragment;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Utils;
import net.norriria.view.MylistView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardFragment extends BaseFragment {
    private MylistView fid_records;
    private View myView = null;
    InterfaceParam interfaceParam = new InterfaceParam();// 接口
    /**
     * Holds one map per row, keyed txn_date, cust_name and txn_amt. These are the same keys
     * initValue binds to the row views.
     */
    List<Map<String,Object>> recVOList = new ArrayList<Map<String,Object>>();
    private TextView tv_change;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.reward_detail_listview, container, false);
        initView();
        return myView;
    }

    private void initView() {
        fid_records = (MylistView) myView.findViewById(R.id.fid_records);
        tv_change = (TextView) myView.findViewById(R.id.tv_change);
        // Relabels the shared list header for this screen's second column.
        tv_change.setText("被邀请人");
        callQueryAwardNew();
    }

    private void callQueryAwardNew() {
        // The dialog opened here is closed by mHandler when the reply arrives.
        showLoadingDlg("");
        new Thread() {

            @Override public void run() {
                // Runs off the main thread with the fixed arguments "1" and "100". The result is
                // delivered to mHandler as R.id.handle_queryawardnew.
                interfaceParam.callQueryAwardNew(Session.custNo, "1", "100", mHandler);
            }
        }.start();
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * fragment, so handleMessage can touch views.
     */
    private Handler mHandler = new Handler() {

        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.handle_queryawardnew:
                    dmissLoadingDlg();
                    if (msg.obj != null) {
                        try {
                            String resultJson = (String) msg.obj;
                            JSONObject jarryToJob = new JSONObject(resultJson);
                            // Only result_no "0000" with a non-empty list rebinds the rows. Other
                            // codes keep the previous rows. A missing key throws JSONException,
                            // which is caught below after the dialog has already been closed.
                            if ("0000".equals(jarryToJob.getString("result_no"))&&!Utils.isEmpty(jarryToJob.getString("list"))) {
                                JSONArray jarry = new JSONArray(jarryToJob.getString("list"));
                                recVOList.clear();
                                for (int i = 0; i < jarry.length(); i++) {
                                    jarryToJob = new JSONObject(jarry.get(i).toString());
                                    Map<String,Object> map = new ArrayMap<String, Object>();
                                    map.put("txn_date", jarryToJob.getString("award_time"));
                                    map.put("cust_name", jarryToJob.getString("name"));
                                    // The txn_amt slot holds Utils.invitation applied to status,
                                    // not an amount from the reply.
                                    map.put("txn_amt", Utils.invitation(jarryToJob.getString("status")));
                                    // Rows are appended to recVOList, which is cleared before
                                    // each reply's rows are added.
                                    recVOList.add(map);
                                }
                                // A new adapter is set on every successful reply.
                                initValue();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                default:
                    break;
            }
        }
    };

    private void initValue() {
        // The two arrays are parallel: the key at index i fills the view id at index i.
        fid_records.setAdapter(new SimpleAdapter(getActivity(), recVOList, R.layout.reward_listview_detail,new String[]{"txn_date", "cust_name", "txn_amt"},new int[]{ R.id.tv_time, R.id.tv_phone, R.id.tv_case}));
    }
}
