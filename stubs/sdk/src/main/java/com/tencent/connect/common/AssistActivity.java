// Stand-in for Tencent QQ connect: the screen that returns QQ's results; there is no QQ here to start it.
package com.tencent.connect.common;

import android.app.Activity;

public class AssistActivity extends Activity {
}
