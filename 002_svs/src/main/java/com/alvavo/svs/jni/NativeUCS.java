/*
 * Declares Java entry points into a native library. Every method returns an int status and passes
 * results back through its arguments: single-element long[] arrays receive device, session and key
 * handles, int[] arrays receive output lengths, and entity objects such as RSArefPublicKey,
 * ECCrefPublicKey and ECCCipher are filled in place. The handles set the call order. openDevice or
 * openDeviceWithIP yields a device handle, and openSession turns it into a session handle. Every
 * method except the device ones and openSession takes that session handle first. Key handles
 * produced by the generate and import methods feed the export methods and destroyKey. closeSession
 * and closeDevice take the handles back.
 */
package com.alvavo.svs.jni;

import com.alvavo.svs.jni.entity.DeviceInfo;
import com.alvavo.svs.jni.entity.ECCCipher;
import com.alvavo.svs.jni.entity.ECCrefPrivateKey;
import com.alvavo.svs.jni.entity.ECCrefPublicKey;
import com.alvavo.svs.jni.entity.EnvelopedECCKey;
import com.alvavo.svs.jni.entity.RSArefPrivateKey;
import com.alvavo.svs.jni.entity.RSArefPublicKey;

/**
 * UCS接口调用类
 */
public class NativeUCS {

    static {
        // Runs once, when the class is first initialized, so the library is bound before any
        // native method can be called. System.loadLibrary maps the bare name to the platform file
        // name and searches java.library.path. If the library is not found, an
        // UnsatisfiedLinkError is thrown here; because it is an Error it propagates unwrapped, the
        // class is marked unusable, and later uses fail with NoClassDefFoundError.
        System.loadLibrary("sducswork");
    }


    /**
     * 打开设备
     */
    public native int openDevice(long[] deviceHandle);

    /**
     * 通过传入IP地址打开设备
     */
    public native int openDeviceWithIP(byte[] IP, int iPLength, long[] deviceHandle);

    /**
     * 关闭设备
     */
    public native int closeDevice(long deviceHandle);

    /**
     * 创建会话
     */
    public native int openSession(long deviceHandle, long[] sessionHandle);

    /**
     * 关闭会话
     */
    public native int closeSession(long sessionHandle);

    /**
     * 获取设备信息
     */
    public native int getDeviceInfo(long sessionHandle, DeviceInfo deviceInfo);

    /**
     * 生成随机数
     */
    public native int generateRandom(long sessionHandle, byte[] random, int randomLength);

    /**
     * 获取私钥使用权限
     */
    public native int getPrivateKeyAccessRight(long sessionHandle, int keyIndex, byte[] password, int passwordLength);

    /**
     * 释放私钥使用权
     */
    public native int releasePrivateKeyAccessRight(long sessionHandle, int keyIndex);

    /**
     * 导出RSA签名公钥
     */
    public native int exportSignPublicKeyRSA(long sessionHandle, int keyIndex, RSArefPublicKey publicKey);

    /**
     * 导出RSA加密公钥
     */
    public native int exportEncPublicKeyRSA(long sessionHandle, int keyIndex, RSArefPublicKey publicKey);

    /**
     * 生成RSA密钥对
     */
    public native int generateKeyPairRSA(long sessionHandle, int keyLength, RSArefPublicKey publicKey, RSArefPrivateKey privateKey);

    /**
     * 生成密钥，用RSA算法，通过内部公钥加密传出
     */
    public native int generateKeyWithIPKRSA(long sessionHandle, int keyLength, int keyIndex, byte[] encryptedKey, int[] encryptedKeyLength, long[] keyHandle);

    /**
     * 生成密钥，用RSA算法，通过外部公钥加密传出
     */
    public native int generateKeyWithEPKRSA(long sessionHandle, int keyLength, RSArefPublicKey publicKey, byte[] encryptedKey, int[] encryptedKeyLength, long[] keyHandle);

    /**
     * 导入密钥，用RSA算法，通过内部私钥解密传入
     */
    public native int importKeyWithISKRSA(long sessionHandle, int keyIndex, byte[] encryptedKey, int encryptedKeyLength, long[] keyHandle);

    /**
     * 用RSA算法交换数字信封
     */
    public native int exchangeDigitEnvelopeBaseOnRSA(long sessionHandle, int keyIndex, RSArefPublicKey publicKey, byte[] inData, int inLength, byte[] outData, int[] outLength);

    /**
     * 导出ECC签名公钥
     */
    public native int exportSignPublicKeyECC(long sessionHandle, int keyIndex, ECCrefPublicKey publicKey);

    /**
     * 导出ECC加密公钥
     */
    public native int exportEncPublicKeyECC(long sessionHandle, int keyIndex, ECCrefPublicKey publicKey);

    /**
     * 生成ECC密钥对
     */
    public native int generateKeyPairECC(long sessionHandle, int keyUsage, int keyLength, ECCrefPublicKey publicKey, ECCrefPrivateKey privateKey);

