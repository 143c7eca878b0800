package obvatia.dal.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.CustomerGarmentDispenser;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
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
 * Persistence delegate for CUSTOMERGARMENTDISPENSER rows: a customer's link to the garment dispensers of an interface (INTERFACE,
 * and SEQUENCENUMBER for several of one interface): what is exported and imported, when it last ran and with how many
 * transactions and errors, and whether the dispensers serve a customer related or a general pool.
 */
@Repository
public final class PDCustomerGarmentDispenser extends PersistenceDelegate<CustomerGarmentDispenser> implements IPDCustomerGarmentDispenser {

	private static final String COLUMNS = "CGD.CUSTOMERGARMENTDISPENSER_ID, CGD.CUSTOMER_ID, CGD.INTERFACE, CGD.SEQUENCENUMBER, CGD.LASTEXPORT, CGD.NUMBERTRANSEXPORTED, CGD.NUMBERERRORS, CGD.ENHANCED, CGD.EXPORTTOGD, CGD.IMPORTWEARERTRANS, CGD.IMPORTGARMTRANS, CGD.PROCESSOUTSCAN, CGD.PROCESSINSCAN, CGD.LASTIMPORT, CGD.NUMBERTRANSIMPORTED, CGD.CUSTOMERRELATEDPOOL, CGD.GENERALPOOL, CGD.TEMPASSIGNMENTTOWEARER, CGD.SYSTEMUSER_ID, CGD.TIMESTAMP";
	private static final String FROM = " from CUSTOMERGARMENTDISPENSER CGD";

