/*
 * Reads device facts for the SDK: a per-install ID kept in private SharedPreferences, the
 * connection type, display metrics, the CPU name and frequency from /proc and /sys, total RAM, the
 * GL ES version, the first IPv4 address and telephony data. Each method stands alone and shares no
 * state with the others. The file readers and the IP and phone-number lookups catch their errors
 * and return an empty string.
 */
package com.syverel.manysdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.UUID;

/**
 * 设备信息: 设备ID, 网络, 屏幕, CPU, 内存, 运营商.
 */
public class DeviceUtils {
    private static final String PREFS = "manysdk_device";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * 每次安装生成一次并保存, 之后不变.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A missing value and a stored empty string both count as absent, so an empty ID is never
        // returned.
        String id = prefs.getString(KEY_DEVICE_ID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the ID is stored before it is returned and the next
            // call reads the same value.
            prefs.edit().putString(KEY_DEVICE_ID, id).commit();
        }
        return id;
    }

    /**
     * WIFI, MOBILE, 其它网络类型名, 无网络时为 NONE.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A known but disconnected network still gives NONE; otherwise getTypeName gives the type,
        // such as WIFI or MOBILE.
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    public int getScreen_width(Context context) {
        return metrics(context).widthPixels;
    }

    public int screen_height(Context context) {
        return metrics(context).heightPixels;
    }

    public float desity(Context context) {
        return metrics(context).density;
    }

    /**
     * /proc/cpuinfo 中的硬件或型号名.
     */
    public static String getCpuinfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The first line that starts with either key decides; the text after its first
                // colon is trimmed, so "model name : X" gives "X".
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            LogUtils.e("read cpuinfo: " + e.getMessage());
        }
        // No matching line, or an unreadable file, gives an empty string.
        return "";
    }

    /**
     * 总内存, 字节.
     */
    public static long getRamMemroy(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }

    public static String glVersion(Context context) {
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getDeviceConfigurationInfo().getGlEsVersion();
    }

    /**
     * 当前CPU频率, kHz; 读不到时为空串.
     */
    public static String getCurCpuFreq() {
        try (BufferedReader reader = new BufferedReader(
                new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"))) {
            String line = reader.readLine();
            // Only the first line is read, and an empty file gives an empty string.
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * 第一个非回环的IPv4地址, 没有时为空串.
     */
    public static String getIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // A null enumeration is replaced by an empty list, so the loop simply runs zero times.
            for (NetworkInterface ni : interfaces == null ? new ArrayList<NetworkInterface>() : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Interfaces are walked in the order the system lists them and the first
                    // non-loopback IPv4 address wins, so a device with only IPv6 addresses gives
                    // an empty string.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            LogUtils.e("ip address: " + e);
        }
        return "";
    }

    /**
     * 本机号码, 没有读取电话状态的权限时为空串.
     */
    public static String getPhoneNumber(Context context) {
        try {
            String number = telephony(context).getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getCarrierType(Context context) {
        String name = telephony(context).getNetworkOperatorName();
        return name == null ? "" : name;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
