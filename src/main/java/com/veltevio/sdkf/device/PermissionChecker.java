/*
 * Reports whether a permission name appears among the permissions the app's manifest requests,
 * looked up through PackageManager with GET_PERMISSIONS; the runtime grant state is not consulted.
 * A null context, a null or blank name, or a failed lookup all give false.
 */
package com.veltevio.sdkf.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.veltevio.sdkf.log.Logger;

/**
 * 权限检测
 */
public final class PermissionChecker {
    /**
     * 检测权限
     *
     * @param context    上下文
     * @param permission 权限名
     * @return 权限是否已在清单中声明
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context != null && permission != null && permission.trim().length() > 0) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
                String[] permissions = packageInfo.requestedPermissions;
                if (permissions != null) {
                    for (String item : permissions) {
                        // The match is exact and case-sensitive against each requested name.
                        if (permission.equals(item)) {
                            return true;
                        }
                    }
                }
            } catch (Throwable ignore) {
                Logger.error( "Can not get packageInfo requested permissions");
            }
        }
        return false;
    }
}
