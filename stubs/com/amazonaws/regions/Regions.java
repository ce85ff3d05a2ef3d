/*
 * Stand-in for the AWS SDK's region names (com.amazonaws.regions.Regions): a small local
 * replacement, written from this app's callers, so the Cognito and S3 stand-ins can be configured.
 */
package com.amazonaws.regions;

public enum Regions {
    US_EAST_1("us-east-1"),
    US_WEST_2("us-west-2");

    private final String name;

    Regions(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
