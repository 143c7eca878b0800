/*
 * Maps IssueHistory objects to ISSUEHISTORY rows, and COLUMNS sets the one column order that the
 * insert, update and select, the binding and the reading all follow. Inserts and updates share
 * bindValues, so create, store and the batch insert write a row the same way. Reads go through
 * read, which turns link IDs back into objects that hold only their ID. Every write stamps the
 * system user and the current time into the last two columns, and two extra statements set the
 * in-circulation date on an item's issue and insert many issues in one JDBC batch.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StockDefinitionPerItem;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.IssueHistory;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * PDIssueHistory: the issues of the items (ISSUEHISTORY). As in SCAN, the link columns hold the IDs
 * of the linked rows (UNIQUEITEM_LINK_ID is the item's ID, CUSTOMER_LINK_ID the customer's, ...).
 */
@Repository
public final class PDIssueHistory extends PersistenceDelegate<IssueHistory> implements IPDIssueHistory {

	/**
	 * The order here is binding for everything below: bindValues binds from the second name on and
	 * read reads from the first, so adding or moving a column means changing COLUMNS,
	 * COLUMN_COUNT, bindValues and read together.
	 */
	private static final String COLUMNS = "ISSUEHISTORY_ID, UNIQUEITEM_LINK_ID, PRIMARYID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, QUANTITY, "
			+ "CUSTOMER_LINK_ID, CUSTOMEROWNED, CUSTOMERRELATED, WEAREREMPLOYMENT_LINK_ID, DISTRIBUTIONPOINT_LINK_ID, WORKORDER_ID, STOCKROOM_ID, "
			+ "STOCKROOMLOCATION_ID, FROMNONUNIQUESTOCK, ORIGINALSTOCKDEFPERITEM_ID, REQUESTEDGRADE_ID, ORIGINALGRADE_ID, ISSUEGRADE_ID, REASONCODE_ID, "
			+ "ASSIGNDATE, ASSIGNYEAR, ASSIGNWEEK, ASSIGNDAY, INCIRCDATE, INCIRCYEAR, INCIRCWEEK, INCIRCDAY, ISSUESTATUS, AMOUNT, PREPCHARGE, "
			+ "EXCHANGECHARGESTATUS, EXCHANGECHARGEPRICE, SPECIALSIZECHARGESTATUS, SPECIALSIZECHARGEPRICE, FORBUSINESSUNIT_ID, PROCESSBUSINESSUNIT_ID, "
			+ "INVOICEBUSINESSUNIT_ID, WORKSTATIONCODE, SYSTEMUSER_ID, TIMESTAMP";

	/**
	 * Must equal the number of names in COLUMNS, which is 41; it is passed to getParams for the
	 * insert's values list, so it has to track COLUMNS.
	 */
	private static final int COLUMN_COUNT = 41;

