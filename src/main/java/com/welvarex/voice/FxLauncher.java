/*
 * Builds a gold, rounded "TEST الصوت" button and lays it over an Activity's content, and a tap on
 * it starts VoiceTestActivity. attachLater posts attach on the DecorView after 900 ms. attach runs
 * at most once per Activity, tracked in a weak map, and places the button from the on-screen
 * position of R.id.number when that position is usable. If the content's first child is a TabHost,
 * the button is visible only while tab index 2 is current.
 */
package com.welvarex.voice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TabHost;

import com.welvarex.voicefx.R;

import java.util.WeakHashMap;

/**
 * Adds a "TEST الصوت" button to the host Activity via addContentView, placed
 * above the numeric view (R.id.number). The click opens this mod's own
 * VoiceTestActivity. The attach is posted late so the host layout is already
 * in the DecorView.
 */
public final class FxLauncher
{
	/**
	 * Activities that already have a button. Weak keys let a finished Activity be collected
	 * without any explicit removal, and the values are never read.
	 */
	private static final WeakHashMap<Activity, Object> ATTACHED = new WeakHashMap<Activity, Object>();

	/**
	 * Converts dp to pixels with the screen density and truncates toward zero, so 34dp at density
	 * 2.0 gives 68px.
	 */
	private static int dp(Activity a, int d)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, d, a.getResources().getDisplayMetrics());
	}

	public static void attachLater(final Activity a)
	{
		if (a == null) return;
		View root = a.getWindow() == null ? null : a.getWindow().getDecorView();
		if (root == null) return;
		// The delay gives the host layout time to be measured, so getLocationInWindow in attach
		// can report real positions. Any Throwable from attach is caught here and only noted.
		root.postDelayed(new Runnable() { @Override public void run() { try { attach(a); } catch (Throwable t) { VoiceFx.note("home btn fail"); } } }, 900);
	}

	public static void attach(Activity a)
	{
		if (a == null || ATTACHED.containsKey(a)) return;
		// The Activity is marked before any view is built, so a failure further down is not
		// retried on a later call.
		ATTACHED.put(a, Boolean.TRUE);

		final Button b = new Button(a);
		b.setText("TEST الصوت");
		b.setTextSize(13);
		b.setAllCaps(false);
		b.setTextColor(0xFF0B0B0B); // dark ink text
		b.setTypeface(Typeface.DEFAULT_BOLD);
		// zero the padding so the text stays centred
		b.setPadding(0, 0, 0, 0);
		final GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.RECTANGLE);
		bg.setCornerRadius(dp(a, 17));
		bg.setColor(0xFFD4AF37); // gold
		b.setBackgroundDrawable(bg);
		if (Build.VERSION.SDK_INT >= 21) b.setBackgroundTintList(null); // clear any inherited background tint
		if (Build.VERSION.SDK_INT >= 21) b.setElevation(dp(a, 4));
		b.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { try { v.getContext().startActivity(new Intent(v.getContext(), VoiceTestActivity.class)); } catch (Throwable t) { VoiceFx.note("home btn launch fail"); } } });

		// The button has a fixed size of 132x34dp, and that same 34dp is subtracted below when
		// placing it.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(a, 132), dp(a, 34));
		lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// place just ABOVE the numeric view (R.id.number) with an explicit
		// 8dp gap; fall back to a fixed 99dp top margin
		int topPx = dp(a, 99);
		View clockNum = a.findViewById(R.id.number);
		if (clockNum != null)
		{
			int[] numLoc = new int[2];
			clockNum.getLocationInWindow(numLoc);
			View content = a.findViewById(android.R.id.content);
			if (content != null)
			{
				int[] cLoc = new int[2];
				content.getLocationInWindow(cLoc);
				// At density 2, a number top of 300px in the window and a content top of 60px give
				// rel=240 and candidate=240-68-16=156px. When candidate is zero or less, for
				// instance when the number sits within 42dp of the content top, the 99dp default
				// stays.
				int rel = numLoc[1] - cLoc[1]; // number top relative to content root
				int candidate = rel - dp(a, 34) - dp(a, 8); // button sits above number + 8dp
				if (candidate > 0) topPx = candidate;
			}
		}
		lp.topMargin = topPx;
		lp.rightMargin = 0;

		// addContentView puts the button into the content FrameLayout, drawn over the existing
		// layout, which is why FrameLayout.LayoutParams are used.
		a.addContentView(b, lp);

		// also gate visibility by tab: show on the home tab, hide on the others
		View content2 = a.findViewById(android.R.id.content);
		if (content2 != null)
		{
			// Only the first child of the content view is checked, and the cast expects the
			// content view to be a ViewGroup.
			View child = ((ViewGroup) content2).getChildAt(0);
			if (child instanceof TabHost)
			{
				final TabHost th = (TabHost) child;
				TabHost.OnTabChangeListener gate = new TabHost.OnTabChangeListener() {
					@Override public void onTabChanged(String tabId) {
						try {
							// The tab index comes from th.getCurrentTab(), and the tabId argument
							// is ignored.
							// HOME tab = index 2
							b.setVisibility(th.getCurrentTab() == 2 ? View.VISIBLE : View.INVISIBLE);
						} catch (Throwable t) {}
					}
				};
				// A TabHost holds one change listener, so setting this one replaces any listener
				// the host had set on it.
				th.setOnTabChangedListener(gate);
				// force initial
				gate.onTabChanged(null);
			}
		}
		VoiceFx.note("home btn ok");
	}
}
