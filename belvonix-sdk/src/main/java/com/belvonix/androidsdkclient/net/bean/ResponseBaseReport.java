/*
 * Gson fills responseCode by reflection; a reply without it leaves null, which does not match
 * success.
 */
package com.belvonix.androidsdkclient.net.bean;

/**
 * The answer to reportBaseInfo, read with Gson; responseCode "0000" is success.
 */
public class ResponseBaseReport {
    private String responseCode;

    public String getResponseCode() {
        return responseCode;
    }
}
