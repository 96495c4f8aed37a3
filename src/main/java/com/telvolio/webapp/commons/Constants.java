/*
 * Holds process-wide static values; CACHE_PATH stays null until set.
 */
package com.telvolio.webapp.commons;

public class Constants {

    /**
     * Set by MainApplication.onCreate.
     */
    public static String CACHE_PATH;
}
