// Stand-in for AWS SDK PutObjectRequest, a small local replacement written from this app's callers.
package com.amazonaws.services.s3.model;

import com.amazonaws.event.ProgressListener;

import java.io.File;

public class PutObjectRequest {

    /**
     * Bucket, key and file are fixed at construction in this stub, unlike the AWS SDK class, which
     * also has setters for them.
     */
    private final String bucketName;
    private final String key;
    private final File file;
    private ObjectMetadata metadata;
    private CannedAccessControlList cannedAcl;
    private ProgressListener progressListener;

    public PutObjectRequest(String bucketName, String key, File file) {
        this.bucketName = bucketName;
        this.key = key;
        this.file = file;
    }

    public PutObjectRequest withMetadata(ObjectMetadata metadata) {
        this.metadata = metadata;
        return this;
    }

    public void setCannedAcl(CannedAccessControlList cannedAcl) {
        this.cannedAcl = cannedAcl;
    }

    public void setGeneralProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getKey() {
        return key;
    }

    public File getFile() {
        return file;
    }

    public ObjectMetadata getMetadata() {
        return metadata;
    }

    public CannedAccessControlList getCannedAcl() {
        return cannedAcl;
    }

    public ProgressListener getGeneralProgressListener() {
        return progressListener;
    }
}
