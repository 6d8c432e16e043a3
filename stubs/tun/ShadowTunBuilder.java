// Stand-in: this Robolectric shadow stands in for the device's TUN interface (VpnService.Builder),
// which only the Android device has; VpnService.Builder.addAddress throws under Robolectric.
// establish() hands out one end of a real pipe; what the service asked for is recorded in the
// public static lists, and failEstablish makes establish() fail (null) as a device can.
package tun;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Implements(VpnService.Builder.class)
public class ShadowTunBuilder {
    /** "address/prefix" of every addAddress, in call order. */
    public static final List<String> addresses = new ArrayList<String>();
    /** "address/prefix" of every addRoute. */
    public static final List<String> routes = new ArrayList<String>();
    public static final List<String> dnsServers = new ArrayList<String>();
    public static final List<String> allowedApps = new ArrayList<String>();
    public static String session;
    public static int mtu;
    /** Set by a test: establish() then fails (returns null). */
    public static boolean failEstablish = false;
    /** Number of successful establish() calls. */
    public static int establishCount;
    /** The far end of the last tunnel's pipe: what the device would see. */
    public static ParcelFileDescriptor peer;

    @RealObject
    private VpnService.Builder realBuilder;

    public static void reset() {
        addresses.clear();
        routes.clear();
        dnsServers.clear();
        allowedApps.clear();
        session = null;
        mtu = 0;
        failEstablish = false;
        establishCount = 0;
        closePeer();
    }

    private static void closePeer() {
        if (peer != null) {
            try {
                peer.close();
            } catch (IOException e) {
                // already gone
            }
            peer = null;
        }
    }

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        // Not validated; the real builder throws IllegalArgumentException for a bad address or
        // prefix.
        addresses.add(address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        routes.add(address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        dnsServers.add(address);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder setSession(String name) {
        session = name;
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder setMtu(int value) {
        // Kept as given; the real setMtu throws IllegalArgumentException unless the value is
        // positive.
        mtu = value;
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addAllowedApplication(String packageName) {
        allowedApps.add(packageName);
        return realBuilder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() {
        if (failEstablish) {
            return null;
        }
        try {
            ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
            closePeer();
            peer = pipe[1];
            establishCount++;
            return pipe[0];
        } catch (IOException e) {
            return null;
        }
    }
}
