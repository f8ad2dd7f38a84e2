/*
 * Example host: stands in for the real app that loads the add-on into its own Activity. Its
 * content is a TabHost with three tabs; the third, index 2, is home and opens first, with the
 * numeric view R.id.number in its middle as the page of that tab. onCreate calls the add-on as the
 * host app does.
 */
package com.welvarex.host;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.welvarex.voice.FxLauncher;
import com.welvarex.voice.FxPanel;
import com.welvarex.voicefx.R;

public class HostActivity extends Activity
{
	@Override
	protected void onCreate(Bundle state)
	{
		super.onCreate(state);
		TabHost th = new TabHost(this);
		LinearLayout col = new LinearLayout(this);
		col.setOrientation(LinearLayout.VERTICAL);
		TabWidget tabs = new TabWidget(this);
		tabs.setId(android.R.id.tabs);
		FrameLayout pages = new FrameLayout(this);
		pages.setId(android.R.id.tabcontent);
		col.addView(tabs);
		col.addView(pages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		th.addView(col);
		th.setup();
		String[] names = { "calls", "contacts", "home" };
		for (int i = 0; i < names.length; i++)
		{
			TextView page = new TextView(this);
			page.setText(i == 2 ? "12:30" : names[i]);
			page.setId(i == 2 ? R.id.number : View.generateViewId());
			pages.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			th.addTab(th.newTabSpec(names[i]).setIndicator(names[i]).setContent(page.getId()));
		}
		th.setCurrentTab(2);
		setContentView(th);
		FxPanel.attachLater(this);
		FxLauncher.attachLater(this);
	}
}
