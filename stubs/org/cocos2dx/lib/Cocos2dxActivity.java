/*
 * Stand-in for the Cocos2d-x engine's Java side, which is not in this repository: the activity base
 * class that hosts the game view. A plain empty view takes the game view's place, and as there is
 * no GL thread here, runOnGLThread runs its task at once on the calling thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    public void runOnGLThread(Runnable task) {
        task.run();
    }
}
