/*
 * Default server host and domain number for offline use.
 */
package com.sk.constants;

/**
 * 离线使用 支持的客户解决方案号
 *
 */
public class OfflineSupportDomain {

	public static final String default_server = "saas.server.example";
	public static final int default_domain = 33;

}
