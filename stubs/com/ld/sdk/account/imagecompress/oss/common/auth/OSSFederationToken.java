/*
 * Stand-in for the storage (OSS) client's temporary (STS) credentials: key id, secret, security token, expiry.
 */
package com.ld.sdk.account.imagecompress.oss.common.auth;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class OSSFederationToken {
    private final String tempAk;
    private final String tempSk;
    private final String securityToken;
    /** 过期时间，秒 */
    private long expiration;

    /**
     * @param expirationInGMTFormat 如 2026-01-01T00:00:00Z
     */
    public OSSFederationToken(String tempAK, String tempSK, String securityToken, String expirationInGMTFormat) {
        this.tempAk = tempAK;
        this.tempSk = tempSK;
        this.securityToken = securityToken;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            expiration = format.parse(expirationInGMTFormat).getTime() / 1000;
        } catch (Exception e) {
            expiration = 0;
        }
    }

    public String getTempAK() {
        return tempAk;
    }

    public String getTempSK() {
        return tempSk;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public long getExpiration() {
        return expiration;
    }
}
