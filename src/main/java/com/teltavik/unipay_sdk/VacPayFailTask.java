/*
 * Reports an online VAC payment failure on whatever thread runs it. It logs the pay result's
 * status and MENO, then looks up the error-message row whose key column equals that status. It
 * shows a VacPayFailDialog built from that row, with a PayFailCallback for the same UniPay.
 */
package com.teltavik.unipay_sdk;

import com.teltavik.dialog.VacPayFailDialog;
import com.teltavik.errormsg.ErrorMsgBean;
import com.teltavik.log.LogUtils;

class VacPayFailTask implements Runnable {
    final UniPayHolder holder;

    VacPayFailTask(UniPayHolder uniPayHolder) {
        this.holder = uniPayHolder;
    }

    @Override
    public void run() {
        LogUtils.writeLog_pay(UniPay.getContext(this.holder.uniPay), "", "3", "在线VAC支付失败," + "result:" + UniPay.getPayResult(this.holder.uniPay).getStatus() + ":" + UniPay.getPayResult(this.holder.uniPay).getMENO(), "true");
        // Reads the four named columns for the row matching the key = ? clause, with the payment
        // status, as a string, as its bound argument.
        ErrorMsgBean errorMsg = UniPay.getErrorMsgDb(this.holder.uniPay).QueryDB(new String[]{UniPay.getErrorMsgDb(this.holder.uniPay).COLUMN_ADV, UniPay.getErrorMsgDb(this.holder.uniPay).COLUMN_KEY, UniPay.getErrorMsgDb(this.holder.uniPay).COLUMN_MSG, UniPay.getErrorMsgDb(this.holder.uniPay).COLUMN_NOTICE}, UniPay.getErrorMsgDb(this.holder.uniPay).COLUMN_KEY + " = ?", new String[]{"" + Integer.valueOf(UniPay.getPayResult(this.holder.uniPay).getStatus())});
        VacPayFailDialog vacPayFailDialog = new VacPayFailDialog(UniPay.getContext(this.holder.uniPay), errorMsg, new PayFailCallback(this.holder.uniPay));
        vacPayFailDialog.show();
    }
}
