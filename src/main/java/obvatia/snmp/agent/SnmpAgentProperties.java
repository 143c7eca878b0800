package obvatia.snmp.agent;

import obvatia.util.ABSFolders;
import obvatia.util.AbsSnmpAgentType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.snmp4j.log.LogAdapter;

/**
 * Reads the agent settings from SnmpAgent.properties in the configuration folder of the monitored
 * application: WEB-INF of a web application, the config folder of the server. A key that the file
 * does not set, or a missing file, keeps the default, which points at this machine.
 */
public class SnmpAgentProperties {

	public static final String FILE_NAME = "SnmpAgent.properties";

	/**
	 * 1161 instead of 161, because a port under 1024 needs root rights on Unix-like systems.
	 */
	public static final String DEFAULT_AGENT_ADDRESS = "127.0.0.1/1161";
	/**
	 * 162 is the standard port of SNMP notifications.
	 */
	public static final String DEFAULT_NMS_ADDRESS = "127.0.0.1/162";
	public static final String DEFAULT_COMMUNITY = "public";
	/** The experimental subtree of the enterprises arc, free for a private MIB. */
	public static final String DEFAULT_MIB_ROOT = "1.3.6.1.4.1.8072.9999.9999.1";
	/**
	 * In seconds.
	 */
	public static final long DEFAULT_TIMER_PERIOD = 60;

	private static final SnmpAgentProperties instance = new SnmpAgentProperties();

	private String webPath;

	private SnmpAgentProperties() {
	}

	public static SnmpAgentProperties getInstance() {
		return instance;
	}

	/**
	 * @param webPath the root folder of the monitored web application, null for the server
	 */
	public void setWebPath(String webPath) {
		this.webPath = webPath;
	}

	/**
	 * @return the folder that holds the agent's settings and log4j.properties, without a trailing
	 *         separator
	 */
	public String getConfigFolderName(AbsSnmpAgentType agentType) {
		String folder;
		// The server always uses its config folder, even when a web path was set.
		if (webPath == null || agentType == AbsSnmpAgentType.SERVER) {
			folder = ABSFolders.getInstance().getConfigFolder();
		} else {
			folder = webPath + File.separator + "WEB-INF";
		}
		// Drops one trailing separator, so "conf/" and "conf" give the same folder.
		return folder.endsWith(File.separator) ? folder.substring(0, folder.length() - 1) : folder;
	}

	public void fillSnmpAgentSettingsBean(AbsSnmpAgentType agentType, LogAdapter logger) {
		Properties props = new Properties();
		File file = new File(getConfigFolderName(agentType), FILE_NAME);
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				props.load(in);
			} catch (IOException e) {
				// Keys read before the error stay set; the rest keep their defaults.
				logger.error("SNMP: cannot read " + file + ", the defaults are used", e);
			}
		} else {
			logger.info("SNMP: " + file + " not found, the defaults are used");
		}
		SnmpAgentSettings settings = SnmpAgentSettings.getInstance();
		settings.setAgentAddressAndPort(props.getProperty("agentAddress", DEFAULT_AGENT_ADDRESS).trim());
		settings.setNmsAddressAndPort(props.getProperty("nmsAddress", DEFAULT_NMS_ADDRESS).trim());
		settings.setCommunity(props.getProperty("community", DEFAULT_COMMUNITY).trim());
		settings.setMibRootOid(props.getProperty("mibRoot", DEFAULT_MIB_ROOT).trim());
		// These three have no defaults, and their values are not trimmed. A missing usmUser leaves
		// the agent on SNMPv1/v2c only.
		settings.setUsmUser(props.getProperty("usmUser"));
		settings.setUsmAuthPassphrase(props.getProperty("usmAuthPassphrase"));
		settings.setUsmPrivPassphrase(props.getProperty("usmPrivPassphrase"));
		String period = props.getProperty("timerPeriod");
		// A value that is not a whole number throws NumberFormatException to the caller.
		settings.setTimerPeriod(period == null ? DEFAULT_TIMER_PERIOD : Long.parseLong(period.trim()));
		// The USM user and the passphrases are left out of this line.
		logger.info("SNMP: agent on " + settings.getAgentAddressAndPort() + ", notifications to "
				+ settings.getNmsAddressAndPort() + ", refresh every " + settings.getTimerPeriod() + " s");
	}
}
