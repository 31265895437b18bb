/*
 * Reads device identifiers, hardware details and system facts as static calls that return null, a
 * zero-filled array or a placeholder string instead of throwing. The IMEI, IMSI and Android ID
 * getters lowercase what they read, and the two phone getters first ask PermissionChecker whether
 * READ_PHONE_STATE is declared in the manifest. The CPU, ROM and emulator getters read system
 * properties through SystemProperties. Memory figures come from MemoryInfo's parse of
 * /proc/meminfo, and storage figures come from StatFs on the data or external directory, always as
 * {available, total} in bytes.
 */
package com.veltevio.sdkf.device;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.veltevio.sdkf.log.Logger;

import java.io.File;

/**
 * 设备信息
 * <p>
 * 描述：读取设备信息
 */
public final class DeviceInfo {

    /**
     * 获取设备 IMEI(国际移动设备身份码)
     *
     * @param context 上下文
     * @return 设备IMEI。如果未能成功读取IMEI，将返回 null。
     */
    public static String getImei(Context context) {
        // A null context returns null before any permission check or service lookup.
        if (context == null){
            return null;
        }
        String deviceId = null;
        // PermissionChecker only confirms the manifest declaration, not a runtime grant, so the
        // read below can still throw (for example a SecurityException); the catch then leaves
        // deviceId null.
        if (PermissionChecker.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    deviceId = tm.getDeviceId();
                    if (deviceId != null) {
                        // Lowercased so callers always get one case form; an ID read as "A1B2" is
                        // returned as "a1b2".
                        deviceId = deviceId.toLowerCase();
                    }
                }
            } catch (Throwable ex) {
                Logger.warn("[Device] Failed to get deviceId(IMEI).");
            }
        } else {
            Logger.error( "[Device] Has no READ_PHONE_STATE permission to get IMEI");
        }
        // Null here means a null context, a missing declaration, no telephony service, no ID, or a
        // failed read.
        return deviceId;
    }

    /**
     * 获取设备 IMSI(国际移动用户识别码)
     *
     * @param context 上下文
     * @return 设备IMSI。如果未能成功读取IMSI，将返回 null。
     */
    public static String getImsi(Context context) {
        if (context == null){
            return null;
        }
        String subscriberId = null;
        // Uses the same manifest gate and lowercasing as getImei.
        if (PermissionChecker.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    subscriberId = tm.getSubscriberId();
                    if (subscriberId != null) {
                        subscriberId = subscriberId.toLowerCase();
                    }
                }
            } catch (Throwable ex) {
                Logger.warn("[Device] Failed to get subscriberId(IMEI).");
            }
        } else {
            Logger.error("[Device] Has no READ_PHONE_STATE permission to get subscriberId(IMSI)");
        }
        return subscriberId;
    }

    /**
     * 获取 Android ID。
     *
     * @param context 上下文
     * @return Android ID。若获取失败，则返回 null。
     */
    public static String getAndroidId(Context context) {
        if (context == null){
            return null;
        }
        String androidId = null;
        try {
            // Reading ANDROID_ID needs no declared permission, so there is no PermissionChecker
            // gate here; any exception is logged and the result stays null.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null) {
                androidId = androidId.toLowerCase();
            }
        } catch (Throwable ex) {
            Logger.error("[Device] Failed to get AndroidID.");
        }

        return androidId;
    }

    /**
     * Picks the primary ABI from three sources in order: the first entry of the comma-separated
     * abilist property, then the single abi property, then the JVM's os.arch. For example,
     * "arm64-v8a,armeabi-v7a,armeabi" gives "arm64-v8a".
     */
    public static String getCpuAbi(Context context) {
        if (context == null){
            return null;
        }
        String res = null;
        try{
            String abiList = SystemProperties.get(context, "ro.product.cpu.abilist");
            if(abiList!=null && abiList.length() > 0){
                String[] abis = abiList.split(",");
                if(abis != null && abis.length > 0){
                    res = abis[0];
                }
            }
            // Only a null result moves on to the next source; a non-null value from an earlier
            // step is kept as it is.
            if(res==null){
                res = SystemProperties.get(context, "ro.product.cpu.abi");
            }
            if(res==null){
                res = System.getProperty("os.arch");
            }
        }catch (Throwable e){
            Logger.error("[Device] Failed to get CPU ABI.");
        }
        return res;
    }

    /**
     * 检查字符串是否为空或仅包含空格
     *
     * @param text 字符串
     * @return 是否为空或仅包含空格
     */
    private static boolean isBlank(String text) {
        // Trims before measuring, so null, "" and "   " all count as blank.
        return text == null || text.trim().length() <= 0;
    }

    /**
     * 获取 ROM 版本号
     *
     * @param context 上下文
     * @return ROM 版本号（带ROM类型前缀，格式：type/version[/extra]）
     */
    public static String getRomVersion(Context context) {
        // 小米MIUI 操作系统
        // Vendor properties are checked in a fixed order and the first non-blank one wins; a
        // device that sets several is reported under the earliest match.
        String miuiName = SystemProperties.get(context, "ro.miui.ui.version.name");
        if (!isBlank(miuiName)) {
            return ("XiaoMi/MIUI/" + miuiName);
        }

        // 华为 EMUI
        String emuiName = SystemProperties.get(context, "ro.build.version.emui");
        if (!isBlank(emuiName)) {
            return ("HuaWei/EMOTION/" + emuiName);
        }

        // 联想
        String lenovoSeries = SystemProperties.get(context, "ro.lenovo.series");
        if ( !isBlank(lenovoSeries)) {
            // The series property only detects this ROM; the value reported is the incremental
            // build version.
            String incremental = SystemProperties.get(context, "ro.build.version.incremental");
            return ("Lenovo/VIBE/" + incremental);
        }

        // 中兴 NUBIA
        String nubiaName = SystemProperties.get(context, "ro.build.nubia.rom.name");
        if (!isBlank(nubiaName)) {
            String nubiaCode = SystemProperties.get(context, "ro.build.nubia.rom.code");
            // Joins name and code with an underscore; name "N" and code "C" give "Zte/NUBIA/N_C".
            return ("Zte/NUBIA/" + nubiaName + "_" + nubiaCode);
        }

        // 魅族 FLYME
        String meizuModel = SystemProperties.get(context, "ro.meizu.product.model");
        if (!isBlank(meizuModel)) {
            // The model property only detects this ROM; the reported version is the build display
            // id.
            String displayId = SystemProperties.get(context, "ro.build.display.id");
            return ("Meizu/FLYME/" + displayId);
        }

        // OPPO ColorOS
        String ocsVersion = SystemProperties.get(context, "ro.build.version.opporom");
        if (!isBlank(ocsVersion)) {
            return ("Oppo/COLOROS/" + ocsVersion);
        }

        // VIVO FUNTOUCH
        String vivoDisplayId = SystemProperties.get(context, "ro.vivo.os.build.display.id");
        if (!isBlank(vivoDisplayId)) {
            return ("vivo/FUNTOUCH/" + vivoDisplayId);
        }

        // HTC
        String htcVersion = SystemProperties.get(context, "ro.aa.romver");
        if (!isBlank(htcVersion)) {
            String description = SystemProperties.get(context, "ro.build.description");
            return ("htc/" + htcVersion + "/" + description);
        }

        // TCL LEWA
        String tclVersion = SystemProperties.get(context, "ro.lewa.version");
        if (!isBlank(tclVersion)) {
            String displayId = SystemProperties.get(context, "ro.build.display.id");
            return ("tcl/" + tclVersion + "/" + displayId);
        }

        // 金立 AMIGO
        String amigoVersion = SystemProperties.get(context, "ro.gn.gnromvernumber");
        if (!isBlank(amigoVersion)) {
            String displayId = SystemProperties.get(context, "ro.build.display.id");
            return ("amigo/" + amigoVersion + "/" + displayId);
        }

        // This is the last property checked; if none matched, the method returns the build
        // fingerprint and ROM id joined by "/".
        String tydVersion = SystemProperties.get(context, "ro.build.tyd.kbstyle_version");
        if (!isBlank(tydVersion)) {

            return ("dido/" + tydVersion);
        }

        //未识别的rom
        return SystemProperties.get(context, "ro.build.fingerprint") + "/"
                + SystemProperties.get(context, "ro.build.rom.id");
    }

    /**
     * 模拟器检测属性
     */
    private static final String[] EMULATOR_PROPERTIES = new String[]{
            "ro.genymotion.version",// Genymotion 模拟器
            "androVM.vbox_dpi",// AndroidVM
            "qemu.sf.fake_camera",// QEMU安卓模拟器
    };

    /**
     * 获取模拟器检测属性
     *
     * @param context 上下文
     * @return 模拟器检测属性
     */
    public static String getEmulatorInfo(Context context) {
        // Builds "key=value" pairs for every property, with "NA" for null values and ";" only
        // between pairs. With none of the three set, the result is
        // "ro.genymotion.version=NA;androVM.vbox_dpi=NA;qemu.sf.fake_camera=NA".
        StringBuilder builder = new StringBuilder();
        try {
            for (int i = 0; i < EMULATOR_PROPERTIES.length; i++) {
                String key = EMULATOR_PROPERTIES[i];
                String value = SystemProperties.get(context, key);
                builder.append(key).append("=");
                if (value != null) {
                    builder.append(value);
                } else {
                    builder.append("NA");
                }
                if (i < EMULATOR_PROPERTIES.length - 1) {
                    builder.append(";");
                }
            }
        } catch (Throwable ex) {
            // On an exception the pairs built so far are still returned, so the string may be cut
            // short.
            ex.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * 获取（可用内存，总内存）
     */
    public static long[] getMemory() {


        // Prefers MemAvailable. When it is 0 (absent or unparsable), the available figure is
        // estimated as free + buffers + cached; for example 200 MB + 50 MB + 300 MB gives 550 MB.
        // Every value is already in bytes.
        MemorySnapshot memory = MemoryInfo.getSnapshot();
        if (memory.available != 0) {
            return new long[]{memory.available, memory.total};
        } else {
            long availableMem = (memory.free + memory.buffers + memory.cached);
            return new long[]{availableMem, memory.total};
        }

    }

    /**
     * 1GB 的字节数
     */
    public static double ONE_GIGABYTE = 1024.0 * 1024 * 1024;

    public static long[] getDataStorage() {
        // 获取Android的data目录
        File file = Environment.getDataDirectory();
        // Returns {available, total} in bytes for the partition that holds the data directory.
        return getStorageSpace(file.getPath());
    }

    public static long[] getExternalStorage() {
        // An unmounted card gives {0, 0}, the same shape getStorageSpace returns on failure.
        if(isExternalStorageMounted()) {
            // 获取外部储存目录即 SDCard
            File file = Environment.getExternalStorageDirectory();
            return getStorageSpace(file.getPath());
        }else {
            return new long[]{0,0};
        }

    }

    public static boolean isExternalStorageMounted(){
        try {
            // Only the MEDIA_MOUNTED state counts as present; read-only or any other state, or an
            // exception, returns false.
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
            if(!sdCardExist) {
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static long[] getStorageSpace(String path) {
        // Index 0 holds available bytes and index 1 total bytes. Both stay 0 if StatFs fails, for
        // example on a path that does not exist.
        long[] storage = new long[2];//可用空间，总空间
        try {
            // Block counts are widened to long before multiplying by the block size, so 2,000,000
            // blocks × 4096 bytes (about 8.2e9) does not overflow int.
            StatFs statFs = new StatFs(path);
            // 可用空间
            long usableSpace = ((long)statFs.getAvailableBlocks()) * statFs.getBlockSize();

            storage[0] = usableSpace;

            // 总空间
            long totalSpace = ((long)statFs.getBlockCount()) * statFs.getBlockSize();

            storage[1]  = totalSpace;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return storage;
    }

}
