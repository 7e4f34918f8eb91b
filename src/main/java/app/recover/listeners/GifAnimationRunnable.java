/*
 * Background loop that steps a GIF decoder view through its frames. For each frame it stores the
 * frame on the view, posts the view's update runnable to its handler, and sleeps for that frame's
 * delay.
 */
package app.recover.listeners;

import com.ralvatro.recover.views.GifDecoderView;

public class GifAnimationRunnable implements Runnable {
    public final GifDecoderView view;

    public GifAnimationRunnable(GifDecoderView view) {
        this.view = view;
    }

    @Override
    public void run() {
        int n = view.decoder.getFrameCount();
        int ntimes =  view.decoder.getLoopCount();
        int repetitionCounter = 0;
        // With a nonzero loop count n, the counter reaches n+1 before the loop stops, so the
        // frames play n+1 times. Example: a count of 2 plays three passes unless running turns
        // false, which is only checked after a full pass.
        do {
            for (int i = 0; i < n; i++) {
                view.currentFrame =  view.decoder.getFrame(i);
                int t =  view.decoder.getDelay(i);
                view.handler.post(view.updateRunnable);
                try {
                    Thread.sleep(t);
                } catch (InterruptedException e) {
                    // An interrupt is only printed, and the pass goes on with the next frame.
                    e.printStackTrace();
                }
            }
            // A loop count of 0 means repeat while running
            if(ntimes != 0) {
                repetitionCounter ++;
            }
        } while ( view.running && (repetitionCounter <= ntimes));
    }
}
