/*
 * Holds the voice tuning tables and one process-wide strength choice: six voices, each with a
 * pitch ratio per strength, a tone id, and Arabic and English labels. setStrength ignores values
 * out of range and logs through Rlog, and ratio reads RATIO at the current strength. A voice index
 * out of range falls back to ratio 1.0, tone TN_SAT or the label "?".
 */
package com.welvarex.voice;

import com.welvarex.log.Rlog;

/**
 * Tuning table: 6 target voices x 3 strengths.
 *
 * ratio(voice) = RATIO[voice][strength] (>1 = higher pitch, <1 = lower pitch).
 *
 * shape(voice) = a per-voice tone character id:
 *   1 = bright, 2 = low-pass (darker), 3 = saturate (harder).
 */
public final class FxVoices
{
	/**
	 * The two sets of index constants share values. RATIO, SHAPE and the label arrays follow the
	 * order normal, thin, thick, deep, kid, monster, so index 2 reads the THICK row.
	 */
	public static final int LOW    = 0;
	public static final int MID    = 1;
	public static final int HIGH   = 2;
	public static final int DEEP   = 3;
	public static final int KID    = 4;
	public static final int MONSTER= 5;
	public static final int NORMAL   = 0;
	public static final int COUNT    = 6;
	public static final int THIN     = 1;
	public static final int THICK    = 2;
	public static final int SCOUNT   = 3; // strengths: light / medium / strong

	private static final int TN_BRIGHT = 1;
	private static final int TN_LOWPASS = 2;
	private static final int TN_SAT = 3;

	private static final String[] VOICE_AR = { "عادي", "رفيع", "تخين", "غليظ", "طفل", "وحش" };
	private static final String[] VOICE_EN = { "normal", "thin", "thick", "deep", "kid", "monster" };
	private static final String[] STRENGTH_AR = { "خفيف", "متوسط", "قوي" };

	// pitch ratios indexed [voice][strength]
	private static final double[][] RATIO = {
		/* NORMAL  */ { 1.00, 1.00, 1.00 },
		/* THIN    */ { 1.22, 1.45, 1.70 },
		/* THICK   */ { 0.84, 0.72, 0.60 },
		/* DEEP    */ { 0.70, 0.57, 0.46 },
		/* KID     */ { 1.60, 1.85, 2.10 },
		/* MONSTER */ { 0.52, 0.42, 0.35 },
	};

	// tone per voice
	private static final int[] SHAPE = { TN_SAT, TN_BRIGHT, TN_LOWPASS, TN_SAT, TN_BRIGHT, TN_SAT };

	/**
	 * volatile makes a strength written on one thread visible to ratio and tag on any other
	 * thread. The value stays within 0..2 because setStrength rejects anything else.
	 */
	private static volatile int strengthIndex = 1; // default: medium

	private FxVoices() {}

	public static int strength() { return strengthIndex; }

	public static void setStrength(int s)
	{
		if (s < 0 || s >= SCOUNT) return;
		strengthIndex = s;
		// A failing log call is swallowed after the new strength is already stored.
		try { Rlog.w("VX strength=" + STRENGTH_AR[s] + " (" + s + ")"); } catch (Throwable t) {}
	}

	public static double ratio(int v)
	{
		if (v < 0 || v >= COUNT) return 1.0;
		// With the default strength 1, ratio(THICK) is 0.72, and after setStrength(2) it is 0.60.
		return RATIO[v][strengthIndex];
	}

	public static int shape(int v)
	{
		if (v < 0 || v >= COUNT) return TN_SAT;
		return SHAPE[v];
	}

	public static String voiceLabel(int v) { return (v >= 0 && v < COUNT) ? VOICE_AR[v] : "?"; }

	public static String strengthLabel(int s) { return (s >= 0 && s < SCOUNT) ? STRENGTH_AR[s] : "?"; }

	public static String voiceCode(int v) { return (v >= 0 && v < COUNT) ? VOICE_EN[v] : "?"; }

	/**
	 * No bounds check is needed, because strengthIndex only ever holds 0, 1 or 2.
	 */
	public static String tag() { return " str=" + STRENGTH_AR[strengthIndex]; }
}
