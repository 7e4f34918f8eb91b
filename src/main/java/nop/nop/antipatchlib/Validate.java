/*
 * Runs a set of app integrity and hosts-file checks and stores each outcome as a Boolean flag that
 * the getters return. init builds a fresh CheckState and runs four checks in order, each in its
 * own try so that a failure in one does not stop the next. The checks cover a component's enabled
 * state, with the component switched back on when it is disabled, a staged odex scan hashed
 * against keyHash, the APK hash compared with config, and a search of the hosts file. Classes and
 * methods are reached by reflection through CheckState's strings and methods tables. getSha1PubKey
 * only computes and logs a key fingerprint.
 */
package nop.nop.antipatchlib;

import app.guard.CheckState;
import app.guard.Md5Digest;
import app.guard.MethodTable;
import app.guard.ConfigStrings;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import androidx.activity.d_2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;

/**
 * Simple class encapsulating all of the antipatch validation checks in a central place.
 */
public class Validate {

    /**
     * Each flag starts false. odexPatched becomes true only through setOdexPatched, and it is set
     * false whenever a check ends with an error or an empty status.
     */
    public Boolean advActivityDisabled = false;
    public Boolean odexPatched = false;
    public Boolean apkModified = false;
    public Boolean adBlocksEnabled = false;
    /**
     * Expected APK hash; init compares it, read through checker.validator, with
     * checker.getApkHash().
     */
    public String config;
    public ConfigStrings report;
    /**
     * Expected value of the upper-case hex MD5 of the concatenated odex check ids, read in init
     * through checker.validator.
     */
    public String keyHash = "ACB06571263BDAA4750004496BE6D0D5";
    public CheckState checker;

    public Activity activity;

    public String appKey;
    public String token;

    public Validate(String appKey, String token, String config, Activity activity) {
        this.appKey = appKey;
        this.token = token;
        this.activity = activity;
        this.config = config;

        report = new ConfigStrings();
        checker = new CheckState(appKey, token, activity, this);
    }

    public Boolean getAdBlocksEnabled() {
        return adBlocksEnabled;
    }

    public Boolean getAdvActivityDisabled() {
        return advActivityDisabled;
    }

    public Boolean getApkModified() {
        return apkModified;
    }

    public Boolean getOdexPatched() {
        return odexPatched;
    }

    public void setOdexPatched(Boolean odexPatched) {
        this.odexPatched = odexPatched;
    }

