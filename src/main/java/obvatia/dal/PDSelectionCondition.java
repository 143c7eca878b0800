/*
 * Maps SelectionCondition objects to rows of the SELECTIONCONDITION table. The constructor fills
 * the inherited CREATE, LOAD, STORE and REMOVE SQL strings, and the create, store and loadInfo
 * methods bind parameters into statements built from them. Create and store both go through
 * createOrStore, whose binding order has to match the placeholder order of CREATE and STORE
 * respectively.
 */
package obvatia.dal;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCondition;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * PDSelectionCondition
 * 
 * This class is responsible for instantiating of objects / loading objects state 
 * from the database table SELECTIONCONDITION 
 * Implementation of insert, update, and delete SQLs.
 * 
 * 
 */
@Repository
public final class PDSelectionCondition extends PersistenceDelegate<SelectionCondition> implements IPDSelectionCondition {

	public PDSelectionCondition() {

		// The five placeholders follow the column list, so createOrStore must bind the ID first,
		// then criteria, field, operator and value.
		CREATE = "insert into SELECTIONCONDITION (SELECTIONCONDITION_ID, "
				+ "SELECTIONCRITERIA_ID, FIELD, OPERATOR, VALUE" + " ) values ( " + getParams(5) + " )";

		LOAD = "select SELECTIONCONDITION_ID, SELECTIONCRITERIA_ID, FIELD, OPERATOR, VALUE "
				+ "from SELECTIONCONDITION where SELECTIONCONDITION_ID=? ";

		// The ID placeholder comes last here, which is why createOrStore binds the ID after the
		// data columns on an update.
		STORE = "update SELECTIONCONDITION set SELECTIONCRITERIA_ID = ?, FIELD=?, OPERATOR = ?, VALUE = ? "
				+ "where SELECTIONCONDITION_ID = ? ";

		REMOVE = "delete from SELECTIONCONDITION where SELECTIONCONDITION_ID=? ";

	}

	@Override
	public ArrayList getCollection(SelectionCriteria obj) throws ServerArchipelException {
		throw new UnsupportedOperationException("Method PDSelectionCondition().getCollection() not yet implemented.");
	}

	/**
	 * On create, a new ID is taken from the table's sequence, written back to the object and bound
	 * at 1, so the values land at 2–5; on store, the values take 1–4 and the existing ID goes to
	 * 5. Returns the new ID, or 0 for a store.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, boolean createOperation) throws Exception {
		long id = 0;
		int index = 1;
		SelectionCondition selectioncondition = (SelectionCondition) po;

		if (createOperation) {
			try {
				id = getTableNextID(Transaction.getConnection(), "SELECTIONCONDITION");
			} catch (Exception ex) {
				// The cause is replaced by a localized message, so callers see only that the next
				// ID could not be obtained.
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			selectioncondition.setID(id);
			stmt.setLong(index++, selectioncondition.getID());
		}

		stmt.setLong(index++, selectioncondition.getSelectionCriteria());
		stmt.setString(index++, selectioncondition.getField());
		stmt.setInt(index++, selectioncondition.getOperator());
		stmt.setString(index++, selectioncondition.getValue());

		if (!createOperation) {
			stmt.setLong(index++, po.getID());
		}

		int rows = stmt.executeUpdate();

		// An update touching zero rows means no row has that ID; this is reported as an
		// SQLException carrying NO_DATA_FOUND as its vendor code.
		if (!createOperation) {
			if (rows == 0) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		}

		return id;
	}

	@Override
	public long create(PreparedStatement stmt, SelectionCondition po, long sysUserID) throws Exception {
		return createOrStore(stmt, po, true);
	}

	@Override
	public void store(PreparedStatement stmt, SelectionCondition po, long sysUserID) throws Exception {
		createOrStore(stmt, po, false);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, SelectionCondition po) throws Exception {
		int index = 1;
		SelectionCondition selectioncondition = po;

		ResultSet rs = null;
		try {
			stmt.setLong(1, selectioncondition.getID());
			rs = stmt.executeQuery();

			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}

			// Column 1 is the ID the query was filtered on, so reading starts at column 2.
			index = 2;
			selectioncondition.setSelectionCriteria(rs.getLong(index++));
			selectioncondition.setField(rs.getString(index++));
			selectioncondition.setOperator(rs.getInt(index++));
			selectioncondition.setValue(rs.getString(index++));
		} finally {
			DbUtils.close(rs);
		}
	}
}
