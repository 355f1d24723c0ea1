/*
 * Gives each digest algorithm a fixed integer code read through getAlog; CommonUtil maps sign
 * methods onto these constants.
 */
package com.alvavo.svs.enums;

public enum MessageAlgoEnum {
	//摘要算法
	SM3(0x00000001),
	SHA1(0x00000002),
	SHA224(0x00000020),
	SHA256(0x00000004),
	SHA384(0x00000008),
	SHA512(0x00000010)
	;

	private MessageAlgoEnum(int alog) {
		this.alog = alog;
	}

	private int alog;

	public int getAlog() {
		return alog;
	}
}
