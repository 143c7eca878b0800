/*
 * Stores the garment dispenser set-ups of customers, keyed by customer, interface type and
 * sequence number, and answers queries about them. The constructor's CRUD statements and the
 * private select share one column order, written by bindValues and read by read. The customer ID
 * doubles as the object ID. Small helpers do the querying: select returns whole set-ups,
 * selectLongs the first column of each row, exists whether selectLongs finds any row, and
 * customers lists a plant's customers that have a started set-up.
 */
package obvatia.dal.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.CustomerGarmentDispenser;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.RagReason;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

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
 * Persistence delegate for the garment dispenser set-ups of the customers (CUSTOMERGARMENTDISPENSER), one row
 * per customer, interface type (INTERFACE: 1 LCT, 2 Kannegiesser, 3/4 Unimat, 5 ABS standard, 6 Walk'n Closet)
 * and sequence number. An object's ID is its customer's; loadInfo reads the row of its interface type and
 * sequence number (the first sequence when it has none).
 */
@Repository
public final class PDCustomerGarmentDispenser extends PersistenceDelegate<CustomerGarmentDispenser> implements IPDCustomerGarmentDispenser {

	/**
	 * Columns after the three key columns, in the order bindValues writes them and read reads them
	 * from position 4 on.
	 */
	private static final String VALUES = "STARTINTERFACE, LASTEXPORT, NUMBERTRANSEXPORTED, NUMBERERRORS, ENHANCED, EXPORTTOGD, "
			+ "IMPORTWEARERTRANS, IMPORTGARMTRANS, PROCESSOUTSCAN, PROCESSINSCAN, LASTIMPORT, NUMBERTRANSIMPORTED, CUSTOMERRELATEDPOOL, "
			+ "GENERALPOOL, TEMPASSIGNMENTTOWEARER, USEWEARERIDFIELD, IMPORTIDCODELENGTH, IMPORTREASONCODE_ID, IMPORTRAGREASON_ID, "
			+ "NOREGULAROUTSCAN, NOREGULAROUTSCANCUSTPOOL, NOREGULAROUTSCANGENPOOL, GENERALPOOLORDERING, SYSTEMUSER_ID, TIMESTAMP";

	/**
	 * SELECT ends with a space, so text appended to it, as in select and getCollection, must begin
	 * with "where".
	 */
	private static final String SELECT = "select CUSTOMER_ID, INTERFACE, SEQUENCENUMBER, " + VALUES + " from CUSTOMERGARMENTDISPENSER ";

	/** Interface type of the Walk'n Closet dispensers. */
	private static final int INTERFACE_WNC = 6;

	public PDCustomerGarmentDispenser() {
		// Twenty-eight placeholders: the three key columns plus the 25 of VALUES.
		CREATE = "insert into CUSTOMERGARMENTDISPENSER (CUSTOMER_ID, INTERFACE, SEQUENCENUMBER, " + VALUES + ") values (" + getParams(28) + ")";
		// Each column gets "= ?", so VALUES take parameters 1 to 25 and customer, interface and
		// sequence take 26 to 28.
		STORE = "update CUSTOMERGARMENTDISPENSER set " + VALUES.replace(",", " = ?,") + " = ? where CUSTOMER_ID = ? and INTERFACE = ? and SEQUENCENUMBER = ?";
		// The sequence is bound twice. At 0 or below every sequence of the interface type matches,
		// and the ordering makes loadInfo read the lowest: sequence 0 with rows 1 and 2 reads row
		// 1.
		LOAD = SELECT + "where CUSTOMER_ID = ? and INTERFACE = ? and (? <= 0 or SEQUENCENUMBER = ?) order by SEQUENCENUMBER";
		// Removes every set-up of the customer, whatever the interface type or sequence;
		// remove(long, int, int) deletes a single one.
		REMOVE = "delete from CUSTOMERGARMENTDISPENSER where CUSTOMER_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Both id and customer map to the customer column, because the object's ID is its
		// customer's; other properties give null.
		if ("id".equals(property) || "customer".equals(property)) return "CUSTOMER_ID";
		if ("interfaceI".equals(property)) return "INTERFACE";
		if ("sequenceNumber".equals(property)) return "SEQUENCENUMBER";
		return null;
	}

	@Override
	public long create(PreparedStatement stmt, CustomerGarmentDispenser cgd, long sysUserID) throws Exception {
		// The key comes from the object rather than a generated ID, and the customer ID is
		// returned.
		stmt.setLong(1, cgd.getID());
		stmt.setInt(2, cgd.getInterfaceI());
		stmt.setInt(3, cgd.getSequenceNumber());
		bindValues(stmt, 4, cgd, sysUserID);
		stmt.execute();
		return cgd.getID();
	}

	@Override
	public void store(PreparedStatement stmt, CustomerGarmentDispenser cgd, long sysUserID) throws Exception {
		// bindValues returns 26, from which the three key columns are bound.
		int index = bindValues(stmt, 1, cgd, sysUserID);
		stmt.setLong(index++, cgd.getID());
		stmt.setInt(index++, cgd.getInterfaceI());
		stmt.setInt(index, cgd.getSequenceNumber());
		// No updated row is reported as an SQLException with vendor code NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	// VALUES in their order
	private static int bindValues(PreparedStatement stmt, int index, CustomerGarmentDispenser cgd, long sysUserID) throws SQLException {
		stmt.setDate(index++, cgd.getStartInterface());
		stmt.setDate(index++, cgd.getLastExport());
		stmt.setInt(index++, cgd.getNumberTransExported());
		stmt.setInt(index++, cgd.getNumberErrors());
		// Stored as "Y" or "N"; the array order must match ENHANCED through PROCESSINSCAN in
		// VALUES.
		for (boolean flag : new boolean[] { cgd.isEnhanced(), cgd.isExportToGD(), cgd.isImportWearerTrans(), cgd.isImportGarmTrans(),
				cgd.isProcessOutscan(), cgd.isProcessInscan() }) {
			stmt.setString(index++, flag ? "Y" : "N");
		}
		stmt.setDate(index++, cgd.getLastImport());
		stmt.setInt(index++, cgd.getNumberTransImported());
		// Likewise for CUSTOMERRELATEDPOOL, GENERALPOOL and TEMPASSIGNMENTTOWEARER, in that order.
		for (boolean flag : new boolean[] { cgd.isCustomerRelatedPool(), cgd.isGeneralPool(), cgd.isTempAssignmentToWearer() }) {
			stmt.setString(index++, flag ? "Y" : "N");
		}
		stmt.setInt(index++, cgd.getUseWearerIDField());
		stmt.setInt(index++, cgd.getImportIDCodeLength());
		// A missing reason code or rag reason becomes -1, which setID writes as NULL.
		setID(stmt, index++, cgd.getImportReasonCode() == null ? -1 : cgd.getImportReasonCode().getID());
		setID(stmt, index++, cgd.getImportRagReason() == null ? -1 : cgd.getImportRagReason().getID());
		stmt.setInt(index++, cgd.getNoRegularOutscan());
		stmt.setInt(index++, cgd.getNoRegularOutscanCustPool());
		stmt.setInt(index++, cgd.getNoRegularOutscanGenPool());
		stmt.setInt(index++, cgd.getGeneralPoolOrdering());
		stmt.setLong(index++, sysUserID);
		// TIMESTAMP is the time of writing; starting at 4, the method returns 29.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
		// An ID of 0 or less, including the -1 used for a missing reference, is stored as NULL.
		if (id <= 0) {
			stmt.setNull(index, Types.NUMERIC);
		} else {
			stmt.setLong(index, id);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CustomerGarmentDispenser cgd) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, cgd.getID());
			stmt.setInt(2, cgd.getInterfaceI());
			// Parameters 3 and 4 both take the sequence, for LOAD's "(? <= 0 or SEQUENCENUMBER =
			// ?)".
			stmt.setInt(3, cgd.getSequenceNumber());
			stmt.setInt(4, cgd.getSequenceNumber());
			rs = stmt.executeQuery();
			// Only the first row is read; no row at all is reported as NO_DATA_FOUND.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, cgd);
		} finally {
			DbUtils.close(rs);
		}
	}

	// SELECT's columns
	private static CustomerGarmentDispenser read(ResultSet rs, CustomerGarmentDispenser cgd) throws SQLException {
		int index = 1;
		cgd.setID(rs.getLong(index++));
		// The customer is a stub whose ID is the object's ID.
		cgd.setCustomer(new Customer(cgd.getID()));
		cgd.setInterfaceI(rs.getInt(index++));
		cgd.setSequenceNumber(rs.getInt(index++));
		cgd.setStartInterface(rs.getDate(index++));
		cgd.setLastExport(rs.getDate(index++));
		cgd.setNumberTransExported(rs.getInt(index++));
		cgd.setNumberErrors(rs.getInt(index++));
		cgd.setEnhanced("Y".equals(rs.getString(index++)));
		cgd.setExportToGD("Y".equals(rs.getString(index++)));
		cgd.setImportWearerTrans("Y".equals(rs.getString(index++)));
		cgd.setImportGarmTrans("Y".equals(rs.getString(index++)));
		cgd.setProcessOutscan("Y".equals(rs.getString(index++)));
		cgd.setProcessInscan("Y".equals(rs.getString(index++)));
		cgd.setLastImport(rs.getDate(index++));
		cgd.setNumberTransImported(rs.getInt(index++));
		cgd.setCustomerRelatedPool("Y".equals(rs.getString(index++)));
		cgd.setGeneralPool("Y".equals(rs.getString(index++)));
		cgd.setTempAssignmentToWearer("Y".equals(rs.getString(index++)));
		cgd.setUseWearerIDField(rs.getInt(index++));
		cgd.setImportIDCodeLength(rs.getInt(index++));
		// getLong returns 0 for NULL, so wasNull decides whether there is a reason at all.
		long reasonCodeID = rs.getLong(index++);
		cgd.setImportReasonCode(rs.wasNull() ? null : new ReasonCode(reasonCodeID));
		long ragReasonID = rs.getLong(index++);
		cgd.setImportRagReason(rs.wasNull() ? null : new RagReason(ragReasonID));
		cgd.setNoRegularOutscan(rs.getInt(index++));
		cgd.setNoRegularOutscanCustPool(rs.getInt(index++));
		cgd.setNoRegularOutscanGenPool(rs.getInt(index++));
		cgd.setGeneralPoolOrdering(rs.getInt(index++));
		cgd.setSystemUserID(rs.getLong(index++));
		cgd.setTimestamp(rs.getTimestamp(index++));
		return cgd;
	}

	/**
	 * The text is appended to SELECT unchanged, so it may carry its own order by.
	 */
	private List<CustomerGarmentDispenser> select(String where, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<CustomerGarmentDispenser> al = new ArrayList<>();
		try {
			stmt = Transaction.getConnection().prepareStatement(SELECT + where);
			bind(stmt, values);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new CustomerGarmentDispenser()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Binds the values from parameter 1 onward, in order, with setObject.
	 */
	private static void bind(PreparedStatement stmt, Object... values) throws SQLException {
		for (int i = 0; i < values.length; i++) {
			stmt.setObject(i + 1, values[i]);
		}
	}

	// the first column of each row that the statement selects, as longs
	private List<Long> selectLongs(String sql, Object... values) throws ServerArchipelException {
		// An SQLException goes to ExceptionHandlerServer.handle; if that returns, the values read
		// so far are returned.
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Long> al = new ArrayList<>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, values);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(rs.getLong(1));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	private boolean exists(String where, Object... values) throws ServerArchipelException {
		// Conditions must use the CGD alias given here; only whether some row comes back matters.
		return !selectLongs("select 1 from CUSTOMERGARMENTDISPENSER CGD where " + where, values).isEmpty();
	}

	@Override
	public ArrayList<CustomerGarmentDispenser> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CustomerGarmentDispenser> al = new ArrayList<>();
		try {
			// Criteria are bound only when they produced a where clause; rows come by customer,
			// interface and sequence.
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere == null ? "" : "where " + sqlWhere)
					+ " order by CUSTOMER_ID, INTERFACE, SEQUENCENUMBER");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new CustomerGarmentDispenser()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/** The customer's set-up of the interface type and sequence number, null when it has none. */
	@Override
	public CustomerGarmentDispenser load(long customerID, int poolID, int seqNumber) throws ServerArchipelException {
		// Unlike LOAD, the sequence must match exactly, and poolID is bound as the interface type.
		List<CustomerGarmentDispenser> cgds = select("where CUSTOMER_ID = ? and INTERFACE = ? and SEQUENCENUMBER = ?", customerID, poolID, seqNumber);
		return cgds.isEmpty() ? null : cgds.get(0);
	}

	/**
	 * The customers whose default business unit is of the plant, that use garment dispensers and export to a
	 * dispenser set-up of an interface type between the two that has started; each with its number, name, date
	 * active and default business unit, and that interface type as its association type.
	 */
	@Override
	public ArrayList<Customer> getCustomersToExport(long customerId, int interfaceType, int gpnr) throws ServerArchipelException {
		// customerId is passed as the plant ID; interfaceType and gpnr become the inclusive lower
		// and upper bounds on INTERFACE.
		return customers("CGD.INTERFACE >= ? and CGD.INTERFACE <= ? and CGD.EXPORTTOGD = 'Y'", customerId, interfaceType, gpnr);
	}

	/** As getCustomersToExport, the customers with a started set-up of the interface type (the plant's customers). */
	@Override
	public ArrayList<Customer> getCustomersForImportingGarmentDispenser(int intf, long custSupplyCentreId) throws ServerArchipelException {
		// custSupplyCentreId is passed as the plant ID, and intf as the exact interface type.
		return customers("CGD.INTERFACE = ?", custSupplyCentreId, intf);
	}

	/**
	 * Grouping by customer yields one row per customer with several matching set-ups, and
	 * min(CGD.INTERFACE) becomes its association type: set-ups of types 3 and 5 within a range of
	 * 3 to 5 give 3.
	 */
	private ArrayList<Customer> customers(String condition, long plantID, Object... values) throws ServerArchipelException {
		ArrayList<Customer> customers = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select C.CUSTOMER_ID, C.CUSTOMERNUMBER, C.NAME, C.DATEACTIVE, "
					+ "C.DEFAULTBUSINESSUNIT_ID, min(CGD.INTERFACE) from CUSTOMER C join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = C.DEFAULTBUSINESSUNIT_ID "
					+ "join CUSTOMERGARMENTDISPENSER CGD on CGD.CUSTOMER_ID = C.CUSTOMER_ID where BU.PLANT_ID = ? and C.USESGARMENTDISPENSER = 'Y' "
					+ "and (CGD.STARTINTERFACE is null or CGD.STARTINTERFACE <= ?) and " + condition
					+ " group by C.CUSTOMER_ID, C.CUSTOMERNUMBER, C.NAME, C.DATEACTIVE, C.DEFAULTBUSINESSUNIT_ID order by C.CUSTOMERNUMBER");
			stmt.setLong(1, plantID);
			// A set-up counts as started when STARTINTERFACE is empty or not after today.
			stmt.setDate(2, new Date(System.currentTimeMillis()));
			for (int i = 0; i < values.length; i++) {
				// The extra values follow the plant and the date, so they start at parameter 3.
				stmt.setObject(i + 3, values[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				Customer customer = new Customer(rs.getLong(1));
				customer.setNumber(rs.getLong(2));
				customer.setName(rs.getString(3));
				customer.setDateActive(rs.getDate(4));
				customer.setDefaultBU(new BusinessUnit(rs.getLong(5)));
				customer.setAssociationType(rs.getInt(6));
				customers.add(customer);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return customers;
	}

	@Override
	public boolean existsGarmentDispenserForCustomer(long customerID) throws ServerArchipelException {
		return exists("CGD.CUSTOMER_ID = ?", customerID);
	}

	@Override
	public boolean isRelatedPoolCustomerGarmentDispenser(long customerID, int poolID, int seqNumber) throws ServerArchipelException {
		// poolID is matched against INTERFACE; the set-up must also have its customer pool flag
		// set.
		return exists("CGD.CUSTOMER_ID = ? and CGD.INTERFACE = ? and CGD.SEQUENCENUMBER = ? and CGD.CUSTOMERRELATEDPOOL = 'Y'", customerID, poolID, seqNumber);
	}

	@Override
	public boolean isGeneralPoolCustomerGarmentDispenser(long customerID, int poolID, int seqNumber) throws ServerArchipelException {
		return exists("CGD.CUSTOMER_ID = ? and CGD.INTERFACE = ? and CGD.SEQUENCENUMBER = ? and CGD.GENERALPOOL = 'Y'", customerID, poolID, seqNumber);
	}

	@Override
	public boolean existsCGDForCustomer(long customerId, int interfaceType) throws ServerArchipelException {
		return exists("CGD.CUSTOMER_ID = ? and CGD.INTERFACE = ?", customerId, interfaceType);
	}

	/** The number of the customer's Walk'n Closet set-ups. */
	@Override
	public int hasCGDInterfaceWalkNCloset(long customerId) throws ServerArchipelException {
		// Counts matching rows by reading one value per row of interface type 6.
		return selectLongs("select 1 from CUSTOMERGARMENTDISPENSER CGD where CGD.CUSTOMER_ID = ? and CGD.INTERFACE = ?", customerId, INTERFACE_WNC).size();
	}

	/** The customer's departments never exported, or changed since their export (EXPORTDATE). */
	@Override
	public ArrayList<Department> getDepartmentsNotExported(long customerId) throws ServerArchipelException {
		ArrayList<Department> departments = new ArrayList<>();
		// A department qualifies when it has no export date or its timestamp is later than the
		// export date.
		for (long id : selectLongs("select DEP.DEPARTMENT_ID from DEPARTMENT DEP where DEP.CUSTOMER_ID = ? and (DEP.EXPORTDATE is null "
				+ "or DEP.TIMESTAMP > DEP.EXPORTDATE) order by DEP.DEPARTMENTNUMBER", customerId)) {
			// Each department is then loaded by its own genericLoadInfo call, one query per ID.
			departments.add(genericLoadInfo(new Department(id)));
		}
		return departments;
	}

	/** The distribution points of the customer's departments never exported, or changed since their export (EXPORTDATE). */
	@Override
	public ArrayList<DistributionPoint> getDistributionPointsNotExported(long customerId) throws ServerArchipelException {
		ArrayList<DistributionPoint> distributionPoints = new ArrayList<>();
		// Distribution points reach the customer through their department and are ordered by ID.
		for (long id : selectLongs("select DP.DISTRIBUTIONPOINT_ID from DISTRIBUTIONPOINT DP join DEPARTMENT DEP on DEP.DEPARTMENT_ID = DP.DEPARTMENT_ID "
				+ "where DEP.CUSTOMER_ID = ? and (DP.EXPORTDATE is null or DP.TIMESTAMP > DP.EXPORTDATE) order by DP.DISTRIBUTIONPOINT_ID", customerId)) {
			distributionPoints.add(genericLoadInfo(new DistributionPoint(id)));
		}
		return distributionPoints;
	}

	/** Whether a set-up of the customer takes the dispensers' issues for no regular outscan. */
	@Override
	public boolean isNoRegularOutscan(long customerId) throws ServerArchipelException {
		// Any value above 0 counts here.
		return exists("CGD.CUSTOMER_ID = ? and CGD.NOREGULAROUTSCAN > 0", customerId);
	}

	/** Whether the set-up of the wearer's customer or of the pool's customer has no regular outscan of the customer pool. */
	@Override
	public boolean isNoRegularOutscanPool(long wearerId, long poolId) throws ServerArchipelException {
		// The wearer's customer comes from a subquery, and poolId is compared with CUSTOMER_ID
		// directly; only the value 1 counts.
		return exists("(CGD.CUSTOMER_ID = (select W.CUSTOMER_ID from WEARER W where W.WEARER_ID = ?) or CGD.CUSTOMER_ID = ?) "
				+ "and CGD.NOREGULAROUTSCANCUSTPOOL = 1", wearerId, poolId);
	}

	@Override
	public boolean isGarmentDispenserForPoolDefined(long customerId) throws ServerArchipelException {
		// True when any set-up of the customer has either pool flag set.
		return exists("CGD.CUSTOMER_ID = ? and (CGD.CUSTOMERRELATEDPOOL = 'Y' or CGD.GENERALPOOL = 'Y')", customerId);
	}

	@Override
	public List<CustomerGarmentDispenser> getAllDispensersForCustomer(long customerId, int intfType) throws ServerArchipelException {
		// Every sequence of the interface type, lowest first.
		return select("where CUSTOMER_ID = ? and INTERFACE = ? order by SEQUENCENUMBER", customerId, intfType);
	}

	@Override
	public void remove(long customerId, int intfTpe, int seqNb) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("delete from CUSTOMERGARMENTDISPENSER where CUSTOMER_ID = ? and INTERFACE = ? "
					+ "and SEQUENCENUMBER = ?");
			bind(stmt, customerId, intfTpe, seqNb);
			// Deleting no row is not reported.
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public List<Integer> getLinkedInterfaceTypeForCustomer(long customerId) throws ServerArchipelException {
		List<Integer> types = new ArrayList<>();
		// Each type appears once because INTERFACE is selected distinct; the long is narrowed to
		// int.
		for (long type : selectLongs("select distinct INTERFACE from CUSTOMERGARMENTDISPENSER where CUSTOMER_ID = ? order by INTERFACE", customerId)) {
			types.add((int) type);
		}
		return types;
	}

	@Override
	public List<Integer> getLinkedSeqNumbersForCustomer(long customerId, int interfaceType) throws ServerArchipelException {
		List<Integer> numbers = new ArrayList<>();
		// Sequence numbers in ascending order, narrowed to int.
		for (long number : selectLongs("select SEQUENCENUMBER from CUSTOMERGARMENTDISPENSER where CUSTOMER_ID = ? and INTERFACE = ? "
				+ "order by SEQUENCENUMBER", customerId, interfaceType)) {
			numbers.add((int) number);
		}
		return numbers;
	}
}
