package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

/**
 * A print server that a plant runs locally (LOCALPRINTSERVER): the host and web service port
 * that the server sends the reports of its workstations to.
 */
public class LocalPrintServer extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The plant that runs the server. getServicedWorkstations lists the workstations it prints
	 * for, by this server's ID.
	 */
	private Plant plant;
	private String code;
	private String description;
	private String hostname;
	/**
	 * Port of the web service on hostname, to which the reports are sent.
	 */
	private int websrvPort;

	public LocalPrintServer() {
		this(-1L);
	}

	public LocalPrintServer(long localPrintServerID) {
		super(localPrintServerID);
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public int getWebsrvPort() {
		return websrvPort;
	}

	public void setWebsrvPort(int websrvPort) {
		this.websrvPort = websrvPort;
	}
}
