/*
 * The voice engine behind the panels: one process-wide voice mode, four sample sounds made in
 * code (laugh, applause, whistle, boing) as mono 16-bit PCM, and play, which changes a sample's
 * pitch by FxVoices.ratio and its tone by FxVoices.shape for the current voice and sends it to the
 * speaker through an AudioTrack. note writes the add-on's status lines through Rlog.
 */
package com.welvarex.voice;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.welvarex.log.Rlog;

import java.util.Random;

public final class VoiceFx
{
	private static final int RATE = 22050;

	/**
	 * The chosen voice, 0..FxVoices.COUNT-1; setMode rejects anything else. Default: normal.
	 */
	private static volatile int mode = FxVoices.NORMAL;

	/** laugh, applause, whistle, boing, in the order of the panels' sound buttons */
	private static volatile short[][] samples;

	/** The track of the last play, released when the next one starts. */
	private static AudioTrack last;

	private VoiceFx() {}

	public static int getMode() { return mode; }

	public static void setMode(int m)
	{
		if (m < 0 || m >= FxVoices.COUNT) return;
		mode = m;
	}

	public static void note(String msg) { Rlog.w(msg); }

	public static synchronized void preload(Context c)
	{
		if (samples != null) return;
		short[] laugh = new short[RATE * 7 / 10];
		for (int k = 0; k < 4; k++) // four "ha" bursts of 110ms, 170ms apart, each a little lower
			for (int n = 0, at = k * RATE * 17 / 100, len = RATE * 11 / 100; n < len; n++)
			{
				double t = (double) n / RATE, f = 260 - 15 * k;
				laugh[at + n] = pcm(Math.sin(Math.PI * n / len) * (0.6 * Math.sin(2 * Math.PI * f * t) + 0.3 * Math.sin(4 * Math.PI * f * t) + 0.1 * Math.sin(6 * Math.PI * f * t)));
			}
		short[] applause = new short[RATE * 8 / 10];
		Random r = new Random(7);
		for (int k = 0; k < 40; k++) // claps: 20ms bursts of decaying noise at random times
			for (int n = 0, at = r.nextInt(applause.length - RATE / 50); n < RATE / 50; n++)
				applause[at + n] = pcm(applause[at + n] / 32767.0 + 0.5 * (r.nextDouble() * 2 - 1) * Math.exp(-n * 250.0 / RATE));
		short[] whistle = new short[RATE * 6 / 10];
		for (int n = 0; n < whistle.length; n++)
		{
			double t = (double) n / RATE;
			whistle[n] = pcm(0.7 * Math.min(1, Math.min(t, 0.6 - t) / 0.05) * Math.sin(2 * Math.PI * (2000 * t + 4 * Math.sin(2 * Math.PI * 6 * t))));
		}
		short[] boing = new short[RATE * 7 / 10];
		double phase = 0;
		for (int n = 0; n < boing.length; n++)
		{
			double t = (double) n / RATE;
			phase += 2 * Math.PI * (150 + 450 * Math.exp(-t * 6)) / RATE; // falls from 600Hz to 150Hz
			boing[n] = pcm(0.8 * Math.exp(-t * 5) * Math.sin(phase));
		}
		samples = new short[][] { laugh, applause, whistle, boing };
	}

	public static void play(int i)
	{
		if (i < 0 || i >= 4) return;
		preload(null);
		int v = getMode();
		short[] src = samples[i];
		// Resampling by the ratio: >1 reads faster (higher and shorter), <1 slower (lower and
		// longer).
		double ratio = FxVoices.ratio(v);
		int shape = FxVoices.shape(v);
		byte[] out = new byte[2 * (int) ((src.length - 1) / ratio)];
		double y = 0, prev = 0;
		for (int n = 0; n < out.length / 2; n++)
		{
			double p = n * ratio, fr = p - (int) p;
			double x = (src[(int) p] * (1 - fr) + src[Math.min((int) p + 1, src.length - 1)] * fr) / 32767.0;
			if (shape == 1) y = x + 0.8 * (x - prev); // bright: lifts the highs
			else if (shape == 2) y += 0.2 * (x - y); // low-pass: darker
			else y = Math.tanh(2.5 * x) / Math.tanh(2.5); // saturate: harder
			prev = x;
			short s = pcm(y);
			out[2 * n] = (byte) s;
			out[2 * n + 1] = (byte) (s >> 8);
		}
		AudioTrack t = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, out.length, AudioTrack.MODE_STATIC);
		t.write(out, 0, out.length);
		t.play();
		synchronized (VoiceFx.class) { if (last != null) last.release(); last = t; }
	}

	/** Clips to -1..1 and scales to 16 bits. */
	private static short pcm(double x) { return (short) Math.round(32767 * Math.max(-1, Math.min(1, x))); }
}