    /**
     * Utility method that logs and returns the SHA-1 of the app's signing public key, in lower-case
     * hex; null when SHA-1 is not available.
     */
    public String getSha1PubKey() {
        // Reads checker.activity rather than this.activity, and only the first signing certificate
        // is used.
        PackageManager pm = checker.activity.getPackageManager();
        String packageName = checker.activity.getPackageName();

        PackageInfo pInfo = null;
        try {
            pInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Signature sign = pInfo.signatures[0];

        byte[] bb = sign.toByteArray();
        ByteArrayInputStream bais = new ByteArrayInputStream(bb);
        CertificateFactory certFactory = null;
        try {
            certFactory = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate x509Cert = null;
        try {
            x509Cert = (X509Certificate) certFactory.generateCertificate(bais);
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        try {
            // The digest covers the encoded public key, not the whole certificate. Each byte is
            // masked to 0 to 255 and padded to two hex digits; for example, 0x0A gives "0a".
            byte[] publicKey = MessageDigest.getInstance("SHA1").digest(x509Cert.getPublicKey().getEncoded());
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i]);
                if(appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
            }
            Log.d("AntiPatch", "Sha1: " + hexString.toString());
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when SHA1 is not available.
        return null;
    }

    /**
     * Runs all checks and stores their results.
     */
    public void init() {
        // The values that are returned from each of the checks.
        String apkStatus = "Ok";
        String hostsContents = "";
        checker = new CheckState(appKey, token, activity, this);
        String adActivityStatus = "Error";

        try {
            // Id 1 is added before any reflective call, so it stays in checkIds for the odex hash
            // even if this check throws.
            checker.checkIds.add(Integer.valueOf(1));
            Object component = Class.forName(checker.strings.componentClass)
                    .getConstructor(String.class, String.class)
                    .newInstance(checker.packageName, checker.strings.componentTarget);
            MethodTable methods = checker.methods;
            Object manager = ((Method) methods.activityMethods[methods.managerGetterIndex]).invoke(checker.activity);
            // The manager comes from the getter at managerGetterIndex, called on the activity, and
            // the state getter at stateGetterIndex returns an Integer for the component.
            if (((Integer) ((Method) methods.managerMethods[methods.stateGetterIndex]).invoke(manager, component)).intValue() == 2) {
                // State 2 means the component is disabled; switch it back on.
                ((Method) methods.managerMethods[methods.stateSetterIndex]).invoke(manager, component, 1, 1);
                adActivityStatus = "Disabled";
            } else {
                adActivityStatus = "Ok";
            }
        } catch (Exception e) {}
        // Any exception leaves the status at "Error", which clears odexPatched and leaves
        // advActivityDisabled unchanged.
        if (adActivityStatus.equals("Error"))
            odexPatched = false;
        if (adActivityStatus.equals("Disabled"))
            advActivityDisabled = true;

        String odexStatus = null;
        try {
            odexStatus = "";
            checker.checkIds.add(Integer.valueOf(3));
            checker.resolveOdexPath();
            // A missing odex file gives "Odex not found." and skips every scan.
            if (!(checker.odexFile = new File(checker.odexPath)).exists()) {
                odexStatus = "Odex not found.";
            } else {
                checker.scanOdex();
                // Each scan runs only while checkIds is non-empty. If a stage empties it, the
                // status stays empty and no hash is compared.
                if (checker.checkIds.size() != 0) {
                    checker.scanOdexClasses();
                    if (checker.checkIds.size() != 0) {
                        checker.scanOdexMethods();
                        if (checker.checkIds.size() != 0) {
                            checker.scanOdexStrings();
                            if (checker.checkIds.size() != 0) {
                                // Hash the collected check ids and compare with the expected value.
                                Iterator iterator = checker.checkIds.iterator();
                                odexStatus = "";
                                while (iterator.hasNext()) {
                                    // Ids are joined with no separator in the collection's
                                    // iteration order; for example, ids 1 and 3 give "13".
                                    odexStatus = odexStatus + (Integer) iterator.next();
                                }
                                String expectedHash = checker.validator.keyHash;
                                byte[] digest = Md5Digest.digest(odexStatus.getBytes());
                                StringBuilder builder = new StringBuilder();
                                for (int i = 0; i < digest.length; i++) {
                                    // Each byte becomes two upper-case hex digits, matching
                                    // keyHash's form; for example, 0x0A becomes "0A".
                                    builder.append(String.format("%02X", Integer.valueOf(digest[i] & 0xff)));
                                }
                                if (!expectedHash.equals(builder.toString())) {
                                    checker.validator.setOdexPatched(Boolean.TRUE);
                                }
                            } else {
                                odexStatus = "";
                            }
                        } else {
                            odexStatus = "";
                        }
                    } else {
                        odexStatus = "";
                    }
                } else {
                    odexStatus = "";
                }
            }
        } catch (Exception e) {}
        // A completed hash leaves odexStatus non-empty, so a mismatch flagged above is not cleared
        // here.
        if (odexStatus.equals(""))
            odexPatched = false;
        if (odexStatus.equals("Odex not found."))
            odexPatched = false;

        try {
            // An exception gives "Error", which clears odexPatched instead of setting apkModified.
            if (!checker.getApkHash().equals(checker.validator.config)) {
                apkStatus = "Modified";
            }
        } catch (Exception e) {
            apkStatus = "Error";
        }
        if (apkStatus.equals("Error"))
            odexPatched = false;
        if (apkStatus.equals("Modified"))
            apkModified = true;

        // The file is read line by line through reflectively built reader and builder objects, and
        // each line is followed by the platform line separator.
        File hostsFile = new File("/system/etc/hosts");
        try {
            Object contents = Class.forName(checker.strings.builderClass).getConstructor().newInstance();
            Object fileStream = Class.forName(checker.strings.fileStreamClass).getConstructor(File.class).newInstance(hostsFile);
            Object reader = Class.forName(checker.strings.bufferedReaderClass).getConstructor(Reader.class)
                    .newInstance(Class.forName(checker.strings.streamReaderClass).getConstructor(InputStream.class).newInstance(fileStream));
            while (true) {
                MethodTable methods = checker.methods;
                Object line = ((Method) methods.readerMethods[methods.readLineIndex]).invoke(reader);
                if (line == null) {
                    break;
                }
                ((Method) methods.builderMethods[methods.appendIndex]).invoke(contents, line);
                ((Method) methods.builderMethods[methods.appendIndex]).invoke(contents, System.getProperty("line.separator"));
            }
            hostsContents = contents.toString();
        } catch (Exception e) {
            // If anything fails, the cause is logged and hostsContents stays empty, which makes
            // adBlocksEnabled false.
            Log.d("LuckyLucky", d_2.a("Crack->getContentsString exception:").append(e.getCause()).toString());
        }
        // The substring adv anywhere in the file counts, including inside a comment line.
        adBlocksEnabled = hostsContents.contains("adv") ? Boolean.TRUE : Boolean.FALSE;

        checker.odexFlags.enabled = Boolean.TRUE;
        // This copies odexFlags.enabled after it has been set, so both flags end up TRUE.
        checker.adFlags.active = checker.odexFlags.enabled;
    }
}
