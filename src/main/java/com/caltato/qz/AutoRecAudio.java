/*
 * Listens to the microphone on its own thread and stores audio from the first buffer whose level
 * passes THRESHOLD. It then plays the stored audio back at a higher rate. Progress is reported
 * through the shared view's startRecOrSpeak: 4 while recording, 5 while speaking and 0 when done.
 * The volatile listening flag is the only state other threads touch.
 */
package com.caltato.qz;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.caltato.talkingbullhead.MainSurfaceView;

import java.io.ByteArrayOutputStream;

/**
 * Listens to the microphone on its own thread. A loud buffer starts a recording that ends after
 * about a second of quiet; the character then says it back in a higher voice and the thread ends.
 */
public class AutoRecAudio implements Runnable {
	static final int RATE = 8000;// 录音采样率
	static final int PLAY_RATE = 12000;// 播放采样率，声音变尖
	static final int THRESHOLD = 1000;// 平均音量阈值
	/**
	 * 8000 samples/s × 2 bytes × 10 s = 160000 bytes.
	 */
	static final int MAX_BYTES = RATE * 2 * 10;// 最长录音10秒
	private Thread th;
	/**
	 * Volatile so that a stopListening call from another thread is seen by run's loops on their
	 * next check.
	 */
	private volatile boolean listening;

	/* 开始监听线程 */
	public void startListenThread() {
		listening = true;
		th = new Thread(this);
		th.start();
	}

	public boolean isThreadAlive() {
		return th != null && th.isAlive();
	}

	/* 停止监听，线程在下一个缓冲结束 */
	public void stopListening() {
		listening = false;
	}

	public void run() {
		int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord rec = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		byte[] buf = new byte[size];
		ByteArrayOutputStream voice = new ByteArrayOutputStream();
		int quiet = 0;// 录音中连续安静的字节数
		int n;
		rec.startRecording();
		// The read comes last in the condition, so no buffer is read once quiet, size or the flag
		// ends the loop. quiet < 16000 means under one second of 16-bit audio at 8000 Hz.
		while (listening && quiet < RATE * 2 && voice.size() < MAX_BYTES
				&& (n = rec.read(buf, 0, size)) > 0) {
			boolean loud = level(buf, n) > THRESHOLD;
			if (voice.size() == 0 && !loud)
				continue;
			if (voice.size() == 0)
				MainSurfaceView.instance.actions.startRecOrSpeak(4);// 监听动作
			voice.write(buf, 0, n);
			// Any loud buffer resets the count. With 4000-byte buffers, two loud ones followed by
			// four quiet ones give 4000…16000, and the loop stops after 24000 bytes.
			quiet = loud ? 0 : quiet + n;
		}
		rec.release();
		if (!listening || voice.size() == 0)
			return;
		byte[] data = voice.toByteArray();
		MainSurfaceView.instance.actions.startRecOrSpeak(5);// 说话动作
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, PLAY_RATE,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				AudioTrack.getMinBufferSize(PLAY_RATE, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
		track.play();
		for (int off = 0; listening && off < data.length; off += size)
			track.write(data, off, Math.min(size, data.length - off));
		// The head position counts frames of two bytes, so this waits until every sample has been
		// played.
		while (listening && track.getPlaybackHeadPosition() < data.length / 2)
			SystemClock.sleep(20);
		track.release();
		if (listening)
			MainSurfaceView.instance.actions.startRecOrSpeak(0);// 说完，回到待机动作
	}

	/* 平均音量：16位小端采样的平均绝对值 */
	static int level(byte[] buf, int n) {
		long sum = 0;
		for (int i = 0; i + 1 < n; i += 2)
			sum += Math.abs((short) ((buf[i] & 0xff) | (buf[i + 1] << 8)));
		// n bytes hold n/2 samples, hence sum*2/n. A 4000-byte buffer of ±3072 samples sums to
		// 2000×3072 and gives 3072.
		return (int) (sum * 2 / n);
	}
}
