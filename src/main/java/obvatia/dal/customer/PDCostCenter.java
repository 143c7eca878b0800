/*
 * Maps CostCenter objects to COSTCENTER rows and answers lookups about a customer's cost centers.
 * create and store share bindValues, which binds the eight value columns from a given start index
 * and returns the next free index. That lets create put the new ID first and store put it last, in
 * the where clause. read turns a row into a CostCenter, holding customer, group and invoice
 * address as ID-only objects or null. loadInfo and the helper select both use read, and select
 * backs getCollection, getFirstCostCenterForPLPC and getDefaultCostCenter.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Address;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.CostCenterGroup;
import obvatia.bl.customer.Customer;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for COSTCENTER rows: the cost centers of a customer (code, description, budget relevance, group;
 * columns as PDStandardDelivery and the residential repair SQL read them). Distribution points refer to them through
 * DISTRIBUTIONPOINT.COSTCENTER_ID.
 */
@Repository
public final class PDCostCenter extends PersistenceDelegate<CostCenter> implements IPDCostCenter {

	/**
	 * CREATE, LOAD and read all depend on this order; read takes columns 1 to 9 by index.
	 */
	private static final String COLUMNS = "COSTCENTER_ID, CODE, DESCRIPTION, CUSTOMER_ID, BUDGETRELEVANT, COSTCENTERGROUP_ID, INVOICEADDRESS_ID, SYSTEMUSER_ID, TIMESTAMP";

