package com.alvavo.svs.jni;

import com.alvavo.svs.jni.entity.DeviceInfo;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * NativeUCS 与替身设备库 libsducswork 的测试
 */
public class NativeUCSTest {

    private final NativeUCS ucs = new NativeUCS();

    /**
     * 打开设备和会话，读取设备信息，生成随机数，关闭会话和设备
     */
    @Test
    public void deviceSessionInfoRandom() {
        long[] device = new long[1];
        long[] session = new long[1];
        assertEquals(0, ucs.openDevice(device));
        assertEquals(0, ucs.openSession(device[0], session));
        DeviceInfo info = new DeviceInfo();
        assertEquals(0, ucs.getDeviceInfo(session[0], info));
        // The issuer name buffer must be exactly 40 bytes, and the device name must not be blank
        // as ASCII.
        assertEquals(40, info.getIssuerName().length);
        assertFalse(new String(info.getDeviceName(), StandardCharsets.US_ASCII).trim().isEmpty());
        byte[] a = new byte[32];
        byte[] b = new byte[32];
        assertEquals(0, ucs.generateRandom(session[0], a, a.length));
        assertEquals(0, ucs.generateRandom(session[0], b, b.length));
        // Two 32-byte draws being equal is practically impossible, so equality means no fresh
        // randomness.
        assertFalse(Arrays.equals(a, b));
        assertEquals(0, ucs.closeSession(session[0]));
        assertEquals(0, ucs.closeDevice(device[0]));
    }
}
