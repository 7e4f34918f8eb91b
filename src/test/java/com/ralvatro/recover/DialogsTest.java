/*
 * Robolectric tests of the app's dialogs and start-up checks, each starting from the MainActivity
 * returned by AdsTest.main() or from an IntroActivity built directly. The rate and share tests
 * drive the decision methods through shared preferences, click the dialog buttons, and read
 * started activities back through nextStartedUri. The settings test follows the privacy-policy
 * button to a WebView, and the splash test inspects the decoded GIF frames and runs one animation
 * pass. The integrity test installs a package with a foreign signature and checks that Validate
 * then reports the APK as modified.
 */
package com.ralvatro.recover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.ralvatro.recover.activities.IntroActivity;
import com.ralvatro.recover.activities.MainActivity;
import com.ralvatro.recover.utils.Constants;
import com.ralvatro.recover.views.AShareDialog;
import com.ralvatro.recover.views.GifDecoderView;
import com.ralvatro.recover.views.RateDialog;
import com.ralvatro.recover.views.SettingsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.recover.listeners.GifAnimationRunnable;
import nop.nop.antipatchlib.Validate;

/** The rate and share dialogs, the settings, the splash animation and the integrity check. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /** A self-signed certificate that is not the app's key. */
    public static final String FOREIGN_CERT = "MIIBcjCCARmgAwIBAgIUH+cxCiGHTsn9NNpK29zBaoOwJsQwCgYIKoZIzj0EAwIwDzENMAsGA1UEAwwEdGVzdDAeFw0yNjEyMTIyMjE4MjdaFw0zNjEyMDkyMjE4MjdaMA8xDTALBgNVBAMMBHRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATuJL+Lt5YZSAFFHAwAdug4Ec58niEWffrF76cF44Ni5tA3UVZnAw3B0r/X4jhlwNV9oUxo4slaVK4sGqSOQoiZo1MwUTAdBgNVHQ4EFgQU47j9v7HX9MbDraw6kUfQya5BLkQwHwYDVR0jBBgwFoAU47j9v7HX9MbDraw6kUfQya5BLkQwDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNHADBEAiA2vH/6VKgV7fRNeNr0ZfLTrZKet44ea/UGnDBEs0arxgIgSKdu6KtssMpmvB4nWQuIp5Z390oRDiNf2H5B9mTvwrA=";

    /**
     * Pops the next activity intent the application recorded and returns its data URI; if nothing
     * was started, getNextStartedActivity returns null and this fails with a NullPointerException.
     */
    public static String nextStartedUri() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().toString();
    }

    @Test
    public void rateDialogRulesAndButtons() {
        MainActivity main = AdsTest.main();
        SharedPreferences prefs = main.mPrefs;
        // Built with false, so this instance does not count a start; the four built with true
        // below do, as the count check after them shows.
        RateDialog rate = new RateDialog(main, false);
        // The start recorded the time and counted one start; neither rule fires yet.
        assertTrue(prefs.getLong(RateDialog.PREF_LAST_TIME_RATE, 0) > 0);
        assertFalse(rate.isNeededToShow());
        // Four counted starts plus the one from launch make five, which meets the start rule, and
        // the triggering isNeededToShow call resets the count to 0.
        for (int i = 0; i < 4; i++) new RateDialog(main, true);
        assertTrue(rate.isNeededToShow());
        assertEquals(0, prefs.getInt(RateDialog.PREF_COUNT_START_RATE, -1));

        // Moving the last time back by two days and a second trips the time rule; the false answer
        // right after shows that one trigger is used up by the call that reports it.
        prefs.edit().putLong(RateDialog.PREF_LAST_TIME_RATE, new Date().getTime() - TimeUnit.DAYS.toMillis(2) - 1000).apply();
        assertTrue(rate.isNeededToShow());
        assertFalse(rate.isNeededToShow());

        // MainActivity counts each finished recovery; the fourth one is not enough, the fifth is.
        for (int i = 0; i < 4; i++) main.onProgress(Constants.HANDLE_FINISHED, "0");
        assertEquals(4, prefs.getInt(Constants.PREF_COUNT_PROCESSES_FINISHED_RATE_ARECOVER, 0));
        assertTrue(rate.isNeededToShow());
        assertFalse(rate.isNeededToShow());

        // The count is put back at 5 before each show(), so each button's effect on it can be
        // read: Later closes the dialog and zeroes the count.
        prefs.edit().putInt(RateDialog.PREF_COUNT_START_RATE, 5).apply();
        rate.show();
        rate.laterButton.performClick();
        assertFalse(rate.dialog.isShowing());
        assertEquals(0, prefs.getInt(RateDialog.PREF_COUNT_START_RATE, -1));

        prefs.edit().putInt(RateDialog.PREF_COUNT_START_RATE, 5).apply();
        rate.show();
        rate.sureButton.performClick();
        // Sure opens the store page for the app's package and marks it rated, after which even a
        // start count of 5 no longer shows the dialog.
        assertEquals("market://details?id=com.ralvatro.recover", nextStartedUri());
        assertTrue(rate.isAlreadyRated());
        prefs.edit().putInt(RateDialog.PREF_COUNT_START_RATE, 5).apply();
        assertFalse(rate.isNeededToShow());

        // Clearing the rated flag lets the third button be checked on its own: Already marks the
        // app rated again.
        prefs.edit().putBoolean(RateDialog.PREF_ALREADY_RATE, false).apply();
        rate.show();
        rate.alreadyButton.performClick();
        assertTrue(rate.isAlreadyRated());
    }

    @Test
    public void shareDialogRulesAndButtons() {
        MainActivity main = AdsTest.main();
        // A fresh install shows it at the first start, then on every sixth check.
        Dialog first = ShadowDialog.getLatestDialog();
        AShareDialog share = new AShareDialog(main, true);
        for (int i = 0; i < 5; i++) assertFalse(share.isNeededToShow());
        assertTrue(share.isNeededToShow());
        assertTrue(first.isShowing());
        first.findViewById(R.id.buttonLater).performClick();
        assertFalse(first.isShowing());
        assertFalse(share.isAlreadyRated());

        // After Yeah, the dialog is marked rated and isNeededToShow answers false from then on.
        main.mPrefs.edit().putInt(Constants.PREF_COUNT_PROCESSES_FINISHED_RATE_ARECOVER, 4).apply();
        share.show();
        share.yeahButton.performClick();
        assertEquals("market://details?id=com.example.shareapp", nextStartedUri());
        assertTrue(share.isAlreadyRated());
        assertFalse(share.isNeededToShow());
    }

    @Test
    public void settingsOpenThePrivacyPolicy() {
        MainActivity main = AdsTest.main();
        // The settings button opens a SettingsView dialog, and its privacy-policy button opens an
        // AlertDialog whose WebView is loaded with the policy as inline data, so getLastLoadData
        // holds its text.
        main.settingsButton.performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings instanceof SettingsView && settings.isShowing());
        settings.findViewById(R.id.buttonPrivacyPolicy).performClick();
        AlertDialog policy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        WebView page = policy.findViewById(R.id.webViewPdf);
        assertTrue(shadowOf(page).getLastLoadData().data.contains("ARecover Privacy Policy"));
    }

    @Test
    public void splashGifIsDecodedAndItsFramesShownInTurn() throws Exception {
        // setup() takes the activity through create, start and resume, so the splash GIF is
        // already decoded when it returns.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        GifDecoderView splash = intro.splashView;
        // These asserts pin the test asset: two frames, 400 ms on the first, a loop count of 0,
        // and frame 1 sharing frame 0's colour at (8,8) but not at (24,24).
        assertEquals(2, splash.decoder.getFrameCount());
        assertEquals(400, splash.decoder.getDelay(0));
        assertEquals(0, splash.decoder.getLoopCount());
        assertEquals(0xff1e8c5a, splash.decoder.getFrame(0).getPixel(24, 24));
        assertEquals(0xfff2f4f5, splash.decoder.getFrame(1).getPixel(24, 24));
        assertEquals(0xff1e8c5a, splash.decoder.getFrame(1).getPixel(8, 8));

        // Not running: one pass over the frames, each posted for drawing.
        splash.running = false;
        // This runs on the test thread and is not started as a thread; with running false it ends
        // after one pass, so the call returns.
        new GifAnimationRunnable(splash).run();
        // The frames were posted to the main looper; idling draws them in order and leaves the
        // last one, frame 1, in the view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(splash.decoder.getFrame(1), ((BitmapDrawable) splash.getDrawable()).getBitmap());
        // The launcher finishes on its own after the splash; runUntil keeps advancing the looper
        // in 50 ms steps until that happens, for up to 15 s.
        assertTrue(AppHost.runUntil(intro::isFinishing, 15000));
    }

    public static Validate validate(MainActivity main) {
        // init() runs the checks, so the getters read afterwards return results.
        Validate validate = new Validate("ARecover", "com.ralvatro.recover", "bd69673cea6c2dcb5363f9e2044968bf72d9c321", main);
        validate.init();
        return validate;
    }

    @Test
    public void integrityCheckRunsAtStartAndMarksAForeignSignature() throws Exception {
        // Set true first so the wait below proves the check ran at start, since only that run
        // clears the flag within 10 s.
        Constants.adblockEnabled = true;
        MainActivity main = AdsTest.main();
        assertTrue(AppHost.runUntil(() -> !Constants.adblockEnabled, 10000));
        Validate unsigned = validate(main);
        // Before any signature is installed, none of the three flags is set.
        assertFalse(unsigned.getApkModified() || unsigned.getOdexPatched() || unsigned.getAdBlocksEnabled());

        PackageInfo info = main.getPackageManager().getPackageInfo(main.getPackageName(), 0);
        // Installing the package again with the foreign certificate as its only signature makes
        // the computed APK hash differ from the config value; that alone marks the APK modified,
        // and the odex flag stays clear.
        info.signatures = new Signature[]{new Signature(Base64.decode(FOREIGN_CERT, Base64.DEFAULT))};
        shadowOf(main.getPackageManager()).installPackage(info);
        Validate signed = validate(main);
        assertNotEquals(signed.config, signed.checker.getApkHash());
        assertTrue(signed.getApkModified());
        assertFalse(signed.getOdexPatched());
    }
}
