/*
 * Reads and writes a customer's weighing category lines in WEIGHINGCATEGPERCUSTOMER. The
 * constructor hands PDPOChild its insert, update and delete statements, and create, store and
 * remove bind values in the placeholder order of those statements. Every read of whole lines goes
 * through the private select pair, which turns each row of COLUMNS into a line whose customer and
 * weighing category carry only their IDs. The date-dependent reads treat a line without DATEACTIVE
 * as already in force. The order-form read returns WeighingCategory objects, not lines.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.bl.customer.Language;
import obvatia.bl.product.WeighingCategory;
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
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate of the weighing categories of a customer (WEIGHINGCATEGPERCUSTOMER, as PDWeighingTicketLine and
 * PDDiscountListPerCustomer join it: WEIGHINGCATEGPERCUSTOMER_ID, CUSTOMER_ID, WEIGHINGCATEGORY_ID, INVOICEMETHOD), the
 * lines of the customer, each with the date from which it holds.
 */
@Repository
public final class PDWeighingCategoryPerCustomer extends PDPOChild<WeighingCategoryPerCustomer> implements IPDWeighingCategoryPerCustomer {

	/**
	 * The column order is the read order: select reads them by position 1 to 7, so a column added
	 * here must be read at the same position there.
	 */
	private static final String COLUMNS = "WCPC.WEIGHINGCATEGPERCUSTOMER_ID, WCPC.CUSTOMER_ID, WCPC.WEIGHINGCATEGORY_ID, WCPC.DATEACTIVE, "
			+ "WCPC.INVOICEMETHOD, WCPC.SYSTEMUSER_ID, WCPC.TIMESTAMP";

