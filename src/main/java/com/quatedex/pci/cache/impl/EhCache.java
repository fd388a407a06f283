package com.quatedex.pci.cache.impl;

import com.quatedex.pci.cache.CacheTools;
import com.quatedex.pci.cache.ICache;
import com.quatedex.pci.message.PackMessageHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

import org.apache.log4j.Logger;

/**
 * EhCache 缓存报文内存实现中心
 * 
 */
public class EhCache implements ICache{
	private Logger log = Logger.getLogger("normallog");
	private CacheTools ct = CacheTools.getInstance();

	// 缓存管理器
	private CacheManager cm = null;
	// 实际缓存报文用的对象
	private Cache cache = null;

	private static EhCache ehCache;

	// 私有化构造函数
	private EhCache() {

	}

	// 单例模式
	public synchronized static EhCache getInstance() {
		if (ehCache == null) {
			ehCache = new EhCache();
			ehCache.init();
		}
		return ehCache;
	}

	// 初始化
	private void init() {
		String path = "/ehcache.xml";
		URL url = this.getClass().getResource(path);
		try {
			cm = ct.createCacheManager(url);
			cache = ct.getCache(cm, "resultCache");
			// Falls back to a default cache when the config lacks resultCache; an error is
			// logged and leaves cache null, so later calls fail inside their try blocks.
			if (cache == null)
				cache = ct.createDefaultCache(cm, "resultCache");
		} catch (Exception e) {
			log.error("初始化缓存出错: " + e.getMessage());
		}
	}

	/**
	 * 保存报文
	 * @param taskId 任务号，将同一批任务放在一个名字空间内
	 * @param serviceId 服务号，key值
	 * @param ph 报文内容
	 */
	@Override
	public synchronized void insert(String taskId, String serviceId, PackMessageHandler ph) {
		try {
			// Messages of one taskId share a single map stored under that taskId; inserts are
			// synchronized so that two first inserts of a task do not each store a map of their own.
			Object obj = ct.getElementValueFromCache(cache, taskId);
			if (obj == null)
				obj = Collections.synchronizedMap(new HashMap());
			Map map = (Map) obj;
			map.put(serviceId, ph);
			// The map is stored again even when it already existed, so a new taskId entry is
			// created on first insert.
			ct.setElementInCache(cache, taskId, map);
		} catch (Exception ex) {
			log.error("保存报文出错: " + ex.getMessage());
		}
	}


	/**
	 * 读取报文
	 * @param taskId 任务号，将同一批任务放在一个名字空间内
	 * @param serviceId 服务号
	 */
	@Override
	public PackMessageHandler query(String taskId, String serviceId)
			throws Exception {
		try {
			// An unknown taskId gives a null map, which ends up as the wrapped exception here
			// rather than a null return.
			Map map = (Map) ct.getElementValueFromCache(cache, taskId);
			return (PackMessageHandler) map.get(serviceId);
		} catch (Exception ex) {
			throw new Exception("读取报文出错: " + ex.getMessage());
		}
	}

	@Override
	public void delete(int minute) {
		try {
			for (Object taskId : cache.getKeys()) {
				Element element = cache.getQuiet(taskId);
				if (element != null && element.getLatestOfCreationAndUpdateTime() + minute * 60 * 1000L <= System.currentTimeMillis())
					cache.remove(taskId);
			}
		} catch (Exception ex) {
			log.error("删除" + minute + "分钟前的报文出错: " + ex.getMessage());
		}
	}

	@Override
	public void delete(String taskId) {
		try {
			cache.remove(taskId);
		} catch (Exception ex) {
			log.error("删除报文出错: " + ex.getMessage());
		}
	}

	@Override
	public void delete(String taskId, String serviceId) {
		try {
			Map map = (Map) ct.getElementValueFromCache(cache, taskId);
			if (map == null)
				return;
			map.remove(serviceId);
			ct.setElementInCache(cache, taskId, map);
		} catch (Exception ex) {
			log.error("删除报文出错: " + ex.getMessage());
		}
	}

	public static void main(String args[]) throws FileNotFoundException,
			IOException, ParseException {
	}

}
