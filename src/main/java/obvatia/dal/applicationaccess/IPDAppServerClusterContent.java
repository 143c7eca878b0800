/*
 * Declares persistence for cluster membership records, adding a lookup that lists the entries of
 * one application server cluster by its ID.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AppServerClusterContent;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

public interface IPDAppServerClusterContent extends IPersistenceDelegate<AppServerClusterContent> {

	List<AppServerClusterContent> getApplicationServersOfCluster(long appServerClusterId) throws ServerArchipelException;
}