    /**
     * 生成密钥，用ECC算法，通过内部加密公钥加密传出
     */
    public native int generateKeyWithIPKECC(long sessionHandle, int keyLength, int keyIndex, ECCCipher encryptedKey, long[] keyHandle);

    /**
     * 生成密钥，用ECC算法，通过外部加密公钥加密传出
     */
    public native int generateKeyWithEPKECC(long sessionHandle, int keyBits, int algorithm, ECCrefPublicKey publicKey, ECCCipher encryptedKey, long[] keyHandle);

    /**
     * 导入密钥，用ECC算法，通过内部加密私钥解密传入
     */
    public native int importKeyWithISKECC(long sessionHandle, int keyIndex, ECCCipher decryptedKey, long[] keyHandle);

    /**
     * 生成ECC密钥协商信息
     */
    public native int generateAgreementDataWithECC(long sessionHandle, int keyIndex, int keyLength, byte[] sponsorId, int sponsorIdLength,
                                                   ECCrefPublicKey publicKey, ECCrefPublicKey tmpPublicKey, long[] keyHandle);

    /**
     * 基于ECC算法产生密钥
     */
    public native int generateKeyWithECC(long sessionHandle, byte[] responseId, int responseIdLength, ECCrefPublicKey publicKey,
                                         ECCrefPublicKey tmpPublicKey, long agreementHandle, long[] keyHandle);

    /**
     * 生成并输出密钥协商参数，同时产生密钥
     */
    public native int generateAgreementDataAndKeyWithECC(long sessionHandle, int keyIndex, int keyLength, byte[] sponsorId, int sponsorIdLength,
                                                         byte[] responseId, int responseIdLength, ECCrefPublicKey sponosrPublicKey,
                                                         ECCrefPublicKey sponosrTmpPublicKey, ECCrefPublicKey responsePublicKey,
                                                         ECCrefPublicKey responseTmpPublicKey, long[] keyHandle);

    /**
     * 用ECC算法交换数字信封
     */
    public native int exchangeDigitEnvelopeBaseOnECC(long sessionHandle, int keyIndex, int algorithm, ECCrefPublicKey publicKey, ECCCipher inData, ECCCipher outData);

    /**
     * 生成密钥，通过KEK加密传出
     */
    public native int generateKeyWithKEK(long sessionHandle, int keyLength, int algorithm, int kekIndex, byte[] encryptedKey, int[] encryptedKeyLength, long[] keyHandle);

    /**
     * 导入密钥，通过KEK解密传入
     */
    public native int importKeyWithKEK(long sessionHandle, int algorithm, int kekIndex, byte[] encryptedKey, int encryptedKeyLength, long[] keyHandle);

    /**
     * 导入密钥
     */
    public native int importKey(long sessionHandle, byte[] key, int plainTextLength, long[] keyHandle);

    /**
     * 销毁密钥句柄
     */
    public native int destroyKey(long sessionHandle, long keyHandle);

    /**
     * 通过RSA算法导出密钥
     */
    public native int exportKeyWithEPKRSA(long sessionHandle, long keyHandle, RSArefPublicKey publicKey, byte[] encryptedKey, int[] encryptedKeyLength);

    /**
     * 通过ECC算法导出密钥
     */
    public native int exportKeyWithEPKECC(long sessionHandle, long keyHandle, int algorithm, ECCrefPublicKey publicKey, ECCCipher encryptedKey);

    /**
     * 通过KEK导出密钥
     */
    public native int exportKeyWithKEK(long sessionHandle, long keyHandle, int algorithm, int kekIndex, byte[] encryptedKey, int[] encryptedKeyLength);

    /**
     * 用内部加密公钥加密方式生成ECC密钥对
     */
    public native int generateECCKeyPairWithIPKECC(long sessionHandle, int keyLength, int keyIndex, EnvelopedECCKey envelopedKey);

    /**
     * 用外部ECC加密公钥加密方式生成ECC密钥对
     */
    public native int generateECCKeyPairWithEPKECC(long sessionHandle, int keyLength, ECCrefPublicKey encryptionEPK, int algorithm, EnvelopedECCKey envelopedKey);

    /**
     * 导入ECC加密密钥对，用ECC算法，通过内部加密私钥解密传入
     */
    public native int importECCEncKeyPairWithISKECC(long sessionHandle, EnvelopedECCKey envelopedECCKey, int keyIndex, int algorithm);

    /**
     * 导入ECC签名密钥对，用ECC算法，通过内部加密私钥解密传入
     */
    public native int importECCSignKeyPairWithISKECC(long sessionHandle, EnvelopedECCKey envelopedECCKey, int keyIndex, int algorithm);

    /**
     * 交换KEK
     */
    public native int exchangeKEK(long sessionHandle, int keyIndex, int algorithm);

    /**
     * 导入KM密钥
     */
    public native int importKMKey(long sessionHandle, int kmIndex, long[] keyHandle);
}
