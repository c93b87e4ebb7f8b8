/*
 * Stand-in for the JusTalk Cloud media engine (zmf): only its version string, which the app logs.
 */
package com.justalk.cloud.zmf;

public class Zmf {
    public static String getVersion() {
        return "stand-in";
    }
}
