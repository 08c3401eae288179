/*
 * A demo screen that drives the GamePlus API from buttons: the user types a phone number, can
 * request and check an SMS code, activate, share a screenshot, or pick one of several top-up
 * amounts. onCreate switches GamePlus to its non-release environment with logging, inflates the
 * layout, binds the views and attaches the listeners. Every pay button routes through doPay, which
 * maps the clicked button's tag to an amount and product. GamePlus reports back through callbacks,
 * most of which show the returned message as a toast.
 */
package com.nornetia.gameplus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.unipay_sdk.R;
import com.nornetia.gameplus.util.ToastUtil;

public class GameDummyActivity extends Activity{
	
	EditText mPhoneNumber;
	EditText mSmsCode;
	/**
	 * The pay buttons differ only by the tag each view carries; all of them call doPay.
	 */
	private Button mPay,mPay30,mPay50,mPay1,mPay100,mPay138,mPay200,mRequest,mCheck,mActivate,mShare;
	/**
	 * Reads the phone number and, if it is non-empty, picks the amount, product code and product
	 * name from the clicked view's tag, then starts payInGame.
	 */
	final void doPay(View v){
		String strPhoneNumber = mPhoneNumber.getEditableText().toString();
		// An empty phone number ends the payment here with a toast asking for the number, and
		// GamePlus is not called.
		if(strPhoneNumber.length()==0){
			ToastUtil.showMessage(GameDummyActivity.this, "请先填写手机号码，再充值。");
		}else{
			// These defaults apply when the tag matches none of the strings below; for example a
			// tag of "6" or "abc" yields amount 6 and the 60MC product.
			float amount=6;
			String product="MA_APPLE_60MC";
			String productName="60MC";
			String tag=v.getTag().toString();
			// Tags are compared as strings, so a tag of "30" gives amount 30 and the 300MC
			// product.
			if("30".equals(tag)){
				amount=30;
				product="MA_APPLE_300MC";
				productName="300MC";
			}else if("50".equals(tag)){
				amount=50;
				product="MA_APPLE_500MC";
				productName="500MC";
			}else if("100".equals(tag)){
				amount=100;
				product="MA_APPLE_1010MC";
				productName="1010MC";
			}else if("138".equals(tag)){
				amount=138;
				product="MA_APPLE_1400MC";
				productName="1400MC";
			}else if("200".equals(tag)){
				amount=200;
				product="MA_APPLE_2050MC";
				productName="2050MC";
			}else if("1".equals(tag)){
				amount=1;
				product="MA_APPLE_10MC";
				productName="10MC";
			}
			
			
			//在游戏中调用此条
			GamePlus.payInGame(this,
					strPhoneNumber,
					product,
					"http://game/notify.php",
					amount,
					productName, "myparameter",new GamePlus.PayCallback() {
				
				@Override
				public void onResult(boolean result, String code, String msg) {
					// Failures are silent: only a successful result shows the returned message.
					if(result){
						ToastUtil.showMessage(GameDummyActivity.this, msg);
					}
				}
			});
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		{
			// Environment and logging are set before the layout is shown, so any click that
			// reaches GamePlus uses these settings.
			GamePlus.setReleaseEnvironment(false);
			GamePlus.setLogEnabled(true);
		}
		setContentView(R.layout.activity_main);
		
		// All fields are filled here, before the listeners below are attached, because the
		// listeners read them on each click.
		mPhoneNumber = (EditText) findViewById(R.style.upomp_lthj_layout_width_height_ff);
		mSmsCode = (EditText) findViewById(R.style.upomp_lthj_layout_width_height_fw);
		
		mCheck = (Button) findViewById(R.style.upomp_lthj_layout_width_height_wf);
		mRequest = (Button) findViewById(R.style.upomp_lthj_layout_width_height_ww);
		
		mPay = (Button) findViewById(R.style.upomp_lthj_input_layout);
		
		mPay30 = (Button) findViewById(R.style.upomp_lthj_input_edittext);
		
		mPay50 = (Button) findViewById(R.style.upomp_lthj_info_layout);
		
		mPay100 = (Button) findViewById(R.style.upomp_lthj_info_textview);
		mPay138 = (Button) findViewById(R.style.upomp_lthj_about_textview);
		mPay200 = (Button) findViewById(R.style.upomp_lthj_about_item);
		mPay1 = (Button) findViewById(R.style.upomp_lthj_tablelayout);
		mShare = (Button) findViewById(R.style.upomp_lthj_tablerow);
		mActivate = (Button) findViewById(R.style.upomp_lthj_layout_padding);
		
		mRequest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The number is read at click time, so later edits are used; unlike doPay, an
				// empty number is still sent.
				String strPhoneNumber = mPhoneNumber.getEditableText().toString();
				
				GamePlus.requestSmsCode(GameDummyActivity.this, strPhoneNumber, new GamePlus.RequestSMSCallback() {
					@Override
					public void onResult(boolean result, String code, String msg) {
						ToastUtil.showMessage(GameDummyActivity.this, msg);
					}
				});
				
				
				
			}
		});
		mCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Validation sends the phone number together with the code typed into the SMS
				// field.
				String strSmsCode = mSmsCode.getEditableText().toString();
				String strPhoneNumber = mPhoneNumber.getEditableText().toString();
				GamePlus.validateSmsCode(GameDummyActivity.this, strPhoneNumber, strSmsCode, new GamePlus.ValidateCallback() {
					@Override
					public void onResult(boolean result, String code, String msg) {
						// Prints the full callback to standard output as well as showing the
						// toast.
						System.out.println("callback:"+result+";code:"+code+";msg:"+msg);
						ToastUtil.showMessage(GameDummyActivity.this, msg);
					}
				});
				
			}
		});
		
		mActivate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//激活
				GamePlus.loginToGPlus(GameDummyActivity.this);
			}
		});
		
		// The seven pay listeners are identical; the amount comes only from the tag of v.
		mPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doPay(v);
				
				
			}
		});
		mPay30.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doPay(v);
			}
		});
		mPay50.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doPay(v);
			}
		});
		mPay100.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doPay(v);
			}
		});
		mPay138.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doPay(v);
			}
		});
		mPay200.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doPay(v);
			}
		});
		mPay1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doPay(v);
			}
		});
		
		//分享截屏
		mShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				//分享截屏
				GamePlus.shareScreenShot(GameDummyActivity.this);
			}
		});
		
	}

	
	
	
}
