package app.guard;

import android.app.Activity;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Set;

import nop.nop.antipatchlib.Validate;

/**
 * State of one Validate.init run: the ids of the checks passed, in insertion order, and what the
 * odex scans work on.
 */
public class CheckState {
    public String appKey;
    public String token;
    public Activity activity;
    public Validate validator;
    public String packageName;
    /**
     * LinkedHashSet keeps ids in the order the checks passed, and stores a repeated id once.
     */
    public Set<Integer> checkIds = new LinkedHashSet<Integer>();
    public ConfigStrings strings = new ConfigStrings();
    public MethodTable methods = new MethodTable();
    public String odexPath;
    public File odexFile;
    public String odexText;
    public Flags odexFlags = new Flags();
    public Flags adFlags = new Flags();

    public static class Flags {
        public Boolean enabled = Boolean.FALSE;
        public Boolean active = Boolean.FALSE;
    }

    public CheckState(String appKey, String token, Activity activity, Validate validator) {
        this.appKey = appKey;
        this.token = token;
        this.activity = activity;
        this.validator = validator;
        // activity must be non-null, since its package name is read at once.
        this.packageName = activity.getPackageName();
    }

    /**
     * The odex that ART compiled beside the installed apk: <apk dir>/oat/<isa>/base.odex.
     */
    public void resolveOdexPath() {
        // Only the first, preferred ABI is used: "arm64-v8a" gives "arm64", "armeabi-v7a" gives
        // "arm", and "x86_64" stays as it is.
        String abi = Build.SUPPORTED_ABIS[0];
        String isa = abi.startsWith("arm64") ? "arm64" : abi.startsWith("arm") ? "arm" : abi;
        // For example, a sourceDir of /data/app/pkg/base.apk gives
        // /data/app/pkg/oat/arm64/base.odex.
        odexPath = new File(activity.getApplicationInfo().sourceDir).getParent() + "/oat/" + isa + "/base.odex";
    }

    public void scanOdex() throws IOException {
        scan(strings.odexHeaderMarkers, 5);
    }

    public void scanOdexClasses() throws IOException {
        scan(strings.odexClassMarkers, 7);
    }

    public void scanOdexMethods() throws IOException {
        scan(strings.odexMethodMarkers, 9);
    }

    public void scanOdexStrings() throws IOException {
        scan(strings.odexStringMarkers, 11);
    }

    /**
     * Adds the scan's id when every marker is in the odex, read once when first needed; markers
     * that are unset, or one that is missing, empty checkIds, which ends the scanning.
     */
    public void scan(String[] markers, int id) throws IOException {
        if (markers == null) {
            checkIds.clear();
            return;
        }
        if (odexText == null) {
            // ISO-8859-1 maps each byte to exactly one char, so markers match byte for byte.
            // odexFile must be set before the first scan, because resolveOdexPath sets only
            // odexPath.
            odexText = new String(Files.readAllBytes(odexFile.toPath()), StandardCharsets.ISO_8859_1);
        }
        for (String marker : markers) {
            if (!odexText.contains(marker)) {
                checkIds.clear();
                return;
            }
        }
        // Reached only when every marker matched; an empty marker array adds the id.
        checkIds.add(id);
    }

    /** SHA-1 of the signing certificate's public key, as Validate.getSha1PubKey logs it. */
    public String getApkHash() {
        return validator.getSha1PubKey();
    }
}
