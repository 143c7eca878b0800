/*
 * Checks how the load balancer master handles its cluster, using mocks and no live servers. The
 * first test feeds each cluster server to updateSlaveServerStatus through one iterator and checks
 * which servers stay, their statuses and the recorded heartbeats. It then asks
 * chooseApplicationServer to pick a server from per-server heartbeat counts. The second test runs
 * monitorSlaveForProcessExecution on a spied master whose failover records never change timestamp,
 * and checks when it kills and restarts processes.
 */
package obvatia.bl.loadbalancer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import obvatia.bl.applicationaccess.AppServerClusterContent;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.FailOverProcess;
import obvatia.dal.applicationaccess.IPDFailOverProcess;
import obvatia.loadbalancer.HeartBeat;
import obvatia.loadbalancer.HeartBeatStatus;
import obvatia.loadbalancer.IHeartBeat;
import obvatia.loadbalancer.IMasterAppServer;
import obvatia.loadbalancer.LoadBalancerMaster;
import obvatia.loadbalancer.PlantProcessStatus;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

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
		// The server that is down answers with no heartbeat at all. The noStatus server answers
		// with a heartbeat that has no status set.
		when(master.retrieveSlaveHeartBeat(any(), eq(down))).thenReturn(null);
		when(master.retrieveSlaveHeartBeat(any(), eq(up))).thenReturn(upHeartBeat);
		when(master.retrieveSlaveHeartBeat(any(), eq(noStatus))).thenReturn(new HeartBeat());

		List<AppServerClusterContent> servers = new ArrayList<>(Arrays.asList(down, up, noStatus));
		boolean refresh = false;
		// The service gets the iterator and the current element, so it can drop that server from
		// the list itself. Each call's refresh result is passed into the next call.
		for (Iterator<AppServerClusterContent> it = servers.iterator(); it.hasNext();) {
			refresh = service.updateSlaveServerStatus(refresh, new HeartBeat(), it, it.next(), master);
		}

		// Only the server whose heartbeat had a status stays. The null answer and the empty answer
		// both remove their server.
		assertEquals(Arrays.asList(up), servers);
		assertEquals(2, down.getActualStatus());
		assertEquals(1, up.getActualStatus());
		// The statuses set by server() are 2, 1 and 1. The server that answered without a status
		// is expected to end with 5, while the down server keeps its 2.
		assertEquals(5, noStatus.getActualStatus());
		// Expected true after the loop, since the up server's heartbeat was built with
		// plantProcessListNeedsRefresh set.
		assertTrue(refresh);
		verify(master).updateHeartBeat(3, upHeartBeat);
		// The servers that were removed have null recorded as their heartbeat, even noStatus,
		// whose answer was a HeartBeat object.
		verify(master).updateHeartBeat(2, null);
		verify(master).updateHeartBeat(4, null);

		AppServerClusterContent masterServer = server(1, 3);
		AppServerClusterContent busy = server(5, 1);
		Map<Long, IHeartBeat> heartBeats = new HashMap<>();
		heartBeats.put(1L, heartBeat(false, 1));
		heartBeats.put(3L, heartBeat(false, 1));
		heartBeats.put(5L, heartBeat(false, 2));
		// Counts of running processes are master 1, up 1, busy 2, and down has no entry. The
		// master (id 1, the last argument) and up tie at 1, and the master is returned.
		assertSame(masterServer, LoadBalancerMaster.chooseApplicationServer(Arrays.asList(down, up, busy, masterServer), heartBeats, 1));
		// With the master raised to 3 processes, up's single process is the fewest, so up is
		// chosen.
		heartBeats.put(1L, heartBeat(false, 3));
		assertSame(up, LoadBalancerMaster.chooseApplicationServer(Arrays.asList(down, up, busy, masterServer), heartBeats, 1));
	}

	@Test
	void eachCheckMeetsEachRunningProcessOnceAndKillsItAfterTwoChecksWithoutProgress() throws Exception {
		// 1015 and 1079 share a bin of the running processes; their failover records keep one timestamp (no progress)
		LoadBalancerService service = new LoadBalancerService();
		IPDFailOverProcess pdFailOverProcess = mock(IPDFailOverProcess.class);
		// The data access object is a private field with no setter used here, so the mock is
		// written in by reflection.
		ReflectionTestUtils.setField(service, "pdFailOverProcess", pdFailOverProcess);
		ApplicationServer server = new ApplicationServer(7);
		List<Long> met = new ArrayList<>();
		// Every load records the id it was asked for, puts the process on server 7 and sets the
		// same timestamp of 1000. So from one check to the next the record never shows progress.
		doAnswer(call -> {
			FailOverProcess loaded = call.getArgument(0);
			met.add(loaded.getID());
			loaded.setApplicationServer(server);
			loaded.setTimestamp(new Timestamp(1000));
			return null;
		}).when(pdFailOverProcess).load(any(), eq(false));
		LoadBalancerMaster master = spy(new LoadBalancerMaster());
		// The master reports 7 as its own server id, the same server the monitored processes are
		// placed on.
		doReturn(7L).when(master).getActualApplicationServerId();
		// Kill and start are stubbed on the spy, so no real process is touched and the calls can
		// only be verified.
		doReturn(null).when(master).killProcess(anyLong());
		doReturn(null).when(master).startProcess(any(), any(), anyBoolean());
		for (long id : new long[] { 1015, 1079 }) {
			FailOverProcess running = new FailOverProcess(id);
			running.setApplicationServer(server);
			master.addProcessForMonitoring(running);
		}

		// Three checks run. The first two must kill nothing, so a process survives two consecutive
		// checks with the same timestamp. After the third check each process is killed once and
		// started again.
		for (int check = 1; check <= 3; check++) {
			service.monitorSlaveForProcessExecution(master, () -> false);
			// The order of the ids depends on how the running processes are binned, so the list is
			// sorted before comparing. It is cleared so each check is compared on its own.
			met.sort(null);
			assertEquals(Arrays.asList(1015L, 1079L), met, "check " + check);
			met.clear();
			if (check < 3)
				verify(master, never()).killProcess(anyLong());
		}
		verify(master).killProcess(1015);
		verify(master).killProcess(1079);
		// The match uses eq with a new FailOverProcess of the same id, so it rests on
		// FailOverProcess.equals and not on identity.
		verify(master).startProcess(any(), eq(new FailOverProcess(1015)), eq(false));
		verify(master).startProcess(any(), eq(new FailOverProcess(1079)), eq(false));

		// a process started again on another server is recorded with that server
		FailOverProcess started = new FailOverProcess(1015);
		started.setApplicationServer(server);
		master.addProcessForMonitoring(started);
		// Same id as the process added just before, but on server 8. The key instance expected
		// first in the running-processes map is this newer object.
		FailOverProcess restarted = new FailOverProcess(1015);
		restarted.setApplicationServer(new ApplicationServer(8));
		master.addProcessForMonitoring(restarted);
		assertSame(restarted, master.getRunningProcesses().keySet().iterator().next());
	}

	/**
	 * Builds a cluster member whose server name comes from its id, with the given actual status.
	 */
	private static AppServerClusterContent server(long id, int actualStatus) {
		AppServerClusterContent server = new AppServerClusterContent(id);
		server.setServerName("SERVER" + id);
		server.setActualStatus(actualStatus);
		return server;
	}

	/**
	 * Builds a heartbeat whose status lists runningProcesses placeholder processes, with ids
	 * counting up from 100. The list's length is the load that chooseApplicationServer compares.
	 */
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