	public PDCustomerGarmentDispenser() {
		CREATE = "insert into CUSTOMERGARMENTDISPENSER (CUSTOMERGARMENTDISPENSER_ID, CUSTOMER_ID, INTERFACE, SEQUENCENUMBER, LASTEXPORT, NUMBERTRANSEXPORTED, NUMBERERRORS, ENHANCED, EXPORTTOGD, IMPORTWEARERTRANS, IMPORTGARMTRANS, PROCESSOUTSCAN, PROCESSINSCAN, LASTIMPORT, NUMBERTRANSIMPORTED, CUSTOMERRELATEDPOOL, GENERALPOOL, TEMPASSIGNMENTTOWEARER, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(20) + ")";
		STORE = "update CUSTOMERGARMENTDISPENSER set CUSTOMER_ID = ?, INTERFACE = ?, SEQUENCENUMBER = ?, LASTEXPORT = ?, NUMBERTRANSEXPORTED = ?, NUMBERERRORS = ?, ENHANCED = ?, EXPORTTOGD = ?, IMPORTWEARERTRANS = ?, IMPORTGARMTRANS = ?, PROCESSOUTSCAN = ?, PROCESSINSCAN = ?, LASTIMPORT = ?, NUMBERTRANSIMPORTED = ?, CUSTOMERRELATEDPOOL = ?, GENERALPOOL = ?, TEMPASSIGNMENTTOWEARER = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMERGARMENTDISPENSER_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where CGD.CUSTOMERGARMENTDISPENSER_ID = ?";
		REMOVE = "delete from CUSTOMERGARMENTDISPENSER where CUSTOMERGARMENTDISPENSER_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "CGD.CUSTOMERGARMENTDISPENSER_ID";
		if ("customer".equals(property))
			return "CGD.CUSTOMER_ID";
		if ("interfaceI".equals(property))
			return "CGD.INTERFACE";
		if ("sequenceNumber".equals(property))
			return "CGD.SEQUENCENUMBER";
		if ("lastExport".equals(property))
			return "CGD.LASTEXPORT";
		if ("numberTransExported".equals(property))
			return "CGD.NUMBERTRANSEXPORTED";
		if ("numberErrors".equals(property))
			return "CGD.NUMBERERRORS";
		if ("enhanced".equals(property))
			return "CGD.ENHANCED";
		if ("exportToGD".equals(property))
			return "CGD.EXPORTTOGD";
		if ("importWearerTrans".equals(property))
			return "CGD.IMPORTWEARERTRANS";
		if ("importGarmTrans".equals(property))
			return "CGD.IMPORTGARMTRANS";
		if ("processOutscan".equals(property))
			return "CGD.PROCESSOUTSCAN";
		if ("processInscan".equals(property))
			return "CGD.PROCESSINSCAN";
		if ("lastImport".equals(property))
			return "CGD.LASTIMPORT";
		if ("numberTransImported".equals(property))
			return "CGD.NUMBERTRANSIMPORTED";
		if ("customerRelatedPool".equals(property))
			return "CGD.CUSTOMERRELATEDPOOL";
		if ("generalPool".equals(property))
			return "CGD.GENERALPOOL";
		if ("tempAssignmentToWearer".equals(property))
			return "CGD.TEMPASSIGNMENTTOWEARER";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	private static int bind(PreparedStatement stmt, int index, CustomerGarmentDispenser po, long sysUserID) throws SQLException {
		stmt.setObject(index++, nullableID(po.getCustomer()));
		stmt.setInt(index++, po.getInterfaceI());
		stmt.setInt(index++, po.getSequenceNumber());
		stmt.setDate(index++, po.getLastExport());
		stmt.setInt(index++, po.getNumberTransExported());
		stmt.setInt(index++, po.getNumberErrors());
		stmt.setString(index++, flagYN(po.isEnhanced()));
		stmt.setString(index++, flagYN(po.isExportToGD()));
		stmt.setString(index++, flagYN(po.isImportWearerTrans()));
		stmt.setString(index++, flagYN(po.isImportGarmTrans()));
		stmt.setString(index++, flagYN(po.isProcessOutscan()));
		stmt.setString(index++, flagYN(po.isProcessInscan()));
		stmt.setDate(index++, po.getLastImport());
		stmt.setInt(index++, po.getNumberTransImported());
		stmt.setString(index++, flagYN(po.isCustomerRelatedPool()));
		stmt.setString(index++, flagYN(po.isGeneralPool()));
		stmt.setString(index++, flagYN(po.isTempAssignmentToWearer()));
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, CustomerGarmentDispenser po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "CUSTOMERGARMENTDISPENSER");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, CustomerGarmentDispenser po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static CustomerGarmentDispenser read(ResultSet rs, CustomerGarmentDispenser po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setCustomer(ref(rs.getLong(index++), Customer::new));
		po.setInterfaceI(rs.getInt(index++));
		po.setSequenceNumber(rs.getInt(index++));
		po.setLastExport(rs.getDate(index++));
		po.setNumberTransExported(rs.getInt(index++));
		po.setNumberErrors(rs.getInt(index++));
		po.setEnhanced(isFlagY(rs.getString(index++)));
		po.setExportToGD(isFlagY(rs.getString(index++)));
		po.setImportWearerTrans(isFlagY(rs.getString(index++)));
		po.setImportGarmTrans(isFlagY(rs.getString(index++)));
		po.setProcessOutscan(isFlagY(rs.getString(index++)));
		po.setProcessInscan(isFlagY(rs.getString(index++)));
		po.setLastImport(rs.getDate(index++));
		po.setNumberTransImported(rs.getInt(index++));
		po.setCustomerRelatedPool(isFlagY(rs.getString(index++)));
		po.setGeneralPool(isFlagY(rs.getString(index++)));
		po.setTempAssignmentToWearer(isFlagY(rs.getString(index++)));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static CustomerGarmentDispenser read(ResultSet rs) throws SQLException {
		return read(rs, new CustomerGarmentDispenser());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CustomerGarmentDispenser po) throws Exception {
		loadRow(stmt, po, PDCustomerGarmentDispenser::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return queryCriteria("select " + COLUMNS + FROM, sc, "CGD.CUSTOMER_ID, CGD.INTERFACE, CGD.SEQUENCENUMBER", PDCustomerGarmentDispenser::read);
	}

	private ArrayList<CustomerGarmentDispenser> dispensers(String where, Object... values) throws ServerArchipelException {
		return queryList("select " + COLUMNS + FROM + " where " + where + " order by CGD.INTERFACE, CGD.SEQUENCENUMBER", PDCustomerGarmentDispenser::read, values);
	}

	private static final String OF = "CGD.CUSTOMER_ID = ? and CGD.INTERFACE = ? and CGD.SEQUENCENUMBER = ?";

	/** The customer's dispenser link of the interface and sequence number; null when none. */
	@Override
	public CustomerGarmentDispenser load(long customerID, int poolID, int seqNumber) throws ServerArchipelException {
		List<CustomerGarmentDispenser> found = dispensers(OF, customerID, poolID, seqNumber);
		return found.isEmpty() ? null : found.get(0);
	}

	private ArrayList<Customer> customers(String where, Object... values) throws ServerArchipelException {
		return queryList("select distinct C.CUSTOMER_ID, C.CUSTOMERNUMBER, C.NAME from CUSTOMER C join CUSTOMERGARMENTDISPENSER CGD on CGD.CUSTOMER_ID = C.CUSTOMER_ID "
				+ "join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = C.DEFAULTBUSINESSUNIT_ID where " + where + " order by C.CUSTOMERNUMBER", rs -> {
					Customer customer = new Customer(rs.getLong(1));
					customer.setNumber(rs.getLong(2));
					customer.setName(rs.getString(3));
					return customer;
				}, values);
	}

	/** The customers of the plant that export to dispensers of an interface from the first to the last given. */
	@Override
	public ArrayList<Customer> getCustomersToExport(long plantID, int firstInterface, int lastInterface) throws ServerArchipelException {
		return customers("BU.PLANT_ID = ? and CGD.EXPORTTOGD = 'Y' and CGD.INTERFACE between ? and ?", plantID, firstInterface, lastInterface);
	}

	/** The customers of the plant that import wearer or garment transactions from dispensers of the interface. */
	@Override
	public ArrayList<Customer> getCustomersForImportingGarmentDispenser(int intf, long plantID) throws ServerArchipelException {
		return customers("BU.PLANT_ID = ? and CGD.INTERFACE = ? and (CGD.IMPORTWEARERTRANS = 'Y' or CGD.IMPORTGARMTRANS = 'Y')", plantID, intf);
	}

	@Override
	public boolean existsGarmentDispenserForCustomer(long customerID) throws ServerArchipelException {
		return queryExists("select 1 from CUSTOMERGARMENTDISPENSER where CUSTOMER_ID = ?", customerID);
	}

	@Override
	public boolean isRelatedPoolCustomerGarmentDispenser(long customerID, int poolID, int seqNumber) throws ServerArchipelException {
		return queryExists("select 1 from CUSTOMERGARMENTDISPENSER CGD where " + OF + " and CGD.CUSTOMERRELATEDPOOL = 'Y'", customerID, poolID, seqNumber);
	}

	@Override
	public boolean isGeneralPoolCustomerGarmentDispenser(long customerID, int poolID, int seqNumber) throws ServerArchipelException {
		return queryExists("select 1 from CUSTOMERGARMENTDISPENSER CGD where " + OF + " and CGD.GENERALPOOL = 'Y'", customerID, poolID, seqNumber);
	}

	@Override
	public boolean existsCGDForCustomer(long customerId, int interfaceType) throws ServerArchipelException {
		return queryExists("select 1 from CUSTOMERGARMENTDISPENSER where CUSTOMER_ID = ? and INTERFACE = ?", customerId, interfaceType);
	}

	/** The number of the customer's dispenser links of the Walk'n'Closet interface (6). */
	@Override
	public int hasCGDInterfaceWalkNCloset(long customerId) throws ServerArchipelException {
		Integer count = queryOne("select count(*) from CUSTOMERGARMENTDISPENSER where CUSTOMER_ID = ? and INTERFACE = 6", rs -> rs.getInt(1), customerId);
		return count == null ? 0 : count;
	}

	/** The customer's departments changed since its dispensers last exported (all when they never did), by number. */
	@Override
	public ArrayList<Department> getDepartmentsNotExported(long customerId) throws ServerArchipelException {
		return queryList("select D.DEPARTMENT_ID from DEPARTMENT D where D.CUSTOMER_ID = ? and (D.TIMESTAMP is null or D.TIMESTAMP > coalesce((select min(CGD.LASTEXPORT) "
				+ "from CUSTOMERGARMENTDISPENSER CGD where CGD.CUSTOMER_ID = D.CUSTOMER_ID and CGD.EXPORTTOGD = 'Y'), date '1900-01-01')) order by D.DEPARTMENTNUMBER",
				rs -> new Department(rs.getLong(1)), customerId);
	}

	/** The customer's distribution points changed since its dispensers last exported (all when they never did), by number. */
	@Override
	public ArrayList<DistributionPoint> getDistributionPointsNotExported(long customerId) throws ServerArchipelException {
		return queryList("select DP.DISTRIBUTIONPOINT_ID from DISTRIBUTIONPOINT DP join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID where D.CUSTOMER_ID = ? "
				+ "and (DP.TIMESTAMP is null or DP.TIMESTAMP > coalesce((select min(CGD.LASTEXPORT) from CUSTOMERGARMENTDISPENSER CGD "
				+ "where CGD.CUSTOMER_ID = D.CUSTOMER_ID and CGD.EXPORTTOGD = 'Y'), date '1900-01-01')) order by DP.DISTRIBUTIONPOINTNUMBER",
				rs -> new DistributionPoint(rs.getLong(1)), customerId);
	}

	/** Whether the customer's dispensers process the outscans (its garments then leave without a regular outscan). */
	@Override
	public boolean isNoRegularOutscan(long customerId) throws ServerArchipelException {
		return queryExists("select 1 from CUSTOMERGARMENTDISPENSER where CUSTOMER_ID = ? and PROCESSOUTSCAN = 'Y'", customerId);
	}

	/** Whether the dispensers of the pool's interface of the wearer's customer process the outscans. */
	@Override
	public boolean isNoRegularOutscanPool(long wearerId, long poolId) throws ServerArchipelException {
		return queryExists("select 1 from CUSTOMERGARMENTDISPENSER CGD join WEARER W on W.CUSTOMER_ID = CGD.CUSTOMER_ID where W.WEARER_ID = ? and CGD.INTERFACE = ? "
				+ "and CGD.PROCESSOUTSCAN = 'Y'", wearerId, poolId);
	}

	/** Whether one of the customer's dispenser links serves a pool (customer related or general). */
	@Override
	public boolean isGarmentDispenserForPoolDefined(long customerId) throws ServerArchipelException {
		return queryExists("select 1 from CUSTOMERGARMENTDISPENSER where CUSTOMER_ID = ? and (CUSTOMERRELATEDPOOL = 'Y' or GENERALPOOL = 'Y')", customerId);
	}

	@Override
	public List<CustomerGarmentDispenser> getAllDispensersForCustomer(long customerId, int intfType) throws ServerArchipelException {
		return dispensers("CGD.CUSTOMER_ID = ? and CGD.INTERFACE = ?", customerId, intfType);
	}

	@Override
	public void remove(long customerId, int intfTpe, int seqNb) throws ServerArchipelException {
		executeSql("delete from CUSTOMERGARMENTDISPENSER CGD where " + OF, customerId, intfTpe, seqNb);
	}

	@Override
	public List<Integer> getLinkedInterfaceTypeForCustomer(long customerId) throws ServerArchipelException {
		return queryList("select distinct INTERFACE from CUSTOMERGARMENTDISPENSER where CUSTOMER_ID = ? order by INTERFACE", rs -> rs.getInt(1), customerId);
	}

	@Override
	public List<Integer> getLinkedSeqNumbersForCustomer(long customerId, int interfaceType) throws ServerArchipelException {
		return queryList("select SEQUENCENUMBER from CUSTOMERGARMENTDISPENSER where CUSTOMER_ID = ? and INTERFACE = ? order by SEQUENCENUMBER", rs -> rs.getInt(1),
				customerId, interfaceType);
	}

}
