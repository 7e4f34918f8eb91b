/*
 * Runs Recover's output parser over scripted photorec text, Recover's file-option builder, and
 * Disk's parted reader, checking both the messages produced and what the progress dialog shows
 * afterwards. FakePhotorec hands out its whole text at once on its input stream and delays
 * reporting its exit. parse() relays every handler message into MainActivity's own handler, so the
 * dialog is updated as in a real run. parted() writes a table to a temp file, points Disk's
 * command at cat of it, and plants partition images so the filesystem probe has bytes to find.
 */
package com.ralvatro.recover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvatro.recover.activities.MainActivity;
import com.ralvatro.recover.bussines.Disk;
import com.ralvatro.recover.bussines.DiskVO;
import com.ralvatro.recover.bussines.PartitionVO;
import com.ralvatro.recover.bussines.Recover;
import com.ralvatro.recover.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The parsing the recovery rests on: photorec's screen output, its file options, parted's table. */
@RunWith(RobolectricTestRunner.class)
public class ParsingTest {
    /** A photorec that has printed its output and ends after endMillis. */
    public static class FakePhotorec extends Process {
        public final byte[] output;
        public final long endMillis;

        /**
         * waitFor sleeps endMillis before returning 0, so the process still looks alive while its
         * output is read.
         */
        public FakePhotorec(String output, long endMillis) {
            this.output = output.getBytes(StandardCharsets.UTF_8);
            this.endMillis = endMillis;
        }

        @Override
        public OutputStream getOutputStream() {
            return OutputStream.nullOutputStream();
        }

        @Override
        public InputStream getInputStream() {
            // Each call returns a new stream starting at the first byte.
            return new ByteArrayInputStream(output);
        }

        @Override
        public InputStream getErrorStream() {
            return InputStream.nullInputStream();
        }

        @Override
        public int waitFor() throws InterruptedException {
            Thread.sleep(endMillis);
            return 0;
        }

        @Override
        public int exitValue() {
            return 0;
        }

        @Override
        public void destroy() {
        }
    }

    /**
     * Static so parse() can give the activity to the anonymous handler and the tests can read its
     * dialog afterwards.
     */
    public static MainActivity main;

