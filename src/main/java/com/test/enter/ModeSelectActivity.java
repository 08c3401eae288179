/*
 * Runs the mode-selection screen. It scales its views to a 1280x720 reference and wires two mode
 * buttons to listener objects, which call back into GameStart or GoWorldSelectPage. On creation it
 * either jumps straight into the game or starts a GamePlus login, depending on whether the private
 * file dtool.txt exists and whether the launching intent reported a login error. Before that login
 * it fills the EnterDef credentials from the device line number when none are stored.
 */
package com.test.enter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.example.unipay_sdk.R;
import com.nornetia.gameplus.GamePlus;
import com.test.RooneyJActivity;

public class ModeSelectActivity extends Activity {
    ImageButton firstButton;
    ImageButton secondButton;

    /**
     * Unlike LoginActivity's GameStart, this version runs no input check and does not reset
     * EnterDef.LastScene.
     */
    public void GameStart()
    {
        startActivity(new Intent(this, RooneyJActivity.class));
        this.finish();
    }

    public void GoWorldSelectPage()
    {
        startActivity(new Intent(this, WorldSelectActivity.class));
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.logDebug("ModeSelectActivity onCreate");

        setContentView(R.layout.upomp_lthj_bankcard_itemexpad);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);

        float scaleWidth = dm.widthPixels / 1280.0f;
        float scaleHeight = dm.heightPixels / 720.0f;
        // Takes the smaller ratio so scaled views fit both axes; a 1280x800 screen gives ratios
        // 1.0 and 1.111 and uses 1.0.
        float scaleBase = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;

        DebugLog.logDebug("Screen widthPixels = " + dm.widthPixels + " heightPixels = " + dm.heightPixels + " scaleBase = " + scaleBase);

        View view = findViewById(R.style.upomp_lthj_dialog_icon);
        view.setLayoutParams(EnterDef.getRelativeLayoutFromScreenSize((android.widget.RelativeLayout.LayoutParams)view.getLayoutParams(), scaleBase, scaleBase));
        
        firstButton = (ImageButton) findViewById(R.style.upomp_lthj_dialog_button);
        firstButton.setLayoutParams(EnterDef.getRelativeLayoutFromScreenSize((android.widget.RelativeLayout.LayoutParams)firstButton.getLayoutParams(), scaleBase, scaleBase));
        firstButton.setOnClickListener(new FirstModeButtonClickListener(this));

        Bitmap firstButtonBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.upomp_lthj_button_gray_noselect);
        // Both mode buttons share the 258x66 reference size; at scaleBase 1.0 the bitmaps stay
        // 258x66.
        firstButtonBitmap = Bitmap.createScaledBitmap(firstButtonBitmap, (int) (258 * scaleBase),
                (int) (66 * scaleBase), true);
        firstButton.setImageBitmap(firstButtonBitmap);

        DebugLog.logDebug("BitMap Width = " + firstButtonBitmap.getWidth());

        secondButton = (ImageButton) findViewById(R.style.upomp_lthj_drop_button);
        secondButton.setLayoutParams(EnterDef.getRelativeLayoutFromScreenSize((android.widget.RelativeLayout.LayoutParams)secondButton.getLayoutParams(), scaleBase, scaleBase));
        secondButton.setOnClickListener(new SecondModeButtonClickListener(this));
        
        Bitmap secondButtonBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.upomp_lthj_button_green);
        secondButtonBitmap = Bitmap.createScaledBitmap(secondButtonBitmap, (int) (258 * scaleBase),
                    (int) (66 * scaleBase), true);
        secondButton.setImageBitmap(secondButtonBitmap);

        // A true login_error extra forces the login path even when dtool.txt exists.
        boolean isLoginError = getIntent().getBooleanExtra("login_error", false);
        // getFileStreamPath resolves inside the app's private files directory.
        if (getFileStreamPath("dtool.txt").exists() && !isLoginError) {
            GameStart();
        } else {
            // Seeding happens only when no phone number is stored, so existing credentials are
            // kept and the password is cleared only in this case.
            if (EnterDef.PhoneNumber_ == null) {
                TelephonyManager tMgr =(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
                EnterDef.PhoneNumber_ = tMgr.getLine1Number();
                EnterDef.Password_ = "";
            }
            // Any exception from the login call is printed and swallowed, leaving this screen
            // shown.
            try {
                GamePlus.loginToGPlus(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;

        // Back is consumed and shows the shared exit prompt; every other key falls through to
        // Activity's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EnterDef.ShowExit(this, this);
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }
}
