/*
 * Pairs each padding mode with an integer value: 0 for none, 1 for PKCS7.
 */
package com.alvavo.svs.enums;

public enum PAddingEnum {
	//填充方式
	NO_PADDING(0),
	PADDING_PKCS7(1)
	;

	private PAddingEnum(int value) {
		this.value = value;
	}

	private int value;

	public int getValue() {
		return value;
	}
}
