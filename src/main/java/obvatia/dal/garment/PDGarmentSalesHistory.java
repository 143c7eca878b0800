package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;

import org.springframework.stereotype.Repository;

/**
 * Writes GARMENTSALESHISTORY: a garment sold with its issue, with the customer, department, distribution point and wearer
 * employment it went to, its product, size and requested quality grade, the residual value it was sold at, the stock room
 * and work order line it came from, its status (1: a customer-owned garment, 0: another) and reason code. The first
 * commit names the table (customer transfer, database tool) but no SQL gives its columns: they follow the values that the
 * issue of work order fulfilment passes.
 */
@Repository
public final class PDGarmentSalesHistory implements IPDGarmentSalesHistory {

	/**
	 * Inserts one row and returns its new ID, or -1 if no ID was drawn before an SQLException.
	 * SALESDATE is today's server date, TIMESTAMP the current time, and SYSTEMUSER_ID the user of
	 * the current transaction.
	 */
	@Override
	public long createGarmentSalesHistory(UniqueItem uniqueItem, Customer customer, Department department, DistributionPoint distributionPoint,
			WearerEmployment wearerEmployment, Product product, SizeDefinition sizeDefinition, QualityGrade requestedGrade, boolean customerRelated,
			int quantity, double residualValue, StockRoom stockRoom, WorkOrderLine workOrderLine, int status, ReasonCode reasonCode)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		long id = -1;
		try {
			id = PersistenceDelegate.getTableNextID(con, "GARMENTSALESHISTORY");
			stmt = con.prepareStatement("insert into GARMENTSALESHISTORY (GARMENTSALESHISTORY_ID, UNIQUEITEM_ID, CUSTOMER_ID, DEPARTMENT_ID, "
					+ "DISTRIBUTIONPOINT_ID, WEAREREMPLOYMENT_ID, PRODUCT_ID, SIZEDEFINITION_ID, QUALITYGRADE_ID, CUSTOMERRELATED, QUANTITY, RESIDUALVALUE, "
					+ "STOCKROOM_ID, WORKORDERLINE_ID, STATUS, REASONCODE_ID, SALESDATE, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?, ?, ?)");
			// The setters follow the column list of the insert one by one; a new column needs its
			// setter at the same place, or every later value shifts into the wrong column.
			int index = 1;
			stmt.setLong(index++, id);
			setID(stmt, index++, uniqueItem);
			setID(stmt, index++, customer);
			setID(stmt, index++, department);
			setID(stmt, index++, distributionPoint);
			setID(stmt, index++, wearerEmployment);
			setID(stmt, index++, product);
			setID(stmt, index++, sizeDefinition);
			setID(stmt, index++, requestedGrade);
			// CUSTOMERRELATED is stored as 'Y' or 'N', as other flags in these tables are.
			stmt.setString(index++, customerRelated ? "Y" : "N");
			stmt.setInt(index++, quantity);
			stmt.setDouble(index++, residualValue);
			setID(stmt, index++, stockRoom);
			setID(stmt, index++, workOrderLine);
			stmt.setInt(index++, status);
			setID(stmt, index++, reasonCode);
			// SALESDATE holds the date only; the moment of the sale is in TIMESTAMP.
			stmt.setDate(index++, Date.valueOf(LocalDate.now()));
			stmt.setLong(index++, ServerSessionMgr.getCurrentTransaction().getSysUserID());
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			// Only the statement is closed; the connection comes from Transaction and is left
			// open.
			DbUtils.close(stmt);
		}
		return id;
	}

	/**
	 * Binds the object's ID, or an SQL NULL typed NUMERIC when the object is null, so any
	 * reference of the row can be left empty.
	 */
	private static void setID(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
		if (po != null) {
			stmt.setLong(index, po.getID());
		} else {
			stmt.setNull(index, Types.NUMERIC);
		}
	}
}
