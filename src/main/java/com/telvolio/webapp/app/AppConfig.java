/*
 * Holds one process-wide AppConfig: getInstance builds and initialises a default on first use, and
 * setInstance replaces it with one that XStream read. XStream skips constructors, so a read
 * instance has a null layoutConfig until initAppConfig is called on it.
 */
package com.telvolio.webapp.app;

import android.content.Context;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's config, read by XStream from the asset app_config.xml (see MainApplication).
 */
@XStreamAlias("config")
public class AppConfig {

    private static AppConfig instance;

    /**
     * "1" selects the X5 web core.
     */
    public String webViewType;

    /**
     * Not read from the XML: MainApplication carries it over from the running config.
     */
    @XStreamOmitField
    public Map<String, String> layoutConfig;

    /**
     * The published config; a default one until setInstance is called.
     */
    public static AppConfig getInstance(Context context) {
        if (null == instance) {
            AppConfig config = new AppConfig();
            config.initAppConfig(context);
            instance = config;
        }
        return instance;
    }

    public static void setInstance(AppConfig config) {
        instance = config;
    }

    /**
     * Does the work of a constructor, which XStream skips.
     */
    public void initAppConfig(Context context) {
        // An existing map is left alone, so calling this again, or after layoutConfig was carried
        // over, keeps its entries.
        if (null == layoutConfig)
            layoutConfig = new HashMap<>();
    }
}
