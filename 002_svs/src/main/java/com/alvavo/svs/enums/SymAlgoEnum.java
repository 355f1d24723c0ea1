/*
 * Lists symmetric cipher and mode combinations, each with an integer identifier and three lengths
 * that callers read through getters. blockLen equals the cipher's block size for ECB and CBC and
 * is 0 for CFB, OFB and CTR; ivLen is 0 for ECB and the block size for the other modes.
 */
package com.alvavo.svs.enums;

public enum SymAlgoEnum {
	//对称算法
	SGD_SM1_ECB(0x00000101,16,16,0),
	/**
	 * Within each algorithm the low byte of the identifier follows the mode: 0x01 ECB, 0x02 CBC,
	 * 0x04 CFB, 0x08 OFB, 0x80 CTR.
	 */
	SGD_SM1_CBC(0x00000102,16,16,16),
	SGD_SM4_ECB(0x00000401,16,16,0),
	SGD_SM4_CBC(0x00000402,16,16,16),
	SGD_SM4_CFB(0x00000404,16,0,16),
	SGD_SM4_OFB(0x00000408,16,0,16),
	SGD_SM4_CTR(0x00000480,16,0,16),
	SGD_AES128_ECB(0x00001001,16,16,0),
	SGD_AES128_CBC(0x00001002,16,16,16),
	SGD_AES128_CFB(0x00001004,16,0,16),
	SGD_AES128_OFB(0x00001008,16,0,16),
	SGD_AES128_CTR(0x00001080,16,0,16),
	SGD_AES192_ECB(0x00002001,24,16,0),
	SGD_AES192_CBC(0x00002002,24,16,16),
	SGD_AES192_CFB(0x00002004,24,0,16),
	SGD_AES192_OFB(0x00002008,24,0,16),
	SGD_AES192_CTR(0x00002080,24,0,16),
	SGD_AES256_ECB(0x00004001,32,16,0),
	SGD_AES256_CBC(0x00004002,32,16,16),
	SGD_AES256_CFB(0x00004004,32,0,16),
	SGD_AES256_OFB(0x00004008,32,0,16),
	SGD_AES256_CTR(0x00004080,32,0,16),
	SGD_3DES_ECB(0x00020001,24,8,0),
	SGD_3DES_CBC(0x00020002,24,8,8),
	SGD_3DES_CFB(0x00020004,24,0,8),
	SGD_3DES_OFB(0x00020008,24,0,8),
	SGD_DES_ECB(0x00010001,8,8,0),
	SGD_DES_CBC(0x00010002,8,8,8),
	SGD_DES_CFB(0x00010004,8,0,8),
	SGD_DES_OFB(0x00010008,8,0,8)
	;
		
	private SymAlgoEnum(int symMethod,int sysLen,int blockLen,int ivLen) {
		this.symMethod = symMethod;
		this.sysLen = sysLen;
		this.blockLen = blockLen;
		this.ivLen = ivLen;
	}
	private int symMethod;
	
	public int getSymMethod() {
		return symMethod;
	}
	/**
	 * Each enum constant is one shared instance, so a setter changes the value every user of that
	 * constant sees for the rest of the run.
	 */
	public void setSymMethod(int symMethod) {
		this.symMethod = symMethod;
	}
	
	SymAlgoEnum(int symMethod) {
		this.symMethod = symMethod;
	}
	
	private int sysLen;
	private int blockLen;
	private int ivLen;
	
	public int getSysLen() {
		return sysLen;
	}
	public void setSysLen(int sysLen) {
		this.sysLen = sysLen;
	}
	public int getBlockLen() {
		return blockLen;
	}
	public void setBlockLen(int blockLen) {
		this.blockLen = blockLen;
	}
	public int getIvLen() {
		return ivLen;
	}
	public void setIvLen(int ivLen) {
		this.ivLen = ivLen;
	}
	
	public static void main(String[] args) {
		System.out.println(SGD_SM4_ECB.symMethod);
	}
}
