package com.alvavo.svs.service;

import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.enums.AsymAlgoKeyEnum;
import com.alvavo.svs.enums.MessageAlgoEnum;
import com.alvavo.svs.enums.PAddingEnum;
import com.alvavo.svs.enums.SymAlgoEnum;
import com.alvavo.svs.pdf.SdMakeSignature;

import common.com.shudun.svs.service.CSPAPI;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.X509Certificate;

/**
 * Calls through either bean factory never throw for failures inside the implementation, whatever
 * the throws clauses say. The caller gets a LeeResult carrying NETWORK_ERROR or SDK_ERROR instead.
 * That substitution relies on the method returning LeeResult, which every method declared here
 * does. The proxy dispatches on the exact Method the caller compiled against, so overload choice
 * is fixed at the call site.
 */
public interface IAlvavoCSPAPI extends CSPAPI {
	/**
	 * 重新赋值
	 * @param configPath 配置文件路径
	 */
	LeeResult init(String configPath);
	/**
	 * 重新初始化
	 * @param cfgInputStream 配置文件输入流
	 */
	LeeResult init(InputStream cfgInputStream);
	/**
	 * 导出证书信息
	 *
	 * @param keyIndex 证书序列号，如果为null则取默认证书
	 * @exception Exception
	 */
	LeeResult exportCert(String keyIndex) throws Exception;

	/**
	 * 导出证书信息
	 * @param keyIndex keyIndex:1:签名证书，2:加密证书
	 * @throws Exception
	 */
	LeeResult exportCert(int keyIndex) throws Exception;
	/**
	 * 导出证书信息
	 *
	 * @exception Exception
	 */
	LeeResult exportCert(int certindex, String keyIndex) throws Exception;

	/**
	 * 解析证书信息
	 * @param type
	 *            1:用户加密证书序列号,2:用户加密证书，3:用户签名证书序列号，4:用户签名证书，5:根签名证书，6:根加密证书
	 * @param keyIndex
	 *            类型为1/3时为序列号证书16进制的字符串，2/4/5/6时为原始证书的base64编码的字符串
	 * @exception Exception
	 */
	LeeResult parseCert(int type, String keyIndex) throws Exception;

	/**
	 * @Description 证书验证
	 *
	 * @param keyIndex
	 *            证书序列号或原始数字证书的base64编码的字符串,传入序列号的时候，针对用户证书验证
	 * @param ver
	 *            是否包含证书链验证
	 *                true:包含证书链验证
	 *                false:不包含证书链验证
	 * @exception Exception
	 */
	LeeResult validataCert(String keyIndex, boolean ver) throws Exception;

	/**
	 * 数据签名
	 *
	 * @param keyIndex
	 *            签名证书类型：1:签名证书，2:加密证书
	 *            /证书唯一序列号、指定证书序列号加密信获取证书中的公钥对data信息进行加密输出
	 * @param alg
	 *            算法
	 * @param data
	 *            原数据
	 * @param password
	 *            密码
	 * @exception Exception
	 */
	LeeResult signData(int keyIndex, int alg, String data, String password) throws Exception;

	/**
	 * 数据签名
	 *
	 *
	 * @param keyIndex
	 *            签名证书类型：1:签名证书，2:加密证书
	 *            /证书唯一序列号、指定证书序列号加密信获取证书中的公钥对data信息进行加密输出
	 * @param alg
	 *            算法
	 * @param data
	 *            原数据
	 * @param password
	 *            密码
	 * @exception Exception
	 */
	LeeResult signData(int keyIndex, int alg, String data, String password, boolean isDetach) throws Exception;

	/**
	 * 数据签名
	 *
	 * @param keyIndex
	 *            签名证书类型：1:签名证书，2:加密证书
	 *            证书唯一序列号、指定证书序列号加密信获取证书中的公钥对data信息进行加密输出
	 * @param data
	 *            原数据
	 * @exception Exception
	 */
	LeeResult signData(int keyIndex, String data) throws Exception;
	/**
	 * 数据签名
	 *
	 * @param keyIndex
	 *            签名证书类型：1:签名证书，2:加密证书
	 *            /证书唯一序列号、指定证书序列号加密信获取证书中的公钥对data信息进行加密输出
	 * @param data
	 *            原数据
	 * @param password
	 *            密码
	 * @exception Exception
	 */
	LeeResult signData(int keyIndex, String data, String password) throws Exception;

	/**
	 * 数据签名
	 *
	 *
	 * @param keyIndex
	 *            签名证书类型：1:签名证书，2:加密证书
	 *            /证书唯一序列号、指定证书序列号加密信获取证书中的公钥对data信息进行加密输出
	 * @param data
	 *            原数据
	 * @param password
	 *            密码
	 * @exception Exception
	 */
	LeeResult signData(int keyIndex, String data, String password, boolean isDetach) throws Exception;

	/**
	 * @Description 数据验证
	 *
	 * @param data
	 *            原始数据(base64编码的字符串)，如果签名时使用了分离模式，在验证时也需要传入原文值，如果非分离模式，则无需输入此值，输入也会被忽略。
	 * @param signData
	 *            原始签名信息 (base64编码后的字符串)
	 * @param certInd
	 *            验签证书指定证书序列号，可传入null，此时验证时，不指定证书
	 * @param alg
	 *            数字信封算法
	 * @exception Exception
	 */
	LeeResult verifySignedDataByCertSN(String data, String signData, String certInd, int alg) throws Exception;

	/**
	 * @Description 数据验证
	 *
	 * @param data
	 *            原始数据(base64编码的字符串)，如果签名时使用了分离模式，在验证时也需要传入原文值，如果非分离模式，则无需输入此值，输入也会被忽略。
	 * @param signData
	 *            原始签名信息 (base64编码后的字符串)
	 * @param certInd
	 *            验签证书指定证书序列号，可传入null，此时验证时，不指定证书
	 * @param alg
	 *            数字信封算法
	 * @exception Exception
	 */
	LeeResult verifySignedDataByCertSN(int type, String data, String signData, String certInd, int alg, boolean isDetach) throws Exception;

	/**
	 * @Description 数据验证
	 *
	 * @param data
	 *            原始数据(base64编码的字符串)，如果签名时使用了分离模式，在验证时也需要传入原文值，如果非分离模式，则无需输入此值，输入也会被忽略。
	 * @param signData
	 *            原始签名信息 (base64编码后的字符串)
	 * @param cert
	 *            验签证书指定原始数字证书，可传入null，此时验证时，不指定证书
	 * @param alg
	 *            数字信封算法
	 * @exception Exception
	 */
	LeeResult verifySignedDataByCert(String data, String signData, String cert, int alg) throws Exception;


