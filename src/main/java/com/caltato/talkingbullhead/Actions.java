/*
 * Plays the character's frame animations from asset directories and lays out the touch areas that
 * switch between them. getFileInfo maps an action code to a directory, and getFileList fills
 * flLists and filePath from it. draw then shows flLists[currentPos] and advances. The state is
 * shared between draw on the render thread and the touch and recording calls, which are all
 * synchronized on the instance.
 */
package com.caltato.talkingbullhead;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.caltato.pop.game.bullhead.R;

import java.io.IOException;

/**
 * Plays one frame sequence at a time. The action code picks an asset directory, flLists holds its
 * frame names, and currentPos indexes the next frame. A currentPos of -1 makes the next draw
 * pick a random idle action.
 */
public class Actions {
	/**
	 * Hit areas for the five icon buttons and for the lower screen, all scaled from a 480 by 800
	 * base layout.
	 */
	public Rect action1R, action2R, action3R, action4R, action5R,touchR;
	public Rect turnlR;// 转眼动作触摸区域
	static final int icon_width = 60;// 按钮宽度
	static final int icon_dis = 20;// 按钮边距
	private int currentPos = 0;// 当前帧位置
	/**
	 * Starts at 7, the bubble sequence, whose sound the constructor also starts.
	 */
	public int action = 7;// 动画动作
	private String[] flLists;// 图片动画数组
	public Bitmap action1 = MainActivity.instance.commonF
			.openBitmap("drawable/circel_icon.png");
	public Bitmap action2 = MainActivity.instance.commonF
			.openBitmap("drawable/smoke_icon.png");
	public Bitmap action3 = MainActivity.instance.commonF
			.openBitmap("drawable/float_icon.png");
	public Bitmap action4 = MainActivity.instance.commonF
			.openBitmap("drawable/paopao_icon.png");
	public Bitmap action5 = MainActivity.instance.commonF
			.openBitmap("drawable/turnl_icon.png");
	private String filePath;// 动画图片路径
	private Bitmap bitmapBg;// 当前帧背景

	public Actions() {
		// On a 480 by 800 screen both rates are 1, so x1 and y1 are 20 and scaledIW is 60. That
		// gives action1R from 20,100 to 80,160, action2R from 20,180 to 80,240 and action3R from
		// 20,260 to 80,320.
		int x1 = (int) (icon_dis * MainActivity.rateW);
		int y1 = (int) (icon_dis * MainActivity.rateH);
		int scaledIW = (int) (icon_width * MainActivity.rateW);
		action1R = new Rect(x1, 2 * y1 + scaledIW, x1 + scaledIW, (y1 + scaledIW) * 2);
		action2R = new Rect(x1, action1R.bottom + y1, action1R.right,  action1R.bottom + y1 +scaledIW);
		action3R = new Rect(x1, action2R.bottom + y1, action1R.right,  action2R.bottom + y1 +scaledIW);
		
		// The right column mirrors the left margin: at 480 wide, x2 is 480 - 60 - 20 = 400, so
		// action4R spans 400,100 to 460,160.
		int x2 = MainActivity.instance.screenWidth - scaledIW - x1;
		action4R = new Rect(x2, action1R.top, MainActivity.instance.screenWidth
				- x1, action1R.bottom);
		action5R = new Rect(x2, action2R.top, action4R.right, action2R.bottom);
		
		// turnlR shares its top edge with touchR and lies inside it; onTouchEvent tests turnlR
		// first, so touches there pick action 6 rather than 12.
		turnlR = new Rect((int) (112 * MainActivity.rateW),
				(int) (350 * MainActivity.rateH),
				(int) (350 * MainActivity.rateW),
				(int) (590 * MainActivity.rateH));
		touchR = new Rect(0, (int) (350 * MainActivity.rateH),MainActivity.instance.screenWidth, MainActivity.instance.screenHeight); 
		getFileInfo(action);
		MainActivity.instance.mp.loadAndPlay("paopao.ogg");
	}
   	
	/* 开始录音或说话 */
	public synchronized void startRecOrSpeak(int recOrSpeakAction) {
		// Codes 4 and 5 load their own sequence, and for 4 only the first frame is kept as a still
		// image. Any other code sets currentPos to -1, so the next draw replaces it with a random
		// idle action.
		action = recOrSpeakAction;
		MainActivity.instance.mp.stop();// 停止声音
		if (action == 4 || action == 5) {// 如果是为监听或者说话动作
			getFileInfo(action);
			if(action == 4) {
			   bitmapBg = MainActivity.instance.commonF.openBitmap(filePath + flLists[0]);// 背景更换为监听
				} 
		} else
			currentPos = -1;
	}

	/* 停止录音或说话 */
	public synchronized void stopRecOrSpeak() {
		// Action 0 is no sequence code, so with currentPos at -1 the next draw picks an idle
		// action.
		if (action == 4 || action == 5) {// 如果是为监听或者说话动作
			MainActivity.instance.autoRec.stopListening();// 停止工作线程
			action = 0;// 回到待机动作
			currentPos = -1;
		}
	}

