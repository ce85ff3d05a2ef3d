// Stand-in for AWS SDK PutObjectResult, a small local replacement written from this app's callers.
package com.amazonaws.services.s3.model;

public class PutObjectResult {
}