	/**
	 * @Description 数据验证
	 *
	 * @param data
	 *            原始数据(base64编码的字符串)，如果签名时使用了分离模式，在验证时也需要传入原文值，如果非分离模式，则无需输入此值，输入也会被忽略。
	 * @param signData
	 *            原始签名信息 (base64编码后的字符串)
	 * @param cert
	 *            验签证书指定原始数字证书，可传入null，此时验证时，不指定证书
	 * @param alg
	 *            数字信封算法
	 * @exception Exception
	 */
	LeeResult verifySignedDataByCert(int type, String data, String signData, String cert, int alg, boolean isDetach) throws Exception;

	/**
	 * @Description 数据验证
	 *
	 * @param data
	 *            原始数据(base64编码的字符串)，如果签名时使用了分离模式，在验证时也需要传入原文值，如果非分离模式，则无需输入此值，输入也会被忽略。
	 * @param signData
	 *            原始签名信息 (base64编码后的字符串)
	 * @param cert
	 *            验签证书指定原始数字证书，可传入null，此时验证时，不指定证书
	 * @param alg
	 *            数字信封算法
	 * @exception Exception
	 */
	LeeResult verifySignedDataByX509Cert(X509Certificate cert, String data, String signData, int alg) throws Exception;


	/**
	 * @Description 数据验证
	 *
	 * @param data
	 *            原始数据(base64编码的字符串)，如果签名时使用了分离模式，在验证时也需要传入原文值，如果非分离模式，则无需输入此值，输入也会被忽略。
	 * @param signData
	 *            原始签名信息 (base64编码后的字符串)
	 * @param cert
	 *            验签证书指定原始数字证书，可传入null，此时验证时，不指定证书
	 * @param alg
	 *            数字信封算法
	 * @exception Exception
	 */
	LeeResult verifySignedDataByX509Cert(int type, X509Certificate cert, String data, String signData, int alg, boolean isDetach) throws Exception;

	/**
	 * 数据验签
	 * @param data
	 *            原始数据base64编码的字符串，如果签名时使用了分离模式，在验证时也需要传入原文值，如果非分离模式，则无需输入此值，输入也会被忽略。
	 * @param signData
	 *            由signData函数返回的数据，是ToBase64String编码的二进制文件
	 */
	LeeResult verifySigned(int mode, String data, String signData, int alg) throws Exception;

	/**
	 * 数据验签
	 * @param data
	 *            原始数据base64编码的字符串，如果签名时使用了分离模式，在验证时也需要传入原文值，如果非分离模式，则无需输入此值，输入也会被忽略。
	 * @param signData
	 *            由signData函数返回的数据，是ToBase64String编码的二进制文件
	 * @param keyIndex
	 *            证书序列号
	 */
	LeeResult verifySigned(int mode, String data, String signData, int alg, String keyIndex) throws Exception;


	/**
	 * 数据验签
	 * @param data
	 *            原始数据base64编码的字符串，如果签名时使用了分离模式，在验证时也需要传入原文值，如果非分离模式，则无需输入此值，输入也会被忽略。
	 * @param signData
	 *            由signData函数返回的数据，是ToBase64String编码的二进制文件
	 * @param cert
	 *            证书
	 */
	LeeResult verifySigned(int mode, String data, String signData, int alg, String cert, boolean isCertSN) throws Exception;

	/**
	 * @desc: 多数据签名
	 * @param signatureIndex
	 * 			签名证书索引：1:签名证书，2:加密证书
	 * @param input
	 *            原数据
	 * @param password
	 *            密码
	 * 
	 * @throws Exception
	 */
	LeeResult signDataMulti(int signatureIndex, String input, String password, int alg, String detachInfo) throws Exception;

	/**
	 * @desc: 多数据签名
	 * @param signatureIndex
	 * 			签名证书索引（1：签名证书；2：加密证书）
	 * @param in
	 * 			原数据
	 * 
	 * @throws Exception
	 */
	LeeResult signDataMulti(int signatureIndex, String input, InputStream in, int alg, String detachInfo) throws Exception;
	
	/**
	 * There is a sibling overload that takes an InputStream in this position. A call that passes a
	 * bare null literal as the second argument is ambiguous and needs a cast to pick one.
	 */
	LeeResult signDataMulti(int rv, String in) throws Exception;
	
	/**
	 * This is ambiguous with the InputStream-plus-password overload when the second argument is a
	 * bare null literal, so cast it.
	 */
	LeeResult signDataMulti(int rv, String in, String password) throws Exception;
	
	/**
	 * This is the stream form of the overload above. A null literal second argument needs an
	 * (InputStream) cast to select it.
	 */
	LeeResult signDataMulti(int rv, InputStream in) throws Exception;
	
	/**
	 * This is the stream form of the password overload. A null literal second argument needs an
	 * (InputStream) cast to select it.
	 */
	LeeResult signDataMulti(int rv, InputStream in, String password) throws Exception;

	/**
	 * @desc: 多数据（单证书）验证
	 * @param mode
	 *            原始数据的类型 ：对于使用GM/T 0006-2012规范的产品，1表示信息域为Data（原始数据），0表示信息域为信封中的InnerContent字段；
	 *                对于使用GM/T 0023-2014规范的产品，0表示信息域为信封中的InnerContent字段，请提供0作为此处参数。
	 * @param data
	 *            原始数据base64编码的字符串，如果签名时使用了分离模式，在验证时也需要传入原文值，如果非分离模式，则无需输入此值，输入也会被忽略。
	 * @param inputInfo
	 *            基础信息或签名信息，如果签名mode为GM/T 0006-2012模式下，传入签名算法和用户证书的序列号，如果签名mode为GM/T 0023-20104模式下，传入由signDataMulti函数返回的数据，是ToBase64String编码的二进制文件
	 * @param detachInfo
	 *            当签名mode为GM/T 0006-2012模式下，传入由signDataMulti函数返回的数据，是ToBase64String编码的二进制文件，解析即为签名信息；如果签名mode为GM/T 0023-2014模式，
	 *            本参数无意义，请留空。
	 * @param alg
	 *            算法
	 * @throws Exception
	 */
	LeeResult verifySignedMultiByCertSN(int mode, String data, String inputInfo, String detachInfo, String certSN, int alg) throws Exception;

