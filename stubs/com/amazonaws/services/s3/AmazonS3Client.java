// Stand-in for AWS SDK AmazonS3Client, a small local replacement written from this app's callers.
// putObject stores the file as <root>/<bucket>/<key> plus a <key>.metadata Properties file, where
// <root> is the system property "s3.stub.root" (default <java.io.tmpdir>/s3-stub).
package com.amazonaws.services.s3;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

public class AmazonS3Client {

    /**
     * Credentials and region are only stored; this stub never signs a request or contacts S3.
     */
    private final CognitoCachingCredentialsProvider credentialsProvider;
    private Region region;

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public PutObjectResult putObject(PutObjectRequest request) {
        File source = request.getFile();
        String root = System.getProperty("s3.stub.root",
                new File(System.getProperty("java.io.tmpdir"), "s3-stub").getPath());
        File target = new File(new File(root, request.getBucketName()), request.getKey());
        ProgressListener listener = request.getGeneralProgressListener();
        try (InputStream in = new FileInputStream(source)) {
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    report(listener, 0, count);
                }
            } catch (IOException e) {
                target.delete();
                throw e;
            }
            try (OutputStream out = new FileOutputStream(target.getPath() + ".metadata")) {
                metadataOf(request).store(out, null);
            }
        } catch (IOException e) {
            throw new AmazonClientException("Unable to upload " + source + ": " + e.getMessage(), e);
        }
        report(listener, ProgressEvent.COMPLETED_EVENT_CODE, 0);
        // The result is empty, unlike the SDK's, which carries the object's ETag and version id.
        return new PutObjectResult();
    }

    private static Properties metadataOf(PutObjectRequest request) {
        Properties properties = new Properties();
        ObjectMetadata metadata = request.getMetadata();
        if (metadata != null) {
            for (Map.Entry<String, String> entry : metadata.getUserMetadata().entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                properties.setProperty("x-amz-meta-" + entry.getKey(), value);
            }
        }
        if (request.getCannedAcl() != null) {
            properties.setProperty("x-amz-acl", request.getCannedAcl().toString());
        }
        return properties;
    }

    private static void report(ProgressListener listener, int eventCode, long bytes) {
        if (listener != null) {
            listener.progressChanged(new ProgressEvent(eventCode, bytes));
        }
    }
}
