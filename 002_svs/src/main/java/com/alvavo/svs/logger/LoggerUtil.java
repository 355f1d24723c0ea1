/*
 * Wraps a shared java.util.logging Logger. initLogs reads settings from PropertiesUtils and, the
 * first time logging is enabled, attaches a rotating file handler and sets the level. The debug,
 * info, warning and error methods write only when the latest initLogs call found logging enabled.
 * Because isEnable starts false, calls made before initLogs are dropped.
 */
package com.alvavo.svs.logger;

import com.alvavo.svs.service.PropertiesUtils;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * 日志管理
 */
public class LoggerUtil {

    public static Logger log = Logger.getLogger("com.alvavo");

    private static boolean isEnable;
    private static boolean isInit;

    /*
     * 初始化日志
     */
    public static synchronized void initLogs() {
        // Re-read on every call, so a later call can silence output even after a handler exists,
        // while isInit keeps a second handler from being added.
        isEnable = PropertiesUtils.getProperties().isEnable();
        if (isEnable && !isInit) {
            String logPath = PropertiesUtils.getProperties().getLogPath();
            int limit = PropertiesUtils.getProperties().getLimit();
            int fileCount = PropertiesUtils.getProperties().getFileCount();
            Level level = PropertiesUtils.getProperties().getLevel();
            Handler fileHander = null;

            //检测目录是否存在，如果不存在自动创建
            File file = new File(logPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            try {
                // The %u in the pattern resolves name clashes. limit is the byte size per file,
                // fileCount files rotate, and true appends to existing files. On IOException the
                // level is still set and isInit still becomes true, so no retry happens.
                fileHander = new FileHandler(logPath + "/SD-SVS-SDK%u.log", limit, fileCount, true);
                fileHander.setFormatter(new SimpleFormatter());
                fileHander.setLevel(level);
                log.addHandler(fileHander);
            } catch (IOException e) {
                e.printStackTrace();
            }
            log.setLevel(level);
            isInit = true;
        }
    }

    /**
     * 校验级别
     *
     * @param level
     * @return
     */
    public static boolean checkLevel(Level level) {
        // Returns true when the level is at or above the logger's own level. For example, with the
        // logger at INFO (800), WARNING (900) passes and FINE (500) does not. An unset logger
        // level gives false.
        if (level == null || log.getLevel() == null) {
            return false;
        }
        return level.intValue() >= log.getLevel().intValue();
    }

    public static boolean isDebug() {
        // Level.ALL has the lowest possible value, so this is true only when the logger level is
        // itself ALL.
        return checkLevel(Level.ALL);
    }

    public static Level getLevel() {
        return log.getLevel();
    }

    public static void debug(String msg) {
        if (isEnable) {
            // A record at Level.ALL passes only when both the logger and handler levels are ALL.
            log.log(Level.ALL, msg);
        }
    }

    public static void info(String msg) {
        if (isEnable) {
            log.info(msg);
        }
    }

    public static void warning(String msg) {
        if (isEnable) {
            log.warning(msg);
        }
    }

    public static void error(String msg) {
        if (isEnable) {
            log.severe(msg);
        }
    }

    public static void error(String msg, Exception ex) {
        if (isEnable) {
            log.log(Level.SEVERE, msg, ex);
        }
    }

    /**
     * Standalone demo that writes one record per standard level to a fixed path, with a 5000-byte
     * limit and a single file. With the logger at ALL, every record passes.
     */
    public static void main(String[] args) {
        Handler fileHander = null;

        try {
            fileHander = new FileHandler("/opt/SD-SVS-SDK%u.log", 5000, 1);
            fileHander.setFormatter(new SimpleFormatter());
            fileHander.setLevel(Level.ALL);
            log.addHandler(fileHander);
        } catch (IOException e) {
            e.printStackTrace();
        }
        log.setLevel(Level.ALL);
        log.log(Level.OFF, "OFF");
        log.severe("severe");
        log.warning("warning");
        log.info("info");
        log.config("config");
        log.fine("fine");
        log.finer("finer");
        log.finest("finest");
        log.log(Level.ALL, "ALL");
    }
}
