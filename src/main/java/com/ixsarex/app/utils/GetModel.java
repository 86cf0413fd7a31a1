/*
 * Holds one string, set at construction and read back unchanged.
 */
package com.ixsarex.app.utils;

public class GetModel {
    private final String fData;

    public GetModel(String fData) {
        this.fData = fData;
    }

    public String getFData() {
        return fData;
    }
}
