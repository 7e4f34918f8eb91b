/*
 * Runs a photorec recovery on a background thread and turns photorec's terminal output into
 * progress messages for a Handler. run takes the class-wide LOCK and kills any photorec left
 * running. If /system/etc/terminfo is missing, it builds and mounts a terminfo image over
 * /system/etc. It then writes and starts a root script for photorec, and parsePhotorecOutput reads
 * its output until it stops. Afterwards the thread unmounts and kills photorec, then organizes and
 * lists the recovery folder before reporting the finish. LOCK, STOP_PROGRESS, CANCEL_PROGRESS and
 * recoveredFiles are static and shared by all instances, and every root command except photorec
 * itself goes through ShellOld.
 */
package com.ralvatro.recover.bussines;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralvatro.recover.R;
import com.ralvatro.recover.activities.MainActivity;
import com.ralvatro.recover.utils.Constants;
import com.ralvatro.recover.utils.Utils;

import process.ProcessWatcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Runs photorec on the selected device to recover the selected file types.
 * <p>
 * Progress messages sent to the handler:
 * 1 -> Progressbar
 * 2 -> progressText
 * 3 -> progressMax
 * 4 -> progressTextRecovered
 * 6 -> Finish recovering files
 * 10 -> Warning: not enough free space available
 * 11 -> checking duplicated
 * 2122 -> list of recovered files
 */

public class Recover extends Thread {


    /**
     * Class-wide run lock: run waits while it is true, sets it, and clears it only after its final
     * cleanup and 2 s pause.
     */
    public static boolean LOCK = false;
    public static boolean[] TRHEADS = {false, false};
    public MainActivity activity;
    public Handler handler;
    public String recoveryDir;
    public Boolean recoverFinished = false;
    /**
     * Static, so it is shared by all instances; each constructor clears it.
     */
    public static List<String> recoveredFiles = new ArrayList<String>();
    /**
     * Upper bound parsed from "Reading sector" lines. applyEscapeCode keeps a sector value only if
     * it is below this, so while it is still 0 no sector value is accepted.
     */
    public Long totalSectors = 0L;


    /**
     * 20-character screen buffer for the current sector. applyEscapeCode writes digits into it at
     * given positions, it is zeroed at each new pass, and updateProgressValue parses it.
     */
    public char[] elapsedChars = new char[20];
    /**
     * 20-character buffer for the time-left text; after each write, position 11 is forced to 's'
     * and 12 to 19 are blanked.
     */
    public char[] timeLeftChars = new char[20];
    public String recoveredLine = "";
    /**
     * Highest sector value seen so far; null until the first updateProgressValue.
     */
    public Long progressValue;
    public String progressText;
    public String photorecCommand = "./photorec /d /data/user/0/com.ralvatro.recover/files/tmp/REC/ /debug /cmd /dev/block/mmcblk1p1 options,mode_ext2,fileopt,everything,enable,search";

    /**
     * The parse loop returns as soon as this is true.
     */
    public Boolean processFinished = false;
    /**
     * First line of the progress text: the part of the latest "Pass … Reading" line before its
     * first '-'.
     */
    public String currentPass = "Pass 0";
    public static Boolean STOP_PROGRESS = false;
    public static Boolean CANCEL_PROGRESS = false;
    /**
     * Counts parse-loop rounds with no output, and resets on every line read. Each round sleeps at
     * least 200 ms, so passing 100 takes about 20 s.
     */
    public long idleCount = 0;
    public int organizedCount = 0;
    public List<String> fileTypes;
    /**
     * 0 selects the whole device; any other value is appended to the device path as a partition
     * number.
     */
    public int partitionIndex;

    /**
     * Clearing the static list and STOP_PROGRESS here also affects any other instance still
     * running.
     */
    public Recover(MainActivity activity, List<String> fileTypes, int partitionIndex, Handler handler, String recoveryDir) {
        this.activity = activity;
        this.fileTypes = fileTypes;
        this.partitionIndex = partitionIndex;
        this.handler = handler;
        this.recoveryDir = recoveryDir;
        recoveredFiles.clear();
        STOP_PROGRESS = false;
        processFinished = false;
    }

    /**
     * Example: ["jpg","png"] gives "everything,disable,jpg,enable,png,enable". "All" anywhere
     * replaces what was built with "everything,enable". An empty list leaves "everything,disable".
     */
    public final String buildFileOptions(List<String> types) {
        String fileOptions = "everything,disable";
        for (String item : types)
            if (item.equals("All")) {
                fileOptions = "everything,enable";
                break;
            } else {
                fileOptions += "," + item + ",enable";
            }
        return fileOptions;
    }


