package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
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

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Persistence for invoice frequencies (INVOICEFREQUENCY, keyed by INVOICEFREQUENCY_ID, with the number that the
 * tree's SQL reads as INVOICEFREQUENCYNUMBER), with their descriptions per language in INVOICEFREQUENCY_DESC. The
 * customer (C.INVOICEFREQUENCY_ID) and its activities (CA.INVOICEFREQUENCY_ID) point at them.
 */
@Repository
public final class PDInvoiceFrequency extends PersistenceDelegate<InvoiceFrequency> implements IPDInvoiceFrequency {

	private final DescriptionObjectPDHelper pdDescriptionObject;

	/**
	 * PERIODUNIT is the last column read, but CREATE and STORE never write it, so its value comes
	 * only from the database.
	 */
	private static final String SELECT = "select INVOICEFREQUENCY_ID, INVOICEFREQUENCYNUMBER, PRICEFREQUENCYNUMBER, FACTORYDESCRIPTION, SYSTEMUSER_ID, "
			+ "TIMESTAMP, PERIODUNIT from INVOICEFREQUENCY ";

	@Autowired
	public PDInvoiceFrequency(DescriptionObjectPDHelper pdDescriptionObject) {
		this.pdDescriptionObject = pdDescriptionObject;
		// Six marks, bound by create in the column order given here.
		CREATE = "insert into INVOICEFREQUENCY (INVOICEFREQUENCY_ID, INVOICEFREQUENCYNUMBER, PRICEFREQUENCYNUMBER, FACTORYDESCRIPTION, SYSTEMUSER_ID, "
				+ "TIMESTAMP) values (" + getParams(6) + ")";
		LOAD = SELECT + "where INVOICEFREQUENCY_ID = ?";
		// The key is the last mark (6), after the five column values.
		STORE = "update INVOICEFREQUENCY set INVOICEFREQUENCYNUMBER = ?, PRICEFREQUENCYNUMBER = ?, FACTORYDESCRIPTION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where INVOICEFREQUENCY_ID = ?";
		REMOVE = "delete from INVOICEFREQUENCY where INVOICEFREQUENCY_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from INVOICEFREQUENCY where INVOICEFREQUENCY_ID = ? for update";
	}

	/**
	 * The helper is told its table only after construction. This must run before any description
	 * is loaded or stored.
	 */
	@PostConstruct
	public void initialize() {
		pdDescriptionObject.initialize("INVOICEFREQUENCY_DESC");
	}

	@Override
	public long create(PreparedStatement stmt, InvoiceFrequency po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "INVOICEFREQUENCY");
		po.setID(id);
		stmt.setLong(1, id);
		stmt.setInt(2, po.getInvoiceFrequencyNumber());
		stmt.setInt(3, po.getPriceFrequencyNumber());
		stmt.setString(4, po.getFactoryDescription());
		stmt.setLong(5, sysUserID);
		stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		// Descriptions are stored after the frequency's row exists, under the new ID.
		pdDescriptionObject.storeDescriptions(id, sysUserID, po.getAllDescriptions());
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, InvoiceFrequency po, long sysUserID) throws Exception {
		stmt.setInt(1, po.getInvoiceFrequencyNumber());
		stmt.setInt(2, po.getPriceFrequencyNumber());
		stmt.setString(3, po.getFactoryDescription());
		stmt.setLong(4, sysUserID);
		stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(6, po.getID());
		// No row updated means the frequency is gone. The descriptions are then left untouched
		// because the exception comes first.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		pdDescriptionObject.storeDescriptions(po.getID(), sysUserID, po.getAllDescriptions());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, InvoiceFrequency po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	private InvoiceFrequency read(ResultSet rs, InvoiceFrequency po) throws SQLException, ServerArchipelException {
		int idx = 1;
		po.setID(rs.getLong(idx++));
		po.setInvoiceFrequencyNumber(rs.getInt(idx++));
		po.setPriceFrequencyNumber(rs.getInt(idx++));
		po.setFactoryDescription(rs.getString(idx++));
		po.setSystemUserID(rs.getLong(idx++));
		po.setTimestamp(rs.getTimestamp(idx++));
		String periodUnit = rs.getString(idx);
		// A null or empty PERIODUNIT reads as 'W'. Only the first character is kept, so "WK" reads
		// as 'W'.
		po.setPeriodUnit(periodUnit != null && !periodUnit.isEmpty() ? periodUnit.charAt(0) : 'W');
		// Each frequency read costs one more query for its descriptions, and in getCollection that
		// is one per row.
		po.setAllDescriptions(pdDescriptionObject.loadDescriptions(po.getID()));
		return po;
	}

	@Override
	public ArrayList<InvoiceFrequency> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<InvoiceFrequency> al = new ArrayList<InvoiceFrequency>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// The where clause and its values are used only when the criteria give one; the rows
			// come in frequency number order.
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + " order by INVOICEFREQUENCYNUMBER");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new InvoiceFrequency()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The invoice frequency number of the customer's activity (CUSTOMERACTIVITIES) of the product's activity
	 * (P.ACTIVITY_ID); when the activity has none and customerWhenNoActivity is set, that of the customer itself; -1 when
	 * neither has one. (The flag is read from its place in the call: CalculateCancellationFee passes true.)
	 */
	@Override
	public int getInvoiceFrequencyForProduct(long customerID, long productID, boolean customerWhenNoActivity) throws ServerArchipelException {
		// The activity's frequency comes from the customer's activity row for the product's
		// activity. When there are several, the first row wins.
		int number = selectNumber("select IFQ.INVOICEFREQUENCYNUMBER from CUSTOMERACTIVITIES CA join PRODUCT P on P.ACTIVITY_ID = CA.ACTIVITY_ID "
				+ "join INVOICEFREQUENCY IFQ on IFQ.INVOICEFREQUENCY_ID = CA.INVOICEFREQUENCY_ID where CA.CUSTOMER_ID = ? and P.PRODUCT_ID = ?", customerID,
				productID);
		// The customer's own frequency is read only when the activity gives none (-1) and the flag
		// is set; otherwise -1 stays.
		if (number < 0 && customerWhenNoActivity)
			number = selectNumber("select IFQ.INVOICEFREQUENCYNUMBER from CUSTOMER C join INVOICEFREQUENCY IFQ on IFQ.INVOICEFREQUENCY_ID = C.INVOICEFREQUENCY_ID "
					+ "where C.CUSTOMER_ID = ?", customerID);
		return number;
	}

	/**
	 * The latest invoice (document type 1) of the customer whose invoice frequency is the statement frequency of the
	 * debtor's billing info and whose period (start to end date) holds the statement date: the statement takes its
	 * period's years, weeks and months. Null when there is none.
	 */
	@Override
	public InvoiceHeader getInvoiceHeaderStatementFreq(long customerID, Date statementDate, Long debtorID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select IH.INVOICEHEADER_ID, IH.STARTDATE, IH.ENDDATE, IH.STARTYEAR, IH.ENDYEAR, "
					+ "IH.STARTWEEK, IH.ENDWEEK, IH.STARTMONTH, IH.ENDMONTH from INVOICEHEADER IH join CUSTOMER C on C.CUSTOMER_ID = IH.DELTOCUSTOMER_LINK_ID "
					+ "join CUSTOMERBILLINGINFO CBI on CBI.CUSTOMER_ID = NVL(?, C.DEBTOR_ID) where IH.DELTOCUSTOMER_LINK_ID = ? and IH.DOCUMENTTYPE = 1 "
					+ "and IH.INVOICEFREQUENCY_ID = CBI.STATEMENTFREQUENCY_ID and IH.STARTDATE <= ? and IH.ENDDATE >= ? order by IH.ENDDATE desc, IH.INVOICEHEADER_ID desc");
			// A typed null (NUMERIC) lets NVL fall back to C.DEBTOR_ID.
			if (debtorID == null)
				stmt.setNull(1, java.sql.Types.NUMERIC);
			else
				stmt.setLong(1, debtorID.longValue());
			stmt.setLong(2, customerID);
			// The same date binds both bounds, so the invoice period must contain it: STARTDATE <=
			// date <= ENDDATE.
			stmt.setDate(3, statementDate);
			stmt.setDate(4, statementDate);
			rs = stmt.executeQuery();
			// Rows come latest end date first, ties by highest ID, and only the first is read.
			if (!rs.next())
				return null;
			int idx = 1;
			InvoiceHeader ih = new InvoiceHeader(rs.getLong(idx++));
			ih.setStartDate(rs.getDate(idx++));
			ih.setEndDate(rs.getDate(idx++));
			ih.setStartYear(rs.getInt(idx++));
			ih.setEndYear(rs.getInt(idx++));
			ih.setStartWeek(rs.getInt(idx++));
			ih.setEndWeek(rs.getInt(idx++));
			ih.setStartMonth(rs.getInt(idx++));
			// The last column is read without ++ because nothing follows.
			ih.setEndMonth(rs.getInt(idx));
			return ih;
		} catch (SQLException e) {
			// When the handler returns, a failed read gives null, the same as no invoice.
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	// the number in the first row that the statement selects, or -1 when there is none
	private int selectNumber(String sql, long... ids) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			for (int i = 0; i < ids.length; i++)
				stmt.setLong(i + 1, ids[i]);
			rs = stmt.executeQuery();
			// Only column 1 of the first row is used; other rows are ignored.
			return rs.next() ? rs.getInt(1) : -1;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return -1;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
