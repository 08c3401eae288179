/*
 * Stand-in for a payment SDK's screen (a billing service, not rebuilt): it finishes at once, unpaid.
 */
package com.zentero.insdk;

import android.app.Activity;
import android.os.Bundle;

public class ContainerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
