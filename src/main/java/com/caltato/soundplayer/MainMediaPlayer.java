/*
 * Plays asset sounds through one MediaPlayer at a time; both methods are synchronized, so one
 * call's stop, set-up and start never interleave with another's.
 */
package com.caltato.soundplayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one sound from the assets at a time.
 */
public class MainMediaPlayer {
	private final Context context;
	private MediaPlayer player;

	public MainMediaPlayer(Context context) {
		this.context = context;
	}

	/* 播放assets下的声音，先停止正在播放的 */
	public synchronized void loadAndPlay(String name) {
		// Releasing the previous player first keeps at most one sound playing; IO failures are
		// printed and the sound is skipped.
		stop();
		try (AssetFileDescriptor afd = context.getAssets().openFd(name)) {
			player = new MediaPlayer();
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/* 停止播放 */
	public synchronized void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
