/*
 * Runs the screen for changing the bank card linked to the user's account. onCreate reads the
 * previous card's values from the "bundle" intent extra and asks the server for the supported
 * banks; that reply in turn starts the area query. The user then picks a bank from the popup, a
 * province and city from a wheel dialog, and a branch for that bank and city. Submitting starts
 * the bind call, whose reply opens BindCardValiActivity for code entry. Every server reply and
 * wheel choice arrives as a message on mHandler, and the String fields carry the selections
 * between these steps.
 */
package net.norriria.activity.operation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import global.RuntimeConfig;
import global.Session;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.adapter.home.AbstractSpinerAdapter;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.ResultConstant;
import net.norriria.utils.StringUtil;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;
import net.norriria.view.SpinerPopWindow;
import net.norriria.view.WheelViewDialog2;
import net.norriria.view.product.CountDownDialog;
import net.norriria.vo.AreaVO;
import net.norriria.vo.BankVO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 修改银行卡信息
 */
public class ModifyBindCard extends BaseActivity implements AbstractSpinerAdapter.IOnItemSelectListener {
    
    public static final String TAG = "IdCardComfired2";
    
    /**
     * Request code used to launch BindCardValiActivity; onActivityResult reacts only to results
     * carrying this same value.
     */
    private static int REQUESTCODE_IDCARDCOMFIRED2 = 1002;
    
    /**
     * tv_bank_number repeats the card number as it is typed, and et_provice shows the province and
     * city picked in the first wheel dialog.
     */
    private TextView tv_bank_number, et_provice;
    
    private EditText et_name, et_idcard, et_bank_cardno, et_bank_name, et_phone;
    
    /**
     * Shows the branch name picked in the second wheel dialog.
     */
    private TextView et_bank;
    
    /**
     * Tapping bank_numd clears the card number and tapping bank_phod clears the phone field, as
     * handled in onClick.
     */
    private LinearLayout bank_numd, bank_phod;
    
    private Button btn_return, finance_next3;
    
    /** 选择银行-二级列表 */
    private List<BankVO> chooseBankList = new ArrayList<BankVO>();
    
    private ImageButton mBtnDropDown;
    
    private SpinerPopWindow mSpinerPopWindow;
    
    /**
     * Values that live across steps: bankcode and bankname are set only by onItemClick. bankcardno
     * and bankphone are read on submit. The channel, token, bind and user ids come from a
     * successful bind reply and are passed on to the validation screen.
     */
    private String bankcode, bankcardno, bindId, bankname, bankphone, channel_no, retToken, user_id;
    
    /**
     * under_b opens the province/city wheel and under_z starts the branch lookup.
     */
    private LinearLayout under_b, under_z;
    
    /**
     * First holds the intent extras, then is replaced by the Bundle sent to BindCardValiActivity.
     */
    private Bundle bundle;
    
    private CountDownDialog dialog;
    
    /**
     * Filled from the area reply and only ever added to here, never cleared. It is the data shown
     * by the province/city wheel.
     */
    private List<AreaVO> chooseAreaList = new ArrayList<AreaVO>();
    
    /**
     * Branches for the chosen bank and city; emptied before each branch reply is loaded.
     */
    private List<AreaVO> chooseBankAreaList = new ArrayList<AreaVO>();
    
    InterfaceParam interfaceParam = new InterfaceParam();
    
    /**
     * Second part of the wheel result. While it is empty, tapping under_z does nothing.
     */
    private String city = "";
    
    /**
     * bank_province, bank_city and bank_branch start empty, go into the bind call and are
     * forwarded to the validation screen.
     */
    private String bank_province = "";
    
    private String bank_city = "";
    
    private String bank_branch = "";
    
    /**
     * Old card number from the incoming bundle, used to prefill the card field.
     */
    private String bankAcctNo;
    
