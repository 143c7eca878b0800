/*
 * Reads and writes invoice line types together with their descriptions per language. create and
 * store first write the INVOICELINETYPE row through the statement they are given, then hand the
 * descriptions to the injected DescriptionObjectPDHelper; read does the reverse for each row, so
 * getCollection makes one description load per type. The helper is set to the INVOICELINETYPE_DESC
 * table in initialize, which Spring runs after construction and which must come before any
 * description call. getTurnoverGroupOfInvoiceLineType runs its own join query, apart from the
 * inherited statements.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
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

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Persistence for invoice line types (INVOICELINETYPE), with their descriptions per language in
 * INVOICELINETYPE_DESC. A type is keyed by its type number (INVOICELINETYPE_ID equals TYPE): the
 * invoice generators build `new InvoiceLineType(type)` and load it.
 */
@Repository
public final class PDInvoiceLineType extends PersistenceDelegate<InvoiceLineType> implements IPDInvoiceLineType {

	/**
	 * Description store bound to INVOICELINETYPE_DESC by initialize; the same ID keys a type row
	 * and its descriptions.
	 */
	private final DescriptionObjectPDHelper pdDescriptionObject;

	/**
	 * Ends with a space so that "where ..." can be appended directly; read depends on this column
	 * order.
	 */
	private static final String SELECT = "select INVOICELINETYPE_ID, TYPE, TAXTYPE, INCLUDEINMINIMUMCALC, FACTORYDESCRIPTION, SYSTEMUSER_ID, TIMESTAMP"
			+ " from INVOICELINETYPE ";

	@Autowired
	public PDInvoiceLineType(DescriptionObjectPDHelper pdDescriptionObject) {
		this.pdDescriptionObject = pdDescriptionObject;
		CREATE = "insert into INVOICELINETYPE (INVOICELINETYPE_ID, TYPE, TAXTYPE, INCLUDEINMINIMUMCALC, FACTORYDESCRIPTION, SYSTEMUSER_ID, TIMESTAMP)"
				+ " values (" + getParams(7) + ")";
		LOAD = SELECT + "where INVOICELINETYPE_ID = ?";
		// STORE leaves TYPE and the ID as they are, so a type's number cannot change after create,
		// since the ID is derived from it.
		STORE = "update INVOICELINETYPE set TAXTYPE = ?, INCLUDEINMINIMUMCALC = ?, FACTORYDESCRIPTION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
				+ " where INVOICELINETYPE_ID = ?";
		REMOVE = "delete from INVOICELINETYPE where INVOICELINETYPE_ID = ?";
		// Locks the row and returns who changed it last and when.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from INVOICELINETYPE where INVOICELINETYPE_ID = ? for update";
	}

	@PostConstruct
	public void initialize() {
		pdDescriptionObject.initialize("INVOICELINETYPE_DESC");
	}

	@Override
	public long create(PreparedStatement stmt, InvoiceLineType po, long sysUserID) throws Exception {
		// The ID is the type number itself, not a sequence value: type 33 gives INVOICELINETYPE_ID
		// 33 and TYPE 33, and po gets that ID before the descriptions are stored under it.
		long id = po.getType();
		po.setID(id);
		stmt.setLong(1, id);
		stmt.setInt(2, po.getType());
		stmt.setInt(3, po.getTaxType());
		// Booleans are stored as "Y" or "N"; read turns any other value, null included, into
		// false.
		stmt.setString(4, po.isIncludeInMinimumCalc() ? "Y" : "N");
		stmt.setString(5, po.getFactoryDescription());
		stmt.setLong(6, sysUserID);
		stmt.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		// Descriptions are written only after the insert has run, keyed by the new ID.
		pdDescriptionObject.storeDescriptions(id, sysUserID, po.getAllDescriptions());
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, InvoiceLineType po, long sysUserID) throws Exception {
		stmt.setInt(1, po.getTaxType());
		stmt.setString(2, po.isIncludeInMinimumCalc() ? "Y" : "N");
		stmt.setString(3, po.getFactoryDescription());
		stmt.setLong(4, sysUserID);
		stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(6, po.getID());
		// Zero rows updated raises NO_DATA_FOUND before any description is written.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		pdDescriptionObject.storeDescriptions(po.getID(), sysUserID, po.getAllDescriptions());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, InvoiceLineType po) throws Exception {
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

	private InvoiceLineType read(ResultSet rs, InvoiceLineType po) throws SQLException, ServerArchipelException {
		int idx = 1;
		po.setID(rs.getLong(idx++));
		po.setType(rs.getInt(idx++));
		po.setTaxType(rs.getInt(idx++));
		po.setIncludeInMinimumCalc("Y".equals(rs.getString(idx++)));
		po.setFactoryDescription(rs.getString(idx++));
		po.setSystemUserID(rs.getLong(idx++));
		po.setTimestamp(rs.getTimestamp(idx));
		po.setAllDescriptions(pdDescriptionObject.loadDescriptions(po.getID()));
		return po;
	}

	@Override
	public ArrayList<InvoiceLineType> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<InvoiceLineType> al = new ArrayList<InvoiceLineType>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// SELECT already ends with a space, so none is needed before "where"; the list comes
			// sorted by type number.
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + " order by TYPE");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new InvoiceLineType()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The turnover group under which the lines of the type are booked, with its code; null when the
	 * type has none.
	 */
	@Override
	public TurnoverGroup getTurnoverGroupOfInvoiceLineType(long invoiceLineTypeID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// An inner join: an unknown type ID, a type with no TURNOVERGROUP_ID, or a group ID
			// without a TURNOVERGROUP row all give no row, and so null.
			stmt = Transaction.getConnection().prepareStatement("select TG.TURNOVERGROUP_ID, TG.CODE from INVOICELINETYPE ILT"
					+ " join TURNOVERGROUP TG on TG.TURNOVERGROUP_ID = ILT.TURNOVERGROUP_ID where ILT.INVOICELINETYPE_ID = ?");
			stmt.setLong(1, invoiceLineTypeID);
			rs = stmt.executeQuery();
			if (!rs.next())
				return null;
			TurnoverGroup turnoverGroup = new TurnoverGroup(rs.getLong(1));
			turnoverGroup.setCode(rs.getString(2));
			return turnoverGroup;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// Reached only if the handler returns without throwing; the caller then gets null,
			// just as for a type without a group.
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
