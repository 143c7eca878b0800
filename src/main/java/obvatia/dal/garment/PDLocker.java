package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.ga.GALockerDTO;
import obvatia.dto.ra.LockerDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for LOCKER rows: the lockers of a customer at a delivery point, by bank (BANK) and locker code (LOCKER),
 * with their status (LOCKERSTATUS 0 free, 1 in use), type, the wearer employment connected to them, the external locker that
 * they belong to, their location group and the sort group and position of their bank. A bank is the lockers with one bank
 * code; a bank is named by one of its lockers (its ID).
 */
@Repository
public final class PDLocker extends PersistenceDelegate<Locker> implements IPDLocker {

	private static final String COLUMNS = "L.LOCKER_ID, L.CUSTOMER_ID, L.DELIVERYPOINT_ID, L.BANK, L.LOCKER, L.LOCKERSTATUS, L.LOCKERTYPE, L.WEAREREMPLOYMENT_ID, L.EXTERNALLOCKER_ID, L.LOCATIONGROUP_ID, L.SORTGROUP, L.SORTPOSITION, L.SYSTEMUSER_ID, L.TIMESTAMP";
	private static final String FROM = " from LOCKER L";

	public PDLocker() {
		CREATE = "insert into LOCKER (LOCKER_ID, CUSTOMER_ID, DELIVERYPOINT_ID, BANK, LOCKER, LOCKERSTATUS, LOCKERTYPE, WEAREREMPLOYMENT_ID, EXTERNALLOCKER_ID, LOCATIONGROUP_ID, SORTGROUP, SORTPOSITION, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(14) + ")";
		STORE = "update LOCKER set CUSTOMER_ID = ?, DELIVERYPOINT_ID = ?, BANK = ?, LOCKER = ?, LOCKERSTATUS = ?, LOCKERTYPE = ?, WEAREREMPLOYMENT_ID = ?, EXTERNALLOCKER_ID = ?, LOCATIONGROUP_ID = ?, SORTGROUP = ?, SORTPOSITION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where LOCKER_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where L.LOCKER_ID = ?";
		REMOVE = "delete from LOCKER where LOCKER_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "L.LOCKER_ID";
		if ("customer".equals(property))
			return "L.CUSTOMER_ID";
		if ("deliveryPoint".equals(property))
			return "L.DELIVERYPOINT_ID";
		if ("bank".equals(property))
			return "L.BANK";
		if ("locker".equals(property))
			return "L.LOCKER";
		if ("lockerStatus".equals(property))
			return "L.LOCKERSTATUS";
		if ("lockerType".equals(property))
			return "L.LOCKERTYPE";
		if ("connectedWearerEmp".equals(property))
			return "L.WEAREREMPLOYMENT_ID";
		if ("externalLockerID".equals(property))
			return "L.EXTERNALLOCKER_ID";
		if ("locationGroupID".equals(property))
			return "L.LOCATIONGROUP_ID";
		if ("sortGroup".equals(property))
			return "L.SORTGROUP";
		if ("sortPosition".equals(property))
			return "L.SORTPOSITION";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	private static int bind(PreparedStatement stmt, int index, Locker po, long sysUserID) throws SQLException {
		stmt.setObject(index++, nullableID(po.getCustomer()));
		stmt.setObject(index++, nullableID(po.getDeliveryPoint()));
		stmt.setString(index++, po.getBank());
		stmt.setString(index++, po.getLocker());
		stmt.setShort(index++, po.getLockerStatus());
		stmt.setInt(index++, po.getLockerType());
		stmt.setObject(index++, nullableID(po.getConnectedWearerEmp()));
		stmt.setObject(index++, po.getExternalLockerID() > 0 ? po.getExternalLockerID() : null);
		stmt.setObject(index++, po.getLocationGroupID() > 0 ? po.getLocationGroupID() : null);
		stmt.setString(index++, po.getSortGroup());
		stmt.setLong(index++, po.getSortPosition());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, Locker po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "LOCKER");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Locker po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static Locker read(ResultSet rs, Locker po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setCustomer(ref(rs.getLong(index++), Customer::new));
		po.setDeliveryPoint(ref(rs.getLong(index++), DeliveryPoint::new));
		po.setBank(rs.getString(index++));
		po.setLocker(rs.getString(index++));
		po.setLockerStatus(rs.getShort(index++));
		po.setLockerType(rs.getInt(index++));
		po.setConnectedWearerEmp(ref(rs.getLong(index++), WearerEmployment::new));
		po.setExternalLockerID(rs.getLong(index++));
		po.setLocationGroupID(rs.getLong(index++));
		po.setSortGroup(rs.getString(index++));
		po.setSortPosition(rs.getLong(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static Locker read(ResultSet rs) throws SQLException {
		return read(rs, new Locker());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Locker po) throws Exception {
		loadRow(stmt, po, PDLocker::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return queryCriteria("select " + COLUMNS + FROM, sc, "L.BANK, L.LOCKER", PDLocker::read);
	}

	private ArrayList<Locker> lockers(String where, Object... values) throws ServerArchipelException {
		return queryList("select " + COLUMNS + FROM + " where " + where + " order by L.BANK, L.LOCKER", PDLocker::read, values);
	}

	private Locker locker(String where, Object... values) throws ServerArchipelException {
		ArrayList<Locker> found = lockers(where, values);
		return found.isEmpty() ? null : found.get(0);
	}

	// a blank entry first for a combo box
	private static ArrayList withEmpty(boolean addEmptyValue, ArrayList list) {
		if (addEmptyValue) {
			Locker empty = new Locker(-1);
			empty.setBank("");
			empty.setLocker("");
			list.add(0, empty);
		}
		return list;
	}

	private static String given(long id, String column, List<Object> values) {
		if (id <= 0)
			return "";
		values.add(id);
		return " and " + column + " = ?";
	}

	@Override
	public ArrayList getCollectionForCombo(SelectionCriteria selCrit) throws ServerArchipelException {
		return getCollection(selCrit);
	}

	/** The lockers of the bank of the locker (its ID) whose code starts with the code given, at the delivery point when given. */
	@Override
	public ArrayList getAllLockersForBankAndCustomer(long lockerBankID, String lockerCode, boolean addEmptyValue, long depPointId) throws ServerArchipelException {
		List<Object> values = new ArrayList<Object>();
		values.add(lockerBankID);
		values.add(lockerBankID);
		values.add(lockerCode == null ? "" : lockerCode);
		String where = "L.BANK = (select B.BANK from LOCKER B where B.LOCKER_ID = ?) and L.CUSTOMER_ID = (select B.CUSTOMER_ID from LOCKER B where B.LOCKER_ID = ?) "
				+ "and L.LOCKER like ? || '%'" + given(depPointId, "L.DELIVERYPOINT_ID", values);
		return withEmpty(addEmptyValue, lockers(where, values.toArray()));
	}

	// the banks (the first locker of each bank code) of the customer's lockers that match
	private ArrayList banks(long customerID, long depPointId, long lockerType, boolean inUseOnly, boolean addEmptyValue) throws ServerArchipelException {
		List<Object> values = new ArrayList<Object>();
		values.add(customerID);
		String where = "L.LOCKER_ID in (select min(B.LOCKER_ID) from LOCKER B where B.CUSTOMER_ID = ?" + given(depPointId, "B.DELIVERYPOINT_ID", values)
				+ given(lockerType, "B.LOCKERTYPE", values) + (inUseOnly ? " and B.WEAREREMPLOYMENT_ID is not null" : "") + " group by B.BANK)";
		return withEmpty(addEmptyValue, lockers(where, values.toArray()));
	}

	/** The customer's banks (the first locker of each bank), by bank code. */
	@Override
	public ArrayList getAllBanksForCustomer(long customerID) throws ServerArchipelException {
		return banks(customerID, 0, 0, false, false);
	}

	/** The customer's banks at the delivery point (when given) with lockers of the type (when given). */
	@Override
	public ArrayList getAllBanksForCustomer(long customerID, long depPointId, boolean addEmptyValue, long lockerType) throws ServerArchipelException {
		return banks(customerID, depPointId, lockerType, false, addEmptyValue);
	}

	/** As above; isCountPerson: only banks with lockers in use by a wearer (counted per person). */
	@Override
	public ArrayList getAllBanksForCustomer(long customerID, long depPointId, boolean addEmptyValue, long lockerType, boolean isCountPerson)
			throws ServerArchipelException {
		return banks(customerID, depPointId, lockerType, isCountPerson, addEmptyValue);
	}

	/** The customer's banks at the delivery point (when given); addNewRecord adds a blank entry for a new bank. */
	@Override
	public ArrayList getAllBanksForCustomer(long customerID, boolean addNewRecord, long depPointId) throws ServerArchipelException {
		return banks(customerID, depPointId, 0, false, addNewRecord);
	}

	/** The customer's lockers of the bank code at the delivery point (when given); lockerID, when given, the locker itself. */
	@Override
	public ArrayList getAllLockersForBankAndCustomer(long lockerID, String lockerBankCode, long customerID, boolean addEmptyValue, long depPointID)
			throws ServerArchipelException {
		List<Object> values = new ArrayList<Object>();
		values.add(customerID);
		values.add(lockerBankCode);
		String where = "L.CUSTOMER_ID = ? and L.BANK = ?" + given(depPointID, "L.DELIVERYPOINT_ID", values) + given(lockerID, "L.LOCKER_ID", values);
		return withEmpty(addEmptyValue, lockers(where, values.toArray()));
	}

	/** As above; isExternal: only the external lockers (those that other lockers belong to). */
	@Override
	public ArrayList getAllLockersForBankAndCustomer(long lockerID, String lockerBankCode, long customerID, boolean addEmptyValue, long depPointID, boolean isExternal)
			throws ServerArchipelException {
		ArrayList all = getAllLockersForBankAndCustomer(lockerID, lockerBankCode, customerID, false, depPointID);
		if (isExternal)
			all.removeIf(l -> !queryExistsUnchecked("select 1 from LOCKER where EXTERNALLOCKER_ID = ?", ((Locker) l).getID()));
		return withEmpty(addEmptyValue, all);
	}

	private boolean queryExistsUnchecked(String sql, Object... values) {
		try {
			return queryExists(sql, values);
		} catch (ServerArchipelException e) {
			return false;
		}
	}

	/** The customer's locker with the bank and locker code, at the delivery point when given; null when none. */
	@Override
	public PersistentObject getLocker(String lockerCode, String lockerBankCode, long customerId, long deliveryPointId) throws ServerArchipelException {
		List<Object> values = new ArrayList<Object>();
		values.add(customerId);
		values.add(lockerBankCode);
		values.add(lockerCode);
		return locker("L.CUSTOMER_ID = ? and L.BANK = ? and L.LOCKER = ?" + given(deliveryPointId, "L.DELIVERYPOINT_ID", values), values.toArray());
	}

	/** The delivery point of the customer's bank; -1 when the bank has none. */
	@Override
	public long getBankDeliveryPoint(String lockeBankCode, long customerId) throws ServerArchipelException {
		Long id = queryOne("select min(DELIVERYPOINT_ID) from LOCKER where BANK = ? and CUSTOMER_ID = ? and DELIVERYPOINT_ID is not null",
				rs -> rs.getObject(1) == null ? null : rs.getLong(1), lockeBankCode, customerId);
		return id == null ? -1 : id;
	}

	/** Whether lockers of the main customer at the delivery point are in use by wearers of the customer. */
	@Override
	public boolean hasLockersInUseForMainCustomerDeliveryPoint(long mainCustomerID, long deliveryPointId, long customerID) throws ServerArchipelException {
		return queryExists("select 1 from LOCKER L join WEAREREMPLOYMENT WE on WE.LOCKER_ID = L.LOCKER_ID join WEARER W on W.WEARER_ID = WE.WEARER_ID "
				+ "where L.CUSTOMER_ID = ? and L.DELIVERYPOINT_ID = ? and W.CUSTOMER_ID = ?", mainCustomerID, deliveryPointId, customerID);
	}

	/** The wearer employment connected to the locker; null when it is free. */
	@Override
	public WearerEmployment getConnectedWearerEmp(long lockerID) throws ServerArchipelException {
		return queryOne("select WEAREREMPLOYMENT_ID from LOCKER where LOCKER_ID = ? and WEAREREMPLOYMENT_ID is not null", rs -> new WearerEmployment(rs.getLong(1)),
				lockerID);
	}

	/** The number of wearer employments that use the locker (its ID). */
	@Override
	public int getNoOfConnectedEmployments(long employmentID) throws ServerArchipelException {
		Integer count = queryOne("select count(*) from WEAREREMPLOYMENT where LOCKER_ID = ?", rs -> rs.getInt(1), employmentID);
		return count == null ? 0 : count;
	}

	/** The lockers of the customers of the cluster, at the delivery point when given. */
	@Override
	public ArrayList getAllLockers(long clusterID, long depPointId) throws ServerArchipelException {
		List<Object> values = new ArrayList<Object>();
		values.add(clusterID);
		return lockers("L.CUSTOMER_ID in (select CUSTOMER_ID from CUSTOMERSPERCLUSTER where CLUSTER_ID = ?)" + given(depPointId, "L.DELIVERYPOINT_ID", values),
				values.toArray());
	}

	/** The customer's lockers, or with a cluster those of the cluster's customers. */
	@Override
	public List<Locker> getAllLockersForDeliveryPointAndCustomer(long customerId, long clusterId) throws ServerArchipelException {
		if (clusterId > 0)
			return getAllLockers(clusterId, 0);
		return getAllLockersForCustomer(customerId);
	}

	/** The customer's lockers of the type (when given) at the delivery point. */
	@Override
	public List<Locker> getAllLockersForDeliveryPointAndCustomer(long customerId, long deliveryPointId, int type) throws ServerArchipelException {
		List<Object> values = new ArrayList<Object>();
		values.add(customerId);
		values.add(deliveryPointId);
		return lockers("L.CUSTOMER_ID = ? and L.DELIVERYPOINT_ID = ?" + given(type, "L.LOCKERTYPE", values), values.toArray());
	}

	/** The IDs of the wearer's employments. */
	@Override
	public ArrayList getAllEmploymentID(long wearerId) throws ServerArchipelException {
		return queryList("select WEAREREMPLOYMENT_ID from WEAREREMPLOYMENT where WEARER_ID = ? order by WEAREREMPLOYMENT_ID", rs -> rs.getLong(1), wearerId);
	}

	/** The locker is free: no employment is connected to it or uses it. */
	@Override
	public void releaseLockerForWS(long lockerId) throws ServerArchipelException {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		executeSql("update WEAREREMPLOYMENT set LOCKER_ID = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where LOCKER_ID = ?", getSysUserID(), now, lockerId);
		executeSql("update LOCKER set WEAREREMPLOYMENT_ID = null, LOCKERSTATUS = 0, SYSTEMUSER_ID = ?, TIMESTAMP = ? where LOCKER_ID = ?", getSysUserID(), now,
				lockerId);
	}

	/** The bank of the locker (its ID) gets the sort group and sort position. */
	@Override
	public void updateLockerSortGroup(long selBankId, String sortgroup, long newSortPosition) throws ServerArchipelException {
		executeSql("update LOCKER set SORTGROUP = ?, SORTPOSITION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where (BANK, CUSTOMER_ID) in "
				+ "(select B.BANK, B.CUSTOMER_ID from LOCKER B where B.LOCKER_ID = ?)", sortgroup, newSortPosition, getSysUserID(),
				new Timestamp(System.currentTimeMillis()), selBankId);
	}

	@Override
	public ArrayList getAllLockersForCustomer(long customerId) throws ServerArchipelException {
		return lockers("L.CUSTOMER_ID = ?", customerId);
	}

	/** The customer's external lockers (those that other lockers belong to) of the type (when given) at the delivery point. */
	@Override
	public List<Locker> getAllExternalLockersForDeliveryPointAndCustomer(long customerId, long deliveryPointId, int lockerType) throws ServerArchipelException {
		List<Object> values = new ArrayList<Object>();
		values.add(customerId);
		values.add(deliveryPointId);
		return lockers("L.CUSTOMER_ID = ? and L.DELIVERYPOINT_ID = ? and exists (select 1 from LOCKER X where X.EXTERNALLOCKER_ID = L.LOCKER_ID)"
				+ given(lockerType, "L.LOCKERTYPE", values), values.toArray());
	}

	/** The lockers that belong to the external locker no longer do. */
	@Override
	public void resetExternalLocker(long lockerId) throws ServerArchipelException {
		executeSql("update LOCKER set EXTERNALLOCKER_ID = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where EXTERNALLOCKER_ID = ?", getSysUserID(),
				new Timestamp(System.currentTimeMillis()), lockerId);
	}

	@Override
	public ArrayList<Long> getAllLockersForExternalLocker(long lockerId) throws ServerArchipelException {
		return queryList("select LOCKER_ID from LOCKER where EXTERNALLOCKER_ID = ? order by LOCKER_ID", rs -> rs.getLong(1), lockerId);
	}

	/** The ID of the customer's locker with the bank and locker code at the delivery point (when given); -1 when none. */
	@Override
	public long getLockerForCustomerDelPointBanckLocker(long customerId, String bankCode, String lockerCode, long deliveryPointId) throws ServerArchipelException {
		PersistentObject locker = getLocker(lockerCode, bankCode, customerId, deliveryPointId);
		return locker == null ? -1 : locker.getID();
	}

	/** The wearers of the IDs (separated by commas) that match the criteria, each loaded. */
	@Override
	public ArrayList getWearersFromIds(String wearerIds, SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<Wearer> wearers = new ArrayList<Wearer>();
		if (wearerIds == null)
			return wearers;
		PersistenceDelegate<?> pdWearer = (PersistenceDelegate<?>) getPersistenceDelegateByPO(Wearer.class);
		List<?> selected = pdWearer.getSQLWhere(sc) == null ? null : pdWearer.getCollection(sc);
		for (String id : wearerIds.split(",")) {
			if (id.trim().isEmpty())
				continue;
			Wearer wearer = new Wearer(Long.parseLong(id.trim()));
			if (selected == null || selected.contains(wearer))
				wearers.add(genericLoad(wearer));
		}
		return wearers;
	}

	/** The external lockers at the delivery point or at the active locker's delivery point. */
	@Override
	public List<Locker> getAllExternalLockersForDeliveryPointAndCustomer(long customerId, long deliveryPointId, long activeLockerDPId, int lockerType,
			long activeLockerDpId) throws ServerArchipelException {
		List<Locker> lockers = new ArrayList<Locker>(getAllExternalLockersForDeliveryPointAndCustomer(customerId, deliveryPointId, lockerType));
		long otherDP = activeLockerDPId > 0 ? activeLockerDPId : activeLockerDpId;
		if (otherDP > 0 && otherDP != deliveryPointId)
			lockers.addAll(getAllExternalLockersForDeliveryPointAndCustomer(customerId, otherDP, lockerType));
		return lockers;
	}

	/** The lockers of the location groups, for the route assistant. */
	@Override
	public List<LockerDTO> getAllLockersForRA(List<Long> locationList) throws ServerArchipelException {
		List<LockerDTO> dtos = new ArrayList<LockerDTO>();
		if (locationList == null || locationList.isEmpty())
			return dtos;
		for (Locker l : lockers(prepareConditionsForSqlInSplitted("L.LOCATIONGROUP_ID", locationList.size()), locationList.toArray())) {
			LockerDTO dto = new LockerDTO();
			dto.setLockerID(l.getID());
			dto.setBank(l.getBank());
			dto.setLocker(l.getLocker());
			dto.setLocationGroupID(l.getLocationGroupID());
			dto.setSortGroup(l.getSortGroup());
			dto.setWearerEmploymentID(l.getConnectedWearerEmp() == null ? 0 : l.getConnectedWearerEmp().getID());
			dtos.add(dto);
		}
		return dtos;
	}

	/** The locker that the wearer's employments use; -1 when none. */
	@Override
	public long getLockerToReleaseForWearer(long wearerId) throws ServerArchipelException {
		return getLockerIDForWearer(wearerId);
	}

	/** The wearer's employments leave the locker; the locker is free when none uses it any more. */
	@Override
	public void releaseLockerOnWearerEmployment(long lockerId, long wearerId) throws ServerArchipelException {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		executeSql("update WEAREREMPLOYMENT set LOCKER_ID = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where LOCKER_ID = ? and WEARER_ID = ?", getSysUserID(), now,
				lockerId, wearerId);
		executeSql("update LOCKER set WEAREREMPLOYMENT_ID = null, LOCKERSTATUS = 0, SYSTEMUSER_ID = ?, TIMESTAMP = ? where LOCKER_ID = ? "
				+ "and not exists (select 1 from WEAREREMPLOYMENT WE where WE.LOCKER_ID = ?)", getSysUserID(), now, lockerId, lockerId);
	}

	/** The customer's lockers with their status and the wearer using them, for the garment assistant. */
	@Override
	public List<GALockerDTO> getLockerDataForGA(long customerId) throws ServerArchipelException {
		return queryList("select L.LOCKER_ID, L.BANK, L.LOCKER, L.LOCKERSTATUS, L.WEAREREMPLOYMENT_ID, W.FULLNAME from LOCKER L "
				+ "left outer join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = L.WEAREREMPLOYMENT_ID left outer join WEARER W on W.WEARER_ID = WE.WEARER_ID "
				+ "where L.CUSTOMER_ID = ? order by L.BANK, L.LOCKER", rs -> {
					GALockerDTO dto = new GALockerDTO();
					dto.setLockerID(rs.getLong(1));
					dto.setBank(rs.getString(2));
					dto.setLocker(rs.getString(3));
					dto.setLockerStatus(rs.getShort(4));
					dto.setWearerEmploymentID(rs.getLong(5));
					dto.setWearerName(rs.getString(6));
					return dto;
				}, customerId);
	}

	/** The customer's first locker (by bank and code) with the status; null when none has it. */
	@Override
	public Locker getFirstLockerFromCustomerByStatus(long customerId, int status) throws ServerArchipelException {
		return locker("L.CUSTOMER_ID = ? and L.LOCKERSTATUS = ?", customerId, status);
	}

	/** The locker's status; -1 when there is no such locker. */
	@Override
	public short getLockerStatus(long lockerID) throws ServerArchipelException {
		Short status = queryOne("select LOCKERSTATUS from LOCKER where LOCKER_ID = ?", rs -> rs.getShort(1), lockerID);
		return status == null ? -1 : status;
	}

	@Override
	public Locker getLockerByBankAndLocker(long customerId, String bankCode, String lockerCode) throws ServerArchipelException {
		return locker("L.CUSTOMER_ID = ? and L.BANK = ? and L.LOCKER = ?", customerId, bankCode, lockerCode);
	}

	/** The locker that the wearer employment uses; null when none. */
	@Override
	public Locker getLockerForWearerEmploymentID(long employmentID) throws ServerArchipelException {
		return locker("L.LOCKER_ID = (select WE.LOCKER_ID from WEAREREMPLOYMENT WE where WE.WEAREREMPLOYMENT_ID = ?)", employmentID);
	}

	/** The locker that the wearer's employments use (the first); -1 when none. */
	@Override
	public long getLockerIDForWearer(long wearerId) throws ServerArchipelException {
		Long id = queryOne("select min(LOCKER_ID) from WEAREREMPLOYMENT where WEARER_ID = ? and LOCKER_ID is not null", rs -> rs.getObject(1) == null ? null
				: rs.getLong(1), wearerId);
		return id == null ? -1 : id;
	}

}
