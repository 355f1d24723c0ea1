/*
 * Holds integer status codes as public constants. All eleven share the prefix 0x040000 and differ
 * only in the low byte, so a new code needs an unused low byte to stay distinct.
 */
package com.alvavo.svs.exception;

public class ErrorCode {

    public static final int SIGNATURE_ALGORITHM_ERROR = 0x04000004;

    public static final int DATA_FORMATTE_ERROR = 0x0400000d;

    public static final int INVALID_SIGN_DATA = 0x0400000c;

    public static final int INVALID_DATA = 0x04000015;

    public static final int SIGNATURE_DATA_NOT_FOUND = 0x04000074;

    public static final int CERT_PASER_ERROR = 0x04000008;

    public static final int PARAM_ERROR = 0x04000075;

    public static final int SDK_ERROR = 0x04000076;

    public static final int CERT_ERROR = 0x04000007;

    public static final int INVALID_PUBLIC = 0x04000013;

    public static final int NETWORK_ERROR = 0x04000077;

}