	/**
	 * The insert's seven placeholders follow create's bind order; the update and the delete end
	 * with the line ID and then the customer ID, as store and remove bind them, so a line is only
	 * touched under its own customer.
	 */
	public PDWeighingCategoryPerCustomer() {
		super("insert into WEIGHINGCATEGPERCUSTOMER (WEIGHINGCATEGPERCUSTOMER_ID, CUSTOMER_ID, WEIGHINGCATEGORY_ID, DATEACTIVE, INVOICEMETHOD, "
				+ "SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(7) + ")",
				"update WEIGHINGCATEGPERCUSTOMER set WEIGHINGCATEGORY_ID = ?, DATEACTIVE = ?, INVOICEMETHOD = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
						+ "where WEIGHINGCATEGPERCUSTOMER_ID = ? and CUSTOMER_ID = ?",
				"delete from WEIGHINGCATEGPERCUSTOMER where WEIGHINGCATEGPERCUSTOMER_ID = ? and CUSTOMER_ID = ?");
		// Deletes every line of one customer and binds the customer ID alone.
		REMOVE_ALL = "delete from WEIGHINGCATEGPERCUSTOMER where CUSTOMER_ID = ?";
	}

	@Override
	public ArrayList<WeighingCategoryPerCustomer> loadAll(long parentID) throws ServerArchipelException {
		// The statement has one placeholder, the customer, so it goes through the one-argument
		// select; ordering by ID keeps the result order stable.
		return select("select " + COLUMNS + " from WEIGHINGCATEGPERCUSTOMER WCPC where WCPC.CUSTOMER_ID = ? order by WCPC.WEIGHINGCATEGPERCUSTOMER_ID",
				parentID);
	}

	/**
	 * The weighing categories of the customer for its weight-clean exchange carts: its lines whose weighing category is
	 * marked as weighed clean (WEIGHINGCATEGORY.WEIGHTCLEAN 'Y') and active on today's date, each with its weighing
	 * category; ExchangeCartsProcessing picks one of them by invoice method and date.
	 */
	@Override
	public List<WeighingCategoryPerCustomer> getWeighingCategoryPerCustomerForWeightClean(long customerID) throws ServerArchipelException {
		// A line without DATEACTIVE counts as started (nvl to today), and a category whose ACTIVE
		// is null counts as active; only categories with WEIGHTCLEAN 'Y' pass.
		return select("select " + COLUMNS + " from WEIGHINGCATEGPERCUSTOMER WCPC join WEIGHINGCATEGORY WC on WC.WEIGHINGCATEGORY_ID = WCPC.WEIGHINGCATEGORY_ID "
				+ "where WCPC.CUSTOMER_ID = ? and WC.WEIGHTCLEAN = 'Y' and nvl(WC.ACTIVE, 'Y') = 'Y' and nvl(WCPC.DATEACTIVE, current_date) <= current_date "
				+ "order by WCPC.WEIGHINGCATEGPERCUSTOMER_ID", customerID);
	}

	/**
	 * The active weighing categories of the customer for its order form (PrintXMLOrderForm): each with its code, its
	 * description in the language and its legacy code, ordered by code.
	 */
	@Override
	public ArrayList getAllWeighingCategoriesForASCIIOrderForm(long customerID, long languageID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WeighingCategory> categories = new ArrayList<WeighingCategory>();
		try {
			// The description subselect comes before the where clause, so its language placeholder
			// is the first and the customer the second; distinct keeps one row per category when
			// the customer has several lines of it, e.g. with different DATEACTIVE.
			stmt = Transaction.getConnection().prepareStatement("select distinct WC.WEIGHINGCATEGORY_ID, WC.CODE, "
					+ getCFsDescriptionSubSelect("WC.WEIGHINGCATEGORY_ID", "WEIGHINGCATEGORY", "?") + ", WC.LEGACYWEIGHINGCATEGORYCODE "
					+ "from WEIGHINGCATEGPERCUSTOMER WCPC join WEIGHINGCATEGORY WC on WC.WEIGHINGCATEGORY_ID = WCPC.WEIGHINGCATEGORY_ID "
					+ "where WCPC.CUSTOMER_ID = ? and nvl(WC.ACTIVE, 'Y') = 'Y' and nvl(WCPC.DATEACTIVE, current_date) <= current_date order by WC.CODE");
			stmt.setLong(1, languageID);
			stmt.setLong(2, customerID);
			rs = stmt.executeQuery();
			// A single Language object, built from the ID alone, is given to every category read.
			Language language = new Language(languageID);
			while (rs.next()) {
				WeighingCategory category = new WeighingCategory(rs.getLong(1));
				category.setCode(rs.getString(2));
				category.setAllDescriptions(language, rs.getString(3));
				category.setLegacyWeighingCategoryCode(rs.getString(4));
				categories.add(category);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return categories;
	}

	/**
	 * The customer's line for the weighing category that holds on the date (PDWeighingTicketLine reads its invoice
	 * method): the one with the latest DATEACTIVE on or before the date, a line without DATEACTIVE holding always; null
	 * when there is none.
	 */
	@Override
	public WeighingCategoryPerCustomer getWeighingCategoryPerCustomer(long customerID, long weighingCategoryID, Date date)
			throws ServerArchipelException {
		// Dated lines sort before undated ones, so an undated line is taken only when no dated
		// line has started by the date, and equal dates go to the higher ID. Example: lines dated
		// 1 Jan and 1 Mar plus an undated one, date 15 Feb: the 1 Jan line.
		ArrayList<WeighingCategoryPerCustomer> lines = select("select " + COLUMNS + " from WEIGHINGCATEGPERCUSTOMER WCPC "
				+ "where WCPC.CUSTOMER_ID = ? and WCPC.WEIGHINGCATEGORY_ID = ? and (WCPC.DATEACTIVE is null or WCPC.DATEACTIVE <= ?) "
				+ "order by WCPC.DATEACTIVE desc nulls last, WCPC.WEIGHINGCATEGPERCUSTOMER_ID desc", customerID, weighingCategoryID, date);
		return lines.isEmpty() ? null : lines.get(0);
	}

	/**
	 * -1 marks that no category is given, so only the customer is bound and the SQL must hold
	 * exactly one placeholder.
	 */
	private ArrayList<WeighingCategoryPerCustomer> select(String sql, long customerID) throws ServerArchipelException {
		return select(sql, customerID, -1, null);
	}

	// binds the customer, and the weighing category and date when the category is given
	private ArrayList<WeighingCategoryPerCustomer> select(String sql, long customerID, long weighingCategoryID, Date date)
			throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WeighingCategoryPerCustomer> lines = new ArrayList<WeighingCategoryPerCustomer>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			stmt.setLong(1, customerID);
			if (weighingCategoryID != -1) {
				stmt.setLong(2, weighingCategoryID);
				// A null date is bound as SQL NULL; DATEACTIVE <= NULL is never true, so then only
				// undated lines match.
				setDate(stmt, 3, date == null ? null : new java.sql.Date(date.getTime()));
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				int index = 1;
				WeighingCategoryPerCustomer line = new WeighingCategoryPerCustomer(rs.getLong(index++));
				line.setCustomer(new Customer(rs.getLong(index++)));
				line.setWeighingCategory(new WeighingCategory(rs.getLong(index++)));
				line.setDateActive(rs.getDate(index++));
				// getInt and getLong give 0 for a NULL column, so a missing invoice method or user
				// reads as 0.
				line.setInvoiceMethod(rs.getInt(index++));
				line.setSystemUserID(rs.getLong(index++));
				line.setTimestamp(rs.getTimestamp(index++));
				line.setDbFlag('X');
				lines.add(line);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return lines;
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, WeighingCategoryPerCustomer line, long sysUserID) throws Exception {
		// The new ID is taken before binding and returned, because the row gets its ID here and
		// not from the line object.
		long id = getTableNextID(Transaction.getConnection(), "WEIGHINGCATEGPERCUSTOMER");
		int index = 1;
		stmt.setLong(index++, id);
		// The customer column is filled from parentID, not from the line's own customer.
		stmt.setLong(index++, parentID);
		stmt.setLong(index++, line.getWeighingCategory().getID());
		setDate(stmt, index++, line.getDateActive());
		stmt.setInt(index++, line.getInvoiceMethod());
		// Each insert and update stamps the acting user and the current time.
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, WeighingCategoryPerCustomer line, long sysUserID) throws Exception {
		int index = 1;
		// The set columns come first, then the two keys of the where clause, in the update's
		// placeholder order; the customer of a stored line is never changed.
		stmt.setLong(index++, line.getWeighingCategory().getID());
		setDate(stmt, index++, line.getDateActive());
		stmt.setInt(index++, line.getInvoiceMethod());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(index++, line.getID());
		stmt.setLong(index++, parentID);
		// No row updated means that no line with this ID exists under this customer; this is
		// raised as NO_DATA_FOUND rather than passed over.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * A missing date is written as NULL, which the reads take as a line in force from any date.
	 */
	private static void setDate(PreparedStatement stmt, int index, java.sql.Date date) throws SQLException {
		if (date == null)
			stmt.setNull(index, Types.DATE);
		else
			stmt.setDate(index, date);
	}

	@Override
	protected void remove(PreparedStatement stmt, long parentID, WeighingCategoryPerCustomer line) throws SQLException {
		// The delete's row count is not checked, so removing a line that is already gone passes
		// without error.
		stmt.setLong(1, line.getID());
		stmt.setLong(2, parentID);
		stmt.executeUpdate();
	}

	@Override
	protected long getParentID(PersistentObject po) {
		Customer customer = ((WeighingCategoryPerCustomer) po).getCustomer();
		// Returns -1 for a line without a customer; getErrorMessage then names customer -1.
		return customer == null ? -1 : customer.getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		return "Weighing category line " + po.getID() + " of customer " + getParentID(po);
	}
}
