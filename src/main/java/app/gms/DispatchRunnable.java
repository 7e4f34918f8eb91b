/*
 * Packs one of four deferred jobs into a single Runnable: each constructor fixes branch and stores
 * a target and a payload, and run switches on branch to cast them back and act. Branch 0 finishes
 * a sign-in by giving the coordinator's g either the account data or a failure, then disconnects
 * its f. Branch 1 hands a request to a dispatcher's queue. Branch 2 reports media track metadata
 * and then notifies a player listener. Branch 3 passes a failed task's exception to a failure
 * listener while holding that listener's lock.
 */
package app.gms;

import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.zact;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.internal.ads.zzaku;
import com.google.android.gms.internal.ads.zzali;
import com.google.android.gms.internal.ads.zzbbc;
import com.google.android.gms.internal.ads.zzbbk;
import com.google.android.gms.internal.ads.zzcbg;
import com.google.android.gms.internal.ads.zzcbh;
import com.google.android.gms.signin.internal.zak;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.d_2;

import java.util.HashMap;

public final class DispatchRunnable implements Runnable {
    /**
     * Set only by the constructors, to 0, 1, 2 or 3; any value other than 0 to 2 goes to the
     * default case.
     */
    public final int branch;
    /**
     * Held as Object and cast in run to the type its constructor took, so target, payload and
     * branch must always come from the same constructor.
     */
    public final Object target;
    public final Object payload;

