/*
 * Loads client settings from an XML file or stream into a Properties object. Each setting is read
 * from the first element with the matching tag anywhere under the root. A missing text setting
 * stays null, a missing number becomes 0, enable is false unless it reads true, and level falls
 * back to INFO.
 */
package com.alvavo.svs.entity;

import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.logging.Level;

/**
 * 读取XML配置文件
 */
public class ReadxmlDOM {

    public static Properties getProperties(String path) throws Exception {
        // This overload opens its own file stream and closes it after parsing.
        try (InputStream inputStream = new FileInputStream(path)) {
            return getProperties(inputStream);
        }
    }

    public static Properties getProperties(InputStream inputStream) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Element root = factory.newDocumentBuilder().parse(inputStream).getDocumentElement();
        Properties properties = new Properties();
        properties.setIp(text(root, "ip"));
        properties.setTcpIp(text(root, "tcpIp"));
        properties.setTcpPort(number(root, "tcpPort"));
        properties.setAppCode(text(root, "appCode"));
        properties.setSwitchCode(text(root, "switchCode"));
        properties.setConnTimeout(number(root, "connTimeout"));
        properties.setReadTimeout(number(root, "readTimeout"));
        properties.setRetry(number(root, "retry"));
        properties.setSslType(text(root, "sslType"));
        properties.setEnable(Boolean.parseBoolean(text(root, "enable")));
        properties.setLogPath(text(root, "logPath"));
        properties.setLimit(number(root, "limit"));
        properties.setFileCount(number(root, "fileCount"));
        String level = text(root, "level");
        // Level.parse accepts names such as FINE or numeric values. Only an absent tag falls back
        // to INFO.
        properties.setLevel(level == null ? Level.INFO : Level.parse(level));
        return properties;
    }

    private static String text(Element root, String name) {
        // getElementsByTagName searches all descendants, not just direct children, so a nested
        // element with the same tag can match.
        if (root.getElementsByTagName(name).getLength() == 0) {
            return null;
        }
        return root.getElementsByTagName(name).item(0).getTextContent().trim();
    }

    private static int number(Element root, String name) {
        String value = text(root, name);
        // A missing or blank value counts as 0. Non-numeric text throws NumberFormatException.
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }
}
