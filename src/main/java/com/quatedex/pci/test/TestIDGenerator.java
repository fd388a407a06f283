/*
 * Prints three successive IDs from one IDGenerator; the do-while test i++ < 2 succeeds for i = 0
 * and 1.
 */
package com.quatedex.pci.test;

import com.quatedex.pci.util.IDGenerator;

public class TestIDGenerator {

	public static void main(String[] args) {
		test();
	}
	
	public static void test(){
		String strAppId = "C00-10000072";
		IDGenerator idGenerator = IDGenerator.getInstance(strAppId);
		int i = 0;
		do {
			System.out.println(idGenerator.getNextId());
		} while(i++ < 2);
	}
}
