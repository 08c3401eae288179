/*
 * Runs the splash screen that opens before mode selection. If the game activity already exists,
 * onCreate brings it back to the front and closes this screen. Otherwise it shows the logo layout
 * and starts a two-second fade on the first logo. If external storage is not mounted, it opens a
 * blocking dialog. A touch hides the logos and moves on through GoModeSelectPage, which the
 * navigating and sdCardMissing flags guard. Back opens the exit prompt.
 */
package com.test.enter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;

import com.example.unipay_sdk.R;
import com.test.RooneyJActivity;

public class LogoActivity extends Activity {
	
	public static final int LOGO_SHANDA = 0;
	public static final int LOGO_SQEX	 = 1;
	public static final int LOGO_PLAYPIE   = 2;
	public static final int LOGO_GAME	 = 3;
	
	int logoIndex;
	boolean navigating = false;
	boolean sdCardMissing = false;
	
	AnimationSet fadeAnimationSet;
	AnimationSet fadeAnimationSetB;
	AnimationSet fadeAnimationSetC;
	
	View mmLogoView;
	View sqexLogoView;
	View ppgLogoView;
	
	public void GoModeSelectPage(){
		// Touch events arrive many times per gesture, so navigating makes sure the next screen
		// starts only once. sdCardMissing keeps the user on this screen while the storage dialog
		// is up.
		if (navigating == true || sdCardMissing == true)
			return;
		
		navigating = true;

		Intent intent = new Intent(this, ModeSelectActivity.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back on the mode screen does not
		// return here.
		finish();
	}
	

	/**
	 * Each set fades in from 0 to 1 over 1000 ms, then fades out from 1000 ms to 2000 ms. Passing
	 * false lets each child keep its own interpolator. The three sets share the same two Animation
	 * objects and one listener.
	 */
	public void MakeFadeAnimation(){
		LogoAnimationListener listener = new LogoAnimationListener(this);
		
		Animation anim1=new AlphaAnimation(0f,1f);
        anim1.setInterpolator(new DecelerateInterpolator());
        anim1.setDuration(1000);
        
        Animation anim2=new AlphaAnimation(1f,0f);
        anim2.setInterpolator(new AccelerateInterpolator());
        anim2.setStartOffset(1000);
        anim2.setDuration(1000);
        
        fadeAnimationSet = new AnimationSet(false);
        fadeAnimationSet.addAnimation(anim1);
        fadeAnimationSet.addAnimation(anim2);
        fadeAnimationSet.setAnimationListener(listener);
        
        fadeAnimationSetB = new AnimationSet(false);
        fadeAnimationSetB.addAnimation(anim1);
        fadeAnimationSetB.addAnimation(anim2);
        fadeAnimationSetB.setAnimationListener(listener);
        
        fadeAnimationSetC = new AnimationSet(false);
        fadeAnimationSetC.addAnimation(anim1);
        fadeAnimationSetC.addAnimation(anim2);
        fadeAnimationSetC.setAnimationListener(listener);
        
        
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//如果游戏进程已经存在，直接恢复之
		if (RooneyJActivity.g_RooneyJActivity != null){
			Intent intent = new Intent(this, RooneyJActivity.class);
			// Reorder-to-front brings the existing game activity forward instead of creating
			// another one, and the return skips all splash setup.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
			return;
		}

		setContentView(R.layout.upomp_lthj_changepassword);
		
		mmLogoView   = this.findViewById(com.valvirio.million_cn.R.id.logo_mm);
		sqexLogoView = this.findViewById(com.valvirio.million_cn.R.id.logo_sqex);
		ppgLogoView  = this.findViewById(com.valvirio.million_cn.R.id.logo_ppg);
		
		MakeFadeAnimation();
		
		mmLogoView.setAnimation(fadeAnimationSet);
		
		// The check runs after the animation is attached, so the logo still fades behind the
		// dialog. The dialog cannot be cancelled, so only its button, handled by LogoExitListener,
		// closes it.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) == false){
			
			sdCardMissing = true;
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage("未检测到SD卡，游戏无法运行。")
                    .setPositiveButton("确定", new LogoExitListener(this))
                    .show();
			
		}
	}

	 
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		// Back is always consumed here, so the default Back handling never closes this screen
		// directly.
		boolean bRt = true;
		if (keyCode == KeyEvent.KEYCODE_BACK){
			EnterDef.ShowExit(this, this);
		}
		else
		{
			bRt = super.onKeyDown( keyCode, event );
		}
		
		return bRt;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mmLogoView.setVisibility(View.INVISIBLE);
		sqexLogoView.setVisibility(View.INVISIBLE);
		ppgLogoView.setVisibility(View.INVISIBLE);
		
		GoModeSelectPage();
		
		return super.onTouchEvent(event);
	}


}
