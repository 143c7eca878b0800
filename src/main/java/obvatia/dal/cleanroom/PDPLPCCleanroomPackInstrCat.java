/*
 * Maps the link rows between a product list line and a cleanroom packing instruction category,
 * keyed by the pair of parent ID and category ID instead of a drawn sequence ID. The constructor
 * passes the insert, update and delete SQL to PDPOChild and sets REMOVE_ALL, and the overridden
 * create, store and remove bind parameters in the order those statements declare. loadAll builds
 * each line with a bare category that holds only its ID, and loadDetails fills that category
 * through genericLoad. Every insert and update stamps the row with the acting user and the current
 * server time.
 */
package obvatia.dal.cleanroom;

import obvatia.bl.PersistentObject;
import obvatia.bl.cleanroom.CleanroomPackInstrCat;
import obvatia.bl.cleanroom.PLPCCleanroomPackInstrCat;
import obvatia.dal.DbUtils;
import obvatia.dal.IPDPOChild;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the packing instruction categories of a customer's product list line:
 * PLPCCLEANROOMPACKINSTRCAT (PRODUCTLISTPERCUSTOMER_ID, CLEANROOMPACKINSTRCAT_ID), as
 * PDCleanroomPackInstrCat joins it. A line's ID is the ID of its category; loading a line loads its
 * category with the category's instructions (PDCleanroomPackInstrCat.getPackingInstructions).
 */
@Repository
public final class PDPLPCCleanroomPackInstrCat extends PDPOChild<PLPCCleanroomPackInstrCat> implements IPDPOChild<PLPCCleanroomPackInstrCat> {

	/**
	 * The update binds user, time, parent and category in that order, which store must follow;
	 * getParams(4) yields the four insert placeholders.
	 */
	public PDPLPCCleanroomPackInstrCat() {
		super("insert into PLPCCLEANROOMPACKINSTRCAT (PRODUCTLISTPERCUSTOMER_ID, CLEANROOMPACKINSTRCAT_ID, SYSTEMUSER_ID, TIMESTAMP) values ("
				+ getParams(4) + ")",
				"update PLPCCLEANROOMPACKINSTRCAT set SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRODUCTLISTPERCUSTOMER_ID = ? and CLEANROOMPACKINSTRCAT_ID = ?",
				"delete from PLPCCLEANROOMPACKINSTRCAT where PRODUCTLISTPERCUSTOMER_ID = ? and CLEANROOMPACKINSTRCAT_ID = ?");
		// REMOVE_ALL drops every category link of one product list line, keyed by the parent ID
		// alone.
		REMOVE_ALL = "delete from PLPCCLEANROOMPACKINSTRCAT where PRODUCTLISTPERCUSTOMER_ID = ?";
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, PLPCCleanroomPackInstrCat line, long sysUserID) throws Exception {
		stmt.setLong(1, parentID);
		// CLEANROOMPACKINSTRCAT_ID is bound from getID, so no new ID is drawn and the returned key
		// is the existing category ID.
		stmt.setLong(2, line.getID());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.executeUpdate();
		// The parent is set on the line only after the insert returns, so an insert that throws
		// leaves the line without a parent.
		line.setProductListPerCustomerID(parentID);
		return line.getID();
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, PLPCCleanroomPackInstrCat line, long sysUserID) throws Exception {
		stmt.setLong(1, sysUserID);
		stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(3, parentID);
		stmt.setLong(4, line.getID());
		// Zero updated rows means the link row is gone; it is raised as an SQLException carrying
		// NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	protected void remove(PreparedStatement stmt, long parentID, PLPCCleanroomPackInstrCat line) throws SQLException {
		stmt.setLong(1, parentID);
		stmt.setLong(2, line.getID());
		// The row count is not checked here, so removing a link that no longer exists passes
		// silently.
		stmt.executeUpdate();
	}

	/** Deletes the product list line's link to the category (the line is keyed by both). */
	@Override
	public void remove(PLPCCleanroomPackInstrCat line) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// The parent ID comes from the line itself, so getProductListPerCustomerID must
			// already be set, as create and loadAll do.
			stmt = Transaction.getConnection().prepareStatement(REMOVE);
			remove(stmt, line.getProductListPerCustomerID(), line);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e, getErrorMessage(line));
		} finally {
			// The statement is closed whether the delete succeeds or fails.
			DbUtils.close(stmt);
		}
	}

	@Override
	protected long getParentID(PersistentObject po) {
		// The cast assumes every object handed to this delegate is a PLPCCleanroomPackInstrCat.
		return ((PLPCCleanroomPackInstrCat) po).getProductListPerCustomerID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		return "Cleanroom packing instruction category " + po.getID() + " of product list line " + getParentID(po);
	}

	/** The categories of the product list line, by priority. */
	@Override
	public List<PLPCCleanroomPackInstrCat> loadAll(long parentID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<PLPCCleanroomPackInstrCat> lines = new ArrayList<PLPCCleanroomPackInstrCat>();
		try {
			// The inner join is there only to sort by the category's PRIORITY, with the category
			// ID breaking ties; a link whose category row is missing is left out.
			stmt = Transaction.getConnection().prepareStatement("select P.CLEANROOMPACKINSTRCAT_ID, P.SYSTEMUSER_ID, P.TIMESTAMP "
					+ "from PLPCCLEANROOMPACKINSTRCAT P join CLEANROOMPACKINSTRCAT C on C.CLEANROOMPACKINSTRCAT_ID = P.CLEANROOMPACKINSTRCAT_ID "
					+ "where P.PRODUCTLISTPERCUSTOMER_ID = ? order by C.PRIORITY, P.CLEANROOMPACKINSTRCAT_ID");
			stmt.setLong(1, parentID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				PLPCCleanroomPackInstrCat line = new PLPCCleanroomPackInstrCat(rs.getLong(1));
				line.setProductListPerCustomerID(parentID);
				// The category carries only its ID here; its fields and instructions are filled
				// later by loadDetails.
				line.setCleanroomPackInstrCat(new CleanroomPackInstrCat(line.getID()));
				line.setSystemUserID(rs.getLong(2));
				line.setTimestamp(rs.getTimestamp(3));
				lines.add(line);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return lines;
	}

	/** The line's category, with its instructions. */
	@Override
	public void loadDetails(PLPCCleanroomPackInstrCat line) throws ServerArchipelException {
		// A line without a category is left as is instead of failing.
		if (line.getCleanroomPackInstrCat() != null)
			genericLoad(line.getCleanroomPackInstrCat());
	}
}
