/*
 * Runs AutoRecAudio against Robolectric's fake microphone and audio output. It records which
 * action is current during each microphone read and each playback write, and collects every byte
 * written for playback. From that it checks a loud burst, which should be heard, said back at
 * PLAY_RATE and then followed by idle. It also checks silence, which should keep listening until
 * stopped.
 */
package com.caltato.qz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.caltato.talkingbullhead.Actions;
import com.caltato.talkingbullhead.MainActivity;
import com.caltato.talkingbullhead.MainSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class AutoRecAudioTest {
	AutoRecAudio autoRec;
	Actions actions;
	/**
	 * Concurrent sets, because the fake microphone and the output listener add to them on the
	 * recording thread while the test thread reads them.
	 */
	final Set<Integer> actionsWhileHeard = ConcurrentHashMap.newKeySet();
	final Set<Integer> actionsWhileSaid = ConcurrentHashMap.newKeySet();
	final ByteArrayOutputStream said = new ByteArrayOutputStream();

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		autoRec = Robolectric.buildActivity(MainActivity.class).setup().get().autoRec;
		actions = MainSurfaceView.instance.actions;
		// Called for each write to an AudioTrack. It also fails if playback does not use
		// PLAY_RATE.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			actionsWhileSaid.add(actions.action);
			assertEquals(AutoRecAudio.PLAY_RATE, format.getSampleRate());
			said.write(data, 0, data.length);
		});
	}

	/* A microphone whose first loud buffers hold samples of the given size, then silence. */
	void microphone(int loudBuffers, int sample) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int reads;

			@Override
			public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
				actionsWhileHeard.add(actions.action);
				boolean loud = reads++ < loudBuffers;
				for (int i = offset; i < offset + size; i += 2)
					buf[i + 1] = (byte) (loud ? (i % 4 == 0 ? sample : -sample) >> 8 : 0);
				try {
					// Each read takes about 2 ms, so a wait of a few hundred milliseconds covers
					// many reads.
					Thread.sleep(2);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
				return size;
			}
		});
	}

	void waitForThreadEnd() throws InterruptedException {
		// Polls for up to about five seconds before failing.
		for (int i = 0; i < 500 && autoRec.isThreadAlive(); i++)
			Thread.sleep(10);
		assertFalse(autoRec.isThreadAlive());
	}

	@Test
	public void voiceIsHeardThenSaidBackHigherAndIdleFollows() throws InterruptedException {
		microphone(2, 3072);
		MainSurfaceView view = MainSurfaceView.instance;
		view.surfaceDestroyed(view.getHolder());// the user leaves and comes back
		view.surfaceCreated(view.getHolder());
		autoRec.startListenThread();
		waitForThreadEnd();
		assertTrue(actionsWhileHeard.contains(4));
		assertEquals(Set.of(5), actionsWhileSaid);
		// two loud buffers and a second of quiet, 4000 bytes each at 8000 Hz
		assertEquals(6 * 4000, said.size());
		actions.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		// Drawing after the recording thread ends picks one of the idle actions 1 to 3.
		assertTrue(actions.action >= 1 && actions.action <= 3);
		view.surfaceDestroyed(view.getHolder());
	}

	@Test
	public void quietKeepsListeningUntilStopped() throws InterruptedException {
		microphone(0, 0);
		autoRec.startListenThread();
		Thread.sleep(200);
		assertTrue(autoRec.isThreadAlive());
		// With only silence, no recording starts, so every read happens while action 7 is current.
		assertEquals(Set.of(7), actionsWhileHeard);
		autoRec.stopListening();
		waitForThreadEnd();
		assertEquals(0, said.size());
	}
}
