package obvatia.bl;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.DatabaseSettingsCache;
import obvatia.server.SystemSettingsAndModulesMgr;

import java.util.Locale;

import org.springframework.aop.framework.AopContext;

/**
 * Title: MethodObject.java Description: To be implemented by all Service classes.
 * 
 */
public interface MethodObject {

	/**
	 * runThroughProxy. Gives back a reference to the current AOP proxy so that methods are called through it instead of
	 * 'this'.
	 * 
	 * @param instance
	 *            the instance
	 * @param <T> the generic type
	 * @return the proxied instance
	 */
	@SuppressWarnings("unchecked")
	default <T extends MethodObject> T runThroughProxy(T instance) {
		// The instance argument is ignored. This only works when called inside a proxied call with
		// exposeProxy enabled (set on Main); otherwise AopContext throws IllegalStateException.
		// Calling through the proxy lets aspects run on self-invocations.
		return (T) AopContext.currentProxy();
	}

	default <T> T getBean(Class<T> clazz) {
		return Main.getBean(clazz);
	}

	/**
	 * returns System's setting value on keyword.
	 * 
	 * @param keyword
	 *            system's setting as String
	 * @return System's setting value.
	 * @exception ServerArchipelException
	 */
	default String getStringSettingValue(String keyword) throws ServerArchipelException {
		// The single-argument setting getters all read the plant of the current session's business
		// unit; they need a current session with a business unit set, or they fail with a
		// NullPointerException.
		return getStringSettingValue(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant(), keyword);
	}

	default String getStringSettingValue(Plant plant, String keyword) throws ServerArchipelException {
		return Main.getBean(SystemSettingsAndModulesMgr.class).getStringSettingValue(plant, keyword);
	}

	/**
	 * returns System's setting value on keyword.
	 * 
	 * @param keyword
	 *            system's setting as String
	 * @return System's setting value.
	 * @exception ServerArchipelException
	 */
	default boolean getBooleanSettingValue(String keyword) throws ServerArchipelException {
		return getBooleanSettingValue(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant(), keyword);
	}

	default boolean getBooleanSettingValue(Plant plant, String keyword) throws ServerArchipelException {
		return Main.getBean(SystemSettingsAndModulesMgr.class).getBooleanSettingValue(plant, keyword);
	}

	/**
	 * Returns System's setting value on keyword.
	 * 
	 * @param keyword
	 *            system's setting as String.
	 * @return System's setting value as char.
	 * @exception ServerArchipelException
	 */
	default char getCharSettingValue(String keyword) throws ServerArchipelException {
		return getCharSettingValue(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant(), keyword);
	}

	default char getCharSettingValue(Plant plant, String keyword) throws ServerArchipelException {
		return Main.getBean(SystemSettingsAndModulesMgr.class).getCharSettingValue(plant, keyword);
	}

	/**
	 * returns System's setting value on keyword.
	 * 
	 * @param keyword
	 *            system's setting as String
	 * @return System's setting value.
	 * @exception ServerArchipelException
	 */
	default int getIntSettingValue(String keyword) throws ServerArchipelException {
		return getIntSettingValue(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant(), keyword);
	}

	default int getIntSettingValue(Plant plant, String keyword) throws ServerArchipelException {
		return Main.getBean(SystemSettingsAndModulesMgr.class).getIntSettingValue(plant, keyword);
	}

	/**
	 * returns System's setting value on keyword.
	 * 
	 * @param keyword
	 *            system's setting as String
	 * @return System's setting value.
	 * @exception ServerArchipelException
	 */
	default Float getFloatSettingValue(String keyword) throws ServerArchipelException {
		return getFloatSettingValue(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant(), keyword);
	}

	default Float getFloatSettingValue(Plant plant, String keyword) throws ServerArchipelException {
		return Main.getBean(SystemSettingsAndModulesMgr.class).getFloatSettingValue(plant, keyword);
	}

	default boolean hasModule(ABSModules module) {
		// Module checks do not depend on the session or the plant, unlike the setting getters.
		return Main.getBean(SystemSettingsAndModulesMgr.class).hasModule(module);
	}

	default BusinessUnit getCurrentBusinessUnit() {
		return ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit();

	}

	default Plant getCurrentPlant() {
		// Like the setting getters, this assumes the current session already has a business unit.
		return ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant();
	}

	default Workstation getCurrentWorkstation() {
		return ServerSessionMgr.getCurrentSession().getWorkstation();
	}

	default Locale getCurrentLocale() {
		return ServerSessionMgr.getCurrentSession().getLocale();
	}

	default Language getCurrentLanguage() {
		return ServerSessionMgr.getCurrentSession().getCurrentLanguage();
	}

	default SysUserProfile getCurrentSystemUser() {
		return ServerSessionMgr.getCurrentSession().getSysUserProfile();
	}

	default String getCompanyShortName() {
		return Main.getBean(DatabaseSettingsCache.class).getCompanyShortName();
	}
}
