/*
 * Runs a two-step phone signup screen. onCreate scales every control from a 1280x720 design to the
 * screen, wires the listeners and opens on the validate step. On that step, ValidatePhoneNumber
 * checks the number, starts a shared countdown Timer and requests an SMS code, and Next checks the
 * agreement, the number and the code before asking GamePlus to validate it. Signup checks the
 * password pair and then launches the game. The code button, phone field, timer, handler and scale
 * are static, so StartTimer and StopTimer act on the views of whichever instance last ran
 * onCreate.
 */
package com.test.enter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.unipay_sdk.R;
import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.util.ToastUtil;
import com.test.RooneyJActivity;

import java.util.Timer;

public class SignupActivity extends Activity {

	/**
	 * Must be ticked before Next will send the SMS code for validation.
	 */
	CheckBox agreementCheckBox;
	
	EditText inviteCodeEdit;
	EditText smsCodeEdit;
	EditText passwordEdit;
	EditText passwordCheckEdit;
	
	/**
	 * Static so the static StopTimer can unlock it again; it is only assigned in onCreate.
	 */
	static EditText phoneNumberEdit;
	
	/**
	 * When true, onResume relocks the phone field and code button each time the activity comes
	 * back to the foreground.
	 */
	boolean disableOnResume = false;

	RelativeLayout rootLayout;
	View stepValidateView;
	View stepRegistView;

	/**
	 * Static for the same reason as phoneNumberEdit: StartTimer disables it and StopTimer restores
	 * it without needing an instance.
	 */
	static Button verifyCodeButton;
	ImageButton backButton;
	ImageButton signupButton;
	ImageButton nextButton;
	
	/**
	 * The smaller of the width/1280 and height/720 ratios from the last onCreate, and 1 before any
	 * onCreate; StopTimer reuses it to restore the button text size.
	 */
	static float scaleBase = 1;

	//倒计时统计
	static int countdownRemaining = 60000;
	
	/**
	 * One Timer shared by all instances, null when no countdown is running; StartTimer assigns a
	 * new one, and StopTimer and onDestroy cancel and clear it.
	 */
	private static Timer timer = null; 

	View popupContentView;
	/**
	 * Confirmation popup built in onCreate; SignupSubmitClickListener shows it centred once the
	 * passwords pass validatePassword.
	 */
	PopupWindow popupWindow;

	/**
	 * Either EnterDef.STEP_VALIDATE or STEP_REGIST, set through SetStep; Back uses it to decide
	 * whether to leave the screen or return to the first panel.
	 */
	int step;

