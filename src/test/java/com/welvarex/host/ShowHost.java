/*
 * The start of the example: runs HostActivity under Robolectric, lets the add-on's 700 ms and
 * 900 ms delays pass, and prints what the add-on put on the screen (gold buttons marked *) and
 * its log lines. Run it with the README's start command; the test run leaves it out.
 */
package com.welvarex.host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.welvarex.log.Rlog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShowHost
{
	@Test
	public void show()
	{
		HostActivity a = Robolectric.setupActivity(HostActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		ViewGroup content = a.findViewById(android.R.id.content);
		System.out.println("== the add-on's panel (FxPanel2)");
		print((ViewGroup) content.getChildAt(1));
		View launcher = content.getChildAt(2);
		TabHost th = (TabHost) content.getChildAt(0);
		System.out.println("== the launcher (FxLauncher)");
		for (int tab : new int[] { 0, 1, 2 })
		{
			th.setCurrentTab(tab);
			System.out.println("tab " + tab + ": " + label(launcher) + (launcher.getVisibility() == View.VISIBLE ? " visible" : " hidden"));
		}
		System.out.println("== the add-on's log");
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(Rlog.TAG)) System.out.println(l.msg);
	}

	/** Prints the panel's title, then each row of buttons on a line of its own. */
	private static void print(ViewGroup panel)
	{
		for (int i = 0; i < panel.getChildCount(); i++)
		{
			View c = panel.getChildAt(i);
			StringBuilder line = new StringBuilder(c instanceof ViewGroup ? "" : label(c));
			for (int j = 0; c instanceof ViewGroup && j < ((ViewGroup) c).getChildCount(); j++) line.append(label(((ViewGroup) c).getChildAt(j))).append(' ');
			System.out.println(line.toString().trim());
		}
	}

	static String label(View v)
	{
		boolean gold = v instanceof Button && v.getBackground() instanceof GradientDrawable
			&& ((GradientDrawable) v.getBackground()).getColor().getDefaultColor() == 0xFFD4AF37;
		return "[" + ((TextView) v).getText() + "]" + (gold ? "*" : "");
	}
}
