package com.ralvatro.recover.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;

import app.recover.listeners.GifAnimationRunnable;

/**
 * Shows an animated GIF: the stream is decoded once, GifAnimationRunnable steps through the frames
 * on its own thread while the view is attached, and each updateRunnable draws the current frame.
 */
public class GifDecoderView extends ImageView {
    public GifDecoder decoder;
    /**
     * Written by the animation thread and read on the main thread, hence volatile.
     */
    public volatile Bitmap currentFrame;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public volatile boolean running = false;
    public final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs through handler, since setImageBitmap must run on the main thread.
            if (currentFrame != null) setImageBitmap(currentFrame);
        }
    };

    public GifDecoderView(Context context, InputStream stream) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        decoder = new GifDecoder();
        decoder.read(stream);
        if (decoder.getFrameCount() > 0) setImageBitmap(decoder.getFrame(0));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A second attach while the animation is still running starts no new thread, and a GIF
        // with no frames never animates.
        if (running || decoder.getFrameCount() == 0) return;
        running = true;
        Thread animation = new Thread(new GifAnimationRunnable(this));
        // As a daemon thread, it does not keep the process alive.
        animation.setDaemon(true);
        animation.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        super.onDetachedFromWindow();
    }
}
