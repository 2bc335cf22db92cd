/*
 * Stand-in for the legacy comScore analytics SDK (com.comscore), which no registry serves: the
 * base activity that would report foreground changes. It is a plain Activity and reports nothing.
 */
package com.comscore.instrumentation;

import android.app.Activity;

/**
 * onResume and onPause do not call comScore.onEnterForeground and onExitForeground, as the SDK's
 * activity does.
 */
public class InstrumentedActivity extends Activity {
}
