/*
 * Lists the current customer's loan applications and opens a follow-up screen for a tapped entry.
 * onCreateView inflates the layout; initView finds the ListView and sends the query with the
 * session customer number, and initValue attaches the click listener. The reply arrives on
 * handlerMy, which parses returnList into LoanApplyVO objects, stores them in loanApplyVOList and
 * binds them through LoanProgressAdapter. The click listener indexes that same loanApplyVOList by
 * row position, so it relies on the list the handler built. Unlike the other fragments here it
 * extends the plain support Fragment and shows no loading dialog.
 */
package net.norriria.activity.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import global.Session;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.activity.loan.OrderSuccessActivity;
import net.norriria.activity.loan.PreliminaryActivity;
import net.norriria.adapter.mine.LoanProgressAdapter;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.vo.LoanApplyVO;

import org.json.JSONArray;
import org.json.JSONObject;

public class BorrowProgressFragment extends Fragment{

	
	private View myView = null;
	private ListView listView;
	private LoanProgressAdapter  adapter;
	private InterfaceParam interfaceParam = new InterfaceParam();
	/**
	 * Written by the handler on each successful reply and read by the click listener; it is null
	 * until the first successful reply.
	 */
	private List<LoanApplyVO> loanApplyVOList = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.debt_detail, container,false);
		
		initView();
		initValue();
		
		return myView;
	}
	
	private void initView()
	{
		listView = (ListView) myView.findViewById(R.id.listView);
		callQueryLoanApply();
	}
	
	private void initValue(){

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// The position comes from the ListView whose adapter was built from this list, so
				// the index picks the entry shown in that row.
				LoanApplyVO loanApplyVO = loanApplyVOList.get(position);
				// Only review types "2" and "4" open a screen, and taps on any other type do
				// nothing. Type "2" starts PreliminaryActivity with the fields packed in a Bundle
				// under the extra key "bundle".
				if("2".equals(loanApplyVO.getReviewType())){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("id", loanApplyVO.getId());
					bundle.putString("productId", loanApplyVO.getProductId());
					bundle.putString("productName", loanApplyVO.getProductName());
					bundle.putString("reviewType", loanApplyVO.getReviewType());
					bundle.putString("pretrailLoanAmount", loanApplyVO.getPretrailLoanAmount());
					bundle.putString("loanType", loanApplyVO.getLoanType());
					bundle.putString("affiliateBank", loanApplyVO.getAffiliateBank());
					//表示立即购买
					if("2".equals(loanApplyVO.getLoanType())){
				    // For loan type "2" the package, signal code, enterprise, address, payment and
				    // bz fields are added. For other loan types only the seven base keys above are
				    // sent.
				    bundle.putString("packageId", loanApplyVO.getPackageId());
				    bundle.putString("signalCode", loanApplyVO.getSignalCode());
				    bundle.putString("loanAmount", loanApplyVO.getFirstPayAmount());
				    bundle.putString("accessEntId", loanApplyVO.getAccessEntId());
				    bundle.putString("loanTerm", loanApplyVO.getLoanTerm());
				    bundle.putString("stuAddress", loanApplyVO.getStuAddress());
				    bundle.putString("firstPayAmount", loanApplyVO.getFirstPayAmount());
                    bundle.putString("pretrailLoanAmount", loanApplyVO.getPretrailLoanAmount());
                    bundle.putString("bz3", loanApplyVO.getBz3());
                    bundle.putString("loanTerm", loanApplyVO.getLoanTerm());
                    bundle.putString("bz1", loanApplyVO.getBz1());
                    bundle.putString("bz2", loanApplyVO.getBz2());
					}
					
				    intent.setClass(getActivity(), PreliminaryActivity.class);
				    intent.putExtra("bundle", bundle);
					startActivity(intent);
				}else if("4".equals(loanApplyVO.getReviewType())){
					// Type "4" puts the final review time and branch directly on the intent under
					// the keys tv_time and banck_sname, not inside a nested Bundle.
					Intent intent = new Intent();
					intent.setClass(getActivity(), OrderSuccessActivity.class);
					intent.putExtra("tv_time", loanApplyVO.getFinalReviewTime());
					intent.putExtra("banck_sname", loanApplyVO.getFinalReviewBranch());
					intent.putExtra("reviewType", loanApplyVO.getReviewType());
					startActivity(intent);
				}
			}
		});
	
	}
	
	Handler handlerMy = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Bound to the looper of the thread that constructs the fragment, so the setAdapter
			// call below runs there. An empty reply, or a result_no other than "0000", leaves the
			// current list and adapter unchanged.
			switch (msg.what) {
			case R.id.handle_queryloanapply:
				if(!msg.obj.toString().equals(""))
				{
					try 
					{
						JSONObject returnObjectMap = new JSONObject(msg.obj.toString());
						if(returnObjectMap.getString("result_no").equals("0000"))
						{
							// The value is cast directly, so a returnList that is not a JSONArray
							// throws ClassCastException, which the catch on Exception below
							// absorbs.
							JSONArray jsonArray = (JSONArray) returnObjectMap.get("returnList");
							   // Replaced before parsing starts, so a reply that fails partway
							   // leaves loanApplyVOList holding only the rows read before the
							   // failure.
							   loanApplyVOList = new ArrayList<LoanApplyVO>() ;
							for (int i = 0; i < jsonArray.length(); i++) 
							{
								// Every key is read with getString, so a missing key throws, and
								// both the remaining rows and the setAdapter call are skipped.
								JSONObject jarryToJob = new JSONObject(jsonArray.getString(i));
								LoanApplyVO lad = new LoanApplyVO();
								lad.setId(jarryToJob.getString("id"));
								lad.setProductId(jarryToJob.getString("productId"));
								lad.setProductName(jarryToJob.getString("productName"));
								lad.setAffiliateBank(jarryToJob.getString("affiliateBank"));
								lad.setLoanAmount(jarryToJob.getString("loanAmount"));
								lad.setLoanTerm(jarryToJob.getString("loanTerm"));
								lad.setLoanType(jarryToJob.getString("loanType"));//  "loanType":  1意向，2立即购买
								lad.setCustNo(jarryToJob.getString("custNo"));
								lad.setCustName(jarryToJob.getString("custName"));
								lad.setIdNo(jarryToJob.getString("idNo"));
								lad.setIdPosiPic(jarryToJob.getString("idPosiPic"));
								lad.setIdBackPic(jarryToJob.getString("idBackPic"));
								lad.setMobile(jarryToJob.getString("mobile"));
								lad.setApplyDataType(jarryToJob.getString("applyDataType"));
								lad.setPretrailLoanAmount(jarryToJob.getString("pretrailLoanAmount"));
								lad.setFinalReviewBranch(jarryToJob.getString("finalReviewBranch"));
								lad.setFinalReviewTime(jarryToJob.getString("finalReviewTime"));
								lad.setReviewType(jarryToJob.getString("reviewType"));//1:初评, 2:预评, 3: 复评,4 终审 
								lad.setReviewOpinion(jarryToJob.getString("reviewOpinion"));
								lad.setCreateStaff(jarryToJob.getString("createStaff"));
								lad.setReviewStaff(jarryToJob.getString("reviewStaff"));
								lad.setValidDeadline(jarryToJob.getString("validDeadline"));
								lad.setCreateTime(jarryToJob.getString("createTime"));
								lad.setReviewTime(jarryToJob.getString("reviewTime"));
								lad.setEmergencyContact(jarryToJob.getString("emergencyContact"));
								lad.setEmergencyContactPhone(jarryToJob.getString("emergencyContactPhone"));
								lad.setStuIdcardPhotoCover(jarryToJob.getString("stuIdcardPhotoCover"));
								lad.setStuIdcardPhotoInner(jarryToJob.getString("stuIdcardPhotoInner"));
								lad.setStuCardPhoto(jarryToJob.getString("stuCardPhoto"));
								lad.setStuAddress(jarryToJob.getString("stuAddress"));
								lad.setPackageId(jarryToJob.getString("packageId"));
								lad.setSignalCode(jarryToJob.getString("signalCode"));
								lad.setAccessEntId(jarryToJob.getString("accessEntId"));
								lad.setFirstPayAmount(jarryToJob.getString("firstPayAmount"));
								lad.setBz1(jarryToJob.getString("bz1"));
								lad.setBz2(jarryToJob.getString("bz2"));
								lad.setBz3(jarryToJob.getString("bz3"));
								loanApplyVOList.add(lad);
							}
							 // Set even when returnList is empty, which clears any rows shown
							 // before.
							 adapter = new LoanProgressAdapter(getActivity(),loanApplyVOList);// 自定义适配器
							listView.setAdapter(adapter);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Sends the query for Session.custNo with handlerMy as the callback; handlerMy acts only on
	 * messages tagged R.id.handle_queryloanapply.
	 */
	public void callQueryLoanApply()
	{
		
		interfaceParam.callQueryLoanApply(
				Session.custNo,
				handlerMy);
	}

}
