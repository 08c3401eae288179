/*
 * Runs the login screen: it sizes its views to a 1280x720 reference layout, validates the phone
 * number and password held in EnterDef, and either shows a download notice or launches the game
 * activity. onCreate builds the views and the popup and attaches listener objects; those listeners
 * call back into this activity. checkLoginInput reads EnterDef.PhoneNumber_ and EnterDef.Password_
 * rather than the text fields. GameStart runs that check before it starts RooneyJActivity.
 * showPopupOrStart shows the popup only once onCreate has filled popupWindow and popupView.
 */
package com.test.enter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.example.unipay_sdk.R;
import com.nornetia.gameplus.util.ToastUtil;
import com.test.RooneyJActivity;

import java.io.File;

public class LoginActivity extends Activity {
    ImageButton helpButton;
    ImageButton loginButton;
    EditText phoneEditText;
    EditText passwordEditText;

    /**
     * Both stay null until onCreate inflates the popup, and showPopupOrStart skips the save-file
     * check while either is null.
     */
    PopupWindow popupWindow = null;
    View popupView = null;

    /**
     * The phone number must have a trimmed length of exactly 11 and start with "1"; "13912345678"
     * passes, while "23912345678" fails. The password must have a trimmed length of 8 to 14
     * inclusive, so a 7-character password fails and a 14-character one passes. The phone is
     * checked first, so at most one error toast appears per call. The length test runs before
     * substring, so an empty number never reaches substring.
     */
    final boolean checkLoginInput() {
        if (EnterDef.PhoneNumber_ == null
                || EnterDef.PhoneNumber_.trim().length() != 11
                || !EnterDef.PhoneNumber_.substring(0, 1).equals("1") ) {
            ToastUtil.showMessage(this, "手机号码格式错误，请重新输入");
            return false;
        } else if (EnterDef.Password_ == null
                || EnterDef.Password_.trim().length() < 8 || EnterDef.Password_.trim().length() > 14) {
            ToastUtil.showMessage(this, "密码必须是8~14位英文字母或数字");
            return false;
        }

        return true;
    }

    // Shows the download notice while no saved game data exists, otherwise starts the game
    static void showPopupOrStart(LoginActivity activity)
    {
        // If onCreate has not set up the popup yet, the file check is skipped and the game starts
        // through GameStart.
        if (activity.popupWindow != null && activity.popupView != null) {
            File externalFilesDir = activity.getExternalFilesDir(null);
            // The app-specific external directory is preferred; the root of external storage is
            // used when getExternalFilesDir returns null.
            File baseDir = externalFilesDir == null ? Environment.getExternalStorageDirectory() : externalFilesDir;
            String versionPath = baseDir.getAbsolutePath() + "/save/appdata/save_version";
            // A missing save_version file shows the notice centred on popupView and returns
            // without starting the game.
            if (!new File(versionPath).exists()) {
                activity.popupWindow.showAtLocation(activity.popupView, Gravity.CENTER, 0, 0);
                return;
            }
        }
        // GameStart still validates the input, so reaching this line does not by itself launch the
        // game.
        activity.GameStart();
    }

    public void Back()
    {
        startActivity(new Intent(this, WorldSelectActivity.class));
        this.finish();
    }
    
    public void GameStart()
    {
    	if (checkLoginInput())
    	{
    		// Resets LastScene before launching, and finishing removes the login screen from the
    		// back stack.
    		EnterDef.LastScene = 0;
            startActivity(new Intent(this, RooneyJActivity.class));
            this.finish();
    	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.upomp_lthj_bankcard_item);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);

        // scaleBase is the smaller of the two axis ratios, so content scaled by it fits both axes.
        // For 1920x1080 both ratios are 1.5, giving 1.5. For 1280x800 the ratios are 1.0 and
        // 1.111, giving 1.0.
        float scaleWidth = dm.widthPixels / 1280.0f;
        float scaleHeight = dm.heightPixels / 720.0f;
        float scaleBase = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;

        DebugLog.logDebug("Screen scaleX = " + scaleWidth + " scaleY = " + scaleHeight + " scaleBase = " + scaleBase);

        View textView = findViewById(R.style.upomp_lthj_tablerow);
        // Each cast assumes the view's parent is a RelativeLayout; any other parent type makes the
        // cast throw ClassCastException.
        textView.setLayoutParams(EnterDef.getRelativeLayoutFromScreenSize((android.widget.RelativeLayout.LayoutParams)textView.getLayoutParams(), scaleBase, scaleBase));
        
        helpButton = (ImageButton) findViewById(R.style.upomp_lthj_input_help_btn);
        helpButton.setLayoutParams(EnterDef.getRelativeLayoutFromScreenSize((android.widget.RelativeLayout.LayoutParams)helpButton.getLayoutParams(), scaleBase, scaleBase));
        helpButton.setOnClickListener(new HelpButtonClickListener(this));

