/*
 * Declares the reads and writes of container scans. By a container's primary ID it finds the
 * current stay with the previous one, or the next scan after a time stamp. It also updates the
 * next scan from a scan and a previous-stay ID, counts a customer's scanned-in containers, reads a
 * scan's truck load details, and removes every scan of a container.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.ContainerScan;
import obvatia.bl.delivery.ContainerTruckLoadDetailsDTO;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

/**
 * Persistence contract for ContainerScan.
 */
public interface IPDContainerScan extends IPersistenceDelegate<ContainerScan> {
	ContainerScan getCurrentAndPreviousStay(String containerPrimaryID) throws ServerArchipelException;

	void updateNextContainerScan(long containerScanID, long previousStayID) throws ServerArchipelException;

	long getNrOfInscannedContainersByCustomer(long customerId) throws ServerArchipelException;

	ContainerTruckLoadDetailsDTO getContainerTruckLoadDetailsByContainerScanID(long containerScanID) throws ServerArchipelException;

	void removeContainerScansForContainerID(long containerID) throws ServerArchipelException;

	ContainerScan getNextContainerScan(Timestamp scanTimestamp, String containerPrimaryID) throws ServerArchipelException;
}
