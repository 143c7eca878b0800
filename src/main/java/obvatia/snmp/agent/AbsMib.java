/*
 * Builds fourteen read-write Integer32 scalars under one root OID, one per monitored application
 * state, registers and unregisters them as a group, and hands each one out through a getter. Each
 * scalar starts at SERVER_STATE_NOT_AVAILABLE, and the agent's owner writes states into it
 * (SnmpUtils sets srvState). A SET from the NMS, once committed, runs the SnmpUtilsBasic method
 * given to that scalar.
 */
package obvatia.snmp.agent;

import obvatia.snmp.SnmpUtilsBasic;

import java.util.function.Consumer;

import org.snmp4j.agent.DuplicateRegistrationException;
import org.snmp4j.agent.MOGroup;
import org.snmp4j.agent.MOServer;
import org.snmp4j.agent.mo.MOAccessImpl;
import org.snmp4j.agent.mo.MOScalar;
import org.snmp4j.agent.request.SubRequest;
import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogFactory;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

/**
 * The agent's MIB: one read-write scalar per monitored application state, numbered 1 to 14 below
 * the root OID of the settings. The values are the SnmpUtilsBasic.SERVER_STATE_* codes. A value
 * that the NMS sets is handed to the matching ...StateChangedByNms method of the running
 * SnmpUtilsBasic, which starts or stops the monitored application.
 */
public class AbsMib implements MOGroup {

	private static final LogAdapter LOGGER = LogFactory.getLogger(AbsMib.class);

	/**
	 * Index 1 holds the application server state, which SnmpUtils keeps in step with ServerMgr.
	 */
	private final MOScalar<Integer32> srvState;
	private final MOScalar<Integer32> rptSrvState;
	private final MOScalar<Integer32> webAppState;
	private final MOScalar<Integer32> genericWebServiceState;
	private final MOScalar<Integer32> absWs4MobileState;
	private final MOScalar<Integer32> uhfMonitorState;
	private final MOScalar<Integer32> webClientXState;
	private final MOScalar<Integer32> absMobileRestServicesState;
	private final MOScalar<Integer32> absRestServicesState;
	private final MOScalar<Integer32> absMobileFirebaseServicesState;
	private final MOScalar<Integer32> webClientRouteReturnsState;
	private final MOScalar<Integer32> webClientResidentialDeliveryState;
	private final MOScalar<Integer32> webClientReplaceSmartBarcodeState;
	private final MOScalar<Integer32> webClientCleanroomPackingInstructionsState;
	/**
	 * Every scalar must also be listed here, or registerMOs and unregisterMOs skip it.
	 */
	private final MOScalar<?>[] scalars;

	public AbsMib(OID root) {
		srvState = new StateScalar(root, 1, SnmpUtilsBasic::serverStateChangedByNms);
		rptSrvState = new StateScalar(root, 2, SnmpUtilsBasic::reportServerStateChangedByNms);
		webAppState = new StateScalar(root, 3, SnmpUtilsBasic::webAppStateChangedByNms);
		genericWebServiceState = new StateScalar(root, 4, SnmpUtilsBasic::genericWebServiceStateChangedByNms);
		absWs4MobileState = new StateScalar(root, 5, SnmpUtilsBasic::absWs4MobileStateChangedByNms);
		uhfMonitorState = new StateScalar(root, 6, SnmpUtilsBasic::uhfMonitorStateChangedByNms);
		webClientXState = new StateScalar(root, 7, SnmpUtilsBasic::webClientXStateChangedByNms);
		absMobileRestServicesState = new StateScalar(root, 8, SnmpUtilsBasic::absMobileRestServicesStateChangedByNms);
		absRestServicesState = new StateScalar(root, 9, SnmpUtilsBasic::absRestServicesStateChangedByNms);
		absMobileFirebaseServicesState = new StateScalar(root, 10,
				SnmpUtilsBasic::absMobileFirebaseServicesStateChangedByNms);
		webClientRouteReturnsState = new StateScalar(root, 11, SnmpUtilsBasic::webClientRouteReturnsStateChangedByNms);
		webClientResidentialDeliveryState = new StateScalar(root, 12,
				SnmpUtilsBasic::webClientResidentialDeliveryStateChangedByNms);
		webClientReplaceSmartBarcodeState = new StateScalar(root, 13,
				SnmpUtilsBasic::webClientReplaceSmartBarcodeStateChangedByNms);
		webClientCleanroomPackingInstructionsState = new StateScalar(root, 14,
				SnmpUtilsBasic::webClientCleanroomPackingInstructionsStateChangedByNms);
		// The array fixes the registration order and holds the same objects that the getters
		// return.
		scalars = new MOScalar<?>[] { srvState, rptSrvState, webAppState, genericWebServiceState, absWs4MobileState,
				uhfMonitorState, webClientXState, absMobileRestServicesState, absRestServicesState,
				absMobileFirebaseServicesState, webClientRouteReturnsState, webClientResidentialDeliveryState,
				webClientReplaceSmartBarcodeState, webClientCleanroomPackingInstructionsState };
	}

