/*
 * Holds the application's version string as a single public constant.
 */
package com.lanvetix.curseofaros;

public class AppVersion {

    public static final String APP_VERSION = "0.1.0";

    public AppVersion() {

    }

}
