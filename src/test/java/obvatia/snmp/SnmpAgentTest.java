package obvatia.snmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.snmp.agent.SnmpAgentProperties;
import obvatia.util.ABSFolders;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.net.DatagramSocket;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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
import org.springframework.context.support.GenericApplicationContext;

/**
 * Starts the server's agent on the loopback port of its settings file and asks it over SNMP: the NMS of
 * the settings receives the cold start notification, a GET reads the server state, and a SET from the
 * NMS stops the server.
 */
class SnmpAgentTest {

	@Test
	void agentAnswersGetAndSetOnTheConfiguredPort(@TempDir Path installFolder) throws Exception {
		int port;
		try (DatagramSocket socket = new DatagramSocket(0)) {
			port = socket.getLocalPort();
		}
		BlockingQueue<PDU> received = new LinkedBlockingQueue<>();
		Snmp nms = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0")));
		nms.addCommandResponder(event -> received.add(event.getPDU()));
		nms.listen();
		int nmsPort = ((UdpAddress) nms.getMessageDispatcher().getTransportMappings().iterator().next().getListenAddress()).getPort();
		File configFolder = new File(installFolder.toFile(), "config");
		configFolder.mkdirs();
		try (Writer w = new FileWriter(new File(configFolder, SnmpAgentProperties.FILE_NAME))) {
			w.write("agentAddress=127.0.0.1/" + port + "\nnmsAddress=127.0.0.1/" + nmsPort + "\n");
		}
		ABSFolders.getInstance().initFolderSettings(installFolder.toString());
		ServerMgr serverMgr = mock(ServerMgr.class);
		when(serverMgr.getServerState()).thenReturn(ServerMgr.STATE_STARTED);
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean(ServerMgr.class, () -> serverMgr);
		context.refresh();
		Main.applicationContext = context;

		SnmpUtils agent = new SnmpUtils();
		Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
		try {
			agent.startAgent();
			PDU coldStart = received.poll(10, TimeUnit.SECONDS);
			assertNotNull(coldStart, "no notification reached the NMS");
			assertEquals(SnmpConstants.coldStart, coldStart.getVariable(SnmpConstants.snmpTrapOID));
			snmp.listen();
			CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.1/" + port), new OctetString("public"));
			target.setVersion(SnmpConstants.version2c);
			target.setTimeout(3000);
			OID srvState = new OID(SnmpAgentProperties.DEFAULT_MIB_ROOT + ".1.0");

			PDU get = new PDU();
			get.setType(PDU.GET);
			get.add(new VariableBinding(srvState));
			ResponseEvent answer = snmp.send(get, target);
			assertNotNull(answer.getResponse());
			assertEquals(PDU.noError, answer.getResponse().getErrorStatus());
			assertEquals(SnmpUtilsBasic.SERVER_STATE_RUNNING.intValue(), answer.getResponse().get(0).getVariable().toInt());

			PDU set = new PDU();
			set.setType(PDU.SET);
			set.add(new VariableBinding(srvState, new Integer32(SnmpUtilsBasic.SERVER_STATE_STOPPED)));
			answer = snmp.send(set, target);
			assertNotNull(answer.getResponse());
			assertEquals(PDU.noError, answer.getResponse().getErrorStatus());
			verify(serverMgr).stopServer();
		} finally {
			snmp.close();
			nms.close();
			agent.cancel();
			Main.applicationContext = null;
			context.close();
			ABSFolders.getInstance().initFolderSettings();
			new File("SnmpAgentBootCounter.cfg").delete();
			new File("SnmpAgentConfig.cfg").delete();
		}
	}
}