    /**
     * Sets progressText and progressValue from elapsedChars; trim also strips the zero characters
     * left by clearing.
     */
    public final void updateProgressValue() {

        progressText = (new String(elapsedChars)).trim();
        Long tempProgressValueParsed;
        // An empty buffer, as right after a new pass, keeps the previous value, or 0 when there is
        // none yet.
        if (progressText.equals("")) {
            if (progressValue == null) {
                progressValue = 0l;
                tempProgressValueParsed = 0l;
            } else
                tempProgressValueParsed = progressValue;
        } else
            tempProgressValueParsed = new Long(progressText);

        // Progress never goes back: with 5000 stored and "4000" parsed, the value stays 5000 and
        // progressText becomes "5000".
        if (tempProgressValueParsed >= progressValue) {
            progressValue = tempProgressValueParsed;
        } else {
            progressValue = progressValue;
            progressText = "" + progressValue;
        }
    }


    /**
     * Builds a script that fills the terminfo image with a copy of /system/etc. After
     * mountTerminfoIso, the mounted /system/etc therefore still shows its own files plus the
     * image's.
     */
    public final void prepareTerminfoCompat() {
        String scTermninfoCompat = activity.getFilesDir() + "/recoverCompat.sh";
        Log.d("Arecover", "Start createSystemEtc terminfo compatibility.");
        try {
            File tmpFolder = new File(activity.getFilesDir() + "/tmp");
            if (!tmpFolder.exists()) {
                tmpFolder.mkdir();
            }
            String myOut = "";

            // Mounting must come first so the copy lands inside the image. The unmount afterwards
            // leaves the copied files stored in the image file.
            String mountRW = activity.getFilesDir() + "/busybox mount -t ext2 -o loop " + activity.getFilesDir() + "/terminfo.ext2.iso " + activity.getFilesDir() + "/tmp" + "\n";
            String compatCopy = activity.getFilesDir() + "/busybox cp -pa /system/etc/* " + activity.getFilesDir() + "/tmp" + "\n";
            String umountRO = activity.getFilesDir() + "/busybox umount " + activity.getFilesDir() + "/tmp" + "\n";
            myOut += mountRW;
            myOut += compatCopy;
            myOut += umountRO;
            myOut += "exit 1" + "\n";
            myOut = Utils.writeShellScript(myOut);
            Utils.createFile(myOut, scTermninfoCompat);

            // setShell changes ShellOld's static shell for every caller, so it is set back to "su"
            // right after.
            ShellOld.setShell("su -mm");
            ShellOld.sudo(scTermninfoCompat);
            ShellOld.setShell("su");
            new File(scTermninfoCompat).delete();
            Log.d("Arecover", "Emd createSystemEtc terminfo compatibility.");


        } catch (Exception ex) {
            Log.d("Arecover", "Exception createSystemEtc terminfo compatibility.");

        }


    }

    /**
     * Builds the photorec command for the chosen device and file types, writes it to recover.sh,
     * starts it as root and hands the process to parsePhotorecOutput. That call can in turn call
     * this method again.
     */
    public final void execPhotoRec() {
        Log.d("Arecover", "execPhotoRecComp->Start");

        try {
            if (CANCEL_PROGRESS) {
                Recover.STOP_PROGRESS = true;
                return;
            }
            String fileOptions = buildFileOptions(fileTypes);


            String path = activity.getFilesDir() + "/";
            // Example: device "/dev/block/mmcblk1" with index 1 gives "/dev/block/mmcblk1p1", and
            // "/dev/block/sda" with index 2 gives "/dev/block/sda2".
            if (partitionIndex == 0) {
                photorecCommand = "cd " + path + "\n" + activity.getFilesDir() + "/photorec /d " + recoveryDir + " /cmd " + activity.device + " fileopt," + fileOptions + ",search";
            } else {
                photorecCommand = "cd " + path + "\n" + activity.getFilesDir() + "/photorec /d " + recoveryDir + " /cmd " + activity.device + "p" + partitionIndex + " fileopt," + fileOptions + ",search";
                if (activity.device.contains("sda"))
                    photorecCommand = "cd " + path + "\n" + activity.getFilesDir() + "/photorec /d " + recoveryDir + " /cmd " + activity.device + "" + partitionIndex + " fileopt," + fileOptions + ",search";
            }

            String tempPhotorecCommand = "";
            String pathSesionFile = activity.getFilesDir() + "/";
            // Removes photorec.ses before each start, so photorec never finds an earlier session
            // file.
            String sesionFileDeletionScript = activity.getFilesDir() + "/busybox rm " + activity.getFilesDir() + "/photorec.ses";
            ShellOld.sudo(sesionFileDeletionScript);

            tempPhotorecCommand = Utils.writeShellScript(photorecCommand);

            Utils.createFile(tempPhotorecCommand, pathSesionFile + "recover.sh");

            // Started directly rather than through ShellOld, so its output can be read line by
            // line while it runs; the working directory is the files folder.
            Process myProcess = Runtime.getRuntime().exec("su -c " + pathSesionFile + "recover.sh", null, new File(pathSesionFile));


            parsePhotorecOutput(myProcess);


        } catch (Exception e) {
            STOP_PROGRESS = false;
            Log.d("Arecover", "Exception execPhotoRecComp:" + e.getMessage() + "\nCause:" + e.getCause());
        }
        STOP_PROGRESS = false;
        Log.d("Arecover", "execPhotoRecComp->End");
    }

