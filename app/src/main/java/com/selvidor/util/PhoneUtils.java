/*
 * Classifies the device's current connection and reports whether external storage is mounted,
 * reading system services through the app-wide context each time with no state kept between calls.
 */
package com.selvidor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.selvidor.TheLApp;

public class PhoneUtils {

    /**
     * -1 no network, 0 wifi (or ethernet); on a mobile network 2 for 2G, 3 for 3G, 4 for 4G and
     * 100 for any other mobile type.
     */
    public static int getNetWorkType() {
        ConnectivityManager cm = (ConnectivityManager) TheLApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A missing active network and one that exists but is not yet connected both count as
        // offline.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            // Any non-mobile type other than wifi or ethernet also gives 100 here, not 0.
            return info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET ? 0 : 100;
        }
        // Subtypes map by radio generation, so an HSPA link returns 3 and LTE returns 4; any
        // subtype not listed, newer ones included, returns 100.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 100;
        }
    }

    public static boolean hasSdcard() {
        // Only a read-write mount counts; a read-only mount gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
