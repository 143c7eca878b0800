/*
 * Runs an snmp4j agent for one monitored application, with its address, community, optional SNMPv3
 * user and MIB root taken from SnmpAgentSettings. The constructor makes a two-thread worker pool
 * and the AbsMib. BaseAgent's init then calls the overridden hooks for the UDP transport, USM
 * user, VACM views, community, NMS target and MIB registration. finishInit wraps the notification
 * originator so that notifications in the empty context go out in the public one.
 */
package obvatia.snmp.agent;

import obvatia.util.AbsSnmpAgentType;

import java.io.File;
import java.io.IOException;

import org.snmp4j.TransportMapping;
import org.snmp4j.agent.BaseAgent;
import org.snmp4j.agent.CommandProcessor;
import org.snmp4j.agent.DuplicateRegistrationException;
import org.snmp4j.agent.NotificationOriginator;
import org.snmp4j.agent.mo.snmp.RowStatus;
import org.snmp4j.agent.mo.snmp.SnmpCommunityMIB;
import org.snmp4j.agent.mo.snmp.SnmpNotificationMIB;
import org.snmp4j.agent.mo.snmp.SnmpTargetMIB;
import org.snmp4j.agent.mo.snmp.StorageType;
import org.snmp4j.agent.mo.snmp.TransportDomains;
import org.snmp4j.agent.mo.snmp.VacmMIB;
import org.snmp4j.agent.security.MutableVACM;
import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogFactory;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.ThreadPool;
import org.snmp4j.util.WorkerPool;

/**
 * The SNMP agent of a monitored application. It answers SNMPv1/v2c requests for the community of
 * the settings (and SNMPv3 requests of the settings' user, where one is set) on the local address
 * and port of the settings, serves the AbsMib, and sends its notifications to the NMS.
 */
public class ABSSnmpAgent extends BaseAgent {

	private static final LogAdapter LOGGER = LogFactory.getLogger(ABSSnmpAgent.class);

	private static final OctetString SECURITY_NAME = new OctetString("cpublic");
	private static final OctetString GROUP = new OctetString("v1v2group");
	private static final OctetString USM_GROUP = new OctetString("v3group");
	/**
	 * This is the only context in which GROUP has access; the community maps to it, and finishInit
	 * sends empty-context notifications in it.
	 */
	private static final OctetString CONTEXT = new OctetString("public");
	private static final OctetString READ_VIEW = new OctetString("fullReadView");
	private static final OctetString WRITE_VIEW = new OctetString("fullWriteView");
	private static final OctetString NOTIFY_VIEW = new OctetString("fullNotifyView");
	private static final OctetString NOTIFY_TAG = new OctetString("notify");
	private static final OctetString NOTIFY_PARAMS = new OctetString("v2c");

	/**
	 * The NMS address, in the address/port form that UdpAddress parses; addNotificationTargets
	 * makes it the target named nms.
	 */
	private final String nmsAddressAndPort;
	private final WorkerPool workerPool;
	private final AbsMib absMib;

	public ABSSnmpAgent(File bootCounterFile, File configFile, CommandProcessor commandProcessor,
			String nmsAddressAndPort, AbsSnmpAgentType agentApplicationType) {
		super(bootCounterFile, configFile, commandProcessor);
		this.nmsAddressAndPort = nmsAddressAndPort;
		// Two threads, named after the agent type, process the command processor's requests;
		// killWorkersPool cancels them.
		this.workerPool = ThreadPool.create("SnmpAgent-" + agentApplicationType, 2);
		commandProcessor.setWorkerPool(workerPool);
		// The MIB is made here because BaseAgent's init registers the managed objects, which needs
		// the MIB to exist.
		this.absMib = new AbsMib(new OID(SnmpAgentSettings.getInstance().getMibRootOid()));
	}

	public AbsMib getAbsMib() {
		return absMib;
	}

