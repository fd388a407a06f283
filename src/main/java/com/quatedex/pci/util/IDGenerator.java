/*
 * Creates task ids from a 12-character application code. Ids come from SByteBeanHelp, and the
 * local address tag is then written into each id.
 */
package com.quatedex.pci.util;

/**
 * 生成ID方案
 */
public class IDGenerator {

	private IDGenerator(String strAppId) {
		// 应用代码为12位
		this.strAppId = ByteUtil.stringRightFil(strAppId, 12, "0");
		IDKeyInfo.init();
	}

	private static IDGenerator idgener = null;
	private String strAppId = "";

	public static IDGenerator getInstance(String strAppId) {
		// Each call builds a new instance and replaces the static one, so IDKeyInfo.init runs on
		// every call.
		idgener = new IDGenerator(strAppId);

		return idgener;
	}

	public synchronized String getNextId(String racNum) {
		String oldTaskId = SByteBeanHelp.getSByteBeanHelp().getNextId(strAppId,racNum);
		return getNewTaskId(oldTaskId);
	}

	public synchronized String getNextId() {
		String oldTaskId = SByteBeanHelp.getSByteBeanHelp().getNextId(strAppId);
		return getNewTaskId(oldTaskId);
	}
	
	// writes the last part of the local IP into the id at position 26
	private String getNewTaskId(String oldTaskId){
		// replaceStr treats 26 as 1-based, so a three-character tag replaces indices 25 to 27.
		int replacePoint = 26;
		String replaceStr = LocalMachineIpUtils.getLastThreeIP();
		return LocalMachineIpUtils.replaceStr(oldTaskId, replacePoint, replaceStr);
	}
	

}
