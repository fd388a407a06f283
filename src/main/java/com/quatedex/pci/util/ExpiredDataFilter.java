/*
 * A FileFilter that accepts files whose last-modified time plus the interval in milliseconds is at
 * or before now.
 */
package com.quatedex.pci.util;

import java.io.File;
import java.io.FileFilter;

public class ExpiredDataFilter implements FileFilter{
	
	/**
	 * 以毫秒为单位
	 */
	private long _expiredInterval;

	public ExpiredDataFilter(long expiredInterval) {
		_expiredInterval = expiredInterval;
	}

	@Override
	public boolean accept(File file) {
		long currentTime = System.currentTimeMillis();
		long lastModified = file.lastModified();
		// lastModified is 0 for a missing file, so such files pass.
		if (lastModified + _expiredInterval <= currentTime) {
			return true;
		}
		
		return false;
	}

}
