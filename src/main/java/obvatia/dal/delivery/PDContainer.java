/*
 * Maps Container objects to CONTAINER rows and answers the container questions of the packing,
 * truck load and route assistants. The constructor sets the four basic statements; bind writes the
 * twenty-four value columns and read takes back the twenty-five of COLUMNS by position, so those
 * three must change in step. Most lookups of a whole container by ID code go through byIDCode on
 * PRIMARYID. Changes of ID code, stay, business unit or packing status are direct updates that
 * also stamp the user and time. Route control queries join PACKINGNOTECONTAINER and PACKINGNOTE
 * and drop cancelled notes through NOT_CANCELLED.
 */
package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.ContainerTruckLoadDetailsDTO;
import obvatia.bl.delivery.ContainerType;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.StatementHelper;
import obvatia.dto.pa.PAContainerDTO;
import obvatia.dto.ra.ContainerDTO;
import obvatia.dto.tla.TLAContainerDTO;
import obvatia.dto.tla.TLAContainerDeliveryDTO;
import obvatia.dto.tla.TLARouteStopOrderLineDTO;
import obvatia.dto.tla.TLAScannedContainersDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CONTAINER rows: the containers (carts, cages, bags) that carry the goods to and from the customers,
 * by ID code (PRIMARYID, and a SECONDARYID), with their type, stay, business units, distribution point and packing
 * status; the containers of packing notes (PACKINGNOTECONTAINER) and of route controls as the packing and truck load
 * assistants show them.
 */
@Repository
public final class PDContainer extends PersistenceDelegate<Container> implements IPDContainer {

	/**
	 * read depends on this exact order: twenty-five columns, the ID first, the user and time stamp
	 * last.
	 */
	private static final String COLUMNS = "C.CONTAINER_ID, C.PRIMARYID, C.SECONDARYID, C.BUSINESSUNIT_ID, C.CONTAINERTYPE_ID, C.DATEACTIVE, C.DATEINACTIVE, C.DISTRIBUTIONPOINT_ID, C.LASTDISTRIBUTIONPOINT_ID, C.LASTINSCANDATE, C.LASTOUTSCANDATE, C.NUMBEROFDAYSATCUSTPREV, C.PACKINGSTATUS, C.STAYCHANGEDATE, C.USEDBYOTHERBU, C.LASTBUSINESSUNIT_ID, C.NUMBEROFSHIPMENTS, C.LASTNOTENUMBER, C.OWNERBUSINESSUNIT_ID, C.OWNERCUSTOMER_ID, C.PREVSTAY_ID, C.STAY_ID, C.TAREWEIGHT, C.SYSTEMUSER_ID, C.TIMESTAMP";
	private static final String FROM = " from CONTAINER C";

