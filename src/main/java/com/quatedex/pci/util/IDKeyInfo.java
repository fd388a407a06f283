/*
 * Makes keys from two static values guarded by the class lock.
 */
package com.quatedex.pci.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ID的时间与序号部分
 * 
 * <p>每个键由秒（yyMMddHHmmss）和该秒内的4位序号组成，在进程内严格递增：一秒内用完9999个序号后借用下一秒。
 */
public class IDKeyInfo {
	private static long second;
	private static int seq;

	/**
	 * 以当前时间作为起点，只在第一次调用时生效
	 */
	public static synchronized void init() {
		if (second == 0) {
			second = System.currentTimeMillis() / 1000;
		}
	}

	/**
	 * 取下一个键
	 * @return 12位时间加4位序号
	 */
	static synchronized String nextKey() {
		// On the first call second is 0, so the first branch runs; calling init beforehand is not
		// required.
		long now = System.currentTimeMillis() / 1000;
		if (now > second) {
			second = now;
			seq = 0;
		} else if (seq == 9999) {
			second++;
			seq = 0;
		} else {
			seq++;
		}
		return new SimpleDateFormat("yyMMddHHmmss").format(new Date(second * 1000)) + String.format("%04d", seq);
	}
}
