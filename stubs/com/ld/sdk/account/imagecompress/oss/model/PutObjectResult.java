/*
 * Stand-in for the storage (OSS) client's put result.
 */
package com.ld.sdk.account.imagecompress.oss.model;

public class PutObjectResult {
}
