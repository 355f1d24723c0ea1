/*
 * Stand-in for the vendor's crypto device library (libsducswork), which cannot be had here.
 * It exports every native method of com.alvavo.svs.jni.NativeUCS so that the class loads and
 * each call returns: device and session handles open and close, getDeviceInfo describes this
 * stand-in, generateRandom gives real random bytes (getrandom), and getPrivateKeyAccessRight
 * checks the password set in SDUCSWORK_KEY_PASSWORD (default "your-key-password").
 * It holds no keys: every call that a real device would compute with its keys answers
 * SDR_NOTSUPPORT (0x01000002), the "not supported" code of GM/T 0018 (SDF).
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <sys/random.h>

#define SDR_OK          0x0
#define SDR_BASE        0x01000000
#define SDR_NOTSUPPORT  (SDR_BASE + 0x02)
#define SDR_OPENDEVICE  (SDR_BASE + 0x05)
#define SDR_OPENSESSION (SDR_BASE + 0x06)
#define SDR_RANDERR     (SDR_BASE + 0x17)
#define SDR_PRKRERR     (SDR_BASE + 0x18)
#define SDR_INARGERR    (SDR_BASE + 0x1D)
#define SDR_OUTARGERR   (SDR_BASE + 0x1E)

#define FN(name) JNIEXPORT jint JNICALL Java_com_alvavo_svs_jni_NativeUCS_##name
#define NOTSUPPORTED(name, ...) FN(name)(JNIEnv *env, jobject self, __VA_ARGS__) { return SDR_NOTSUPPORT; }

#define DEVICE  0x5344L   /* the one device's handle */
#define SESSION 0x53450000L /* session handles: SESSION + slot (0..63) */

static int device_open;
static unsigned long long sessions; /* one bit per open session */

static int session_ok(jlong h) {
    return h >= SESSION && h < SESSION + 64 && (sessions >> (h - SESSION) & 1);
}

static jint put_handle(JNIEnv *env, jlongArray out, jlong h) {
    if (out == NULL || (*env)->GetArrayLength(env, out) < 1) return SDR_OUTARGERR;
    (*env)->SetLongArrayRegion(env, out, 0, 1, &h);
    return SDR_OK;
}

FN(openDevice)(JNIEnv *env, jobject self, jlongArray deviceHandle) {
    jint rv = put_handle(env, deviceHandle, DEVICE);
    if (rv == SDR_OK) device_open++;
    return rv;
}

/* the stand-in has no network device: the IP is not used */
FN(openDeviceWithIP)(JNIEnv *env, jobject self, jbyteArray ip, jint ipLength, jlongArray deviceHandle) {
    return Java_com_alvavo_svs_jni_NativeUCS_openDevice(env, self, deviceHandle);
}

FN(closeDevice)(JNIEnv *env, jobject self, jlong deviceHandle) {
    if (deviceHandle != DEVICE || device_open == 0) return SDR_OPENDEVICE;
    if (--device_open == 0) sessions = 0;
    return SDR_OK;
}

FN(openSession)(JNIEnv *env, jobject self, jlong deviceHandle, jlongArray sessionHandle) {
    if (deviceHandle != DEVICE || device_open == 0) return SDR_OPENDEVICE;
    for (int i = 0; i < 64; i++)
        if (!(sessions >> i & 1)) {
            jint rv = put_handle(env, sessionHandle, SESSION + i);
            if (rv == SDR_OK) sessions |= 1ULL << i;
            return rv;
        }
    return SDR_OPENSESSION;
}

FN(closeSession)(JNIEnv *env, jobject self, jlong sessionHandle) {
    if (!session_ok(sessionHandle)) return SDR_OPENSESSION;
    sessions &= ~(1ULL << (sessionHandle - SESSION));
    return SDR_OK;
}

static void set_bytes(JNIEnv *env, jobject obj, jclass cls, const char *field, const char *text, int len) {
    jbyteArray a = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, a, 0, (jsize) strlen(text), (const jbyte *) text);
    (*env)->SetObjectField(env, obj, (*env)->GetFieldID(env, cls, field, "[B"), a);
}

FN(getDeviceInfo)(JNIEnv *env, jobject self, jlong sessionHandle, jobject info) {
    if (!session_ok(sessionHandle)) return SDR_OPENSESSION;
    if (info == NULL) return SDR_OUTARGERR;
    jclass cls = (*env)->GetObjectClass(env, info);
    set_bytes(env, info, cls, "issuerName", "stand-in", 40);
    set_bytes(env, info, cls, "deviceName", "sducswork", 16);
    set_bytes(env, info, cls, "deviceSerial", "0000000000000001", 16);
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "deviceVersion", "I"), 0x00010000);
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "standardVersion", "I"), 1);
    /* no algorithm is computed here: the abilities and the buffer are 0 */
    (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, cls, "asymAlgAbility", "[I"), (*env)->NewIntArray(env, 2));
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "symAlgAbility", "I"), 0);
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "hashAlgAbility", "I"), 0);
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "bufferSize", "I"), 0);
    return SDR_OK;
}

FN(generateRandom)(JNIEnv *env, jobject self, jlong sessionHandle, jbyteArray random, jint randomLength) {
    if (!session_ok(sessionHandle)) return SDR_OPENSESSION;
    if (random == NULL || randomLength < 0 || (*env)->GetArrayLength(env, random) < randomLength) return SDR_OUTARGERR;
    jbyte *buf = malloc(randomLength ? randomLength : 1);
    for (jint got = 0, n; got < randomLength; got += n)
        if (buf == NULL || (n = (jint) getrandom(buf + got, randomLength - got, 0)) <= 0) {
            free(buf);
            return SDR_RANDERR;
        }
    (*env)->SetByteArrayRegion(env, random, 0, randomLength, buf);
    free(buf);
    return SDR_OK;
}