	public PDContainer() {
		// Twenty-five parameters: the ID at 1, then the twenty-four that bind sets from 2.
		CREATE = "insert into CONTAINER (CONTAINER_ID, PRIMARYID, SECONDARYID, BUSINESSUNIT_ID, CONTAINERTYPE_ID, DATEACTIVE, DATEINACTIVE, DISTRIBUTIONPOINT_ID, LASTDISTRIBUTIONPOINT_ID, LASTINSCANDATE, LASTOUTSCANDATE, NUMBEROFDAYSATCUSTPREV, PACKINGSTATUS, STAYCHANGEDATE, USEDBYOTHERBU, LASTBUSINESSUNIT_ID, NUMBEROFSHIPMENTS, LASTNOTENUMBER, OWNERBUSINESSUNIT_ID, OWNERCUSTOMER_ID, PREVSTAY_ID, STAY_ID, TAREWEIGHT, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(25) + ")";
		// The ID is parameter 25, after the twenty-four values.
		STORE = "update CONTAINER set PRIMARYID = ?, SECONDARYID = ?, BUSINESSUNIT_ID = ?, CONTAINERTYPE_ID = ?, DATEACTIVE = ?, DATEINACTIVE = ?, DISTRIBUTIONPOINT_ID = ?, LASTDISTRIBUTIONPOINT_ID = ?, LASTINSCANDATE = ?, LASTOUTSCANDATE = ?, NUMBEROFDAYSATCUSTPREV = ?, PACKINGSTATUS = ?, STAYCHANGEDATE = ?, USEDBYOTHERBU = ?, LASTBUSINESSUNIT_ID = ?, NUMBEROFSHIPMENTS = ?, LASTNOTENUMBER = ?, OWNERBUSINESSUNIT_ID = ?, OWNERCUSTOMER_ID = ?, PREVSTAY_ID = ?, STAY_ID = ?, TAREWEIGHT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTAINER_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where C.CONTAINER_ID = ?";
		REMOVE = "delete from CONTAINER where CONTAINER_ID = ?";
	}

	/**
	 * Unknown property names throw IllegalArgumentException; a new column needs an entry here to
	 * be mapped.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "C.CONTAINER_ID";
		if ("primaryID".equals(property))
			return "C.PRIMARYID";
		if ("secondaryID".equals(property))
			return "C.SECONDARYID";
		if ("businessUnit".equals(property))
			return "C.BUSINESSUNIT_ID";
		if ("containerType".equals(property))
			return "C.CONTAINERTYPE_ID";
		if ("dateActive".equals(property))
			return "C.DATEACTIVE";
		if ("dateInactive".equals(property))
			return "C.DATEINACTIVE";
		if ("distributionPoint".equals(property))
			return "C.DISTRIBUTIONPOINT_ID";
		if ("lastDistributionPoint".equals(property))
			return "C.LASTDISTRIBUTIONPOINT_ID";
		if ("lastInScanDate".equals(property))
			return "C.LASTINSCANDATE";
		if ("lastOutScanDate".equals(property))
			return "C.LASTOUTSCANDATE";
		if ("numberOfDaysAtCustPrev".equals(property))
			return "C.NUMBEROFDAYSATCUSTPREV";
		if ("packingStatus".equals(property))
			return "C.PACKINGSTATUS";
		if ("stayChangeDate".equals(property))
			return "C.STAYCHANGEDATE";
		if ("usedByOtherBU".equals(property))
			return "C.USEDBYOTHERBU";
		if ("lastBusinessUnit".equals(property))
			return "C.LASTBUSINESSUNIT_ID";
		if ("numberOfShipments".equals(property))
			return "C.NUMBEROFSHIPMENTS";
		if ("lastNoteNumber".equals(property))
			return "C.LASTNOTENUMBER";
		if ("ownerBusinessUnit".equals(property))
			return "C.OWNERBUSINESSUNIT_ID";
		if ("ownerCustomer".equals(property))
			return "C.OWNERCUSTOMER_ID";
		if ("prevStay".equals(property))
			return "C.PREVSTAY_ID";
		if ("stay".equals(property))
			return "C.STAY_ID";
		if ("tareWeight".equals(property))
			return "C.TAREWEIGHT";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Returns the next free index: from 1 it sets 1 to 24 and returns 25, the WHERE parameter of
	 * STORE. usedByOtherBU is written as text through flagYN and read back with isFlagY; the time
	 * stamp is the current time, not the object's.
	 */
	private static int bind(PreparedStatement stmt, int index, Container po, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getPrimaryID());
		stmt.setString(index++, po.getSecondaryID());
		stmt.setObject(index++, nullableID(po.getBusinessUnit()));
		stmt.setObject(index++, nullableID(po.getContainerType()));
		stmt.setDate(index++, po.getDateActive());
		stmt.setDate(index++, po.getDateInactive());
		stmt.setObject(index++, nullableID(po.getDistributionPoint()));
		stmt.setObject(index++, nullableID(po.getLastDistributionPoint()));
		stmt.setTimestamp(index++, po.getLastInScanDate());
		stmt.setTimestamp(index++, po.getLastOutScanDate());
		stmt.setLong(index++, po.getNumberOfDaysAtCustPrev());
		stmt.setInt(index++, po.getPackingStatus());
		stmt.setTimestamp(index++, po.getStayChangeDate());
		stmt.setString(index++, flagYN(po.isUsedByOtherBU()));
		stmt.setObject(index++, nullableID(po.getLastBusinessUnit()));
		stmt.setInt(index++, po.getNumberOfShipments());
		stmt.setLong(index++, po.getLastNoteNumber());
		stmt.setObject(index++, nullableID(po.getOwnerBusinessUnit()));
		stmt.setObject(index++, nullableID(po.getOwnerCustomer()));
		stmt.setObject(index++, nullableID(po.getPrevStay()));
		stmt.setObject(index++, nullableID(po.getStay()));
		stmt.setDouble(index++, po.getTareWeight());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/**
	 * The object gets its ID only after the insert succeeds, so a failed insert leaves it
	 * unchanged.
	 */
	@Override
	public long create(PreparedStatement stmt, Container po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "CONTAINER");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		po.setID(id);
		return id;
	}

	/**
	 * Zero updated rows means the ID matches no row, which throws NO_DATA_FOUND.
	 */
	@Override
	public void store(PreparedStatement stmt, Container po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Reads by position in COLUMNS order; the last distribution point column becomes a
	 * DistributionPointLink, not a DistributionPoint like the current one.
	 */
	private static Container read(ResultSet rs, Container po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setPrimaryID(rs.getString(index++));
		po.setSecondaryID(rs.getString(index++));
		po.setBusinessUnit(ref(rs.getLong(index++), BusinessUnit::new));
		po.setContainerType(ref(rs.getLong(index++), ContainerType::new));
		po.setDateActive(rs.getDate(index++));
		po.setDateInactive(rs.getDate(index++));
		po.setDistributionPoint(ref(rs.getLong(index++), DistributionPoint::new));
		po.setLastDistributionPoint(ref(rs.getLong(index++), DistributionPointLink::new));
		po.setLastInScanDate(rs.getTimestamp(index++));
		po.setLastOutScanDate(rs.getTimestamp(index++));
		po.setNumberOfDaysAtCustPrev(rs.getLong(index++));
		po.setPackingStatus(rs.getInt(index++));
		po.setStayChangeDate(rs.getTimestamp(index++));
		po.setUsedByOtherBU(isFlagY(rs.getString(index++)));
		po.setLastBusinessUnit(ref(rs.getLong(index++), BusinessUnit::new));
		po.setNumberOfShipments(rs.getInt(index++));
		po.setLastNoteNumber(rs.getLong(index++));
		po.setOwnerBusinessUnit(ref(rs.getLong(index++), BusinessUnit::new));
		po.setOwnerCustomer(ref(rs.getLong(index++), Customer::new));
		po.setPrevStay(ref(rs.getLong(index++), Stay::new));
		po.setStay(ref(rs.getLong(index++), Stay::new));
		po.setTareWeight(rs.getDouble(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static Container read(ResultSet rs) throws SQLException {
		return read(rs, new Container());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Container po) throws Exception {
		loadRow(stmt, po, PDContainer::read);
	}

	/**
	 * Results are always ordered by primary ID, which getContainerID relies on when it takes the
	 * first match.
	 */
	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return queryCriteria("select " + COLUMNS + FROM, sc, "C.PRIMARYID", PDContainer::read);
	}

	// a note that is not cancelled (status PN 40)
	private static final String NOT_CANCELLED = "PN.STATUS_ID <> coalesce((select S.STATUS_ID from STATUS S where S.STATUSTYPE = 'PN' and S.CODE = '40'), -1)";

	/**
	 * Matches PRIMARYID only; getContainer is the sole lookup that also tries SECONDARYID.
	 */
	private Container byIDCode(String idCode) throws ServerArchipelException {
		return queryOne("select " + COLUMNS + FROM + " where C.PRIMARYID = ?", PDContainer::read, idCode);
	}

	/** The container with the ID code as its primary or secondary ID; null when none has it. */
	@Override
	public PersistentObject getContainer(String idCode) throws ServerArchipelException {
		Container container = byIDCode(idCode);
		// The primary ID is tried first, so a code that is one container's primary ID and
		// another's secondary ID yields the first container.
		return container != null ? container : queryOne("select " + COLUMNS + FROM + " where C.SECONDARYID = ?", PDContainer::read, idCode);
	}

	/** The container gets the new ID code; countUp counts the new code as one more shipment of the container. */
	@Override
	public void changeIDCode(long containerID, String newIDCode, boolean countUp) throws ServerArchipelException {
		// coalesce turns a null shipment count into 0 before adding, so the first counted change
		// gives 1 instead of leaving null; with countUp false 0 is added and only the code, user
		// and time change.
		executeSql("update CONTAINER set PRIMARYID = ?, NUMBEROFSHIPMENTS = coalesce(NUMBEROFSHIPMENTS, 0) + ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where CONTAINER_ID = ?", newIDCode, countUp ? 1 : 0, getSysUserID(), StatementHelper.now(), containerID);
	}

	/**
	 * Replaces any secondary ID the container had.
	 */
	@Override
	public void addSecondaryID(long containerID, String secondaryID) throws ServerArchipelException {
		executeSql("update CONTAINER set SECONDARYID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTAINER_ID = ?", secondaryID, getSysUserID(), StatementHelper.now(), containerID);
	}

	@Override
	public String getPrimaryID(long containerID) throws ServerArchipelException {
		return queryOne("select PRIMARYID from CONTAINER where CONTAINER_ID = ?", rs -> rs.getString(1), containerID);
	}

	@Override
	public String getSecondaryID(long containerID) throws ServerArchipelException {
		return queryOne("select SECONDARYID from CONTAINER where CONTAINER_ID = ?", rs -> rs.getString(1), containerID);
	}

	/** The first container (by ID code) that matches the criteria; -1 when none does. */
	@Override
	public long getContainerID(SelectionCriteria sc) throws ServerArchipelException {
		// Loads the full rows of every match to take one ID; the first is the lowest primary ID by
		// getCollection's order.
		List<Container> found = getCollection(sc);
		return found.isEmpty() ? -1 : found.get(0).getID();
	}

	/**
	 * The containers packed for the packing note that are not among the given ones (containers, their IDs or their ID codes),
	 * by sequence.
	 */
	@Override
	public ArrayList getContainersDifferenceForDeliveryNote(long deliveryNoteID, ArrayList ar) throws ServerArchipelException {
		ArrayList<Container> missing = new ArrayList<Container>();
		// A null list counts as empty, so then every packed container is returned.
		for (Container container : getContainersAttachedToPackingNote(deliveryNoteID)) {
			boolean given = false;
			for (Object o : ar == null ? new ArrayList<Object>() : ar) {
				// An object or number matches by ID and a string by primary ID only, so a
				// secondary ID given as text does not count as given. Number covers Integer and
				// Long through longValue, so 42 given as an Integer still matches container 42.
				if ((o instanceof PersistentObject && ((PersistentObject) o).getID() == container.getID())
						|| (o instanceof Number && ((Number) o).longValue() == container.getID()) || (o instanceof String && o.equals(container.getPrimaryID())))
					given = true;
			}
			if (!given)
				missing.add(container);
		}
		return missing;
	}

	/** Whether the plant has more than one business unit (containers then move between them). */
	@Override
	public boolean hasMoreBU() throws ServerArchipelException {
		// 0 or 1 rows in BUSINESSUNIT give false, 2 or more give true.
		Integer count = queryOne("select count(*) from BUSINESSUNIT", rs -> rs.getInt(1));
		return count != null && count > 1;
	}

	/** Whether the container may be packed for the customer: it is owned by no customer or by this one. */
	@Override
	public boolean checkOwnedCustomerForPackingAssistant(long containerID, long customerID) throws ServerArchipelException {
		// Also false when no container has the ID, since then no row matches.
		return queryExists("select 1 from CONTAINER where CONTAINER_ID = ? and (OWNERCUSTOMER_ID is null or OWNERCUSTOMER_ID = ?)", containerID, customerID);
	}

	/** The containers packed for the route control of the export (its ID), with their stop and customer. */
	@Override
	public ArrayList<ContainerDTO> getContainersForRAExport(long exportID) throws ServerArchipelException {
		// distinct makes a container that sits on several notes of the same stop appear once; the
		// outer joins keep containers whose note has no stop or whose type is missing, with null
		// stop and code.
		return queryList("select distinct C.CONTAINER_ID, C.PRIMARYID, C.SECONDARYID, CT.CODE, S.STOPNUMBER, S.CUSTOMER_ID from PACKINGNOTECONTAINER PNC "
				+ "join CONTAINER C on C.CONTAINER_ID = PNC.CONTAINER_ID join PACKINGNOTE PN on PN.PACKINGNOTE_ID = PNC.PACKINGNOTE_ID "
				+ "left outer join STOP S on S.STOP_ID = PN.STOP_ID left outer join CONTAINERTYPE CT on CT.CONTAINERTYPE_ID = C.CONTAINERTYPE_ID "
				+ "where PN.ROUTECONTROL_ID = ? and " + NOT_CANCELLED + " order by S.STOPNUMBER, C.PRIMARYID", rs -> {
					ContainerDTO dto = new ContainerDTO();
					dto.setContainerID(rs.getLong(1));
					dto.setPrimaryID(rs.getString(2));
					dto.setSecondaryID(rs.getString(3));
					dto.setContainerTypeCode(rs.getString(4));
					dto.setStopNumber(rs.getLong(5));
					dto.setCustomerID(rs.getLong(6));
					return dto;
				}, exportID);
	}

	/** The packing status of the container (of the outbound batch position). */
	@Override
	public void updatePackingStatus(long outboundBatchPositionID, int packingStatus) throws ServerArchipelException {
		executeSql("update CONTAINER set PACKINGSTATUS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTAINER_ID = ?", packingStatus, getSysUserID(), StatementHelper.now(),
				outboundBatchPositionID);
	}

	/**
	 * The container with the ID code for the packing assistant: its last packing note (number, status, plant department, time
	 * stamp and packer) and its dates; null when no container has the code.
	 */
	@Override
	public PAContainerDTO getContainerForPA(String containerIDCode) throws ServerArchipelException {
		// The last note is found by its note number, not its ID; with no matching note the note
		// fields read as null or 0 while the container's dates are still filled.
		return queryOne("select C.LASTNOTENUMBER, ST.CODE, PN.PLANTDEPARTMENT_ID, PN.TIMESTAMP, E.NAME, C.DATEACTIVE, C.DATEINACTIVE from CONTAINER C "
				+ "left outer join PACKINGNOTE PN on PN.NOTENUMBER = C.LASTNOTENUMBER left outer join STATUS ST on ST.STATUS_ID = PN.STATUS_ID "
				+ "left outer join EMPLOYEE E on E.EMPLOYEE_ID = PN.EMPLOYEE_ID where C.PRIMARYID = ?", rs -> {
					PAContainerDTO dto = new PAContainerDTO();
					dto.setLastNoteNumber(rs.getLong(1));
					dto.setPnStatus(rs.getString(2));
					dto.setPNPlantDepartmentID(rs.getLong(3));
					dto.setDnTimestamp(rs.getTimestamp(4));
					dto.setEmployeeName(rs.getString(5));
					dto.setDateActive(rs.getDate(6));
					dto.setDateInactive(rs.getDate(7));
					return dto;
				}, containerIDCode);
	}

	/** The container with the ID code for the truck load assistant: its ID, dates and the number of its stay; null when none. */
	@Override
	public TLAContainerDTO getContainerForTLA(String idCode) throws ServerArchipelException {
		// The outer join keeps containers without a stay; the stay number then reads as 0, since
		// getInt returns 0 for SQL NULL.
		return queryOne("select C.CONTAINER_ID, C.DATEACTIVE, C.DATEINACTIVE, ST.STAYNR from CONTAINER C left outer join STAY ST on ST.STAY_ID = C.STAY_ID "
				+ "where C.PRIMARYID = ?", rs -> {
					TLAContainerDTO dto = new TLAContainerDTO();
					dto.setContainerID(rs.getLong(1));
					dto.setDateActive(rs.getDate(2));
					dto.setDateInactive(rs.getDate(3));
					dto.setStayNr(rs.getInt(4));
					return dto;
				}, idCode);
	}

	/** The route (driving date, number) and truck that the container was last loaded on; null when it was never loaded. */
	@Override
	public ContainerTruckLoadDetailsDTO getContainerTruckLoadDetailsByContainerID(long id) throws ServerArchipelException {
		// Only rows with a truck load time count, newest first, so the first row is the last load.
		return queryOne("select RC.DRIVINGDATE, R.ROUTENUMBER, RC.TRUCKCODE from PACKINGNOTECONTAINER PNC join ROUTECONTROL RC on RC.ROUTECONTROL_ID = PNC.ROUTECONTROL_ID "
				+ "left outer join ROUTE R on R.ROUTE_ID = RC.ROUTE_ID where PNC.CONTAINER_ID = ? and PNC.TRUCKLOADTIMESTAMP is not null "
				+ "order by PNC.TRUCKLOADTIMESTAMP desc", rs -> {
					ContainerTruckLoadDetailsDTO dto = new ContainerTruckLoadDetailsDTO();
					dto.setRouteDrivingDate(rs.getDate(1));
					// getInt would turn a NULL route number into 0; checking getObject first keeps
					// it null.
					dto.setRouteNumber(rs.getObject(2) == null ? null : rs.getInt(2));
					dto.setTruckCode(rs.getString(3));
					return dto;
				}, id);
	}

	/**
	 * Same primary ID lookup as byIDCode; unlike getContainer, the secondary ID is not tried.
	 */
	@Override
	public Container getContainerByIDCode(String containerIDCode) throws ServerArchipelException {
		return byIDCode(containerIDCode);
	}

	/** The number of containers that the route control's notes (not cancelled) are packed in, per type of container. */
	@Override
	public List<TLAContainerDeliveryDTO> getContainersForRouteControlTLA(long deliveryRouteID) throws ServerArchipelException {
		// Containers without a type fall into one group with a null code; count(distinct) counts a
		// container on several notes once per type.
		return queryList("select CT.CODE, count(distinct PNC.CONTAINER_ID) from PACKINGNOTECONTAINER PNC join PACKINGNOTE PN on PN.PACKINGNOTE_ID = PNC.PACKINGNOTE_ID "
				+ "join CONTAINER C on C.CONTAINER_ID = PNC.CONTAINER_ID left outer join CONTAINERTYPE CT on CT.CONTAINERTYPE_ID = C.CONTAINERTYPE_ID "
				+ "where PN.ROUTECONTROL_ID = ? and " + NOT_CANCELLED + " group by CT.CODE order by CT.CODE", rs -> {
					TLAContainerDeliveryDTO dto = new TLAContainerDeliveryDTO();
					dto.setContainerDescription(rs.getString(1));
					dto.setTotal(rs.getInt(2));
					return dto;
				}, deliveryRouteID);
	}

	/** The containers that the packing note is packed in, by sequence. */
	@Override
	public List<Container> getContainersAttachedToPackingNote(long packingNoteID) throws ServerArchipelException {
		// Ordered by the packing sequence number, with the primary ID breaking ties.
		return queryList("select " + COLUMNS + FROM + " join PACKINGNOTECONTAINER PNC on PNC.CONTAINER_ID = C.CONTAINER_ID where PNC.PACKINGNOTE_ID = ? "
				+ "order by PNC.SEQUENCENUMBER, C.PRIMARYID", PDContainer::read, packingNoteID);
	}

	/** The containers of the route control's notes (not cancelled) loaded on the truck and those still to load. */
	@Override
	public TLAScannedContainersDTO getContainersByStatusesForRouteControlID(long routeControlID) throws ServerArchipelException {
		TLAScannedContainersDTO dto = new TLAScannedContainersDTO();
		// Grouping by the loaded flag yields at most two rows, e.g. (1, 7) and (0, 3): 7 scanned
		// and 3 left to scan. When no container is loaded yet only the 0 row exists and
		// setScannedContainers is never called; with no containers neither setter is.
		for (int[] row : queryList("select case when PNC.TRUCKLOADTIMESTAMP is not null then 1 else 0 end, count(distinct PNC.CONTAINER_ID) "
				+ "from PACKINGNOTECONTAINER PNC join PACKINGNOTE PN on PN.PACKINGNOTE_ID = PNC.PACKINGNOTE_ID where PN.ROUTECONTROL_ID = ? "
				+ "and PNC.CONTAINER_ID is not null and " + NOT_CANCELLED + " group by case when PNC.TRUCKLOADTIMESTAMP is not null then 1 else 0 end",
				rs -> new int[] { rs.getInt(1), rs.getInt(2) }, routeControlID)) {
			if (row[0] == 1)
				dto.setScannedContainers(row[1]);
			else
				dto.setLeftToScanContainers(row[1]);
		}
		return dto;
	}

	/**
	 * The containers of the route control's notes (not cancelled) per stop, customer, type of container and stay: how many and
	 * how many are loaded on the truck.
	 */
	@Override
	public List<TLARouteStopOrderLineDTO> getContainerListForStopOrder(long stopOrderID) throws ServerArchipelException {
		// The last count uses a CASE that is null for unloaded containers, and count(distinct)
		// skips nulls, so only loaded ones count: 5 containers with 2 loaded give total 5 and done
		// 2. The name column joins the customer number and name with a space.
		return queryList("select S.CUSTOMER_LINK_ID, (select CU.CUSTOMERNUMBER || ' ' || CU.NAME from CUSTOMER CU where CU.CUSTOMER_ID = S.CUSTOMER_LINK_ID), "
				+ "S.STOPNUMBER, CT.CODE, C.STAY_ID, count(distinct PNC.CONTAINER_ID), "
				+ "count(distinct case when PNC.TRUCKLOADTIMESTAMP is not null then PNC.CONTAINER_ID end) from PACKINGNOTECONTAINER PNC "
				+ "join PACKINGNOTE PN on PN.PACKINGNOTE_ID = PNC.PACKINGNOTE_ID join STOP S on S.STOP_ID = PN.STOP_ID "
				+ "join CONTAINER C on C.CONTAINER_ID = PNC.CONTAINER_ID left outer join CONTAINERTYPE CT on CT.CONTAINERTYPE_ID = C.CONTAINERTYPE_ID "
				+ "where PN.ROUTECONTROL_ID = ? and " + NOT_CANCELLED + " group by S.CUSTOMER_LINK_ID, S.STOPNUMBER, CT.CODE, C.STAY_ID "
				+ "order by S.STOPNUMBER, S.CUSTOMER_LINK_ID, CT.CODE", rs -> {
					TLARouteStopOrderLineDTO dto = new TLARouteStopOrderLineDTO();
					dto.setCustomerID(rs.getLong(1));
					dto.setName(rs.getString(2));
					dto.setStopNumber(rs.getLong(3));
					dto.setContainerDescription(rs.getString(4));
					dto.setStayID(rs.getLong(5));
					dto.setTotal(rs.getInt(6));
					dto.setDone(rs.getInt(7));
					return dto;
				}, stopOrderID);
	}

	/** The route control that the container was last packed for; -1 when none. */
	@Override
	public long getLastRouteControlIDByContainerID(long containerID) throws ServerArchipelException {
		// nulls last puts loaded rows first, newest load first; a container that was never loaded
		// falls back to its highest PACKINGNOTECONTAINER_ID. Rows without a route control are left
		// out.
		Long id = queryOne("select PNC.ROUTECONTROL_ID from PACKINGNOTECONTAINER PNC where PNC.CONTAINER_ID = ? and PNC.ROUTECONTROL_ID is not null "
				+ "order by PNC.TRUCKLOADTIMESTAMP desc nulls last, PNC.PACKINGNOTECONTAINER_ID desc", rs -> rs.getLong(1), containerID);
		return id == null ? -1 : id;
	}

	@Override
	public Container getContainerInfoForInwatec(String containerIDCode) throws ServerArchipelException {
		return byIDCode(containerIDCode);
	}

	/** The number of containers that the route control's notes (not cancelled) are packed in. */
	@Override
	public int getNumberOfContainersForRouteControl(long deliveryRouteControlID) throws ServerArchipelException {
		// A count without grouping always yields one row, so a route control without containers
		// gives 0.
		Integer count = queryOne("select count(distinct PNC.CONTAINER_ID) from PACKINGNOTECONTAINER PNC join PACKINGNOTE PN on PN.PACKINGNOTE_ID = PNC.PACKINGNOTE_ID "
				+ "where PN.ROUTECONTROL_ID = ? and " + NOT_CANCELLED, rs -> rs.getInt(1), deliveryRouteControlID);
		return count == null ? 0 : count;
	}

	/** How many mat carry units the container's type may carry (0: none). */
	@Override
	public int getMatCarryAllowedForContainer(long containerID) throws ServerArchipelException {
		// The inner join means a container without type, or an unknown ID, yields no row and so 0.
		Integer allowed = queryOne("select CT.MATCARRYALLOWED from CONTAINER C join CONTAINERTYPE CT on CT.CONTAINERTYPE_ID = C.CONTAINERTYPE_ID "
				+ "where C.CONTAINER_ID = ?", rs -> rs.getInt(1), containerID);
		return allowed == null ? 0 : allowed;
	}

	@Override
	public Container getContainerForPAL(String containerIDCode) throws ServerArchipelException {
		return byIDCode(containerIDCode);
	}

	@Override
	public Container getContainerByIDCodeForBPA(String containerIDCode) throws ServerArchipelException {
		return byIDCode(containerIDCode);
	}

	/** The container moves to the stay (its former stay becomes the previous one) at the time given. */
	@Override
	public void updateContainerStay(long containerID, int stay, Timestamp dateEndStay) throws ServerArchipelException {
		// PREVSTAY_ID is assigned before STAY_ID, so it takes the old stay whether the database
		// reads right-hand sides from the original row or assigns left to right. STAYCHANGEDATE
		// gets dateEndStay, while TIMESTAMP gets the current time.
		executeSql("update CONTAINER set PREVSTAY_ID = STAY_ID, STAY_ID = ?, STAYCHANGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTAINER_ID = ?", stay,
				dateEndStay, getSysUserID(), StatementHelper.now(), containerID);
	}

	@Override
	public Container getContainerInfoForMatCarryUnitByIDCode(String containerIDCode) throws ServerArchipelException {
		return byIDCode(containerIDCode);
	}

	/** The container moves to the business unit (its former one becomes the last one). */
	@Override
	public void updateContainerBusinessUnit(long containerID, long indexBU) throws ServerArchipelException {
		// As with the stay, the former BUSINESSUNIT_ID moves to LASTBUSINESSUNIT_ID before it is
		// replaced.
		executeSql("update CONTAINER set LASTBUSINESSUNIT_ID = BUSINESSUNIT_ID, BUSINESSUNIT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTAINER_ID = ?",
				indexBU, getSysUserID(), StatementHelper.now(), containerID);
	}

	@Override
	public Container getcontainerForMSL(String idCode) throws ServerArchipelException {
		return byIDCode(idCode);
	}

	/** The container moves to the stay (now) and to the business unit. */
	@Override
	public void updateContainerstayAndBusinessUnit(long containerID, int stayID, long indexBU) throws ServerArchipelException {
		// Two separate updates, stay first; each stamps the user and time on its own.
		updateContainerStay(containerID, stayID, StatementHelper.now());
		updateContainerBusinessUnit(containerID, indexBU);
	}

	/** The active containers of the type that stand at the customer (at one of its distribution points). */
	@Override
	public int getCountOfActiveContainersOnSiteAtCustomerForContainerType(long customerID, long containerTypeID) throws ServerArchipelException {
		// Today is computed once and bound twice, so both bounds use the same date. A container
		// counts when it became active on or before today and turns inactive only after today; one
		// inactive from today is not counted, and null dates count as open.
		Date today = new Date(System.currentTimeMillis());
		Integer count = queryOne("select count(*) from CONTAINER C join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = C.DISTRIBUTIONPOINT_ID "
				+ "join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID where D.CUSTOMER_ID = ? and C.CONTAINERTYPE_ID = ? and (C.DATEACTIVE is null or C.DATEACTIVE <= ?) "
				+ "and (C.DATEINACTIVE is null or C.DATEINACTIVE > ?)", rs -> rs.getInt(1), customerID, containerTypeID, today, today);
		return count == null ? 0 : count;
	}

}
