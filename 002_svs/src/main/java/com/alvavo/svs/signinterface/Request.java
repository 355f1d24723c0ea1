/*
 * Base of the request messages: getRequest turns a numeric interface code into an instance of the
 * class named for that code, and the caller then fills it from a string map through setParam.
 */
package com.alvavo.svs.signinterface;

import com.alvavo.svs.enums.ReqTypeEnum;
import com.alvavo.svs.enums.SD_ReqTypeEnum;

import common.org.bouncycastle.asn1.ASN1Choice;
import common.org.bouncycastle.asn1.ASN1Object;

import java.io.IOException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Map;

public  abstract class Request extends ASN1Object implements ASN1Choice {
    /**
     * 根据序号返回对应业务请求对象
     */
    public static Request getRequest(int codeNum) throws Exception {
        // For example, 100 is looked up in SD_ReqTypeEnum and 99 in ReqTypeEnum.
        if(codeNum>99){//序号大于99的接口类型由 SD_ReqTypeEnum 定义
            String reqTypeMethod = SD_ReqTypeEnum.getReqMethodClass(codeNum);
            // 通过反射生成 Class
            Class<?> aClass = Class.forName(reqTypeMethod);
            // The class needs an accessible no-argument constructor, and a class that does not
            // extend Request fails the cast with ClassCastException.
            return (Request) aClass.newInstance();
        }else{
            String reqTypeMethod = ReqTypeEnum.getMethodClass(codeNum);
            // 通过反射生成 Class
            Class<?> aClass = Class.forName(reqTypeMethod);
            return (Request) aClass.newInstance();
        }

    }
    public abstract void setParam(Map<java.lang.String, String> params) throws CertificateException, IOException, NoSuchProviderException;

}