	/**
	 * @desc: 多数据（单证书）验证 (InputStream)
	 * @param mode
	 *            原始数据的类型 ：对于使用GM/T 0006-2012规范的产品，1表示信息域为Data（原始数据），0表示信息域为信封中的InnerContent字段；
	 *                对于使用GM/T 0023-2014规范的产品，0表示信息域为信封中的InnerContent字段，请提供0作为此处参数。
	 * @param in
	 *            原始数据(二进制文件)，如果签名时使用了分离模式，在验证时也需要传入原文值，如果非分离模式，则无需输入此值，输入也会被忽略。
	 * @param inputInfo
	 *            基础信息或签名信息，如果签名mode为GM/T 0006-2012模式下，传入签名算法和用户证书的序列号，如果签名mode为GM/T 0023-20104模式下，传入由signDataMulti函数返回的数据，是ToBase64String编码的二进制文件
	 * @param detachInfo
	 *            当签名mode为GM/T 0006-2012模式下，传入由signDataMulti函数返回的数据，是ToBase64String编码的二进制文件，解析即为签名信息；如果签名mode为GM/T 0023-2014模式，
	 *            本参数无意义，请留空。
	 * @param alg
	 *            算法
	 * @throws Exception
	 */
	LeeResult verifySignedMultiByCertSn(int mode, String data, InputStream in, String inputInfo, String detachInfo, int alg) throws Exception;

	/**
	 * @desc: 多数据（单证书）验证
	 * @param mode
	 *            原始数据的类型 ：对于使用GM/T 0006-2012规范的产品，1表示信息域为Data（原始数据），0表示信息域为信封中的InnerContent字段；
	 *                对于使用GM/T 0023-2014规范的产品，0表示信息域为信封中的InnerContent字段，请提供0作为此处参数。
	 * @param data
	 *            原始数据base64编码的字符串，如果签名时使用了分离模式，在验证时也需要传入原文值，如果非分离模式，则无需输入此值，输入也会被忽略。
	 * @param inputInfo
	 *            基础信息或签名信息，如果签名mode为GM/T 0006-2012模式下，传入签名算法和用户证书的序列号，如果签名mode为GM/T 0023-20104模式下，传入由signDataMulti函数返回的数据，是ToBase64String编码的二进制文件
	 * @param detachInfo
	 *            当签名mode为GM/T 0006-2012模式下，传入由signDataMulti函数返回的数据，是ToBase64String编码的二进制文件，解析即为签名信息；如果签名mode为GM/T 0023-2014模式，
	 *            本参数无意义，请留空。
	 * @param alg
	 *            算法
	 * @throws Exception
	 */
	LeeResult verifySignedMultiByCert(int mode, String data, String inputInfo, String detachInfo, String cert, int alg) throws Exception;

	/**
	 * @desc: 多数据（单证书）验证
	 * @param mode
	 *            原始数据的类型 ：对于使用GM/T 0006-2012规范的产品，1表示信息域为Data（原始数据），0表示信息域为信封中的InnerContent字段；
	 *                对于使用GM/T 0023-2014规范的产品，0表示信息域为信封中的InnerContent字段，请提供0作为此处参数。
	 * @param in
	 *            原始数据(二进制文件)，如果签名时使用了分离模式，在验证时也需要传入原文值，如果非分离模式，则无需输入此值，输入也会被忽略。
	 * @param inputInfo
	 *            基础信息或签名信息，如果签名mode为GM/T 0006-2012模式下，传入签名算法和用户证书的序列号，如果签名mode为GM/T 0023-20104模式下，传入由signDataMulti函数返回的数据，是ToBase64String编码的二进制文件
	 * @param detachInfo
	 *            当签名mode为GM/T 0006-2012模式下，传入由signDataMulti函数返回的数据，是ToBase64String编码的二进制文件，解析即为签名信息；如果签名mode为GM/T 0023-2014模式，
	 *            本参数无意义，请留空。
	 * @param alg
	 *            算法
	 * @throws Exception
	 */
	LeeResult verifySignedMultiByCert(int mode, String data, InputStream in, String inputInfo, String detachInfo, int alg) throws Exception;

	/**
	 * 多数据签名验签
	 *
	 * @param data
	 *            原始数据base64编码的字符串，如果签名时使用了分离模式，则验签时必须输入原文值
	 * @param inputInfo
	 *            由signDataMulti函数返回的数据，是ToBase64String编码的二进制文件
	 */
	LeeResult verifySignedMulti(int mode, String data, String inputInfo, int alg) throws Exception;

	/**
	 * 多数据签名验签
	 *
	 * @param data
	 *            原始数据base64编码的字符串，如果签名时使用了分离模式，则验签时必须输入原文值
	 * @param inputInfo
	 *            由signDataMulti函数返回的数据，是ToBase64String编码的二进制文件
	 * @param certSn
	 *            验签证书，如果为null则不验证
	 */
	LeeResult verifySignedMulti(int mode, String data, String inputInfo, int alg, String certSn) throws Exception;

	/**
	 * 多数据签名验签
	 *
	 * @param in
	 *            原始数据(二进制数据)，如果签名时使用了分离模式，则验签时必须输入原文值
	 * @param inputInfo
	 *            由signDataMulti函数返回的数据，是ToBase64String编码的二进制文件
	 */
	LeeResult verifySignedMulti(int mode, InputStream in, String inputInfo, int alg) throws Exception;

	/**
	 * 多数据签名验签
	 *
	 * @param in
	 *            原始数据(二进制数据)，如果签名时使用了分离模式，则验签时必须输入原文值
	 * @param inputInfo
	 *            由signDataMulti函数返回的数据，是ToBase64String编码的二进制文件
	 * @param certSn
	 *            验签证书，如果为null则不验证
	 */
	LeeResult verifySignedMulti(int mode, InputStream in, String inputInfo, int alg, String certSn) throws Exception;

	/**
	 * @desc: 消息（单个证书）签名。
	 * 
	 * @param isDetach
	 *            true:分离式；false:附加式。
	 * @param SignatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param data
	 *            原数据base64
	 * @param info
	 *            证书密码
	 * @throws Exception
	 */
	LeeResult signMessage(boolean isDetach, int SignatureIndex, int alg, String data, String info) throws Exception;
	
	/**
	 * @desc: 消息（单个证书）签名。
	 * 
	 * @param isDetach
	 *            true:分离式；false:附加式。
	 * @param SignatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param data
	 *            原数据base64
	 * @param info
	 *            证书密码
	 * @param isAlgCode
	 *            算法标识b（true:签名算法；false：摘要算法）
	 * @throws Exception
	 */
	LeeResult signMessage(boolean isDetach, int SignatureIndex, int alg, String data, String info, boolean isAlgCode) throws Exception;

	/**
	 * @desc: 消息（单个证书）签名。
	 * 
	 * @param SignatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param data
	 *            原数据base64
	 * @param info
	 *            证书密码
	 * @throws Exception
	 */
	LeeResult signAttachMessage(int SignatureIndex, int alg, String data, String info) throws Exception;