	/**
	 * Listens on the local address and port of the settings instead of the standard port 161.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected void initTransportMappings() throws IOException {
		// Replaces BaseAgent's transport list with a single UDP mapping; the unchecked warning
		// comes from creating an array of the generic TransportMapping.
		transportMappings = new TransportMapping[] {
				new DefaultUdpTransportMapping(new UdpAddress(SnmpAgentSettings.getInstance().getAgentAddressAndPort())) };
	}

	@Override
	protected void registerManagedObjects() {
		try {
			// A duplicate registration is only logged, so the agent still starts with whatever
			// scalars AbsMib registered before the clash.
			absMib.registerMOs(server, null);
		} catch (DuplicateRegistrationException e) {
			LOGGER.error("SNMP: the agent MIB is registered already", e);
		}
	}

	@Override
	public void unregisterManagedObjects() {
		absMib.unregisterMOs(server, null);
	}

	@Override
	public void addShutdownHook() {
		// Adds nothing to BaseAgent; the public override only makes the hook callable from outside
		// the class hierarchy, as the cold start override below does too.
		super.addShutdownHook();
	}

	/**
	 * Sends the notifications of the default context (cold start, authentication failure, server
	 * state) in the "public" context, to which the community and the notify view belong.
	 */
	@Override
	public void finishInit() {
		// BaseAgent's originator is kept and wrapped, and the field is swapped before
		// super.finishInit so that the rest of the init works with the wrapper.
		NotificationOriginator originator = notificationOriginator;
		notificationOriginator = new NotificationOriginator() {
			@Override
			public Object notify(OctetString context, OID notificationID, VariableBinding[] vbs) {
				// An empty context, such as the one SnmpUtils passes for the server state
				// notification, becomes public; any other context passes through unchanged.
				return originator.notify(context.length() == 0 ? CONTEXT : context, notificationID, vbs);
			}

			@Override
			public Object notify(OctetString context, OID notificationID, TimeTicks sysUpTime, VariableBinding[] vbs) {
				return originator.notify(context.length() == 0 ? CONTEXT : context, notificationID, sysUpTime, vbs);
			}
		};
		super.finishInit();
	}

	@Override
	public void sendColdStartNotification() {
		super.sendColdStartNotification();
	}

	/**
	 * Ends the threads that process the requests; a stopped agent answers no more requests.
	 */
	public void killWorkersPool() {
		workerPool.cancel();
	}

	@Override
	protected void addUsmUser(USM usm) {
		SnmpAgentSettings settings = SnmpAgentSettings.getInstance();
		// Without a configured user, no USM user is added and addViews adds no v3 group, so SNMPv3
		// requests find no user.
		if (settings.getUsmUser() == null) {
			LOGGER.info("SNMP: no SNMPv3 user set, the agent answers SNMPv1/v2c requests only");
			return;
		}
		OctetString user = new OctetString(settings.getUsmUser());
		// The user authenticates with SHA and encrypts with AES-128, with keys bound to the local
		// engine ID; this matches the AUTH_PRIV access in addViews.
		usm.addUser(user, usm.getLocalEngineID(), new UsmUser(user, AuthSHA.ID,
				new OctetString(settings.getUsmAuthPassphrase()), PrivAES128.ID,
				new OctetString(settings.getUsmPrivPassphrase())));
	}

