/*
 * Maps ragged items between RAGGEDITEM rows and RaggedItem objects, holding the business unit and
 * rag reason as ID references. The constructor fills the inherited statements, bind writes the
 * fields in STORE order and read takes them back in COLUMNS order. create takes a new table ID,
 * binds it first and sets it on the object after the insert. getRaggedItem selects the rows of one
 * ID code and business unit, newest ID first.
 */
package obvatia.dal.scan;

import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.RagReason;
import obvatia.bl.scan.RaggedItem;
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
 * Persistence delegate for RAGGEDITEM rows: the items taken out of circulation as rags, by ID code and business unit, with the
 * date and the reason.
 */
@Repository
public final class PDRaggedItem extends PersistenceDelegate<RaggedItem> implements IPDRaggedItem {

	/**
	 * read takes these eight columns by position, so any change here must be made there too, and
	 * in CREATE and STORE.
	 */
	private static final String COLUMNS = "RI.RAGGEDITEM_ID, RI.PRIMARYID, RI.SECONDARYID, RI.BUSINESSUNIT_ID, RI.RAGDATE, RI.RAGREASON_ID, RI.SYSTEMUSER_ID, RI.TIMESTAMP";
	private static final String FROM = " from RAGGEDITEM RI";

	public PDRaggedItem() {

		// Eight parameters: RAGGEDITEM_ID first, then the seven that bind fills from position 2.
		CREATE = "insert into RAGGEDITEM (RAGGEDITEM_ID, PRIMARYID, SECONDARYID, BUSINESSUNIT_ID, RAGDATE, RAGREASON_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(8) + ")";
		STORE = "update RAGGEDITEM set PRIMARYID = ?, SECONDARYID = ?, BUSINESSUNIT_ID = ?, RAGDATE = ?, RAGREASON_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where RAGGEDITEM_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where RI.RAGGEDITEM_ID = ?";
		REMOVE = "delete from RAGGEDITEM where RAGGEDITEM_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "RI.RAGGEDITEM_ID";
		if ("primaryID".equals(property))
			return "RI.PRIMARYID";
		if ("secondaryID".equals(property))
			return "RI.SECONDARYID";
		if ("businessUnit".equals(property))
			return "RI.BUSINESSUNIT_ID";
		if ("ragDate".equals(property))
			return "RI.RAGDATE";
		if ("ragReason".equals(property))
			return "RI.RAGREASON_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Fills seven parameters from index on and returns the next index; from 1 it returns 8, the
	 * RAGGEDITEM_ID of STORE.
	 */
	private static int bind(PreparedStatement stmt, int index, RaggedItem po, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getPrimaryID());
		stmt.setString(index++, po.getSecondaryID());
		stmt.setObject(index++, nullableID(po.getBusinessUnit()));
		stmt.setDate(index++, po.getRagDate());
		stmt.setObject(index++, nullableID(po.getRagReason()));
		stmt.setLong(index++, sysUserID);
		// The row time is always the current time.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, RaggedItem po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "RAGGEDITEM");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		// The ID is set on the object only after the insert has run.
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, RaggedItem po, long sysUserID) throws Exception {
		// The ID goes in the position bind returns, the where clause of STORE.
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		// No updated row means no row with that ID; the SQLException carries NO_DATA_FOUND as its
		// vendor code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static RaggedItem read(ResultSet rs, RaggedItem po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setPrimaryID(rs.getString(index++));
		po.setSecondaryID(rs.getString(index++));
		// The business unit and rag reason columns come back as IDs, passed to ref with the
		// constructor of the type to build.
		po.setBusinessUnit(ref(rs.getLong(index++), BusinessUnit::new));
		po.setRagDate(rs.getDate(index++));
		po.setRagReason(ref(rs.getLong(index++), RagReason::new));
		po.setSystemUserID(rs.getLong(index++));
		// The eighth column, TIMESTAMP, is the last, so index is not advanced.
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static RaggedItem read(ResultSet rs) throws SQLException {
		return read(rs, new RaggedItem());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, RaggedItem po) throws Exception {
		loadRow(stmt, po, PDRaggedItem::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return queryCriteria("select " + COLUMNS + FROM, sc, "RI.PRIMARYID", PDRaggedItem::read);
	}

	/** The item of the business unit ragged under the ID code (the last one); null when none was. */
	@Override
	public RaggedItem getRaggedItem(String primaryID, long businessUnitID) throws ServerArchipelException {
		// Descending ID order puts the newest row first: rows 15 and 42 for the same code and unit
		// come back as 42, then 15.
		return queryOne("select " + COLUMNS + FROM + " where RI.PRIMARYID = ? and RI.BUSINESSUNIT_ID = ? order by RI.RAGGEDITEM_ID desc", PDRaggedItem::read, primaryID,
				businessUnitID);
	}

}
