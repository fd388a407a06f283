/*
 * Turns the local host's address into a three-character tag. It takes the last dot-separated part
 * and left-pads it with '0', or returns "999" when no address is available. replaceStr overwrites
 * text at a 1-based position.
 */
package com.quatedex.pci.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class LocalMachineIpUtils {

	public static void main(String[] args) {
		System.out.println(getLocalMachineIP());
		System.out.println(getLastThreeIP());
		System.out.println(replaceStr("abcdefg", 3, "xx"));
	}
	
	public static String getLocalMachineIP(){
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			System.out.println("获取本机IP地址发生异常！");
			return null;
		}
		return addr.getHostAddress();
	}
	
	public static String getLastPartIP(){
		String ip = getLocalMachineIP();
		if(ip==null){
			return null;
		}
		String[] result = ip.split("\\.");
		// An address with fewer than four dot-separated parts, such as an IPv6 address, gives
		// null, which getLastThreeIP turns into "999".
		if(result.length<4){
			return null;
		}
		return result[result.length-1];
	}
	
	public static String getLastThreeIP(){
		String lastThreeIP = getLastPartIP();
		if(lastThreeIP==null){
			return "999";
		}
		
		return leftFillChar(lastThreeIP, '0', 3);
		
	}
	
	public static String leftFillChar(String str,char c,int length){
		// Strings already at or beyond the given length are returned unchanged.
		while(length>str.length()){
			str = c+str;
		}
		return str;
	}
	
	public static String replaceStr(String srcStr,int replacePoint,String replaceStr){
		if(replacePoint>=srcStr.length()){
			return srcStr;
		}
		if(replacePoint+replaceStr.length()>srcStr.length()){
			return srcStr;
		}
		// replaceStr("abcdefg", 3, "xx") gives prefix "ab" and suffix "efg", so the result is
		// "abxxefg". replacePoint must be at least 1, because 0 makes substring throw.
		String prefixStr = srcStr.substring(0, replacePoint-1);
		String suffixStr = srcStr.substring(replacePoint-1+replaceStr.length());
		return prefixStr+replaceStr+suffixStr;
	}

}
