/*
 * Ends the payment flow from the success page. It copies order fields from the page's resultData
 * JSON into a new PayResult, stamps it with the TRANS_SUCC code and message, passes it to the
 * page's returnPayResult and then calls ActivityCollector.finishAll.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.view.View;

import com.zenbevio.secure.customize.tc58.domain.ErrorCode;
import com.zenbevio.secure.customize.tc58.domain.PayResult;
import com.zenbevio.secure.customize.tc58.util.ActivityCollector;
import com.zenbevio.secure.customize.tc58.util.JsonUtil;

class PaySuccessDoneClickListener implements View.OnClickListener
{
    final LLPaySuccess successPage;
    
    PaySuccessDoneClickListener(LLPaySuccess successPage)
    {
        this.successPage = successPage;
    }
    
    @Override
    public void onClick(View paramView)
    {
        // Each field is read with JsonUtil.getString from a fresh JsonUtil.parse of resultData, so
        // what a missing key or unparsable text yields depends wholly on JsonUtil.
        PayResult localPayResult = new PayResult();
        localPayResult
            .setDt_order(JsonUtil.getString(JsonUtil
                .parse(this.successPage.resultData), "dt_order"));
        localPayResult
            .setInfo_order(JsonUtil.getString(JsonUtil
                .parse(this.successPage.resultData), "info_order"));
        localPayResult
            .setMoney_order(JsonUtil.getString(JsonUtil
                .parse(this.successPage.resultData), "money_order"));
        localPayResult
            .setNo_order(JsonUtil.getString(JsonUtil
                .parse(this.successPage.resultData), "no_order"));
        localPayResult
            .setOid_partner(JsonUtil.getString(JsonUtil
                .parse(this.successPage.resultData), "oid_partner"));
        localPayResult
            .setResult_pay(JsonUtil.getString(JsonUtil
                .parse(this.successPage.resultData), "result_pay"));
        localPayResult.setSettle_date(JsonUtil.getString(
            JsonUtil.parse(this.successPage.resultData), "settle_date"));
        // Two keys differ from their setters: the JSON keys partner_sign and partner_sign_type
        // fill sign and sign_type, while the other keys match their setter names.
        localPayResult.setSign(JsonUtil.getString(
            JsonUtil.parse(this.successPage.resultData), "partner_sign"));
        localPayResult.setSign_type(JsonUtil.getString(
            JsonUtil.parse(this.successPage.resultData), "partner_sign_type"));
        localPayResult.setInfo_order(JsonUtil.getString(
            JsonUtil.parse(this.successPage.resultData), "info_order"));
        // oid_paybill is the last field copied before the result code is set.
        localPayResult.setOid_paybill(JsonUtil.getString(
            JsonUtil.parse(this.successPage.resultData), "oid_paybill"));
        // Success is set regardless of result_pay; returnPayResult runs before
        // ActivityCollector.finishAll.
        localPayResult.setRet_code(ErrorCode.TRANS_SUCC.getRetCode());
        // The message comes from the same ErrorCode entry as the code, so the pair always agrees.
        localPayResult.setRet_msg(ErrorCode.TRANS_SUCC.getRetMsg());
        this.successPage.returnPayResult(localPayResult);
        ActivityCollector.finishAll();
    }
}
