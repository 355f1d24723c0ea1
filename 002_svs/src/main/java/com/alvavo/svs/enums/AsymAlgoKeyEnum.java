/*
 * Pairs each asymmetric key type with a fixed integer code, returned by getSignMethod.
 */
package com.alvavo.svs.enums;

public enum AsymAlgoKeyEnum {
	//非对称密钥类型
	SGD_SM2(0x00020100),
	SGD_RSA(0x00010000)
	;

	private AsymAlgoKeyEnum(int signMethod) {
		this.signMethod = signMethod;
	}

	private int signMethod;

	public int getSignMethod() {
		return signMethod;
	}
}
