/*
 * Tests the shared screen helper. It adds four layers over the game view, two side images and two
 * masks, and places each pair by a left/right flag. It loads images from assets (with a cache) or
 * from a file, and reports the display size. It also shows quit and yes/no dialogs, opens URLs,
 * starts the video activity, and has static process and emulator checks.
 */
package com.obnolia.zhishangtanbing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

public class SGMultipleResolutionImpTest extends GameTestBase {

    private SGMultipleResolutionImp imp() {
        return (SGMultipleResolutionImp) SGMultipleResolutionImp.sharedMultipleResolutionImp();
    }

    /** The four layers go on top of the game view and the splash: left and right image, then masks. */
    private ViewGroup layer(int index) {
        // Content child 0 is the game view and child 1 is the splash, so the layers are children
        // 2–5. Index 0 is the left image, 1 the right image, 2 the left mask and 3 the right mask.
        return (ViewGroup) content().getChildAt(2 + index);
    }

    private Bitmap leftBitmap() {
        return bitmapOf(layer(0).getChildAt(0));
    }

    @Test
    public void sidePanelsArePlacedMaskedRemovedAndAddedAgain() {
        imp().addImageViews();
        assertEquals(6, content().getChildCount());
        // The flag picks a side. True places layers 0 and 2 at 10,20 with size 100×50, and false
        // places layers 1 and 3 at 700,0 with size 80×40, so the image and mask on each side share
        // their geometry.
        imp().setPosAndSize(10, 20, 100, 50, true);
        imp().setPosAndSize(700, 0, 80, 40, false);
        for (int i = 0; i < 4; i++) {
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) layer(i).getChildAt(0).getLayoutParams();
            boolean left = i % 2 == 0;
            assertEquals(left ? 10 : 700, params.leftMargin);
            assertEquals(left ? 20 : 0, params.topMargin);
            assertEquals(left ? 100 : 80, params.width);
            assertEquals(left ? 50 : 40, params.height);
        }

        // The arguments are red, green, blue, alpha, which gives Color.argb(128, 255, 0, 0) on
        // both masks and touches neither image.
        imp().setMaskViewColor(255, 0, 0, 128);
        for (int i = 2; i < 4; i++) {
            assertEquals(Color.argb(128, 255, 0, 0),
                    ((ColorDrawable) layer(i).getChildAt(0).getBackground()).getColor());
        }

        // Removing empties each layer but leaves the layer itself in place. That is why adding
        // again puts back exactly one child per layer, and the content count stays at 6.
        imp().removeImageViews();
        for (int i = 0; i < 4; i++) {
            assertEquals(0, layer(i).getChildCount());
        }
        imp().addImageViews();
        for (int i = 0; i < 4; i++) {
            assertEquals(1, layer(i).getChildCount());
        }
    }

    @Test
    public void imagesComeFromAssetsThroughTheCacheOrFromDisk() throws Exception {
        imp().addImageViews();
        imp().setImageFromAssets("dk_screen.png", true);
        Bitmap first = leftBitmap();
        assertEquals(160, first.getWidth());
        // Loading the same asset name again hands back the same Bitmap object. A name that doesn't
        // load leaves the image that was shown before.
        imp().setImageFromAssets("dk_screen.png", true);
        assertSame(first, leftBitmap());
        imp().setImageFromAssets("missing.png", true);
        assertSame(first, leftBitmap());

        // Copying the asset into the cache directory gives a real path on disk. Passing false
        // sends that image to the right panel, layer 1.
        File file = new File(activity.getCacheDir(), "side.png");
        try (InputStream in = activity.getAssets().open("dk_screen.png");
                FileOutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        imp().setImageFromFullPath(file.getPath(), false);
        Bitmap right = bitmapOf(layer(1).getChildAt(0));
        assertEquals(96, right.getHeight());
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp")
    public void screenSizeIsTheDisplays() {
        assertEquals(800, imp().getScreenWidth());
        assertEquals(480, imp().getScreenHeight());
    }

    @Test
    public void quitDialogExitsOnYesOnly() {
        imp().showQuitGameDialog();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("\u9000\u51fa\u6e38\u620f", shadowOf(dialog).getTitle().toString());
        assertEquals("\u786e\u5b9a\u8981\u9000\u51fa\u6e38\u620f\u5417\uff1f", shadowOf(dialog).getMessage().toString());
        assertEquals("\u5426", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Pressing no and then idling runs any posted work, so an empty log shows that the
        // negative button does nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(gameCalls().isEmpty());

        imp().showQuitGameDialog();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("\u662f", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("terminateApp"), gameCalls());
    }

    @Test
    public void yesNoDialogAnswersYesWithItsTag() {
        // When the user presses yes, the game gets back the tag 7 and the answer 1.
        imp().showYesNoDialog("Continue?", 7);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Continue?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(gameCalls().isEmpty());

        imp().showYesNoDialog("Continue?", 7);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("showYesNoDialogCallback 7 1"), gameCalls());
    }

    @Test
    public void openUrlStartsAViewer() {
        imp().openUrl("http://localhost/news");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost/news", intent.getDataString());
    }

    @Test
    public void videoEndsOnCompletionOrTouch() {
        imp().playVideo("intro");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SGVideoImp.class.getName(), intent.getComponent().getClassName());

        // Robolectric records a started activity but doesn't launch it. The test therefore builds
        // SGVideoImp from the recorded intent, once for each way the video can end.
        SGVideoImp video = Robolectric.buildActivity(SGVideoImp.class, intent).setup().get();
        VideoView view = video.findViewById(cc.solrelor.android.zstb.dk.R.id.videoPlayer);
        // Calling the completion listener directly, with no player, stands for the video reaching
        // its end.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertTrue(video.isFinishing());
        assertEquals(List.of("onOver"), gameCalls());

        video = Robolectric.buildActivity(SGVideoImp.class, intent).setup().get();
        view = video.findViewById(cc.solrelor.android.zstb.dk.R.id.videoPlayer);
        // A single ACTION_DOWN at 1,1 is enough to end the video.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(video.isFinishing());
        assertEquals(List.of("onOver", "onOver"), gameCalls());
    }

    @Test
    public void processCheckLooksAtTheFirstNNamesIgnoringCase() {
        // Only the second name matches the package, and it is in upper case. A count of 2 reaches
        // that name and finds it, but a count of 1 stops after the first name and does not.
        String[] names = {"other.process", activity.getPackageName().toUpperCase()};
        assertTrue(SGMultipleResolutionImp.isProgressRunning(names, 2));
        assertFalse(SGMultipleResolutionImp.isProgressRunning(names, 1));
    }

    @Test
    public void emulatorIsTheSdkModelOrProduct() {
        // The default Robolectric build isn't treated as an emulator. The model must be "SDK", or
        // the product one of the three names listed. "sdkphone" is expected to fail, even though
        // "sdk_gphone" passes.
        assertFalse(SGMultipleResolutionImp.isEmulator());
        ShadowBuild.setModel("SDK");
        assertTrue(SGMultipleResolutionImp.isEmulator());
        ShadowBuild.setModel("Pixel");
        for (String product : new String[] {"sdk", "google_sdk", "sdk_gphone"}) {
            ShadowBuild.setProduct(product);
            assertTrue(product, SGMultipleResolutionImp.isEmulator());
        }
        ShadowBuild.setProduct("sdkphone");
        assertFalse(SGMultipleResolutionImp.isEmulator());
    }
}
