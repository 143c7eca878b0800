/*
 * Declares the data-access contract for containers, extending the generic delegate bound to
 * Container with lookups by ID code, identifier changes, route and packing queries, and updates of
 * stay, business unit and packing status. Several lookups return DTO types meant for separate
 * consumers instead of the full Container. Every method declares ServerArchipelException.
 */
package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.ContainerTruckLoadDetailsDTO;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.pa.PAContainerDTO;
import obvatia.dto.ra.ContainerDTO;
import obvatia.dto.tla.TLAContainerDTO;
import obvatia.dto.tla.TLAContainerDeliveryDTO;
import obvatia.dto.tla.TLARouteStopOrderLineDTO;
import obvatia.dto.tla.TLAScannedContainersDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Purpose: Interface to manipulate the data in table CONTAINER
 */

public interface IPDContainer extends IPersistenceDelegate<Container>
{
    /**
     * Returns the broader PersistentObject type, unlike getContainerByIDCode, which returns
     * Container, so callers may need to cast.
     */
    public PersistentObject getContainer(String idCode) throws ServerArchipelException;
    public void changeIDCode(long containerID, String newIDCode, boolean countUp) throws ServerArchipelException;
    /**
     * addSecondaryID pairs with getSecondaryID, and getPrimaryID reads the other identifier; all
     * three are keyed by the numeric container ID.
     */
    public void addSecondaryID(long containerID, String secondaryID) throws ServerArchipelException;
    public String getPrimaryID(long containerID) throws ServerArchipelException;
    public String getSecondaryID(long containerID) throws ServerArchipelException;
    public long getContainerID(SelectionCriteria sc) throws ServerArchipelException;
    /**
     * Uses raw ArrayList for both the input and the result, so element types are not checked at
     * compile time.
     */
    public ArrayList getContainersDifferenceForDeliveryNote(long deliveryNoteID, ArrayList ar) throws ServerArchipelException;
    public boolean hasMoreBU() throws ServerArchipelException;
    public boolean checkOwnedCustomerForPackingAssistant(long containerID, long customerID) throws ServerArchipelException;
    public ArrayList<ContainerDTO> getContainersForRAExport(long exportID) throws ServerArchipelException;
    /**
     * Keyed by an outbound batch position ID rather than by a container ID.
     */
    public void updatePackingStatus(long outboundBatchPositionID, int packingStatus) throws ServerArchipelException;
    public PAContainerDTO getContainerForPA(String containerIDCode)throws ServerArchipelException;
    public TLAContainerDTO getContainerForTLA(String idCode) throws ServerArchipelException;
    public ContainerTruckLoadDetailsDTO getContainerTruckLoadDetailsByContainerID(long id) throws ServerArchipelException;
    public Container getContainerByIDCode(String containerIDCode) throws ServerArchipelException;
    public List<TLAContainerDeliveryDTO> getContainersForRouteControlTLA(long deliveryRouteID) throws ServerArchipelException;
    public List<Container> getContainersAttachedToPackingNote(long packingNoteID) throws ServerArchipelException;
    public TLAScannedContainersDTO getContainersByStatusesForRouteControlID(long routeControlID) throws ServerArchipelException;
    public List<TLARouteStopOrderLineDTO> getContainerListForStopOrder(long stopOrderID) throws ServerArchipelException;
    public long getLastRouteControlIDByContainerID(long containerID) throws ServerArchipelException;
    /**
     * One of several lookups that take a container ID code and return Container; which fields each
     * one fills is left to the implementation.
     */
    public Container getContainerInfoForInwatec(String containerIDCode) throws ServerArchipelException;
    public int getNumberOfContainersForRouteControl(long deliveryRouteControlID) throws ServerArchipelException;
    public int getMatCarryAllowedForContainer(long containerID) throws ServerArchipelException;
    public Container getContainerForPAL(String containerIDCode) throws ServerArchipelException;
    public Container getContainerByIDCodeForBPA(String containerIDCode) throws ServerArchipelException;
    /**
     * Stay is passed as an int here, while updateContainerstayAndBusinessUnit takes a stay ID
     * together with a business unit index, so both fields can change in one call.
     */
    public void updateContainerStay(long containerID, int stay, Timestamp dateEndStay) throws ServerArchipelException;
    public Container getContainerInfoForMatCarryUnitByIDCode(String containerIDCode) throws ServerArchipelException;
    public void updateContainerBusinessUnit(long containerID, long indexBU) throws ServerArchipelException;
    public Container getcontainerForMSL(String idCode) throws ServerArchipelException;
    public void updateContainerstayAndBusinessUnit(long containerID, int stayID, long indexBU) throws ServerArchipelException;
    /**
     * Counts containers for one customer and container type pair and returns the count as an int.
     */
    public int getCountOfActiveContainersOnSiteAtCustomerForContainerType(long customerID, long containerTypeID) throws ServerArchipelException;

}
