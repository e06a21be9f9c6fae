/*
 * Collects free-text feedback and sends it to the server. Tapping submit copies the text into
 * feedbackWords. Empty text only shows a warning; otherwise saveFeedback shows a loading dialog
 * and calls InterfaceParam.callSaveFeedback on a worker thread, passing mHandler for the reply.
 * mHandler runs on the main thread and closes the loading dialog for any message. For
 * handle_callsavefeedback it reads result_no from the JSON reply to choose a success or failure
 * toast.
 */
package net.norriria.activity.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import global.Session;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.common.MyApplication;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionFeedBackActivity extends BaseActivity implements View.OnClickListener {
    private EditText etSuggestion;
    private Button btnSubmit;
    private String feedbackWords;
    /**
     * One InterfaceParam per screen, used from the worker thread that saveFeedback starts.
     */
    InterfaceParam interfaceParam = new InterfaceParam();
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Runs before the switch, so the loading dialog closes for every message, including
            // ones with other what codes.
            dmissLoadingDlg();
            switch (msg.what) {
                case R.id.handle_callsavefeedback:
                    if (null != msg.obj) {
                        try {
                            String resultJson = (String) msg.obj;
                            JSONObject jsonObj = new JSONObject(resultJson);
                            // getString throws JSONException when result_no is absent, which also
                            // leads to the failure toast.
                            String resultNo = jsonObj.getString("result_no");
                            // Only "0000" counts as success; it clears both the field and
                            // feedbackWords. Any other code or a JSON error shows the failure
                            // toast. A null reply shows no toast.
                            if ("0000".equals(resultNo)) {
                                etSuggestion.setText("");
                                feedbackWords = "";
                                MyDirectToast.show(SuggestionFeedBackActivity.this, 2,
                                        getResources().getString(R.string.cz_ok_t));

                            } else {
                                MyDirectToast.show(SuggestionFeedBackActivity.this, 1,
                                        getResources().getString(R.string.cz_sb));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyDirectToast.show(SuggestionFeedBackActivity.this, 1,
                                    getResources().getString(R.string.cz_sb));
                        }
                    }
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(SuggestionFeedBackActivity.this);
        setContentView(R.layout.suggestion_feedback);
        initView();
        initListener();
    }

    private void initView() {
        initTopView();
        tv_title.setText(getResources().getString(R.string.yi_j));
        etSuggestion = (EditText) findViewById(R.id.sugfestion_feedback_et);
        btnSubmit = (Button) findViewById(R.id.suggestion_feedback_submit);
    }

    private void initListener() {
        btnSubmit.setOnClickListener(this);
    }

    /**
     * 保存意见反馈
     */
    private void saveFeedback() {
        showLoadingDlg(getResources().getString(R.string.waig_dlg));
        new Thread() {
            public void run() {
                // Sends the customer number and the text, two fixed "0" values and the
                // affiliateBank field; the reply comes back through mHandler.
                interfaceParam.callSaveFeedback(Session.custNo, feedbackWords, "0", "0", affiliateBank, mHandler);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.suggestion_feedback_submit:
                // 提交反馈
                feedbackWords = etSuggestion.getText().toString();
                if (!Utils.IsNullOrEmpty(feedbackWords)) {
                    saveFeedback();
                } else {
                    MyDirectToast.show(SuggestionFeedBackActivity.this, 3,
                            getResources().getString(R.string.txyj));
                }
                break;
        }
    }
}
