/*
 * Gson fills both lists by field name from the keys epaper and web; a key missing from the JSON
 * leaves its list null.
 */
package com.zenromex.newspaper.launcher.model.config;

import java.util.List;

/**
 * The site lists of the E-Paper and Web tabs, read by Gson from res/raw/default_config or from the
 * remote-config string of the same shape.
 */
public class AppConfig {

    private List<Site> epaper;
    private List<Site> web;

    public List<Site> getEpaper() {
        return epaper;
    }

    public List<Site> getWeb() {
        return web;
    }
}
