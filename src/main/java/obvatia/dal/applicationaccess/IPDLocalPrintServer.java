/*
 * Declares persistence for local print servers, with lookups by server code: the plant, returned
 * as a String, and whether any workstations link to the server.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.LocalPrintServer;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

public interface IPDLocalPrintServer extends IPersistenceDelegate<LocalPrintServer> {

	String getPlantFromLocalPrintServer(String localPrintServerCode) throws ServerArchipelException;

	boolean isLocalPrintServerLinkedToWorkstations(String localPrintServerCode) throws ServerArchipelException;
}
