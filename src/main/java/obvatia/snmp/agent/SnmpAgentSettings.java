package obvatia.snmp.agent;

/**
 * The settings of the SNMP agent: the local address and port it answers on, the NMS address and
 * port that gets its notifications, the community, the root OID of its MIB, an optional SNMPv3
 * user and the refresh period. SnmpAgentProperties.fillSnmpAgentSettingsBean fills it before the
 * agent starts.
 */
public class SnmpAgentSettings {

	/**
	 * One instance per class loader, shared by all code of the monitored application.
	 */
	private static final SnmpAgentSettings instance = new SnmpAgentSettings();

	/**
	 * Every value is null, and the period 0, until fillSnmpAgentSettingsBean runs.
	 */
	private String agentAddressAndPort;
	private String nmsAddressAndPort;
	private String community;
	private String mibRootOid;
	/**
	 * Null keeps the agent on SNMPv1/v2c; the two passphrases are then not used.
	 */
	private String usmUser;
	private String usmAuthPassphrase;
	private String usmPrivPassphrase;
	private long timerPeriod;

	private SnmpAgentSettings() {
	}

	public static SnmpAgentSettings getInstance() {
		return instance;
	}

	/**
	 * @return the UDP address the agent listens on, as "host/port"
	 */
	public String getAgentAddressAndPort() {
		return agentAddressAndPort;
	}

	public void setAgentAddressAndPort(String agentAddressAndPort) {
		this.agentAddressAndPort = agentAddressAndPort;
	}

	/**
	 * @return the UDP address of the NMS that receives the notifications, as "host/port"
	 */
	public String getNmsAddressAndPort() {
		return nmsAddressAndPort;
	}

	public void setNmsAddressAndPort(String nmsAddressAndPort) {
		this.nmsAddressAndPort = nmsAddressAndPort;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getMibRootOid() {
		return mibRootOid;
	}

	public void setMibRootOid(String mibRootOid) {
		this.mibRootOid = mibRootOid;
	}

	/**
	 * @return the SNMPv3 user name, or null when the agent answers SNMPv1/v2c requests only
	 */
	public String getUsmUser() {
		return usmUser;
	}

	/**
	 * When a user is set, set both passphrases too, because addUsmUser builds the SNMPv3 user from
	 * all three.
	 */
	public void setUsmUser(String usmUser) {
		this.usmUser = usmUser;
	}

	public String getUsmAuthPassphrase() {
		return usmAuthPassphrase;
	}

	public void setUsmAuthPassphrase(String usmAuthPassphrase) {
		this.usmAuthPassphrase = usmAuthPassphrase;
	}

	public String getUsmPrivPassphrase() {
		return usmPrivPassphrase;
	}

	public void setUsmPrivPassphrase(String usmPrivPassphrase) {
		this.usmPrivPassphrase = usmPrivPassphrase;
	}

	/**
	 * @return the period of the MIB refresh timer, in seconds
	 */
	public long getTimerPeriod() {
		return timerPeriod;
	}

	public void setTimerPeriod(long timerPeriod) {
		this.timerPeriod = timerPeriod;
	}
}
