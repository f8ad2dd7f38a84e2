/*
 * The add-on's jobs, run as the example host joins them: FxPanel2's panel and FxLauncher's button
 * on HostActivity, the voice, strength, sound and TEST taps, and the sample screen.
 */
package com.welvarex.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.welvarex.log.Rlog;
import com.welvarex.voice.FxLauncher;
import com.welvarex.voice.FxPanel2;
import com.welvarex.voice.FxVoices;
import com.welvarex.voice.VoiceFx;
import com.welvarex.voice.VoiceTestActivity;
import com.welvarex.voicefx.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;

/**
 * Each test gets a fresh HostActivity, and time moves only through the main looper's idleFor, so
 * the add-on's delayed attaches run only when idleUntil advances the clock.
 */
@RunWith(RobolectricTestRunner.class)
public class AddOnTest
{
	private HostActivity a;
	/**
	 * The android.R.id.content frame: child 0 is the host's TabHost, child 1 the panel and child 2
	 * the launcher, once their delays have passed.
	 */
	private ViewGroup content;
	/** The clock before the host's onCreate, and once its first frame is done. */
	private long created, ready;

	@Before
	public void start()
	{
		// Mode and strength are static and outlive each activity, so they are reset here;
		// otherwise a voice or strength tapped in one test would change the ratios and gold marks
		// of the next.
		VoiceFx.setMode(FxVoices.NORMAL);
		FxVoices.setStrength(1);
		// Delays posted in onCreate start no earlier than created and no later than ready, so
		// created + 699 is before any 700 ms delay can fire and ready + 700 is after all of them.
		created = SystemClock.uptimeMillis();
		a = Robolectric.setupActivity(HostActivity.class);
		ready = SystemClock.uptimeMillis();
		content = a.findViewById(android.R.id.content);
	}

