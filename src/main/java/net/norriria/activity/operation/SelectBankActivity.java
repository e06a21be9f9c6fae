/*
 * Lists the user's bound bank cards, returns the tapped card to the caller, and unbinds a card
 * after a long press. The card JSON comes from the launching intent's bankJSONStr when present.
 * Otherwise callSearchBankCardFace requests it, and the reply reaches mHandler, which stores it in
 * bankJSONStr. initBankCardList then parses bankJSONStr into bankCardVOList, and showData builds
 * one list row per entry in the same order, so click positions index straight into that list. An
 * unbind reply removes the recorded card and redraws the rows. Coming back to the screen fetches
 * the list again.
 */
package net.norriria.activity.operation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import global.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.ResultConstant;
import net.norriria.utils.StringUtil;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;
import net.norriria.vo.BankVO;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectBankActivity extends BaseActivity {

    private Button btn_return;
    LinearLayout bank_st;
    ListView select_bcard;
    InterfaceParam interfaceParam = new InterfaceParam();
    /**
     * Raw reply text from the search call or the intent. initBankCardList reads it whenever it
     * runs.
     */
    private String bankJSONStr;
    private BankVO delBankCardVO;//点击删除按钮用户要删除的银行卡，解绑后通知列表要把它移除
    private RelativeLayout delete_yc;
    private Button select_bank_delete;
    private TextView bank_select, bank_usem;
    private TextView select_bank_yes;
    /**
     * Account number of the long-pressed card, sent as the card to unbind.
     */
    private String bank_acct_no_lc;
    /**
     * Row order on screen matches this list's order, because showData walks it front to back.
     */
    List<BankVO> bankCardVOList = new ArrayList<BankVO>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_bank_card);
        initView();
        initValue();
        // An intent that carries the list skips the network request, so the screen fills without
        // waiting.
        if (!Utils.isEmpty(getIntent().getStringExtra("bankJSONStr"))) {
            bankJSONStr = getIntent().getStringExtra("bankJSONStr");
            initBankCardList();
        } else {
            callSearchBankCardFace();
        }
    }

    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        bank_select = (TextView) findViewById(R.id.bank_select);
        bank_usem = (TextView) findViewById(R.id.bank_usem);
        bank_st = (LinearLayout) findViewById(R.id.bank_st);
        btn_return = (Button) findViewById(R.id.btn_return);
        select_bcard = (ListView) findViewById(R.id.select_bcard);
        select_bank_yes = (TextView) findViewById(R.id.select_bank_yes);
    }

    public void initValue() {
        tv_title.setText("我的银行卡");
        // 长按按钮
        select_bcard
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        // Only one delete panel is visible at a time. The panel of the previously
                        // long-pressed row is hidden before the new row's panel is shown.
                        if (delete_yc != null) {
                            delete_yc.setVisibility(View.GONE);
                        }
                        delete_yc = (RelativeLayout) view
                                .findViewById(R.id.delete_yc);
                        select_bank_delete = (Button) view
                                .findViewById(R.id.select_bank_delete);
                        delete_yc.setVisibility(View.VISIBLE);

                        // The card is recorded here so the unbind reply knows which entry to
                        // remove. A second long press before the reply arrives replaces it.
                        delBankCardVO = bankCardVOList.get(position);
                        bank_acct_no_lc = delBankCardVO.getBankAcctNo();

                        // Tapping either the panel or its delete button sends the same unbind
                        // request for the recorded card.
                        delete_yc.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                callUnBindBankCard();
                            }
                        });

                        select_bank_delete
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        callUnBindBankCard();
                                    }
                                });
                        // Returning true consumes the long press, so the item click that would
                        // return the card to the caller does not also fire.
                        return true;
                    }

                });

        select_bcard.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The card's fields are copied into the result intent as separate extras.
                // setResult with RESULT_OK then hands them to the activity that started this one
                // for a result.
                BankVO bankCardVO = bankCardVOList.get(position);

                String bankName = bankCardVO.getBankName();
                String bankAcctNo = bankCardVO.getBankAcctNo();
                String bankCode = bankCardVO.getBankCode();
                String bankbindAcctNo = bankCardVO.getBankBindAcctNo();
                // 要绑定银行卡的bindid

                ImageView select_bank_yes = (ImageView) view
                        .findViewById(R.id.select_bank_yes);
                select_bank_yes.setVisibility(View.VISIBLE);

                Intent intent = new Intent();
                intent.putExtra("bankName", bankName);
                intent.putExtra("bankAcctNo", bankAcctNo);
                intent.putExtra("bankbindAcctNo", bankbindAcctNo);

                intent.putExtra("bankCode", bankCode);
                intent.putExtra("bankProvince", bankCardVO.getBankProvince());
                intent.putExtra("bankCity", bankCardVO.getBankCity());
                intent.putExtra("bankBranch", bankCardVO.getBankBranch());
                intent.putExtra("bankPhone", bankCardVO.getBankPhone());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // 银行绑定点击事件
        bank_st.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After binding a card there, onRestart fetches the list again, so the new card
                // appears when the user comes back.
                startActivity(new Intent(SelectBankActivity.this,
                        IdCardComfired2.class));
            }

        });

        btn_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initBankCardList();
    }

    private void initBankCardList() {

        try {
            // A reply whose result_no is not "0000" leaves the current list and rows unchanged.
            if (!"".equals(bankJSONStr)) {
                JSONObject jarry = new JSONObject(bankJSONStr);// 所有银行卡

                if ("0000".equals(jarry.getString("result_no"))) {

                    JSONArray arry = new JSONArray(jarry.getString("list"));// 所有的银行卡

                    // The list is replaced before parsing. An empty array clears the rows on
                    // screen before returning.
                    bankCardVOList = new ArrayList<BankVO>();

                    // An empty array still calls showData, so rows left from an earlier list are
                    // cleared.
                    if (arry == null || arry.length() <= 0) {// 无数据啊
                        showData();
                        return;
                    }

                    // Each element is itself JSON text and is parsed on its own. A missing key
                    // throws and ends the parse in the silent catch below, keeping the cards added
                    // so far.
                    for (int i = 0; i < arry.length(); i++) {
                        BankVO bankCardVO = new BankVO();
                        JSONObject objectT = new JSONObject(arry.getString(i));
                        bankCardVO.setBankName(objectT.getString("bankName"));
                        bankCardVO.setBankCode(objectT.getString("bankCode"));
                        bankCardVO.setBankAcctNo(objectT
                                .getString("bankAcctNo"));
                        bankCardVO.setBankBindAcctNo(objectT
                                .getString("bankbindAcctNo"));

                        bankCardVO.setBankProvince(objectT
                                .getString("bankProvince"));
                        bankCardVO.setBankCity(objectT.getString("bankCity"));
                        bankCardVO.setBankBranch(objectT
                                .getString("bankBranch"));
                        bankCardVO.setBankPhone(objectT.getString("bankPhone"));

                        bankCardVOList.add(bankCardVO);

                        showData();// 显示界面
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    private void showData() {

        List<Map<String, Object>> bankCardList = new ArrayList<Map<String, Object>>();
        for (BankVO bdvo : bankCardVOList) {
            Map<String, Object> signMap = new HashMap<String, Object>();
            signMap.put("bank_select", bdvo.getBankName());
            // Numbers of 19 or more characters are formatted with the arguments 4 and 11, shorter
            // ones with 4 and 8. A 16-digit number takes the 4, 8 branch.
            if (bdvo.getBankAcctNo().length() >= 19) {
                signMap.put(
                        "bank_usem", StringUtil.formatStrAddEncry(
                                bdvo.getBankAcctNo(), 4, 11));
            } else {
                signMap.put(
                        "bank_usem", StringUtil.formatStrAddEncry(
                                bdvo.getBankAcctNo(), 4, 8));
            }
            bankCardList.add(signMap);
        }

        // A new adapter is set on every call, so each call redraws the whole list from
        // bankCardVOList.
        SimpleAdapter signAdater = new SimpleAdapter(this, bankCardList,
                R.layout.bank_classify, new String[]{"bank_select",
                "bank_usem", "select_bank_yes"}, new int[]{
                R.id.bank_select, R.id.bank_usem, R.id.select_bank_yes});
        select_bcard.setAdapter(signAdater);
    }

    private void callUnBindBankCard() {
        // The loading dialog stays up until the handle_unbindbankcard reply arrives and the
        // handler dismisses it.
        showLoadingDlg(ResultConstant.LOADING);
        interfaceParam.callUnBindBankCard(Session.directbankBankId,
                Session.loginDirectCustNo, bank_acct_no_lc, mHandler);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (delete_yc != null && !delete_yc.equals("")
                && !"null".equals(delete_yc)) {
            delete_yc.setVisibility(View.GONE);
        }
        // Returning false leaves the touch unconsumed. The only effect is hiding an open delete
        // panel when the user taps outside the list rows.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The list is requested again every time the activity comes back to the foreground, which
        // picks up cards bound or removed on other screens.
        callSearchBankCardFace();
    }

    private void callSearchBankCardFace() {
        // The reply arrives as a handle_searchbankcar message. The search path does not show a
        // loading dialog, so none is dismissed there.
        interfaceParam.callSearchBankCardFace(Session.directbankBankId,
                Session.loginMobile, Session.loginDirectCustNo, "0",
                Session.custCertNo, Session.loginDirectToken, 1, 10, mHandler);
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case R.id.handle_searchbankcar:
                    // A null or empty reply keeps the previous bankJSONStr and the rows already on
                    // screen.
                    if (msg.obj != null && !"".equals(msg.obj.toString())) {
                        bankJSONStr = msg.obj.toString();
                        initBankCardList();
                    }
                    break;
                case R.id.handle_unbindbankcard:
                    dmissLoadingDlg();
                    if (msg.obj != null && !"".equals(msg.obj.toString())) {
                        try {
                            JSONObject jsonObj = new JSONObject(msg.obj
                                    .toString());
                            // On success the card is removed locally instead of fetching the list
                            // again. Any other result_no shows the server's result_description,
                            // and the list stays as it was.
                            if ("0000".equals(jsonObj.getString("result_no"))) {
                                MyDirectToast.show(SelectBankActivity.this,
                                        2, "解除银行卡成功");

                                // 让长按出来的界面消失
                                delete_yc.setVisibility(View.GONE);

                                // 删除该成功解绑的银行卡
                                bankCardVOList.remove(delBankCardVO);

                                // 重新给ListView赋值
                                showData();
                            } else {
                                MyDirectToast.show(SelectBankActivity.this,
                                        1, jsonObj
                                                .getString("result_description"));
                            }
                        } catch (Exception e) {

                        }
                    }
                    break;
            }
        }
    };
}
