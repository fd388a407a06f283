/*
 * Loads config.properties and the first line of request.crt once into a PropertyBean and serves it
 * through a lazily created shared ConfigCache. The first getInstance call builds the instance and
 * runs initConfig; later calls return the same object, whose bean other code reads. Load failures
 * are printed and leave the affected values null or empty rather than throwing.
 */
package com.quatedex.pci.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 配置缓存类，缓存配置文件
 */
public class ConfigCache {
    
    /**配置对象*/
	public static ConfigCache       config = null;
	
	/**配置对象*/
	private PropertyBean            bean;
    
	/**
	 * 取得配置对象
	 * 
	 * @return 配置对象
	 */
	public PropertyBean getBean() {
		return bean;
	}

	/**
	 * 设置配置对象
	 * 
	 * @param bean
	 *            配置对象
	 */
	public void setBean(PropertyBean bean) {
	    this.bean = bean;
	}
  
	/**
	 * 取得配置对象实例
	 * 
	 * @return 配置对象实例
	 */
	public synchronized static ConfigCache getInstance() {
		// The method is already synchronized on the class, so the inner check under the same lock
		// repeats the outer one; initConfig finishes before config is returned, on the first call
		// only.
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

	/**
	 * 读取配置文件
	 */
	private void initConfig() {
		bean = new PropertyBean();
		Properties properties = new Properties();
		InputStream iss = null;
		try {
			// If the resource is missing this stream is null, load throws, the exception is
			// printed, and every property read below is null.
			iss = getClass().getClassLoader().getResourceAsStream("config.properties");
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
		// Each value is copied as raw text with getProperty, which returns null for an absent key;
		// nothing is parsed or checked here.
		bean.setDestPath(properties.getProperty("dest.path"));
		bean.setThPath(properties.getProperty("task_handler.path"));
		bean.setDrPath(properties.getProperty("data_receiver.path"));
		bean.setPushPath(properties.getProperty("push.path"));
		bean.setFileHandlerPath(properties.getProperty("file_handler.path"));
		bean.setAccessTokenPath(properties.getProperty("access_token.path"));
		bean.setAdress(properties.getProperty("adress"));
		bean.setStrategy(properties.getProperty("strategy"));
		bean.setClassName(properties.getProperty("className"));
		// 设置文件签名
		bean.setLicence(getMD5());
		bean.setRacNum(properties.getProperty("racNum"));
		bean.setReportSize(properties.getProperty("reportSize"));
		bean.setReportUnitSize(properties.getProperty("reportUnitSize"));
		bean.setThreadSize(properties.getProperty("threadSize"));
		bean.setServerHandler(properties.getProperty("serverHandler"));
		bean.setServerPort(properties.getProperty("serverPort"));
		bean.setServerNode(properties.getProperty("serverNode"));
		bean.setServerFileDir(properties.getProperty("serverFileDir"));
		bean.setServerFileExpired(properties.getProperty("serverFileExpired"));
		bean.setConnectTimeout(properties.getProperty("connectTimeout"));
		bean.setReadTimeout(properties.getProperty("readTimeout"));
	}

	/**
	 * 取得md5（request.crt 的第一行）
	 * 
	 * @return 文件签名
	 */
	private String getMD5() {
		// Returned unchanged when reading throws, so any failure yields "".
		String result = "";
		BufferedReader br = null;
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			// Uses the thread context class loader, unlike initConfig, and returns "" when
			// request.crt is absent.
			if (loader.getResourceAsStream("request.crt") == null) {
				return "";
			}
			InputStream input = loader.getResourceAsStream("request.crt");
			br = new BufferedReader(new InputStreamReader(input));
			String line = null;
			// An empty request.crt also yields "".
			if ((line = br.readLine()) == null) {
				return "";
			}
			result = line;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
		    if (br != null) {
		        try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    }
		}
		return result;
	}
	
	/**同步设置racNum*/
	public synchronized void setRacNum(String racNum){
	    bean.setRacNum(racNum);
	}
    
	/**
	 * 测试用的主方法
	 * @param args 参数
	 */
	public static void main(String[] args) {
		System.out.println(ConfigCache.getInstance().getBean().getRacNum());
	}
}
