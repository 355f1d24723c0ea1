package common.com.shudun.svs.service;

/**
 * CSP接口
 */
public interface CSPAPI {
}
