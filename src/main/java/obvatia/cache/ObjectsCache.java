/*
 * Holds objects in memory under the toString of a key or value, together with a set of classes
 * that may be cached and a flag that turns reads and writes on or off. The constructor registers
 * BeanUtils converters and calls initialize, which enables the cache with an empty map. Callers
 * test isCacheable before addToCache. copyValues later fills a fresh instance from the cached one
 * by copying bean properties. If copying fails, that entry and its class are dropped from caching.
 * clear empties the cache and disables it until initialize is called again.
 */
package obvatia.cache;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.session.ServerSessionMgr;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.converters.BigDecimalConverter;
import org.apache.commons.beanutils.converters.DateConverter;
import org.apache.commons.beanutils.converters.SqlDateConverter;
import org.apache.commons.beanutils.converters.SqlTimeConverter;
import org.apache.commons.beanutils.converters.SqlTimestampConverter;
import org.apache.log4j.Logger;

public class ObjectsCache implements ICache {
	/**
	 * Starts false, but the constructor's call to initialize switches it on.
	 */
	private boolean isCacheEnabled = false;
	private HashMap<String, Object> cache = null;
	private HashSet<Class<?>> cacheableObjects = new HashSet<Class<?>>();
	protected Logger logger = Logger.getLogger(this.getClass());

	public ObjectsCache() {
		BeanUtilsBean beanUtilsBean = BeanUtilsBean.getInstance();
		// Each converter is built with a null default, so BeanUtils yields null instead of
		// throwing when it cannot convert a value of these types.
		beanUtilsBean.getConvertUtils().register(new BigDecimalConverter(null), BigDecimal.class);
		beanUtilsBean.getConvertUtils().register(new SqlDateConverter(null), Date.class);
		beanUtilsBean.getConvertUtils().register(new SqlTimestampConverter(null), Timestamp.class);
		beanUtilsBean.getConvertUtils().register(new SqlTimeConverter(null), Time.class);
		initialize();
	}

	public boolean isCacheEnabled() {
		return isCacheEnabled;
	}

	public void setCacheEnabled(boolean aIsCacheEnabled) {
		this.isCacheEnabled = aIsCacheEnabled;
	}

	/**
	 * Adds the given classes to the cacheable objects. It is here where you specify what objects are to be cached.
	 */
	public void setCacheableObjects(List<Class<?>> aCacheableObjects) {
		// Adds to the existing set, so classes already present stay and duplicates are ignored.
		for (int i = 0; i < aCacheableObjects.size(); i++) {
			getCacheableObjects().add(aCacheableObjects.get(i));
			logger.debug("Set cacheable item: " + aCacheableObjects.get(i));
		}
	}

	protected void removeCacheableObjects(List<Class<?>> cacheableObjectsToBeRemoved) {
		for (int idx = 0; idx < cacheableObjectsToBeRemoved.size(); idx++) {
			if (cacheableObjects.contains(cacheableObjectsToBeRemoved.get(idx))) {
				logger.debug("Remove cacheable item: " + cacheableObjectsToBeRemoved.get(idx).toString());
				cacheableObjects.remove(cacheableObjectsToBeRemoved.get(idx));
			}
		}
	}

	protected void clearCacheableObjects() {
		// Replaces the set instead of emptying it, so a set obtained earlier from
		// getCacheableObjects keeps its old contents.
		cacheableObjects = new HashSet<Class<?>>();
	}

	public boolean containsKey(Object key) {
		// While disabled, this reports false even if the map still holds entries.
		if (!isCacheEnabled())
			return false;
		if (cache != null) {
			return cache.containsKey(key);
		} else {
			return false;
		}
	}

	public Object get(Object key) {
		if (!isCacheEnabled())
			return null;
		if (cache != null) {
			Object object = cache.get(key);
			if (object != null)
				logger.debug("Get object " + object.getClass() + " id: " + key.toString() + " from cache");
			return object;
		} else {
			return null;
		}
	}

