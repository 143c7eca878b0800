/*
 * Starts one SnmpUtils agent for the whole class from a settings file written into a temporary
 * install folder. The agent listens on a free loopback UDP port, and a second SNMP4J session acts
 * as the NMS, queueing every PDU sent to it. A third session sends GET and SET requests for the
 * server-state OID through srvState. The first test gives the agent a mocked ServerMgr through
 * Main.applicationContext, while the second uses the context from ServerTestContext. Each test
 * resets Main.applicationContext to null when it ends. The static sessions and agent are closed
 * once after all tests.
 */
package obvatia.snmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.ServerTestContext;
import obvatia.callback.CallbackManager;
import obvatia.dal.TransactionManager;
import obvatia.snmp.agent.SnmpAgentProperties;
import obvatia.util.ABSFolders;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.net.DatagramSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

/**
 * Starts the server's agent (one a JVM) on the loopback port of its settings file and asks it over SNMP: the NMS of
 * the settings receives the cold start notification, a GET reads the server state, a SET from the NMS stops a started
 * server, and after a refused start each SET to running starts the server again.
 */
class SnmpAgentTest {
	/**
	 * The .0 suffix is SNMP's instance suffix for a scalar object under the MIB root.
	 */
	private static final OID SRV_STATE = new OID(SnmpAgentProperties.DEFAULT_MIB_ROOT + ".1.0");
	/**
	 * Filled on the transport's listener thread and drained by the test, which waits on it with
	 * poll.
	 */
	private static final BlockingQueue<PDU> received = new LinkedBlockingQueue<>();
	private static Snmp nms;
	private static SnmpUtils agent;
	private static Snmp snmp;
	private static CommunityTarget target;

	@BeforeAll
	static void startAgent(@TempDir Path installFolder) throws Exception {
		int port;
		// Binding and closing finds a free port for the agent to bind later.
		try (DatagramSocket socket = new DatagramSocket(0)) {
			port = socket.getLocalPort();
		}
		// Port 0 lets the NMS session take any free port, which is read back below.
		nms = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0")));
		nms.addCommandResponder(event -> received.add(event.getPDU()));
		nms.listen();
		// The actual port comes from the listening transport mapping and is written to the
		// settings file as nmsAddress.
		int nmsPort = ((UdpAddress) nms.getMessageDispatcher().getTransportMappings().iterator().next().getListenAddress()).getPort();
		File configFolder = new File(installFolder.toFile(), "config");
		configFolder.mkdirs();
		try (Writer w = new FileWriter(new File(configFolder, SnmpAgentProperties.FILE_NAME))) {
			// One property per line: the agent binds agentAddress and sends its notifications to
			// nmsAddress.
			w.write("agentAddress=127.0.0.1/" + port + "\nnmsAddress=127.0.0.1/" + nmsPort + "\n");
		}
		// Points the folders at the temporary install folder only while SnmpUtils is constructed.
		// The finally block restores the default folders even if the constructor throws.
		ABSFolders.getInstance().initFolderSettings(installFolder.toString());
		try {
			agent = new SnmpUtils();
		} finally {
			ABSFolders.getInstance().initFolderSettings();
		}
		agent.startAgent();
		snmp = new Snmp(new DefaultUdpTransportMapping());
		snmp.listen();
		// Community "public" over SNMPv2c, with a 10000 ms timeout per request.
		target = new CommunityTarget(new UdpAddress("127.0.0.1/" + port), new OctetString("public"));
		target.setVersion(SnmpConstants.version2c);
		target.setTimeout(10000);
	}

	@AfterAll
	static void stopAgent() throws Exception {
		// The client sessions are closed before the agent is cancelled.
		snmp.close();
		nms.close();
		agent.cancel();
		// Removes these two files from the working directory after the run.
		new File("SnmpAgentBootCounter.cfg").delete();
		new File("SnmpAgentConfig.cfg").delete();
	}

	// the server state that the agent answers to a GET, or sets as the NMS asks (SET)
	private static int srvState(Integer32 set) throws Exception {
		// A null argument makes a GET, anything else a SET of that value. A timed-out request has
		// no response and fails assertNotNull. The returned value is the first binding read as an
		// int.
		PDU pdu = new PDU();
		pdu.setType(set == null ? PDU.GET : PDU.SET);
		pdu.add(set == null ? new VariableBinding(SRV_STATE) : new VariableBinding(SRV_STATE, set));
		ResponseEvent answer = snmp.send(pdu, target);
		assertNotNull(answer.getResponse());
		assertEquals(PDU.noError, answer.getResponse().getErrorStatus());
		return answer.getResponse().get(0).getVariable().toInt();
	}

	@Test
	void agentAnswersGetAndSetOnTheConfiguredPort() throws Exception {
		ServerMgr serverMgr = mock(ServerMgr.class);
		// The mock reports a started server, which the agent must turn into the running state.
		when(serverMgr.getServerState()).thenReturn(ServerMgr.STATE_STARTED);
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean(ServerMgr.class, () -> serverMgr);
		context.refresh();
		// The agent reaches ServerMgr through Main's context, so the context is installed before
		// any request.
		Main.applicationContext = context;
		try {
			// The cold start notification is sent when the agent starts, so it may already be
			// queued; the test waits up to ten seconds for it.
			PDU coldStart = received.poll(10, TimeUnit.SECONDS);
			assertNotNull(coldStart, "no notification reached the NMS");
			assertEquals(SnmpConstants.coldStart, coldStart.getVariable(SnmpConstants.snmpTrapOID));
			assertEquals(SnmpUtilsBasic.SERVER_STATE_RUNNING.intValue(), srvState(null));
			srvState(new Integer32(SnmpUtilsBasic.SERVER_STATE_STOPPED));
			// A SET to the stopped state must call stopServer once on the mock.
			verify(serverMgr).stopServer();
		} finally {
			// Cleared in finally so no later test sees this mock.
			Main.applicationContext = null;
			context.close();
		}
	}

	@Test
	void afterARefusedStartTheServerIsStoppedAndEachStartOfTheNmsRunsTheStartAgain() throws Exception {
		// A real server context, whose start is refused; the loop below expects a "No licence
		// file" message for each further start.
		ConfigurableApplicationContext context = ServerTestContext.start();
		// the connections as the refused start left them: closed
		TransactionManager.getInstance().closeAllConnections();
		try {
			assertEquals(SnmpUtilsBasic.SERVER_STATE_STOPPED.intValue(), srvState(null));
			// the server console shows the refusal of each start
			CallbackManager consoles = Main.getBean(CallbackManager.class);
			consoles.registerServerConsole("console");
			consoles.retrieveProgress("console");
			// The loop runs twice, and its counter only labels the assertion messages, so a second
			// start after a refusal is checked as well.
			for (int start = 2; start <= 3; start++) {
				srvState(new Integer32(SnmpUtilsBasic.SERVER_STATE_RUNNING));
				List<String> messages = new ArrayList<>(consoles.retrieveProgress("console").getMessages());
				// Each SET to running must report the refusal on the console and leave the state
				// at stopped.
				assertTrue(messages.stream().anyMatch(m -> m.startsWith("No licence file")), "start " + start + ": " + messages);
				assertEquals(SnmpUtilsBasic.SERVER_STATE_STOPPED.intValue(), srvState(null), "start " + start);
			}
		} finally {
			Main.applicationContext = null;
			context.close();
		}
	}
}
