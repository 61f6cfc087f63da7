/*
 * Holds the SDK version string as a public static field.
 */
package com.wf.sdk;

public class WFVersion {
    public  static  String  SDK_VERSION = "V3.7.64";

}
