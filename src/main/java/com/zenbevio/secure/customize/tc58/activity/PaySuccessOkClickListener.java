/*
 * Closes the payment flow from the success page's OK control. It builds a PayResult from fields of
 * the page's resultData JSON, marks it with the TRANS_SUCC code and message, gives it to
 * returnPayResult and then calls ActivityCollector.finishAll.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.view.View;

import com.zenbevio.secure.customize.tc58.domain.ErrorCode;
import com.zenbevio.secure.customize.tc58.domain.PayResult;
import com.zenbevio.secure.customize.tc58.util.ActivityCollector;
import com.zenbevio.secure.customize.tc58.util.JsonUtil;

class PaySuccessOkClickListener implements View.OnClickListener
{
    final LLPaySuccess successPage;
    
    PaySuccessOkClickListener(LLPaySuccess successPage)
    {
        this.successPage = successPage;
    }
    
    @Override
    public void onClick(View paramView)
    {
        // The result starts empty; each field below is filled by key through JsonUtil.getString on
        // a fresh parse of resultData, so a missing key yields whatever JsonUtil returns.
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
        // The JSON keys partner_sign and partner_sign_type map to sign and sign_type; the other
        // keys share their setter names.
        localPayResult.setSign(JsonUtil.getString(
            JsonUtil.parse(this.successPage.resultData), "partner_sign"));
        localPayResult.setSign_type(JsonUtil.getString(
            JsonUtil.parse(this.successPage.resultData), "partner_sign_type"));
        localPayResult.setInfo_order(JsonUtil.getString(
            JsonUtil.parse(this.successPage.resultData), "info_order"));
        localPayResult.setOid_paybill(JsonUtil.getString(
            JsonUtil.parse(this.successPage.resultData), "oid_paybill"));
        // The success code and message are set without looking at result_pay.
        localPayResult.setRet_code(ErrorCode.TRANS_SUCC.getRetCode());
        localPayResult.setRet_msg(ErrorCode.TRANS_SUCC.getRetMsg());
        // returnPayResult runs before finishAll, while the page is still open.
        this.successPage.returnPayResult(localPayResult);
        ActivityCollector.finishAll();
    }
}
