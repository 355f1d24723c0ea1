/*
 * Holds the process-wide Properties set by init. getProperties throws NoInitException until init
 * has run, and a later init replaces the held value.
 */
package com.alvavo.svs.service;

import com.alvavo.svs.entity.Properties;
import com.alvavo.svs.exception.NoInitException;

public class PropertiesUtils {
    private volatile static Properties properties;
    private volatile static boolean isInit;

    public static void init(Properties pro) {
        properties = pro;
        isInit = true;
    }

    public static Properties getProperties() {
        if (!isInit) throw new NoInitException("Please initialize first");
        return properties;
    }


}