	/**
	 * @desc: 消息（单个证书）签名。返回分离式签名值
	 *
	 * @param SignatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param data
	 *            原数据base64
	 * @param info
	 *            证书密码
	 * @throws Exception
	 */
	LeeResult signDetachedMessage(int SignatureIndex, int alg, String data, String info) throws Exception;
	/**
	 * @desc: 消息（单个证书）签名。
	 * 
	 * @param isDetach
	 *            true:分离式；false:附加式。
	 * @param SignatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param data
	 *            原数据base64
	 * @param info
	 *            证书密码
	 * @throws Exception
	 */
	LeeResult signMessage(boolean isDetach, int SignatureIndex, String data, String info) throws Exception;
	
	/**
	 * This is the shortest signMessage overload and takes no password or algorithm argument. The
	 * proxy logs its three arguments like any other call.
	 */
	LeeResult signMessage(boolean isDetach, int SignatureIndex, String data) throws Exception;
	
	/**
	 * @desc: 消息（单个证书）签名。
	 * 
	 * @param isDetach
	 *            true:分离式；false:附加式。
	 * @param SignatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param data
	 *            原数据base64
	 * @param info
	 *            证书密码
	 * @param isAlgCode
	 *            算法标识b（true:签名算法；false：摘要算法）
	 * @throws Exception
	 */
	LeeResult signMessage(boolean isDetach, int SignatureIndex, String data, String info, boolean isAlgCode) throws Exception;

	/**
	 * @desc: 消息（单个证书）签名。
	 *
	 * @param SignatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param data
	 *            原数据base64
	 * @param info
	 *            证书密码
	 * @throws Exception
	 */
	LeeResult signAttachMessage(int SignatureIndex, String data, String info) throws Exception;
	
	/**
	 * This attached-signature overload takes no password argument.
	 */
	LeeResult signAttachMessage(int SignatureIndex, String data) throws Exception;

	/**
	 * @desc: 消息（单个证书）签名。返回分离式签名值
	 *
	 * @param SignatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param data
	 *            原数据base64
	 * @param info
	 *            证书密码
	 * @throws Exception
	 */
	LeeResult signDetachedMessage(int SignatureIndex, String data, String info) throws Exception;
	
	/**
	 * This detached-signature overload takes no password argument.
	 */
	LeeResult signDetachedMessage(int SignatureIndex, String data) throws Exception;
	
	/**
	 * @desc: 验证消息(单个证书)签名。
	 * 
	 * @param isDetach
	 *            true:分离式；false:附加式。
	 * @param input
	 * 			原始数据base64(分离式时)
	 * 
	 * @throws Exception
	 */
	LeeResult verifySignedMessage(boolean isDetach, String input, String signature, boolean isAlgCode) throws Exception;
	
	/**
	 * @desc: 验证消息(单个证书)签名。
	 * 
	 * @param isDetach
	 *            true:分离式；false:附加式。
	 * @param input
	 * 			原始数据base64(分离式时)
	 * 
	 * @throws Exception
	 */
	LeeResult verifySignedMessage(boolean isDetach, String input, String signature) throws Exception;

	/**
	 * @desc: 验证消息(单个证书)签名。
	 * 
	 * @throws Exception
	 */
	LeeResult verifyDetachedSignedMessage(String input, String signature) throws Exception;
	
	/**
	 * @desc: 验证消息(单个证书)签名。（附加式）
	 * 
	 * @throws Exception
	 */
	LeeResult verifyAttachSignedMessage(String signature) throws Exception;

	/**
	 * @desc: 多消息（单个证书）签名
	 * 
	 * @param signatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param input
	 *            原数据base64编码
	 * @param password
	 *            证书密码
	 * @param isDetach
	 *            true:分离式；false:附加式。
	 * @throws Exception
	 */
	LeeResult signMessageMulti(int signatureIndex, String input, String password, int alg, String isDetach) throws Exception;

	/**
	 * @desc: 多消息（单个证书）签名
	 * @param signatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param in
	 *            原数据气质二进制文件
	 * @param isDetach
	 *            true:分离式；false:附加式。
	 * @throws Exception
	 */
	LeeResult signMessageMulti(int signatureIndex, String input, InputStream in, int alg, String isDetach) throws Exception;
	
	/**
	 * There is a sibling overload that takes an InputStream in this position. A bare null literal
	 * as the second argument is ambiguous and needs a cast.
	 */
	LeeResult signMessageMulti(int signatureIndex, String in) throws Exception;
	
	/**
	 * This is ambiguous with the InputStream-plus-password overload when the second argument is a
	 * bare null literal.
	 */
	LeeResult signMessageMulti(int signatureIndex, String in, String password) throws Exception;
	
	/**
	 * This is the stream form. A null literal second argument needs an (InputStream) cast to
	 * select it.
	 */
	LeeResult signMessageMulti(int signatureIndex, InputStream in) throws Exception;
	
	/**
	 * This is the stream form with password. A null literal second argument needs an (InputStream)
	 * cast to select it.
	 */
	LeeResult signMessageMulti(int signatureIndex, InputStream in, String password) throws Exception;

	/**
	 * @desc: 多消息（单个证书）验证。
	 * @param mode
	 *            原始数据的类型 ：对于使用GM/T 0006-2012规范的产品，1表示信息域为Data（原始数据），0表示信息域为信封中的InnerContent字段；
	 *                对于使用GM/T 0023-2014规范的产品，0表示信息域为信封中的InnerContent字段，请提供0作为此处参数。
	 * @param data
	 *            原始数据base64编码的字符串
	 * @param inputInfo
	 *            签名信息。如果签名mode为Gm/T0023-2014模式下，传入由signDataMulti函数返回的数据，
	 *            是ToBase64String编码的二进制文件；
	 *                如果签名mode为Gm/T0006-2012模式下，传入由signDataMulti函数返回的数据，是ToBase64String编码的二进制文件，解析即为签名信息。
	 * @throws Exception
	 */
	LeeResult verifyMessageMulti(int mode, String data, String inputInfo, String detachInfo) throws Exception;

	/**
	 * @desc: 多消息（单个证书）验证。
	 * @param mode
	 *            原始数据的类型 ：对于使用GM/T 0006-2012规范的产品，1表示信息域为Data（原始数据），0表示信息域为信封中的InnerContent字段；
	 *                对于使用GM/T 0023-2014规范的产品，0表示信息域为信封中的InnerContent字段，请提供0作为此处参数。
	 * @param in
	 *            原始数据(二进制文件)
	 * @param inputInfo
	 *            签名信息。如果签名mode为Gm/T0023-2014模式下，传入由signDataMulti函数返回的数据，
	 *            是ToBase64String编码的二进制文件；
	 *                如果签名mode为Gm/T0006-2012模式下，传入由signDataMulti函数返回的数据，是ToBase64String编码的二进制文件，解析即为签名信息。
	 * @throws Exception
	 */
	LeeResult verifyMessageMulti(int mode, String data, String inputInfo, InputStream in) throws Exception;

