/*
 * Holds in-memory lookup tables for user names, status and stay IDs, modification groups,
 * automatic flags and dialog IDs. The tables are injected through the setters and then read by ID
 * or code. Most readers first call appServer.checkAppServerStopped(). Failed status, stay and
 * modification group lookups are passed to ExceptionHandlerServer with a localized message and
 * then fall back to -1 or null. The automatic flag list is read and updated only under a dedicated
 * lock object, which is also exposed through a getter.
 */
package obvatia.bl.session;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.garment.Flag;
import obvatia.bl.product.ModificationGroup;
import obvatia.bl.scan.AutomaticFlag;
import obvatia.dal.applicationaccess.IPDMenuItem;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.DatabaseSettingsCache;
import obvatia.spring.IABSServerConfigurationManager;
import obvatia.util.ABSResourceBundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.springframework.stereotype.Component;

@Component
public class AppServerCache implements IAppServerCache, IABSServerConfigurationManager {
    private static final String SPACE = " ";
    private ConcurrentMap<Long, String> sysUsersInfo;//has users with profile
    /**
     * Two-level map from status type to status code to ID, read by getStatusID.
     */
    private ConcurrentMap<String, ConcurrentMap<String, Long>> statusesHT;
    /**
     * Two-level map from stay type to stay number to ID, read by getStayID.
     */
    private ConcurrentMap<Integer, ConcurrentMap<Integer, Long>> staysHT;
    private Map<Long, ModificationGroup> modificationGroupsHT;
    /**
     * Starts as an empty list, but setAutomaticFlags may replace it, even with null; getAutoFlag
     * and updateAutoFlag then return early.
     */
    private List<AutomaticFlag> automaticFlags = new ArrayList<>();
    /**
     * Monitor guarding reads of automaticFlags and in-place updates to it.
     */
    private final Object flagSynchronizedAutomaticFlags = new Object();
    private Map<String, Long> dialogsIDByCode;

    //caches info about if a dialog is in read only mode for a certain user group; key is the dialogID, value is set of userGroupIDs in readOnly mode
    private ConcurrentMap<Long, Set<Long>> readOnlyDialogsPerUserGroup = new ConcurrentHashMap<>();

    private AppServer appServer;
    private DatabaseSettingsCache databaseSettingsCache;
    private IPDMenuItem pdMenuItem;

    @Override
    public ConcurrentMap<Long, String> getAllSysUsersInfo() throws ServerArchipelException {
        appServer.checkAppServerStopped();
        return sysUsersInfo;
    }

    public long getStatusID(String statusType, String statusCode, Locale locale) throws ServerArchipelException {
        appServer.checkAppServerStopped();
        try {
            ConcurrentMap<String, Long> innerHT = statusesHT.get(statusType);
            // A missing type (innerHT is null) and a missing code (null unboxed to long) both
            // throw NullPointerException here and land in the catch. For example, an absent
            // statusType gives a null innerHT, and the get call fails.
            return innerHT.get(statusCode);
        } catch (Exception e) {
            ABSResourceBundle resLocale = ABSResourceBundle.getBundle("ServerMessages_Res", locale);
            ExceptionHandlerServer.handle(
                    e,
                    resLocale.getString("msgStatus_type") + SPACE + statusType + SPACE +
                            resLocale.getString("_code") + SPACE + statusCode + SPACE +
                            resLocale.getString("msgnot_defined_")
            );

        }
        // Reached only when ExceptionHandlerServer.handle returns without throwing, so callers
        // must treat -1 as not found.
        return -1;
    }

    public long getStayID(int stayType, int stayNr, Locale locale) throws ServerArchipelException {
        appServer.checkAppServerStopped();
        try {
            ConcurrentMap<Integer, Long> innerHT = staysHT.get(stayType);
            // Works like getStatusID: an unknown type or number throws while unboxing and goes to
            // the handler.
            return innerHT.get(stayNr);
        } catch (Exception e) {
            ABSResourceBundle resLocale = ABSResourceBundle.getBundle("ServerMessages_Res", locale);
            ExceptionHandlerServer.handle(
                    e,
                    resLocale.getString("msgStay_type") + SPACE + stayType + SPACE +
                            resLocale.getString("_code") + SPACE + stayNr + SPACE +
                            resLocale.getString("msgnot_defined_")
            );

        }
        return -1;
    }

    public void updateSysUsersInfo(long sysUserID, SysUserProfile sysUserProfile) {
        if (sysUserProfile == null) {
            sysUsersInfo.remove(sysUserID);
        } else {
            // ConcurrentMap.replace changes only an existing key, so a user who is not yet cached
            // is not added here.
            sysUsersInfo.replace(sysUserID, sysUserProfile.getName());
        }
    }