    /**
     * Copies the digits of one output item into a copy of elapsedChars and commits the copy only
     * if the result parses below totalSectors. Any failure, such as a short item or a non-numeric
     * result, leaves the buffer as it was.
     */
    public final void applyEscapeCode(String strItem) {
        try {
            char[] tempArray = new char[20];
            for (int i = 0; i < 20; i++) {
                tempArray[i] = elapsedChars[i];
            }
            // Example: for an item whose fifth character is 3 and whose text from the seventh
            // character is "987", positions 3 to 5 become 9, 8 and 7. Non-digits are skipped but
            // still use up a position.
            Integer startPos = Integer.valueOf(strItem.substring(4, 5));
            String itemProcessed = strItem.substring(6);
            itemProcessed = itemProcessed.replaceAll("\\s+$", "");
            int count = 0;
            for (int i = startPos.intValue(); i < 20; i++) {
                if (Character.isDigit(itemProcessed.toCharArray()[count])) {
                    tempArray[i] = itemProcessed.toCharArray()[count];
                }
                count++;
                if (count >= itemProcessed.length()) {
                    break;
                }
            }
            String testS = new String(tempArray).trim();
            // Zero characters left at either end are removed by trim, but any inside the digits
            // make this parse throw.
            Long aux = new Long(testS);
            if (aux < totalSectors)
                for (int i = 0; i < 20; i++) {
                    elapsedChars[i] = tempArray[i];
                }

        } catch (Exception e) {
        }
    }


    /**
     * Returns busybox find's listing of the recovery folder, one path per line. It returns "" on
     * an exception and null when ShellOld finds no root shell.
     */
    public final String listRecoveredFiles() {
        try {
            String myOut = "#!/system/bin/sh\n";

            String findCommand = activity.getFilesDir() + "/busybox find " + recoveryDir + "\n";
            String resultFile = activity.getFilesDir() + "/treeFilesRecovered.sh";
            myOut += findCommand;
            Utils.createFile(myOut, resultFile);
            // sudo runs the script path as the command, so the find runs as root.
            myOut = ShellOld.sudo(resultFile);
            return myOut;

        } catch (Exception ex) {
            return "";
        }

    }

    /**
     * Kills photorec from a separate thread, and the caller always blocks for 5 s whether or not
     * the kill has finished.
     */
    public final void killPhotorec() {

        try {
            Thread mkillPhotorec = new Thread() {
                public void run() {
                    try {
                        String killPhotorec = activity.getFilesDir() + "/busybox killall -9 photorec";
                        ShellOld.sudo(killPhotorec);
                    } catch (Exception ex) {
                    }
                    // Each attempt has its own try, so a failing busybox killall still lets the
                    // plain killall run.
                    try {
                        String killPhotorec = "killall -9 photorec";
                        ShellOld.sudo(killPhotorec);
                    } catch (Exception ex) {
                    }
                }
            };

            mkillPhotorec.start();
            Thread.sleep(5 * 1000);
        } catch (Exception e) {
        }
    }

