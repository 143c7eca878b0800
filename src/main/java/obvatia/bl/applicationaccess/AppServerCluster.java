/*
 * Holds one application server cluster: its description, its type, the server that is master and
 * its member servers, with fillDefaultValues resetting all four to empty values.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A cluster of application servers (APPSERVERCLUSTER): its type (0 for application servers), the
 * server that is master of it and the servers in it.
 */
public class AppServerCluster extends PersistentObject {

	private String description;
	private int type;
	private ApplicationServer masterApplicationServer;
	/**
	 * Starts empty, so getAllApplicationServers returns a list rather than null until a setter
	 * passes null.
	 */
	private List<AppServerClusterContent> allApplicationServers = new ArrayList<>();

	public AppServerCluster() {
		this(-1L);
	}

	public AppServerCluster(long appServerClusterID) {
		super(appServerClusterID);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ApplicationServer getMasterApplicationServer() {
		return masterApplicationServer;
	}

	public void setMasterApplicationServer(ApplicationServer masterApplicationServer) {
		this.masterApplicationServer = masterApplicationServer;
	}

	public List<AppServerClusterContent> getAllApplicationServers() {
		return allApplicationServers;
	}

	public void setAllApplicationServers(List<AppServerClusterContent> allApplicationServers) {
		this.allApplicationServers = allApplicationServers;
	}

	@Override
	public void fillDefaultValues() {
		description = "";
		// Zero is the type the class comment gives for application server clusters.
		type = 0;
		masterApplicationServer = null;
		// A new list is assigned rather than the old one cleared, so any list handed out earlier
		// keeps its members.
		allApplicationServers = new ArrayList<>();
	}
}
