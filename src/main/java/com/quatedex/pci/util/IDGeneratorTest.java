/*
 * JUnit 3 test that draws 1000 IDs from an IDGenerator obtained with a fixed string and maps each
 * ID's string hash onto one of five buckets.
 */
package com.quatedex.pci.util;

import junit.framework.TestCase;

public class IDGeneratorTest extends TestCase {
	
	private IDGenerator generator;
	
	protected void setUp() throws Exception {
		// JUnit 3 calls setUp before each test method.
		generator = IDGenerator.getInstance("C00-00001085");
	}
	
	
	private String getTaskIDMock(){
		return generator.getNextId();
	}
	
	private int getHashCode(){
		final String taskId = getTaskIDMock();
		return taskId.hashCode();
	}
	
	public void testGenerateTableName(){
		for( int i = 0;i<1000;i++){
			final int hashCode = getHashCode();
			// Java's % keeps the dividend's sign, so a hash of -7 gives -2 and Math.abs turns it
			// into 2.
			final int tableIndex = Math.abs( hashCode % 5 );
			if( tableIndex == 5 ){
				System.out.println(i + "&" + tableIndex);
			}
		}
	}
}
