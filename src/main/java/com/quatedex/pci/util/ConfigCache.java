/*
 * Holds one shared configuration object whose PropertyBean is filled from config.properties on the
 * classpath. getInstance creates the object on first use and runs initConfig before returning it;
 * later calls return the same object, and callers read settings through getBean. initConfig copies
 * each key into the bean as a raw string and takes the licence from the first line of request.crt.
 * If config.properties cannot be loaded, the error is printed, and every bean field except the
 * licence is left null.
 */
package com.quatedex.pci.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 配置文件类
 */
public class ConfigCache {

	public ConfigCache() {
	}

	/**
	 * Public and static, so it can be read directly; it stays null until getInstance has run once.
	 */
	public static ConfigCache config;
	private PropertyBean bean;

	public PropertyBean getBean() {
		return bean;
	}

	public void setBean(PropertyBean bean) {
		this.bean = bean;
	}

	/**
	 * The method is synchronized on the class, so only one thread at a time can create and
	 * initialise the instance.
	 */
	public static synchronized ConfigCache getInstance() {
		if (config == null) {
			synchronized (ConfigCache.class) {
				if (config == null) {
					config = new ConfigCache();
					config.initConfig();
				}
			}
		}
		return config;
	}

	private void initConfig() {
		this.bean = new PropertyBean();
		Properties properties = new Properties();
		InputStream iss = null;
		try {
			// Loads through this class's own loader, whereas getMD5 uses the thread's context
			// loader. A missing resource gives a null stream; load then throws, the exception is
			// caught, and the properties object stays empty.
			iss = this.getClass().getClassLoader().getResourceAsStream("config.properties");
			properties.load(iss);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (iss != null) {
				try {
					iss.close();
					iss = null;
				} catch (IOException ioex) {
					LogHelper.getLogger().error("关闭文件流出错！出错信息：" + ioex.toString());
				}
			}
		}
		// getProperty returns null for an absent key, and no value is parsed here, so numeric
		// settings such as ports and sizes remain strings for callers to convert.
		bean.setDestPath(properties.getProperty("dest.path"));
		bean.setThPath(properties.getProperty("task_handler.path"));
		bean.setDrPath(properties.getProperty("data_receiver.path"));
		bean.setPushPath(properties.getProperty("push.path"));
		bean.setFileHandlerPath(properties.getProperty("file_handler.path"));
		bean.setFileFingerPath(properties.getProperty("file_finger.path"));
		bean.setAccessTokenPath(properties.getProperty("access_token.path"));
		bean.setAdress(properties.getProperty("adress"));
		bean.setStrategy(properties.getProperty("strategy"));
		bean.setClassName(properties.getProperty("className"));
		// The licence does not come from config.properties but from request.crt, read by getMD5.
		bean.setLicence(getMD5());

		bean.setRacNum(properties.getProperty("racNum"));
		bean.setReportSize(properties.getProperty("reportSize"));
		System.out.println("reportsize-------:" + properties.getProperty("reportSize"));
		bean.setReportUnitSize(properties.getProperty("reportUnitSize"));
		bean.setThreadSize(properties.getProperty("threadSize"));

		bean.setServerHandler(properties.getProperty("serverHandler"));
		bean.setServerPort(properties.getProperty("serverPort"));
		bean.setServerNode(properties.getProperty("serverNode"));
		bean.setServerFileDir(properties.getProperty("serverFileDir"));
		bean.setServerFileExpired(properties.getProperty("serverFileExpired"));
		// 超时时间
		bean.setConnectTimeout(properties.getProperty("connectTimeout"));
		bean.setReadTimeout(properties.getProperty("readTimeout"));

	}

	/**
	 * Returns the first line of request.crt as found by the context class loader. It returns "" if
	 * the resource is absent or empty, or if reading fails before a line is read. The first
	 * getResourceAsStream call only tests whether the resource exists; the second call opens the
	 * stream that is read.
	 */
	private String getMD5() {
		String result = "";
		BufferedReader br = null;
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if (loader.getResourceAsStream("request.crt") == null) {
				return "";
			}
			InputStream input = loader.getResourceAsStream("request.crt");
			br = new BufferedReader(new InputStreamReader(input));
			String line = null;
			if ((line = br.readLine()) == null) {
				return "";
			}
			result = line;
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			return result;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Synchronized on the instance, and changes racNum in the shared bean, so every later getBean
	 * caller sees the new value.
	 */
	public synchronized void setRacNum(String racNum) {
		this.bean.setRacNum(racNum);
	}

	/**
	 * 测试用的主方法
	 * @param args 参数
	 */
	public static void main(String[] args) {
		System.out.println(ConfigCache.getInstance().getBean().getRacNum());
	}
}
