/*
 * Builds a new IAlvavoCSPAPI proxy around a new AlvavoCSPAPI on each getCSPAPIBean call, so
 * callers share no instance. Each call through the proxy logs its arguments at debug level and
 * invokes the target. It retries failures whose cause is a ConnectException or an IOException
 * reporting an HTTP response code. Failures come back as a LeeResult holding NETWORK_ERROR or
 * SDK_ERROR rather than as an exception.
 */
package com.alvavo.svs.service;

import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.exception.ErrorCode;
import com.alvavo.svs.logger.LoggerUtil;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ConnectException;

public class NonSingletonCSPAPIBeanFactory {

	/**
	 * 获取IAlvavoCSPAPI实例
	 */
	public static IAlvavoCSPAPI getCSPAPIBean() {
		return (IAlvavoCSPAPI) Proxy.newProxyInstance(NonSingletonCSPAPIBeanFactory.class.getClassLoader(),
				new Class[] { IAlvavoCSPAPI.class }, new AlvavoCSPAPIInvocationHandler(new AlvavoCSPAPI()));
	}

	private static class AlvavoCSPAPIInvocationHandler implements InvocationHandler {

		private IAlvavoCSPAPI alvavoCSPAPI;

		AlvavoCSPAPIInvocationHandler(IAlvavoCSPAPI alvavoCSPAPI) {
			this.alvavoCSPAPI = alvavoCSPAPI;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			if (LoggerUtil.isDebug()) {
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append("[In  >>>]   :::Method (");
				stringBuffer.append(method.getName());
				stringBuffer.append(")   :::Args:::  ");
				if (args != null) {
					for (int i = 0, len = args.length; i < len; i++) {
						stringBuffer.append("ARG" + i + ":(");
						stringBuffer.append(args[i]);
						stringBuffer.append(")  ");
					}
				} else {
					stringBuffer.append("NULL");
				}

				LoggerUtil.debug(stringBuffer.toString());
			}

			int retry = 0;
			try {
				// Looked up per call; if PropertiesUtils has not been initialised, the
				// NoInitException is swallowed and one attempt is made.
				retry = PropertiesUtils.getProperties().getRetry();
			} catch (Exception e) {
				//未初始化时使用默认重试次数0
			}

			boolean succeeded = true;
			int attempt = 0;
			Object result = "NULL";

			do {
				attempt++;
				succeeded = true;
				LoggerUtil.debug(method.getName() + " The [" + attempt + "] Time Invoke");
				//执行方法调用
				try {
					// The target's own exception arrives as the cause of an
					// InvocationTargetException, so the branches classify on getCause().
					result = method.invoke(alvavoCSPAPI, args);
				} catch (Exception e) {
					if (	e.getCause() instanceof IOException 
							&& e.getCause().getMessage() != null
							&& 
							e.getCause().getMessage().contains("Server returned HTTP response code:")
						) {

						LoggerUtil.error(method.getName() + " The [" + attempt + "] Time Invoke Error!!!", e);

						succeeded = false;

						// With retry 2, attempt 1 fails and loops, then attempt 2 fails and
						// returns NETWORK_ERROR. A retry of 0 or less still allows one attempt.
						if (attempt >= retry) {
							LeeResult leeResult = new LeeResult();
							leeResult.setRespValue(ErrorCode.NETWORK_ERROR);
							return leeResult;
						}

					} else if (e.getCause() instanceof ConnectException) {

						LoggerUtil.error(method.getName() + " The [" + attempt + "] Time Invoke Error!!!", e);

						succeeded = false;

						if (attempt >= retry) {
							LeeResult leeResult = new LeeResult();
							leeResult.setRespValue(ErrorCode.NETWORK_ERROR);
							return leeResult;
						}

					} else if (e.getCause() instanceof IOException && e.getCause().getMessage() != null
							&& e.getCause().getMessage().contains("Invalid Http response")) {
						// An IOException reporting an invalid HTTP response gives up at once with
						// NETWORK_ERROR, without retrying.
						LoggerUtil.error(method.getName() + " error: ", e);
						LeeResult leeResult = new LeeResult();
						leeResult.setRespValue(ErrorCode.NETWORK_ERROR);
						return leeResult;
					} else {
						// Any other failure, including one with a null cause, ends with SDK_ERROR
						// and is not retried.
						LoggerUtil.error(method.getName() + " error: ", e);
						LeeResult leeResult = new LeeResult();
						leeResult.setRespValue(ErrorCode.SDK_ERROR);
						return leeResult;
					}
				}

				//结束调用
				if (attempt >= retry || succeeded) {
					// A success exits here. The while condition is only reached after a retryable
					// failure with attempts left, and it then loops.
					break;
				}

			} while (attempt < retry || !succeeded);

			LoggerUtil.debug("[Out <<<]   :::Method (" + method.getName() + ")   :::Result (" + result + ")");

			return result;
		}
	}
	
}
