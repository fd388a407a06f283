/*
 * Configures log4j with BasicConfigurator on the first getLogger call, then returns one shared
 * logger named after this class.
 */
package com.quatedex.pci.util;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * 记录日志
 */
public class LogHelper {

	private static Logger logger = null;

	private static void init() {
		BasicConfigurator.configure();
		logger = Logger.getLogger(LogHelper.class);
	}

	public static Logger getLogger() {
		if (logger == null) {
			init();
		}
		return logger;
	}

}