    private AutomaticFlag getAutomaticFlagFromCache(
            int automaticFlagType
    ) {
        // Turns the numeric type into its event string, because cached flags are matched by event,
        // not by type.
        String event = AutomaticFlag.getEvent(automaticFlagType);
        Optional<AutomaticFlag> optAutoFlagForPlantNull = findAutomaticFlagInList(event);
        return (optAutoFlagForPlantNull.isPresent()) ? optAutoFlagForPlantNull.get() : null;
    }

    /**
     * Finds the automatic flag that triggers this event in the cached automatic flags list.
     */
    private Optional<AutomaticFlag> findAutomaticFlagInList(
            String event
    ) {
        // findAny on a parallel stream returns an arbitrary match, so if several cached flags
        // share an event, which one comes back is not fixed.
        return automaticFlags.parallelStream()
                .filter(autoFlag -> autoFlag.getEvent().equals(event))
                .findAny();
    }

    public Flag getAutoFlag(int autoFlagType) {
        appServer.checkAppServerStopped();
        synchronized (flagSynchronizedAutomaticFlags) {
            if (automaticFlags == null) {
                return null;
            }
            // Only types 1 to 42 are accepted, so 0 or 43 throws instead of returning null.
            if ((autoFlagType < 1) || (autoFlagType > 42)) {
                throw new IllegalArgumentException("Auto flag of type " + autoFlagType + " unknown !");
            }
            AutomaticFlag cachedFlag = getAutomaticFlagFromCache(autoFlagType);
            return (cachedFlag != null) ? cachedFlag.getFlag() : null;
        }
    }

    /**
     * Replaces the cached automatic flag equal to this automatic flag.
     */
    public void updateAutoFlag(AutomaticFlag automaticFlag) {
        synchronized (flagSynchronizedAutomaticFlags) {
            if (automaticFlags == null) {
                return;
            }
            // Because && binds tighter than ||, an ID below 1 always fails. An ID above 42 passes
            // only if the list already holds an equal flag, and IDs 1 to 42 pass unchecked.
            if (automaticFlag.getID() < 1
                    || (automaticFlag.getID() > 42) && !automaticFlags.contains(automaticFlag)) {
                throw new IllegalArgumentException("Auto flag of type " + automaticFlag.getID() + " unknown !");
            }
            // The flag must already be in the list: indexOf finds the equal element by equals, and
            // set overwrites it at that position, keeping the list order.
            automaticFlags.set(automaticFlags.indexOf(automaticFlag), automaticFlag);
        }
    }

    public ModificationGroup getModificationGroup(long mgID) throws ServerArchipelException {
        appServer.checkAppServerStopped();
        try {
            // An unknown ID just yields null from the map. The catch sees only exceptions thrown
            // by the lookup itself, and its message uses the customer locale from
            // databaseSettingsCache.
            return modificationGroupsHT.get(mgID);
        } catch (Exception e) {
            ABSResourceBundle resServerMessages =
                    ABSResourceBundle.getBundle("ServerMessages_Res", databaseSettingsCache.getCustomerLocale());
            ExceptionHandlerServer.handle(
                    e,
                    resServerMessages.getString("msgModificationGroup") + SPACE + mgID + SPACE +
                            resServerMessages.getString("msgnot_defined_")
            );

        }
        return null;
    }

    public String getSysUserName(long sysUserID) {
        // Unlike getAllSysUsersInfo, this does not check the server state and returns null before
        // the map is set.
        if (sysUsersInfo == null) {
            return null;
        }
        return sysUsersInfo.get(sysUserID);
    }

    public void setSysUsersInfo(ConcurrentMap<Long, String> sysUsersInfo) {
        this.sysUsersInfo = sysUsersInfo;
    }

    public void setStatusesHT(ConcurrentMap<String, ConcurrentMap<String, Long>> statusesHT) {
        this.statusesHT = statusesHT;
    }

    public void setStaysHT(ConcurrentMap<Integer, ConcurrentMap<Integer, Long>> staysHT) {
        this.staysHT = staysHT;
    }

    public void setModificationGroupsHT(Map<Long, ModificationGroup> modificationGroupsHT) {
        this.modificationGroupsHT = modificationGroupsHT;
    }

    public void setAutomaticFlags(List<AutomaticFlag> automaticFlags) {
        this.automaticFlags = automaticFlags;
    }

    /**
     * Lets other code synchronize on the same monitor as getAutoFlag and updateAutoFlag.
     */
    public Object getFlagSynchronizedAutomaticFlags() {
        return flagSynchronizedAutomaticFlags;
    }

    public long getDialogIDByCode(String dialogName) {
        // Null, empty and unknown names all map to -1, so callers cannot tell them apart.
        if (dialogName == null || dialogName.isEmpty()) {
            return -1L;
        }
        Long dialogID = dialogsIDByCode.get(dialogName);
        return (dialogID != null) ? dialogID : -1L;
    }

    public void setDialogsIDByCode(Map<String, Long> dialogsIDByCode) {
        this.dialogsIDByCode = dialogsIDByCode;
    }

    public Map<String, Long> getDialogsIDByCode() {
        return dialogsIDByCode;
    }
}
