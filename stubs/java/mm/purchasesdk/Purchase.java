/*
 * Stand-in for the MM billing SDK (a billing service, not rebuilt). Init finishes at once; every
 * order ends unpaid (code 401, never 102 or 104).
 */
package mm.purchasesdk;

import android.content.Context;

public class Purchase {
    public static final int INIT_OK = 100;
    public static final int BILLING_UNPAID = 401;

    private static Purchase instance;

    public static synchronized Purchase getInstance() {
        if (instance == null) {
            instance = new Purchase();
        }
        return instance;
    }

    public void setAppInfo(String appId, String appKey) {
    }

    public void init(Context context, OnPurchaseListener listener) {
        listener.onInitFinish(INIT_OK);
    }

    public void order(Context context, String payCode, int quantity, String orderId, OnPurchaseListener listener) {
        listener.onBillingFinish(BILLING_UNPAID, null);
    }
}