	/** Runs the main looper until the clock reads time. */
	private static void idleUntil(long time) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(time - SystemClock.uptimeMillis())); }

	/**
	 * Gold means ShowHost.label appended "*", which it does for a Button whose GradientDrawable
	 * colour is 0xFFD4AF37.
	 */
	private static boolean gold(View v) { return ShowHost.label(v).endsWith("*"); }

	/**
	 * With density 2, dp(34) is 68 px; the int cast truncates any fraction.
	 */
	private int dp(int d) { return (int) (d * a.getResources().getDisplayMetrics().density); }

	/** Row i of a panel: 0 is its title. */
	private static ViewGroup row(ViewGroup panel, int i) { return (ViewGroup) panel.getChildAt(i); }

	/**
	 * Reads the panel at content child 1, so it is only valid after idling past the 700 ms delay.
	 */
	private ViewGroup row(int i) { return row((ViewGroup) content.getChildAt(1), i); }

	/**
	 * getNextStartedActivity consumes the intent it returns, so two calls in a row check two
	 * separate starts.
	 */
	private String started(Activity from) { return shadowOf(from).getNextStartedActivity().getComponent().getClassName(); }

	@Test
	public void panelComesAfter700msOnceWithAllItsButtons()
	{
		idleUntil(created + 699);
		assertEquals(1, content.getChildCount());
		idleUntil(ready + 700);
		assertEquals(2, content.getChildCount());
		assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) content.getChildAt(1).getLayoutParams()).gravity);
		assertEquals(FxVoices.COUNT, row(1).getChildCount());
		assertEquals(1 + FxVoices.SCOUNT, row(2).getChildCount()); // the label "القوة" and the buttons
		assertEquals(4, row(3).getChildCount());
		assertEquals("TEST الصوت", ((TextView) row(4).getChildAt(0)).getText().toString());
		// A second attach must not add another panel; the count stays at 2.
		FxPanel2.attach(a);
		assertEquals(2, content.getChildCount());
	}

	@Test
	public void voiceTapSetsModeAndOnlyItsButtonIsGold()
	{
		idleUntil(ready + 700);
		row(1).getChildAt(FxVoices.THIN).performClick();
		assertEquals(FxVoices.THIN, VoiceFx.getMode());
		for (int i = 0; i < FxVoices.COUNT; i++) assertEquals(i == FxVoices.THIN, gold(row(1).getChildAt(i)));
	}

	@Test
	public void strengthTapSetsRatioGoldAndLogAndBadIndexesAreIgnored()
	{
		idleUntil(ready + 700);
		// Child 0 of the strength row is its label, so 1 + 2 taps the button for strength 2.
		row(2).getChildAt(1 + 2).performClick();
		assertEquals(2, FxVoices.strength());
		for (int i = 0; i < FxVoices.SCOUNT; i++) assertEquals(i == 2, gold(row(2).getChildAt(1 + i)));
		assertEquals(0.60, FxVoices.ratio(FxVoices.THICK), 1e-9);
		List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag(Rlog.TAG);
		assertEquals("VX strength=قوي (2)", log.get(log.size() - 1).msg);

		// SCOUNT and -1 are both out of range and are ignored, so strength stays 2.
		FxVoices.setStrength(FxVoices.SCOUNT);
		FxVoices.setStrength(-1);
		assertEquals(2, FxVoices.strength());
		// An out-of-range voice gets ratio 1.0, which leaves the pitch unchanged.
		assertEquals(1.0, FxVoices.ratio(FxVoices.COUNT), 0);
		assertEquals("?", FxVoices.voiceLabel(-1));
		assertEquals("?", FxVoices.strengthLabel(FxVoices.SCOUNT));
	}

	@Test
	public void soundTapWritesPcmThatFollowsVoiceAndStrength()
	{
		List<byte[]> written = new ArrayList<>();
		// play writes each clip with a single write call, so this collects one buffer per sound
		// tap.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.add(data));
		idleUntil(ready + 700);
		View boing = row(3).getChildAt(3);
		// Each pair taps a voice, then a strength, then boing, which is sample 3.
		for (int[] voiceAndStrength : new int[][] { { FxVoices.THIN, 1 }, { FxVoices.DEEP, 1 }, { FxVoices.DEEP, 2 }, { FxVoices.NORMAL, 2 }, { FxVoices.NORMAL, 0 } })
		{
			row(1).getChildAt(voiceAndStrength[0]).performClick();
			row(2).getChildAt(1 + voiceAndStrength[1]).performClick();
			boing.performClick();
		}
		assertEquals(5, written.size());
		// higher voices read the sample faster, so their clip is shorter
		assertTrue(written.get(0).length < written.get(1).length);
		// Output bytes are 2 * (int) ((src.length - 1) / ratio); boing has 15435 samples, so ratio
		// 0.5 gives 61736 bytes, and a stronger deep voice with a smaller ratio gives a longer
		// clip.
		assertTrue(written.get(1).length < written.get(2).length);
		// the normal voice keeps the sample's pitch at every strength
		assertTrue(Arrays.equals(written.get(3), written.get(4)));
	}

	@Test
	public void testButtonsOfPanelAndLauncherStartTheSampleScreen()
	{
		// Idling to 900 ms runs both the panel's and the launcher's delays.
		idleUntil(ready + 900);
		row(4).getChildAt(0).performClick();
		assertEquals(VoiceTestActivity.class.getName(), started(a));
		content.getChildAt(2).performClick();
		assertEquals(VoiceTestActivity.class.getName(), started(a));
	}

	@Test
	public void sampleScreenShowsFxPanelWithCurrentModeGold()
	{
		// The mode is set before the screen is created, so its panel must show THICK gold from the
		// start.
		VoiceFx.setMode(FxVoices.THICK);
		VoiceTestActivity s = Robolectric.setupActivity(VoiceTestActivity.class);
		// Child 0 is the empty FrameLayout set in onCreate, so the panel is child 1.
		ViewGroup panel = (ViewGroup) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(1);
		assertEquals(4, row(panel, 1).getChildCount());
		assertEquals(4, row(panel, 2).getChildCount());
		assertEquals("TEST الصوت", ((TextView) row(panel, 3).getChildAt(0)).getText().toString());
		for (int i = 0; i < 4; i++) assertEquals(i == FxVoices.THICK, gold(row(panel, 1).getChildAt(i)));
		row(panel, 1).getChildAt(FxVoices.DEEP).performClick();
		assertEquals(FxVoices.DEEP, VoiceFx.getMode());
		for (int i = 0; i < 4; i++) assertEquals(i == FxVoices.DEEP, gold(row(panel, 1).getChildAt(i)));
	}

	@Test
	public void launcherComesAfter900msAboveNumberOnceAndShowsOnTab2Only()
	{
		// At 899 ms the panel is already there but the launcher is not.
		idleUntil(created + 899);
		assertEquals(2, content.getChildCount());
		idleUntil(ready + 900);
		View b = content.getChildAt(2);
		assertTrue(gold(b));
		int[] number = new int[2], top = new int[2];
		a.findViewById(R.id.number).getLocationInWindow(number);
		content.getLocationInWindow(top);
		// For example, at density 1 with the number 300 px below the top of content, the margin is
		// 300 - 34 - 8 = 258.
		assertEquals(number[1] - top[1] - dp(34) - dp(8), ((FrameLayout.LayoutParams) b.getLayoutParams()).topMargin);
		TabHost th = (TabHost) content.getChildAt(0);
		for (int tab : new int[] { 0, 1, 2 })
		{
			// The launcher follows the tab: visible only on tab 2 and INVISIBLE on the others.
			th.setCurrentTab(tab);
			assertEquals(tab == 2 ? View.VISIBLE : View.INVISIBLE, b.getVisibility());
		}
		FxLauncher.attach(a);
		assertEquals(3, content.getChildCount());
	}

	@Test
	public void launcherFallsBackTo99dpWithoutNumberOrRoomAboveIt()
	{
		// One host has no R.id.number at all; the other has the number as its only content, so
		// there is no room above it.
		Activity none = Robolectric.setupActivity(Activity.class);
		Activity atTop = Robolectric.setupActivity(Activity.class);
		TextView number = new TextView(atTop);
		number.setId(R.id.number);
		atTop.setContentView(number);
		// Runs tasks already due without moving the clock, so both hosts are set up before
		// attaching.
		idleUntil(SystemClock.uptimeMillis());
		for (Activity host : new Activity[] { none, atTop })
		{
			// attach works at once, unlike attachLater, and puts the button last in content.
			FxLauncher.attach(host);
			ViewGroup c = host.findViewById(android.R.id.content);
			View b = c.getChildAt(c.getChildCount() - 1);
			assertEquals(dp(99), ((FrameLayout.LayoutParams) b.getLayoutParams()).topMargin);
		}
	}
}
