/*
 * Stand-in for the storage (OSS) client's credential provider: gives the temporary (STS) credentials of a request.
 */
package com.ld.sdk.account.imagecompress.oss.common.auth;

import com.ld.sdk.account.imagecompress.oss.ClientException;

public interface OSSCredentialProvider {
    OSSFederationToken getFederationToken() throws ClientException;
}
