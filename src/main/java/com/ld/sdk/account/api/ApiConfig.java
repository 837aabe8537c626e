/*
 * Holds process-wide service addresses and fixed relative paths for local data files, shared
 * through one lazily created instance. Both addresses start from JVM system properties read when
 * the instance is built, falling back to an empty string, and the setters can replace them
 * afterwards.
 */
package com.ld.sdk.account.api;

import com.ld.sdk.account.entry.info.InitInfo;

/**
 * 网络配置：账号服务地址（设置项 ld.api.url 或 setBaseUrl），本地账号文件路径
 */
public class ApiConfig {
    private static ApiConfig instance;

    private String baseUrl = System.getProperty("ld.api.url", "");
    private String payHost = System.getProperty("ld.pay.url", "");

    /**
     * Synchronized so that concurrent first calls still create only one instance; later calls
     * return that same object.
     */
    public static synchronized ApiConfig getInstance() {
        if (instance == null) {
            instance = new ApiConfig();
        }
        return instance;
    }

    /**
     * 服务地址只取自设置项，初始化参数不改变它
     */
    public void setApiConfig(InitInfo info) {
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * 支付服务地址（设置项 ld.pay.url 或 setPayHost）
     */
    public void setPayHost(String payHost) {
        this.payHost = payHost;
    }

    public String getPayHost() {
        return payHost;
    }

    /**
     * 旧版账号列表文件（相对外部存储根目录）
     */
    public String getAccountFilePath() {
        return "/.ldsdk/account.dat";
    }

    /**
     * 包名与渠道对应文件（相对外部存储根目录）
     */
    public String getChannelFile() {
        return "/.ldsdk/channel.dat";
    }
}
