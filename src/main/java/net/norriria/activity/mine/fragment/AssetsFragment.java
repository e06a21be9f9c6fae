/*
 * Shows the current customer's asset holdings in a list. onCreateView inflates the layout, finds
 * the ListView and starts a request through InterfaceParam with the session customer number while
 * a loading dialog shows. The reply arrives as a message on mhandler, which closes the dialog,
 * keeps the raw JSON text in resultstr and calls initUI. initUI turns that text into TxnInfoVO
 * objects and binds them through MyAssetsAdapter. A non-success result or a parse error leaves the
 * list without an adapter.
 */
package net.norriria.activity.mine.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import global.Session;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.adapter.mine.MyAssetsAdapter;
import net.norriria.base.BaseFragment;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.ResultConstant;
import net.norriria.vo.TxnInfoVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * function ：我的资产
 */
public class AssetsFragment extends BaseFragment {

	private ListView listView;
	
	InterfaceParam interfaceParam = new InterfaceParam();
	private View myView = null;
	private List<TxnInfoVO> txnInfolist = null;
	private String resultstr ="";
	private MyAssetsAdapter adapter;
	
	  /**
	   * Built with the no-argument constructor, so it is bound to the looper of the thread that
	   * constructs the fragment, and handleMessage runs there; this is what lets initUI set the
	   * ListView adapter. Only R.id.handle_searchcustAssut is acted on.
	   */
	  Handler mhandler = new Handler(){
	        @Override
			public void handleMessage(Message msg) {    
	            switch (msg.what) { 
	            case R.id.handle_searchcustAssut:
	            	// Dismissed before the empty check, so an empty reply still ends the loading
	            	// dialog.
	            	dmissLoadingDlg();
	            	if(!msg.obj.toString().equals(""))
	            	{
	            		resultstr = msg.obj.toString();
	            		initUI();
	            	}
	            	break;
				}
	         }
	    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.trading_record, container,false);
		initView();
		
		// Must come after initView, because the reply path ends in listView.setAdapter.
		callSearchCustAssutFace();
		
		return myView;
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		listView = (ListView) myView.findViewById(R.id.listView);
	}
	
	private void callSearchCustAssutFace()
	{
		showLoadingDlg(ResultConstant.LOADING);
		interfaceParam.callSearchCustAssutFace(Session.custNo, "1", "100", mhandler);
	}
	
private void initUI()
{
	if(resultstr.equals(""))
	{
		return;
	}
	try {
		JSONObject jobjTemp2 = new JSONObject(resultstr);			
		// Any result_no other than "0000" returns here without touching the list, so an earlier
		// adapter stays in place.
		if(!jobjTemp2.getString("result_no").equals("0000"))
		{
			return;
		}
			    		// Rows are read only when count is above zero; the list value is read as
			    		// text and parsed again as a JSONArray.
			    		if( jobjTemp2.getInt("count")>0)
		    		{
		    			JSONArray jarry = new JSONArray(jobjTemp2.getString("list"));
		    			txnInfolist = new ArrayList<TxnInfoVO>();
		    			for (int i = 0; i < jarry.length(); i++) {
		    				JSONObject jarryToJob = new JSONObject(jarry.getString(i));
		    				TxnInfoVO txnInfo = new TxnInfoVO();
		    				// Each getString throws JSONException on a missing key, which ends the
		    				// loop in the catch below, so one incomplete row discards every row;
		    				// acct_bal goes into txnAmt and product_subtype into product_kindtype.
		    				txnInfo.setProduct_id(jarryToJob.getString("product_id"));
		    				txnInfo.setProduct_name(jarryToJob.getString("product_name"));
		    				txnInfo.setTxnAmt(jarryToJob.getString("acct_bal"));
		    				txnInfo.setProduct_type(jarryToJob.getString("product_type"));
		    				txnInfo.setProduct_kindtype(jarryToJob.getString("product_subtype"));
		    				txnInfo.setUn_confirm_amt(jarryToJob.getString("un_confirm_amt"));
		    				txnInfo.setAffiliateBank(jarryToJob.getString("affiliate_bank"));
		    				txnInfo.setAffiliateBankId(jarryToJob.getString("affiliate_bank_id"));
		    				txnInfo.setProduct_id_mybank(jarryToJob.getString("product_id_mybank"));
		    				txnInfo.setUnprofit(jarryToJob.getString("unprofit"));
		    				txnInfolist.add(txnInfo);
						}
		    			
		    			// If count is positive but the array is empty, no adapter is set.
		    			if(txnInfolist != null && txnInfolist.size()>0)
		    			{
		    				 adapter = new MyAssetsAdapter(getActivity(),txnInfolist);// 自定义适配器
		    				listView.setAdapter(adapter);
		    			}
		    		}
			} catch (JSONException e) {
				e.printStackTrace();
			}

}




}
