/*
 * Names the two asymmetric algorithm families, SGD_SM2 and SGD_RSA, with no attached values.
 */
package com.alvavo.svs.enums;

public enum AsymAlgoEnum {
	//非对称算法
	SGD_SM2,
	SGD_RSA
}