	/**
	 * @desc: 多消息（单个证书）验证。（多签）
	 * @param mode
	 *            原始数据的类型 ：对于使用GM/T 0006-2012规范的产品，1表示信息域为Data（原始数据），0表示信息域为信封中的InnerContent字段；
	 *                对于使用GM/T 0023-2014规范的产品，0表示信息域为信封中的InnerContent字段，请提供0作为此处参数。
	 * @param data
	 *            原始数据base64编码的字符串
	 * @param signatures
	 *            签名信息。签名图章使用逗号','进行分割，将多个签名图章传进来，依次进行验证
	 * @throws Exception
	 */
	LeeResult verifyMessageMulti(int mode, String data, String signatures) throws Exception;

	/**
	 * @desc: 多消息（单个证书）验证。（多签）
	 * @param mode
	 *            原始数据的类型 ：对于使用GM/T 0006-2012规范的产品，1表示信息域为Data（原始数据），0表示信息域为信封中的InnerContent字段；
	 *                对于使用GM/T 0023-2014规范的产品，0表示信息域为信封中的InnerContent字段，请提供0作为此处参数。
	 * @param data
	 *            原始数据base64编码的字符串
	 * @param signatures
	 *            签名信息。签名图章使用逗号','进行分割，将多个签名图章传进来，依次进行验证
	 * @param appCode
	 *            专有集群编码
	 * @throws Exception
	 */
	LeeResult verifyMessageMultiByAppCode(int mode, String data, String signatures, String appCode) throws Exception;

	/**
	 * @desc: 多消息（单个证书）验证。（多签）
	 * @param mode
	 *            原始数据的类型 ：对于使用GM/T 0006-2012规范的产品，1表示信息域为Data（原始数据），0表示信息域为信封中的InnerContent字段；
	 *                对于使用GM/T 0023-2014规范的产品，0表示信息域为信封中的InnerContent字段，请提供0作为此处参数。
	 * @param in
	 *            原始数据(二进制文件)
	 * @throws Exception
	 */
	LeeResult verifyMessageMulti(int mode, String data, InputStream in) throws Exception;

	/**
	 * @desc: 多消息（单个证书）验证。（多签）
	 * @param mode
	 *            原始数据的类型 ：对于使用GM/T 0006-2012规范的产品，1表示信息域为Data（原始数据），0表示信息域为信封中的InnerContent字段；
	 *                对于使用GM/T 0023-2014规范的产品，0表示信息域为信封中的InnerContent字段，请提供0作为此处参数。
	 * @param in
	 *            原始数据(二进制文件)
	 * @param appCode
	 *            专有集群编码
	 * @throws Exception
	 */
	LeeResult verifyMessageMultiByAppCode(int mode, String data, InputStream in, String appCode) throws Exception;

	/**
	 * @desc: XML签名（单个证书）——覆盖式
	 * @param signatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param password
	 *            证书密码
	 * @param in
	 *            原始数据
	 * @throws Exception
	 */
	LeeResult xmlSignMessageCover(int signatureIndex, int alg, String password, String in) throws Exception;
	/**
	 * @desc: XML签名（单个证书）——覆盖式
	 * @param signatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param password
	 *            证书密码
	 * @param in
	 *            原始数据
	 * @throws Exception
	 */
	LeeResult xmlSignMessageCover(int signatureIndex, int alg, String password, InputStream in) throws Exception;

	/**
	 * @desc: XML签名（单个证书）——覆盖式
	 * @param signatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param password
	 *            证书密码
	 * @throws Exception
	 */
	LeeResult xmlSignMessageCover(int signatureIndex, String password) throws Exception;
	
	/**
	 * @desc: XML签名（单个证书）——覆盖式
	 * @param signatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param in
	 *            原始数据
	 * @throws Exception
	 */
	LeeResult xmlSignMessageCover(int signatureIndex, InputStream in) throws Exception;
	/**
	 * @desc: XML签名（单个证书）——包裹式
	 * @param signatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param password
	 *            证书密码
	 * @param in
	 *            原始数据
	 * @throws Exception
	 */
	LeeResult xmlSignMessageInside(int signatureIndex, int alg, String password, String in) throws Exception;
	/**
	 * @desc: XML签名（单个证书）——包裹式
	 * @param signatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param password
	 *            证书密码
	 * @param in
	 *            原始数据
	 * @throws Exception
	 */
	LeeResult xmlSignMessageInside(int signatureIndex, int alg, String password, InputStream in) throws Exception;

	/**
	 * @desc: XML签名（单个证书）——包裹式
	 * @param signatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param password
	 *            证书密码
	 * @throws Exception
	 */
	LeeResult xmlSignMessageInside(int signatureIndex, String password) throws Exception;
	
	/**
	 * @desc: XML签名（单个证书）——包裹式
	 * @param signatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param in
	 *            原始数据
	 * @throws Exception
	 */
	LeeResult xmlSignMessageInside(int signatureIndex, InputStream in) throws Exception;
	
	/**
	 * @desc: XML签名（单个证书）——覆盖式
	 * @param signatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param password
	 *            证书密码
	 * @param in
	 *            原始数据
	 * @throws Exception
	 */
	LeeResult xmlSignMessage(int signatureIndex, int alg, String password, String in) throws Exception;
	/**
	 * @desc: XML签名（单个证书）——覆盖式
	 * @param signatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param password
	 *            证书密码
	 * @param in
	 *            原始数据
	 * @throws Exception
	 */
	LeeResult xmlSignMessage(int signatureIndex, int alg, String password, InputStream in) throws Exception;

	/**
	 * @desc: XML签名（单个证书）——覆盖式
	 * @param signatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param password
	 *            证书密码
	 * @throws Exception
	 */
	LeeResult xmlSignMessage(int signatureIndex, String password) throws Exception;
	
	/**
	 * @desc: XML签名（单个证书）——覆盖式
	 * @param signatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param in
	 *            原始数据
	 * @throws Exception
	 */
	LeeResult xmlSignMessage(int signatureIndex, InputStream in) throws Exception;
	/**
	 * @desc: XML签名（单个证书）——附加式
	 * @param signatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param password
	 *            证书密码
	 * @param in
	 *            原始数据
	 * @throws Exception
	 */
	LeeResult xmlSignMessageAttach(int signatureIndex, int alg, String password, String in) throws Exception;
	/**
	 * @desc: XML签名（单个证书）——附加式
	 * @param signatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param password
	 *            证书密码
	 * @param in
	 *            原始数据
	 * @throws Exception
	 */
	LeeResult xmlSignMessageAttach(int signatureIndex, int alg, String password, InputStream in) throws Exception;

