package obvatia.dal.scan;

import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.WearerEmploymentLink;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.product.TreatmentType;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.issueworkordersinbatch.DTOAssignWOSelection;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * PDScan: the scans of unique items (SCAN). The link columns hold the IDs of the linked rows
 * (UNIQUEITEM_LINK_ID is the unique item's ID, CUSTOMER_LINK_ID the customer's, and so on), as the
 * other statements that join SCAN read them.
 */
@Repository
public final class PDScan extends PersistenceDelegate<Scan> implements IPDScan {

	// Scan transaction types: 2 is the out scan to the distribution point (PDUniqueItemLoss reads the
	// last one for the distribution point), 22 puts an issued item in circulation and 32 assigns it
	// (the stock transaction types of the same issue, IssueWorkOrdersInBatchStockProcess).
	private static final long TRANSACTIONTYPE_OUTSCAN = 2L;
	private static final long TRANSACTIONTYPE_ISSUE_INCIRCULATION = 22L;
	private static final long TRANSACTIONTYPE_ISSUE_ASSIGNED = 32L;

	/**
	 * This order is shared by readDataIntoObject, bindColumns and the select lists of the insert
	 * ... select statements below; all four must change together.
	 */
	private static final String COLUMNS = "SCAN_ID, UNIQUEITEM_LINK_ID, PRIMARYID, SECONDARYID, SCANTIMESTAMP, SCANDATEOFFSET, "
			+ "BUSINESSUNIT_ID, SCANSTATION, TRANSACTIONTYPE_ID, CUSTOMER_LINK_ID, DISTRIBUTIONPOINT_LINK_ID, WEAREREMPLOYMENT_LINK_ID, "
			+ "PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, STAY_ID, PREVSTAY_ID, STATUS_ID, BATCHNUMBER, ISSUEDATE, DAYSLATE, "
			+ "REASONCODE_ID, QUALITYGRADE_ID, ROUTE_ID, CUSTOMEROWNED, YEAR, WEEK, DAYNO, TREATMENTTYPE_ID, WASHINGPROCESS_ID, "
			+ "SYSTEMUSER_ID, TIMESTAMP";

	/**
	 * Must equal the number of names in COLUMNS, which is 31, or CREATE gets the wrong number of
	 * placeholders.
	 */
	private static final int COLUMN_COUNT = 31;

	// a scan of an item that is not an OR pack; the scans recorded for a packing note hold its number as batch number
	private static final String NOT_OR_PACK = "not exists (select 1 from UNIQUEORPACK UP where UP.UNIQUEITEM_ID = SCAN.UNIQUEITEM_LINK_ID)";

	{
		TABLE_FIELDS = COLUMNS;

		CREATE = "insert into SCAN (" + COLUMNS + ") values (" + getParams(COLUMN_COUNT) + ")";

		STORE = "update SCAN set UNIQUEITEM_LINK_ID = ?, PRIMARYID = ?, SECONDARYID = ?, SCANTIMESTAMP = ?, SCANDATEOFFSET = ?, "
				+ "BUSINESSUNIT_ID = ?, SCANSTATION = ?, TRANSACTIONTYPE_ID = ?, CUSTOMER_LINK_ID = ?, DISTRIBUTIONPOINT_LINK_ID = ?, "
				+ "WEAREREMPLOYMENT_LINK_ID = ?, PRODUCT_LINK_ID = ?, SIZEDEFINITION_LINK_ID = ?, STAY_ID = ?, PREVSTAY_ID = ?, "
				+ "STATUS_ID = ?, BATCHNUMBER = ?, ISSUEDATE = ?, DAYSLATE = ?, REASONCODE_ID = ?, QUALITYGRADE_ID = ?, ROUTE_ID = ?, "
				+ "CUSTOMEROWNED = ?, YEAR = ?, WEEK = ?, DAYNO = ?, TREATMENTTYPE_ID = ?, WASHINGPROCESS_ID = ?, SYSTEMUSER_ID = ?, "
				+ "TIMESTAMP = ? where SCAN_ID = ?";

		LOAD = "select " + COLUMNS + " from SCAN where SCAN_ID = ?";

		REMOVE = "delete from SCAN where SCAN_ID = ?";

		// Locks the scan row until the transaction ends and reads who changed it last and when.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from SCAN where SCAN_ID = ? for update";
	}

