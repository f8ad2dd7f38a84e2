/*
 * Builds the full control panel at the top of an Activity's content: a row of FxVoices.COUNT voice
 * buttons, a labelled row of FxVoices.SCOUNT strength buttons, four sound buttons and a gold TEST
 * button that starts VoiceTestActivity. A voice tap calls VoiceFx.setMode and a strength tap calls
 * FxVoices.setStrength, and each then repaints its own row so only the chosen button is gold. The
 * first highlight comes from VoiceFx.getMode and FxVoices.strength. FxPanel.attachLater calls this
 * attach, which runs once per Activity, and most callbacks swallow any Throwable so a failure
 * stays inside the handler.
 */
package com.welvarex.voice;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.WeakHashMap;

/**
 * Combined control panel injected into the host Activity:
 *  - voice picker (عادي / رفيع / تخين / غليظ / طفل / وحش)
 *  - strength picker (خفيف / متوسط / قوي)
 *  - test buttons (ضحك / تصفيق / صفارة / بويب)
 *  - a TEST button that opens VoiceTestActivity
 * Single instance per Activity.
 */
public final class FxPanel2
{
	private static final int GOLD = 0xFFD4AF37;
	private static final int INK  = 0xFF0B0B0B;
	private static final int PAPER= 0xFFFFFFFF;
	/**
	 * Activities already given this panel. Weak keys drop an entry when its Activity is collected.
	 */
	private static final WeakHashMap<Activity, Boolean> DONE = new WeakHashMap<Activity, Boolean>();

	private FxPanel2() {}