	/**
	 * @desc: XML签名（单个证书）——附加式
	 * @param signatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param password
	 *            证书密码
	 * @throws Exception
	 */
	LeeResult xmlSignMessageAttach(int signatureIndex, String password) throws Exception;
	
	/**
	 * @desc: XML签名（单个证书）——附加式
	 * @param signatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param in
	 *            原始数据
	 * @throws Exception
	 */
	LeeResult xmlSignMessageAttach(int signatureIndex, InputStream in) throws Exception;

	/**
	 * @desc: XML（覆盖式）验签。
	 * @param rv
	 *            算法
	 * @param signatureInfo
	 *            签名信息XML文档（XML文档二进制）。
	 * @throws Exception
	 */
	LeeResult xmlVerifySignedMessageCover(int rv, byte[] signatureInfo) throws Exception;
	
	/**
	 * @desc: XML（包裹式）验签。
	 * @param rv
	 *            算法
	 * @param signatureInfo
	 *            签名信息XML文档（XML文档二进制）。
	 * @throws Exception
	 */
	LeeResult xmlVerifySignedMessageInside(int rv, byte[] signatureInfo) throws Exception;

	/**
	 * @desc: XML验签。
	 * @param rv
	 *            算法
	 * @param signatureInfo
	 *            签名信息XML文档（XML文档二进制）。
	 * @param cert
	 *            证书公钥。如果传入空字符串或空指针表示不指定证书验签，传入证书则指定证书验签。
	 * @throws Exception
	 */
	LeeResult xmlVerifySignedMessage(int rv, String cert, byte[] signatureInfo) throws Exception;

	/**
	 * @desc: XML验签。
	 * @param rv
	 *            算法
	 * @param signatureInfo
	 *            签名信息XML文档（XML文档二进制）。
	 * @param cert
	 *            证书公钥。如果传入空字符串或空指针表示不指定证书验签，传入证书则指定证书验签。
	 * @throws Exception
	 */
	LeeResult xmlVerifySignedMessage(int rv, InputStream cert, byte[] signatureInfo) throws Exception;

	/**
	 * @desc: XML（附加式）验签。
	 * @param rv
	 *            算法
	 * @param signatureInfo
	 *            签名信息XML文档（XML文档二进制）。
	 * @throws Exception
	 */
	LeeResult xmlVerifySignedMessageAttach(int rv, byte[] signatureInfo) throws Exception;

	/**
	 * @desc: PDF签名（P7+）【同步】
	 * @param SignatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param inputfile
	 *            原始PDF文件
	 * @param outfile
	 *            PDF文件签名操作输出目录
	 * @throws Exception
	 */
	LeeResult pdfSignMessage(int SignatureIndex, String inputfile, String outfile) throws Exception;

	/**
	 * @desc: PDF签名（P7+）【同步】
	 * @param SignatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param in
	 *            原始PDF文件
	 * @param out
	 *            PDF文件签名操作输出
	 * @throws Exception
	 */
	LeeResult pdfSignMessage(int SignatureIndex, InputStream in, OutputStream out) throws Exception;

	/**
	 * @desc: PDF签名（P7+）【同步】
	 * @param SignatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param inputfile
	 *            原始PDF文件
	 * @param outfile
	 *            PDF文件签名操作输出目录
	 * @throws Exception
	 */
	LeeResult pdfSignMessage(int SignatureIndex, String inputfile, String outfile, String info) throws Exception;

	/**
	 * @desc: PDF签名（P7+）【同步】
	 * @param SignatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param in
	 *            原始PDF文件
	 * @param out
	 *            PDF文件签名操作输出
	 * @throws Exception
	 */
	LeeResult pdfSignMessage(int SignatureIndex, InputStream in, OutputStream out, String info) throws Exception;

	/**
	 * @desc: PDF签名（P7+）【同步】
	 * @param SignatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param inputfile
	 *            原始PDF文件
	 * @param outfile
	 *            PDF文件签名操作输出目录
	 * @throws Exception
	 */
	LeeResult pdfSignMessage(int SignatureIndex, String inputfile, String outfile, String info, SdMakeSignature.PAdESType level) throws Exception;

	/**
	 * @desc: PDF签名（P7+）【同步】
	 * @param SignatureIndex
	 *            签名证书索引（1：签名证书；2：加密证书）
	 * @param in
	 *            原始PDF文件
	 * @param out
	 *            PDF文件签名操作输出
	 * @throws Exception
	 */
	LeeResult pdfSignMessage(int SignatureIndex, InputStream in, OutputStream out, String info, SdMakeSignature.PAdESType level) throws Exception;

	/**
	 * @desc: PDF签名验证（P7+）【同步】
	 * @param in
	 *            已签名的PDF文件
	 * @throws Exception
	 */
	LeeResult pdfVerifySignedMessage(int SignatureIndex, InputStream in) throws Exception;

	/**
	 * @desc: 为PDF文档添加签名图片
	 * @param sourcePath
	 *            源PDF文件路径
	 * @param targetPath
	 *            目标PDF文件路径
	 */
	LeeResult pdfAddImage(String sourcePath, String targetPath, String sealPath, int pageNum, float x, int y, int z);

	/**
	 * @desc: 为PDF文档添加签名图片
	 * @param tempInputStream
	 *            源PDF文件输入流
	 */
	LeeResult pdfAddImage(InputStream tempInputStream, InputStream signIn, OutputStream outputStream, int mode, float bl, int rotate, int alpha);

	/**
	 * @desc: 数字信封加密（公钥公钥）
	 * @return 加密后的数字信封数据base64编码
	 * @throws Exception
	 */
	LeeResult envelopeEncode(String signatureIndex, String cert) throws Exception;

	/**
	 * @desc: 数字信封解密（公钥私钥）
	 * @param cert
	 *            解密用私钥证书索引（1：签名证书；2：加密证书）
	 * @param inputInfo
	 *            加密的数字信封数据base64编码的字符串
	 * @param password
	 *            证书密码
	 * @return 解密后的数据base64编码
	 * @throws Exception
	 */
	LeeResult envelopeDecode(int cert, String inputInfo, String password) throws Exception;

	/**
	 * @desc: 数字信封加密（对称加密）
	 * @param algoId
	 *            对称加密算法
	 * @param input
	 *            待加密的原始信息base64编码的字符串
	 * @param password
	 *            对称加密密钥base64编码的字符串
	 * @param padding
	 *            对称加密填充模式
	 * @param IV
	 *            对称加、解密计算过程中使用的初始向量
	 * @return 加密后的数据base64编码
	 * @throws Exception
	 */
	LeeResult envelopeEncode(SymAlgoEnum algoId, String input, String password, PAddingEnum padding, String IV) throws Exception;

