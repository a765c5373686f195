/*
 * Sets up the single screen: it measures the display, derives the scale factors that Actions uses
 * to place its touch areas, creates the sound player and recorder, inflates the layout and adds a
 * banner and an interstitial ad. Other classes reach it through the static instance, so onCreate
 * sets instance first.
 */
package com.caltato.talkingbullhead;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.caltato.common.CommonFun;
import com.caltato.pop.game.bullhead.R;
import com.caltato.qz.AutoRecAudio;
import com.caltato.soundplayer.MainMediaPlayer;

public class MainActivity extends Activity {
	public CommonFun commonF = new CommonFun();
	public static MainActivity instance;
	public int screenWidth;
	public int screenHeight;
	public static float rateW;// 宽度缩放比例 缩放比例公式：（实际设备屏幕宽度/缩放基准宽度）
	public static float rateH;// 高度缩放比例
	public Matrix matrix = new Matrix();
	public AutoRecAudio autoRec;
	public MainMediaPlayer mp;
	protected InterstitialAd interstitial;
	private AdView adView;// 窗口广告

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Display d = this.getWindowManager().getDefaultDisplay();
		screenWidth = d.getWidth();
		screenHeight = d.getHeight();
		// Coordinates assume a 480 by 800 screen; a 720 by 1280 display gives rateW 1.5 and rateH
		// 1.6.
		rateW = screenWidth / 480F;// 计算基于480的缩放比例
		rateH = screenHeight / 800F;// 计算基于800的缩放比例
		matrix.postScale(rateW, rateH);
		mp = new MainMediaPlayer(this);
		// The Actions constructor reads instance, the screen size, rateW, rateH and mp, so they
		// are set before this.
		setContentView(R.layout.activity_main);
       autoRec = new AutoRecAudio();
		 addAds();
	}

	/**
	 * 显示插屏广告
	 */
	public void showInterstitial() {
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		// The ad shows as soon as it has loaded; a failed load shows nothing.
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				if (interstitial.isLoaded()) {
					interstitial.show();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

			}
		});

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
	}

	/**
	 * 显示窗口广告
	 */
	void addAds() {
		this.showInterstitial();

		// 窗口广告初始化
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");
		adView.setAdSize(AdSize.BANNER);
		// The container comes from the inflated layout, so this must run after setContentView.
		LinearLayout layout = findViewById(R.id.AdsLayout);
		layout.addView(adView);

		adView.loadAd(new AdRequest.Builder().build());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key still reaches the default handling after finish.
		if (keyCode == KeyEvent.KEYCODE_BACK  || keyCode == KeyEvent.KEYCODE_HOME) {// 如果是退出按钮
			mp.stop();// 停止播放
			finish();// 结束程序
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	public String getStringByID(int id) {
		return getResources().getString(id);
	}
}
