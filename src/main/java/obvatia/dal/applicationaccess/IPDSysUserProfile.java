/*
 * Declares the persistence contract for system user profiles by extending IPersistenceDelegate
 * typed to SysUserProfile. It covers lookups by user name (with or without a domain), by id and by
 * employee, plus updates for logout, password-change flags, language, incorrect-login counters and
 * logout timestamps. Callers pass plain ids, names or sets of names; each method reports failure
 * through ServerArchipelException.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.entities.SystemUserResource;
import obvatia.util.SelectionCriteria;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public interface IPDSysUserProfile extends IPersistenceDelegate<SysUserProfile> {

    /**
     * Overloaded: this form narrows the lookup by domain name, while the one-argument findSysUser
     * below takes only the user name.
     */
    SysUserProfile findSysUser(String systemUserName, String domainName)
            throws ServerArchipelException;

    boolean isSingleTaskSysUser(long taskID, long systemUserID)
            throws ServerArchipelException;

    BusinessUnit firstBusinessUnit() throws ServerArchipelException;

    SysUserProfile getABSSysUser() throws ServerArchipelException;

    void updateUserForLogOut(long systemUserId)
            throws ServerArchipelException;

    SysUserProfile findSysUser(String systemUserName)
            throws ServerArchipelException;

    int getNumberOfUsersWithNoPasswordSetForUserGroup(long userGroupId)
            throws ServerArchipelException;

    /**
     * The raw ArrayList leaves the element type undeclared, so callers cast what they read from
     * it.
     */
    ArrayList getPlantsForUserGroup(long systemUserId)
            throws ServerArchipelException;

    void updateUsersForChangePasswordNextLogin(long domainId)
            throws ServerArchipelException;

    /**
     * Returns a plain long, not a SysUserProfile, so callers get only an id back.
     */
    long findSysUserForEmployee(long employeeID)
            throws ServerArchipelException;

    String getUserNameByID(long id)
            throws ServerArchipelException;

    /**
     * forceDomain and drs_service are boxed Boolean, so callers may pass null here, unlike the
     * primitive boolean flags elsewhere in this interface.
     */
    void updateUsersForChangePasswordForWebService(long userGroupId,
            String password, Boolean forceDomain,
            Boolean drs_service) throws ServerArchipelException;

    long getEmployeeByID(long id) throws ServerArchipelException;

    /**
     * Adds displayFullName to the one-argument getUserNameByID; both take the same long id.
     */
    String getUserNameByID(long id, boolean displayFullName)
            throws ServerArchipelException;

    Language getLanguageFromSystemUser(String custumerCode)
            throws ServerArchipelException;

    void updateLanguageFromSystemUser(String systemUserName)
            throws ServerArchipelException;

    SysUserProfile getSystemUserByEmployee(long employeeID,
            boolean isInternalIdentifier) throws ServerArchipelException;

    List<String> getAllABSUsersThatDontHaveDomainUsers()
            throws ServerArchipelException;

    /**
     * Takes a set of user names and returns a set of names, so duplicate names cannot appear in
     * either.
     */
    Set<String> getDomainUsersThatHaveABSUsers(Set<String> activeDirectoryUsers)
            throws ServerArchipelException;

    int getNumberOfUsersForUserGroup(long userGroupID)
            throws ServerArchipelException;

    void updateSystemUserAndTimestamp(long systemUserId, long id,
            Timestamp currentTimestamp) throws ServerArchipelException;

    SysUserProfile getRouteMangerSystemUserForRouteControl(long routeID)
            throws ServerArchipelException;

    /**
     * Keyed by system user id with an explicit attempt count, whereas the two
     * since-password-change methods below are keyed by user name and take no count.
     */
    void updateIncorrectLogins(long systemUserId, int attempt)
            throws ServerArchipelException;

    ArrayList<SysUserProfile> getSystemUsersMinimalInfo(
            SelectionCriteria selectionCriteria)
            throws ServerArchipelException;

    SysUserProfile getSysUserProfileByUsername(String userName)
            throws ServerArchipelException;

    boolean isReadOnlyAccesToDialog(String dialogShortcut)
            throws ServerArchipelException;

    SystemUserResource getSystemUserForRestAppsLogin(String userName)
            throws ServerArchipelException;

    SysUserProfile getSysUserDetailsForAuthentication(String userName)
            throws ServerArchipelException;

    /**
     * public is implicit on interface methods, so these declarations expose nothing the others do
     * not.
     */
    public List<SysUserProfile> getSystemUserList()
            throws ServerArchipelException;

    public SysUserProfile getMinSystemUser()
            throws ServerArchipelException;

    public int getIncorrectLoginsSincePwChange(String userName)
            throws ServerArchipelException;

    public SysUserProfile getFollowUpUserForWebContact(long businessUnitID,
            long contactStatusId, long systemUserId)
            throws ServerArchipelException;

    public void increaseIncorrectLoginsSincePwChange(String userName)
            throws ServerArchipelException;

    public void updateSystemUserLogoutTimestamp(long systemUserId)
            throws ServerArchipelException;

}