	public static void attach(final Activity a)
	{
		if (a == null) return;
		// The check and the put share one lock, so two calls for the same Activity cannot both
		// pass. Marking before building also means a failed build is not retried.
		synchronized (DONE) { if (DONE.containsKey(a)) return; DONE.put(a, Boolean.TRUE); }
		try { VoiceFx.preload(a); } catch (Throwable t) {}

		LinearLayout root = new LinearLayout(a);
		root.setOrientation(LinearLayout.VERTICAL);
		// An alpha of 0x1A, about 10%, only lightly shades the host layout behind the panel.
		root.setBackgroundColor(0x1A000000);
		int p = dp(a, 4);
		root.setPadding(p, p, p, p);

		TextView title = new TextView(a);
		title.setText("تغيير الصوت"); title.setTextColor(GOLD); title.setTextSize(11);
		root.addView(title);

		// voice picker (6)
		final Button[] vb = new Button[FxVoices.COUNT];
		LinearLayout vrow = row(a);
		// Index i serves as both the FxVoices label index and the mode passed to VoiceFx.setMode,
		// so the row order of FxVoices' tables decides which mode each button selects.
		for (int i = 0; i < FxVoices.COUNT; i++)
		{
			vb[i] = mk(a, FxVoices.voiceLabel(i), 32, 10);
			final int idx = i;
			vb[i].setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { try { VoiceFx.setMode(idx); for (int j = 0; j < vb.length; j++) paint(vb[j], j == idx); } catch (Throwable t) {} } });
			vrow.addView(vb[i]);
		}
		root.addView(vrow);

		// strength picker
		final Button[] sb = new Button[FxVoices.SCOUNT];
		LinearLayout srow = row(a);
		// The label has no weight, so it keeps its text width and the strength buttons share the
		// rest of the row.
		TextView sl = new TextView(a); sl.setText("القوة"); sl.setTextColor(GOLD); sl.setTextSize(10);
		sl.setPadding(0, 0, dp(a, 3), 0);
		srow.addView(sl);
		for (int i = 0; i < FxVoices.SCOUNT; i++)
		{
			// Index i is both the label index and the value given to FxVoices.setStrength, which
			// accepts 0 to SCOUNT-1.
			sb[i] = mk(a, FxVoices.strengthLabel(i), 28, 10);
			final int idx = i;
			sb[i].setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { try { FxVoices.setStrength(idx); for (int j = 0; j < sb.length; j++) paint(sb[j], j == idx); } catch (Throwable t) {} } });
			srow.addView(sb[i]);
		}
		root.addView(srow);

		// test buttons
		String[] lab = { "ضحك", "تصفيق", "صفارة", "بويب" };
		LinearLayout trow = row(a);
		for (int i = 0; i < 4; i++)
		{
			Button b = mk(a, lab[i], 28, 10);
			final int idx = i;
			b.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { try { VoiceFx.play(idx); } catch (Throwable t) {} } });
			trow.addView(b);
		}
		root.addView(trow);

		// TEST الصوت -> separate sample screen
		LinearLayout testRow = row(a);
		// Height is 30dp and text is 11sp, and the gold background set below replaces the ink look
		// that mk applied.
		Button tst = mk(a, "TEST الصوت", 30, 11);
		tst.setTextColor(PAPER); tst.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
		GradientDrawable tb = new GradientDrawable(); tb.setShape(GradientDrawable.RECTANGLE); tb.setCornerRadius(dp(a, 11)); tb.setColor(GOLD);
		tst.setBackgroundDrawable(tb);
		if (android.os.Build.VERSION.SDK_INT >= 21) tst.setBackgroundTintList(null);
		// Starts the Activity from the captured Activity a, not from the view's context, and a
		// failure is only noted.
		tst.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { try { a.startActivity(new android.content.Intent(a, VoiceTestActivity.class)); } catch (Throwable t) { try { VoiceFx.note("test launch fail"); } catch (Throwable q) {} } } });
		testRow.addView(tst);
		root.addView(testRow);

		// highlight current
		int cur = 0; try { cur = VoiceFx.getMode(); } catch (Throwable t) {}
		for (int i = 0; i < FxVoices.COUNT; i++) paint(vb[i], i == cur);
		for (int i = 0; i < FxVoices.SCOUNT; i++) paint(sb[i], i == FxVoices.strength());

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.TOP;
		lp.topMargin = dp(a, 4);
		a.addContentView(root, lp);
		// voiceCode and strengthLabel return "?" for an index out of range, so this note never
		// fails on the lookup itself.
		try { VoiceFx.note("panel2 attach ok voice=" + FxVoices.voiceCode(cur) + " str=" + FxVoices.strengthLabel(FxVoices.strength())); } catch (Throwable t) {}
	}

	private static LinearLayout row(Activity a) { LinearLayout l = new LinearLayout(a); l.setOrientation(LinearLayout.HORIZONTAL); return l; }

	/**
	 * h is a height in dp and ts is a text size in sp, which setTextSize(float) uses. paint gives
	 * the unselected look, and the tint is cleared on API 21+ so a theme tint does not recolour
	 * the drawable.
	 */
	private static Button mk(Activity a, String label, int h, float ts)
	{
		Button b = new Button(a);
		b.setText(label); b.setTextSize(ts); b.setAllCaps(false); b.setTextColor(PAPER);
		b.setPadding(0,0,0,0);
		paint(b, false);
		if (android.os.Build.VERSION.SDK_INT >= 21) b.setBackgroundTintList(null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(a, h), 1f);
		int m = dp(a, 2); lp.setMargins(m,m,m,m);
		b.setLayoutParams(lp);
		return b;
	}

	/**
	 * Builds a new drawable on each call and ignores a null button. The radius and stroke are raw
	 * pixels, and the tint is cleared again because setBackgroundDrawable alone does not remove
	 * it.
	 */
	private static void paint(Button b, boolean on)
	{
		if (b == null) return;
		GradientDrawable d = new GradientDrawable(); d.setShape(GradientDrawable.RECTANGLE); d.setCornerRadius(9);
		d.setColor(on ? GOLD : INK); d.setStroke(1, GOLD);
		b.setBackgroundDrawable(d);
		if (android.os.Build.VERSION.SDK_INT >= 21) b.setBackgroundTintList(null);
		b.setTextColor(on ? INK : PAPER);
	}

	/**
	 * Rounds to the nearest pixel and clamps the result to at least 1. At density 1.5, 3dp gives
	 * 4.5+0.5=5.0, so 5px, where the truncating helpers in the other panels give 4.
	 */
	private static int dp(Activity a, int d) { int v = (int) (d * a.getResources().getDisplayMetrics().density + 0.5f); return v < 1 ? 1 : v; }
}
