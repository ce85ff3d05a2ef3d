/*
 * Lazily builds, once per process, a Cognito caching credentials provider for the identity pool
 * and an S3 client that signs with it. The S3 getter goes through the credentials getter, so both
 * share one provider.
 */
package com.telladex.utils;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.s3.AmazonS3Client;
import com.telladex.amzonws.AWSHelper;

/**
 * Gives the Cognito identity credentials and the S3 client built on them, each made once.
 */
public class TransferUtil {

    private static final String IDENTITY_POOL_ID = "us-east-1:telladex-identity-pool";

    private static CognitoCachingCredentialsProvider credProvider;
    private static AmazonS3Client s3Client;

    public static synchronized CognitoCachingCredentialsProvider getCredProvider(Context context) {
        if (credProvider == null) {
            // The application context is kept rather than the caller's, so the cached provider
            // holds no activity.
            credProvider = new CognitoCachingCredentialsProvider(context.getApplicationContext(),
                    IDENTITY_POOL_ID, AWSHelper.COGNITO_POOL_REGIONs);
        }
        return credProvider;
    }

    public static synchronized AmazonS3Client getS3Client(Context context) {
        if (s3Client == null) {
            // Both getters are synchronized on the class, so two threads never build two clients
            // or providers.
            s3Client = new AmazonS3Client(getCredProvider(context));
        }
        return s3Client;
    }
}
