/*
 * Maps tax-export records of invoice lines to and from INVOICELINETAXEXPORT. The SQL that the
 * constructor puts in the inherited fields fixes the parameter order that create, store and
 * loadInfo bind. create and store share bindValues, and loadInfo and getCollection share read, so
 * a column change must touch the constructor, bindValues and read together. Rows get no generated
 * key: the object's ID is the invoice line's ID.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceLineTaxExport;
import obvatia.dal.DbUtils;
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

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for INVOICELINETAXEXPORT: a line of an invoice reported to the Hungarian tax authority, keyed
 * by the invoice line (INVOICELINE_ID), with the line number that the report carries and its invoice header.
 */
@Repository
public final class PDInvoiceLineTaxExport extends PersistenceDelegate<InvoiceLineTaxExport> implements IPDInvoiceLineTaxExport {

	/**
	 * Column order of every query here; read takes the values by position 1 to 5, so this list and
	 * read must change together.
	 */
	private static final String COLUMNS = "INVOICELINE_ID, LINENUMBER, INVOICEHEADER_ID, SYSTEMUSER_ID, TIMESTAMP";

	public PDInvoiceLineTaxExport() {
		CREATE = "insert into INVOICELINETAXEXPORT (" + COLUMNS + ") values (" + getParams(5) + ")";
		LOAD = "select " + COLUMNS + " from INVOICELINETAXEXPORT where INVOICELINE_ID = ?";
		STORE = "update INVOICELINETAXEXPORT set LINENUMBER = ?, INVOICEHEADER_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where INVOICELINE_ID = ?";
		REMOVE = "delete from INVOICELINETAXEXPORT where INVOICELINE_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, InvoiceLineTaxExport po, long sysUserID) throws Exception {
		// No ID is generated: the caller must set po's ID to the invoice line's ID before create,
		// and that same value is returned.
		stmt.setLong(1, po.getID());
		// Fills parameters 2 to 5 of CREATE after the key in 1.
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, InvoiceLineTaxExport po, long sysUserID) throws Exception {
		// bindValues fills parameters 1 to 4 and returns 5, the position of the INVOICELINE_ID
		// placeholder in STORE's where clause.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// Zero rows updated means there is no row for that invoice line, which is reported as a
		// NO_DATA_FOUND SQLException.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static int bindValues(PreparedStatement stmt, int index, InvoiceLineTaxExport po, long sysUserID) throws SQLException {
		stmt.setInt(index++, po.getLineNumber());
		stmt.setLong(index++, po.getInvoiceHeaderID());
		stmt.setLong(index++, sysUserID);
		// The row gets the server clock at binding time, not po's timestamp, so po keeps its old
		// value until it is reloaded.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, InvoiceLineTaxExport po) throws Exception {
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

	private static InvoiceLineTaxExport read(ResultSet rs, InvoiceLineTaxExport po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setLineNumber(rs.getInt(2));
		po.setInvoiceHeaderID(rs.getLong(3));
		po.setSystemUserID(rs.getLong(4));
		po.setTimestamp(rs.getTimestamp(5));
		return po;
	}

	@Override
	public ArrayList<InvoiceLineTaxExport> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<InvoiceLineTaxExport> al = new ArrayList<InvoiceLineTaxExport>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// The where clause is added, and its variables bound, only when the criteria yield
			// one; rows come grouped by invoice header, in line number order.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from INVOICELINETAXEXPORT"
					+ (sqlWhere != null ? " where " + sqlWhere : "") + " order by INVOICEHEADER_ID, LINENUMBER");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new InvoiceLineTaxExport()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public boolean existsInvoiceLineTaxExport(long invoiceLineID) throws ServerArchipelException {
		// Delegates to the static exists helper of PDInvoiceHeaderTaxExport, passing this table's
		// query and the invoice line ID.
		return PDInvoiceHeaderTaxExport.exists("select 1 from INVOICELINETAXEXPORT where INVOICELINE_ID = ?", invoiceLineID);
	}
}