	@Override
	protected void addNotificationTargets(SnmpTargetMIB targetMIB, SnmpNotificationMIB notificationMIB) {
		targetMIB.addDefaultTDomains();
		// One UDP/IPv4 target named nms, with a timeout of 200 hundredths of a second (2 s) and
		// one retry, selected by NOTIFY_TAG and sent with the v2c parameters.
		targetMIB.addTargetAddress(new OctetString("nms"), TransportDomains.transportDomainUdpIpv4,
				new OctetString(new UdpAddress(nmsAddressAndPort).getValue()), 200, 1, NOTIFY_TAG, NOTIFY_PARAMS,
				StorageType.permanent);
		targetMIB.addTargetParams(NOTIFY_PARAMS, MessageProcessingModel.MPv2c, SecurityModel.SECURITY_MODEL_SNMPv2c,
				SECURITY_NAME, SecurityLevel.NOAUTH_NOPRIV, StorageType.permanent);
		// These notifications are of type trap, so the NMS sends no acknowledgement.
		notificationMIB.addNotifyEntry(new OctetString("default"), NOTIFY_TAG,
				SnmpNotificationMIB.SnmpNotifyTypeEnum.trap, StorageType.permanent);
	}

	@Override
	protected void addViews(VacmMIB vacm) {
		// SNMPv1 and SNMPv2c requests with the security name cpublic both land in GROUP.
		vacm.addGroup(SecurityModel.SECURITY_MODEL_SNMPv1, SECURITY_NAME, GROUP, StorageType.nonVolatile);
		vacm.addGroup(SecurityModel.SECURITY_MODEL_SNMPv2c, SECURITY_NAME, GROUP, StorageType.nonVolatile);
		vacm.addAccess(GROUP, CONTEXT, SecurityModel.SECURITY_MODEL_ANY, SecurityLevel.NOAUTH_NOPRIV,
				MutableVACM.VACM_MATCH_EXACT, READ_VIEW, WRITE_VIEW, NOTIFY_VIEW, StorageType.nonVolatile);
		String usmUser = SnmpAgentSettings.getInstance().getUsmUser();
		// The v3 user gets its own group in the empty context, and only with authentication and
		// privacy.
		if (usmUser != null) {
			vacm.addGroup(SecurityModel.SECURITY_MODEL_USM, new OctetString(usmUser), USM_GROUP,
					StorageType.nonVolatile);
			vacm.addAccess(USM_GROUP, new OctetString(), SecurityModel.SECURITY_MODEL_USM, SecurityLevel.AUTH_PRIV,
					MutableVACM.VACM_MATCH_EXACT, READ_VIEW, WRITE_VIEW, NOTIFY_VIEW, StorageType.nonVolatile);
		}
		// Each view includes the whole 1.3 subtree; the empty mask means every subidentifier must
		// match, so everything under 1.3 is readable, writable and notifiable.
		vacm.addViewTreeFamily(READ_VIEW, new OID("1.3"), new OctetString(), VacmMIB.vacmViewIncluded,
				StorageType.nonVolatile);
		vacm.addViewTreeFamily(WRITE_VIEW, new OID("1.3"), new OctetString(), VacmMIB.vacmViewIncluded,
				StorageType.nonVolatile);
		vacm.addViewTreeFamily(NOTIFY_VIEW, new OID("1.3"), new OctetString(), VacmMIB.vacmViewIncluded,
				StorageType.nonVolatile);
	}

	/**
	 * Maps the community of the settings to the agent's security name in the "public" context.
	 */
	@Override
	protected void addCommunities(SnmpCommunityMIB communityMIB) {
		OctetString community = new OctetString(SnmpAgentSettings.getInstance().getCommunity());
		// The columns follow snmpCommunityEntry order: community name, security name, context
		// engine ID, context name, an empty transport tag that accepts any source, storage type
		// and active status.
		Variable[] com2sec = new Variable[] { community, SECURITY_NAME, getAgent().getContextEngineID(), CONTEXT,
				new OctetString(), new Integer32(StorageType.nonVolatile), new Integer32(RowStatus.active) };
		// The row index joins the community, 2 and the context as an implied-length index:
		// community abc gives abc2public.
		SnmpCommunityMIB.SnmpCommunityEntryRow row = communityMIB.getSnmpCommunityEntry()
				.createRow(new OctetString(community + "2" + CONTEXT).toSubIndex(true), com2sec);
		communityMIB.getSnmpCommunityEntry().addRow(row);
	}
}
