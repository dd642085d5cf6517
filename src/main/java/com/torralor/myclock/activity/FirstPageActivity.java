/*
 * Runs the launch screen: it starts a frame animation, sets up analytics, update checking,
 * feedback sync and WanPuUtil, and writes the first-run preference defaults. The update-check
 * callbacks decide when to leave. An available update shows a dialog whose button either finishes
 * the activity or moves on, while any other result moves on after a short pause. forward then
 * opens SplishActivity on the first launch or MainShowActivity afterwards, sets isFirst, and
 * finishes.
 */
package com.torralor.myclock.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;
import com.torralor.myclock.R;
import com.torralor.myclock.common.BaseSingleActivity;
import com.torralor.myclock.common.MyApplication;
import com.torralor.myclock.utils.SPUtil;
import com.torralor.myclock.utils.WanPuUtil;

public class FirstPageActivity extends BaseSingleActivity{
	
	private SharedPreferences sp;
	private AnimationDrawable animationDrawable;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_first_page);
		ImageView mImageView = (ImageView)findViewById(R.id.first_loading_progress_image);
        mImageView.setBackgroundResource(R.drawable.first_loading_progress);
        animationDrawable = (AnimationDrawable) mImageView.getBackground();
        // Keeps running until forward stops it on the UI thread.
        animationDrawable.start();
        
		//调试模式
        MobclickAgent.setDebugMode(true);
		MobclickAgent.updateOnlineConfig(this);
		//自动更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		// 意见反馈
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();
		
		
		WanPuUtil.initWanPu2(this);
		WanPuUtil.initWanPuOver(this);
		
	}

	@Override
	protected void findViewById() {
		sp = SPUtil.getMyClockSetSP(this);
		initData();
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Only an available update shows the dialog; any other status, such as no update
				// or a failed check, moves on after a 500 ms pause.
				switch (updateStatus) {
				case UpdateStatus.Yes:
					UmengUpdateAgent.showUpdateDialog(FirstPageActivity.this, updateInfo);
					break;
				default:
					forward(true);
					break;
				}
			}
		});
		//对话框回调按钮动作监听器
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {	
			@Override
			public void onClick(int status) {
				// Status 5 finishes without moving on, and 6 and 7 move on at once; any other
				// value does nothing, so this screen stays up.
				switch (status) {				
				case 5:
					finish();
					break;
				case 6:
					forward(false);
					break;
				case 7:
					forward(false);
					break;
				default:
					break;	
				}					
			}
		});
	}
	
	private void forward(Boolean isSleep){
		// Runs off the main thread so the optional sleep does not block the UI; the animation is
		// stopped back on the UI thread.
		new Thread(){
			public void run() {
				try {
					if(isSleep) sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						animationDrawable.stop();
					}
				});
				Intent intent = new Intent();
				// isFirst is read before it is set just below, so only the first run goes to
				// SplishActivity with the imgs_new images and the "first" marker.
				if(!sp.getBoolean("isFirst", false)){
					intent.putExtra("type", MyApplication.imgs_new);
					intent.putExtra("splish", "first");
					intent.setClass(FirstPageActivity.this, SplishActivity.class);
				}else{
					intent.setClass(FirstPageActivity.this, MainShowActivity.class);
				}
				sp.edit().putBoolean("isFirst", true).commit();
				startActivity(intent);
				// Finishing removes this screen from the back stack, so pressing back on the next
				// screen does not return here.
				finish();
			};
		}.start();
	}
	
	/**
	 * Must run before forward() marks isFirst, otherwise the first-launch defaults for is24,
	 * firstcome and ringNum would never be written.
	 */
	private void initData()
	{
		if(!sp.getBoolean("isFirst", false))
		{
			 sp.edit().putBoolean("is24", true).commit();
			 sp.edit().putBoolean("firstcome", true).commit();
			 sp.edit().putInt("ringNum", 0).commit();
		}
		// Unlike the first-run defaults, isAPM is written as true on every launch.
		sp.edit().putBoolean("isAPM", true).commit();
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void onClickEvent(View v) {
		
	}

	@Override
	protected Boolean isLoadTopTab() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	

}
