package com.alvavo.svs.service;
import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.entity.Properties;
import com.alvavo.svs.logger.LoggerUtil;
import com.alvavo.svs.netty.Client;
import com.alvavo.svs.utils.CommonUtil;
import com.alvavo.svs.utils.HttpUtil;
import common.org.apache.commons.lang3.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * 数盾CSP服务端接口实现
 */
public class AlvavoCSPAPI implements IAlvavoCSPAPI
{

	/**
	 * 配置
	 */
	private volatile Properties properties;

	@Override
	public LeeResult verifySignedMulti(int signMethod, InputStream input, String signature, int verifyLevel,
			String appCode) throws Exception
	{
		Socket socket = null;
		if("0".equals(properties.getSwitchCode())) {
			socket = getSocket();
		}
		String requestid = getUUID();
		LeeResult result1 = null;
		LeeResult result2 = null;
		LeeResult result3 = null;
		try
		{
			// 数据按1M分段发送
			byte[] buff = new byte[1048576];
			int length = 0;
			int num = 0;
			String hashValue = "";
			while ((length = input.read(buff)) != -1)
			{
				if (num == 0)
				{
					result1 = verifySignedDataInit(socket, signMethod, "", calInDataBase64(buff, length), appCode, requestid);
					if (result1.getRespValue() != 0)
					{
						return result1;
					}
					hashValue = result1.getHashValue();
				}
				else
				{
					if (StringUtils.isNotBlank(hashValue))
					{
						result2 = verifySignedDataUpdate(socket, signMethod, hashValue, calInDataBase64(buff, length),
								appCode, requestid);
						if (result2.getRespValue() != 0)
						{
							return result2;
						}
						hashValue = result2.getHashValue();
					}
				}
				++num;
			}
			result3 = verifySignedDataFinalByAppCode(socket, signMethod, hashValue, signature, verifyLevel, appCode, requestid);
			return result3;
		}
		finally
		{
			try
			{
				if (input != null)
				{
					input.close();
				}
			}
			catch (IOException e)
			{
				LeeResult lres = new LeeResult();
				lres.setRespValue(67108982L);
				LoggerUtil.error("verifySignedMulti error", e);
				return lres;
			}
		}
	}

