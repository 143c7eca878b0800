package obvatia.util;

/**
 * The application that runs the SNMP agent; the application server reads its agent settings from
 * its own config folder.
 */
public enum AbsSnmpAgentType {
	SERVER
}
