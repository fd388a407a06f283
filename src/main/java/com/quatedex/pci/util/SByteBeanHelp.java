/*
 * A singleton that combines IDKeyInfo keys with the app code and node number to build task IDs.
 */
package com.quatedex.pci.util;

/**
 * 生成32位的任务ID：应用代码(12) + 节点号(1) + 时间(12) + IP位(3) + 序号(4)
 * 
 * <p>IP位先以0占位，IDGenerator再写入本机IP的末段。
 */
public class SByteBeanHelp {
	private static final SByteBeanHelp help = new SByteBeanHelp();

	public static SByteBeanHelp getSByteBeanHelp() {
		return help;
	}

	/**
	 * 节点号取配置中的racNum
	 */
	public String getNextId(String appId) {
		return getNextId(appId, ConfigCache.getInstance().getBean().getRacNum());
	}

	public String getNextId(String appId, String racNum) {
		String key = IDKeyInfo.nextKey();
		// appId is cut or zero-padded to 12 chars and racNum to 1. The 16-char key is split into
		// 12 time digits and 4 sequence digits around "000", which gives 32 chars in total.
		return StringTools.joinString(ByteUtil.StringWork(appId, 12, "0"), ByteUtil.StringWork(racNum, 1, "0"),
				key.substring(0, 12), "000", key.substring(12));
	}
}
