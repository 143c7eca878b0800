/*
 * Mixin interface whose default methods give implementing classes access to Spring beans, the
 * current AOP proxy, plant-scoped system settings, licensed modules, and the current session's
 * business unit, plant, workstation, locale, language and user. The session-based helpers read
 * ServerSessionMgr.getCurrentSession() on each call, so they work only on a thread whose current
 * session has a business unit set. The one-argument setting getters take that session's plant and
 * forward to the two-argument forms, which call SystemSettingsAndModulesMgr.
 */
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
 * Interface-class provides getters for the most commonly used and necessary objects and settings
 */
public interface MethodObject {

    /**
     * Returns the current Spring AOP proxy, so that calls made through it pass the proxy's interceptors.
     * */
    default <T extends MethodObject> T runThroughProxy(T instance) {
        // The argument is not used; it only fixes T for the unchecked cast. AopContext throws
        // IllegalStateException unless the proxy was exposed for the current invocation. Calling
        // through the returned proxy instead of this lets the interceptors also apply to calls an
        // object makes on itself.
        return (T)AopContext.currentProxy();
    }

    default <T> T getBean (Class<T> clazz){
        return Main.getBean(clazz);
    }

    default String getStringSettingValue(String settingName) throws ServerArchipelException {
        // Chains through the session's business unit to its plant; with no session or no business
        // unit this throws NullPointerException rather than ServerArchipelException.
        return getStringSettingValue(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant(), settingName);
    }

    default String getStringSettingValue(Plant plant, String settingName) throws ServerArchipelException {
        return Main.getBean(SystemSettingsAndModulesMgr.class).getStringSettingValue(plant, settingName);
    }

    default boolean getBooleanSettingValue(String settingName) throws ServerArchipelException {
        return getBooleanSettingValue(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant(), settingName);
    }

    default boolean getBooleanSettingValue(Plant plant, String settingName) throws ServerArchipelException {
        return Main.getBean(SystemSettingsAndModulesMgr.class).getBooleanSettingValue(plant, settingName);
    }

    default char getCharSettingValue(String settingName) throws ServerArchipelException {
        return getCharSettingValue(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant(), settingName);
    }

    default char getCharSettingValue(Plant plant, String settingName) throws ServerArchipelException {
        return Main.getBean(SystemSettingsAndModulesMgr.class).getCharSettingValue(plant, settingName);
    }

    default int getIntSettingValue(String settingName) throws ServerArchipelException {
        return getIntSettingValue(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant(), settingName);
    }

    default int getIntSettingValue(Plant plant, String settingName) throws ServerArchipelException {
        return Main.getBean(SystemSettingsAndModulesMgr.class).getIntSettingValue(plant, settingName);
    }

    default Float getFloatSettingValue(String settingName) throws ServerArchipelException {
        return getFloatSettingValue(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant(), settingName);
    }

    default Float getFloatSettingValue(Plant plant, String settingName) throws ServerArchipelException {
        return Main.getBean(SystemSettingsAndModulesMgr.class).getFloatSettingValue(plant, settingName);
    }

    /**
     * Module checks take no plant, unlike the setting getters, and do not touch the session.
     */
    default boolean hasModule(ABSModules module){
        return Main.getBean(SystemSettingsAndModulesMgr.class).hasModule(module);
    }

    default BusinessUnit getCurrentBusinessUnit()
    {
        return ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit();
    }

    default Plant getCurrentPlant()
    {
        return ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant();
    }

    default Workstation getCurrentWorkstation()
    {
        return ServerSessionMgr.getCurrentSession().getWorkstation();
    }

    default Locale getCurrentLocale()
    {
        return ServerSessionMgr.getCurrentSession().getLocale();
    }

    default Language getCurrentLanguage()
    {
        return ServerSessionMgr.getCurrentSession().getCurrentLanguage();
    }

    default SysUserProfile getCurrentSystemUser()
    {
        return ServerSessionMgr.getCurrentSession().getSysUserProfile();
    }

    default String getCompanyShortName(){
        // Read from the DatabaseSettingsCache bean rather than from the session, so no current
        // session is needed.
        return Main.getBean(DatabaseSettingsCache.class).getCompanyShortName();
    }

}
