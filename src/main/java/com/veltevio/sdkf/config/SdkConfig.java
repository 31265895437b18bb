/*
 * Loads SDK settings once, on the first getInstance call, from a properties file in the app's
 * assets. It reads them through the Application held by ApplicationHolder, so
 * ApplicationHolder.init must have run first. If the file can't be read, the properties stay empty
 * and every field keeps its default.
 */
package com.veltevio.sdkf.config;

import android.app.Application;

import com.veltevio.sdkf.log.Logger;
import com.veltevio.sdkf.util.ApplicationHolder;

import java.io.InputStream;
import java.util.Properties;

/**
 * SDK 配置，首次使用时从 assets/gp_sdk_config.properties 读取一次。
 * 缺少的键保持 Java 默认值（渠道为 NORMAL）。
 */
public class SdkConfig {
    private static SdkConfig instance;

    /**
     * Stays NORMAL unless the file names another channel.
     */
    private ChannelType channelType = ChannelType.NORMAL;
    private String appId;
    private String appKey;
    private int splashType;
    private int platformType;
    private String reportUrl;

    public static synchronized SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
            instance.load(ApplicationHolder.getApplication());
        }
        return instance;
    }

    private void load(Application app) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = app.getAssets().open("gp_sdk_config.properties");
            properties.load(in);
        } catch (Throwable ex) {
            Logger.error("[Config] Can't read gp_sdk_config.properties: " + ex);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ignore) {
                }
            }
        }
        // After trimming, the value must match an enum constant name exactly, such as NORMAL or
        // PPTV; any other value makes valueOf throw IllegalArgumentException out of getInstance.
        if (properties.getProperty("channelType") != null) {
            channelType = ChannelType.valueOf(properties.getProperty("channelType").trim());
        }
        appId = properties.getProperty("appId");
        appKey = properties.getProperty("appKey");
        // A missing key falls back to 0; a value that is not an integer makes parseInt throw
        // NumberFormatException.
        splashType = Integer.parseInt(properties.getProperty("splashType", "0").trim());
        platformType = Integer.parseInt(properties.getProperty("platformType", "0").trim());
        reportUrl = properties.getProperty("reportUrl");
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getSplashType() {
        return splashType;
    }

    public int getPlatformType() {
        return platformType;
    }

    public String getReportUrl() {
        return reportUrl;
    }
}