	/**
	 * Static UiHandler that is replaced on every onCreate, so it is bound to the most recently
	 * created instance.
	 */
	static Handler handler;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed ;
		// The back key is consumed and opens EnterDef.ShowExit instead of finishing the activity;
		// all other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			EnterDef.ShowExit(this, this);
			processed = true;
		} else {
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}

	/**
	 * Disables the code button, resets countdownRemaining to 60000 and schedules CountdownTask to
	 * run at once and then every 100 ms on the Timer's own background thread. verifyCodeButton
	 * must already be set by onCreate, or setEnabled throws NullPointerException.
	 */
	public static void StartTimer(){
		CountdownTask countdownTimerTask = new CountdownTask();
		DebugLog.logDebug("StartTimer !!!!!!!!");
		verifyCodeButton.setEnabled(false);
		countdownRemaining = 60000;
		timer = new Timer();
		timer.schedule(countdownTimerTask, 0, 100);
		DebugLog.logDebug("StartTimer END !!!!!!!!");
	}
	
	/**
	 * Always cancels and clears the timer first, then returns early if no button has been bound
	 * yet. With keepDisable false it restores the button's label ("get verification code"), its
	 * enabled state, background, text size and padding, and unlocks the phone field; with true the
	 * button and field are left as they are.
	 */
	public static void StopTimer(boolean keepDisable) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		if(verifyCodeButton == null){
			return;
		}
		
		if (!keepDisable) {
			verifyCodeButton.setText("获取验证码");
			verifyCodeButton.setEnabled(true);//设置可以点击
			verifyCodeButton.setBackgroundResource(R.drawable.upomp_lthj_button_lightblue);
			// Same pixel size as in onCreate, for example 63 px when scaleBase is 1.5.
			verifyCodeButton
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, 42 * scaleBase);
			verifyCodeButton.setPadding(4, 4, 4, 4);
			
			//手机号设置成可编辑
			phoneNumberEdit.setEnabled(true);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.logDebug("#onDestroy");
		// Stops the task after this screen is gone; because timer is static, this also cancels a
		// countdown that another instance started.
		if( timer != null ){
			timer.cancel();
			timer = null;
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Locks the number and code button again whenever disableOnResume is set.
		if(disableOnResume) {
			phoneNumberEdit.setEnabled(false);
			verifyCodeButton.setEnabled(false);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}

	/**
	 * Checks the values held in EnterDef, not the EditTexts. Password_ must be 8 to 14 characters
	 * long once trimmed, and then must equal Password_Check_ exactly, untrimmed. For example, "
	 * abc1234 " trims to 7 characters and is rejected, while "abcd1234" against "abcd1234 " passes
	 * the length test but fails the match. Each failure shows a toast and returns false.
	 */
	final boolean validatePassword() {
		// 验证口令
		if (EnterDef.Password_ == null || EnterDef.Password_.trim().length() < 8
				|| EnterDef.Password_.trim().length() > 14) {
			ToastUtil.showMessage(SignupActivity.this,
					"密码必须是8~14位英文字母或数字");
			return false;
		} else if (EnterDef.Password_.equals(EnterDef.Password_Check_) == false) {
			ToastUtil.showMessage(SignupActivity.this,
					"两次密码不一致，请重新检查");
			return false;
		}

		return true;
	}

	public void Back() {
		// On the first step it opens WorldSelectActivity and finishes this one; on the second step
		// it only swaps back to the first panel. Any other step value does nothing.
		if (step == EnterDef.STEP_VALIDATE) {
			Intent intent = new Intent(this, WorldSelectActivity.class);
			startActivity(intent);
			finish();
		} else if (step == EnterDef.STEP_REGIST) {
			SetStep(EnterDef.STEP_VALIDATE);
		}
	}

	/**
	 * Records LastScene as 1, opens RooneyJActivity and finishes this activity so it is removed
	 * from the back stack.
	 */
	public void GameStart() { // 游戏开始
		// 记录上次的场景
		EnterDef.LastScene = 1;

		DebugLog.logDebug("id = " + EnterDef.PhoneNumber_);

		Intent intent = new Intent(this, RooneyJActivity.class);
		startActivity(intent);
		this.finish();
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, each with its own toast:
	 * agreement ticked, number present, number format, SMS code present. Only then is
	 * GamePlus.validateSmsCode called, and SmsValidateCallback handles the result.
	 */
	public void Next() { // "下一步"被点击

		if (!this.agreementCheckBox.isChecked()) {
			ToastUtil.showMessage(SignupActivity.this,
					"您必须接受用户协议才能继续注册");
			return;
		} else if(EnterDef.PhoneNumber_ == null || EnterDef.PhoneNumber_.length() <= 0){
			ToastUtil.showMessage(SignupActivity.this,"请输入注册手机号");
			return;
		}
		
		// Format rule: the trimmed length is exactly 11 and the untrimmed first character is '1'.
		// "12345678901" passes, while " 12345678901" trims to 11 characters but starts with a
		// space, so it is rejected.
		if (EnterDef.PhoneNumber_ == null
				|| EnterDef.PhoneNumber_.trim().length() != 11
				|| !EnterDef.PhoneNumber_.substring(0, 1).equals("1")) {
			ToastUtil.showMessage(SignupActivity.this,
					"手机号格式错误，请重新输入");
			return;
		}

		// Only emptiness is tested here; whether the code is correct is left to validateSmsCode.
		if(EnterDef.SMSCode_.length() <= 0){
			ToastUtil.showMessage(SignupActivity.this,"请输入短信中的验证码");
			return;
		}
		
		GamePlus.validateSmsCode(this,
				EnterDef.PhoneNumber_ , EnterDef.SMSCode_ ,
				new SmsValidateCallback(this));
	}

	/**
	 * Stores the step and shows its panel. Hidden panels use INVISIBLE, so both keep their layout
	 * space. The code button appears only on the validate step, and an unknown step is stored but
	 * leaves the views unchanged.
	 */
	public void SetStep(int _step) {
		this.step = _step;

		if (this.step == EnterDef.STEP_VALIDATE) {
			this.stepValidateView.setVisibility(View.VISIBLE);
			this.stepRegistView.setVisibility(View.INVISIBLE);
			verifyCodeButton.setVisibility(View.VISIBLE);
		} else if (this.step == EnterDef.STEP_REGIST) {
			this.stepRegistView.setVisibility(View.VISIBLE);
			this.stepValidateView.setVisibility(View.INVISIBLE);
			verifyCodeButton.setVisibility(View.INVISIBLE);
		
		}

	}

	/**
	 * Only the password pair is checked before GameStart; the phone and SMS checks happen earlier
	 * in Next.
	 */
	public void Signup() {
		if (!validatePassword()) {
			return;
		}

		GameStart();
	}

	/**
	 * Uses the same presence and format checks as Next. It starts the countdown and locks the
	 * phone field before requesting the code, so the number cannot change while the request and
	 * countdown are running; SmsRequestCallback receives the outcome.
	 */
	public void ValidatePhoneNumber() {
		if (EnterDef.PhoneNumber_ == null || EnterDef.PhoneNumber_.length() <= 0) {
			ToastUtil.showMessage(SignupActivity.this,
					"请输入注册手机号");
			return;
		}

		if (EnterDef.PhoneNumber_ == null
				|| EnterDef.PhoneNumber_.trim().length() != 11
				|| !EnterDef.PhoneNumber_.substring(0, 1).equals("1")) {

			ToastUtil.showMessage(SignupActivity.this,
					"手机号格式错误，请重新输入");
			return;
		}
		
		StartTimer();
		this.phoneNumberEdit.setEnabled(false);//禁止手机号被修改
		
		GamePlus.requestSmsCode(this, EnterDef.PhoneNumber_,
				new SmsRequestCallback(this));
	}

	public void onClickClose(View v) {
		EnterDef.webViewDestroy(this.rootLayout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.upomp_lthj_bankcard_list);
		
		// Kept for onClickClose, which passes it to EnterDef.webViewDestroy.
		this.rootLayout = (RelativeLayout) findViewById(R.style.upomp_lthj_common_dialog);
		
        // Together these two checks always leave a fresh UiHandler for this instance: the first
        // discards any old handler, so the second always creates one.
        if(handler != null){
        	handler =null;
        }
        
        if(handler == null){
        	handler = new UiHandler(this);
        }
		
		// 获取窗口大小
		DisplayMetrics dm = new DisplayMetrics();
		
		// 选出当前的xy最小值作为变换的基
		WindowManager windowManager = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);  
		windowManager.getDefaultDisplay().getMetrics(dm);
		// Each ratio compares the screen with a 1280x720 design, and the smaller one is used on
		// both axes so the layout fits. For example, 1920x1080 gives 1.5 and 1.5, so 1.5;
		// 2400x1080 gives 1.875 and 1.5, so 1.5; 1280x800 gives 1.0 and about 1.11, so 1.0.
		float scaleX = dm.widthPixels / 1280f;
		float scaleY = dm.heightPixels / 720f;
		
		float scaleBaseSingle = 1;
		if (scaleX > scaleY)
			scaleBaseSingle = scaleY;
		else
			scaleBaseSingle = scaleX;
		
		DebugLog.logDebug("Screen scaleX = " + scaleX + " scaleY = " + scaleY + " scaleBase = " + scaleBaseSingle);

		// Kept static so StopTimer can size the button text after onCreate has returned.
		SignupActivity.scaleBase = scaleBaseSingle;

		backButton = (ImageButton) findViewById(R.style.upomp_lthj_button_light_blue);

		// Controls inside RelativeLayouts go through getRelativeLayoutFromScreenSize and controls
		// inside LinearLayouts through getLinearLayoutFromScreenSize. The cast must match the real
		// parent type, or it throws ClassCastException.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
		RelativeLayout.LayoutParams newLayoutParams = EnterDef
				.getRelativeLayoutFromScreenSize(layoutParams,
						scaleBaseSingle, scaleBaseSingle);
		backButton.setLayoutParams(newLayoutParams);

		backButton.setOnClickListener(new BackClickListener(this));

		Bitmap image = BitmapFactory.decodeResource(getResources(),
				R.drawable.upomp_lthj_button_blue_noselect);
		// The 128x128 design size is multiplied by the factor and truncated to int: 192x192 at
		// 1.5, and 115x115 at 0.9.
		int w = 128;
		int h = 128;
		image = Bitmap.createScaledBitmap(image, (int) (scaleBaseSingle * w),
				(int) (scaleBaseSingle * h), true);// 修改图片的大小
		backButton.setImageBitmap(image);

		// **********step1**********

		View titleView = findViewById(R.style.upomp_lthj_tablerow);
		RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
		RelativeLayout.LayoutParams newTitleParams = EnterDef
				.getRelativeLayoutFromScreenSize(titleParams,
						scaleBaseSingle, scaleBaseSingle);
		titleView.setLayoutParams(newTitleParams);

		this.stepValidateView = findViewById(R.style.upomp_lthj_right_arrows);

		SignupActivity.verifyCodeButton = (Button) findViewById(R.style.upomp_lthj_keyboard_dialog);

		RelativeLayout.LayoutParams verifyParams = (RelativeLayout.LayoutParams) verifyCodeButton
				.getLayoutParams();
		RelativeLayout.LayoutParams newVerifyParams = EnterDef
				.getRelativeLayoutFromScreenSize(verifyParams, scaleBaseSingle,
						scaleBaseSingle);
		verifyCodeButton.setLayoutParams(newVerifyParams);
		// Text sizes use raw pixels (COMPLEX_UNIT_PX), so they follow scaleBase rather than screen
		// density. Labels and buttons are 42 px and edit fields 32 px at design size, for example
		// 63 and 48 px at 1.5.
		verifyCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				42 * scaleBaseSingle);
		verifyCodeButton.setPadding(4, 4, 4, 4);

		verifyCodeButton.setOnClickListener(new GetCodeClickListener(this));

		this.nextButton = (ImageButton) findViewById(com.valvirio.million_cn.R.id.enter_signup_btn_next);

		RelativeLayout.LayoutParams nextLayoutParams = (RelativeLayout.LayoutParams) nextButton
				.getLayoutParams();
		RelativeLayout.LayoutParams newNextLayoutParams = EnterDef
				.getRelativeLayoutFromScreenSize(nextLayoutParams,
						scaleBaseSingle, scaleBaseSingle);
		nextButton.setLayoutParams(newNextLayoutParams);

		nextButton.setOnClickListener(new NextClickListener(this));

		Bitmap nextImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.upomp_lthj_button_green_noselect);
		// The 258x66 design size is scaled the same way as the back button, giving 387x99 at 1.5.
		nextImage = Bitmap.createScaledBitmap(nextImage,
				(int) (scaleBaseSingle * 258), (int) (scaleBaseSingle * 66),
				true);
		nextButton.setImageBitmap(nextImage);

		LinearLayout phoneLayout = (LinearLayout) findViewById(R.style.upomp_lthj_lineframe_icon);
		RelativeLayout.LayoutParams phoneLayoutParams = (RelativeLayout.LayoutParams) phoneLayout
				.getLayoutParams();
		// Only topMargin and width are scaled for these wrapper layouts. The width must be a fixed
		// pixel size in the layout file, because MATCH_PARENT and WRAP_CONTENT are negative
		// constants that scaling would change.
		phoneLayoutParams.topMargin = (int) (phoneLayoutParams.topMargin * scaleBaseSingle);
		phoneLayoutParams.width = (int) (phoneLayoutParams.width * scaleBaseSingle);
		phoneLayout.setLayoutParams(phoneLayoutParams);
		
		TextView phoneLabel = (TextView) findViewById(R.style.upomp_lthj_scrollview_big);
		phoneLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				42 * scaleBaseSingle);

		SignupActivity.phoneNumberEdit = (EditText) findViewById(R.style.upomp_lthj_keyboard_radio);
		EditText phoneEdit = SignupActivity.phoneNumberEdit;

		LinearLayout.LayoutParams phoneEditParams = (LinearLayout.LayoutParams) phoneEdit
				.getLayoutParams();
		LinearLayout.LayoutParams newPhoneEditParams = EnterDef
				.getLinearLayoutFromScreenSize(phoneEditParams,
						scaleBaseSingle, scaleBaseSingle);
		phoneEdit.setLayoutParams(newPhoneEditParams);
		phoneEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				32 * scaleBaseSingle);

		phoneEdit.addTextChangedListener(new SignupPhoneTextWatcher(this));

		TextView verifyInfoTV = (TextView) findViewById(R.style.upomp_lthj_dialog_tv);

		RelativeLayout.LayoutParams verifyInfoLytPrms = (RelativeLayout.LayoutParams) verifyInfoTV
				.getLayoutParams();
		verifyInfoLytPrms.topMargin = (int) (verifyInfoLytPrms.topMargin * scaleBaseSingle);
		verifyInfoTV.setLayoutParams(verifyInfoLytPrms);

		verifyInfoTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				32 * scaleBaseSingle);
		
		LinearLayout smsCodeLayout = (LinearLayout) findViewById(R.style.upomp_lthj_dialog);
		RelativeLayout.LayoutParams smsCodeLayoutParams = (RelativeLayout.LayoutParams) smsCodeLayout
				.getLayoutParams();
		smsCodeLayoutParams.topMargin = (int) (smsCodeLayoutParams.topMargin * scaleBaseSingle);
		smsCodeLayoutParams.width = (int) (smsCodeLayoutParams.width * scaleBaseSingle);
		smsCodeLayout.setLayoutParams(smsCodeLayoutParams);

		TextView smsCodeLabel = (TextView) findViewById(R.style.upomp_lthj_checkbox);
		smsCodeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				42 * scaleBaseSingle);

		this.smsCodeEdit = (EditText) findViewById(R.style.AppTheme);
		LinearLayout.LayoutParams smsCodeParams = (LinearLayout.LayoutParams) this.smsCodeEdit
				.getLayoutParams();
		LinearLayout.LayoutParams newSmsCodeParams = EnterDef
				.getLinearLayoutFromScreenSize(smsCodeParams, scaleBaseSingle,
						scaleBaseSingle);
		this.smsCodeEdit.setLayoutParams(newSmsCodeParams);
		this.smsCodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				32 * scaleBaseSingle);
		this.smsCodeEdit.addTextChangedListener(new SmsCodeTextWatcher(this));
		
		LinearLayout ruleEditLayout = (LinearLayout)findViewById(com.valvirio.million_cn.R.id.enter_rule_linerLayout);
		RelativeLayout.LayoutParams ruleEditLp = (RelativeLayout.LayoutParams)ruleEditLayout.getLayoutParams();
		ruleEditLp.topMargin = (int)(ruleEditLp.topMargin * scaleBaseSingle);
		ruleEditLayout.setLayoutParams(ruleEditLp);

		// check box ruleCheckBox.
		
		this.agreementCheckBox = (CheckBox) findViewById(com.valvirio.million_cn.R.id.check_rule);
		this.agreementCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * scaleBaseSingle);
		
		//链接方式
		TextView textLinkRule = (TextView)findViewById(com.valvirio.million_cn.R.id.text_link_rule);
		LinearLayout.LayoutParams textLinkRulePrms = (LinearLayout.LayoutParams)textLinkRule.getLayoutParams();
		textLinkRulePrms.width = (int)(textLinkRulePrms.width * scaleBaseSingle);
		textLinkRulePrms.height = (int)(textLinkRulePrms.height * scaleBaseSingle);
		textLinkRule.setLayoutParams(textLinkRulePrms);
		textLinkRule.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * scaleBaseSingle);
		
		// Underlined so the text looks like a link; the click itself goes to
		// RuleLinkClickListener.
		textLinkRule.setText(Html.fromHtml("<u>用户协议</u>"));
		textLinkRule.setMovementMethod(LinkMovementMethod.getInstance());
		textLinkRule.setOnClickListener(new RuleLinkClickListener(this));


		this.stepRegistView = findViewById(com.valvirio.million_cn.R.id.enter_signup_lyt_step2);

		signupButton = (ImageButton) findViewById(com.valvirio.million_cn.R.id.enter_signup_btn_signup);
		RelativeLayout.LayoutParams signupButtonLayoutParams = (RelativeLayout.LayoutParams) signupButton
				.getLayoutParams();
		RelativeLayout.LayoutParams newSignupButtonLayoutParams = EnterDef
				.getRelativeLayoutFromScreenSize(signupButtonLayoutParams,
						scaleBaseSingle, scaleBaseSingle);
		signupButton.setLayoutParams(newSignupButtonLayoutParams);

		signupButton
				.setOnClickListener(new SignupSubmitClickListener(this));

		Bitmap signupImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.upomp_lthj_button_green_select);
		signupImage = Bitmap.createScaledBitmap(signupImage,
				(int) (scaleBaseSingle * 258), (int) (scaleBaseSingle * 66),
				true);
		signupButton.setImageBitmap(signupImage);

		LinearLayout pwLayout = (LinearLayout) findViewById(com.valvirio.million_cn.R.id.enter_pw_linerLayout);
		RelativeLayout.LayoutParams pwLayoutParams = (RelativeLayout.LayoutParams) pwLayout
				.getLayoutParams();
		pwLayoutParams.topMargin = (int) (pwLayoutParams.topMargin * scaleBaseSingle);
		pwLayoutParams.width = (int) (pwLayoutParams.width * scaleBaseSingle);
		pwLayout.setLayoutParams(pwLayoutParams);

		TextView pwTxt = (TextView) findViewById(com.valvirio.million_cn.R.id.txt_password);
		LinearLayout.LayoutParams pwTxtParams = (LinearLayout.LayoutParams) pwTxt
				.getLayoutParams();
		pwTxtParams.width = (int) (pwTxtParams.width * scaleBaseSingle);
		pwTxt.setLayoutParams(pwTxtParams);
		pwTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 42 * scaleBaseSingle);

		this.passwordEdit = (EditText) findViewById(com.valvirio.million_cn.R.id.enter_signup_edt_password);
		LinearLayout.LayoutParams passwordEditParams = (LinearLayout.LayoutParams) this.passwordEdit
				.getLayoutParams();
		LinearLayout.LayoutParams newPasswordEditParams = EnterDef.getLinearLayoutFromScreenSize(
				passwordEditParams, scaleBaseSingle, scaleBaseSingle);
		this.passwordEdit.setLayoutParams(newPasswordEditParams);
		this.passwordEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * scaleBaseSingle);

		this.passwordEdit.addTextChangedListener(new SignupPasswordTextWatcher(this));

		// "password" again
		LinearLayout passwordAgainLayout = (LinearLayout) findViewById(com.valvirio.million_cn.R.id.enter_pw_check_linerLayout);
		RelativeLayout.LayoutParams passwordAgainLayoutParams = (RelativeLayout.LayoutParams) passwordAgainLayout
				.getLayoutParams();
		passwordAgainLayoutParams.topMargin = (int) (passwordAgainLayoutParams.topMargin * scaleBaseSingle);
		passwordAgainLayoutParams.width = (int) (passwordAgainLayoutParams.width * scaleBaseSingle);
		passwordAgainLayout.setLayoutParams(passwordAgainLayoutParams);

		TextView passwordAgainTxt = (TextView) findViewById(com.valvirio.million_cn.R.id.txt_password_check);
		LinearLayout.LayoutParams passwordAgainTxtParams = (LinearLayout.LayoutParams) passwordAgainTxt
				.getLayoutParams();
		passwordAgainTxtParams.width = (int) (passwordAgainTxtParams.width * scaleBaseSingle);
		passwordAgainTxt.setLayoutParams(passwordAgainTxtParams);
		passwordAgainTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				42 * scaleBaseSingle);

		this.passwordCheckEdit = (EditText) findViewById(com.valvirio.million_cn.R.id.enter_signup_edt_password_check);
		LinearLayout.LayoutParams passwordCheckParams = (LinearLayout.LayoutParams) this.passwordCheckEdit
				.getLayoutParams();
		LinearLayout.LayoutParams newPasswordCheckParams = EnterDef.getLinearLayoutFromScreenSize(
				passwordCheckParams, scaleBaseSingle, scaleBaseSingle);
		this.passwordCheckEdit.setLayoutParams(newPasswordCheckParams);
		this.passwordCheckEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				32 * scaleBaseSingle);

		this.passwordCheckEdit
				.addTextChangedListener(new PasswordCheckTextWatcher(this));

		// inviteCode
		LinearLayout inviteCodeLayout = (LinearLayout) findViewById(com.valvirio.million_cn.R.id.enter_invitecode_linerLayout);
		RelativeLayout.LayoutParams inviteCodeLayoutParams = (RelativeLayout.LayoutParams) inviteCodeLayout
				.getLayoutParams();
		inviteCodeLayoutParams.topMargin = (int) (inviteCodeLayoutParams.topMargin * scaleBaseSingle);
		inviteCodeLayoutParams.width = (int) (inviteCodeLayoutParams.width * scaleBaseSingle);
		inviteCodeLayout.setLayoutParams(inviteCodeLayoutParams);

		TextView inviteCodeTxt = (TextView) findViewById(com.valvirio.million_cn.R.id.txt_invitecode);

		LinearLayout.LayoutParams inviteCodeTxtParams = (LinearLayout.LayoutParams) inviteCodeTxt
				.getLayoutParams();
		inviteCodeTxtParams.width = (int) (inviteCodeTxtParams.width * scaleBaseSingle);
		inviteCodeTxt.setLayoutParams(inviteCodeTxtParams);
		inviteCodeTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				42 * scaleBaseSingle);

		this.inviteCodeEdit = (EditText) findViewById(com.valvirio.million_cn.R.id.enter_signup_edt_invitecode);
		LinearLayout.LayoutParams inviteCodeParams = (LinearLayout.LayoutParams) this.inviteCodeEdit
				.getLayoutParams();
		inviteCodeParams = EnterDef.getLinearLayoutFromScreenSize(inviteCodeParams, scaleBaseSingle,
				scaleBaseSingle);
		this.inviteCodeEdit.setLayoutParams(inviteCodeParams);
		this.inviteCodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				32 * scaleBaseSingle);

		this.inviteCodeEdit
				.addTextChangedListener(new InviteCodeTextWatcher(this));

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The popup message reads "After submitting registration, game resources will be
		// downloaded automatically:" and its button reads "Submit registration".
		// SubmitPopupCallback receives the popup's action.
		popupContentView = inflater.inflate(R.layout.upomp_lthj_about,
				(ViewGroup) findViewById(R.style.upomp_lthj_layout_width_height_ff));
		popupWindow = EnterDef.initPopup(popupContentView, scaleX, scaleY, scaleBaseSingle,
				"提交注册后，将自动下载游戏资源：", "提交注册", new SubmitPopupCallback(this));

		// Prefills the number from EnterDef; SignupPhoneTextWatcher is already attached, so this
		// setText also notifies it.
		this.phoneNumberEdit.setText(EnterDef.PhoneNumber_);

		// Always opens on the validate step, whatever step was showing before.
		SetStep(EnterDef.STEP_VALIDATE);
		
		// Cleared so a newly created screen keeps the phone field and code button enabled on its
		// first onResume.
		disableOnResume = false;
	}

}
