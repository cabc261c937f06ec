// Stand-in for the cocos2d-x engine's activity: the engine's frame as content, and no GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    protected FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    // The engine queues this for its GL thread; here the UI thread runs it.
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
