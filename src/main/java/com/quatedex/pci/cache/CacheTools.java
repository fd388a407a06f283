/*
 * Wraps Ehcache in a singleton: it creates a CacheManager from an optional config URL, creates or
 * looks up caches by name, and stores or reads values wrapped in Element.
 */
package com.quatedex.pci.cache;

import java.net.URL;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

/**
 * Ehcache工具
 */
public class CacheTools {
	private static final CacheTools tools = new CacheTools();

	public static CacheTools getInstance() {
		return tools;
	}

	/**
	 * 按配置文件创建缓存管理器；url为null时使用Ehcache自带的默认配置
	 */
	public CacheManager createCacheManager(URL url) {
		return url == null ? CacheManager.create() : CacheManager.create(url);
	}

	public Cache getCache(CacheManager cm, String name) {
		return cm.getCache(name);
	}

	/**
	 * 按默认配置创建缓存
	 */
	public Cache createDefaultCache(CacheManager cm, String name) {
		// addCache uses the manager's default cache settings, and Ehcache throws if the name is
		// already in use.
		cm.addCache(name);
		return cm.getCache(name);
	}

	public Object getElementValueFromCache(Cache cache, Object key) {
		Element element = cache.get(key);
		// A missing key, an expired entry and a stored null value all come back as null.
		return element == null ? null : element.getObjectValue();
	}

	public void setElementInCache(Cache cache, Object key, Object value) {
		cache.put(new Element(key, value));
	}
}