	/**
	 * @desc: 数字信封解密（对称加密）
	 * @param algoId
	 * 			对称密钥索引（输入前需函数生成）
	 * @param msg
	 *            加密后的数据base64编码的字符串
	 * @param password
	 *            对称加密密钥base64编码的字符串
	 * @param padding
	 *            对称加密填充模式
	 * @param IV
	 *            对称加、解密计算过程中使用的初始向量
	 * @return 解密后的数据base64编码
	 * @throws Exception
	 */
	LeeResult envelopeDecode(int algoId, String msg, String password, PAddingEnum padding, String IV) throws Exception;

	/**
	 * @Description 哈希计算（单包数据摘要）
	 * 
	 * @param algCode
	 *            算法标识
	 * @param isPadding
	 *            是否填充
	 * @param input
	 *            需要进行计算杂凑的原始信息
	 * @exception Exception
	 */
	LeeResult digest(MessageAlgoEnum algCode, boolean isPadding, String input, String v, String k) throws Exception;

	/**
	 * @desc: 生成签名密钥或密钥交换加、解密密钥．
	 * @param algoId
	 *            算法标识
	 * @throws Exception
	 */
	LeeResult generateAsymKey(AsymAlgoKeyEnum algoId) throws Exception;

	/**
	 * @desc: 非对称加密
	 * @param input
	 *            原始信息base64编码的字符串
	 * @throws Exception
	 */
	LeeResult asymEncrypt(String algoId, String input) throws Exception;

	/**
	 * @desc: 非对称解密
	 * @param input
	 *            加密后的信息base64
	 * @throws Exception
	 */
	LeeResult asymDecrypt(String algoId, String input) throws Exception;

	/**
	 * @desc: 引擎证书已授权的范围内，创建对称加、解密密钥. 返回密钥密文
	 * @param encSymAlgoId
	 *            对称加、解密算法.
	 * @throws Exception
	 */
	LeeResult generateSymKey(SymAlgoEnum encSymAlgoId) throws Exception;

	/**
	 * @desc: 对称加密运算
	 * @param algoId
	 *            对称加、解密算法
	 * @param input
	 *            待加密的原始信息base64编码
	 * @param key
	 *            对称加密密钥base64编码的字符串
	 * @param padding
	 *            对称加密填充模式
	 * @param IV
	 *            初始化向量base64编码的字符串
	 * @throws Exception
	 */
	LeeResult symEncrypt(SymAlgoEnum algoId, String input, String key, PAddingEnum padding, String IV) throws Exception;

	/**
	 * @desc: 对称解密运算
	 * @param algoId
	 *            对称加、解密算法
	 * @param input
	 *            待解密的信息base64编码
	 * @param key
	 *            对称加密密钥base64编码的字符串
	 * @param padding
	 *            对称加密填充模式
	 * @param IV
	 *            初始化向量base64编码的字符串
	 * @throws Exception
	 */
	LeeResult symDecrypt(SymAlgoEnum algoId, String input, String key, PAddingEnum padding, String IV) throws Exception;

	/**
	 * @desc: Jar签名, 根据keyIndex对应的证书的私钥对原始信息进行签名
	 * @param SignatureIndex
	 *            签名证书索引(1:签名证书, 2:加密证书)
	 * @param input
	 *            原始信息base64编码的字符串
	 * @throws Exception
	 */
	LeeResult signJarData(int SignatureIndex, String input) throws Exception;

	/**
	 * @desc: Jar签名, 根据keyIndex对应的证书的私钥对原始信息进行签名
	 * 
	 * @param SignatureIndex
	 *            签名证书索引(1:签名证书, 2:加密证书)
	 * @param input
	 *            原始信息base64编码的字符串
	 * @param password
	 *            证书密码
	 * @throws Exception
	 */
	LeeResult signJarData(int SignatureIndex, String input, String password) throws Exception;

	/**
	 * @desc: Jar验签，使用info信息中的证书公钥对签名进行验证．
	 * @param signature
	 *            签名信息(由signJarData返回的签名信息的base64字符串)
	 * @throws Exception
	 */
	LeeResult verifySignedJarData(String signature) throws Exception;

	/**
	 * @desc: Apk签名，方法使用apk地址，签名并得到带有签名信息的apk
	 * @param SignatureIndex
	 *            签名证书索引(1:签名证书, 2:加密证书)
	 * @param inputFile
	 *            原始apk信息的路径
	 * @param password
	 *            证书密码
	 * @throws Exception
	 */
	LeeResult signApkData(int SignatureIndex, String inputFile, String password) throws Exception;

	/**
	 * @desc: Apk签名，方法使用apk地址，签名并得到带有签名信息的apk
	 * @param SignatureIndex
	 *            签名证书索引(1:签名证书, 2:加密证书)
	 * @param inputFile
	 *            原始apk信息的路径
	 * @param password
	 *            证书密码
	 * @param outputFile
	 *            签属完成后的apk导出路径
	 * @throws Exception
	 */
	LeeResult signApkData(int SignatureIndex, String inputFile, String password, String outputFile) throws Exception;

	/**
	 * @desc: Apk验签，使用apk文件地址验证签名信息的正确性
	 * @param keyIndex
	 *            验证apk的文件地址
	 * @throws Exception
	 */
	LeeResult verifySignedApkData(String keyIndex) throws Exception;

	/**
	 * @desc: 二维码签名
	 * @param SignatureIndex
	 *            签名证书索引(1:签名证书, 2:加密证书)
	 * @param input
	 *            原始base64数据
	 * @throws Exception
	 */
	LeeResult qrCodeSigned(int SignatureIndex, String input) throws Exception;

	/**
	 * @desc: 二维码验签
	 * @param info
	 *            签名后的二维码pdf417二进制文件
	 * @throws Exception
	 */
	LeeResult qrVerifyCodeSigned(String info) throws Exception;
	/**
	 * This is the byte array form of the String overload above, so a bare null literal argument is
	 * ambiguous here. With debug on, the proxy logs the array only as type and hash code.
	 */
	LeeResult qrVerifyCodeSigned(byte[] info) throws Exception;

	/**
	 * @desc: 格式化时间请求
	 * @param input
	 *            需要进行计算杂凑的原始信息
	 * @param rv
	 *            参照通用密码算法标识
	 * @param password
	 *            TSA策略(openssl默认策略或自定义策略)
	 * @throws Exception
	 */
	LeeResult createTSRequest(String input, Integer rv, String password, Integer cert) throws Exception;

	/**
	 * @desc: 格式化时间请求
	 * @param signature
	 *            时间戳请求包(base64编码的二进制文件)
	 * @throws Exception
	 */
	LeeResult createTSReponse(String signature, Integer type) throws Exception;

