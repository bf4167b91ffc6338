/*
 * Singleton upload path in two steps: upload asks FaceApiClient for a credential, then put does
 * the transfer on a single background thread with a client built by createClient. Every outcome,
 * success or failure, reaches the caller once through deliver, which posts to the main looper.
 */
package com.evvemex.wonder.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.evvemex.wonder.callback.ObjectCallback;
import com.evvemex.wonder.http.FaceApiClient;
import com.evvemex.wonder.http.request.ApiCallback;
import com.evvemex.wonder.logging.Logger;
import com.evvemex.wonder.model.StsCredential;
import com.evvemex.wonder.util.Md5Utils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Puts a photo into the app's S3 bucket with the temporary credential the API hands out
 * (/v1/user/credential), under the credential's pathPrefix plus the file's MD5, and answers on the
 * main thread with the photo's url, or null on any failure.
 */
public class S3Uploader {

    private static final String BUCKET = "face-wonder-photos";

    private static S3Uploader instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so uploads run off the main thread and one after another.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private S3Uploader(Context context) {
        this.context = context;
    }

    public static S3Uploader getInstance(Context context) {
        if (instance == null) {
            synchronized (S3Uploader.class) {
                if (instance == null) {
                    instance = new S3Uploader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The storage endpoint: the setting "wonder.storage.endpoint" (a Java system property), by
     * default Amazon S3's own.
     */
    public static String storageEndpoint() {
        // Read each time a client is made, so a changed property affects the next upload.
        return System.getProperty("wonder.storage.endpoint", "https://s3.amazonaws.com");
    }

    public void upload(final File file, final ObjectCallback callback) {
        FaceApiClient.getInstance(context).fetchCredential(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject rsp) {
                JSONObject data = rsp.optJSONObject("data");
                // A reply without a data object fails the upload without contacting storage.
                if (data == null) {
                    deliver(callback, null);
                } else {
                    put(file, new StsCredential(data), callback);
                }
            }

            @Override
            public void onRefused(JSONObject rsp, String message) {
                Logger.logWithTag("S3Uploader", "credential refused: " + message);
                deliver(callback, null);
            }

            @Override
            public void onError(Exception exception) {
                Logger.logWithTag("S3Uploader", "credential failed: " + exception);
                deliver(callback, null);
            }
        });
    }

    private void put(final File file, final StsCredential credential, final ObjectCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String url = null;
                try {
                    String md5 = Md5Utils.md5OfFile(file);
                    // An unreadable file or a credential without a key ends with a null url and no
                    // upload.
                    if (md5 != null && !TextUtils.isEmpty(credential.key)) {
                        // Prefix and digest are joined directly, so any separator must be in
                        // pathPrefix; the same file always gets the same key, and uploading it
                        // again rewrites that object.
                        String key = credential.pathPrefix + md5;
                        AmazonS3Client s3 = createClient(credential);
                        s3.putObject(BUCKET, key, file);
                        // The url comes from the client, so it follows the endpoint and the
                        // path-style setting.
                        url = s3.getUrl(BUCKET, key).toString();
                    }
                } catch (Exception e) {
                    Logger.logWithTag("S3Uploader", "upload failed: " + e);
                }
                // Reached on every path, with url still null when anything failed.
                deliver(callback, url);
            }
        });
    }

    private static AmazonS3Client createClient(StsCredential credential) {
        // An empty token means a plain key pair; otherwise the three parts form session
        // credentials.
        AWSCredentials awsCredentials = TextUtils.isEmpty(credential.token)
                ? new BasicAWSCredentials(credential.key, credential.secret)
                : new BasicSessionCredentials(credential.key, credential.secret, credential.token);
        AmazonS3Client s3 = new AmazonS3Client(awsCredentials);
        s3.setRegion(Region.getRegion(Regions.US_EAST_1));
        s3.setEndpoint(storageEndpoint());
        // Path-style access puts the bucket in the path, giving endpoint/face-wonder-photos/key.
        s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        return s3;
    }

    private void deliver(final ObjectCallback callback, final String url) {
        // Without a callback the result is dropped, though the upload still happens.
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(url);
            }
        });
    }
}
