// Stand-in for the aggregator host's channel configuration (com.quicksdk, not published): the host puts its
// values here before onApplicationInit; an absent key reads as null.
package com.quicksdk.utility;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {
    private static final AppConfig instance = new AppConfig();
    private final Map<String, String> values = new HashMap<>();

    public static AppConfig getInstance() {
        return instance;
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String getConfigValue(String key) {
        return values.get(key);
    }

    public String getChannelType() {
        return getConfigValue("channel_type");
    }

    public String getProductCode() {
        return getConfigValue("product_code");
    }
}
