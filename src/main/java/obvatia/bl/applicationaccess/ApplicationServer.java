/*
 * Holds the stored record of one application server: its name, port, key and an active flag, with
 * name and port offered to the load balancer through IApplicationServer. New objects start with an
 * empty name and active set, and fillDefaultValues restores those values along with port 0 and no
 * key.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.loadbalancer.IApplicationServer;

/**
 * An application server registered in the APPLICATIONSERVER table, known by its (upper case)
 * host name and port.
 */
public class ApplicationServer extends PersistentObject implements IApplicationServer {

	private String serverName;
	private int serverPort;
	private String serverKey;
	private boolean active;

	public ApplicationServer() {
		// Chains to the ID constructor so a new object gets the same empty name and active flag as
		// one built with an ID.
		this(-1L);
	}

	public ApplicationServer(long applicationServerID) {
		super(applicationServerID);
		// The name starts empty rather than null, so getServerName and toString always have a
		// string to work with; port and key keep the Java defaults 0 and null.
		serverName = "";
		active = true;
	}

	@Override
	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	@Override
	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public String getServerKey() {
		return serverKey;
	}

	public void setServerKey(String serverKey) {
		this.serverKey = serverKey;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public void fillDefaultValues() {
		serverName = "";
		serverPort = 0;
		serverKey = null;
		active = true;
	}

	@Override
	public String toString() {
		// Gives, for example, "ApplicationServer: ID=3, HOST1:8080".
		return "ApplicationServer: ID=" + getID() + ", " + serverName + ":" + serverPort;
	}
}
