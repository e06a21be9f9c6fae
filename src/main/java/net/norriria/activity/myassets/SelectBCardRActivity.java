/*
 * Shows a list of bank cards parsed from a JSON string passed in the launching intent, and returns
 * the tapped card's details to the caller as an activity result. onCreate reads the extra, binds
 * views, sets the title and back button, wires the list click, and last parses the JSON into
 * chooseBankList. The adapter and the click listener both read that one list by position, so a row
 * index always points at the card drawn in that row. A tap returns RESULT_OK with the card's
 * fields and finishes; the return button finishes without setting a result.
 */
package net.norriria.activity.myassets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.vo.BankVO;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectBCardRActivity extends BaseActivity {
    
    private TextView bank_select;
    private TextView bank_usem;
    /**
     * Hidden in initView and never shown again here.
     */
    LinearLayout bank_st;
    ListView select_bcard;
    
    private Button btn_return;
    /**
     * Raw JSON from the "bankJSONStr" extra; initUI checks it for null and empty before parsing.
     */
    private String bankJSONStr = "";
    /**
     * Backing list shared by BankAdapter and the item click listener, filled once in initUI in the
     * order of the JSON array.
     */
    private List<BankVO> chooseBankList = new ArrayList<BankVO>();
    
    private ImageView select_bank_yes;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_bank_card);
        bankJSONStr = getIntent().getStringExtra("bankJSONStr");
        // initView must run first, because initValue and initListenter use the views it assigns;
        // initUI fills the list last.
        initView();
        initValue();
        initListenter();
        initUI();
    }
    
    public void initView() {
        // tv_title is not declared in this class, so it is a field inherited from BaseActivity.
        tv_title = (TextView) findViewById(R.id.tv_title);
        bank_select = (TextView) findViewById(R.id.bank_select);
        bank_usem = (TextView) findViewById(R.id.bank_usem);
        bank_st = (LinearLayout) findViewById(R.id.bank_st);
        bank_st.setVisibility(View.GONE);
        btn_return = (Button) findViewById(R.id.btn_return);
        select_bcard = (ListView) findViewById(R.id.select_bcard);
    }
    
    public void initListenter() {
        select_bcard.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                ((ImageView) view.findViewById(R.id.select_bank_yes)).setVisibility(View.VISIBLE);
                // Position indexes chooseBankList directly, which matches the row because getView
                // reads the same list at the same index.
                BankVO bvo = chooseBankList.get(position);
                String bankName = bvo.getBankName();
                String bankAcctNo = bvo.getBankAcctNo();
                String bankCode = bvo.getBankCode();
                String bankbindAcctNo = bvo.getBankBindAcctNo();
                String minRedeenAmt = bvo.getMinRedeenAmt();
                Intent intent = new Intent();
                intent.putExtra("bankName", bankName);
                intent.putExtra("bankAcctNo", bankAcctNo);
                intent.putExtra("bankbindAcctNo", bankbindAcctNo);
                intent.putExtra("bankCode", bankCode);
                intent.putExtra("minRedeenAmt", minRedeenAmt);
                // The caller reads these five extras by key from the result intent.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
    
    public void initValue() {
        tv_title.setText("选择银行卡");
        btn_return.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    private void initUI(){
        
        // On null or empty input nothing is parsed, so no adapter is set and the list stays blank
        // with no toast.
        if (bankJSONStr != null && !"".equals(bankJSONStr)) {
            try {
                JSONObject jsonObject = new JSONObject(bankJSONStr);
                String result_no = jsonObject.getString("result_no");
                // Only result code "0000" fills the list; any other code leaves the list blank
                // without a message.
                if ("0000".equals(result_no)) {
                    
                    JSONArray jarry = new JSONArray(jsonObject.getString("list"));
                    // An empty array sets no adapter, so the list shows no rows.
                    if (jarry != null && jarry.length() > 0) {
                        for (int i = 0; i < jarry.length(); i++) {
                            JSONObject jsonVO = new JSONObject(jarry.getString(i));
                            // Every field is read with getString, which throws on a missing key;
                            // that aborts the loop before the adapter is set, so cards already
                            // added are not shown and the failure toast appears.
                            String bankacctno = jsonVO.getString("bank_acct_no");
                            String bankcode = jsonVO.getString("bank_code");
                            String minredeenamt = jsonVO.getString("min_redeen_amt");
                            String bankbindacctno = jsonVO.getString("bankbind_acct_no");
                            
                            BankVO vo = new BankVO();
                            
                            vo.setBankCode(bankcode);
                            vo.setBankName(jsonVO.getString("bank_name"));
                            vo.setBankAcctNo(bankacctno);
                            vo.setBankBindAcctNo(bankbindacctno);
                            vo.setMinRedeenAmt(minredeenamt);
                            
                            chooseBankList.add(vo);
                        }
                        BankAdapter bankAdapter = new BankAdapter(SelectBCardRActivity.this);
                        select_bcard.setAdapter(bankAdapter);
                    }

                }
            } catch (Exception e) {
                // Any exception from parsing, including a missing key, ends here.
                Toast.makeText(SelectBCardRActivity.this, "银行卡信息读取失败", Toast.LENGTH_SHORT).show();
            }
        }

    }
    
    public class BankAdapter extends BaseAdapter{

        private LayoutInflater mInflater;// 装载器

        public BankAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return chooseBankList.size();
        }

        @Override
        public BankVO getItem(int position) {
            return chooseBankList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0; the click listener works from position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            ViewHolder holder;
            // Inflates a row only when no recycled view is given, and caches its two text views in
            // a ViewHolder tag for reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.bank_classify, null);
                holder.bank_select = (TextView)convertView.findViewById(R.id.bank_select);
                holder.bank_usem = (TextView)convertView.findViewById(R.id.bank_usem);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            BankVO bvo = chooseBankList.get(position);
            String bankAcctNoStr = bvo.getBankAcctNo();
            
            // Label is the bank name plus the last four characters of the account number, e.g.
            // account "12345678" gives "（尾号5678）".
            holder.bank_select.setText(bvo.getBankName()+"（尾号"+bankAcctNoStr.substring(bankAcctNoStr.length()-4, bankAcctNoStr.length())+"）");
            // The minimum redemption amount is shown as received, with "元" appended and no number
            // formatting.
            holder.bank_usem.setText("最低赎回金额："+bvo.getMinRedeenAmt()+"元");
            
            return convertView;
        }

    }
    
    /**
     * Holds the two text views of one row so getView skips findViewById on recycled rows.
     */
    public final class ViewHolder {
        public TextView bank_select;
        public TextView bank_usem;
    }
    
}