	@Override
	public ArrayList<Scan> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Scan> al = new ArrayList<Scan>();
		try {
			String sqlStatement = "select " + COLUMNS + " from SCAN";
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null) {
				sqlStatement += " where " + sqlWhere;
			}
			// SCAN_ID breaks ties between scans with the same timestamp, so the order is stable.
			sqlStatement += " order by SCANTIMESTAMP desc, SCAN_ID desc";
			stmt = con.prepareStatement(sqlStatement);
			// Without a where clause the statement has no placeholders, so nothing is bound.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				Scan scan = new Scan();
				readDataIntoObject(rs, scan, 1);
				al.add(scan);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Scan po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new NoDataFoundException("No data found while searching in table SCAN for id " + po.getID(), "");
			}
			readDataIntoObject(rs, po, 1);
		} finally {
			DbUtils.close(rs);
		}
	}

	/** Reads the COLUMNS of a row, from the column at index on, into the scan. */
	@Override
	public int readDataIntoObject(ResultSet rs, Scan scan, int index) throws SQLException {
		scan.setID(rs.getLong(index++));
		// getLong gives 0 for NULL, so wasNull is checked to turn a NULL link into null rather
		// than into a link with ID 0.
		long id = rs.getLong(index++);
		scan.setUniqueItemLink(rs.wasNull() ? null : new UniqueItemLink(id));
		scan.setPrimaryID(rs.getString(index++));
		scan.setSecondaryID(rs.getString(index++));
		scan.setScanTimestamp(rs.getTimestamp(index++));
		// getInt gives 0 for a NULL, here and for days late, year, week and day.
		scan.setScanDateOffset(rs.getInt(index++));
		id = rs.getLong(index++);
		scan.setBusinessUnit(rs.wasNull() ? null : new BusinessUnit(id));
		scan.setScanStation(rs.getString(index++));
		id = rs.getLong(index++);
		scan.setTransactionType(rs.wasNull() ? null : new TransactionType(id));
		id = rs.getLong(index++);
		scan.setCustomerLink(rs.wasNull() ? null : new CustomerLink(id));
		id = rs.getLong(index++);
		scan.setDistributionPointLink(rs.wasNull() ? null : new DistributionPointLink(id));
		id = rs.getLong(index++);
		scan.setWearerEmploymentLink(rs.wasNull() ? null : new WearerEmploymentLink(id));
		id = rs.getLong(index++);
		scan.setProductLink(rs.wasNull() ? null : new ProductLink(id));
		id = rs.getLong(index++);
		scan.setSizeDefinitionLink(rs.wasNull() ? null : new SizeDefinitionLink(id));
		id = rs.getLong(index++);
		scan.setStay(rs.wasNull() ? null : new Stay(id));
		id = rs.getLong(index++);
		scan.setPrevStay(rs.wasNull() ? null : new Stay(id));
		id = rs.getLong(index++);
		scan.setStatus(rs.wasNull() ? null : new Status(id));
		scan.setBatchnumber(rs.getString(index++));
		scan.setIssueDate(rs.getDate(index++));
		scan.setDaysLate(rs.getInt(index++));
		id = rs.getLong(index++);
		scan.setReasonCode(rs.wasNull() ? null : new ReasonCode(id));
		id = rs.getLong(index++);
		scan.setQualityGrade(rs.wasNull() ? null : new QualityGrade(id));
		id = rs.getLong(index++);
		scan.setRoute(rs.wasNull() ? null : new Route(id));
		// Anything but "Y", NULL included, reads as not customer owned; bindColumns writes back
		// only "Y" or "N".
		scan.setCustomerOwned("Y".equals(rs.getString(index++)));
		scan.setYear(rs.getInt(index++));
		scan.setWeek(rs.getInt(index++));
		scan.setDayNo(rs.getInt(index++));
		id = rs.getLong(index++);
		scan.setTreatmentType(rs.wasNull() ? null : new TreatmentType(id));
		id = rs.getLong(index++);
		scan.setWashingProcess(rs.wasNull() ? null : new WashingProcess(id));
		scan.setSystemUserID(rs.getLong(index++));
		scan.setTimestamp(rs.getTimestamp(index++));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, Scan po, long sysUserID) throws Exception {
		long id;
		try {
			// Any failure getting the next ID surfaces as an SQLException carrying the
			// msgFail_to_get_nextID message.
			id = getTableNextID(Transaction.getConnection(), "SCAN");
		} catch (Exception ex) {
			throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
		}
		// The ID is set before the insert runs, so after a failed insert the scan still holds it.
		po.setID(id);
		stmt.setLong(1, id);
		bindColumns(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Scan po, long sysUserID) throws Exception {
		// bindColumns from 1 fills positions 1 to 30 and returns 31, the position of SCAN_ID in
		// STORE.
		int index = bindColumns(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		stmt.execute();
	}

	/** Binds the columns after SCAN_ID, in the order of COLUMNS, from the parameter at index on. */
	private int bindColumns(PreparedStatement stmt, int index, Scan scan, long sysUserID) throws SQLException {
		// A missing link is passed as 0, and setID writes that as NULL.
		setID(stmt, index++, scan.getUniqueItemLink() == null ? 0 : scan.getUniqueItemLink().getID());
		stmt.setString(index++, scan.getPrimaryID());
		stmt.setString(index++, scan.getSecondaryID());
		stmt.setTimestamp(index++, scan.getScanTimestamp());
		stmt.setInt(index++, scan.getScanDateOffset());
		setID(stmt, index++, scan.getBusinessUnit() == null ? 0 : scan.getBusinessUnit().getID());
		stmt.setString(index++, scan.getScanStation());
		setID(stmt, index++, scan.getTransactionType() == null ? 0 : scan.getTransactionType().getID());
		setID(stmt, index++, scan.getCustomerLink() == null ? 0 : scan.getCustomerLink().getID());
		setID(stmt, index++, scan.getDistributionPointLink() == null ? 0 : scan.getDistributionPointLink().getID());
		setID(stmt, index++, scan.getWearerEmploymentLink() == null ? 0 : scan.getWearerEmploymentLink().getID());
		setID(stmt, index++, scan.getProductLink() == null ? 0 : scan.getProductLink().getID());
		setID(stmt, index++, scan.getSizeDefinitionLink() == null ? 0 : scan.getSizeDefinitionLink().getID());
		setID(stmt, index++, scan.getStay() == null ? 0 : scan.getStay().getID());
		setID(stmt, index++, scan.getPrevStay() == null ? 0 : scan.getPrevStay().getID());
		setID(stmt, index++, scan.getStatus() == null ? 0 : scan.getStatus().getID());
		stmt.setString(index++, scan.getBatchnumber());
		stmt.setDate(index++, scan.getIssueDate());
		stmt.setInt(index++, scan.getDaysLate());
		setID(stmt, index++, scan.getReasonCode() == null ? 0 : scan.getReasonCode().getID());
		setID(stmt, index++, scan.getQualityGrade() == null ? 0 : scan.getQualityGrade().getID());
		setID(stmt, index++, scan.getRoute() == null ? 0 : scan.getRoute().getID());
		stmt.setString(index++, scan.isCustomerOwned() ? "Y" : "N");
		stmt.setInt(index++, scan.getYear());
		stmt.setInt(index++, scan.getWeek());
		stmt.setInt(index++, scan.getDayNo());
		setID(stmt, index++, scan.getTreatmentType() == null ? 0 : scan.getTreatmentType().getID());
		setID(stmt, index++, scan.getWashingProcess() == null ? 0 : scan.getWashingProcess().getID());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	// a link without a row (ID 0 or below) is written as NULL
	private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
		if (id > 0) {
			stmt.setLong(index, id);
		} else {
			stmt.setNull(index, Types.NUMERIC);
		}
	}

	/**
	 * Hands the renamed soil scan file to the database's import procedure, with the plant whose
	 * import folder (IMPDIRSOILSCAN) holds it.
	 */
	@Override
	public void callImportSoilScan(Plant plant, String fileName) throws ServerArchipelException {
		CallableStatement stmt = null;
		try {
			// JDBC call escape for the stored procedure; the plant ID goes first, then the file
			// name.
			stmt = Transaction.getConnection().prepareCall("{call importsoilscan(?, ?)}");
			stmt.setLong(1, plant.getID());
			stmt.setString(2, fileName);
			stmt.execute();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * The last scan of each item whose last delivery note has the number (as PDUniqueItemLoss
	 * joins the packing note to UNIQUEITEM.LASTDELIVERYNOTENUMBER), with the wearer number and
	 * name of its wearer employment link for the garment dispenser.
	 */
	@Override
	public List<Scan> getCollectionForWNC(long packingNoteNumber) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Scan> scans = new ArrayList<Scan>();
		try {
			stmt = con.prepareStatement("select " + getTableFields("S") + ", WEL.WEARERNUMBER, WEL.WEARERNAME\n"
					+ "  from SCAN S\n"
					+ "  join UNIQUEITEM UI on UI.UNIQUEITEM_ID = S.UNIQUEITEM_LINK_ID\n"
					+ "  left outer join WEAREREMPLOYMENT_LINK WEL on WEL.WEAREREMPLOYMENT_LINK_ID = S.WEAREREMPLOYMENT_LINK_ID\n"
					+ " where UI.LASTDELIVERYNOTENUMBER = ?\n"
					+ "   and S.SCANTIMESTAMP = (select max(SC.SCANTIMESTAMP) from SCAN SC where SC.UNIQUEITEM_LINK_ID = S.UNIQUEITEM_LINK_ID)\n"
					+ " order by S.UNIQUEITEM_LINK_ID, S.SCAN_ID");
			stmt.setLong(1, packingNoteNumber);
			rs = stmt.executeQuery();
			long lastUniqueItemID = -1;
			while (rs.next()) {
				Scan scan = new Scan();
				int index = readDataIntoObject(rs, scan, 1);
				// two scans of an item at the same last moment: the first one stands for the item
				if (scan.getUniqueItemLink().getID() == lastUniqueItemID) {
					continue;
				}
				lastUniqueItemID = scan.getUniqueItemLink().getID();
				// Without a wearer employment link the outer join leaves both wearer columns NULL,
				// so they are not read.
				if (scan.getWearerEmploymentLink() != null) {
					// index is 32 here: the wearer number, then the name, follow the scan columns.
					scan.getWearerEmploymentLink().setWearerNumber(rs.getLong(index++));
					scan.getWearerEmploymentLink().setWearerName(rs.getString(index++));
				}
				scans.add(scan);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return scans;
	}

	/** The number of scans of the transaction type since the start of today, of the customer when its ID is above 0. */
	@Override
	public long getDayTotal(int type, long customerID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select count(1) from SCAN where TRANSACTIONTYPE_ID = ? and SCANTIMESTAMP >= ?"
					+ (customerID > 0 ? " and CUSTOMER_LINK_ID = ?" : ""));
			stmt.setLong(1, type);
			// The start of today follows the server's clock and default time zone, not the
			// database's.
			stmt.setTimestamp(2, Timestamp.valueOf(LocalDate.now().atStartOfDay()));
			if (customerID > 0) {
				stmt.setLong(3, customerID);
			}
			rs = stmt.executeQuery();
			return rs.next() ? rs.getLong(1) : 0L;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return 0L;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * One issue scan for each issued non-pool item, as the item now stands (UniqueItem.makeScan):
	 * the customer of its wearer, the distribution point of the item or else of the wearer
	 * employment, and the reason code, quality grade and last issue date of its fixed info. An item
	 * that the issue puts in circulation (start rent 1 or 5) is scanned as such, any other as
	 * assigned, as the issue's stock transactions are.
	 */
	@Override
	public void insertAllScansForUniqueItemListForIssue(List<Long> uniqueItemIDs, DTOAssignWOSelection selection) throws ServerArchipelException {
		boolean inCirculation = selection.getStartRent() == 1 || selection.getStartRent() == 5;
		// The issue scans take the time now; the out scans take their own now plus one second.
		insertAllScansForNonPool(uniqueItemIDs, inCirculation ? TRANSACTIONTYPE_ISSUE_INCIRCULATION : TRANSACTIONTYPE_ISSUE_ASSIGNED,
				LocalDateTime.now(), false);
	}

	/**
	 * One issue scan for each issued pool item: its related customer and distribution point, and
	 * the fixed info as for the non-pool items. A pool item is always issued into circulation
	 * (IssueWorkOrdersInBatchBuilder.buildUniqueItemPool).
	 */
	@Override
	public void insertAllScansForUniqueItemListForIssuePool(List<Long> uniqueItemIDs, DTOAssignWOSelection selection) throws ServerArchipelException {
		// With no IDs there is nothing to insert and no statement is run.
		if (uniqueItemIDs == null || uniqueItemIDs.isEmpty()) {
			return;
		}
		// The select list follows COLUMNS one for one. SCAN_ID comes from SEQ_SCAN, and the eight
		// placeholders are bound by insertAll in their order of appearance, before the item IDs.
		String sqlStatement = "insert into SCAN (" + COLUMNS + ")\n"
				+ "select SEQ_SCAN.NEXTVAL, UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.SECONDARYID, ?, 0, UI.BUSINESSUNIT_ID, ?, ?,\n"
				+ "       UI.RELATEDCUSTOMER_ID, UI.DISTRIBUTIONPOINT_ID, null, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID,\n"
				+ "       UI.STAY_ID, UI.PREVSTAY_ID, UI.STATUS_ID, null, UIF.LASTISSUEDATE, 0, UIF.REASONCODE_ID, UIF.QUALITYGRADE_ID,\n"
				+ "       null, UI.CUSTOMEROWNED, ?, ?, ?, null, null, ?, ?\n"
				+ "  from UNIQUEITEM UI\n"
				+ "  left outer join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID\n"
				+ " where " + prepareConditionsForSqlInSplitted("UI.UNIQUEITEM_ID", uniqueItemIDs.size());
		insertAll(sqlStatement, uniqueItemIDs, TRANSACTIONTYPE_ISSUE_INCIRCULATION, LocalDateTime.now());
	}

	/**
	 * One out scan for each issued non-pool item that the issue delivers at once. An item delivered
	 * from stock records no previous stay, as its delivery scan does. The scan is one second after
	 * the issue scan, so that it sorts as the later scan of the item.
	 */
	@Override
	public void insertAllScansForUniqueItemListForOutScan(List<Long> uniqueItemIDs, boolean fromStock) throws ServerArchipelException {
		insertAllScansForNonPool(uniqueItemIDs, TRANSACTIONTYPE_OUTSCAN, LocalDateTime.now().plusSeconds(1), fromStock);
	}

	private void insertAllScansForNonPool(List<Long> uniqueItemIDs, long transactionTypeID, LocalDateTime scanTime, boolean withoutPrevStay)
			throws ServerArchipelException {
		if (uniqueItemIDs == null || uniqueItemIDs.isEmpty()) {
			return;
		}
		String sqlStatement = "insert into SCAN (" + COLUMNS + ")\n"
				+ "select SEQ_SCAN.NEXTVAL, UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.SECONDARYID, ?, 0, UI.BUSINESSUNIT_ID, ?, ?,\n"
				+ "       W.CUSTOMER_ID, nvl(UI.DISTRIBUTIONPOINT_ID, WE.DISTRIBUTIONPOINT_ID), UIN.WEAREREMPLOYMENT_ID,\n"
				+ "       UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UI.STAY_ID, " + (withoutPrevStay ? "null" : "UI.PREVSTAY_ID") + ", UI.STATUS_ID,\n"
				+ "       null, UIF.LASTISSUEDATE, 0, UIF.REASONCODE_ID, UIF.QUALITYGRADE_ID,\n"
				+ "       null, UI.CUSTOMEROWNED, ?, ?, ?, null, null, ?, ?\n"
				+ "  from UNIQUEITEM UI\n"
				+ "  join UNIQUEITEMNONPOOL UIN on UIN.UNIQUEITEM_ID = UI.UNIQUEITEM_ID\n"
				+ "  join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = UIN.WEAREREMPLOYMENT_ID\n"
				+ "  join WEARER W on W.WEARER_ID = WE.WEARER_ID\n"
				+ "  left outer join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID\n"
				+ " where " + prepareConditionsForSqlInSplitted("UI.UNIQUEITEM_ID", uniqueItemIDs.size());
		insertAll(sqlStatement, uniqueItemIDs, transactionTypeID, scanTime);
	}

	// binds the scan time, station, transaction type, year, week, day, user and row time, then the item IDs
	private void insertAll(String sqlStatement, List<Long> uniqueItemIDs, long transactionTypeID, LocalDateTime scanTime)
			throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sqlStatement);
			// Year, week and day come from the scan time, not from today. For example, an out scan
			// at 23:59:59 plus one second falls on the next day.
			Date scanDate = Date.valueOf(scanTime.toLocalDate());
			int idx = 1;
			stmt.setTimestamp(idx++, Timestamp.valueOf(scanTime));
			stmt.setString(idx++, getSession().getWorkstationCode());
			stmt.setLong(idx++, transactionTypeID);
			stmt.setInt(idx++, ABSDateUtils.getYearNumberOfWeek(scanDate));
			stmt.setInt(idx++, ABSDateUtils.getWeekNumber(scanDate));
			stmt.setInt(idx++, ABSDateUtils.getABSDayOfWeek(scanDate));
			stmt.setLong(idx++, getSysUserID());
			stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
			// The IDs follow the eight fixed values, from position 9 on, in list order; the split
			// condition must have one placeholder per ID.
			for (Long uniqueItemID : uniqueItemIDs) {
				stmt.setLong(idx++, uniqueItemID);
			}
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public void updateScansForCancelPackingNote(long packingNoteNumber, long businessUnitID) throws ServerArchipelException {
		// The batch number is bound as a string, the form BATCHNUMBER holds. The business unit
		// limits the change to the note's own unit.
		update("update SCAN set BATCHNUMBER = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where BATCHNUMBER = ? and BUSINESSUNIT_ID = ? and " + NOT_OR_PACK,
				String.valueOf(packingNoteNumber), Long.valueOf(businessUnitID));
	}

	@Override
	public void updateScansORPacksForCancelPackingNote(long packingNoteNumber, long businessUnitID) throws ServerArchipelException {
		// With not in front, this matches only the OR pack scans, so it and the update above split
		// the note's scans between them.
		update("update SCAN set BATCHNUMBER = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where BATCHNUMBER = ? and BUSINESSUNIT_ID = ? and not " + NOT_OR_PACK,
				String.valueOf(packingNoteNumber), Long.valueOf(businessUnitID));
	}

	@Override
	public void updateScansforDeleteDeliveryScansForCancelPackingNote(long packingNoteID) throws ServerArchipelException {
		// The packing note ID is bound twice: once for the delivery scans, once for the note
		// number, which to_char turns into the text form of BATCHNUMBER.
		update("update SCAN set BATCHNUMBER = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_LINK_ID in (select DS.UNIQUEITEM_LINK_ID "
				+ "from DELIVERYSCAN DS where DS.PACKINGNOTE_ID = ?) and BATCHNUMBER = (select to_char(PN.NOTENUMBER) from PACKINGNOTE PN "
				+ "where PN.PACKINGNOTE_ID = ?)", Long.valueOf(packingNoteID), Long.valueOf(packingNoteID));
	}

	// runs the update with the user and time of the change, then the values
	private void update(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			stmt.setLong(1, getSysUserID());
			stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 3, values[i]);
			}
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
