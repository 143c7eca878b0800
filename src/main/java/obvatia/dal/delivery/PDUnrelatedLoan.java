/*
 * Maps loans to and from UNRELATEDLOAN. bind writes the columns after the ID in COLUMNS order and
 * returns the next index, letting create put the ID first and store put it last. read takes the
 * columns back in the same order for single loads, criteria collections and the soil-ticket list.
 * getCollectionForSoilTicket builds its SQL text and its parameter array from the same flag, so
 * the optional return-date clause and its extra parameter appear or vanish together.
 */
package obvatia.dal.delivery;

import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.UnrelatedLoan;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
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
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for UNRELATEDLOAN rows: goods lent to a customer that are not on its product list (product, size and
 * delivered quantity), from their delivery until their return.
 */
@Repository
public final class PDUnrelatedLoan extends PersistenceDelegate<UnrelatedLoan> implements IPDUnrelatedLoan {

	/**
	 * Column positions here are what read and CREATE's nine placeholders rely on.
	 */
	private static final String COLUMNS = "UL.UNRELATEDLOAN_ID, UL.CUSTOMER_ID, UL.PRODUCT_ID, UL.SIZEDEFINITION_ID, UL.DELIVEREDQTY, UL.DELIVERYDATE, UL.RETURNDATE, UL.SYSTEMUSER_ID, UL.TIMESTAMP";
	private static final String FROM = " from UNRELATEDLOAN UL";

	public PDUnrelatedLoan() {
		CREATE = "insert into UNRELATEDLOAN (UNRELATEDLOAN_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, DELIVEREDQTY, DELIVERYDATE, RETURNDATE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(9) + ")";
		STORE = "update UNRELATEDLOAN set CUSTOMER_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, DELIVEREDQTY = ?, DELIVERYDATE = ?, RETURNDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNRELATEDLOAN_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where UL.UNRELATEDLOAN_ID = ?";
		REMOVE = "delete from UNRELATEDLOAN where UNRELATEDLOAN_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "UL.UNRELATEDLOAN_ID";
		if ("customer".equals(property))
			return "UL.CUSTOMER_ID";
		if ("product".equals(property))
			return "UL.PRODUCT_ID";
		if ("sizeDefinition".equals(property))
			return "UL.SIZEDEFINITION_ID";
		if ("deliveredQty".equals(property))
			return "UL.DELIVEREDQTY";
		if ("deliveryDate".equals(property))
			return "UL.DELIVERYDATE";
		if ("returnDate".equals(property))
			return "UL.RETURNDATE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Started at 2 it fills 2 to 9 for the insert; started at 1 it fills 1 to 8 and returns 9,
	 * STORE's where placeholder.
	 */
	private static int bind(PreparedStatement stmt, int index, UnrelatedLoan po, long sysUserID) throws SQLException {
		stmt.setObject(index++, nullableID(po.getCustomer()));
		stmt.setObject(index++, nullableID(po.getProduct()));
		stmt.setObject(index++, nullableID(po.getSizeDefinition()));
		stmt.setInt(index++, po.getDeliveredQty());
		stmt.setDate(index++, po.getDeliveryDate());
		stmt.setDate(index++, po.getReturnDate());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, UnrelatedLoan po, long sysUserID) throws Exception {
		// The ID is drawn first, and po receives it only after the insert has returned.
		long id = getTableNextID(Transaction.getConnection(), "UNRELATEDLOAN");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, UnrelatedLoan po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		// Zero updated rows is reported as an SQLException with the NO_DATA_FOUND code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static UnrelatedLoan read(ResultSet rs, UnrelatedLoan po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setCustomer(ref(rs.getLong(index++), Customer::new));
		po.setProduct(ref(rs.getLong(index++), Product::new));
		po.setSizeDefinition(ref(rs.getLong(index++), SizeDefinition::new));
		po.setDeliveredQty(rs.getInt(index++));
		po.setDeliveryDate(rs.getDate(index++));
		po.setReturnDate(rs.getDate(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static UnrelatedLoan read(ResultSet rs) throws SQLException {
		return read(rs, new UnrelatedLoan());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, UnrelatedLoan po) throws Exception {
		loadRow(stmt, po, PDUnrelatedLoan::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Rows come sorted by customer, then by delivery date.
		return queryCriteria("select " + COLUMNS + FROM, sc, "UL.CUSTOMER_ID, UL.DELIVERYDATE", PDUnrelatedLoan::read);
	}

	/**
	 * The customer's loans delivered by the invoice date and not returned by then (withReturned: also those returned), by
	 * product and size.
	 */
	@Override
	public List<UnrelatedLoan> getCollectionForSoilTicket(long customerID, Date invoiceDate, boolean withReturned) throws ServerArchipelException {
		// When withReturned is false, the invoice date is bound twice: once as the delivery upper
		// bound and once against the return date. Example: a loan delivered before the invoice
		// date and returned on that very date is left out, because RETURNDATE > date fails;
		// returned a day later it is kept. When withReturned is true, both are kept.
		return queryList("select " + COLUMNS + FROM + " where UL.CUSTOMER_ID = ? and UL.DELIVERYDATE <= ?"
				+ (withReturned ? "" : " and (UL.RETURNDATE is null or UL.RETURNDATE > ?)") + " order by UL.PRODUCT_ID, UL.SIZEDEFINITION_ID",
				PDUnrelatedLoan::read, withReturned ? new Object[] { customerID, invoiceDate } : new Object[] { customerID, invoiceDate, invoiceDate });
	}

}
