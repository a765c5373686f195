package com.caltato.talkingbullhead;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: runs the app at 480x800 under Robolectric. Only the device's part is given here: a
 * screen for the view's own render thread, a microphone that plays -Dvoice (a 16-bit mono WAV at
 * 8000 Hz), a speaker and the touches of -Dtaps ("x,y x,y ..."). The last frame goes to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp {
	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void start() throws Exception {
		String voiceFile = System.getProperty("voice", "");
		byte[] voice = voiceFile.isEmpty() ? new byte[44] : Files.readAllBytes(Paths.get(voiceFile));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int pos = 44;// after the WAV header

			@Override
			public synchronized int readInByteArray(byte[] buf, int offset, int size, boolean b) {
				sleep(size * 1000L / 16000);
				for (int i = 0; i < size; i++, pos++)
					buf[offset + i] = pos < voice.length ? voice[pos] : 0;
				return size;
			}
		});
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			sleep(data.length * 1000L / 2 / format.getSampleRate());
			System.out.println("speaker: " + data.length + " bytes at " + format.getSampleRate() + " Hz");
		});

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainSurfaceView view = MainSurfaceView.instance;
		Bitmap screen = Bitmap.createBitmap(activity.screenWidth, activity.screenHeight,
				Bitmap.Config.ARGB_8888);
		ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			int shown = -1;

			@Override
			public Canvas lockCanvas() {
				return new Canvas(screen);
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				if (view.actions.action != shown)
					System.out.println("action " + (shown = view.actions.action));
			}
		};
		ReflectionHelpers.setField(view, "sfh", holder);
		view.surfaceCreated(holder);

		sleep(voice.length / 8 + 3000);// hear the voice, then say it back
		for (String tap : System.getProperty("taps", "").split("\\s+")) {
			if (tap.isEmpty())
				continue;
			String[] xy = tap.split(",");
			System.out.println("tap " + tap);
			for (int event : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
				view.dispatchTouchEvent(MotionEvent.obtain(0, 0, event,
						Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
			sleep(1000);
		}
		sleep(2000);
		view.surfaceDestroyed(holder);
		sleep(200);// the render thread ends after its frame
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		System.out.println("finished: " + activity.isFinishing());
	}
}
