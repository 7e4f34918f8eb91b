/*
 * Runs shell commands as root through a detected or preset su command, and collects their output.
 * sudo calls su(), which runs detectRootShell only while shellCommand is null. sudo then calls
 * execAsRoot, which writes the command and "exit" to the shell's stdin. StreamGobbler threads
 * drain stdout and stderr so the process cannot stall on a full pipe, and outputMode picks which
 * stream's text is returned. shellCommand is static and shared, and setShell replaces it directly.
 */
package com.ralvatro.recover.bussines;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShellOld {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    public static final String EXIT_COMMAND = "exit" + LINE_SEPARATOR;
    public static OUTPUT outputMode = OUTPUT.STDOUT;
    public static String shellCommand;
    /**
     * The su variants root detection tries, and the id commands it runs through each; plain "su"
     * and "id" come first.
     */
    public static final String[] SU_COMMANDS = {"su", "/system/xbin/su", "/system/bin/su"};
    public static final String[] UID_COMMANDS = {"id", "/system/xbin/id", "/system/bin/id"};

    public static synchronized void setOutputStream(OUTPUT outputMode) {
        ShellOld.outputMode = outputMode;
    }

    /**
     * Both streams always get a gobbler, so the one not returned is still drained; with NONE, null
     * is returned.
     */
    public static StreamGobbler selectOutputReader(Process process) {
        StreamGobbler outputReader = null;
        switch (outputMode) {
            case NONE:
                outputReader = null;
                new StreamGobbler(process.getInputStream());
                new StreamGobbler(process.getErrorStream());
                break;
            case STDOUT:
                outputReader = new StreamGobbler(process.getInputStream());
                new StreamGobbler(process.getErrorStream());
                break;
            case STDERR:
                outputReader = new StreamGobbler(process.getErrorStream());
                new StreamGobbler(process.getInputStream());
                break;
        }
        return outputReader;
    }

    /**
     * Keeps the first su variant whose id output starts with uid=0, such as "uid=0(root)
     * gid=0(root)", and sets shellCommand to null when none does.
     */
    public static void detectRootShell() throws ShellException {
        ejecucion:
        {
            for (String su : SU_COMMANDS) {
                shellCommand = su;

                // A failing id command moves on to the next id command under the same su variant.
                for (String cmd : UID_COMMANDS) {
                    String result;
                    try {
                        result = sudo(cmd);
                    } catch (ShellException ex) {
                        // This su variant cannot be started here; the next one is tried.
                        continue;
                    }
                    if (result != null) {
                        if (result .length()>0) {
                            // matches() must cover the whole text and '.' does not match a line
                            // break, so only one-line output can pass.
                            Pattern uidPattern = Pattern.compile("^uid=(\\d+).*?");
                            Matcher uidMatcher = uidPattern.matcher(result);
                            if(uidMatcher.matches()) {
                                if("0".equals(uidMatcher.group(1))) {
                                    break ejecucion;
                                }
                            }
                        }
                    }
                }
            }
            shellCommand = null;
        }
    }

    /**
     * Closing stdin after "exit" and waiting for the process makes sure the output is complete
     * before the reader is joined. Any failure becomes a ShellException.
     */
    public static String execAsRoot(String command) throws ShellException {
        String result = null;
        StreamGobbler outputReader = null;
        Process process = null;
        DataOutputStream stream = null;
        try {
            process = Runtime.getRuntime().exec(shellCommand);
            outputReader = selectOutputReader(process);
            stream = new DataOutputStream(process.getOutputStream());
            stream.writeBytes(command + LINE_SEPARATOR);
            stream.flush();
            stream.writeBytes(EXIT_COMMAND);
            stream.flush();
            stream.close();
            process.waitFor();
            try {
                outputReader.join();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            result = outputReader.output.toString();
        } catch (Exception ex) {
            // Ends the shell if it is still running and closes its streams.
            if (process != null) process.destroy();
            throw new ShellException();
        }
        return result;
    }

    /**
     * Runs the command directly, with no shell and no stdin.
     */
    public static synchronized String exec(String command) throws ShellException {
        String result = null;
        StreamGobbler outputReader = null;
        Process process;
        try {
            process = Runtime.getRuntime().exec(command);
            outputReader = selectOutputReader(process);
            process.waitFor();
            try {
                outputReader.join();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            result = outputReader.output.toString();

        } catch (Exception ex) {
            throw new ShellException();
        }
        return result;
    }

    /**
     * Detection is cached in shellCommand; when it fails the field stays null, so the next call
     * tries again.
     */
    public static synchronized boolean su() {
        if (shellCommand == null) {
            try {
                detectRootShell();
            } catch (ShellException ex) {
                shellCommand = null;
            }
        }
        return shellCommand != null;
    }

    public static synchronized void setShell(String shell) {
        shellCommand = shell;
    }

    /**
     * Returns null when no root shell is found. Being synchronized on the class, it holds the lock
     * for the whole command, so other callers of these methods wait.
     */
    public static synchronized String sudo(String command) throws
            ShellException {
        if (su()) {
            return execAsRoot(command);

        }
        return null;
    }

    public enum OUTPUT {
        NONE,
        STDOUT,
        STDERR
    }

    /**
     * Starts itself in the constructor and collects the stream's lines joined by the line
     * separator, with none after the last; an empty stream gives "".
     */
    public static class StreamGobbler extends Thread {

        public InputStream stream;
        public StringBuffer output;

        public StreamGobbler(InputStream stream) {
            this.stream = stream;
            this.output = new StringBuffer();
            this.start();
        }

        @Override
        public void run() {
            BufferedReader reader;
            String line;
            try {
                reader = new BufferedReader(new InputStreamReader(stream));
                line = reader.readLine();
                if (line != null) {
                    output.append(line);
                    while ((line = reader.readLine()) != null) {
                        output.append(LINE_SEPARATOR).append(line);
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static class ShellException extends Exception {
        private static final long serialVersionUID = 4820332926695755116L;

        public ShellException() {
        }

        public ShellException(String message) {
            super(message);
        }
    }
}
