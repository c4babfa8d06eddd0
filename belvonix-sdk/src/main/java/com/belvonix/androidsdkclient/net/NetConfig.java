/*
 * A single mutable static shared across the process, null until something assigns it.
 */
package com.belvonix.androidsdkclient.net;

public class NetConfig {
    /**
     * Where reportBaseInfo posts the device info; initEnv sets it from the clouddata meta-data.
     */
    public static String BASEURL;
}
