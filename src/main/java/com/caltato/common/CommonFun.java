package com.caltato.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.caltato.talkingbullhead.MainActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shared helpers. Images come from the assets and are scaled by MainActivity's matrix, so a
 * 480x800 frame fills the screen.
 */
public class CommonFun {

	/* 打开assets下的图片并按屏幕比例缩放 */
	public Bitmap openBitmap(String path) {
		try (InputStream in = MainActivity.instance.getAssets().open(path)) {
			Bitmap b = BitmapFactory.decodeStream(in);
			return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
					MainActivity.instance.matrix, true);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
