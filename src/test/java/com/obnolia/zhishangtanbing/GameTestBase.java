/*
 * Prepares each Robolectric test by clearing the static `_instance` fields of the two shared
 * classes and then launching the main activity. It hands subclasses helpers to read log lines by
 * tag, find the content view, pull a bitmap out of an ImageView and run pending main-looper work.
 * The tests treat the "game" tag, and the SDKs' own tags, as the ordered record of every call that
 * was made.
 */
package com.obnolia.zhishangtanbing;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.solrelor.android.zstb.dk.zhishangtanbing;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Launches the main activity as the app does. The shared instances are statics that outlive one
 * test's activity, so the ones that hold views are cleared first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<zhishangtanbing> controller;
    protected zhishangtanbing activity;

    @Before
    public void launch() throws Exception {
        // The reset has to come before buildActivity so that the new activity creates fresh shared
        // objects. The target passed to set is null because the fields are static.
        for (Class<?> shared : new Class<?>[] {SGMultipleResolutionImp.class, SGWebViewImp.class}) {
            java.lang.reflect.Field instance = shared.getDeclaredField("_instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // setup() takes the activity through create, start and resume, so anything the app does on
        // launch has already happened before a test begins.
        controller = Robolectric.buildActivity(zhishangtanbing.class).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        // Some tests destroy the activity themselves, for example the lifecycle test. This guard
        // keeps the teardown from driving that activity through its lifecycle a second time.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** What reached the game's native library, in order. */
    protected static List<String> gameCalls() {
        return messages("game");
    }

    protected static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        // ShadowLog keeps every Log call. The messages come back in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /** The bitmap that an ImageView shows. */
    protected static Bitmap bitmapOf(View imageView) {
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    protected static void idle() {
        // This runs the tasks already due on the main looper but doesn't move its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