    /**
     * Loop-mounts the terminfo image over /system/etc through "su -mm".
     */
    public final void mountTerminfoIso() {
        String scMount = activity.getFilesDir() + "/scMount.sh";
        try {

            Log.d("Arecover", "Start mountTerminfoIso terminfo compatibility.");
            String mountCommandScript = Utils.writeShellScript(activity.getFilesDir() + "/busybox mount -t ext2 -o loop " + activity.getFilesDir() + "/terminfo.ext2.iso " + "/system/etc/ ");
            Utils.createFile(mountCommandScript, scMount);
            ShellOld.setShell("su -mm");
            ShellOld.sudo(scMount);
            ShellOld.setShell("su");
            new File(scMount).delete();
            Log.d("Arecover", "End mountTerminfoIso terminfo compatibility.");

        } catch (Exception ex) {
            try {
                // The script is deleted only on the normal path, so this fallback can still run it
                // with "su root".
                Runtime.getRuntime().exec("su root " + scMount);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Polls photorec's stdout without blocking until cancelled, stopped, idle too long or
     * processFinished. For each line read it updates pass, sector and time-left state and sends
     * progress messages.
     */
    public final void parsePhotorecOutput(Process myProcess) {
        Boolean exitError = false;
        try {
            Log.d("Arecover", "parsePhotoRecOut->Start");
            String sesionFileDeletionScript = activity.getFilesDir() + "/busybox rm " + activity.getFilesDir() + "/photorec.ses";
            ShellOld.sudo(sesionFileDeletionScript);
            // The watcher gets this instance and the process and runs alongside the loop below.
            ProcessWatcher processWatcher = new ProcessWatcher(this, myProcess);
            processWatcher.start();
            Thread.sleep(50 * 10);

            BufferedReader stdInput = new BufferedReader(new InputStreamReader(myProcess.getInputStream()));
            BufferedReader stdError = new BufferedReader(new InputStreamReader(myProcess.getErrorStream()));
            // Each round drains every line ready now, then sleeps 100 ms before the next round.
            while (!recoverFinished) {
                Recover.STOP_PROGRESS = false;
                if (CANCEL_PROGRESS) {
                    Recover.STOP_PROGRESS = true;
                    break;
                }

                Thread.sleep(100);
                idleCount++;
                Log.d("ARecover", "Error reading output :" + idleCount);
                // Past the idle limit, exitError is set, which keeps photorec from being started
                // again after the loop.
                if (idleCount > 100) {
                    exitError = true;
                    Log.d("ARecover", "Error starting photorec, none data in output :(");
                    Recover.STOP_PROGRESS = true;
                }
                if (Recover.STOP_PROGRESS) {
                    break;
                }
                // This return skips the restart check after the loop; the finally block still
                // destroys the process.
                if (processFinished)
                    return;

                String s = null;
                // ready() keeps this loop from blocking when photorec has printed nothing new.
                while (stdInput.ready()) {
                    idleCount = 0;
                    exitError = true;
                    s = stdInput.readLine();
                    if (s.equals(""))
                        continue;
                    // Kills photorec and tells the UI that space ran out.
                    if (s.contains("Warning: not enough free space available")) {
                        killPhotorec();
                        sendProgress(Constants.HANDLE_ERROR_SPACE, "");
                        Recover.STOP_PROGRESS = true;
                    }
                    // A new pass zeroes the sector buffer so digits from the last pass do not mix
                    // with the new ones.
                    if (s.contains("Pass") && s.contains("Reading")) {
                        currentPass = s.replace("[10d", "");
                        currentPass = currentPass.substring(0, currentPass.indexOf("-"));
                        currentPass = currentPass.trim();
                        for (int i = 0; i < elapsedChars.length; i++) {
                            elapsedChars[i] = 0;
                        }
                    }
                    if (s.contains("Reading sector")) {
                        try {
                            // Example: "Reading sector 1234/7,864,320" gives totalSectors 7864320,
                            // taken from the first token after '/' with commas removed.
                            String sectors = s.substring(s.indexOf("/") + 1);
                            StringTokenizer st = new StringTokenizer(sectors);
                            String elementos = st.nextToken();
                            totalSectors = Long.valueOf(elementos.replace(",", ""));
                        } catch (Exception ex) {
                        }
                    }
                    if (s.contains("recovered") && !s.contains("found") && s.contains(":")) {
                        // Example: "xxxxxjpg: 12 recovered" drops its first five characters and
                        // becomes "jpg: 12 recovered".
                        recoveredLine = s.substring(5);
                        int pos = recoveredLine.indexOf("recovered");
                        recoveredLine = recoveredLine.substring(0, pos - 1);
                        recoveredLine += " recovered";
                        // A recovered line still holding an escape bracket is a partial redraw;
                        // this line is passed over and parsing goes on with the next.
                        if (recoveredLine.contains("[")) {
                            continue;
                        }
                        sendProgress(Constants.HANDLE_FILE_FOUND, recoveredLine);
                    }
                    if (processFinished)
                        return;
                    try {
                        // Splits the line at each '[' so every screen update in it is checked on
                        // its own.
                        StringTokenizer st = new StringTokenizer(s, "[");
                        while (st.hasMoreTokens()) {
                            String item = st.nextToken();

                            if (item.contains("10;2")) {
                                applyEscapeCode(item);
                            }
                            // Copies the time text in at the item's start position; characters
                            // that do not fit past position 19 are dropped.
                            if (item.contains("11;5")) {
                                try {
                                    Integer startPos = Integer.valueOf(item.substring(4, 5));
                                    String timeLeftTemp = item.substring(6);
                                    timeLeftTemp = timeLeftTemp.trim();
                                    int count = 0;
                                    for (int i = startPos.intValue(); i < 20; i++) {
                                        timeLeftChars[i] = timeLeftTemp.toCharArray()[count];
                                        count++;
                                        if (count >= timeLeftTemp.length()) {
                                            break;
                                        }
                                    }
                                    // After this, the text always ends in 's' at position 11,
                                    // whatever was written past it.
                                    timeLeftChars[11] = 's';
                                    for (int i = 12; i < 20; i++) {
                                        timeLeftChars[i] = ' ';
                                    }

                                } catch (Exception ex) {
                                }
                            }
                        }
                        // Runs for every non-empty line that reaches here. Exceptions in this
                        // block are only logged, and reading goes on with the next line.
                        updateProgressValue();
                        String timeLeft = (new String(timeLeftChars)).trim();
                        String progressValues = currentPass + "\n";
                        progressValues += activity.getResources().getString(R.string.reading_sector) + progressText + "/" + totalSectors;
                        progressValues += "\n" + activity.getResources().getString(R.string.time_left) + timeLeft;
                        sendProgress(Constants.HANDLE_DATA, progressValues);
                        sendProgress(Constants.HANDLE_MAX_SECTORS, "" + totalSectors);
                        sendProgress(Constants.HANDLE_ACTUAL_SECTOR, progressText);
                    } catch (Exception ex) {
                        Log.d("Arecover", "Exception parsing output:" + ex.getMessage());
                    }

                }// fin while interno
                Thread.sleep(100);

            }//Fin while principal
            Log.d("Arecover", "Finish recover:");

        } catch (Exception e) {
            Log.d("Arecover", "Exception:" + e.getMessage());
        } finally {
            // Closes photorec's streams and ends its shell if it is still running.
            myProcess.destroy();
        }
        // photorec is started again only if no output line was read, the idle limit was not
        // reached and the user has not cancelled. Reading any line, or reaching the idle limit,
        // sets exitError.
        if (!exitError && !CANCEL_PROGRESS) {
            execPhotoRec();
        }
        Log.d("Arecover", "parsePhotoRecOut->End");
    }

    /**
     * Sends the type under "progress" and the text under "progress_value". The receiver handles it
     * on the Handler's thread, and any send error is ignored.
     */
    public final void sendProgress(int type, String value) {
        try {
            Message msg = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("progress", type);
            bundle.putString("progress_value", value);
            msg.setData(bundle);
            handler.sendMessage(msg);
        } catch (Exception ex) {
        }
    }

    /**
     * Unmounts /system/etc, first through "su -mm" and then through plain "su", using a script
     * file shared by both threads.
     */
    public final void unmountSystemEtc() {
        Log.d("Arecover", "Start->umountSystemEtc terminfo compatibility.");

        //busybox umount /system/etc
        String scUmountTerminfo = activity.getFilesDir() + "/scUmount.sh";
        try {
            String mountCommandScript = Utils.writeShellScript(activity.getFilesDir() + "/busybox umount  /system/etc/ ");
            Utils.createFile(mountCommandScript, scUmountTerminfo);


            // Both threads change ShellOld's static shell, so the second one starts only after a 5
            // s pause.
            Thread trySuMountThread = new Thread() {
                public void run() {
                    try {
                        ShellOld.setShell("su -mm");
                        ShellOld.sudo(scUmountTerminfo);
                        ShellOld.setShell("su");
                    } catch (Exception ex) {
                        Log.d("Arecover", "Exception umounting WITH master-mount option.");
                    }
                }
            };


            Thread noMaster = new Thread() {
                public void run() {
                    try {
                        ShellOld.setShell("su");
                        ShellOld.sudo(scUmountTerminfo);
                        Log.d("Arecover", "Exception umounting WITHOUT master-mount option.");
                    } catch (Exception ex) {
                    }
                }
            };

            // Only noMaster is joined. The first thread is given the 5 s pause before noMaster
            // starts, and is never waited on after that.
            trySuMountThread.start();
            Thread.sleep(5 * 1000);
            noMaster.start();

            // The script is deleted once noMaster has run it.
            noMaster.join();
            new File(scUmountTerminfo).delete();
            Log.d("Arecover", "Removing terminfo compatibility.");


        } catch (Exception ex) {
            try {
                Runtime.getRuntime().exec("su root " + scUmountTerminfo);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.d("Arecover", "End->umountSystemEtc terminfo compatibility.");

    }


    /**
     * One full recovery in order: lock, kill, terminfo setup if needed, photorec run, cleanup,
     * organizing, listing, then releasing the lock.
     */
    @Override
    public void run() {
        try {
            // Waiting and taking the lock is one step, so two runs cannot both take it.
            synchronized (Recover.class) {
                while (LOCK) {
                    Thread.sleep(10);
                }
                LOCK = true;
            }
            // A cancel set before this point is cleared, so it does not affect this run.
            CANCEL_PROGRESS = false;
            STOP_PROGRESS = false;
            Boolean isSans = false;
            try {
                // Set while the old photorec is killed; it is cleared below only when terminfo is
                // missing or the check fails.
                STOP_PROGRESS = true;
                killPhotorec();
                Thread.sleep(2 * 1000);


                String terminfoPath = "/system/etc/terminfo";
                File terminfoFolder = new File(terminfoPath);
                // When /system/etc/terminfo is missing, the image is filled and mounted before
                // photorec starts.
                if (!terminfoFolder.exists()) {
                    isSans = true;
                    STOP_PROGRESS = false;
                }
            } catch (Exception ex) {
                STOP_PROGRESS = false;
                isSans = false;
            }
            if (isSans) {
                Log.d("Arecover", "Terminfo not compatible.");
                prepareTerminfoCompat();
                mountTerminfoIso();

            } else {
                Log.d("Arecover", "Terminfo compatible.");
            }
            if (!CANCEL_PROGRESS)
                execPhotoRec();
            // Runs even when nothing was mounted or the run was cancelled.
            unmountSystemEtc();
            killPhotorec();

            if (!CANCEL_PROGRESS) {
                // Sending the maximum as the current sector shows the bar as full before
                // organizing starts.
                sendProgress(Constants.HANDLE_MAX_SECTORS, "" + totalSectors);
                sendProgress(Constants.HANDLE_ACTUAL_SECTOR, "" + totalSectors);
                sendProgress(Constants.HANDLE_ORGANIZE_FILES, activity.getResources().getString(R.string.checking_duplicates));

                STOP_PROGRESS = false;

                try {
                    // If organizing or listing throws, the error is swallowed and no finish
                    // message is sent.
                    Organizer organizer = new Organizer(recoveryDir, activity, this.handler);
                    organizedCount = organizer.organizeAll();

                    String myOut = listRecoveredFiles();
                    sendProgress(Constants.HANDLE_FILE_TREE, myOut);

                    sendProgress(Constants.HANDLE_FINISHED, organizedCount + "\nFolder Recovery: " + recoveryDir + "\n");
                } catch (Exception ex) {

                }
            }
            Log.d("Arecovery", "Finish thread.");
        } catch (Exception ex) {
            unmountSystemEtc();
            killPhotorec();
            try {
                Thread.sleep(2 * 1000);
            } catch (InterruptedException e) {
                ex.printStackTrace();
            }
            LOCK = false;
        }
        // Cleanup also runs on the normal path. LOCK is cleared only after the kill and a 2 s
        // pause, so the next run never starts while photorec is still stopping.
        unmountSystemEtc();
        killPhotorec();
        try {
            Thread.sleep(2 * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LOCK = false;
    }

}
