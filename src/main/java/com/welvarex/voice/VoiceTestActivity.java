/*
 * The add-on's own sample screen that the gold TEST buttons start: a plain content view with
 * FxPanel's panel on top, whose mode and sound buttons try the voices on the four samples.
 */
package com.welvarex.voice;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public final class VoiceTestActivity extends Activity
{
	@Override
	protected void onCreate(Bundle state)
	{
		super.onCreate(state);
		setContentView(new FrameLayout(this));
		FxPanel.attach(this);
	}
}
