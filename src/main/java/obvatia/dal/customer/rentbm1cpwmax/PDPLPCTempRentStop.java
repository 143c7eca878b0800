/*
 * Persists temporary rent stop periods in PLPCTEMPRENTSTOP, one row per product-list-per-customer
 * id, by supplying the SQL text and parameter binding that the base persistence delegate runs.
 * Create and store share one binding routine, and load fills an existing object from a single row.
 * After each create or store, and before each removal, the wearer inventory is updated. The same
 * period is then mirrored to, or removed from, the other currently active sizes of the same
 * customer, product and finishing method when the saved row uses the '*' size. Those sibling rows
 * come from one shared subquery that both the merge and the delete embed.
 */
package obvatia.dal.customer.rentbm1cpwmax;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.rentbm1cpwmax.PLPCTempRentStop;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDPLPCTempRentStop extends PersistenceDelegate<PLPCTempRentStop> implements IPDPLPCTempRentStop  {
    /**
     * Collaborator called after every create or store and before every removal to bring the wearer
     * inventory's rent stop state in line with this table.
     */
    private IPDWearerInventory pdWearerInventory;

	/**
	 * Parameter positions in these statements must match the binding order in createOrStore and
	 * loadInfo.
	 */
	public PDPLPCTempRentStop() {
		CREATE                   = getSQLInsert();
		STORE                    = getSQLUpdate();
		REMOVE                   = " delete from PLPCTEMPRENTSTOP where PRODUCTLISTPERCUSTOMER_ID = ? ";
		LOAD                     = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO    = " select SYSTEMUSER_ID, TIMESTAMP from PLPCTEMPRENTSTOP where PRODUCTLISTPERCUSTOMER_ID = ? for update ";
	}


	/**
	 * Binds one row and executes it. The timestamp is always the current time, not the object's
	 * own value. An update that touches no row raises an SQLException carrying the NO_DATA_FOUND
	 * code, while an insert's row count is not checked. Either way the object's id is returned.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception {
		int rows;
		PLPCTempRentStop plpcTempRentStop = (PLPCTempRentStop) po;

		int i = 1;

		// The insert takes 5 parameters in column order: id, start, end, user, timestamp.
		if (createOperation) {
			stmt.setLong(i++, plpcTempRentStop.getID());
		}
        stmt.setDate(i++, plpcTempRentStop.getTemporaryRentStopStartDate());
        stmt.setDate(i++, plpcTempRentStop.getTemporaryRentStopEndDate());
		stmt.setLong(i++, sysUserID);
		stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));

		// The update also takes 5 parameters: start, end, user and timestamp, then the id for the
		// where clause.
		if (!createOperation) {
			stmt.setLong(i++, po.getID());
		}

		rows = stmt.executeUpdate();
		if (!createOperation && rows == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}

		return plpcTempRentStop.getID();
	}

	@Override
	public long create(PreparedStatement stmt, PLPCTempRentStop objectToCreate, long sysUserID) throws Exception {
		return createOrStore(stmt, objectToCreate, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, PLPCTempRentStop objectToStore, long sysUserID) throws Exception {
		createOrStore(stmt, objectToStore, sysUserID, false);
	}

	@Override
	public ArrayList<PLPCTempRentStop> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return new ArrayList<>();
	}

	/**
	 * Runs the single-row select for the object's id and copies the fields into that same object.
	 * A missing row raises an SQLException with NO_DATA_FOUND, and the result set is closed in
	 * finally even on failure.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, PLPCTempRentStop plpcTempRentStop) throws Exception {
		int i = 1;
        ResultSet rs = null;
		try {
			stmt.setLong(i++, plpcTempRentStop.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
            // i is already 2 after binding the id, so reading skips the selected id in column 1:
            // column 2 is the start date, 3 the end date, 4 the user and 5 the timestamp.
            plpcTempRentStop.setTemporaryRentStopStartDate(rs.getDate(i++));
            plpcTempRentStop.setTemporaryRentStopEndDate(rs.getDate(i++));
            plpcTempRentStop.setSystemUserID(rs.getLong(i++));
            plpcTempRentStop.setTimestamp(rs.getTimestamp(i++));
		} finally {
			DbUtils.close(rs);
		}
	}

    // When the current PLPC has the special size '*', copy its rent stop to the other active sizes of the same product
    private void createOrStorePLPCRentStopsForSpecificSizeWhenCurrentSpecialSize(PLPCTempRentStop currentPLPCRentStop) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        // Matching is by PLPC id. Sibling sizes that already have a rent stop get the new dates
        // and user, and those without one get a new row. If the current PLPC is not the '*' size,
        // the subquery yields nothing and no row changes.
        String mergeSql = "merge into PLPCTEMPRENTSTOP PLPCSTOP\n" +
                "using " + getSQLPlpcSizesCorrespondingToPlpcWithSpecialSize() + " PLPCINFO\n" +
                "on (PLPCSTOP.PRODUCTLISTPERCUSTOMER_ID = PLPCINFO.PRODUCTLISTPERCUSTOMER_ID)\n" +
                "when matched then\n" +
                "  update\n" +
                "     set PLPCSTOP.TEMPORARYRENTSTOPSTARTDATE = ?,\n" +
                "         PLPCSTOP.TEMPORARYRENTSTOPENDDATE   = ?,\n" +
                "         PLPCSTOP.SYSTEMUSER_ID              = ?,\n" +
                "         PLPCSTOP.TIMESTAMP                  = ?\n" +
                "when not matched then\n" +
                "  insert\n" +
                "    (PRODUCTLISTPERCUSTOMER_ID,\n" +
                "     TEMPORARYRENTSTOPSTARTDATE,\n" +
                "     TEMPORARYRENTSTOPENDDATE,\n" +
                "     SYSTEMUSER_ID,\n" +
                "     TIMESTAMP)\n" +
                "  values\n" +
                "    (PLPCINFO.PRODUCTLISTPERCUSTOMER_ID, ?, ?, ?, ?)";
        try {
            stmt = con.prepareStatement(mergeSql);
            // 11 parameters in text order: 3 for the subquery (now, now, current id), 4 for the
            // update set clause and 4 for the insert values.
            int i = 1;
            stmt.setTimestamp(i++, Timestamp.valueOf(LocalDateTime.now()));
            stmt.setTimestamp(i++, Timestamp.valueOf(LocalDateTime.now()));
            stmt.setLong(i++, currentPLPCRentStop.getID());
            stmt.setDate(i++, currentPLPCRentStop.getTemporaryRentStopStartDate());
            stmt.setDate(i++, currentPLPCRentStop.getTemporaryRentStopEndDate());
            stmt.setLong(i++, getSysUserID());
            stmt.setTimestamp(i++, Timestamp.valueOf(LocalDateTime.now()));
            stmt.setDate(i++, currentPLPCRentStop.getTemporaryRentStopStartDate());
            stmt.setDate(i++, currentPLPCRentStop.getTemporaryRentStopEndDate());
            stmt.setLong(i++, getSysUserID());
            stmt.setTimestamp(i, Timestamp.valueOf(LocalDateTime.now()));
            stmt.executeUpdate();
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Deletes the rent stops of exactly the sibling sizes the merge writes, so it binds only the 3
     * subquery parameters.
     */
    private void deletePLPCRentStopsForSpecificSizeWhenCurrentSpecialSize(PLPCTempRentStop currentPLPCRentStop) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String deletePLPCRentStop = "delete from PLPCTEMPRENTSTOP where PRODUCTLISTPERCUSTOMER_ID in " + getSQLPlpcSizesCorrespondingToPlpcWithSpecialSize();
        try {
            stmt = con.prepareStatement(deletePLPCRentStop);
            int i = 1;
            stmt.setTimestamp(i++, Timestamp.valueOf(LocalDateTime.now()));
            stmt.setTimestamp(i++, Timestamp.valueOf(LocalDateTime.now()));
            stmt.setLong(i++, currentPLPCRentStop.getID());
            stmt.execute();
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * The inventory is refreshed first, then the period is copied to the sibling sizes.
     */
    @Override
    protected void actionsAfterCreatePO(PLPCTempRentStop plpcTempRentStop) throws ServerArchipelException {
        pdWearerInventory.updateWearerInventoryTemporaryRentStopForPLPC(plpcTempRentStop);
        createOrStorePLPCRentStopsForSpecificSizeWhenCurrentSpecialSize(plpcTempRentStop);
    }

    /**
     * A store runs the same two follow-up steps as a create.
     */
    @Override
    protected void actionsAfterStorePO(PLPCTempRentStop plpcTempRentStop) throws ServerArchipelException {
        actionsAfterCreatePO(plpcTempRentStop);
    }

    /**
     * Only the id is known before removal, so each step receives a new object carrying just that
     * id. The sibling delete needs nothing more than that.
     */
    @Override
    protected void actionsBeforeRemovePO(long id) throws ServerArchipelException {
        pdWearerInventory.updateWearerInventoryTemporaryRentStopForPLPC(new PLPCTempRentStop(id));
        deletePLPCRentStopsForSpecificSizeWhenCurrentSpecialSize(new PLPCTempRentStop(id));
    }

    /**
     * Selects the id as column 1 even though loadInfo only reads columns 2 to 5.
     */
    private static String getSQLSelectOneRecord() {
		return " select PRODUCTLISTPERCUSTOMER_ID, TEMPORARYRENTSTOPSTARTDATE, TEMPORARYRENTSTOPENDDATE, SYSTEMUSER_ID, TIMESTAMP "
			+" from PLPCTEMPRENTSTOP "
			+" where PRODUCTLISTPERCUSTOMER_ID = ? ";
	}


	/**
	 * Five values, which createOrStore binds with the id first.
	 */
	private static String getSQLInsert() {
		return " insert into PLPCTEMPRENTSTOP "
			+" (PRODUCTLISTPERCUSTOMER_ID, TEMPORARYRENTSTOPSTARTDATE, TEMPORARYRENTSTOPENDDATE, SYSTEMUSER_ID, TIMESTAMP ) "
			+" values ( "+getParams(5)+" )";
	}

	/**
	 * The id is the last parameter, which is why createOrStore binds it after the timestamp on
	 * store.
	 */
	private static String getSQLUpdate() {
		return " update PLPCTEMPRENTSTOP "
			+" set TEMPORARYRENTSTOPSTARTDATE = ?, TEMPORARYRENTSTOPENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
			+" where PRODUCTLISTPERCUSTOMER_ID = ? ";
	}

	// Parameters: active date, inactive date, current PLPC id
	private static String getSQLPlpcSizesCorrespondingToPlpcWithSpecialSize() {
		// Returns a parenthesised subquery that fits after either 'using' or 'in'. It lists the
		// other PLPC rows of the same customer, product and finishing method that are active at
		// the bound time, meaning DATEACTIVE on or before it and DATEINACTIVE after it. It only
		// returns rows when the current PLPC's size code is '*', so for any other size the list is
		// empty. Example: a '*' row for a product that is also listed in active sizes M and L
		// yields the ids of M and L.
		return "(select PLPC.PRODUCTLISTPERCUSTOMER_ID\n" +
				"from PRODUCTLISTPERCUSTOMER PLPC\n" +
				"join PRODUCTLISTPERCUSTOMER CURRENTPLPC\n" +
				"\ton PLPC.CUSTOMER_ID = CURRENTPLPC.CUSTOMER_ID\n" +
				"\tand PLPC.PRODUCT_ID = CURRENTPLPC.PRODUCT_ID\n" +
				"\tand PLPC.FINISHINGMETHOD_ID = CURRENTPLPC.FINISHINGMETHOD_ID\n" +
				"where PLPC.DATEACTIVE <= ?\n" +
				"\tand PLPC.DATEINACTIVE > ?\n" +
				"\tand PLPC.PRODUCTLISTPERCUSTOMER_ID <> CURRENTPLPC.PRODUCTLISTPERCUSTOMER_ID\n" +
				"\tand CURRENTPLPC.PRODUCTLISTPERCUSTOMER_ID = ?\n" +
				"\tand CURRENTPLPC.SIZEDEFINITION_ID = (select SZ.SIZEDEFINITION_ID from SIZEDEFINITION SZ where SZ.CODE = '*'))\n";
    }
}
