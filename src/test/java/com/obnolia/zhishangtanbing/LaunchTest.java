/*
 * Checks startup: the screen stays on and orientation 0 is requested from DkPlatform. The splash
 * (content child 1) shows a 160×96 image. The game hears nothing until three seconds of looper
 * time have passed.
 */
package com.obnolia.zhishangtanbing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.time.Duration;
import java.util.List;

import org.junit.Test;

public class LaunchTest extends GameTestBase {

    @Test
    public void splashShowsForThreeSecondsThenTheGameIsToldTheSdkIsReady() {
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(messages("DkPlatform").contains("dkSetScreenOrientation 0"));

        ViewGroup splash = (ViewGroup) content().getChildAt(1);
        Bitmap bitmap = bitmapOf(splash.getChildAt(0));
        assertEquals(160, bitmap.getWidth());
        assertEquals(96, bitmap.getHeight());
        assertTrue(gameCalls().isEmpty());

        // Moving the looper clock forward runs the delayed task. That task empties the splash and
        // sends afterInitSDK as the game's only call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, splash.getChildCount());
        assertEquals(List.of("afterInitSDK"), gameCalls());
    }
}
