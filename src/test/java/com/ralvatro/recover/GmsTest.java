/*
 * Exercises DispatchRunnable with four kinds of target (a sign-in coordinator, a request queue, a
 * media player's metadata report and a task failure listener). It then follows TelemetryListener
 * from a completed Task to a logged InvocationMessage, checks the configuration gates that drop
 * the record, and checks ExceptionConstructorCache. Each helper builds its target from the
 * library's internal classes, records what reaches the callbacks in events or logged, and returns
 * a string or message for the test to compare. Two pieces of static state, zzbbk.zzbJ's value and
 * the RootTelemetryConfigManager config, are changed by tests, so reset() restores both after
 * every test. The TrackFormat shadow lets getFormat return the format stored in each TrackInfo.
 */
package com.ralvatro.recover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.common.api.internal.GoogleApiManager;
import com.google.android.gms.common.api.internal.zabq;
import com.google.android.gms.common.api.internal.zact;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.RootTelemetryConfigManager;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.internal.ads.zzaku;
import com.google.android.gms.internal.ads.zzali;
import com.google.android.gms.internal.ads.zzbbk;
import com.google.android.gms.internal.ads.zzcbg;
import com.google.android.gms.signin.internal.zak;
import com.google.android.gms.signin.zae;
import com.google.android.gms.tasks.d_2;
import com.google.android.gms.tasks.Task;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;

import app.coroutines.internal.ExceptionConstructorCache;
import app.gms.DispatchRunnable;
import app.gms.InvocationMessage;
import app.gms.TelemetryListener;
import kotlin.jvm.functions.Function1;