	public void clear() {
		if (cache != null) {
			cache.clear();
		}
		// After clear, every add and get does nothing until initialize is called again.
		setCacheEnabled(false);
	}

	public void initialize() {
		setCacheEnabled(true);
		// Reuses the existing map when there is one, so references to it stay valid.
		if (cache != null) {
			cache.clear();
		} else
			cache = new HashMap<String, Object>();
	}

	protected boolean isCacheable(Object value) {
		boolean isCacheable = false;
		// Only the exact runtime class matches; an instance of a subclass of a listed class is not
		// cacheable.
		if (getCacheableObjects().contains(value.getClass())) {
			isCacheable = true;
		}
		return isCacheable;
	}

	public HashSet<Class<?>> getCacheableObjects() {
		return cacheableObjects;
	}

	public void setCacheableObjects(HashSet<Class<?>> cacheableObjects) {
		this.cacheableObjects = cacheableObjects;
	}

	/**
	 * Unlike containsKey, this ignores the enabled flag and does not convert the argument with
	 * toString.
	 */
	public boolean isCached(Object value) {
		return cache.containsKey(value);
	}

	public void removeFromCache(Object key) {
		cache.remove(key);
	}

	public void copyValues(Object value, long id) throws Exception {
		if (!isCacheEnabled())
			return;

		Object orig = null;
		try {
			// Looked up by the value's string form, the key under which addToCache stored it.
			orig = get(value.toString());
			logger.debug("Copy object properties " + value.getClass() + " id: " + id + " from cache ");
			// Registers a DateConverter with a null default globally on every call, alongside the
			// converters set up in the constructor.
			ConvertUtils.register(new DateConverter(null), java.util.Date.class);
			// BeanUtils copies from the second argument into the first, so value receives the
			// cached object's properties.
			BeanUtils.copyProperties(value, orig);

			// if business object is instance of class PersistentObjectDesc then we need to copy description objects also
			if (orig instanceof PersistentObjectDesc)
				if (((PersistentObjectDesc) orig).getAllDescriptions() != null
						&& !((PersistentObjectDesc) orig).getAllDescriptions().isEmpty()) {

					// A new list is built, so value does not share the cached object's list,
					// though the description objects themselves are shared.
					ArrayList<DescriptionObject> descriptions = new ArrayList<DescriptionObject>(
							((PersistentObjectDesc) orig).getAllDescriptions());
					((PersistentObjectDesc) value).setAllDescriptions(descriptions);
				}

		} catch (Exception e) {
			// On any failure the entry is evicted and its class stops being cacheable, so later
			// lookups do not reuse it; the exception is then rethrown.
			removeFromCache(value.toString());
			removeCacheableObjects(Arrays.asList(new Class[] { value.getClass() }));

			String err = "Unable to retrieve" + value.getClass() + ":" + id + " from cache." + " "
					+ ServerSessionMgr.getCurrentTransaction().toString().subSequence(0, 11);

			logger.debug(err);
			throw e;
		}
	}

	/**
	 * Method that will add to the cache. Note: This method does not check whether the object is cacheable. It should be called only after a check was done. This way we
	 * avoid doing these checks every time
	 * 
	 * @param aValue
	 */
	public void addToCache(Object aValue) {
		if (!isCacheEnabled())
			return;

		logger.debug("Add object " + aValue.getClass() + " id: " + aValue.toString() + " to cache");
		// The key is the value's own toString, so two objects with the same string form overwrite
		// each other.
		cache.put(aValue.toString(), aValue);
	}

	/**
	 * Method that will add to the cache a key and also log it
	 * 
	 * @param key
	 * @param aValue
	 */
	public void addToCache(Object key, Object aValue) {
		if (!isCacheEnabled())
			return;

		// Null values are still stored; only the debug log is skipped.
		if (aValue != null)
			logger.debug("Add object/key " + aValue.getClass() + " key: " + key.toString() + " to cache");
		cache.put(key.toString(), aValue);
	}
}