	/* 绘制人物动画 */
	public synchronized void draw(Canvas canvas) {
		if(action == 4) {
			canvas.drawBitmap(bitmapBg, 0, 0, null);
		} else {
			if (action != 5 && (currentPos < 0 || flLists == null)) {// 如果不是是录音或者说话动作，则随机播放待机动作
				// Weights: below 0.25 gives action 1 (25%), below 0.75 gives action 2 (50%), the
				// rest gives action 3 (25%). The listening thread, which every button stops, is
				// restarted here if it has ended.
				double rd = Math.random();
				if (rd < 0.25)
					action = 1;
				else if (rd < 0.75)
					action = 2;
				else
					action = 3;
				getFileInfo(action);
				if (!MainActivity.instance.autoRec.isThreadAlive())
					MainActivity.instance.autoRec.startListenThread();
			}
			bitmapBg = MainActivity.instance.commonF.openBitmap(filePath + flLists[currentPos]);
			 canvas.drawBitmap(bitmapBg, 0, 0, null);
			 /* 如果以播放到序列动画的结尾  */
			  if (++currentPos >= flLists.length) {
				currentPos = (action == 5) ? 0 : -1;//如果是说话动作需要循环播放
			}
		 } 
	}

	/* 处理点击事件 */
	public synchronized void onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_DOWN)// 一次点击只在按下时触发
			return;
		// Areas are tested in order and the first hit wins. Each hit stops listening and restarts
		// at frame 0, and all but touchR play a sound.
		int x = (int) event.getX();
		int y = (int) event.getY();

		// 圆圈图标
		if (action1R.contains(x, y)) {
			MainActivity.instance.autoRec.stopListening();
			action = 8;
			getFileInfo(action);
			MainActivity.instance.mp.loadAndPlay("circle.ogg");
		} else
		// 烟雾图标
		if (action2R.contains(x, y)) {
			MainActivity.instance.autoRec.stopListening();
			action = 10;
			getFileInfo(action);
			MainActivity.instance.mp.loadAndPlay("smoke.ogg");
		} else
		// 漂浮图标
		if (action3R.contains(x, y)) {
			MainActivity.instance.autoRec.stopListening();
			action = 9;
			getFileInfo(action);
			MainActivity.instance.mp.loadAndPlay("float.ogg");
		} else
		// 泡泡图标
		if (action4R.contains(x, y)) {
			MainActivity.instance.autoRec.stopListening();
			action = 7;
			getFileInfo(action);
			MainActivity.instance.mp.loadAndPlay("paopao.ogg");
		} else
		// 转头图标
		if (action5R.contains(x, y)) {
			MainActivity.instance.autoRec.stopListening();
			action = 11;
			getFileInfo(action);
			MainActivity.instance.mp.loadAndPlay("trunl.ogg");
		} else
		// 转眼动作
		if (turnlR.contains(x, y)) {
			MainActivity.instance.autoRec.stopListening();
			action = 6;
			getFileInfo(action);
			MainActivity.instance.mp.loadAndPlay("touch.ogg");
		} else if (touchR.contains( x,  y)) {
			MainActivity.instance.autoRec.stopListening();
			action = 12;
			getFileInfo(action);
		} 
	}

	/* 根据动作动作action获取对应的目录和图片序列 */
	public void getFileInfo(int action) {
		// Every caller restarts at frame 0. Unknown codes, such as 0, keep the old flLists and set
		// -1 so draw picks an idle action. The parameter shadows the field, which is left
		// unchanged.
		currentPos = 0;
		switch (action) {
		case 1:// 待机动作1
			getFileList(R.string.path_idle1);
			break;
		case 2:// 待机动作2
			getFileList(R.string.path_idle2);
			break;
		case 3:// 待机动作3
			getFileList(R.string.path_idle3);
			break;
		case 4:// 监听动作
			getFileList(R.string.path_listen);
			break;
		case 5:// 说话动作
			getFileList(R.string.path_speak);
			break;
		case 6:// 转眼动作
			getFileList(R.string.path_touch);
			break;
		case 7:// 泡泡图标-动作
			getFileList(R.string.path_paopao);
			break;
		case 8:// 圆圈图标-动作
			getFileList(R.string.path_circle);
			break;
		case 9:// 漂浮图标-动作
			getFileList(R.string.path_float);
			break;
		case 10:// 烟雾图标-动作
			getFileList(R.string.path_smoke);
			break;
		case 11:// 转头图标-动作
			getFileList(R.string.path_turnl);
			break;
			case 12:
				getFileList(R.string.path_shoulder);
				break;
		default:
			currentPos = -1;
			break;
		}
	}

	/* 获取目录下所有图片序列名称 */
	public void getFileList(int id) {
		String fileDir = MainActivity.instance.getStringByID(id);
		try {
			flLists = MainActivity.instance.getAssets().list(fileDir);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The trailing slash lets draw append a frame name directly.
		filePath = fileDir + "/";
	}

	public void destroy() {

	}

}
