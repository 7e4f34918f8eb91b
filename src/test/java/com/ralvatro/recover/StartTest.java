/*
 * Launches the app with AppHost.launch and collects the text of each non-empty TextView in the
 * main window. It then renders the window at 480×800 into target/main-screen.png and checks the
 * default partition choice, the open-ad flags, the executable parted copy and the card's partition
 * listing. The collected text is passed as the message of each text assertion, so a failure shows
 * the whole screen.
 */
package com.ralvatro.recover;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvatro.recover.activities.IntroActivity;
import com.ralvatro.recover.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, as a user opens the app: the splash, the tools installed, the app-open ad answered by
 * the stand-in, then the main screen with the stand-in SD card. Prints the screen's texts and writes
 * it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void introHandsOverToMainActivityWhichListsTheCard() throws Exception {
        MainActivity main = AppHost.launch();
        StringBuilder texts = new StringBuilder();
        collectTexts(main.getWindow().getDecorView(), texts);
        System.out.println("Main screen:\n" + texts);

        View root = main.getWindow().getDecorView();
        // draw needs a measured and laid-out view, and exact specs make its size match the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream(new File("target/main-screen.png"))) {
            // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertTrue(((RadioButton) main.partitionsGroup.getChildAt(0)).isChecked());
        // The ad load is answered with no fill, so the failure flag is set and the ad is never
        // shown.
        assertTrue(IntroActivity.OPEN_AD_FAILED_TO_LOAD && !IntroActivity.OPEN_AD_SHOWED);
        assertTrue(new File(main.getFilesDir(), "parted").canExecute());
        assertTrue(texts.toString(), texts.toString().contains("/dev/block/mmcblk1"));
        assertTrue(texts.toString(), texts.toString().contains("entire disc"));
        assertTrue(texts.toString(), texts.toString().contains("1: 33.6MB fat16"));
    }

    /**
     * Walks the tree depth-first, so a view's text comes before its children's texts, in child
     * order.
     */
    public static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
