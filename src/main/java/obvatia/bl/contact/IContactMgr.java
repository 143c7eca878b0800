package obvatia.bl.contact;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.List;

/**
 * Customer contacts manager (see ContactMgr): reading, storing and closing contacts, and the
 * contacts of a route check-in.
 */
public interface IContactMgr
{
    Contact getContactInfoForId(long contactId) throws ServerArchipelException;

    void storeContact(Contact contact) throws ServerArchipelException;

    void closeContactTeleservices(Contact contact, SysUserProfile sysUser) throws ServerArchipelException;

    List<Contact> getContactsForRouteCheckIn(long routeControlID, String routeCode, SelectionCriteria conditions)
        throws ServerArchipelException;
}
