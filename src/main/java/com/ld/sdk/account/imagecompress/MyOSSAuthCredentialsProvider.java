/*
 * Fetches temporary storage credentials by posting the uid as a form field to a configured URL,
 * then turns the JSON reply into a federation token. A StatusCode other than 200 becomes a
 * ClientException carrying the reply's error code and message. Any other failure is wrapped in a
 * ClientException with its cause.
 */
package com.ld.sdk.account.imagecompress;

import com.ld.sdk.account.imagecompress.oss.ClientException;
import com.ld.sdk.account.imagecompress.oss.common.auth.OSSFederationCredentialProvider;
import com.ld.sdk.account.imagecompress.oss.common.auth.OSSFederationToken;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 从授权服务器按 uid 获取 STS 临时凭证
 */
public class MyOSSAuthCredentialsProvider extends OSSFederationCredentialProvider {
    private final String stsServerUrl;
    private final String uid;

    public MyOSSAuthCredentialsProvider(String stsServerUrl, String uid) {
        this.stsServerUrl = stsServerUrl;
        this.uid = uid;
    }

    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        HttpURLConnection conn = null;
        try {
            // A null uid is sent as an empty value, and URL encoding keeps characters such as & or
            // = from breaking the form body.
            byte[] body = ("uid=" + URLEncoder.encode(uid == null ? "" : uid, "UTF-8")).getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(stsServerUrl).openConnection();
            // Ten-second connect and read limits keep a stalled server from blocking the caller
            // indefinitely.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.close();
            // getInputStream throws for HTTP error statuses, which lands in the generic catch
            // below.
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            is.close();
            JSONObject json = new JSONObject(bos.toString("UTF-8"));
            if (json.optInt("StatusCode") != 200) {
                throw new ClientException("ErrorCode: " + json.optString("ErrorCode") + "| ErrorMessage: " + json.optString("ErrorMessage"));
            }
            // getString throws if any of the four keys is missing, and that failure is wrapped as
            // a ClientException.
            return new OSSFederationToken(json.getString("AccessKeyId"), json.getString("AccessKeySecret"),
                    json.getString("SecurityToken"), json.getString("Expiration"));
        } catch (ClientException e) {
            // Rethrown unchanged so the status error above is not wrapped a second time.
            throw e;
        } catch (Exception e) {
            throw new ClientException(e.getMessage(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
