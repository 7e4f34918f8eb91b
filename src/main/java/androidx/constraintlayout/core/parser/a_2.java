package androidx.constraintlayout.core.parser;

/**
 * Unboxed enums that ShellOld.detectRootShell walks: each value is an ordinal, f gives the su
 * command and g the id command for it. Plain "su" and "id" come first.
 */
public final class a_2 {
    public static final String[] SU_COMMANDS = {"su", "/system/xbin/su", "/system/bin/su"};
    public static final String[] UID_COMMANDS = {"id", "/system/xbin/id", "/system/bin/id"};

    public static int[] com$ralvatro$recover$bussines$ShellOld$SU_COMMAND$s$values() {
        return new int[]{0, 1, 2};
    }

    public static int[] com$ralvatro$recover$bussines$ShellOld$UID_COMMAND$s$values() {
        return new int[]{0, 1, 2};
    }

    public static String f(int su) {
        return SU_COMMANDS[su];
    }

    public static String g(int cmd) {
        return UID_COMMANDS[cmd];
    }
}
