/*
 * Loads and writes the WOREFERENCECUSTOMER rows of one work order reference number through the
 * PDPOChild base. The constructor hands the base the insert, update and delete statements, and the
 * overrides supply the binding, the parent ID and the error text. create and store share
 * bindValues, which fills the five columns after the ID and returns the next free index.
 */
package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.WorkOrderReferenceCustomer;
import obvatia.bl.garment.WorkOrderReferenceNumber;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate of the customers of a work order reference number (WOREFERENCECUSTOMER), which
 * PDWorkOrderReferenceNumber loads and stores as the reference number's lines.
 */
@Repository
public final class PDWorkOrderReferenceCustomer extends PDPOChild<WorkOrderReferenceCustomer> {

	public PDWorkOrderReferenceCustomer() {
		super("insert into WOREFERENCECUSTOMER (WOREFERENCECUSTOMER_ID, WOREFERENCENUMBER_ID, CUSTOMER_ID, EXPECTEDCOMPLETEDATE, SYSTEMUSER_ID, TIMESTAMP) "
				+ "values (" + getParams(6) + ")",
				"update WOREFERENCECUSTOMER set WOREFERENCENUMBER_ID = ?, CUSTOMER_ID = ?, EXPECTEDCOMPLETEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
						+ "where WOREFERENCECUSTOMER_ID = ?",
				"delete from WOREFERENCECUSTOMER where WOREFERENCECUSTOMER_ID = ?");
		// Removes every customer of one reference number in one statement, keyed by the parent ID.
		REMOVE_ALL = "delete from WOREFERENCECUSTOMER where WOREFERENCENUMBER_ID = ?";
	}

	@Override
	public ArrayList<WorkOrderReferenceCustomer> loadAll(long parentID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WorkOrderReferenceCustomer> al = new ArrayList<>();
		try {
			// The parent ID is not selected; each object instead gets a reference number built
			// from parentID, carrying only that ID.
			stmt = Transaction.getConnection().prepareStatement("select WOREFERENCECUSTOMER_ID, CUSTOMER_ID, EXPECTEDCOMPLETEDATE, SYSTEMUSER_ID, TIMESTAMP "
					+ "from WOREFERENCECUSTOMER where WOREFERENCENUMBER_ID = ? order by WOREFERENCECUSTOMER_ID");
			stmt.setLong(1, parentID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				int index = 1;
				WorkOrderReferenceCustomer woc = new WorkOrderReferenceCustomer();
				woc.setID(rs.getLong(index++));
				woc.setWorkOrderReferenceNumber(new WorkOrderReferenceNumber(parentID));
				woc.setCustomer(new Customer(rs.getLong(index++)));
				woc.setExpectedCompleteDate(rs.getDate(index++));
				woc.setSystemUserID(rs.getLong(index++));
				woc.setTimestamp(rs.getTimestamp(index++));
				woc.setDbFlag('X');
				al.add(woc);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, WorkOrderReferenceCustomer woc, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "WOREFERENCECUSTOMER");
		woc.setID(id);
		stmt.setLong(1, id);
		// Binding starts at 2, after the ID, so bindValues fills positions 2 to 6, matching the
		// insert's six placeholders.
		bindValues(stmt, 2, parentID, woc, sysUserID);
		// execute is used rather than executeUpdate, so no row count is checked on insert.
		stmt.execute();
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, WorkOrderReferenceCustomer woc, long sysUserID) throws Exception {
		// Starting at 1, bindValues fills positions 1 to 5 and returns 6, the position of the
		// WHERE ID.
		int index = bindValues(stmt, 1, parentID, woc, sysUserID);
		stmt.setLong(index, woc.getID());
		// No row updated means the ID is gone, which is raised as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private static int bindValues(PreparedStatement stmt, int index, long parentID, WorkOrderReferenceCustomer woc, long sysUserID) throws SQLException {
		stmt.setLong(index++, parentID);
		// The customer must be set, since its ID is read without a null check.
		stmt.setLong(index++, woc.getCustomer().getID());
		// A missing expected complete date is written as an SQL NULL of type DATE.
		if (woc.getExpectedCompleteDate() == null) {
			stmt.setNull(index++, Types.DATE);
		} else {
			stmt.setDate(index++, woc.getExpectedCompleteDate());
		}
		stmt.setLong(index++, sysUserID);
		// The timestamp is the current time at binding, not the object's own timestamp.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	protected long getParentID(PersistentObject po) {
		WorkOrderReferenceNumber referenceNumber = ((WorkOrderReferenceCustomer) po).getWorkOrderReferenceNumber();
		// -1 stands for no reference number set.
		return referenceNumber == null ? -1 : referenceNumber.getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		Customer customer = ((WorkOrderReferenceCustomer) po).getCustomer();
		// Without a customer, the ID part is left empty, e.g. "Customer  of work order reference
		// number 12".
		return "Customer " + (customer == null ? "" : String.valueOf(customer.getID())) + " of work order reference number " + getParentID(po);
	}
}
