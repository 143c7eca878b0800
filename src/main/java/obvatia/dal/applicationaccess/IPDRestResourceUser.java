/*
 * Adds to IPersistenceDelegate typed to RestResourceUser one lookup returning the RestResourceUser
 * records for a given system user id.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.RestResourceUser;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

public interface IPDRestResourceUser extends
        IPersistenceDelegate<RestResourceUser> {

    List<RestResourceUser> getRestResourcesPerSystemUser(long systemUserId)
            throws ServerArchipelException;

}
