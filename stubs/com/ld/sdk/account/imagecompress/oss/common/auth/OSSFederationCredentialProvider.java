/*
 * Stand-in for the storage (OSS) client's base class of providers that fetch STS credentials from a server.
 */
package com.ld.sdk.account.imagecompress.oss.common.auth;

import com.ld.sdk.account.imagecompress.oss.ClientException;

public abstract class OSSFederationCredentialProvider implements OSSCredentialProvider {
    @Override
    public abstract OSSFederationToken getFederationToken() throws ClientException;
}
