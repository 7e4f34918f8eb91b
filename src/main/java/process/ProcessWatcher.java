package process;

import com.ralvatro.recover.bussines.Recover;

/**
 * Waits for photorec to end, then sets the recovery's processFinished, on which its output loop
 * returns.
 */
public class ProcessWatcher extends Thread {
    public final Recover recover;
    public final Process process;

    public ProcessWatcher(Recover recover, Process process) {
        this.recover = recover;
        this.process = process;
    }

    @Override
    public void run() {
        try {
            // An interrupt also ends the wait and still sets the flag, so the output loop returns.
            process.waitFor();
        } catch (InterruptedException ignore) {
        }
        recover.processFinished = true;
    }
}
