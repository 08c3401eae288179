/*
 * Reports an online VAC payment failure. It logs the pay result's status and MENO, then looks up
 * the error-message row keyed by that status. It shows a VacPayFailDialog from that row, with a
 * PayFailCallback for the same UniPay.
 */
package com.teltavik.unipay_sdk;

import com.teltavik.dialog.VacPayFailDialog;
import com.teltavik.errormsg.ErrorMsgBean;
import com.teltavik.log.LogUtils;

class VacPayFailTaskAlt implements Runnable {
    final UniPayHolder holder;

    VacPayFailTaskAlt(UniPayHolder uniPayHolder) {
        this.holder = uniPayHolder;
    }

    @Override
    public void run() {
        LogUtils.writeLog_pay(UniPay.getContext(this.holder.uniPay), "", "3", "在线VAC支付失败，" + "result:" + UniPay.getPayResult(this.holder.uniPay).getStatus() + ":" + UniPay.getPayResult(this.holder.uniPay).getMENO(), "true");
        // The status is turned into a string and bound to the key = ? clause; the four named
        // columns of the matching row feed the dialog.
        ErrorMsgBean errorMsg = UniPay.getErrorMsgDb(this.holder.uniPay).QueryDB(new String[]{UniPay.getErrorMsgDb(this.holder.uniPay).COLUMN_ADV, UniPay.getErrorMsgDb(this.holder.uniPay).COLUMN_KEY, UniPay.getErrorMsgDb(this.holder.uniPay).COLUMN_MSG, UniPay.getErrorMsgDb(this.holder.uniPay).COLUMN_NOTICE}, UniPay.getErrorMsgDb(this.holder.uniPay).COLUMN_KEY + " = ?", new String[]{"" + Integer.valueOf(UniPay.getPayResult(this.holder.uniPay).getStatus())});
        VacPayFailDialog vacPayFailDialog = new VacPayFailDialog(UniPay.getContext(this.holder.uniPay), errorMsg, new PayFailCallback(this.holder.uniPay));
        vacPayFailDialog.show();
    }
}