    @Override
    public final void run() {
        switch (this.branch) {
            case 0: {
                zact coordinator = (zact) this.target;
                zak response = (zak) this.payload;
                // Two results are checked in turn: the overall connection result, then the account
                // result inside the response. Only when both succeed does g receive zaf with the
                // account data and d.
                ConnectionResult connectionResult = response.zaa();
                if (connectionResult.isSuccess()) {
                    zav resolveAccountResponse = Preconditions.checkNotNull(response.zab());
                    ConnectionResult accountResult = resolveAccountResponse.zaa();
                    if (!accountResult.isSuccess()) {
                        // A success that wraps a failed account result is logged at wtf level,
                        // with a new Exception for the stack trace, and reported through zae. The
                        // client is disconnected here and the method returns, so the later
                        // disconnect is skipped.
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(String.valueOf(accountResult)), new Exception());
                        coordinator.g.zae(accountResult);
                        coordinator.f.disconnect();
                        return;
                    }
                    coordinator.g.zaf(resolveAccountResponse.zab(), coordinator.d);
                } else {
                    coordinator.g.zae(connectionResult);
                }
                // Reached on both the success path and the plain failure path, so f is
                // disconnected once whatever the outcome.
                coordinator.f.disconnect();
                break;
            }
            case 1: {
                try {
                    ((zzaku) this.target).b.put((zzali) this.payload);
                } catch (InterruptedException e) {
                    // put can be interrupted; the request is then dropped, and setting the
                    // interrupt flag again keeps the interruption visible to this thread's later
                    // code.
                    Thread.currentThread().interrupt();
                }
                break;
            }
            case 2: {
                zzcbg videoPlayer = (zzcbg) this.target;
                MediaPlayer mediaPlayer = (MediaPlayer) this.payload;
                zzbbc metadataFlag = zzbbk.zzbJ;

                // Metadata is gathered only when the zzbJ flag is true and both videoPlayer.a and
                // mediaPlayer are non-null. The listener call after this block runs either way.
                if ((Boolean) zzba.zzc().zzb(metadataFlag) && videoPlayer.a != null && mediaPlayer != null) {
                    MediaPlayer.TrackInfo[] trackInfoArray = mediaPlayer.getTrackInfo();
                    if (trackInfoArray != null) {
                        // A later video or audio track overwrites an earlier track's values,
                        // because HashMap.put replaces existing keys.
                        HashMap hashMap = new HashMap();
                        // Null tracks and tracks without a format are skipped; video and audio
                        // tracks are read.
                        for (int i = 0; i < trackInfoArray.length; ++i) {
                            MediaPlayer.TrackInfo trackInfo = trackInfoArray[i];
                            if (trackInfo == null) continue;
                            int trackType = trackInfo.getTrackType();
                            if (trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                                MediaFormat mediaFormat = trackInfo.getFormat();
                                if (mediaFormat == null) continue;
                                if (mediaFormat.containsKey("frame-rate")) {
                                    // getFloat throws ClassCastException when frame-rate is stored
                                    // as an integer, so the value is read again with getInteger;
                                    // for example, 30 then gives "30" instead of "30.0".
                                    try {
                                        hashMap.put("frameRate", String.valueOf(mediaFormat.getFloat("frame-rate")));
                                    } catch (ClassCastException classCastException) {
                                        hashMap.put("frameRate", String.valueOf(mediaFormat.getInteger("frame-rate")));
                                    }
                                }
                                if (mediaFormat.containsKey("bitrate")) {
                                    int bitrate = mediaFormat.getInteger("bitrate");
                                    // The bitrate is also stored in videoPlayer.p, and the value
                                    // of that assignment goes into the map.
                                    hashMap.put("bitRate", String.valueOf(videoPlayer.p = Integer.valueOf(bitrate)));
                                }
                                if (mediaFormat.containsKey("width") && mediaFormat.containsKey("height")) {
                                    int width = mediaFormat.getInteger("width");
                                    int height = mediaFormat.getInteger("height");
                                    StringBuilder stringBuilder = new StringBuilder();
                                    // The resolution is added only when both keys exist; for
                                    // example, 1280 and 720 give "1280x720".
                                    stringBuilder.append(width).append("x").append(height);
                                    hashMap.put("resolution", stringBuilder.toString());
                                }
                                if (mediaFormat.containsKey("mime")) {
                                    hashMap.put("videoMime", mediaFormat.getString("mime"));
                                }
                                // The codecs-string key is only checked on API 30 and later.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && mediaFormat.containsKey("codecs-string")) {
                                    hashMap.put("videoCodec", mediaFormat.getString("codecs-string"));
                                }
                            } else if (trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                                MediaFormat mediaFormat = trackInfo.getFormat();
                                if (mediaFormat != null) {
                                    if (mediaFormat.containsKey("mime")) {
                                        hashMap.put("audioMime", mediaFormat.getString("mime"));
                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && mediaFormat.containsKey("codecs-string")) {
                                        hashMap.put("audioCodec", mediaFormat.getString("codecs-string"));
                                    }
                                }
                            }
                        }
                        // An empty map, as when no track had a format, sends no onMetadataEvent.
                        if (!hashMap.isEmpty()) {
                            videoPlayer.a.zzd("onMetadataEvent", hashMap);
                        }
                    }
                }
                zzcbh playerListener = videoPlayer.n;
                if (playerListener == null) {
                    break;
                }
                playerListener.zzf();
                break;
            }
            default: {
                // The lock on b is held while c is read and while onFailure runs, so the
                // listener's code runs under that lock.
                synchronized (((d_2) this.target).b) {
                    OnFailureListener failureListener = ((d_2) this.target).c;
                    if (failureListener == null) {
                        return;
                    }
                    // checkNotNull throws if the task has no exception, so this branch needs a
                    // task that failed with one.
                    failureListener.onFailure(Preconditions.checkNotNull(((Task) this.payload).getException()));
                    break;
                }
            }
        }
    }

    public DispatchRunnable(zact coordinator, zak response) {
        this.branch = 0;
        this.target = coordinator;
        this.payload = response;
    }

    public DispatchRunnable(zzaku dispatcher, zzali request) {
        this.branch = 1;
        this.target = dispatcher;
        this.payload = request;
    }

    public DispatchRunnable(zzcbg videoPlayer, MediaPlayer mediaPlayer) {
        this.branch = 2;
        this.target = videoPlayer;
        this.payload = mediaPlayer;
    }

    public DispatchRunnable(d_2 listener, Task task) {
        this.branch = 3;
        this.target = listener;
        this.payload = task;
    }
}