	/**
	 * @desc: 时间戳验证
	 * @param signature
	 *            时间戳应答包(base64编码的二进制文件)
	 * @param rv
	 *            参照通用密码算法标识
	 * @param tsaPolicy
	 *            TSA策略(openssl默认策略或自定义策略)
	 * @param hashData
	 *            原始数据的哈希值(16进制)
	 * @throws Exception
	 */
	LeeResult verifyTSValidity(String signature, Integer rv, Integer tsaPolicy, String hashData) throws Exception;

	/**
	 * @desc: 时间戳解析
	 * @param signature
	 *            时间戳应答包
	 * @throws Exception
	 */
	LeeResult getTSInfo(String signature) throws Exception;

	/**
	 * @desc: 获取时间戳响应中某一数据的结果
	 * @param signature
	 *            时间戳应答包
	 * @param rv
	 *            数据索引<br/>
	 *            序号：信息项描述 <br/>
	 *                0：时间戳响应包data<br/>
	 *                1：时间戳响应包status<br/>
	 *                2：时间戳响应包生成时间（从1970年1月1日开始的UTC秒数）<br/>
	 *                3：时间戳响应包生成时间的精度<br/>
	 *                4：时间戳响应包刻度不确定情况（-1-非不确定，0-确定）<br/>
	 *                5：时间戳响应包策略<br/>
	 *                6：时间戳响应包摘要<br/>
	 *                7：时间戳响应包摘要算法的id<br/>
	 *                8：时间戳响应包序号<br/>
	 *                9：时间戳响应包签名证书（DER格式）<br/>
	 * 
	 * @throws Exception
	 */
	LeeResult getTSDetail(String signature, Integer rv) throws Exception;

	/**
	 * @desc: 系统文件创建
	 * @param strFileName
	 *            需要创建的文件的名称
	 * @param iFileLen
	 *            文件大小（B）
	 * @throws IOException
	 */
	LeeResult createFile(String strFileName, int iFileLen) throws IOException;

	/**
	 * @desc: 系统文件读取
	 * @param fileName
	 *            需要读取的文件的名称
	 * @param start
	 *            文件起始点
	 * @param len
	 *            需要读取的文件大小（B）
	 * @throws IOException
	 */
	LeeResult readFile(String fileName, int start, int len) throws IOException;

	/**
	 * @desc: 系统文件写入
	 * @param fileName
	 *            需要写入的文件的名称
	 * @param start
	 *            文件起始点
	 * @param b
	 *            需要写入的数据
	 * @throws IOException
	 */
	LeeResult writeFile(String fileName, int start, byte[] b) throws IOException;

	/**
	 * @desc: 系统文件删除
	 * @param fileName
	 *            删除的文件
	 * @throws IOException
	 */
	LeeResult deleteFile(String fileName) throws IOException;

	/**
	 * @desc: 获取系统文件夹下所有文件深度遍历
	 * @throws IOException
	 */
	LeeResult getFiles() throws IOException;

	/**
	 * @desc: tls会话密钥存储
	 * @param rv
	 *            对称算法标识 0x00000021：4位64位分组密码
	 *                0x00000022：AES128位64位分组密码
	 *                0x00000023：AES256位64位分组密码
	 *                0x00000024：RC2128位64位分组密码
	 *                0x00000031：4位AESNI128位64位分组密码
	 *                0x00000032：AES128位AESNI位64位分组密码
	 *                0x00000033：AES256位AESNI位64位分组密码
	 *                0x00000034：RC2128位AESNI位64位分组密码
	 *                0x00000025：DES56位64位分组密码
	 *                0x00000026：SM1分组密码
	 *                0x00000027：3DES168位64位分组密码
	 *
	 * @param mode
	 *            工作模式id SGD_SYM_ENC_ECB MODE_ENC_ECB 8
	 *                SGD_SYM_ENC_CBC MODE_ENC_CBC 16
	 *                SGD_SYM_ENC_CFB MODE_ENC_CFB 32
	 *                SGD_SYM_ENC_OFB MODE_ENC_OFB 64
	 * @param key
	 *            键值base64加密
	 * @param cert
	 *            填充方式填充方式（0,1,2）
	 * @param info
	 *            初始向量base64编码
	 * @throws Exception
	 */
	LeeResult openSymSession(Integer rv, Integer mode, String key, String info, Integer cert) throws Exception;

	/**
	 * @desc: 关闭对称密钥
	 * @param key
	 *            对称密钥的fileName
	 * @throws Exception
	 */
	LeeResult closeSymSession(String key) throws Exception;

	/**
	 * @desc: 使用对称密钥加密
	 * @param key
	 *            对称密钥的fileName
	 * @param input
	 *            明文base64编码
	 * @throws Exception
	 */
	LeeResult symSessionEncrypt(String key, String input) throws Exception;

	/**
	 * @desc: 使用对称密钥解密
	 * @param key
	 *            对称密钥的fileName
	 * @param input
	 *            密文base64编码
	 * @throws Exception
	 */
	LeeResult symSessionDecrypt(String key, String input) throws Exception;

	/**
	 * @desc: 获取当前Session列表
	 * @throws Exception
	 */
	LeeResult getSymSessionList() throws Exception;

	/**
	 * @desc: 获取当前session参数
	 * @param rv
	 *            （1keyvalue：2keyvaluebase64：3IVvalue：4IVvaluebase64：
	 *            5keyid：6modeid：7paddingid：8algorithmid）
	 * @param key
	 *            openSession所生成的filename
	 * @throws Exception
	 */
	LeeResult getSymSessionArgs(Integer rv, String key) throws Exception;

	/**
	 * @desc: SM9加密
	 * @param input
	 *            明文base64编码
	 * @param mode
	 *            加密模式（0：base64字符串；2：binary；2：BinFile）
	 * @param rv
	 *            SM9算法（0：SM9算法）
	 * @param key
	 *            对用户号进行校验
	 * @throws Exception
	 */
	LeeResult sm9Encrypt(String input, Integer mode, Integer rv, String key, String info) throws Exception;

	/**
	 * @desc: SM9解密
	 * @param input
	 *            密文base64编码
	 * @param rv
	 *            0:SM9算法
	 * @param key
	 *            对用户号进行校验
	 * @throws Exception
	 */
	LeeResult sm9Decrypt(String input, Integer mode, Integer rv, String key, String info) throws Exception;

	/**
	 * @desc: SM9签名
	 * @param input
	 *            明文base64编码
	 * @param key
	 *            对用户号进行校验
	 * @throws Exception
	 */
	LeeResult sm9Sign(String input, Integer mode, String key) throws Exception;

	/**
	 * @desc: SM9验签
	 * @param input
	 *            密文base64编码
	 * @param key
	 *            对用户号进行校验
	 * @throws Exception
	 */
	LeeResult sm9Verify(String input, Integer mode, String key, String info) throws Exception;
}