	public PDCostCenter() {
		CREATE = "insert into COSTCENTER (" + COLUMNS + ") values (" + getParams(9) + ")";
		LOAD = "select " + COLUMNS + " from COSTCENTER where COSTCENTER_ID = ?";
		STORE = "update COSTCENTER set CODE = ?, DESCRIPTION = ?, CUSTOMER_ID = ?, BUDGETRELEVANT = ?, COSTCENTERGROUP_ID = ?, INVOICEADDRESS_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where COSTCENTER_ID = ?";
		REMOVE = "delete from COSTCENTER where COSTCENTER_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, CostCenter po, long sysUserID) throws Exception {
		// The ID is put on the object before the insert runs, so it stays set even when execute
		// throws.
		long id = getTableNextID(Transaction.getConnection(), "COSTCENTER");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, CostCenter po, long sysUserID) throws Exception {
		// bindValues fills parameters 1 to 8 and returns 9, the index of COSTCENTER_ID in the
		// where clause of STORE.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// Zero updated rows means no cost center has this ID, reported as an SQLException with
		// vendor code NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds CODE through TIMESTAMP from index and returns the index after the last one. Started at
	 * 2 (create), it fills 2 to 9 and returns 10; started at 1 (store), it fills 1 to 8 and
	 * returns 9.
	 */
	private int bindValues(PreparedStatement stmt, int index, CostCenter po, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getCode());
		stmt.setString(index++, po.getDescription());
		// A missing customer, group or invoice address is written as a NUMERIC SQL NULL instead of
		// an ID.
		if (po.getCustomer() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getCustomer().getID());
		}
		// BUDGETRELEVANT holds 'Y' or 'N'; read treats any other value, NULL included, as false.
		stmt.setString(index++, po.isBudgetRelevant() ? "Y" : "N");
		if (po.getCostCenterGroup() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getCostCenterGroup().getID());
		}
		if (po.getInvoiceAddress() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getInvoiceAddress().getID());
		}
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CostCenter po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// Only the first row is read. No row at all raises NO_DATA_FOUND, the same as store.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, po);
		} finally {
			// Only the result set is closed here, because the statement comes in from the caller.
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the object
	static CostCenter read(ResultSet rs, CostCenter po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setCode(rs.getString(index++));
		po.setDescription(rs.getString(index++));
		// getLong returns 0 for NULL, so wasNull decides between null and an object holding just
		// the ID. Group and invoice address follow the same pattern.
		long setCustomerID = rs.getLong(index++);
		po.setCustomer(rs.wasNull() ? null : new Customer(setCustomerID));
		po.setBudgetRelevant("Y".equals(rs.getString(index++)));
		long setCostCenterGroupID = rs.getLong(index++);
		po.setCostCenterGroup(rs.wasNull() ? null : new CostCenterGroup(setCostCenterGroupID));
		long invoiceAddressID = rs.getLong(index++);
		po.setInvoiceAddress(rs.wasNull() ? null : new Address(invoiceAddressID));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	/**
	 * The address that a cost center of the customer is invoiced at by default: the customer's
	 * invoice address; null when the customer has none.
	 */
	@Override
	public Address getDefaultAddressForCostCenter(long customerID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The result comes from the customer's own invoice address; no COSTCENTER row is
			// consulted.
			stmt = con.prepareStatement("select INVOICEADDRESS_ID from CUSTOMER where CUSTOMER_ID = ?");
			stmt.setLong(1, customerID);
			rs = stmt.executeQuery();
			// An unknown customer and a NULL INVOICEADDRESS_ID both fall through to the null
			// return, as does a handled SQLException when handle returns.
			if (rs.next()) {
				long addressID = rs.getLong(1);
				if (!rs.wasNull()) {
					return new Address(addressID);
				}
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// When the criteria give no where clause, only the order by is appended.
		return select("select " + COLUMNS + " from COSTCENTER" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by CODE", sc);
	}

	/**
	 * The rows that the statement selects (its leading parameters the given IDs, then the conditions of the criteria),
	 * read as COLUMNS.
	 */
	private ArrayList<CostCenter> select(String sql, SelectionCriteria sc, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CostCenter> al = new ArrayList<CostCenter>();
		try {
			stmt = con.prepareStatement(sql);
			// IDs take parameters 1 to n in order, and the criteria variables are bound from n+1,
			// right after them.
			for (int i = 0; i < ids.length; i++) {
				stmt.setLong(i + 1, ids[i]);
			}
			doBindVariables(ids.length + 1, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new CostCenter()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The code and description ([code, description]) of the cost center of the distribution point that the distribution
	 * point link stands for (DISTRIBUTIONPOINT_LINK -> DISTRIBUTIONPOINT.COSTCENTER_ID), when it is a cost center of the
	 * customer; empty when there is none.
	 */
	@Override
	public ArrayList getHistoryCostCenter(long distPointLinkID, long custId) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<String> al = new ArrayList<String>(2);
		try {
			// The extra CUSTOMER_ID check makes a cost center of another customer yield nothing.
			// Only the first row is used, so the list holds either two strings or none.
			stmt = con.prepareStatement("select CC.CODE, CC.DESCRIPTION from DISTRIBUTIONPOINT_LINK DPL, DISTRIBUTIONPOINT DP, COSTCENTER CC "
					+ "where DPL.DISTRIBUTIONPOINT_LINK_ID = ? and DP.DISTRIBUTIONPOINT_ID = DPL.DISTRIBUTIONPOINT_ID "
					+ "and CC.COSTCENTER_ID = DP.COSTCENTER_ID and CC.CUSTOMER_ID = ?");
			stmt.setLong(1, distPointLinkID);
			stmt.setLong(2, custId);
			rs = stmt.executeQuery();
			if (rs.next()) {
				al.add(rs.getString(1));
				al.add(rs.getString(2));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public CostCenter getFirstCostCenterForPLPC(obvatia.bl.customer.ProductListPerCustomer plpc) throws ServerArchipelException {
		// Takes the cost center of the lowest-ID distribution point that has a cost center,
		// belongs to a department of the customer and has a product list row with the same
		// product, size definition and finishing method. Criteria are null, so only the four IDs
		// are bound. The customer ID comes from the customer object when one is set, otherwise
		// from getCustomerID.
		ArrayList<CostCenter> costCenters = select("select " + COLUMNS + " from COSTCENTER where COSTCENTER_ID = (select DP.COSTCENTER_ID from "
				+ "DISTRIBUTIONPOINT DP join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID join PRODUCTLISTPERDISTRIBPOINT PLPD on "
				+ "PLPD.DISTRIBUTIONPOINT_ID = DP.DISTRIBUTIONPOINT_ID where D.CUSTOMER_ID = ? and PLPD.PRODUCT_ID = ? and PLPD.SIZEDEFINITION_ID = ? "
				+ "and PLPD.FINISHINGMETHOD_ID = ? and DP.COSTCENTER_ID is not null order by DP.DISTRIBUTIONPOINT_ID fetch first 1 rows only)", null,
				plpc.getCustomer() != null ? plpc.getCustomer().getID() : plpc.getCustomerID(), plpc.getProduct().getID(), plpc.getSizeDefinition().getID(),
				plpc.getFinishingMethod().getID());
		// The subquery yields at most one ID, so the list holds one cost center or none; none
		// gives null.
		return costCenters.isEmpty() ? null : costCenters.get(0);
	}

	@Override
	public CostCenter getDefaultCostCenter(long customerID) throws ServerArchipelException {
		// The default is the customer's cost center that sorts first by CODE. All of the
		// customer's cost centers are read just to take the first.
		ArrayList<CostCenter> costCenters = select("select " + COLUMNS + " from COSTCENTER where CUSTOMER_ID = ? order by CODE", null, customerID);
		return costCenters.isEmpty() ? null : costCenters.get(0);
	}
}