	private LeeResult verifySignedDataInit(Socket socket,int signMethod,String signerPublicKey,String inData,String appCode,String requestid) throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("signMethod", String.valueOf(signMethod));
		params.put("signerPublicKey", signerPublicKey);
		params.put("signerIDLen", String.valueOf(16));
		params.put("signerID", "MTIzNDU2NzgxMjM0NTY3OA==");
		params.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
		params.put("inData", inData);
		params.put("appentity", appCode);
		if("0".equals(properties.getSwitchCode())) {
			String methodName = "verifySignedDataInit";
			LeeResult leeResult = socketRequest(params, methodName, socket);
			return leeResult;
		}
		String url = HttpUtil.map2Url(params);
		String leeResult = HttpUtil.post(properties.getIp() + "/api/v1.0/verifySignedDataInit" +"?requestid="+requestid, url, properties.getConnTimeout(),properties.getReadTimeout(),properties.getRetry());
		return processResult(leeResult, "hashValue");
	}

	private LeeResult verifySignedDataUpdate(Socket socket,int signMethod,String hashValue,String inData,String appCode,String requestid) throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("signMethod", String.valueOf(signMethod));
		params.put("hashValueLen", "16");
		params.put("hashValue", hashValue);
		params.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
		params.put("inData", inData);
		params.put("appentity", appCode);
		if("0".equals(properties.getSwitchCode())) {
			String methodName = "verifySignedDataUpdate";
			LeeResult leeResult = socketRequest(params, methodName, socket);
			return leeResult;
		}
		String url = HttpUtil.map2Url(params);
		String leeResult = HttpUtil.post(properties.getIp() + "/api/v1.0/verifySignedDataUpdate" +"?requestid="+requestid, url, properties.getConnTimeout(),properties.getReadTimeout(),properties.getRetry());
		return processResult(leeResult, "hashValue");
	}

	private LeeResult verifySignedDataFinalByCert(Socket socket,int signMethod,String cert,String hashValue,String signature,int verifyLevel,String requestid) throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();

		params.put("signMethod", String.valueOf(signMethod));
		params.put("type", "1");
		params.put("cert", cert);
		params.put("hashValueLen", "16");
		params.put("hashValue", hashValue);
		params.put("signature", signature);
		params.put("verifyLevel", String.valueOf(verifyLevel));
		params.put("appentity", properties.getAppCode());
		if("0".equals(properties.getSwitchCode())) {
			String methodName = "verifySignedDataFinal";
			LeeResult leeResult = socketRequest(params, methodName, socket);
			return leeResult;
		}
		String url = HttpUtil.map2Url(params);
		String leeResult = HttpUtil.post(properties.getIp() + "/api/v1.0/verifySignedDataFinal" +"?requestid="+requestid, url, properties.getConnTimeout(),properties.getReadTimeout(),properties.getRetry());
		return processResult(leeResult, "");
	}

	
	private LeeResult verifySignedDataFinalByCertSN(Socket socket,int signMethod,String certSN,String hashValue,String signature,int verifyLevel,String requestid) throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("signMethod", String.valueOf(signMethod));
		params.put("type", "2");
		params.put("certSN", certSN);
		params.put("hashValueLen", "16");
		params.put("hashValue", hashValue);
		params.put("signature", signature);
		params.put("verifyLevel", String.valueOf(verifyLevel));
		params.put("appentity", properties.getAppCode());
		if("0".equals(properties.getSwitchCode())) {
			String methodName = "verifySignedDataFinal";
			LeeResult leeResult = socketRequest(params, methodName, socket);
			return leeResult;
		}
		String url = HttpUtil.map2Url(params);
		String leeResult = HttpUtil.post(properties.getIp() + "/api/v1.0/verifySignedDataFinal" +"?requestid="+requestid, url, properties.getConnTimeout(),properties.getReadTimeout(),properties.getRetry());
		return processResult(leeResult, "");
	}

	private LeeResult verifySignedDataFinalByAppCode(Socket socket,int signMethod, String hashValue, String signature, int verifyLevel, String appCode,String requestid)
			throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("signMethod", String.valueOf(signMethod));
		params.put("hashValueLen", "16");
		params.put("hashValue", hashValue);
		params.put("signature", signature);
		params.put("verifyLevel", String.valueOf(verifyLevel));
		params.put("appentity", appCode);
		if ("0".equals(properties.getSwitchCode())) {
			String methodName = "verifySignedDataFinal";
			LeeResult leeResult = socketRequest(params, methodName, socket);
			return leeResult;
		}
		String url = HttpUtil.map2Url(params);
		String leeResult = HttpUtil.post(properties.getIp() + "/api/v1.0/verifySignedDataFinal" +"?requestid="+requestid, url, properties.getConnTimeout(),properties.getReadTimeout(),properties.getRetry());
		return processResult(leeResult, "");
	}

	@Override
	public LeeResult signMessage(boolean detached, int signMethod, int keyIndex, String keyValue, String inData)
			throws Exception
	{
		return signMessage(detached, signMethod, keyIndex, keyValue, inData, false);
	}

	@Override
	public LeeResult signMessage(boolean detached, int signMethod, int keyIndex, String keyValue, String inData,
			boolean hashFlag) throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("signMethod", String.valueOf(signMethod));
		params.put("keyIndex", String.valueOf(keyIndex));
		params.put("keyValue", keyValue);
		params.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
		params.put("inData", inData);
		params.put("hashFlag", hashFlag + "");
		params.put("originalText", String.valueOf(!detached));
		params.put("certificateChain", "false");
		params.put("crl", "false");
		params.put("authenticationAttributes", "false");
		params.put("appentity", properties.getAppCode());
		if("0".equals(properties.getSwitchCode())) {
			String methodName = "signMessage";
			LeeResult leeResult = singleRequest(params, methodName);
			return leeResult;
		}
		String url = HttpUtil.map2Url(params);
		String leeResult = HttpUtil.post(properties.getIp() + "/api/v1.0/signMessage", url, properties.getConnTimeout(),properties.getReadTimeout(),properties.getRetry());
		return processResult(leeResult, "signedMessage");
	}

	@Override
	public LeeResult signAttachMessage(int signMethod, int keyIndex, String keyValue, String inData) throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		return signMessage(false, signMethod, keyIndex, keyValue, inData, false);
	}

	@Override
	public LeeResult signDetachedMessage(int signMethod, int keyIndex, String keyValue, String inData) throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		return signMessage(true, signMethod, keyIndex, keyValue, inData, false);
	}

	@Override
	public LeeResult signMessage(boolean detached, int signMethod, String inData) throws Exception
	{
		return signMessage(detached, signMethod, inData, properties.getAppCode(), false);
	}

	@Override
	public LeeResult signMessage(boolean detached, int signMethod, String inData, String appCode) throws Exception
	{
		return signMessage(detached, signMethod, inData, appCode, false);
	}

	@Override
	public LeeResult signMessage(boolean detached, int signMethod, String inData, String appCode, boolean hashFlag)
			throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("signMethod", String.valueOf(signMethod));
		params.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
		params.put("inData", inData);
		params.put("hashFlag", hashFlag + "");
		params.put("originalText", String.valueOf(!detached));
		params.put("certificateChain", "false");
		params.put("crl", "false");
		params.put("authenticationAttributes", "false");
		params.put("appentity", appCode);
		if("0".equals(properties.getSwitchCode())) {
			String methodName = "signMessage";
			LeeResult leeResult = singleRequest(params, methodName);
			return leeResult;
		}
		String url = HttpUtil.map2Url(params);
		String leeResult = HttpUtil.post(properties.getIp() + "/api/v1.0/signMessage", url, properties.getConnTimeout(),properties.getReadTimeout(),properties.getRetry());
		return processResult(leeResult, "signedMessage");
	}

	@Override
	public LeeResult signAttachMessage(int signMethod, String inData) throws Exception
	{
		return signMessage(false, signMethod, inData);
	}

	@Override
	public LeeResult signAttachMessage(int signMethod, String inData, String appCode) throws Exception
	{
		return signMessage(false, signMethod, inData, appCode);
	}

	@Override
	public LeeResult signDetachedMessage(int signMethod, String inData) throws Exception
	{
		return signMessage(true, signMethod, inData);
	}

	@Override
	public LeeResult signDetachedMessage(int signMethod, String inData, String appCode) throws Exception
	{
		return signMessage(true, signMethod, inData, appCode);
	}

	@Override
	public LeeResult verifySignedMessage(boolean detached, String signature, String inData, boolean hashFlag)
			throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("signMethod", "0");
		params.put("signedMessage", signature);
		params.put("hashFlag", hashFlag + "");
		params.put("originalText", String.valueOf(!detached));
		params.put("certificateChain", "false");
		params.put("crl", "false");
		params.put("authenticationAttributes", "false");
		params.put("appentity", properties.getAppCode());
		if (detached == true)
		{
			params.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
			params.put("inData", inData);
		}
		if("0".equals(properties.getSwitchCode())) {
			String methodName = "verifySignedMessage";
			LeeResult leeResult = singleRequest(params, methodName);
			return leeResult;
		}
		String url = HttpUtil.map2Url(params);
		String leeResult = HttpUtil.post(properties.getIp() + "/api/v1.0/verifySignedMessage", url, properties.getConnTimeout(),properties.getReadTimeout(),properties.getRetry());
		return processResult(leeResult, "");
	}

	@Override
	public LeeResult verifySignedMessage(boolean detached, String signature, String inData) throws Exception
	{
		return verifySignedMessage(detached, signature, inData, false);
	}

	@Override
	public LeeResult verifyDetachedSignedMessage(String signature, String inData) throws Exception
	{
		return verifySignedMessage(true, signature, inData, false);
	}

	@Override
	public LeeResult verifyAttachSignedMessage(String signature) throws Exception
	{
		return verifySignedMessage(false, signature, "", false);
	}

	@Override
	public LeeResult signMessageMulti(int signMethod, String signerPublicKey, String filePath, int keyIndex,
			String keyValue) throws Exception
	{
		Socket socket = null;
		if("0".equals(properties.getSwitchCode())) {
			socket = getSocket();
		}
		String requestid = getUUID();
		File file = new File(filePath);
		InputStream input = null;
		LeeResult result1 = null;
		LeeResult result2 = null;
		LeeResult result3 = null;
		if(signMethod==131585 && StringUtils.isBlank(signerPublicKey)) {
			LeeResult error = new LeeResult();
			error.setRespValue(67108883L);
			return error;
		}
		try
		{
			input = new BufferedInputStream(new FileInputStream(file));
			byte[] buff = new byte[1048576];
			int length = 0;
			int num = 0;
			String hashValue = "";
			while ((length = input.read(buff)) != -1)
			{
				if (num == 0)
				{
					result1 = signMessageInit(socket,signMethod, signerPublicKey, calInDataBase64(buff, length), properties.getAppCode(),requestid);
					if (result1.getRespValue() != 0)
					{
						return result1;
					}
					hashValue = result1.getHashValue();
				}
				else
				{
					if (StringUtils.isNotBlank(hashValue))
					{
						result2 = signMessageUpdate(socket,signMethod, hashValue, calInDataBase64(buff, length),
								properties.getAppCode(),requestid);
						if (result2.getRespValue() != 0)
						{
							return result2;
						}
						hashValue = result2.getHashValue();
					}
				}
				++num;
			}
			result3 = signMessageFinal(socket,signMethod, keyIndex, keyValue, hashValue, properties.getAppCode(),requestid);
			return result3;
		}
		finally
		{
			if("0".equals(properties.getSwitchCode()) && socket!=null) {
				Client.distory(socket);
			}
			try
			{
				if (input != null)
				{
					input.close();
				}
			}
			catch (IOException e)
			{
				LeeResult lres = new LeeResult();
				lres.setRespValue(67108982L);
				LoggerUtil.error("signMessageMulti error", e);
				return lres;
			}
		}
	}
	@Override
	public LeeResult signMessageMulti(int signMethod,String signerPublicKey,InputStream input, int keyIndex,
			String keyValue) throws Exception
	{
		Socket socket = null;
		if("0".equals(properties.getSwitchCode())) {
			socket = getSocket();
		}
		String requestid = getUUID();
		LeeResult result1 = null;
		LeeResult result2 = null;
		LeeResult result3 = null;
		if(signMethod==131585 && StringUtils.isBlank(signerPublicKey)) {
			LeeResult error = new LeeResult();
			error.setRespValue(67108883L);
			return error;
		}
		try
		{
			byte[] buff = new byte[1048576];
			int length = 0;
			int num = 0;
			String hashValue = "";
			while ((length = input.read(buff)) != -1)
			{
				if (num == 0)
				{
					result1 = signMessageInit(socket,signMethod, signerPublicKey, calInDataBase64(buff, length), properties.getAppCode(),requestid);
					if (result1.getRespValue() != 0)
					{
						return result1;
					}
					hashValue = result1.getHashValue();
				}
				else
				{
					if (StringUtils.isNotBlank(hashValue))
					{
						result2 = signMessageUpdate(socket,signMethod, hashValue, calInDataBase64(buff, length),
								properties.getAppCode(),requestid);
						if (result2.getRespValue() != 0)
						{
							return result2;
						}
						hashValue = result2.getHashValue();
					}
				}
				++num;
			}
			result3 = signMessageFinal(socket,signMethod, keyIndex, keyValue, hashValue, properties.getAppCode(),requestid);
			return result3;
		}
		finally
		{
			if("0".equals(properties.getSwitchCode()) && socket!=null) {
				Client.distory(socket);
			}
			try
			{
				if (input != null)
				{
					input.close();
				}
			}
			catch (IOException e)
			{
				LeeResult lres = new LeeResult();
				lres.setRespValue(67108982L);
				LoggerUtil.error("signMessageMulti error", e);
				return lres;
			}
		}
	}
	@Override
	public LeeResult signMessageMulti(int signMethod, String filePath) throws Exception
	{
		return signMessageMulti(signMethod, filePath, properties.getAppCode());
	}

	@Override
	public LeeResult signMessageMulti(int signMethod, String filePath, String appCode) throws Exception
	{
		File file = new File(filePath);
		InputStream input = null;
		LeeResult result = null;
		try
		{
			input = new BufferedInputStream(new FileInputStream(file));
			result = signMessageMulti(signMethod, input, appCode);
			return result;
		}
		finally
		{
			try
			{
				if (input != null)
				{
					input.close();
				}
			}
			catch (IOException e)
			{
				LeeResult lres = new LeeResult();
				lres.setRespValue(67108982L);
				LoggerUtil.error("signMessageMulti error", e);
				return lres;
			}
		}
	}

	@Override
	public LeeResult signMessageMulti(int signMethod, InputStream input) throws Exception
	{
		return signMessageMulti(signMethod, input, properties.getAppCode());
	}
}
