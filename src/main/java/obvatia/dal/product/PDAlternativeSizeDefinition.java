/*
 * Reads and writes the ALTERNATIVESIZEDEFINITION rows that pair a size with one alternative size,
 * keyed by both IDs together. The constructor hands the insert, update and delete texts to
 * PDPOChild, and create, store and remove bind their parameters in that order. loadAll reads a
 * size's lines with each alternative's code, and every write resolves the alternative through
 * getAlternativeID, so a line may name it as an object or only by its own ID.
 */
package obvatia.dal.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.AlternativeSizeDefinition;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate of the alternative sizes of a size (ALTERNATIVESIZEDEFINITION): a row links the size
 * (SIZEDEFINITION_ID) to a size that the stock reservation may take in its place (ALTERNATIVESIZEDEFINITION_ID, the
 * SIZEDEFINITION_ID of that size, as PDStockReservationPerGrade joins it). A line's ID is that of its alternative size.
 */
@Repository
public final class PDAlternativeSizeDefinition extends PDPOChild<AlternativeSizeDefinition> implements IPDAlternativeSizeDefinition {

	public PDAlternativeSizeDefinition() {
		// Both key columns make up the whole content of a row, so the update only touches the user
		// and timestamp; store binds its four parameters in exactly this order.
		super("insert into ALTERNATIVESIZEDEFINITION (SIZEDEFINITION_ID, ALTERNATIVESIZEDEFINITION_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(4) + ")",
				"update ALTERNATIVESIZEDEFINITION set SYSTEMUSER_ID = ?, TIMESTAMP = ? where SIZEDEFINITION_ID = ? and ALTERNATIVESIZEDEFINITION_ID = ?",
				"delete from ALTERNATIVESIZEDEFINITION where SIZEDEFINITION_ID = ? and ALTERNATIVESIZEDEFINITION_ID = ?");
		// Keys on the size alone, so it deletes every alternative of that size at once.
		REMOVE_ALL = "delete from ALTERNATIVESIZEDEFINITION where SIZEDEFINITION_ID = ?";
	}

	@Override
	public ArrayList<AlternativeSizeDefinition> loadAll(long parentID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<AlternativeSizeDefinition> al = new ArrayList<>();
		try {
			// The inner join to SIZEDEFINITION supplies the alternative's code and drops any line
			// whose alternative has no size row; the lines come back sorted by that code.
			stmt = Transaction.getConnection().prepareStatement("select ASD.SIZEDEFINITION_ID, ASD.ALTERNATIVESIZEDEFINITION_ID, SD.CODE, ASD.SYSTEMUSER_ID, ASD.TIMESTAMP "
					+ "from ALTERNATIVESIZEDEFINITION ASD, SIZEDEFINITION SD where ASD.SIZEDEFINITION_ID = ? "
					+ "and SD.SIZEDEFINITION_ID = ASD.ALTERNATIVESIZEDEFINITION_ID order by SD.CODE");
			stmt.setLong(1, parentID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// The reads below follow the select list's column order, so a change to one needs
				// the same change to the other.
				int index = 1;
				AlternativeSizeDefinition asd = new AlternativeSizeDefinition();
				asd.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
				SizeDefinition alternative = new SizeDefinition(rs.getLong(index++));
				alternative.setCode(rs.getString(index++));
				asd.setAlternativeSizeDefinition(alternative);
				// A line takes its alternative's ID: an alternative size 17 gives line ID 17, the
				// same value create returns.
				asd.setID(alternative.getID());
				asd.setSystemUserID(rs.getLong(index++));
				asd.setTimestamp(rs.getTimestamp(index++));
				asd.setDbFlag('X');
				al.add(asd);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// the alternative size of the line; its ID where the line names no size object
	private static long getAlternativeID(AlternativeSizeDefinition asd) {
		return asd.getAlternativeSizeDefinition() == null ? asd.getID() : asd.getAlternativeSizeDefinition().getID();
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, AlternativeSizeDefinition asd, long sysUserID) throws Exception {
		long alternativeID = getAlternativeID(asd);
		stmt.setLong(1, parentID);
		stmt.setLong(2, alternativeID);
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		// No generated key is used; the alternative's ID serves as the new line's ID, matching
		// what loadAll assigns.
		return alternativeID;
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, AlternativeSizeDefinition asd, long sysUserID) throws Exception {
		stmt.setLong(1, sysUserID);
		stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(3, parentID);
		stmt.setLong(4, getAlternativeID(asd));
		// Zero updated rows means the size and alternative pair does not exist, which is reported
		// as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	protected void remove(PreparedStatement stmt, long parentID, AlternativeSizeDefinition asd) throws SQLException {
		stmt.setLong(1, parentID);
		stmt.setLong(2, getAlternativeID(asd));
		// Unlike store, the number of deleted rows is not checked here.
		stmt.executeUpdate();
	}

	@Override
	protected long getParentID(PersistentObject po) {
		SizeDefinition sd = ((AlternativeSizeDefinition) po).getSizeDefinition();
		// Without a size object the parent is -1, so getErrorMessage then reads "of size -1".
		return sd == null ? -1 : sd.getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		return "Alternative size " + getAlternativeID((AlternativeSizeDefinition) po) + " of size " + getParentID(po);
	}

	/**
	 * Removes every alternative of the size.
	 */
	@Override
	public void removeAllPerSize(long sizeDefinitionID) throws ServerArchipelException {
		removeAll(sizeDefinitionID, false);
	}
}
