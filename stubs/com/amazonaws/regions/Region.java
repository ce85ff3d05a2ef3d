/*
 * Stand-in for the AWS SDK's region object (com.amazonaws.regions.Region): a small local
 * replacement, written from this app's callers; the S3 stand-in only records it.
 */
package com.amazonaws.regions;

public final class Region {

    private final Regions region;

    private Region(Regions region) {
        this.region = region;
    }

    public static Region getRegion(Regions region) {
        return new Region(region);
    }
}
