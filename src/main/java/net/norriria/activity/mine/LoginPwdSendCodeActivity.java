/*
 * Confirms a login or payment password change with an SMS code. The new password data arrives in
 * the "pwdInfo" bundle, a code generated on the device is texted to Session.loginMobile, and the
 * entered code must match it before callUpdateCustomer is sent. Background threads make the
 * requests and drive a 120-second resend countdown, and every result comes back through mHandler
 * on the main thread. mCheckCode is shared state: the bundle or the send button sets it, the end
 * of a countdown clears it, and the finish button checks it.
 */
package net.norriria.activity.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import global.RuntimeConfig;
import global.Session;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.common.MyApplication;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.MyBankServiceImpl;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPwdSendCodeActivity extends BaseActivity {

    public static final String TAG = "LoginPwdSendCodeActivity";
    private Button sentCheckCode;// 发送验证码按钮
    private Button add_bankcard_finish;// 完成按钮
    public String phone = "";
    private EditText vali_code;
    private Intent intent;// 意图
    private String type = "";
    private Bundle bundle;
    private String pwd = "";
    private String newPwd = "";
    private ProgressDialog mWaitDlg = null;// 加载进度条
    private MyBankServiceImpl myBankImpl = new MyBankServiceImpl();
    private String mCheckCode = "";
    private String valiCode = "";
    /**
     * Set in onDestroy and read by the countdown threads so they stop posting ticks; it is
     * volatile because the main thread writes it and those threads read it.
     */
    private volatile boolean destroyed = false;
    InterfaceParam interfaceParam = new InterfaceParam();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        Log.v(TAG, "onCreate");

        // type chooses the update kind ("1" or "2" in updateLoginPwd and in the success prompts).
        // pwd, newPwd and mCheckCode come from the "pwdInfo" bundle, so the finish button checks
        // against the caller's code until a new one is generated or a countdown ends.
        intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type");
            bundle = intent.getBundleExtra("pwdInfo");
            pwd = bundle.getString("pwd");
            newPwd = bundle.getString("newPwd");
            mCheckCode = bundle.getString("mCheckCode");
        }

        setContentView(R.layout.loginpwd_send_authcard);

        initView();
        initListener();
        // initValue starts a countdown at once, so the resend button stays disabled for the first
        // 120 seconds.
        initValue();
    }

    /**
     * Sends the update on a worker thread, and the reply reaches mHandler under
     * R.id.handle_updatecustomer. Type "1" passes operation "1" with pwd as the third argument and
     * newPwd as the seventh. Type "2" passes operation "3" with pwd and newPwd as the eighth and
     * ninth. Any other type sends nothing.
     */
    private void updateLoginPwd() {
        showLoadingDlg(getResources().getString(R.string.waig_dlg));
        new Thread() {
            @Override
            public void run() {
                if ("1".equals(type)) {
                    interfaceParam.callUpdateCustomer("1", Session.custNo, pwd, "", "", affiliateBank, newPwd, "", "",
                            mHandler);
                } else if ("2".equals(type)) {
                    interfaceParam.callUpdateCustomer("3", Session.custNo, "", "", "", affiliateBank, "", pwd, newPwd,
                            mHandler);
                }

            }
        }.start();
    }

    /**
     * Texts the current mCheckCode to Session.loginMobile, using the SMS type read from the
     * "sms_update_loginpin" key; the reply arrives as R.id.handle_savesms, where success starts
     * the countdown.
     */
    private void sendSms() {
        showLoadingDlg(getResources().getString(R.string.waig_dlg));
        new Thread() {
            @Override
            public void run() {

                String smsType = RuntimeConfig.RB.getString("sms_update_loginpin");
                interfaceParam.callSaveSms(Session.loginMobile, mCheckCode, smsType, affiliateBank, mHandler);
            }
        }.start();
    }

    /**
     * Runs the same countdown as initValue, started after a successful send. Trace: i=120 posts
     * "120" plus mh_send with the button disabled, then one tick per second down to i=0, which
     * posts cx_send with the button enabled. i then becomes -1 and the loop ends, giving 121 ticks
     * over about 121 seconds.
     */
    private void toSendSMS() {
        showLoadingDlg(getResources().getString(R.string.waig_dlg));
        new Thread() {
            @Override
            public void run() {
                int i = 120;// 发送短信等待时间120s
                for (; ; ) {
                    boolean isAble = (i <= 0) ? true : false;// 判断时间是否操作时间
                    String btnValue = "";
                    if (!isAble) {
                        btnValue = i + getResources().getString(R.string.mh_send);// 获得发送短信按钮的值

                    } else {
                        btnValue = getResources().getString(R.string.cx_send);// 获得发送短信按钮的值
                    }
                    Bundle b = new Bundle();
                    b.putBoolean("isAble", isAble);
                    b.putString("btnValue", btnValue);
                    // what=1 routes the tick to the countdown case, and the Bundle carries both
                    // the enabled flag and the label so the button is only touched on the main
                    // thread.
                    mHandler.sendMessage(mHandler.obtainMessage(1, b));
                    i--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Checked after the sleep, so a thread asleep when onDestroy runs stops on its
                    // next pass without posting again.
                    if (i < 0 || destroyed) {
                        break;
                    }
                }
            }
        }.start();
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, countdown ticks included, so the loading dialog from
            // sendSms, toSendSMS or updateLoginPwd closes on the first message that arrives.
            dmissLoadingDlg();
            switch (msg.what) {
                case R.id.handle_savesms:// 根据返回值判断是否发送成功
                    boolean sent = false;
                    if (msg.obj != null) {
                        try {
                            String b = (String) msg.obj;
                            JSONObject jarryToJob = new JSONObject(b);
                            // Only result_no "0000" counts as sent. A null reply, any other code
                            // or unparsable JSON leaves sent false and shows the get-code prompt.
                            if ("0000".equals(jarryToJob.getString("result_no"))) {
                                sent = true;
                                toSendSMS();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!sent) {
                        MyDirectToast.show(LoginPwdSendCodeActivity.this, 3, getResources().getString(R.string.get_auth_code_t));
                    }
                    break;
                case 1:
                    if (msg.obj != null) {
                        Bundle b = (Bundle) msg.obj;
                        String btnValue = b.getString("btnValue");
                        boolean isAble = b.getBoolean("isAble");
                        // When a countdown reaches zero the code is dropped, so a code typed
                        // afterwards is refused with the get-code prompt until a new one is sent.
                        if (isAble) {
                            mCheckCode = "";
                        }
                        sentCheckCode.setEnabled(isAble);//判断是否可使用
                        sentCheckCode.setText(btnValue);
                    }
                    break;
                case R.id.handle_updatecustomer:// 根据返回码修改密码
                    if (msg.obj != null) {
                        try {
                            String b = (String) msg.obj;
                            JSONObject jarryToJob = new JSONObject(b);
                            if ("0000".equals(jarryToJob.getString("result_no"))) {
                                if ("1".equals(type)) {
                                    MyDirectToast.show(LoginPwdSendCodeActivity.this, 3, getResources().getString(R.string.pwd_prompt));
                                } else if ("2".equals(type)) {
                                    MyDirectToast.show(LoginPwdSendCodeActivity.this, 3, getResources().getString(R.string.paypwd_prompt));
                                }
                                // Reuses the launch intent with its extras, and CLEAR_TOP returns
                                // to an existing PasswordManagerActivity, removing the activities
                                // above it.
                                intent.setClass(LoginPwdSendCodeActivity.this, PasswordManagerActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                // Any result other than "0000" shows the server's
                                // result_description; a null reply or a JSON error shows nothing.
                                MyDirectToast.show(LoginPwdSendCodeActivity.this, 1, jarryToJob.getString("result_description"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    private void initView() {
        initTopView();
        tv_title.setText(getResources().getString(R.string.msg_check));
        add_bankcard_finish = (Button) findViewById(R.id.register_send_finish);
        vali_code = (EditText) findViewById(R.id.register_send_et_authcard);
        sentCheckCode = (Button) findViewById(R.id.sentCheckCode);
    }

    private void initListener() {
        // 完成按钮
        add_bankcard_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Strips all whitespace before comparing, e.g. "12 34" becomes "1234".
                valiCode = vali_code.getText().toString().replaceAll("\\s*", "");
                // Checks run in order: no code held, then nothing entered, then a mismatch. Only
                // an exact match sends the update.
                if (Utils.IsNullOrEmpty(mCheckCode)) {
                    MyDirectToast.show(LoginPwdSendCodeActivity.this, 3, getResources().getString(R.string.get_auth_code_t));
                } else if (Utils.IsNullOrEmpty(valiCode)) {
                    MyDirectToast.show(LoginPwdSendCodeActivity.this, 3, getResources().getString(R.string.input_msg_code));
                } else if (!mCheckCode.equals(valiCode)) {// 判断验证码是否符合
                    MyDirectToast.show(LoginPwdSendCodeActivity.this, 3, getResources().getString(R.string.ps_auth_code));
                } else {
                    updateLoginPwd();
                }

            }
        });
        //发送短信按钮
        sentCheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new code replaces the old one before sending, so the code from an earlier SMS
                // no longer matches.
                mCheckCode = Utils.genCheckCode();//产生随机验证码
                sendSms();
            }

        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Drops countdown ticks still queued, so no button update runs after the activity is gone.
        mHandler.removeMessages(1);
        super.onDestroy();
    }

    private void initValue() {

        new Thread() {
            @Override
            public void run() {

                int i = 120;// 发送短信等待时间120s
                for (; ; ) {
                    boolean isAble = (i <= 0) ? true : false;// 判断时间是否操作时间
                    String btnValue = "";
                    if (!isAble) {
                        btnValue = i + getResources().getString(R.string.mh_send);// 获得发送短信按钮的值

                    } else { //时间耗完，获得等待时间值
                        btnValue = getResources().getString(R.string.cx_send);// 获得发送短信按钮的值
                    }
                    Bundle b = new Bundle();
                    b.putBoolean("isAble", isAble);
                    b.putString("btnValue", btnValue);
                    mHandler.sendMessage(mHandler.obtainMessage(1, b));
                    i--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (i < 0 || destroyed) {
                        break;
                    }
                }
            }
        }.start();
    }
}
