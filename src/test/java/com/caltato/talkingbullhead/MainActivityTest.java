/*
 * Starts MainActivity under Robolectric at a fixed screen size and checks, through the latest
 * MediaPlayer and the drawn frames, how it responds. It covers icon layout, the banner, the
 * opening sound, what each screen tap does, the frame sequence of draw with the listening and
 * speaking actions, and the back key. setUp records each MediaPlayer as it is created, so playing
 * always looks at the newest one. tearDown stops the listening thread so that it does not outlive
 * the test.
 */
package com.caltato.talkingbullhead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.caltato.pop.game.bullhead.R;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MainActivityTest {
	MainActivity activity;
	Actions actions;
	MediaPlayer player;

	@Before
	public void setUp() {
		// Every prepared sound is given a 400 ms length and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player = p);
		// Data sources built from file descriptors are keyed by offset alone, so an asset opened
		// again in playing matches the one the player was given.
		DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		actions = MainSurfaceView.instance.actions;
	}

	@After
	public void tearDown() throws InterruptedException {
		activity.autoRec.stopListening();
		while (activity.autoRec.isThreadAlive())
			Thread.sleep(5);
	}

	/**
	 * True only when the newest player has started and its source is this asset's region of the
	 * APK.
	 */
	boolean playing(String name) throws IOException {
		try (AssetFileDescriptor afd = activity.getAssets().openFd(name)) {
			return shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED
					&& shadowOf(player).getDataSource().equals(DataSource.toDataSource(
							afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()));
		}
	}

	/**
	 * Compares every pixel of the screen with the named frame read through the activity's commonF.
	 */
	boolean shows(Bitmap screen, String frame) {
		int w = screen.getWidth(), h = screen.getHeight();
		int[] shown = new int[w * h], want = new int[w * h];
		screen.getPixels(shown, 0, w, 0, 0, w, h);
		activity.commonF.openBitmap(frame).getPixels(want, 0, w, 0, 0, w, h);
		return Arrays.equals(shown, want);
	}

	void tap(int x, int y) {
		MainSurfaceView.instance.dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		MediaPlayer sound = player;
		MainSurfaceView.instance.dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		// The release must not create a new player. If it does, the action or its sound was
		// started twice.
		assertSame("one tap starts its action once", sound, player);
	}

	@Test
	public void startLaysOutIconsShowsBannerAndPlaysBubbles() throws IOException {
		assertEquals(new Rect(20, 100, 80, 160), actions.action1R);
		assertEquals(new Rect(400, 100, 460, 160), actions.action4R);
		LinearLayout ads = activity.findViewById(R.id.AdsLayout);
		assertTrue(ads.getChildAt(0) instanceof AdView);
		assertTrue(playing("paopao.ogg"));
		assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
	}

	@Test
	public void tapsStartTheirActionAndSound() throws IOException {
		// Each row is x, y and the expected action. The first five rows fall inside the icon
		// rectangles, such as (50,130) in action1R. The last three rows are other points on the
		// screen.
		int[][] taps = { { 50, 130, 8 }, { 50, 210, 10 }, { 50, 290, 9 }, { 430, 130, 7 },
				{ 430, 210, 11 }, { 200, 400, 6 }, { 50, 700, 12 }, { 240, 50, 12 } };
		String[] sounds = { "circle.ogg", "smoke.ogg", "float.ogg", "paopao.ogg", "trunl.ogg",
				"touch.ogg", "touch.ogg", "touch.ogg" };
		for (int i = 0; i < taps.length; i++) {
			tap(taps[i][0], taps[i][1]);
			assertEquals(taps[i][2], actions.action);
			assertTrue(sounds[i], playing(sounds[i]));
		}
	}

	@Test
	@Config(qualifiers = "w720dp-h1280dp")
	public void drawPlaysFramesThenIdlesAndListens() {
		Bitmap screen = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		// The second draw shows the second bubble frame, and the third moves to idle. Leaving the
		// opening action also leaves the listening thread running.
		actions.draw(canvas);
		actions.draw(canvas);
		assertTrue(shows(screen, "paopao/2.png"));
		assertEquals(7, actions.action);
		actions.draw(canvas);
		assertTrue(actions.action >= 1 && actions.action <= 3);
		assertTrue(activity.autoRec.isThreadAlive());
		actions.startRecOrSpeak(4);
		// Two draws after entering the listening action show its first frame.
		actions.draw(canvas);
		actions.draw(canvas);
		assertTrue(shows(screen, "listen/1.png"));
		actions.stopRecOrSpeak();// listening or speaking stopped: back to idle
		actions.draw(canvas);
		assertTrue(actions.action >= 1 && actions.action <= 3);
		// Speaking that is stopped before a draw also returns to idle.
		actions.startRecOrSpeak(5);
		actions.stopRecOrSpeak();
		actions.draw(canvas);
		assertTrue(actions.action >= 1 && actions.action <= 3);
	}

	@Test
	public void backStopsSoundAndFinishes() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back must end the sound player, which puts it in the END state, and finish the activity.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertTrue(activity.isFinishing());
	}
}
