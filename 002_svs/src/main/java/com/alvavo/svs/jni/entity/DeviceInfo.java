/*
 * Holds device information in fixed-size public fields: byte arrays of 40, 16 and 16 bytes for
 * issuer, model and serial, plus ints for versions, algorithm abilities and buffer size. The
 * arrays are allocated up front, so code that fills the object writes into them in place. The
 * getters hand back those same arrays, so a change made through a getter alters this object.
 */
package com.alvavo.svs.jni.entity;

import java.util.Arrays;
import java.util.List;

/**
 * 设备信息结构体
 */
public class DeviceInfo {
    public DeviceInfo() {
    }

    /**
     * 设备生产厂商名称
     */
    public byte[] issuerName = new byte[40];

    /**
     * 设备型号
     */
    public byte[] deviceName = new byte[16];

    /**
     * 设备编号
     */
    public byte[] deviceSerial = new byte[16];

    /**
     * 密码设备内部软件的版本号
     */
    public int deviceVersion;

    /**
     * 密码设备支持的接口规范版本号
     */
    public int standardVersion;

    /**
     * 非对称算法能力
     */
    public int[] asymAlgAbility = new int[2];

    /**
     * 对称算法能力
     */
    public int symAlgAbility;

    /**
     * 杂凑算法能力
     */
    public int hashAlgAbility;

    /**
     * 支持的最大文件存储空间（字节）
     */
    public int bufferSize;

    public byte[] getIssuerName() {
        return issuerName;
    }

    public byte[] getDeviceName() {
        return deviceName;
    }

    public byte[] getDeviceSerial() {
        return deviceSerial;
    }

    public int getDeviceVersion() {
        return deviceVersion;
    }

    public int getStandardVersion() {
        return standardVersion;
    }

    public int[] getAsymAlgAbility() {
        return asymAlgAbility;
    }

    public int getSymAlgAbility() {
        return symAlgAbility;
    }

    public int getHashAlgAbility() {
        return hashAlgAbility;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    /**
     * Field names are listed in declaration order and must match the identifiers exactly. Add any
     * new field here in its matching position.
     */
    protected List<String> getFieldOrder() {
        return Arrays.asList(new String[]{"issuerName", "deviceName", "deviceSerial", "deviceVersion", "standardVersion",
                "asymAlgAbility", "symAlgAbility", "hashAlgAbility", "bufferSize"});
    }
}
