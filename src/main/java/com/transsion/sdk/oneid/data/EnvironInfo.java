/*
 * Gathers network and locale details once, at construction: the wlan0 IPv4 address, the DHCP
 * server address, a hashed wlan0 hardware address, MCC and MNC from ActionRecorder, a short
 * time-zone name, the language and a device name. Each network or device lookup sits in its own
 * try block, so a failure leaves that field at its empty-string default while the rest still fill
 * in. Instances turn into JSON through OneBaseInfo.toString.
 */
package com.transsion.sdk.oneid.data;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import util.ActionRecorder;

import java.io.Serializable;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

public class EnvironInfo extends OneBaseInfo implements Serializable {

    public String ipaddrv4 = "";
    public String dhcp = "";
    public String wifi_ap_mac = "";
    public String mcc = "";
    public String mnc = "";
    public String tz = "";
    public String lang = "";
    public String device_name = "";

    @SuppressLint("DefaultLocale")
    public EnvironInfo(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // The loop never breaks, so when wlan0 has several non-loopback IPv4 addresses the
            // last one wins.
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if ("wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress host = enumIpAddr.nextElement();
                        if (!host.isLoopbackAddress() && host instanceof Inet4Address) {
                            ipaddrv4 = host.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            DhcpInfo dhcpInfo = wm.getDhcpInfo();
            if (dhcpInfo != null) {
                int dhcpIpAddr = dhcpInfo.serverAddress;
                dhcp = String.format("%d.%d.%d.%d", (dhcpIpAddr & 0xff), (dhcpIpAddr >> 8 & 0xff),
                        (dhcpIpAddr >> 16 & 0xff), (dhcpIpAddr >> 24 & 0xff));
            }
        } catch (Exception e) {
        }

        try {
            Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
            while (all.hasMoreElements()) {
                NetworkInterface nif = all.nextElement();
                if ("wlan0".equalsIgnoreCase(nif.getName())) {
                    byte[] macBytes = nif.getHardwareAddress();
                    // A null hardware address ends the search and leaves wifi_ap_mac empty.
                    if (macBytes == null) {
                        break;
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon; %X turns a
                        // negative byte into its unsigned form, e.g. -1 gives FF.
                        res1.append(String.format("%02X:", b));
                    }

                    // Drops the trailing colon before hashing, so "AA:BB:CC:DD:EE:FF:" becomes
                    // "AA:BB:CC:DD:EE:FF".
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                        String res = res1.toString();
                        wifi_ap_mac = ActionRecorder.hashValue(res);
                    }
                    break;
                }
            }
        } catch (Exception e) {
        }

        mcc = ActionRecorder.getMcc(context);
        mnc = ActionRecorder.getMnc(context);

        try {
            // Uses the standard-time short name such as "GMT+08:00", ignoring daylight saving.
            tz = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        } catch (AssertionError e) {
            tz = "GMT+00:00";
        }
        // A bare "GMT" is turned into the same signed-offset form as other zones.
        if ("GMT".equals(tz)) {
            tz = "GMT+00:00";
        }

        lang = Locale.getDefault().getLanguage();

        try {
            // getDefaultAdapter returns null on devices without Bluetooth; the resulting exception
            // is caught and device_name stays empty.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            device_name = adapter.getName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(device_name)) {
            //If the name is empty, it is obtained from the device name set by Android.
            try {
                ContentResolver cr = context.getContentResolver();
                // getString returns null when the setting is absent, so device_name can end up
                // null.
                device_name = Settings.Global.getString(cr, "device_name");
            } catch (Exception ignored) {
            }
        }
    }
}
