/*
 * Shows one transaction's details from intent extras and, when the product name is tapped, looks
 * the product up on a background thread and opens a detail screen picked by product type. onCreate
 * builds the formatters, binds views, registers the activity itself as click listener and fills
 * the fields from extras. getProductData's thread stores the response in the shared productJSON
 * field and posts message 1. mHandler then reads that field on the main thread, parses the first
 * product, and starts the matching activity or shows a not-found toast.
 */
package net.norriria.activity.myassets;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import global.RuntimeConfig;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.activity.product.FinanceWebViewActivity;
import net.norriria.activity.product.FundDetailActivity;
import net.norriria.activity.product.LoanDetailActivity;
import net.norriria.base.BaseActivity;
import global.SearchDao;
import net.norriria.utils.Constant;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;
import net.norriria.vo.ProductVO;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionActivity extends BaseActivity {
    
    private TextView tv_title;
    private TextView tv_trading_pn;
    private TextView tv_trading_money;
    private TextView tv_trading_time;
    private TextView tv_trading_day;
    private TextView tv_trading_comfired;
    private TextView tv_trading_code;
    private TextView tv_trading_card;
    private TextView tv_type_title;
    
    private Button btn_return;
    
    private Intent intent;
    /**
     * Formats amounts with thousands grouping and two decimals.
     */
    private DecimalFormat df;
    /**
     * Parses the full txn_date text, so tv_trading_day can be reformatted by sdf2.
     */
    private SimpleDateFormat sdf;
    /**
     * Keeps only the date part of a parsed transaction time.
     */
    private SimpleDateFormat sdf2;
    /**
     * Written by the worker thread before it posts message 1, and read by mHandler when that
     * message arrives.
     */
    private String productJSON = "";
    /**
     * Sent to the server as the "bz1" value when the product is looked up.
     */
    private String productid;
    private List<NameValuePair> params;
    
    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trading_particulars);
        intent = getIntent();
        sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        // For example 1500 becomes "1,500.00" and 0.5 becomes "0.50".
        df = new DecimalFormat(",##0.00");
        // initView must run before initListener and initValue, which use the views it assigns.
        initView();
        initListener();
        initValue();
    }
    
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_return = (Button) findViewById(R.id.btn_return);
        tv_trading_pn = (TextView) findViewById(R.id.tv_trading_pn);
        tv_trading_money = (TextView) findViewById(R.id.tv_trading_money);
        tv_trading_time = (TextView) findViewById(R.id.tv_trading_time);
        tv_trading_day = (TextView) findViewById(R.id.tv_trading_day);
        tv_trading_comfired = (TextView) findViewById(R.id.tv_trading_comfired);
        tv_trading_code = (TextView) findViewById(R.id.tv_trading_code);
        tv_trading_card = (TextView) findViewById(R.id.tv_trading_card);
        tv_type_title = (TextView) findViewById(R.id.tv_type_title);
    }
    
    public void initListener() {
        // Both views send clicks to this activity's onClick, which switches on the view id.
        btn_return.setOnClickListener(this);
        tv_trading_pn.setOnClickListener(this);
    }
    
    public void initValue() {
        tv_title.setText("交易详情");
        
        productid = intent.getStringExtra("productid");
        tv_trading_pn.setText(intent.getStringExtra("product_name"));
        tv_trading_money.setText(df.format(Double.parseDouble(intent.getStringExtra("txnAmt"))) +"元");
        tv_trading_time.setText(intent.getStringExtra("txn_date"));
        try {
            // If txn_date does not match sdf's pattern, the stack trace is printed and
            // tv_trading_day keeps its layout text.
            tv_trading_day.setText(sdf2.format(sdf.parse(intent.getStringExtra("txn_date"))));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String bank_acct_no = intent.getStringExtra("bank_acct_no");
        // A null or empty account number clears the text; otherwise the last four characters are
        // shown, e.g. "12345678" gives "尾号:5678".
        if (bank_acct_no == null || bank_acct_no.equals("")) {
            tv_trading_card.setText("");
        } else {
            tv_trading_card.setText("尾号:"+bank_acct_no.substring(bank_acct_no.length()-4, bank_acct_no.length()));
        }
        tv_trading_code.setText(intent.getStringExtra("txnNo"));
        
        // Maps codes "00", "01" and "02" to pending, success and failure; any other value leaves
        // the layout text.
        String txnState = intent.getStringExtra("txnState");
        //交易状态
        if ("00".equals(txnState)) {
            tv_trading_comfired.setText("等待确认");
        } else if ("01".equals(txnState)) {
            tv_trading_comfired.setText("交易成功");
        } else if ("02".equals(txnState)) {
            tv_trading_comfired.setText("交易失败");
        }
        
        // "01" labels the amount as a subscription and "02" as a redemption; other values leave
        // the title unchanged.
        String txn_type = intent.getStringExtra("txn_type");
        if ("01".equals(txn_type)) {
            tv_type_title.setText("申购金额");
        } else if ("02".equals(txn_type)) {
            tv_type_title.setText("赎回金额");
        }
    }
    
    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this switch acts on the two views
        // registered in initListener.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.tv_trading_pn:
                getProductData();
                break;
        }
    }
    
    private void getProductData() {
        // The lookup runs off the main thread, and its result is passed back through mHandler so
        // the UI is touched only on the main thread.
        new Thread() {
            @Override
            public void run() {
                String url = RuntimeConfig.getUrl() + "queryProduct";
                StringBuffer param = new StringBuffer();
                // Utils.getKeyAndValue builds the bz1 fragment, which Utils.getParams then merges
                // into the query JSON.
                param.append(Utils.getKeyAndValue("bz1", productid));
                
                try {
                    String siteStr = "0",productJSONStr = "";
                    
                    // Asks for one row starting at 0, sorted by ranking descending, with the app's
                    // version name as sellplatform.
                    String query = "{\"sellplatform\":\"" + getVersionName() + "\"," + "\"sort\":\"ranking\"," + "\"sc\":\"desc\"," + "\"start\":\"" + siteStr + "\"," + "\"row\":\"1\"" + Utils.getParams(param.toString()) + "}";
                    // params is rebuilt on every lookup, so a repeated tap never resends an old
                    // query.
                    params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("query", query));
                    productJSONStr = SearchDao.getSearchPorductList(url, params);
                    // The field is set before the message is sent, so the handler sees this
                    // response when it runs.
                    productJSON = productJSONStr;
                    mHandler.obtainMessage(1, productJSONStr).sendToTarget();
                } catch (Exception e) {
                    // On failure an empty result is sent, so the user sees the not-found toast.
                    e.printStackTrace();
                    productJSON = "";
                    mHandler.obtainMessage(1, productJSON).sendToTarget();
                }
                
            }
        }.start();
    }
    
    /**
     * Created during activity construction, so it is bound to the main thread's looper and
     * handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            
            switch (msg.what) {
                case 1:
                    // The handler reads the productJSON field, not msg.obj; an empty field means
                    // the lookup failed or returned nothing.
                    if (!Utils.IsNullOrEmpty(productJSON)) {
                        try {
                            JSONObject job = new JSONObject(productJSON);
                            if (job != null) {
                                int total = job.getInt("total");
                                // A total of 0 ends handling here, with no toast and no new
                                // screen.
                                if (total > 0) {
                                    Intent intent = new Intent();
                                    Bundle bundle = null;
                                    JSONArray jsonArray = (JSONArray) job.get("list");
                                    // Only the first product in the list is used, matching the one
                                    // row requested.
                                    JSONObject jarryToJob = new JSONObject(jsonArray.getString(0));
                                    // The type picks the detail screen, as in mine/TransactionActivity.
                                    String productType = jarryToJob.getString("type");
                                    ProductVO vo = Utils.createProductByJson(jarryToJob);
                                    // The product's fields travel to the detail screen in a Bundle
                                    // under the "bundle" extra.
                                    bundle = Utils.createProductBundle(vo);
                                    intent.putExtra("bundle", bundle);
                                    if (Constant.PRODUCT_TYPE_102.equals(productType)) {
                                        intent.setClass(TransactionActivity.this, LoanDetailActivity.class);
                                    } else if (Constant.PRODUCT_TYPE_203.equals(productType)) {
                                        intent.setClass(TransactionActivity.this, FundDetailActivity.class);
                                    } else if (Constant.PRODUCT_TYPE_202.equals(productType)) {
                                        intent.setClass(TransactionActivity.this, FinanceWebViewActivity.class);
                                    }
                                    startActivity(intent);
                                }
                            } else {
                                MyDirectToast.show(TransactionActivity.this, 3, "没有查询到相关产品");
                                
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A response without "total" or "list", or with a malformed first
                            // item, shows the same not-found toast.
                            MyDirectToast.show(TransactionActivity.this, 3, "没有查询到相关产品");
                        }
                    } else {
                        MyDirectToast.show(TransactionActivity.this, 3, "没有查询到相关产品");
                    }
                    break;
            }
        }
    };
}