        Bitmap helpButtonBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.upomp_lthj_button_blue_noselect);
        // The help icon becomes a square of 128*scaleBase pixels, so it is 192x192 at scaleBase
        // 1.5.
        helpButtonBitmap = Bitmap.createScaledBitmap(helpButtonBitmap, (int) (128 * scaleBase),
                    (int) (128 * scaleBase), true);
        helpButton.setImageBitmap(helpButtonBitmap);

        // login
        loginButton = (ImageButton) findViewById(R.style.upomp_lthj_dialog_content);
        loginButton.setLayoutParams(EnterDef.getRelativeLayoutFromScreenSize((android.widget.RelativeLayout.LayoutParams)loginButton.getLayoutParams(), scaleBase, scaleBase));
        loginButton.setOnClickListener(new LoginSubmitClickListener(this));

        Bitmap loginButtonBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.upomp_lthj_button_gray_select);
        // Scales the 258x66 login image, which is 387x99 at scaleBase 1.5; the int casts truncate
        // fractions.
        loginButtonBitmap = Bitmap.createScaledBitmap(loginButtonBitmap, (int) (258 * scaleBase),
                    (int) (66 * scaleBase), true);
        loginButton.setImageBitmap(loginButtonBitmap);

        // phone number edittext
        phoneEditText = (EditText) findViewById(R.style.upomp_lthj_rowline);
        phoneEditText.setLayoutParams(EnterDef.getRelativeLayoutFromScreenSize((android.widget.RelativeLayout.LayoutParams)phoneEditText.getLayoutParams(), scaleBase, scaleBase));
        // The size is set in raw pixels (COMPLEX_UNIT_PX), so text grows with scaleBase rather
        // than with screen density.
        phoneEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * scaleBase);
        phoneEditText.addTextChangedListener(new PhoneTextWatcher(this));

        // password text edittext
        passwordEditText = (EditText) findViewById(R.style.upomp_lthj_watermark);
        passwordEditText.setLayoutParams(EnterDef.getRelativeLayoutFromScreenSize((android.widget.RelativeLayout.LayoutParams)passwordEditText.getLayoutParams(), scaleBase, scaleBase));
        passwordEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * scaleBase);
        passwordEditText.addTextChangedListener(new PasswordTextWatcher(this));

        ImageView imageview = (ImageView) findViewById(R.style.upomp_lthj_comstominput);
        imageview.setLayoutParams(EnterDef.getRelativeLayoutFromScreenSize((android.widget.RelativeLayout.LayoutParams)imageview.getLayoutParams(), scaleBase, scaleBase));

        // light blue button
        ImageView lightblueview = (ImageView) findViewById(R.style.upomp_lthj_light_blue_btn);
        lightblueview.setLayoutParams(EnterDef.getRelativeLayoutFromScreenSize((android.widget.RelativeLayout.LayoutParams)lightblueview.getLayoutParams(), scaleBase, scaleBase));
        
        View verifycodebutton = findViewById(R.style.upomp_lthj_verifycode_btn);
        verifycodebutton.setLayoutParams(EnterDef.getRelativeLayoutFromScreenSize((android.widget.RelativeLayout.LayoutParams)verifycodebutton.getLayoutParams(), scaleBase, scaleBase));

        View bigsinglebutton = findViewById(R.style.upomp_lthj_button_big_single);
        bigsinglebutton.setLayoutParams(EnterDef.getRelativeLayoutFromScreenSize((android.widget.RelativeLayout.LayoutParams)bigsinglebutton.getLayoutParams(),
                scaleBase, scaleBase));

        LayoutInflater layoutInflater
        = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        popupView = layoutInflater.inflate(R.layout.upomp_lthj_about,
                (ViewGroup)findViewById(R.style.upomp_lthj_layout_width_height_ff));
        // The popup receives both axis ratios as well as scaleBase, so it can size itself per
        // axis.
        popupWindow = EnterDef.initPopup(popupView, scaleWidth, scaleHeight, scaleBase, "登录后，将自动下载游戏资源：", "登录", new LoginPopupClickListener(this));

        // The fields are prefilled only when the stored values are longer than one character.
        if (EnterDef.PhoneNumber_.length() > 1) {
            phoneEditText.setText(EnterDef.PhoneNumber_);
        }
        if (EnterDef.Password_.length() > 1) {
            passwordEditText.setText(EnterDef.Password_);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;

        // Back is consumed (true is returned) and opens the exit prompt instead of closing the
        // activity; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EnterDef.ShowExit(this, this);
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }
}