    /** Parses the output as Recover does, handing each message on to MainActivity's handler. */
    public static List<String> parse(String output) {
        main = AdsTest.main();
        List<String> messages = new ArrayList<String>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Recorded as "progress:value", e.g. "3:10000", from the message data's progress
                // and progress_value entries, before the message goes on to the activity.
                messages.add(msg.getData().getInt("progress") + ":" + msg.getData().getString("progress_value"));
                main.handlerProgress.handleMessage(msg);
            }
        };
        Recover recover = new Recover(main, Arrays.asList("All"), 0, handler, "/sdcard/Arecover");
        // A run cancelled by an earlier test leaves the flag set.
        Recover.CANCEL_PROGRESS = false;
        // Messages posted to the handler during parsing queue on the main looper, and idle() below
        // delivers them in order.
        recover.parsePhotorecOutput(new FakePhotorec(output, 1500));
        shadowOf(Looper.getMainLooper()).idle();
        return messages;
    }

    @Test
    public void photorecScreenGivesPassSectorsAndRecoveredCount() {
        // The \033[row;colH sequences are cursor moves from a screen redraw; in these asserts the
        // row-10 write becomes the sector counter and the row-11 write becomes the time left.
        List<String> messages = parse("Pass 1 - Reading sector     1200/10,000, 2 files found\n"
                + "\033[10;24H5000\033[11;50H12s\n"
                + "\033[10;24H99999999\n"
                + "txt: 2 recovered\n");
        // The total arrives with its comma removed as progress 3, and the redrawn counter 5000
        // arrives as progress 1.
        assertTrue(messages.toString(), messages.contains("3:10000"));
        assertTrue(messages.toString(), messages.contains("1:5000"));
        assertTrue(messages.toString(), messages.get(messages.size() - 3).startsWith("2:Pass 1\nReading sector: 5000/10000\nTime left: 12s"));
        // A redraw past the total is a garbled one and leaves the counter as it was.
        assertEquals("1:5000", messages.get(messages.size() - 1));
        assertTrue(messages.toString(), messages.contains("4:2 recovered"));
        // The progress dialog shows them: pass and sectors, the bar over the total, the count.
        assertTrue(main.progressBarCustom.progressView.getText().toString().startsWith("Pass 1\nReading sector: 5000/10000"));
        // 5000 of 10000 sectors is 50 on the 0..100 bar.
        assertEquals(50, main.progressBarCustom.progressBar.getProgress());
        assertEquals("2 recovered", main.progressBarCustom.recoveredView.getText().toString());

        // A recovered line from a partial redraw is passed over, and what follows is still read.
        messages = parse("\033[11;5H5s\033[12;0Htxt: 1 recovered\nPass 2 - Reading sector     10/10000\n");
        assertTrue(messages.toString(), messages.toString().contains("2:Pass 2"));
    }

    @Test
    public void notEnoughSpaceWarningSendsTen() {
        // The warning produces progress code 10 with an empty value, and the dialog text shows the
        // warning line.
        assertTrue(parse("Warning: not enough free space available\n").contains("10:"));
        assertEquals("Warning: not enough free space available", main.progressBarCustom.progressView.getText().toString());
    }

    @Test
    public void allWinsOverSingleTypes() {
        Recover recover = new Recover(null, null, 0, null, null);
        // Each chosen type follows "everything,disable" with ",enable"; once "All" is in the list,
        // wherever it sits, only "everything,enable" is built.
        assertEquals("everything,disable,jpg,enable,png,enable", recover.buildFileOptions(Arrays.asList("jpg", "png")));
        assertEquals("everything,enable", recover.buildFileOptions(Arrays.asList("jpg", "All", "png")));
    }

    public static DiskVO parted(String table) throws Exception {
        File dir = Files.createTempDirectory("disk").toFile();
        File out = new File(dir, "parted.txt");
        Files.write(out.toPath(), table.getBytes(StandardCharsets.UTF_8));
        MainActivity main = AdsTest.main();
        Utils.copyAsset(main.getAssets(), "busybox", main.getFilesDir() + "/busybox");
        // The disk path is dir/blk, so the partition images below, blkp2 and blkp3, sit next to
        // the table file.
        Disk disk = new Disk(main, dir + "/blk");
        // Replaces the parted call with cat of the table file, so getDiskInfo parses the given
        // text.
        disk.partedCommand = "cat " + out;
        // Partition 2 holds the f2fs magic at 1 KiB, partition 3 an exFAT boot sector, 4 is missing.
        try (RandomAccessFile p2 = new RandomAccessFile(new File(dir, "blkp2"), "rw")) {
            p2.seek(1024);
            p2.write(new byte[]{0x10, 0x20, (byte) 0xf5, (byte) 0xf2});
        }
        Files.write(new File(dir, "blkp3").toPath(), "\u00ebv\u0090EXFAT   \n".getBytes(StandardCharsets.ISO_8859_1));
        return disk.getDiskInfo();
    }

    /**
     * Flattens each partition to "number size filesystem name;", e.g. "1 524MB fat16 EFI;".
     */
    public static String partitions(DiskVO vo) {
        StringBuilder out = new StringBuilder();
        for (PartitionVO partition : vo.getListPartitionVO()) {
            out.append(partition.getNumPartition()).append(' ').append(partition.getSize()).append(' ')
                    .append(partition.getFilesystemName()).append(' ').append(partition.getName()).append(';');
        }
        return out.toString();
    }

    @Test
    public void partedColumnsAndFilesystemProbe() throws Exception {
        DiskVO gpt = parted("Model: EvoTab (sd/mmc)\nDisk /dev/block/mmcblk0: 29.4GiB\nSector size (logical/physical): 512B/512B\n"
                + "Partition Table: gpt\nDisk Flags: \n\nNumber  Start   End     Size    File system  Name     Flags\n"
                + " 1      17.4kB  524MB   524MB   fat16        EFI boot\n 2      524MB   21.5GB  20.9GB               data\n"
                + " 3      21.5GB  23.7GB  2146MB\n 4      23.7GB  31.6GB  7921MB\n");
        assertEquals("EvoTab (sd/mmc)", gpt.getModel());
        assertEquals("29.4GiB", gpt.getCapacity());
        assertEquals("gpt", gpt.getTable());
        // The name is the first word of the Name column ("EFI" from "EFI boot"); partitions
        // without a File system entry get the probe's result, and p4, which has no image, gives
        // unknown.
        assertEquals("1 524MB fat16 EFI;2 20.9GB f2fs data;3 2146MB exfat ;4 7921MB unknown ;", partitions(gpt));

        // In the msdos layout a Type column comes before File system, and the name slot ends up
        // holding the flags value, lba.
        DiskVO msdos = parted("Model:  (file)\nDisk /dev/block/mmcblk1: 34.6MB\nPartition Table: msdos\nDisk Flags: \n\n"
                + "Number  Start   End     Size    Type      File system  Flags\n 1      1049kB  10.5MB  9437kB  primary   fat16        lba\n"
                + " 2      10.5MB  40.9MB  30.4MB  extended               lba\n 5      11.5MB  31.5MB  19.9MB  logical   fat16        lba\n");
        assertEquals("34.6MB", msdos.getCapacity());
        // Logical partitions keep their own numbers; the extended one is probed (here p2 holds the f2fs magic).
        assertEquals("1 9437kB fat16 lba;2 30.4MB f2fs lba;5 19.9MB fat16 lba;", partitions(msdos));
    }
}
