/*
 * Reads and writes per-customer container billing rules in the CONTAINERBILLPERCUSTOMER table over
 * JDBC, using the connection from Transaction. The constructor fills the inherited SQL fields from
 * the private builders, and create and store bind values in the column order of the insert and
 * update builders. Query methods map each row by column position in the select order, with the
 * three charge flags stored as 'Y'/'N'. Container-type descriptions come from a
 * DescriptionObjectPDHelper initialized for "CONTAINERTYPE_DESC". Query failures go to
 * ExceptionHandlerServer.handle rather than out as SQLException.
 */
package obvatia.dal.customer.containerbilling;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.containerbilling.ContainerBillPerCustomer;
import obvatia.bl.delivery.ContainerType;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public final class PDContainerBillPerCustomer extends PersistenceDelegate<ContainerBillPerCustomer> implements IPDContainerBillPerCustomer {
	/**
	 * Helper that loads container-type descriptions; the rows it reads depend on the initialize
	 * call made after construction.
	 */
	@Autowired
    private final DescriptionObjectPDHelper pdDescriptionObject;
	
	public PDContainerBillPerCustomer(DescriptionObjectPDHelper pdDescriptionObject) {
		// CREATE and STORE must keep the same column order that createOrStore binds; changing one
		// without the other shifts every parameter.
		this.CREATE = getSQLInsert();
		this.STORE = getSQLUpdate();
		this.REMOVE = " delete from CONTAINERBILLPERCUSTOMER where CONTAINERBILLPERCUSTOMER_ID = ? ";
		this.LOAD = getSQLSelectOneRecord();
		// Reads the last user and timestamp with "for update", so the row stays locked until the
		// surrounding transaction ends.
		this.LOCK_AND_GET_UPD_INFO = " select SYSTEMUSER_ID, TIMESTAMP from CONTAINERBILLPERCUSTOMER where CONTAINERBILLPERCUSTOMER_ID = ? for update ";
		this.pdDescriptionObject = pdDescriptionObject;
	}

    @PostConstruct
    public void initialize() {
    	// Runs after construction, so the helper is set up before any loadDescriptions call.
    	pdDescriptionObject.initialize("CONTAINERTYPE_DESC");
    }
	
	@Override
	public ArrayList<ContainerBillPerCustomer> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ContainerBillPerCustomer> al = null;
		try {
			String sqlStatement = getSQLSelectAll();
			// A null where clause means no criteria; because the base select ends with "where 0 =
			// 0", appending " AND ..." always gives valid SQL.
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null){
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}
			stmt = con.prepareStatement(sqlStatement);
			// Binding happens only when criteria produced a where clause, matching the
			// placeholders just appended.
			if (sqlWhere != null){
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			// getFetchSize is a driver hint, so it only sizes the list's initial capacity, not its
			// row count.
			al = new ArrayList<>(rs.getFetchSize());
			while (rs.next()) {
				int index = 1;
				// Columns are read by position in getSQLSelectAll order: 1 ID, 2 customer, 3
				// container type, and so on through 13 CREDITRETURN.
				ContainerBillPerCustomer containerbillpercustomer = new ContainerBillPerCustomer(rs.getLong(index++));
				containerbillpercustomer.setCustomer(new Customer(rs.getLong(index++)));
				// The container type is held back and attached only after its details and
				// descriptions are loaded below.
				ContainerType containerType = new ContainerType(rs.getLong(index++));
				containerbillpercustomer.setDateActive(rs.getDate(index++));
				containerbillpercustomer.setDateInactive(rs.getDate(index++));
				containerbillpercustomer.setCostCenter(new CostCenter(rs.getLong(index++)));
				containerbillpercustomer.setRentPeriodDelayWeeks(rs.getInt(index++));
				containerbillpercustomer.setQtyAllowedFreeOnSite(rs.getInt(index++));
				containerbillpercustomer.setSystemUserID(rs.getLong(index++));
				containerbillpercustomer.setTimestamp(rs.getTimestamp(index++));
				// Any value other than "Y", including null, becomes false.
				containerbillpercustomer.setChargeRent("Y".equals(rs.getString(index++)));
				containerbillpercustomer.setChargeDelivery("Y".equals(rs.getString(index++)));
				containerbillpercustomer.setCreditReturn("Y".equals(rs.getString(index)));
				
				// Each row triggers separate lookups for cost center, container type and
				// descriptions, so cost grows with the row count.
				genericLoadInfo(containerbillpercustomer.getCostCenter());
				genericLoadInfo(containerType);
				containerType.setAllDescriptions(pdDescriptionObject.loadDescriptions(containerType.getID()));
				containerbillpercustomer.setContainerType(containerType);
				al.add(containerbillpercustomer);
			}
	   } catch (Exception e) {
			ExceptionHandlerServer.handle(e);
	   }finally{
			DbUtils.close(rs ,stmt);
		}
    	return al;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContainerBillPerCustomer containerbillpercustomer) throws SQLException {
		// The same counter first binds the single ID parameter, then continues at 2 for reading,
		// which skips column 1 (the ID already known).
		int index = 1;
		ResultSet rs = null;
		try {
			stmt.setLong(index++, containerbillpercustomer.getID());
			rs = stmt.executeQuery();
			// No matching row raises an SQLException whose vendor code is NO_DATA_FOUND.
			if (rs.next()) {
				containerbillpercustomer.setCustomer(new Customer(rs.getLong(index++)));
				// Only the container type ID is set here; loadDetails fills in its info and
				// descriptions.
				containerbillpercustomer.setContainerType(new ContainerType(rs.getLong(index++)));
				containerbillpercustomer.setDateActive(rs.getDate(index++));
				containerbillpercustomer.setDateInactive(rs.getDate(index++));
				containerbillpercustomer.setCostCenter(new CostCenter(rs.getLong(index++)));
				containerbillpercustomer.setRentPeriodDelayWeeks(rs.getInt(index++));
				containerbillpercustomer.setQtyAllowedFreeOnSite(rs.getInt(index++));
				containerbillpercustomer.setSystemUserID(rs.getLong(index++));
				containerbillpercustomer.setTimestamp(rs.getTimestamp(index++));
				containerbillpercustomer.setChargeRent("Y".equals(rs.getString(index++)));
				containerbillpercustomer.setChargeDelivery("Y".equals(rs.getString(index++)));
				containerbillpercustomer.setCreditReturn("Y".equals(rs.getString(index)));
			}else
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND );	
		}finally{
			DbUtils.close(rs);
		}
	}

	@Override
	public void loadDetails(ContainerBillPerCustomer containerbillpercustomer) throws ServerArchipelException {
		// Expects the container type already set, as loadInfo does; a null container type fails
		// here, outside the try.
		genericLoadInfo(containerbillpercustomer.getContainerType());
		try {
			containerbillpercustomer.getContainerType().setAllDescriptions(pdDescriptionObject.loadDescriptions(containerbillpercustomer.getContainerType().getID()));
		} catch ( Exception e) {
			ExceptionHandlerServer.handle(e);
		}
	}
	
	/**
	 * One binder serves insert and update: insert binds the ID first so fields take parameters 2
	 * to 13, while update binds fields 1 to 12 and the ID last at 13.
	 */
	public long createOrStore(PreparedStatement stmt, ContainerBillPerCustomer containerbillpercustomer, long sysUserID, boolean createOperation) throws SQLException {
		long id = containerbillpercustomer.getID();
		int index = 1;
		if (createOperation) {
			try {
				// Any failure getting the next ID becomes an SQLException with a localized
				// message.
				id = getTableNextID("CONTAINERBILLPERCUSTOMER");
			} catch (Exception ex) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));			
			}
			// The new ID is set on the object before the insert runs, so it stays set even if
			// executeUpdate fails.
			containerbillpercustomer.setID(id);
			stmt.setLong(index++, id);
		}
		stmt.setLong(index++, containerbillpercustomer.getCustomer().getID());
		stmt.setLong(index++, containerbillpercustomer.getContainerType().getID());
		stmt.setDate(index++, containerbillpercustomer.getDateActive());
		stmt.setDate(index++, containerbillpercustomer.getDateInactive());
		stmt.setLong(index++, containerbillpercustomer.getCostCenter().getID());
		stmt.setInt(index++, containerbillpercustomer.getRentPeriodDelayWeeks());
		stmt.setInt(index++, containerbillpercustomer.getQtyAllowedFreeOnSite());
		stmt.setLong(index++, sysUserID);
		// The timestamp is always the current time, not the value held on the object.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.setString(index++, containerbillpercustomer.isChargeRent() ? "Y" : "N");
		stmt.setString(index++, containerbillpercustomer.isChargeDelivery() ? "Y" : "N");
		stmt.setString(index, containerbillpercustomer.isCreditReturn() ? "Y" : "N");

		if (!createOperation){
			// For an update the counter moves from 12 to 13, the WHERE parameter.
			index++;
			stmt.setLong(index, containerbillpercustomer.getID());
		}
		int rows = stmt.executeUpdate();
		if (!createOperation){
			// An update touching zero rows means the record no longer exists, reported with the
			// NO_DATA_FOUND vendor code.
			if (rows == 0)
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		// Returns the new ID on create and the existing ID on store.
		return id;
	}

	@Override
	public long create(PreparedStatement stmt, ContainerBillPerCustomer containerbillpercustomer, long sysUserID) throws SQLException {
		return createOrStore(stmt, containerbillpercustomer, sysUserID, true);
	}
	
	@Override
	public void store(PreparedStatement stmt, ContainerBillPerCustomer containerbillpercustomer, long sysUserID) throws SQLException {
		createOrStore(stmt, containerbillpercustomer, sysUserID, false);
	}
	
	@Override
	public long getActiveContainerBillPerCustomerIDForDistributionPoint(long distributionPointID, long containerType,
			Date deliveryDate) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = null;
		try {
			// Matches rules for the customer owning the distribution point's department, with the
			// given container type, active on the delivery date with both ends inclusive.
			sqlStatement = "select CBP.CONTAINERBILLPERCUSTOMER_ID\n"
					+ "  from CONTAINERBILLPERCUSTOMER CBP\n"
					+ " where CBP.CUSTOMER_ID =        (select D.CUSTOMER_ID\n"
					+ "          from DISTRIBUTIONPOINT DP\n"
					+ "          join DEPARTMENT D\n"
					+ "            on DP.DEPARTMENT_ID = D.DEPARTMENT_ID\n"
					+ "         where DP.DISTRIBUTIONPOINT_ID = ?)\n"
					+ "   and CBP.CONTAINERTYPE_ID = ?\n"
					+ "   and CBP.DATEINACTIVE >= ?\n"
					+ "   and CBP.DATEACTIVE <= ?\n";

			int index = 1;
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(index++, distributionPointID);
			stmt.setLong(index++, containerType);
			// The delivery date is bound twice, once for each end of the active range.
			stmt.setDate(index++, deliveryDate);
			stmt.setDate(index, deliveryDate);
			rs = stmt.executeQuery();
			// Only the first row is used; with no ORDER BY, overlapping active rules give no fixed
			// choice.
			if (rs.next())
				return rs.getLong(1);
			else {
				// -1 means no active rule, and is also returned after a handled error.
				return -1;
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return -1;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public List<ContainerBillPerCustomer> getActiveContainerBillPerCustomerListForInvoiceLineSubtype(long customerID, Date invoiceDate, int invoiceLineSubType) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ContainerBillPerCustomer> containerBillList = new ArrayList<>();
		// The subtype filter is appended after the date conditions; all of them rely on the "where
		// 0 = 0" prefix.
		String sqlStatement = getSQLSelectAll()
				.concat(" and CUSTOMER_ID = ? and DATEACTIVE <= ? and DATEINACTIVE >= ?")
				.concat(getFilterForInvoiceLineSubType(invoiceLineSubType));
		try{
			int index = 1;
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(index++, customerID);
			stmt.setDate(index++, invoiceDate);
			stmt.setDate(index, invoiceDate);
			rs = stmt.executeQuery();
			while(rs.next()){
				index = 1;
				ContainerBillPerCustomer containerbillpercustomer = new ContainerBillPerCustomer(rs.getLong(index++));
				containerbillpercustomer.setCustomer(new Customer(rs.getLong(index++)));
				// Unlike getCollection, container types here carry only their ID, with no
				// descriptions loaded.
				containerbillpercustomer.setContainerType(new ContainerType(rs.getLong(index++)));
				containerbillpercustomer.setDateActive(rs.getDate(index++));
				containerbillpercustomer.setDateInactive(rs.getDate(index++));
				containerbillpercustomer.setCostCenter(new CostCenter(rs.getLong(index++)));
				containerbillpercustomer.setRentPeriodDelayWeeks(rs.getInt(index++));
				containerbillpercustomer.setQtyAllowedFreeOnSite(rs.getInt(index++));
				containerbillpercustomer.setSystemUserID(rs.getLong(index++));
				containerbillpercustomer.setTimestamp(rs.getTimestamp(index++));
				containerbillpercustomer.setChargeRent("Y".equals(rs.getString(index++)));
				containerbillpercustomer.setChargeDelivery("Y".equals(rs.getString(index++)));
				containerbillpercustomer.setCreditReturn("Y".equals(rs.getString(index)));
				containerBillList.add(containerbillpercustomer);
			}
		}catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		}finally{
			DbUtils.close(rs, stmt);
		}
		// An empty list results from either no matches or a handled error.
		return containerBillList;
	}
	
	private String getFilterForInvoiceLineSubType(int invoiceLineSubType){
		// Subtype 0 selects rent rules, 1 delivery rules and 2 credit-return rules; any other
		// value adds no filter, so every active rule is returned.
		switch(invoiceLineSubType){
			case 0 : 
				return " and CHARGERENT = 'Y'";
			case 1 :
				return " and CHARGEDELIVERY = 'Y'";
			case 2 :
				return " and CREDITRETURN = 'Y'";
			default:
				return "";
		}
	}
	
	private static String getSQLSelectAll() {
		// The trailing "where 0 = 0" lets callers append conditions that each start with "and".
		return " select CONTAINERBILLPERCUSTOMER_ID, CUSTOMER_ID, CONTAINERTYPE_ID, DATEACTIVE, DATEINACTIVE, COSTCENTER_LINK_ID, RENTPERIODDELAYWEEKS, " +
				"QTYALLOWEDFREEONSITE, SYSTEMUSER_ID, TIMESTAMP, "
				+ " CHARGERENT, CHARGEDELIVERY, CREDITRETURN from CONTAINERBILLPERCUSTOMER  where 0 = 0 ";
	}
	
	private static String getSQLSelectOneRecord() {
		return " select CONTAINERBILLPERCUSTOMER_ID, CUSTOMER_ID, CONTAINERTYPE_ID, DATEACTIVE, DATEINACTIVE, COSTCENTER_LINK_ID, RENTPERIODDELAYWEEKS, " +
				"QTYALLOWEDFREEONSITE, SYSTEMUSER_ID, TIMESTAMP, CHARGERENT, CHARGEDELIVERY, CREDITRETURN from CONTAINERBILLPERCUSTOMER  where CONTAINERBILLPERCUSTOMER_ID = ? ";
	}

	private static String getSQLInsert() {
		return " insert into CONTAINERBILLPERCUSTOMER  (CONTAINERBILLPERCUSTOMER_ID, CUSTOMER_ID, CONTAINERTYPE_ID, DATEACTIVE, DATEINACTIVE, COSTCENTER_LINK_ID, " +
				"RENTPERIODDELAYWEEKS, QTYALLOWEDFREEONSITE, SYSTEMUSER_ID, TIMESTAMP, CHARGERENT, CHARGEDELIVERY, CREDITRETURN ) " +
				" values ( " + getParams(13) + " )";
	}

	private static String getSQLUpdate() {
		return " update CONTAINERBILLPERCUSTOMER  set  CUSTOMER_ID = ?, CONTAINERTYPE_ID = ?, DATEACTIVE = ?, DATEINACTIVE = ?, COSTCENTER_LINK_ID = ?, " +
				"RENTPERIODDELAYWEEKS = ?, QTYALLOWEDFREEONSITE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?, CHARGERENT = ?, CHARGEDELIVERY = ?, CREDITRETURN = ? " +
				" where CONTAINERBILLPERCUSTOMER_ID = ? ";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Only two properties are supported, each mapped to the column of the same name; any
		// other, including null, throws IllegalArgumentException.
		if ("CUSTOMER_ID".equals(property))
			return "CUSTOMER_ID";
		else if("DATEINACTIVE".equals(property))
			return "DATEINACTIVE";
		else
			throw new IllegalArgumentException("Wrong property : " + property);
	}
}
