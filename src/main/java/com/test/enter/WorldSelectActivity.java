/*
 * Shows a screen for picking a game world, sizing its title, back button and list to the display,
 * then fetching the world list from a server. onCreate builds the views, opens a progress dialog
 * and starts a WorldStateUpdater on a new thread. UpdateWorldState posts the device ID to the
 * world-list URL and turns each JSON entry into a WorldInfo appended to worldInfos. Back,
 * GoLoginPage and GoSignupPage each start another activity and finish this one; Next picks login
 * or signup from EnterDef.CurrentMode_. The handler field is created in onCreate and cleared in
 * onDestroy.
 */
package com.test.enter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.unipay_sdk.R;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorldSelectActivity extends Activity {
	ProgressDialog progressDialog;
	
	Handler handler;

	ImageButton backButton;
	
	ListView worldList;
	
	ArrayList<WorldInfo> worldInfos;
	
	WorldListAdapter adapter;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The handler is built only when the field is null, so an existing one is kept.
		if(handler == null) {
			handler = new WorldSelectHandler(this);
		}
		
		setContentView(R.layout.upomp_lthj_bindcard_home);

		DisplayMetrics dm = new DisplayMetrics();
		Display display = ((WindowManager)getApplicationContext().
				getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		display.getMetrics(dm);
		
		// scale relative to a 1280x720 design resolution
		float scaleX = dm.widthPixels / (float)1280;
		float scaleY = dm.heightPixels / (float)720;
		// The smaller ratio is used so scaled views fit on both axes; a 1280x800 screen gives
		// scaleX 1.0 and scaleY about 1.11, so scaleBase is 1.0.
		float scaleBase = scaleX > scaleY ? scaleY : scaleX;
		DebugLog.logDebug("Screen scaleX = " + scaleX + " scaleY = " + scaleY + " scaleBase = " + scaleBase);

		View titleLabel = findViewById(com.valvirio.million_cn.R.id.lbl_worldselect);
		titleLabel.setLayoutParams(EnterDef.getRelativeLayoutFromScreenSize(
				(RelativeLayout.LayoutParams)titleLabel.getLayoutParams(), scaleBase, scaleBase));

		backButton = (ImageButton)findViewById(com.valvirio.million_cn.R.id.enter_worldselect_btn_back);
		backButton.setLayoutParams(EnterDef.getRelativeLayoutFromScreenSize(
				(RelativeLayout.LayoutParams)backButton.getLayoutParams(), scaleBase, scaleBase));
		backButton.setOnClickListener(new WorldSelectBackListener(this));
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.upomp_lthj_button_blue_noselect);
		// The button image becomes a square of 128 pixels times scaleBase, so a scale of 1.5 gives
		// 192 by 192.
		bm = Bitmap.createScaledBitmap(bm, (int)(128 * scaleBase), (int)(128 * scaleBase), true);
		backButton.setImageBitmap(bm);
	
		worldList = (ListView)findViewById(com.valvirio.million_cn.R.id.enter_worldselect_lst_worlds);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) worldList.getLayoutParams();
		// Only the list width is scaled, on the params object read from the view; its height is
		// left unchanged.
		layoutParams.width *= scaleBase;
		worldList.setOnItemClickListener(new WorldItemClickListener(this));
		
		worldInfos = new ArrayList<WorldInfo>();
		
		// The dialog is held in a field while the world list is fetched off the main thread.
		progressDialog = ProgressDialog.show(this, null, "Connecting...");
		new Thread(new WorldStateUpdater(this)).start();
	}
	
	public void Back() {		
		startActivity(new Intent(this, ModeSelectActivity.class));
		finish();
	}
	
	public void Next(int serverType) {
		if(EnterDef.CurrentMode_ == EnterDef.MODE_LOGIN) {
			GoLoginPage();			
		} else {
			if(EnterDef.CurrentMode_ == EnterDef.MODE_SIGNUP) {			
				// Status 4 is the same world_status that UpdateWorldState maps to stateCode 4;
				// here signup is refused with a toast and the screen stays open. Login mode skips
				// this check, and any other mode does nothing.
				if(serverType == 4) {
					ToastUtil.showMessage(this, "对不起，该服务器已关闭注册，请选择其他服务器");
				} else {
					GoSignupPage();
				}
			}
		}
	}
	
	public void GoSignupPage() {
		startActivity(new Intent(this, SignupActivity.class));
		finish();
	}
	
	public void GoLoginPage() {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
	
	public void UpdateWorldState() {
		try {
			HttpPostUtil hPostUtil = new HttpPostUtil();
			TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			
			JSONObject json = new JSONObject();
			json.put("device_id", imei);
			
			String url = "http://worlds.example:50005/world_list.php";
			String data = "data_str=" + json.toString();
			
			String result = hPostUtil.HttpPost(url, data);
			
			DebugLog.logDebug(result);
			
			// The reply must be a JSON array. A network error, bad JSON or missing key jumps to
			// the catch, which shows a toast and logs the message; worlds added before the failure
			// stay in worldInfos.
			JSONArray worldArray = new JSONArray(result);
			for(int i = 0; i < worldArray.length(); i++) {
				JSONObject worldJson = worldArray.getJSONObject(i);
				WorldInfo info = new WorldInfo();
				info.accountExists = false;
				info.name = worldJson.getString("name");
				info.minLevel =  worldJson.getInt("member_count");
				info.serverType = worldJson.getInt("world_status");
				info.urlRoot = worldJson.getString("url_root");
				info.urlTop = worldJson.getString("url_top");
				info.worldId = worldJson.getInt("world_id");
				info.urlBilling = worldJson.getString("url_pr");
				info.openBilling = worldJson.getInt("billing_flag");
				
				// Maps world_status to stateCode: 2 gives 1, 3 gives 2, 4 gives 4, and any other
				// value gives 0.
				if(info.serverType == 2) {
					info.stateCode = 1;
				} else if(info.serverType == 3) {
					info.stateCode = 2;
				} else if(info.serverType == 4) {
					info.stateCode = 4;
				} else {
					info.stateCode = 0;
				}
				worldInfos.add(info);
		    }		
		} catch(Exception e) {
			ToastUtil.showMessage(this, "网络连接失败，请稍后重试");
			DebugLog.logError(e.getMessage());
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the exit prompt from EnterDef instead of closing, and returning true consumes
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	EnterDef.ShowExit(this, this); 
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.logDebug("#onDestroy");
		// Clears the handler that onCreate created.
		handler = null;
		
	}
}