    private String affiliateBankId;
    /**
     * Code of the old card's bank; the supported-bank reply uses it to preselect that bank.
     */
    private String bankCode;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_bindcard);
        // With no bundle extra the three fields stay null, so no bank is preselected and the card
        // field gets no old number.
        bundle = getIntent().getBundleExtra("bundle");
        if(bundle!=null)
        {
        	affiliateBankId = bundle.getString("affiliateBankId");
        	bankAcctNo = bundle.getString("bankAcctNo");
        	bankCode = bundle.getString("bankCode");
        }
        // The order matters: initValue writes into views found by initView, and initListenter
        // registers on mSpinerPopWindow, which initValue creates.
        initView();
        initValue();
        initListenter();
        // 查询支持方银行
        callQuerySupportBank();
        
    }
    
    private void initView() {
    	// mRootView is declared lower in this class; llt_left and tv_title are not declared in
    	// this class and come from BaseActivity.
    	mRootView = findViewById(R.id.rootView);
        et_name = (EditText) findViewById(R.id.et_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        bank_numd = (LinearLayout) findViewById(R.id.bank_numd);
        bank_phod = (LinearLayout) findViewById(R.id.bank_phod);
        et_bank_name = (EditText) findViewById(R.id.et_bankname);
        et_bank_cardno = (EditText) findViewById(R.id.et_bank_cardno);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_bank_number = (TextView) findViewById(R.id.tv_bank_number);
        mBtnDropDown = (ImageButton) findViewById(R.id.bt_dropdown);
        llt_left = (LinearLayout) findViewById(R.id.llt_left);
        btn_return = (Button) findViewById(R.id.btn_return);
        btn_return.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("修改银行卡信息");
        et_provice = (TextView) findViewById(R.id.et_provice);
        et_bank = (TextView) findViewById(R.id.et_bank);
        finance_next3 = (Button) findViewById(R.id.finance_next3);
        under_b = (LinearLayout) findViewById(R.id.under_b);
        under_z = (LinearLayout) findViewById(R.id.under_z);
    }
    
    private void initValue() {
        // Session.custName must be non-null, because its length sets the end of the masked range
        // in the name hint.
        et_name.setHint(StringUtil.formatStrAddEncry(Session.custName, 0, Session.custName.length() - 1));
        // The ID number hint is masked with StringUtil.formatStrAddEncry over positions 4 to 10.
        et_idcard.setHint(StringUtil.formatStrAddEncry(Session.custCertNo, 4, 10));
        et_phone.setText(Session.loginMobile);
        // This runs before initListenter adds the TextWatcher, so prefilling the number does not
        // make tv_bank_number visible.
        et_bank_cardno.setText(bankAcctNo);
        mSpinerPopWindow = new SpinerPopWindow(this);
        
        // 直连银行专用
        if (RuntimeConfig.RB.getString("directbank_zl_bankid").equals(Session.directbankMybankBankid)) {
            et_phone.setEnabled(true);
            bank_phod.setEnabled(true);
        }
    }
    
    private void initListenter() {
        formatStrDisplay(tv_bank_number);
        mBtnDropDown.setOnClickListener(this);
        et_bank_name.setOnClickListener(this);
        finance_next3.setOnClickListener(this);
        bank_numd.setOnClickListener(this);
        bank_phod.setOnClickListener(this);
        mSpinerPopWindow.setItemListener(this);
        under_b.setOnClickListener(this);
        under_z.setOnClickListener(this);
        // Only afterTextChanged does work. It copies the whole field into tv_bank_number and shows
        // it; any touch hides it again in dispatchTouchEvent.
        et_bank_cardno.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                tv_bank_number.setText(et_bank_cardno.getText().toString());
                tv_bank_number.setVisibility(View.VISIBLE);
                
            }
        });
        
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_return:
                this.finish();
                break;
            // The bank name field and the dropdown button both open the same supported-bank popup.
            case R.id.et_bankname:
                showSpinWindow();
                break;
            case R.id.bt_dropdown:
                showSpinWindow();
                break;
            case R.id.under_b:
                // Opens wheel mode 1 over chooseAreaList. The user's choice comes back to mHandler
                // as message 1.
                new WheelViewDialog2(ModifyBindCard.this, 1, chooseAreaList, mHandler);
                
                break;
            case R.id.under_z:
                // The branch lookup needs a city from the wheel and a bank name in the field. If
                // either is empty, the tap is ignored with no message.
                if (!Utils.IsNullOrEmpty(city)) {
                    if (!Utils.IsNullOrEmpty(et_bank_name.getText().toString())) {
                        showLoadingDlg("请稍候...");
                        getQueryBranchInfo();
                    }
                }
                break;
            
            case R.id.bank_numd:
                et_bank_cardno.setText("");
                tv_bank_number.setVisibility(View.GONE);
                break;
            case R.id.bank_phod:
                et_phone.setText("");
                break;
            case R.id.finance_next3:
                // Checks run in order: bank, then card number, then phone, and the first failure
                // shows a toast and stops. A bank name typed by hand does not count, because
                // bankcode is set only by picking from the popup.
                bankcardno = et_bank_cardno.getText().toString();
                bankphone = et_phone.getText().toString();
                
                if (Utils.IsNullOrEmpty(bankcode)) {
                    MyDirectToast.show(ModifyBindCard.this, 3, "请选择银行");
                    return;
                }
                if (Utils.IsNullOrEmpty(bankcardno)) {
                    MyDirectToast.show(ModifyBindCard.this, 3, "请输入银行卡号");
                    return;
                }
                if (Utils.IsNullOrEmpty(bankphone)) {
                    MyDirectToast.show(ModifyBindCard.this, 3, "请输入银行预留手机号");
                    return;
                }
                callBankCardBeginFace();
                break;
            case R.id.llt_left:
                finish();
            default:
                break;
        }
    }
    
    private void callBankCardBeginFace() {
        showLoadingDlg(ResultConstant.LOADING);
        // Sends the masked screen's identity from Session rather than from the hint fields, plus
        // the chosen bank, card, phone and area values. The reply arrives as handle_addcar.
        interfaceParam.callBankCardBeginFace(Session.custName, "0", Session.custCertNo, bankcode, bankcardno,
                bankphone, Session.directbankBankId, Session.loginDirectToken, Session.loginDirectCustNo,
                bank_province, bank_city, bank_branch, mHandler);
    }
    
    /** 查询支持银行卡 */
    private void callQuerySupportBank() {
        showLoadingDlg(ResultConstant.LOADING);
        // The reply arrives as handle_querysupportbank, which also closes this loading dialog.
        interfaceParam.callQuerySupportBank(Session.directbankBankId, 1, 10, mHandler);
    }
    
    /** 支持银行卡点击事件 */
    private void showSpinWindow() {
        // The popup is sized to the bank name field and opens under it.
        mSpinerPopWindow.setWidth(et_bank_name.getWidth());
        mSpinerPopWindow.showAsDropDown(et_bank_name);
    }
    
    /** 选择银行卡列表 */
    @Override
    public void onItemClick(int pos) {
        // Positions outside the list are ignored, e.g. -1, or 5 when only 5 banks have loaded.
        if (pos >= 0 && pos < chooseBankList.size()) {
            bankcode = chooseBankList.get(pos).getBankCode();
            bankname = chooseBankList.get(pos).getBankName();
            et_bank_name.setText(bankname);
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch hides the card number echo and the soft keyboard before normal dispatch
        // runs, so taps still reach their views.
        tv_bank_number.setVisibility(View.GONE);
        // 隐藏软键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = ModifyBindCard.this.getCurrentFocus();
        if (focus != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(),0);
        }
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When isBindOk is true, Back returns false without reaching the default handling, so the
        // key does not close the screen.
        if (KeyEvent.KEYCODE_BACK == keyCode && isBindOk) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the validation screen closes this one and passes RESULT_OK back
        // to its caller. Cancelling there leaves this form open.
        if (REQUESTCODE_IDCARDCOMFIRED2 == requestCode) {
            if (resultCode == RESULT_OK) {
                // 成功返回
                MyDirectToast.show(ModifyBindCard.this, 2, "绑定银行卡成功");
                setResult(RESULT_OK);
                finish();
            }
        }
    }
    
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on that
     * thread and may update views directly.
     */
    private Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Branch reply: the loading dialog closes first. A null or empty reply then does
                // nothing more.
                case R.id.handle_queryBranchInfo:
                    dmissLoadingDlg();
                    if (msg.obj != null && !"".equals(msg.obj.toString())) {
                        try {
                            
                            JSONObject object = new JSONObject(msg.obj.toString());
                            // A missing result_no or list key makes getString throw, which lands
                            // in the catch below and shows the generic busy toast.
                            if (object.getString("result_no").equals("0000") && !Utils.isEmpty(object.getString("list"))) {
                                JSONArray jarry = new JSONArray(object.getString("list"));
                                chooseBankAreaList.clear();
                                if (jarry != null && jarry.length() > 0) {
                                    for (int i = 0; i < jarry.length(); i++) {
                                        JSONObject obj = (JSONObject) jarry.get(i);
                                        AreaVO areaVO = new AreaVO();
                                        areaVO.setBank_branch_id(obj.getString("bank_branch_id"));
                                        areaVO.setBank_branch_name(obj.getString("bank_branch_name"));
                                        chooseBankAreaList.add(areaVO);
                                    }
                                }
                                // 加载银行支行
                                new WheelViewDialog2(ModifyBindCard.this, 2, chooseBankAreaList, mHandler);
                            } else {
                                MyDirectToast.show(ModifyBindCard.this, 1,
                                        object.getString("result_description"));
                            }
                            
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyDirectToast.show(ModifyBindCard.this, 3, "服务繁忙，请稍后再试");
                        }
                    }
                    break;
                // Area reply: loading is not dismissed here, because the support-bank reply
                // already dismissed it before starting this query.
                case R.id.handle_queryAreaInfo:
                    if (msg.obj != null && !"".equals(msg.obj.toString())) {
                        
                        try {
                            
                            JSONObject object = new JSONObject(msg.obj.toString());
                            if (object.getString("result_no").equals("0000") && !Utils.isEmpty(object.getString("list"))) {
                                JSONArray jarry = new JSONArray(object.getString("list"));
                                if (jarry != null && jarry.length() > 0) {
                                    for (int i = 0; i < jarry.length(); i++) {
                                        JSONObject obj = (JSONObject) jarry.get(i);
                                        AreaVO areaVO = new AreaVO();
                                        areaVO.setArea_id(obj.getString("area_id"));
                                        areaVO.setArea_provice(obj.getString("area_province"));
                                        areaVO.setParent_id(obj.getString("parent_id"));
                                        System.out.println(obj.getString("parent_id"));
                                        // Appended without clearing, so each further area reply
                                        // would add its rows after the earlier ones.
                                        chooseAreaList.add(areaVO);
                                    }
                                }
                            } else {
                                MyDirectToast.show(ModifyBindCard.this, 1,
                                        object.getString("result_description"));
                            }
                            
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyDirectToast.show(ModifyBindCard.this, 3, "服务繁忙，请稍后再试");
                        }
                    }
                    break;
                // Result of wheel 1, given as a comma-joined string. The old branch is cleared
                // first because it belonged to the previous area.
                case 1:
                    et_provice.setText("");
                    et_bank.setText("");
                    bank_branch = "";
                    if (msg.obj != null && !"".equals(msg.obj.toString())) {
                        // At least four parts are read. For "A,B,p,c" the city is "B",
                        // bank_province is "p" and bank_city is "c", and "AB" is shown. For
                        // "A,A,p,c" only "A" is shown, so a name is not repeated when both parts
                        // match.
                        String[] provice = msg.obj.toString().split(",");
                        city = provice[1];
                        bank_province = provice[2];
                        bank_city = provice[3];
                        if (provice[0].equals(provice[1])) {
                            et_provice.setText(provice[0]);
                        } else {
                            et_provice.setText(provice[0] + provice[1]);
                        }
                    }
                    
                    break;
                case 2:
                    et_bank.setText("");
                    if (msg.obj != null && !"".equals(msg.obj.toString())) {
                        // The chosen branch text is both shown and sent as bank_branch on submit.
                        bank_branch = msg.obj.toString();
                        et_bank.setText(bank_branch);
                    }
                    
                    break;
                case R.id.handle_querysupportbank:
                    dmissLoadingDlg();
                    if (msg.obj != null && !"".equals(msg.obj.toString())) {
                        
                        try {
                            // Stays 0 when no bank matches the incoming bankCode, so the popup
                            // marks the first row.
                            int selectIndex = 0;
                            JSONObject object = new JSONObject(msg.obj.toString());
                            if (object.getString("result_no").equals("0000") && !Utils.isEmpty(object.getString("list"))) {
                                JSONArray jarry = new JSONArray(object.getString("list"));
                                if (jarry != null && jarry.length() > 0) {
                                    for (int i = 0; i < jarry.length(); i++) {
                                        JSONObject obj = (JSONObject) jarry.get(i);
                                        BankVO vo = new BankVO();
                                        vo.setBankCode(obj.getString("bank_code"));
                                        vo.setBankName(obj.getString("bank_name"));
                                        chooseBankList.add(vo);
                                        // The bank of the incoming bundle's bankCode is picked,
                                        // as a tap on its row would. Without a match the first
                                        // entry stays selected and nothing is picked. If several
                                        // codes match, the last one wins.
                                        if(obj.getString("bank_code").equals(bankCode))
                                        {
                                        	selectIndex = i;
                                        	onItemClick(i);
                                        }
                                    }
                                    // The popup gets the list only after the loop, together with
                                    // the index of the matched bank.
                                    mSpinerPopWindow.refreshData(chooseBankList, selectIndex);
                                }
                            } else {
                            	
                                MyDirectToast.show(ModifyBindCard.this, 1,
                                        object.getString("result_description"));
                            }
                            
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyDirectToast.show(ModifyBindCard.this, 3, "服务繁忙，请稍后再试");
                        }
                        
                    }
                    // Runs whatever the bank reply held, even on an error or an empty reply, so
                    // the area list always gets requested once the bank query returns.
                    getQueryAreaInfo();
                    break;
                
                case R.id.handle_addcar:// 添加新卡
                    dmissLoadingDlg();
                    if (msg.obj != null && !"".equals(msg.obj.toString())) {
                        
                        try {
                            
                            JSONObject object = new JSONObject(msg.obj.toString());
                            // Success needs result_no "0000". Any other code shows the server's
                            // description and re-enables the submit button.
                            if("0000".equals(object.getString("result_no"))){
                            	channel_no = object.getString("channel_no");
                                retToken = object.getString("retToken");
                                bindId = object.getString("bindId");
                                user_id = object.getString("user_id");
                                // 打开绑定验证页面，输入验证码
                                Intent t = new Intent(ModifyBindCard.this, BindCardValiActivity.class);
                                // The incoming extras were already copied into fields in onCreate,
                                // so replacing bundle here loses nothing this screen still reads.
                                bundle = new Bundle();
                                bundle.putString("bankcode", bankcode);
                                bundle.putString("bankcardno", bankcardno);
                                bundle.putString("bankphone", bankphone);
                                bundle.putString("channel_no", channel_no);
                                bundle.putString("retToken", retToken);
                                bundle.putString("bindId", bindId);
                                bundle.putString("user_id", user_id);
                                bundle.putString("bank_province", bank_province);
                                bundle.putString("bank_city", bank_city);
                                bundle.putString("bank_branch", bank_branch);
                                t.putExtra("bundle", bundle);
                                // The result comes back through onActivityResult with this request
                                // code.
                                startActivityForResult(t, REQUESTCODE_IDCARDCOMFIRED2);	
                            } else {
                            	MyDirectToast.show(ModifyBindCard.this, 1, object.getString("result_description"));		
                                finance_next3.setEnabled(true);
                            }
                            
                        } catch (Exception e) {
                        	// A parse failure or a missing key shows the busy toast, closes the
                        	// loading dialog and re-enables submit, the same as an empty reply
                        	// below.
                        	e.printStackTrace();
                        	MyDirectToast.show(ModifyBindCard.this, 3, "服务繁忙，请稍后再试");		
                        	dmissLoadingDlg();
                        	finance_next3.setEnabled(true);
                        }
                    }else{
                    	MyDirectToast.show(ModifyBindCard.this, 3, "服务繁忙，请稍后再试");	
                    	finance_next3.setEnabled(true);
                    	dmissLoadingDlg();
                    }
                    break;
                
                // Lookup by card number: only a "0000" reply with a non-empty list acts. It
                // cancels the countdown dialog, resets interfaceParam.count and closes the screen
                // with RESULT_OK.
                case R.id.handle_searchbankcar:// 根据卡号查询
                    if (msg.obj != null && !"".equals(msg.obj.toString())) {
                        
                        try {
                            
                            JSONObject object = new JSONObject(msg.obj.toString());
                            if ("0000".equals(object.getString("result_no"))) {
                                JSONArray jarry = new JSONArray(object.getString("list"));
                                if (jarry != null && jarry.length() > 0) {
                                    dialog.cancle();
                                    interfaceParam.count = 0;
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                            
                        } catch (Exception e) {
                            
                        }
                    }
                    break;
            }
        }
    };

	private View mRootView;
    
    /**
     * Read only by onKeyDown to decide whether Back is swallowed.
     */
    boolean isBindOk = false;
    
    private void getQueryAreaInfo() {
        // Passes an empty first argument, "1" and "100"; the reply arrives as
        // handle_queryAreaInfo.
        interfaceParam.getQueryAreaInfo("", "1", "100", mHandler);
        
    }
    
    private void getQueryBranchInfo() {
        // Filters branches by the bank name currently in the field and by the chosen city; the
        // reply arrives as handle_queryBranchInfo.
        interfaceParam.getQueryBranchInfo(et_bank_name.getText().toString(), city, "1", "100", mHandler);
    }
    
}
