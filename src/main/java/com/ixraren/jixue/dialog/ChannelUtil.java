/*
 * Resolves the distribution channel name through three tiers. First comes a static in-memory
 * cache. Next come the default SharedPreferences, used only if the stored value was written under
 * the current version code. Last comes the APK file itself, scanned for an entry whose name starts
 * with "META-INF/cztchannel". A channel found in the APK is saved with the current version code,
 * so after an upgrade the stored value is ignored and the APK is read again; when every tier comes
 * up empty the caller's default is returned.
 */
package com.ixraren.jixue.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 类描述: 读取渠道号
 */
public class ChannelUtil {
    private static final String channelKey = "cztchannel";
    private static final String channelVersionKey = "cztchannel_version";
    /**
     * Holds the last looked-up value; null or empty sends the next call back to preferences and
     * the APK.
     */
    private static String cachedChannel;

    public static String getChannel(Context context) {
        return getChannel(context, "");
    }

    public static String getChannel(Context context, String defaultChannel) {
        String channel = defaultChannel;
        if (!TextUtils.isEmpty(cachedChannel))
            channel = cachedChannel;
        else {
            // The cache is reassigned even when the lookup fails, so an empty result leaves it
            // empty and each later call repeats the preference and APK reads.
            cachedChannel = readChannelFromPrefs(context);  
            if (!TextUtils.isEmpty(cachedChannel)) {   //sp中是否有渠道信息
                channel = cachedChannel;
            }else{//从APK中读取渠道号
                cachedChannel = readChannelFromApk(context,channelKey);
                if (!TextUtils.isEmpty(cachedChannel)) {  
                    saveChannel(context, cachedChannel);
                    channel = cachedChannel;
                }
            }
        }
        return channel;
    }

    private static String readChannelFromApk(Context context,String channelKey) {
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String prefix = "META-INF/"+channelKey; // prefix ：META-INF/cztchannel
        String retChannel = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            // 遍历APK
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // Only the first matching entry in zip order is used; its full name is kept here
                // and trimmed below.
                if (entryName.startsWith(prefix)) {
                    retChannel = entryName;
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // "META-INF/cztchannel_abc_1" splits into ["META-INF/cztchannel", "abc", "1"], and cutting
        // after the first part plus one character gives "abc_1", so underscores inside the channel
        // survive; no match ("") or no "_" gives one part and returns "".
        String[] split = retChannel.split("_");//META-INF/cztchannel_xxx
        return (split != null && split.length >= 2) ? retChannel
                .substring(split[0].length() + 1) : "";
    }

    private static void saveChannel(Context context, String channel) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edt = sp.edit();
        edt.putString(channelKey, channel);
        // Storing the version code alongside lets readChannelFromPrefs discard the value after an
        // app update.
        edt.putInt(channelVersionKey, getVersionCode(context));
        // commit writes synchronously; its boolean result is ignored.
        edt.commit();
    }

    private static String readChannelFromPrefs(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int currentVersion = getVersionCode(context);
        // -1 means getVersionCode failed, and then the stored channel is not used.
        if (currentVersion == -1)
            return "";
        else {
            String retChannel = "";
            // A version that was never saved reads as -1 and is treated as no stored channel.
            int savedVersion = sp.getInt(channelVersionKey, -1);
            if (savedVersion == -1)
                retChannel = "";
            else {
                if (currentVersion != savedVersion)
                    retChannel = "";
                else {
                    retChannel = sp.getString(channelKey, "");
                }
            }
            return retChannel;  //如果版本一样，从sp中取
        }
    }

    private static int getVersionCode(Context context) {
        // Stays -1 when the package lookup throws NameNotFoundException.
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return versionCode;
    }

}