/** The library internals: DispatchRunnable's four jobs, TelemetryListener, the exception cache. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GmsTest.TrackFormat.class)
public class GmsTest {
    /** The platform hands out only text tracks' formats; the player's tracks here carry theirs. */
    @Implements(MediaPlayer.TrackInfo.class)
    public static class TrackFormat {
        /**
         * Robolectric injects the TrackInfo whose call this shadow is handling.
         */
        @RealObject
        public MediaPlayer.TrackInfo real;

        @Implementation
        protected MediaFormat getFormat() {
            // Reads the private mFormat field that the reflective constructor in track() filled,
            // so video and audio tracks report their formats too; a track built with null returns
            // null.
            return ReflectionHelpers.getField(real, "mFormat");
        }
    }

    /**
     * Callback trace shared by the sign-in and media helpers; each helper clears it before the run
     * it measures.
     */
    public final List<String> events = new ArrayList<String>();

    @After
    public void reset() {
        // Both values are static, so without this a value set by one test would reach the next:
        // the media flag goes back off and the root telemetry config back to none.
        zzbbk.zzbJ.value = Boolean.FALSE;
        RootTelemetryConfigManager.getInstance().config = null;
    }

    public String signIn(ConnectionResult result, zav account) {
        Set<String> scopes = Collections.singleton("email");
        // The lambda is the disconnect hook, and the Callback receives either the failure or the
        // account with its stored scopes; all three only append a line to events.
        zact coordinator = new zact(scopes, () -> events.add("disconnect"), new zact.Callback() {
            @Override
            public void zae(ConnectionResult failure) {
                events.add("failure " + failure.getErrorCode());
            }

            @Override
            public void zaf(Object accountAccessor, Set<?> storedScopes) {
                events.add("account " + accountAccessor + " " + storedScopes);
            }
        });
        // Cleared after the coordinator is built, so the joined result holds only what the run
        // itself triggered, separated by ", ".
        events.clear();
        new DispatchRunnable(coordinator, new zak(result, account)).run();
        return String.join(", ", events);
    }

    @Test
    public void signInResultReachesTheCallbackAndDisconnects() {
        // Success on both results reaches the account callback with the single "email" scope; a
        // failing inner result (code 4), or a failing outer result (code 7, with no account),
        // reaches the failure callback with that code instead. In every case disconnect follows.
        assertEquals("account alice [email], disconnect", signIn(new ConnectionResult(0), new zav(new ConnectionResult(0), "alice")));
        assertEquals("failure 4, disconnect", signIn(new ConnectionResult(0), new zav(new ConnectionResult(4), "alice")));
        assertEquals("failure 7, disconnect", signIn(new ConnectionResult(7), null));
    }

    @Test
    public void requestIsEnqueuedAndAnInterruptIsKept() {
        // An unbounded queue accepts at once, so the request is the element peeked.
        LinkedBlockingQueue<zzali> queue = new LinkedBlockingQueue<zzali>();
        zzali request = new zzali();
        new DispatchRunnable(new zzaku(queue), request).run();
        assertSame(request, queue.peek());

        // With the interrupt flag set, putting into a SynchronousQueue throws InterruptedException
        // at once; the assert checks the run set the flag again, and Thread.interrupted() also
        // clears it, so the test thread is left uninterrupted.
        Thread.currentThread().interrupt();
        new DispatchRunnable(new zzaku(new SynchronousQueue<zzali>()), new zzali()).run();
        assertTrue(Thread.interrupted());
    }

    public static MediaPlayer.TrackInfo track(int type, MediaFormat format) throws Exception {
        // TrackInfo(int, MediaFormat) is not public, so reflection is needed to build tracks with
        // a chosen type and format.
        Constructor<MediaPlayer.TrackInfo> constructor = MediaPlayer.TrackInfo.class.getDeclaredConstructor(int.class, MediaFormat.class);
        constructor.setAccessible(true);
        return constructor.newInstance(type, format);
    }

    public Map metadata(MediaPlayer.TrackInfo... tracks) {
        // Field a is set to a lambda that keeps the params map of the event sent, and n to one
        // that logs "listener"; getTrackInfo is overridden so the run sees exactly the given
        // tracks.
        zzcbg player = new zzcbg();
        Map[] sent = new Map[1];
        player.a = (event, params) -> sent[0] = params;
        player.n = () -> events.add("listener");
        MediaPlayer mediaPlayer = new MediaPlayer() {
            @Override
            public TrackInfo[] getTrackInfo() {
                return tracks;
            }
        };
        events.clear();
        new DispatchRunnable(player, mediaPlayer).run();
        // The listener runs once whether or not metadata was sent.
        assertEquals("listener", String.join(",", events));
        // When a map is sent, its bitRate has to equal the player's p field written as a string.
        if (sent[0] != null) assertEquals(String.valueOf(player.p), sent[0].get("bitRate"));
        // Null means no event was sent.
        return sent[0];
    }

    @Test
    public void mediaMetadataIsReportedWhenTheFlagIsOn() throws Exception {
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 1920, 1080);
        video.setFloat("frame-rate", 29.97f);
        video.setInteger("bitrate", 4000000);
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        // Types 1 and 2 are the platform's video and audio track types; the null entry in between
        // still lets both real tracks be read once the flag is on.
        MediaPlayer.TrackInfo[] tracks = {track(1, video), null, track(2, audio)};
        // With the flag off nothing is reported, although the listener still runs.
        assertNull(metadata(tracks));

        zzbbk.zzbJ.value = Boolean.TRUE;
        Map sent = metadata(tracks);
        // A frame rate stored as a float comes back as that float's string.
        assertEquals("29.97", sent.get("frameRate"));
        assertEquals("4000000", sent.get("bitRate"));
        assertEquals("1920x1080", sent.get("resolution"));
        assertEquals("video/avc", sent.get("videoMime"));
        assertEquals("audio/mp4a-latm", sent.get("audioMime"));

        // The same key rewritten as an integer is still reported, as "30".
        video.setInteger("frame-rate", 30);
        assertEquals("30", metadata(track(1, video)).get("frameRate"));
        // A track with no format sends nothing.
        assertNull(metadata(track(1, null)));
    }

    public static Task<Object> task(boolean successful, boolean canceled, Exception exception) {
        // Fixes the outcome a listener sees: success, cancellation, or failure carrying the given
        // exception.
        return new Task<Object>() {
            @Override
            public boolean isSuccessful() {
                return successful;
            }

            @Override
            public boolean isCanceled() {
                return canceled;
            }

            @Override
            public Exception getException() {
                return exception;
            }
        };
    }

    @Test
    public void failureListenerGetsTheTaskException() {
        Exception failure = new Exception("failed");
        List<Exception> got = new ArrayList<Exception>();
        // d_2 gets got::add as its listener; clearing field c before the second run leaves that
        // run nothing to deliver to, so the list holds the exception exactly once.
        d_2 slot = new d_2(got::add);
        new DispatchRunnable(slot, task(false, false, failure)).run();
        slot.c = null;
        new DispatchRunnable(slot, task(false, false, failure)).run();
        assertEquals(Collections.singletonList(failure), got);
    }

    public final List<InvocationMessage> logged = new ArrayList<InvocationMessage>();

    public GoogleApiManager manager(ConnectionTelemetryConfiguration connection, boolean connected) {
        // The handler keeps only messages whose what is 18, read as InvocationMessages; the client
        // registered under KEY has service id 9 and the given connection config.
        GoogleApiManager manager = new GoogleApiManager(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 18) logged.add((InvocationMessage) msg.obj);
            }
        }, true);
        manager.j.put(KEY, new zabq<Object>(new BaseGmsClient<Object>(connection, 9, connected, false), 3));
        return manager;
    }

    /**
     * One key object shared by manager() and complete(), so the listener finds the client
     * registered under it.
     */
    public static final ApiKey<Object> KEY = new ApiKey<Object>();

    public InvocationMessage complete(GoogleApiManager manager, long start, Task<Object> task) {
        logged.clear();
        // Method key 5, the given start time and the current elapsed realtime; the message reaches
        // the handler only once the main looper is idled, so the log is read after idle().
        new TelemetryListener<Object>(manager, 5, KEY, start, SystemClock.elapsedRealtime()).onComplete(task);
        shadowOf(Looper.getMainLooper()).idle();
        // Null means the listener logged nothing.
        return logged.isEmpty() ? null : logged.get(0);
    }

    public static String codes(InvocationMessage message) {
        // Result status and connection status joined by a slash; for example, an ApiException with
        // status 13 and connection result 8 gives "13/8".
        return message.methodInvocation.resultStatusCode + "/" + message.methodInvocation.connectionResultStatusCode;
    }

    @Test
    public void telemetryRecordsOutcomeAndTiming() {
        GoogleApiManager manager = manager(null, false);
        // With no root config and a start of 0: codes 0/0, a latency of -1 and a start time of 0
        // (no timing recorded), a 5000 ms batch period, a cap of 100, and the client's service id.
        InvocationMessage success = complete(manager, 0, task(true, false, null));
        assertEquals("0/0", codes(success));
        assertEquals(-1, success.methodInvocation.latencyMillis);
        assertEquals(0, success.methodInvocation.startTimeMillis);
        assertEquals(5000, success.batchPeriodMillis);
        assertEquals(100, success.maxMethodInvocationsInBatch);
        assertEquals(9, success.methodInvocation.serviceId);
        // A cancelled task gives 100; an ApiException gives its status code plus its connection
        // result's code, or -1 without one; any other exception gives 101.
        assertEquals("100/-1", codes(complete(manager, 0, task(false, true, null))));
        assertEquals("13/8", codes(complete(manager, 0, task(false, false, new ApiException(new Status(13, new ConnectionResult(8)))))));
        assertEquals("13/-1", codes(complete(manager, 0, task(false, false, new ApiException(new Status(13, null))))));
        assertEquals("101/-1", codes(complete(manager, 0, task(false, false, new IllegalStateException()))));

        // A root config with version 2 and a batch period of 1000 now shapes the message, and with
        // a start 50 ms back the start time and latency are both filled in.
        RootTelemetryConfigManager.getInstance().config = new RootTelemetryConfiguration(2, true, true, 1000, 20);
        InvocationMessage timed = complete(manager, System.currentTimeMillis() - 50, task(true, false, null));
        assertEquals(2, timed.version);
        assertEquals(1000, timed.batchPeriodMillis);
        assertTrue(timed.methodInvocation.startTimeMillis > 0 && timed.methodInvocation.latencyMillis >= 0);

        // A connected client's own config replaces the batch cap and the timing flag.
        InvocationMessage connected = complete(manager(new ConnectionTelemetryConfiguration(true, false, null, null, 50), true),
                System.currentTimeMillis(), task(true, false, null));
        assertEquals(50, connected.maxMethodInvocationsInBatch);
        assertEquals(-1, connected.methodInvocation.latencyMillis);
    }

    @Test
    public void telemetryGatesDropTheRecord() {
        Task<Object> done = task(true, false, null);
        GoogleApiManager off = manager(null, false);
        off.enabled = false;
        assertNull(complete(off, 0, done));
        GoogleApiManager unknown = manager(null, false);
        unknown.j.clear();
        assertNull(complete(unknown, 0, done));
        GoogleApiManager other = manager(null, false);
        other.j.put(KEY, new zabq<Object>(() -> { }, 0));
        assertNull(complete(other, 0, done));
        RootTelemetryConfigManager.getInstance().config = new RootTelemetryConfiguration(1, true, true, 1000, 20);
        assertNull(complete(manager(new ConnectionTelemetryConfiguration(false, true, null, null, 50), true), 0, done));
        RootTelemetryConfigManager.getInstance().config = new RootTelemetryConfiguration(1, false, true, 1000, 20);
        assertNull(complete(manager(null, false), 0, done));
    }

    public static boolean allowed(ConnectionTelemetryConfiguration config, int calls) {
        // Asks whether method 5 may be logged for a connected client with the given config, with
        // calls as the count handed to zabq; a non-null configuration means allowed.
        return TelemetryListener.resolveTelemetryConfiguration(new zabq<Object>(null, calls), new BaseGmsClient<Object>(config, 1, true, false), 5) != null;
    }

    @Test
    public void allowlistThenDenylistThenCap() {
        // An allowlist containing 5 wins even though 5 is also denylisted; an allowlist without 5
        // blocks it; with no allowlist the denylist decides; then the count has to stay below the
        // cap (9 of 10 passes, 10 of 10 does not); no config at all blocks.
        assertTrue(allowed(new ConnectionTelemetryConfiguration(true, true, new int[]{3, 5}, new int[]{5}, 10), 0));
        assertTrue(!allowed(new ConnectionTelemetryConfiguration(true, true, new int[]{3, 7}, null, 10), 0));
        assertTrue(!allowed(new ConnectionTelemetryConfiguration(true, true, null, new int[]{5}, 10), 0));
        assertTrue(allowed(new ConnectionTelemetryConfiguration(true, true, null, new int[]{4}, 10), 9));
        assertTrue(!allowed(new ConnectionTelemetryConfiguration(true, true, null, null, 10), 10));
        assertTrue(!allowed(null, 0));
    }

    @Test
    public void exceptionCopierIsCachedPerClassAndKeepsTheCause() {
        // The same Function1 comes back for the same class; invoking it builds a new
        // IllegalStateException with the original's message and the original as its cause.
        Function1<Throwable, Throwable> copier = ExceptionConstructorCache.INSTANCE.get(IllegalStateException.class);
        assertSame(copier, ExceptionConstructorCache.INSTANCE.get(IllegalStateException.class));
        IllegalStateException original = new IllegalStateException("boom");
        Throwable copy = copier.invoke(original);
        assertNotSame(original, copy);
        assertTrue(copy instanceof IllegalStateException);
        assertEquals("boom", copy.getMessage());
        assertSame(original, copy.getCause());
    }
}
