/*
 * Scans the device's network interfaces for an address to report.
 */
package com.obmerex.channel.sdk.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class PhoneUtil {

    /**
     * The device's first IPv4 address that is not a loopback one, or "" when it has none.
     */
    public static String getIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        // The first match in the order the interfaces are listed wins; IPv6 and
                        // loopback addresses are skipped.
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a null interface list, ends the scan with "".
            e.printStackTrace();
        }
        return "";
    }
}