	public PDIssueHistory() {
		TABLE_FIELDS = COLUMNS;
		// The insert takes the ID at parameter 1 and the 40 other columns at 2 to 41, which is how
		// create and the batch insert bind it.
		CREATE = "insert into ISSUEHISTORY (" + COLUMNS + ") values (" + getParams(COLUMN_COUNT) + ")";
		StringBuilder store = new StringBuilder("update ISSUEHISTORY set ");
		// Splitting on ", " works only while every name in COLUMNS is separated by exactly a comma
		// and a space, including where the string pieces are joined.
		String[] columns = COLUMNS.split(", ");
		// Starting at 1 leaves ISSUEHISTORY_ID out of the set list, so the update binds the 40
		// other columns at 1 to 40 and the key at 41, the index bindValues returns when started at
		// 1.
		for (int i = 1; i < columns.length; i++) {
			store.append(i > 1 ? ", " : "").append(columns[i]).append(" = ?");
		}
		STORE = store.append(" where ISSUEHISTORY_ID = ?").toString();
		LOAD = "select " + COLUMNS + " from ISSUEHISTORY where ISSUEHISTORY_ID = ?";
		REMOVE = "delete from ISSUEHISTORY where ISSUEHISTORY_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from ISSUEHISTORY where ISSUEHISTORY_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, IssueHistory ih, long sysUserID) throws Exception {
		// The ID comes from getTableNextID on the transaction's connection, not from the insert,
		// and is set on the object before the statement runs; the caller can read it there or from
		// the return value.
		long id = getTableNextID(Transaction.getConnection(), "ISSUEHISTORY");
		ih.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, ih, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, IssueHistory ih, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, ih, sysUserID);
		stmt.setLong(index, ih.getID());
		// Zero rows updated means no row has this ID; it is raised as an SQLException whose vendor
		// code is ExceptionHandlerServer.NO_DATA_FOUND, the same signal loadInfo gives.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds the 40 columns after ISSUEHISTORY_ID in COLUMNS order, starting at the given index,
	 * and returns the next free index: 42 when an insert starts at 2, 41 when an update starts at
	 * 1. Flags are written as "Y" or "N" and links go through setID.
	 */
	private static int bindValues(PreparedStatement stmt, int index, IssueHistory ih, long sysUserID) throws SQLException {
		setID(stmt, index++, ih.getUniqueItem());
		stmt.setString(index++, ih.getPrimaryID());
		setID(stmt, index++, ih.getProduct());
		setID(stmt, index++, ih.getSizeDefinition());
		stmt.setInt(index++, ih.getQuantity());
		setID(stmt, index++, ih.getCustomer());
		stmt.setString(index++, ih.isCustomerOwned() ? "Y" : "N");
		stmt.setString(index++, ih.isCustomerRelated() ? "Y" : "N");
		setID(stmt, index++, ih.getWearerEmployment());
		setID(stmt, index++, ih.getDistributionPoint());
		setID(stmt, index++, ih.getWorkOrder());
		setID(stmt, index++, ih.getStockRoom());
		setID(stmt, index++, ih.getStockRoomLocation());
		stmt.setString(index++, ih.isFromNonUniqueStock() ? "Y" : "N");
		setID(stmt, index++, ih.getOriginalStockDefPerItem());
		setID(stmt, index++, ih.getRequestedGrade());
		setID(stmt, index++, ih.getOriginalGrade());
		setID(stmt, index++, ih.getIssueGrade());
		setID(stmt, index++, ih.getReasonCode());
		stmt.setTimestamp(index++, ih.getAssignDate());
		stmt.setInt(index++, ih.getAssignYear());
		stmt.setInt(index++, ih.getAssignWeek());
		stmt.setInt(index++, ih.getAssignDay());
		stmt.setDate(index++, ih.getInCircDate());
		stmt.setInt(index++, ih.getInCircYear());
		stmt.setInt(index++, ih.getInCircWeek());
		stmt.setInt(index++, ih.getInCircDay());
		stmt.setInt(index++, ih.getIssueStatus());
		stmt.setDouble(index++, ih.getAmount());
		stmt.setDouble(index++, ih.getPrepCharge());
		stmt.setByte(index++, ih.getExchangeChargeStatus());
		stmt.setDouble(index++, ih.getExchangeChargePrice());
		stmt.setByte(index++, ih.getSpecialSizeChargeStatus());
		stmt.setDouble(index++, ih.getSpecialSizeChargePrice());
		setID(stmt, index++, ih.getForBusinessUnit());
		setID(stmt, index++, ih.getProcessBusinessUnit());
		setID(stmt, index++, ih.getInvoicedBusinessUnit());
		stmt.setString(index++, ih.getWorkstationCode());
		stmt.setLong(index++, sysUserID);
		// The time is taken on each call, so in a batch each row gets the moment it was bound, not
		// one shared time.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/**
	 * A missing link and a link whose ID is zero or negative both become SQL NULL, so an unsaved
	 * linked object comes back as null from read.
	 */
	private static void setID(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
		if (po == null || po.getID() <= 0) {
			stmt.setNull(index, Types.NUMERIC);
		} else {
			stmt.setLong(index, po.getID());
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, IssueHistory ih) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, ih.getID());
			rs = stmt.executeQuery();
			// Only the first row is read; an empty result raises NO_DATA_FOUND, as store does.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, ih);
		} finally {
			DbUtils.close(rs);
		}
	}

	// the ID in the column, null when it is NULL
	private static Long id(ResultSet rs, int index) throws SQLException {
		// getLong gives 0 for SQL NULL, so only wasNull tells a stored 0 from no value.
		long id = rs.getLong(index);
		return rs.wasNull() ? null : id;
	}

	// reads the columns of COLUMNS, in their order
	private static IssueHistory read(ResultSet rs, IssueHistory ih) throws SQLException {
		// Each getter advances i by one through COLUMNS, so the calls must stay in the order of
		// the column names.
		int i = 1;
		ih.setID(rs.getLong(i++));
		Long id = id(rs, i++);
		ih.setUniqueItem(id == null ? null : new UniqueItem(id));
		ih.setPrimaryID(rs.getString(i++));
		id = id(rs, i++);
		ih.setProduct(id == null ? null : new Product(id));
		id = id(rs, i++);
		ih.setSizeDefinition(id == null ? null : new SizeDefinition(id));
		ih.setQuantity(rs.getInt(i++));
		id = id(rs, i++);
		ih.setCustomer(id == null ? null : new Customer(id));
		// Any value other than "Y", NULL included, reads as false.
		ih.setCustomerOwned("Y".equals(rs.getString(i++)));
		ih.setCustomerRelated("Y".equals(rs.getString(i++)));
		id = id(rs, i++);
		ih.setWearerEmployment(id == null ? null : new WearerEmployment(id));
		id = id(rs, i++);
		ih.setDistributionPoint(id == null ? null : new DistributionPoint(id));
		id = id(rs, i++);
		ih.setWorkOrder(id == null ? null : new WorkOrder(id));
		id = id(rs, i++);
		ih.setStockRoom(id == null ? null : new StockRoom(id));
		id = id(rs, i++);
		ih.setStockRoomLocation(id == null ? null : new StockRoomLocation(id));
		ih.setFromNonUniqueStock("Y".equals(rs.getString(i++)));
		id = id(rs, i++);
		ih.setOriginalStockDefPerItem(id == null ? null : new StockDefinitionPerItem(id));
		id = id(rs, i++);
		ih.setRequestedGrade(id == null ? null : new QualityGrade(id));
		id = id(rs, i++);
		ih.setOriginalGrade(id == null ? null : new QualityGrade(id));
		id = id(rs, i++);
		ih.setIssueGrade(id == null ? null : new QualityGrade(id));
		id = id(rs, i++);
		ih.setReasonCode(id == null ? null : new ReasonCode(id));
		ih.setAssignDate(rs.getTimestamp(i++));
		ih.setAssignYear(rs.getInt(i++));
		ih.setAssignWeek(rs.getInt(i++));
		ih.setAssignDay(rs.getInt(i++));
		ih.setInCircDate(rs.getDate(i++));
		ih.setInCircYear(rs.getInt(i++));
		ih.setInCircWeek(rs.getInt(i++));
		ih.setInCircDay(rs.getInt(i++));
		ih.setIssueStatus(rs.getInt(i++));
		ih.setAmount(rs.getDouble(i++));
		ih.setPrepCharge(rs.getDouble(i++));
		ih.setExchangeChargeStatus(rs.getByte(i++));
		ih.setExchangeChargePrice(rs.getDouble(i++));
		ih.setSpecialSizeChargeStatus(rs.getByte(i++));
		ih.setSpecialSizeChargePrice(rs.getDouble(i++));
		id = id(rs, i++);
		ih.setForBusinessUnit(id == null ? null : new BusinessUnit(id));
		id = id(rs, i++);
		ih.setProcessBusinessUnit(id == null ? null : new BusinessUnit(id));
		id = id(rs, i++);
		ih.setInvoicedBusinessUnit(id == null ? null : new BusinessUnit(id));
		ih.setWorkstationCode(rs.getString(i++));
		// A NULL SYSTEMUSER_ID reads as 0 here, while a NULL link column above becomes null.
		ih.setSystemUserID(rs.getLong(i++));
		ih.setTimestamp(rs.getTimestamp(i++));
		return ih;
	}

	@Override
	public ArrayList<IssueHistory> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<IssueHistory> al = new ArrayList<IssueHistory>();
		try {
			// When there is no criteria clause, the select has no where and nothing to bind;
			// either way the rows come ordered by ISSUEHISTORY_ID.
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from ISSUEHISTORY" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by ISSUEHISTORY_ID");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new IssueHistory()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/** Sets the date, year, week and day of putting in circulation on the item's last issue. */
	@Override
	public void updateInCirculationDate(long uniqueItemID, Date inCirculationDate) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// The subquery picks the highest ISSUEHISTORY_ID among the item's rows, so only that
			// row changes. For an item with no issues the max is NULL, no row matches and nothing
			// is reported.
			stmt = Transaction.getConnection().prepareStatement("update ISSUEHISTORY set INCIRCDATE = ?, INCIRCYEAR = ?, INCIRCWEEK = ?, INCIRCDAY = ?, "
					+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? where ISSUEHISTORY_ID = (select max(IH.ISSUEHISTORY_ID) from ISSUEHISTORY IH "
					+ "where IH.UNIQUEITEM_LINK_ID = ?)");
			stmt.setDate(1, inCirculationDate);
			// Here the year, week and day columns are derived from the date by ABSDateUtils, while
			// create and store write whatever the object holds.
			stmt.setInt(2, ABSDateUtils.getYearNumberOfWeek(inCirculationDate));
			stmt.setInt(3, ABSDateUtils.getWeekNumber(inCirculationDate));
			stmt.setInt(4, ABSDateUtils.getABSDayOfWeek(inCirculationDate));
			stmt.setLong(5, getSysUserID());
			stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(7, uniqueItemID);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/** Inserts the issues as one batch; each gets its new ID, which the callers read afterwards. */
	@Override
	public void insertAllIssueHistoryInBatch(List<IssueHistory> issueHistories) throws ServerArchipelException {
		// A null or empty list returns before any connection or statement is used.
		if (issueHistories == null || issueHistories.isEmpty()) {
			return;
		}
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(CREATE);
			long sysUserID = getSysUserID();
			for (IssueHistory ih : issueHistories) {
				// Each ID is drawn from getTableNextID on the same connection and set on the
				// object before executeBatch runs, which is how the callers find the IDs
				// afterwards; the user ID fetched above is shared by every row.
				ih.setID(getTableNextID(con, "ISSUEHISTORY"));
				stmt.setLong(1, ih.getID());
				bindValues(stmt, 2, ih, sysUserID);
				stmt.addBatch();
			}
			stmt.executeBatch();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
