package obvatia.snmp;

import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.util.AbsSnmpAgentType;
import obvatia.util.SingletonException;

import org.snmp4j.agent.mo.MOScalar;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * The SNMP agent of the application server. The MIB shows the server state (ServerMgr); the NMS
 * stops a started server and starts a stopped one by setting it. A change of the state that the
 * timer finds is sent to the NMS as a notification.
 */
public class SnmpUtils extends SnmpUtilsBasic {

	/** The notification of a changed server state, below the notifications arc (0) of the MIB. */
	private static final int NOTIFICATION_SRV_STATE_CHANGED = 1;

	/**
	 * Starts as not available, so the first state refresh that finds another state sends a
	 * notification.
	 */
	private int lastReportedState = SERVER_STATE_NOT_AVAILABLE;

	public SnmpUtils() throws SingletonException {
		super(AbsSnmpAgentType.SERVER);
	}

	/**
	 * Synchronized so that two refreshes cannot both see the same change and notify it twice.
	 */
	@Override
	public synchronized void refreshMibInfoAndInformNms(boolean isOID_SrvState) {
		// Before the agent exists there is no MIB to refresh and nothing to notify.
		if (snmpAgent == null) {
			return;
		}
		MOScalar<Integer32> srvState = snmpAgent.getAbsMib().getSrvState();
		int state = fromServerStateToAgentServerState(getServerState());
		srvState.setValue(new Integer32(state));
		if (isOID_SrvState) {
			if (state != lastReportedState) {
				OID notification = new OID(srvState.getOid());
				// The scalar's OID is root.1.0. Trimming two arcs leaves the root, and the appends
				// give root.0.1, e.g. 1.3.6.1.4.1.8072.9999.9999.1.0.1 with the default root.
				notification.trim(2);
				notification.append(0).append(NOTIFICATION_SRV_STATE_CHANGED);
				// The empty context is replaced by "public" in ABSSnmpAgent's originator.
				snmpAgent.getNotificationOriginator().notify(new OctetString(), notification,
						new VariableBinding[] { new VariableBinding(srvState.getOid(), srvState.getValue()) });
			}
			// Updated only on a state refresh, so a refresh for another reason does not hide a
			// change from the next state refresh.
			lastReportedState = state;
		}
	}

	@Override
	protected int getCurrentStateFromMonitorizedApplication() {
		return getServerState();
	}

	@Override
	protected void stopMonitorizedApplication() {
		Main.getBean(ServerMgr.class).stopServer();
	}

	@Override
	protected void startMonitorizedApplication() throws Exception {
		Main.getBean(ServerMgr.class).mainFunction();
	}

	/**
	 * @return the ServerMgr state, -1 while Spring has not made the ServerMgr yet
	 */
	private static int getServerState() {
		ServerMgr serverMgr = Main.getBean(ServerMgr.class);
		return serverMgr == null ? -1 : serverMgr.getServerState();
	}
}
