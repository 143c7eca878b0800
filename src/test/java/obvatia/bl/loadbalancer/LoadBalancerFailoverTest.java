package obvatia.bl.loadbalancer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import obvatia.bl.applicationaccess.AppServerClusterContent;
import obvatia.bl.applicationaccess.FailOverProcess;
import obvatia.loadbalancer.HeartBeat;
import obvatia.loadbalancer.HeartBeatStatus;
import obvatia.loadbalancer.IHeartBeat;
import obvatia.loadbalancer.IMasterAppServer;
import obvatia.loadbalancer.LoadBalancerMaster;
import obvatia.loadbalancer.PlantProcessStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The master keeps in its cluster only the servers that answer its heartbeat with a status, takes
 * a refresh request from any of them, and hands a process to the answering server that runs the
 * fewest (itself on a tie).
 */
class LoadBalancerFailoverTest {

	@Test
	void slavesThatDoNotAnswerLeaveTheClusterAndProcessesGoToTheLeastLoaded() {
		LoadBalancerService service = new LoadBalancerService();
		IMasterAppServer master = mock(IMasterAppServer.class);
		AppServerClusterContent down = server(2, 2);
		AppServerClusterContent up = server(3, 1);
		AppServerClusterContent noStatus = server(4, 1);
		HeartBeat upHeartBeat = heartBeat(true, 0);
		when(master.retrieveSlaveHeartBeat(any(), eq(down))).thenReturn(null);
		when(master.retrieveSlaveHeartBeat(any(), eq(up))).thenReturn(upHeartBeat);
		when(master.retrieveSlaveHeartBeat(any(), eq(noStatus))).thenReturn(new HeartBeat());

		List<AppServerClusterContent> servers = new ArrayList<>(Arrays.asList(down, up, noStatus));
		boolean refresh = false;
		for (Iterator<AppServerClusterContent> it = servers.iterator(); it.hasNext();) {
			refresh = service.updateSlaveServerStatus(refresh, new HeartBeat(), it, it.next(), master);
		}

		assertEquals(Arrays.asList(up), servers);
		assertEquals(2, down.getActualStatus());
		assertEquals(1, up.getActualStatus());
		assertEquals(5, noStatus.getActualStatus());
		assertTrue(refresh);
		verify(master).updateHeartBeat(3, upHeartBeat);
		verify(master).updateHeartBeat(2, null);
		verify(master).updateHeartBeat(4, null);

		AppServerClusterContent masterServer = server(1, 3);
		AppServerClusterContent busy = server(5, 1);
		Map<Long, IHeartBeat> heartBeats = new HashMap<>();
		heartBeats.put(1L, heartBeat(false, 1));
		heartBeats.put(3L, heartBeat(false, 1));
		heartBeats.put(5L, heartBeat(false, 2));
		assertSame(masterServer, LoadBalancerMaster.chooseApplicationServer(Arrays.asList(down, up, busy, masterServer), heartBeats, 1));
		heartBeats.put(1L, heartBeat(false, 3));
		assertSame(up, LoadBalancerMaster.chooseApplicationServer(Arrays.asList(down, up, busy, masterServer), heartBeats, 1));
	}

	private static AppServerClusterContent server(long id, int actualStatus) {
		AppServerClusterContent server = new AppServerClusterContent(id);
		server.setServerName("SERVER" + id);
		server.setActualStatus(actualStatus);
		return server;
	}

	private static HeartBeat heartBeat(boolean plantProcessListNeedsRefresh, int runningProcesses) {
		HeartBeatStatus status = new HeartBeatStatus();
		status.setPlantProcessListNeedsRefresh(plantProcessListNeedsRefresh);
		ArrayList<PlantProcessStatus> processes = new ArrayList<>();
		for (int i = 0; i < runningProcesses; i++) {
			processes.add(new PlantProcessStatus(new FailOverProcess(100 + i)));
		}
		status.setPlantProcessStatuses(processes);
		HeartBeat heartBeat = new HeartBeat();
		heartBeat.setStatus(status);
		return heartBeat;
	}
}
