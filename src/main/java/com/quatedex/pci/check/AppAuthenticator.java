/*
 * Application authentication stub: check returns "0000" for any appID.
 */
package com.quatedex.pci.check;

/**
 * 应用认证
 */
public class AppAuthenticator {
	public static String check(String appID){
		//当前只是简单地返回正常代码
		return "0000";
	}
}
