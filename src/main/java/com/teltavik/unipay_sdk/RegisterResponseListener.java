/*
 * Handles the server reply to a register request. The stream is parsed into a DataAdapter, and the
 * first row of the "register" table is read. On success the user type is stored on the UniPay, and
 * the login log records the result. Each failure path writes a pay log entry with its own code
 * instead of throwing.
 */
package com.teltavik.unipay_sdk;

import com.teltavik.log.LogUtils;
import com.teltavik.net.AsyncMultimode;
import com.teltavik.wostore.tabledata.DataAdapter;
import com.teltavik.wostore.tabledata.DataUtil;
import com.teltavik.wostore.tabledata.WoRowData;

import java.io.InputStream;

class RegisterResponseListener implements AsyncMultimode.RequestListener {
    final UniPay uniPay;

    RegisterResponseListener(UniPay uniPay) {
        this.uniPay = uniPay;
    }

    @Override
    public void onComplete(InputStream inputStream) {
        // A null stream means nothing was received, so code 28 is logged and parsing is skipped.
        if (inputStream == null) {
            LogUtils.writeLog_pay(UniPay.getContext(this.uniPay), "", "28", "获取数据失败", "true");
            return;
        }
        // A null adapter means the stream could not be parsed, so code 29 is logged.
        DataAdapter data = this.uniPay.getDataFromInputStream(inputStream);
        if (data == null) {
            LogUtils.writeLog_pay(UniPay.getContext(this.uniPay), "", "29", "解析数据失败", "true");
            return;
        }
        try {
            // If the table has no rows, elementAt(0) throws, and the catch below turns that into a
            // code 7 log entry.
            WoRowData woRowData = DataUtil.getTableData(data, "register").rows.elementAt(0);
            int result = DataUtil.getInt(woRowData, "result");
            String desc = DataUtil.getString(woRowData, "desc");
            String phoneNum = DataUtil.getString(woRowData, "phoneNum");
            int userType = DataUtil.getInt(woRowData, "Usertype");
            // usertype changes only when result is 0; on any other result the earlier value stays,
            // though the login log below still records result and desc.
            if (result == 0) {
                this.uniPay.usertype = userType;
            }
            LogUtils.writeLog_login(UniPay.getContext(this.uniPay), "", UniPay.getLoginKey(this.uniPay), result + "", desc);
            // The register result is set to an empty string on every reply that parses, whatever
            // result was.
            UniPay.setRegisterResult(this.uniPay, "");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.writeLog_pay(UniPay.getContext(this.uniPay), "", "7", "请求服务器失败", "false");
        }
    }

    /**
     * A network error is logged with the same code 7 used for a parse exception.
     */
    @Override
    public void onError(Exception exception) {
        LogUtils.writeLog_pay(UniPay.getContext(this.uniPay), "", "7", "请求服务器失败", "false");
    }
}
