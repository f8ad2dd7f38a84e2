/*
 * Builds an almost opaque black panel and adds it at the top of an Activity's content. The panel
 * has four mode buttons, four sound buttons and a gold TEST button that starts VoiceTestActivity.
 * A mode tap calls VoiceFx.setMode with its index 0-3 and repaints the row so only the chosen
 * button is gold, and a sound tap calls VoiceFx.play with 0-3. attachLater posts FxPanel2.attach,
 * not this class's attach, after 700 ms, so the panel here is built only when attach is called
 * directly; that attach runs once per Activity and calls VoiceFx.preload first.
 */
package com.welvarex.voice;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.WeakHashMap;

public final class FxPanel
{
	private static final int GOLD = 0xFFD4AF37;
	private static final int INK = 0xFF0B0B0B;
	private static final int PAPER = 0xFFFFFFFF;
	/**
	 * Weak-key record of Activities that already hold this panel, so entries go away with their
	 * Activity.
	 */
	private static final WeakHashMap<Activity, Object> ATTACHED = new WeakHashMap<>();

	private static int dp(Activity a, int dp)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, a.getResources().getDisplayMetrics());
	}

	public static void attachLater(final Activity a)
	{
		if (a == null) return;
		View root = a.getWindow() == null ? null : a.getWindow().getDecorView();
		if (root == null) return;
		// The note carries the simple class name of whatever FxPanel2.attach threw.
		root.postDelayed(new Runnable() { @Override public void run() { try { FxPanel2.attach(a); } catch (Throwable t) { VoiceFx.note("panel fail " + t.getClass().getSimpleName()); } } }, 700);
	}

	/**
	 * Makes an ink button with a 1dp gold outline and hDp height. Width 0 with weight 1 splits a
	 * row evenly, so four buttons each take a quarter of it, less 3dp of margin on every side.
	 */
	private static Button mk(Activity a, String label, int hDp)
	{
		Button b = new Button(a);
		b.setText(label);
		b.setTextSize(12);
		b.setAllCaps(false);
		b.setTextColor(PAPER);
		b.setPadding(0, 0, 0, 0);
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.RECTANGLE);
		bg.setCornerRadius(dp(a, 16));
		bg.setColor(INK);
		bg.setStroke(dp(a, 1), GOLD);
		b.setBackgroundDrawable(bg);
		if (Build.VERSION.SDK_INT >= 21) b.setBackgroundTintList(null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(a, hDp), 1f);
		int mg = dp(a, 3);
		lp.setMargins(mg, mg, mg, mg);
		b.setLayoutParams(lp);
		return b;
	}

	/**
	 * Swaps in a fresh background for the selected or unselected look. The radius of 9 and stroke
	 * of 1 are raw pixels, not run through dp as in mk, so a repainted button's corners can differ
	 * from its first look.
	 */
	private static void paint(Button b, boolean on)
	{
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.RECTANGLE);
		bg.setCornerRadius(9);
		bg.setColor(on ? GOLD : INK);
		bg.setStroke(1, GOLD);
		b.setBackgroundDrawable(bg);
		b.setTextColor(on ? INK : PAPER);
	}

	public static void attach(final Activity a)
	{
		if (a == null) return;
		if (ATTACHED.containsKey(a)) return; // attach only once per Activity
		// Marked before building, so an exception later does not cause the panel to be attached
		// twice.
		ATTACHED.put(a, Boolean.TRUE);

		VoiceFx.preload(a);

		LinearLayout root = new LinearLayout(a);
		root.setOrientation(LinearLayout.VERTICAL);
		// An alpha of 0xE6, about 90%, keeps the panel nearly opaque over the host content.
		root.setBackgroundColor(0xE6000000);
		int pad = dp(a, 5);
		root.setPadding(pad, pad, pad, pad);

		TextView title = new TextView(a);
		title.setText("تغيير الصوت");
		title.setTextColor(GOLD);
		title.setTextSize(12);
		root.addView(title);

		LinearLayout row1 = new LinearLayout(a);
		row1.setOrientation(LinearLayout.HORIZONTAL);
		final Button mN = mk(a, "عادي", 36);
		final Button mT = mk(a, "رفيع", 36);
		final Button mK = mk(a, "تخين", 36);
		final Button mE = mk(a, "غليظ", 36);
		row1.addView(mN); row1.addView(mT); row1.addView(mK); row1.addView(mE);
		root.addView(row1);

		LinearLayout row2 = new LinearLayout(a);
		row2.setOrientation(LinearLayout.HORIZONTAL);
		Button t1 = mk(a, "ضحك", 34);
		Button t2 = mk(a, "تصفيق", 34);
		Button t3 = mk(a, "صفارة", 34);
		Button t4 = mk(a, "بويب", 34);
		row2.addView(t1); row2.addView(t2); row2.addView(t3); row2.addView(t4);
		root.addView(row2);

		// separated test row: TEST opens the separate sample screen
		LinearLayout row3 = new LinearLayout(a);
		row3.setOrientation(LinearLayout.HORIZONTAL);
		// The gold fill set below replaces mk's outlined background but keeps its 32dp height and
		// weight. As the row's only child, the button fills the full width.
		final Button tst = mk(a, "TEST الصوت", 32);
		tst.setTextColor(INK);
		GradientDrawable tbg = new GradientDrawable();
		tbg.setShape(GradientDrawable.RECTANGLE);
		tbg.setCornerRadius(dp(a, 9));
		tbg.setColor(GOLD);
		tst.setBackgroundDrawable(tbg);
		tst.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { try { v.getContext().startActivity(new android.content.Intent(v.getContext(), VoiceTestActivity.class)); } catch (Throwable t) { VoiceFx.note("test launch fail"); } } });
		row3.addView(tst);
		root.addView(row3);

		final Button[] modes = { mN, mT, mK, mE };
		// Buttons N, T, K and E map to modes 0 to 3 in that order. The first paint highlights
		// VoiceFx.getMode(), so a mode outside 0-3 leaves no button gold.
		for (int m = 0; m < 4; m++)
		{
			final int idx = m;
			modes[m].setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { VoiceFx.setMode(idx); for (int j = 0; j < 4; j++) paint(modes[j], j == idx); } });
			paint(modes[m], VoiceFx.getMode() == m);
		}
		final Button[] tests = { t1, t2, t3, t4 };
		// Each listener captures a final copy of i, because the changing loop variable cannot be
		// captured, and plays sound 0-3.
		for (int i = 0; i < 4; i++) { final int idx = i; tests[i].setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { VoiceFx.play(idx); } }); }

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.TOP;
		lp.topMargin = dp(a, 2);
		// The panel is full width, at the top, 2dp below the content edge, and added above the
		// host layout.
		a.addContentView(root, lp);
		VoiceFx.note("panel attach ok");
	}
}
