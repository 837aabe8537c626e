/*
 * Stand-in for the storage (OSS) client. No network: a put takes the credentials from its provider (the STS
 * policy server), then copies the file to a local folder, <ld.oss.dir>/<bucket>/<objectKey> (the system property
 * ld.oss.dir, default java.io.tmpdir/ld-oss), reporting progress, and completes on a worker thread like the
 * real asynchronous client.
 */
package com.ld.sdk.account.imagecompress.oss;

import android.content.Context;

import com.ld.sdk.account.imagecompress.oss.callback.OSSCompletedCallback;
import com.ld.sdk.account.imagecompress.oss.callback.OSSProgressCallback;
import com.ld.sdk.account.imagecompress.oss.common.auth.OSSCredentialProvider;
import com.ld.sdk.account.imagecompress.oss.common.auth.OSSFederationToken;
import com.ld.sdk.account.imagecompress.oss.internal.OSSAsyncTask;
import com.ld.sdk.account.imagecompress.oss.model.PutObjectRequest;
import com.ld.sdk.account.imagecompress.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient implements OSS {
    private final OSSCredentialProvider credentialProvider;
    private final ExecutorService executor;

    /**
     * Only maxConcurrentRequest of conf is used here; context and endpoint are ignored, and the
     * timeouts, retry count and DNS setting have no effect, unlike the real client, which sends to
     * the endpoint and applies them.
     */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.credentialProvider = credentialProvider;
        this.executor = Executors.newFixedThreadPool(Math.max(1, conf.maxConcurrentRequest), r -> {
            Thread t = new Thread(r, "oss-standin");
            t.setDaemon(true);
            return t;
        });
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request, final OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        final OSSAsyncTask<PutObjectResult> task = new OSSAsyncTask<>();
        task.setFuture(executor.submit(() -> {
            try {
                putObject(request, task);
                // The result is always empty here, while the real client's PutObjectResult carries
                // the server's reply, such as the ETag.
                completedCallback.onSuccess(request, new PutObjectResult());
            } catch (ClientException e) {
                completedCallback.onFailure(request, e, null);
            } catch (ServiceException e) {
                completedCallback.onFailure(request, null, e);
            }
        }));
        return task;
    }

    private void putObject(PutObjectRequest request, OSSAsyncTask<PutObjectResult> task) throws ClientException, ServiceException {
        OSSFederationToken token = credentialProvider.getFederationToken();
        if (token == null || isEmpty(token.getTempAK()) || isEmpty(token.getTempSK()) || isEmpty(token.getSecurityToken())) {
            throw new ClientException("Can't get a federation token");
        }
        if (token.getExpiration() <= System.currentTimeMillis() / 1000) {
            throw new ServiceException("The security token you provided has expired.", "SecurityTokenExpired",
                    "<Error><Code>SecurityTokenExpired</Code></Error>");
        }
        File source = new File(request.getUploadFilePath());
        if (!source.isFile()) {
            throw new ClientException("File not found: " + request.getUploadFilePath());
        }
        File target = new File(new File(System.getProperty("ld.oss.dir", new File(System.getProperty("java.io.tmpdir"), "ld-oss").getPath()),
                request.getBucketName()), request.getObjectKey());
        target.getParentFile().mkdirs();
        OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
        long total = source.length(), current = 0;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[16 * 1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                if (task.isCanceled()) {
                    throw new ClientException("Task is cancelled!");
                }
                out.write(buf, 0, n);
                current += n;
                if (progress != null) {
                    progress.onProgress(request, current, total);
                }
            }
        } catch (ClientException e) {
            target.delete();
            throw e;
        } catch (Exception e) {
            target.delete();
            throw new ClientException(e.getMessage(), e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