FN(getPrivateKeyAccessRight)(JNIEnv *env, jobject self, jlong sessionHandle, jint keyIndex, jbyteArray password, jint passwordLength) {
    if (!session_ok(sessionHandle)) return SDR_OPENSESSION;
    if (password == NULL || passwordLength < 0 || (*env)->GetArrayLength(env, password) < passwordLength) return SDR_INARGERR;
    const char *want = getenv("SDUCSWORK_KEY_PASSWORD");
    if (want == NULL) want = "your-key-password";
    jbyte *got = (*env)->GetByteArrayElements(env, password, NULL);
    int same = (size_t) passwordLength == strlen(want) && memcmp(got, want, passwordLength) == 0;
    (*env)->ReleaseByteArrayElements(env, password, got, JNI_ABORT);
    return same ? SDR_OK : SDR_PRKRERR;
}

FN(releasePrivateKeyAccessRight)(JNIEnv *env, jobject self, jlong sessionHandle, jint keyIndex) {
    return session_ok(sessionHandle) ? SDR_OK : SDR_OPENSESSION;
}

/* what a real device computes with its keys (no key handle is ever made here) */
NOTSUPPORTED(exportSignPublicKeyRSA, jlong s, jint i, jobject pk)
NOTSUPPORTED(exportEncPublicKeyRSA, jlong s, jint i, jobject pk)
NOTSUPPORTED(generateKeyPairRSA, jlong s, jint bits, jobject pk, jobject sk)
NOTSUPPORTED(generateKeyWithIPKRSA, jlong s, jint bits, jint i, jbyteArray key, jintArray keyLen, jlongArray h)
NOTSUPPORTED(generateKeyWithEPKRSA, jlong s, jint bits, jobject pk, jbyteArray key, jintArray keyLen, jlongArray h)
NOTSUPPORTED(importKeyWithISKRSA, jlong s, jint i, jbyteArray key, jint keyLen, jlongArray h)
NOTSUPPORTED(exchangeDigitEnvelopeBaseOnRSA, jlong s, jint i, jobject pk, jbyteArray in, jint inLen, jbyteArray out, jintArray outLen)
NOTSUPPORTED(exportSignPublicKeyECC, jlong s, jint i, jobject pk)
NOTSUPPORTED(exportEncPublicKeyECC, jlong s, jint i, jobject pk)
NOTSUPPORTED(generateKeyPairECC, jlong s, jint usage, jint bits, jobject pk, jobject sk)
NOTSUPPORTED(generateKeyWithIPKECC, jlong s, jint bits, jint i, jobject key, jlongArray h)
NOTSUPPORTED(generateKeyWithEPKECC, jlong s, jint bits, jint alg, jobject pk, jobject key, jlongArray h)
NOTSUPPORTED(importKeyWithISKECC, jlong s, jint i, jobject key, jlongArray h)
NOTSUPPORTED(generateAgreementDataWithECC, jlong s, jint i, jint bits, jbyteArray id, jint idLen, jobject pk, jobject tmp, jlongArray h)
NOTSUPPORTED(generateKeyWithECC, jlong s, jbyteArray id, jint idLen, jobject pk, jobject tmp, jlong agreement, jlongArray h)
NOTSUPPORTED(generateAgreementDataAndKeyWithECC, jlong s, jint i, jint bits, jbyteArray sid, jint sidLen, jbyteArray rid, jint ridLen,
             jobject spk, jobject stmp, jobject rpk, jobject rtmp, jlongArray h)
NOTSUPPORTED(exchangeDigitEnvelopeBaseOnECC, jlong s, jint i, jint alg, jobject pk, jobject in, jobject out)
NOTSUPPORTED(generateKeyWithKEK, jlong s, jint bits, jint alg, jint kek, jbyteArray key, jintArray keyLen, jlongArray h)
NOTSUPPORTED(importKeyWithKEK, jlong s, jint alg, jint kek, jbyteArray key, jint keyLen, jlongArray h)
NOTSUPPORTED(importKey, jlong s, jbyteArray key, jint keyLen, jlongArray h)
NOTSUPPORTED(destroyKey, jlong s, jlong h)
NOTSUPPORTED(exportKeyWithEPKRSA, jlong s, jlong h, jobject pk, jbyteArray key, jintArray keyLen)
NOTSUPPORTED(exportKeyWithEPKECC, jlong s, jlong h, jint alg, jobject pk, jobject key)
NOTSUPPORTED(exportKeyWithKEK, jlong s, jlong h, jint alg, jint kek, jbyteArray key, jintArray keyLen)
NOTSUPPORTED(generateECCKeyPairWithIPKECC, jlong s, jint bits, jint i, jobject key)
NOTSUPPORTED(generateECCKeyPairWithEPKECC, jlong s, jint bits, jobject pk, jint alg, jobject key)
NOTSUPPORTED(importECCEncKeyPairWithISKECC, jlong s, jobject key, jint i, jint alg)
NOTSUPPORTED(importECCSignKeyPairWithISKECC, jlong s, jobject key, jint i, jint alg)
NOTSUPPORTED(exchangeKEK, jlong s, jint i, jint alg)
NOTSUPPORTED(importKMKey, jlong s, jint km, jlongArray h)