	@Override
	public void registerMOs(MOServer server, OctetString context) throws DuplicateRegistrationException {
		// A DuplicateRegistrationException from one scalar ends the loop, leaving the scalars
		// before it registered and the rest not.
		for (MOScalar<?> scalar : scalars) {
			server.register(scalar, context);
		}
	}

	@Override
	public void unregisterMOs(MOServer server, OctetString context) {
		// Unregisters every scalar without a check, so it also runs after a registration that
		// stopped part way.
		for (MOScalar<?> scalar : scalars) {
			server.unregister(scalar, context);
		}
	}

	/**
	 * The getters hand out the registered objects themselves, so a setValue on one, as SnmpUtils
	 * does for srvState, changes what the NMS reads next.
	 */
	public MOScalar<Integer32> getSrvState() {
		return srvState;
	}

	public MOScalar<Integer32> getRptSrvState() {
		return rptSrvState;
	}

	public MOScalar<Integer32> getWebAppState() {
		return webAppState;
	}

	public MOScalar<Integer32> getGenericWebServiceState() {
		return genericWebServiceState;
	}

	public MOScalar<Integer32> getAbsWs4MobileState() {
		return absWs4MobileState;
	}

	public MOScalar<Integer32> getUhfMonitorState() {
		return uhfMonitorState;
	}

	public MOScalar<Integer32> getWebClientXState() {
		return webClientXState;
	}

	public MOScalar<Integer32> getAbsMobileRestServicesState() {
		return absMobileRestServicesState;
	}

	public MOScalar<Integer32> getAbsRestServicesState() {
		return absRestServicesState;
	}

	public MOScalar<Integer32> getAbsMobileFirebaseServicesState() {
		return absMobileFirebaseServicesState;
	}

	public MOScalar<Integer32> getWebClientRouteReturnsState() {
		return webClientRouteReturnsState;
	}

	public MOScalar<Integer32> getWebClientResidentialDeliveryState() {
		return webClientResidentialDeliveryState;
	}

	public MOScalar<Integer32> getWebClientReplaceSmartBarcodeState() {
		return webClientReplaceSmartBarcodeState;
	}

	public MOScalar<Integer32> getWebClientCleanroomPackingInstructionsState() {
		return webClientCleanroomPackingInstructionsState;
	}

	/**
	 * A state scalar starts as not available; once a SET from the NMS is committed, the new value is
	 * handed to the running SnmpUtilsBasic.
	 */
	private static class StateScalar extends MOScalar<Integer32> {

		/**
		 * The SnmpUtilsBasic method to run once the NMS has set this scalar.
		 */
		private final Consumer<SnmpUtilsBasic> changedByNms;

		StateScalar(OID root, int index, Consumer<SnmpUtilsBasic> changedByNms) {
			// The trailing 0 is the instance suffix of a scalar; read-write access lets the NMS
			// SET it.
			super(new OID(root).append(index).append(0), MOAccessImpl.ACCESS_READ_WRITE,
					new Integer32(SnmpUtilsBasic.SERVER_STATE_NOT_AVAILABLE));
			this.changedByNms = changedByNms;
		}

		@Override
		public void commit(SubRequest request) {
			// super.commit stores the new value before the handler runs.
			super.commit(request);
			try {
				// Any exception from getting the running SnmpUtilsBasic or from the handler is
				// only logged at debug level; the committed value stays and the SET is not undone.
				changedByNms.accept(SnmpUtilsBasic.getInstance());
			} catch (Exception e) {
				LOGGER.debug(e);
			}
		}
	}
}
