package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.bramevik.supervpnfree.logic.CharonVpnService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * What the app tells the server about this install, the VPN service's log, and price text.
 */
public class DeviceInfo {

    public static String getChannel(Context context) {
        return "official";
    }

    public static String getAlias(Context context) {
        return context.getPackageName();
    }

    /** SHA-256 (hex) of the package's first signature, or of the package name when unsigned. */
    public static String getSign(Context context) {
        // The package name is the fallback input, used when there is no signature.
        byte[] source = context.getPackageName().getBytes(StandardCharsets.UTF_8);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures != null && signatures.length > 0) {
                source = signatures[0].toByteArray();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(source)) {
                // Two lowercase hex digits per byte, so 32 digest bytes give 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLocalGeo(Context context) {
        // The default locale's country, which may be empty.
        return Locale.getDefault().getCountry();
    }

    /** The VPN service's log (filesDir/charon.log), or null when there is none. */
    public static String getErrorLog(Context context) {
        File log = new File(context.getFilesDir(), CharonVpnService.LOG_FILE);
        try {
            // A missing file and a read failure both give null, so callers cannot tell them apart.
            return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** E.g. 4.5 gives "4.50". */
    public static String formatPrice(double price) {
        // Locale.US keeps a dot as the separator whatever the device locale.
        return String.format(Locale.US, "%.2f", price);
    }
}
