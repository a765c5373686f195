/*
 * Hosts the animation: it owns an Actions, runs a render loop on its own thread while the surface
 * exists, and forwards touches to Actions. Each pass draws the current frame and then the five
 * icons above it. Both the render thread and the UI thread reach Actions, whose draw and touch
 * handling are synchronized.
 */
package com.caltato.talkingbullhead;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MainSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {
	public static MainSurfaceView instance;
	private SurfaceHolder sfh;
	private Canvas canvas;
	private boolean flag;
	private Thread th;
	public Actions actions;

	public MainSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		instance = this;
		this.sfh = this.getHolder(); // 获得surfaceHolder引用
		sfh.addCallback(this); // 为sfh添加一个回调函数，表示this这个类实现了Callback接口，也可以写在onCreate方法里，做到一处使用
		this.setFocusable(true);// 设置焦点
		this.setFocusableInTouchMode(true);// 让游戏界面获取焦点
		this.setKeepScreenOn(true);// 保持屏幕常亮
		init();
	}

	public void run() {

		// surfaceDestroyed clears flag, so the loop ends after the current pass. The 50 ms sleep
		// caps redraws at about 20 per second.
		while (flag) {
			try {
				this.drawBg();
				// 50毫秒刷新一屏
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		instance = this;// surfaceDestroyed cleared it
		flag = true;
		this.th = new Thread(this);
		this.th.start();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stopping the recorder means nothing keeps listening once drawing stops.
		instance = null;
		flag = false;
		MainActivity.instance.autoRec.stopListening();
	}

	void init() {
		actions = new Actions();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_HOME) {// 如果是退出按钮
			MainActivity.instance.finish();// 结束程序
		}
		return super.onKeyDown(keyCode, msg);
	}

	public boolean onTouchEvent(MotionEvent event) {
		actions.onTouchEvent(event);
		// Returning true keeps the whole gesture coming. Actions sees every event type and acts on
		// presses only.
		return true;						
	}

	public void drawBg() {
		try {
			// lockCanvas returns null while the surface is unavailable, in which case nothing is
			// drawn or posted. Drawing exceptions are swallowed, and finally still posts any
			// locked canvas.
			canvas = sfh.lockCanvas();
			if (canvas != null) {// 刷帧执行
				// 绘制背景
				actions.draw(canvas);
				// 绘制按钮
				canvas.drawBitmap(actions.action1, actions.action1R.left,
						actions.action1R.top, null);
				canvas.drawBitmap(actions.action2, actions.action2R.left,
						actions.action2R.top, null);
				canvas.drawBitmap(actions.action3, actions.action3R.left,
						actions.action3R.top, null);
				canvas.drawBitmap(actions.action4, actions.action4R.left,
						actions.action4R.top, null);
				canvas.drawBitmap(actions.action5, actions.action5R.left,
						actions.action5R.top, null);
			}
		} catch (Exception e) {

		} finally {
			if (canvas != null)
				sfh.unlockCanvasAndPost(canvas);
		}
	}
}
