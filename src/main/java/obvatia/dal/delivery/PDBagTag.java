/*
 * Maps BagTag objects to BAGTAG rows for the PersistenceDelegate base, which runs the SQL set up
 * in the constructor. All writes share one binder, bind, so create (key first) and store (key
 * last) bind the eight data columns in the same order. Reads share read, whose order follows
 * COLUMNS. Distribution point, packing note and stay are stored and read back as IDs only.
 */
package obvatia.dal.delivery;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.BagTag;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.garment.Stay;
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
 * Persistence delegate for BAGTAG rows: the tags of the bags that a distribution point's goods go in, by ID code, with the
 * packing note that delivered the bag, its delivery and pick-up time and its stay.
 */
@Repository
public final class PDBagTag extends PersistenceDelegate<BagTag> implements IPDBagTag {

	/**
	 * read takes these nine columns by position, so adding or moving a column means changing read
	 * too.
	 */
	private static final String COLUMNS = "BT.BAGTAG_ID, BT.PRIMARYID, BT.DISTRIBUTIONPOINT_ID, BT.DELIVERYDATE, BT.PICKUPDATE, BT.PACKINGNOTE_ID, BT.STAY_ID, BT.SYSTEMUSER_ID, BT.TIMESTAMP";
	private static final String FROM = " from BAGTAG BT";

	/**
	 * CREATE puts BAGTAG_ID first of its nine parameters, while STORE puts it last, after the
	 * eight data columns.
	 */
	public PDBagTag() {
		CREATE = "insert into BAGTAG (BAGTAG_ID, PRIMARYID, DISTRIBUTIONPOINT_ID, DELIVERYDATE, PICKUPDATE, PACKINGNOTE_ID, STAY_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(9) + ")";
		STORE = "update BAGTAG set PRIMARYID = ?, DISTRIBUTIONPOINT_ID = ?, DELIVERYDATE = ?, PICKUPDATE = ?, PACKINGNOTE_ID = ?, STAY_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where BAGTAG_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where BT.BAGTAG_ID = ?";
		REMOVE = "delete from BAGTAG where BAGTAG_ID = ?";
	}

	/**
	 * Matching is exact and case-sensitive onto columns prefixed with the FROM alias BT. For
	 * example, "stay" and "STAY" give BT.STAY_ID, but "Stay" throws.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "BT.BAGTAG_ID";
		if ("primaryID".equals(property))
			return "BT.PRIMARYID";
		if ("distributionPoint".equals(property))
			return "BT.DISTRIBUTIONPOINT_ID";
		if ("deliveryDate".equals(property))
			return "BT.DELIVERYDATE";
		if ("pickupDate".equals(property))
			return "BT.PICKUPDATE";
		if ("packingNote".equals(property))
			return "BT.PACKINGNOTE_ID";
		if ("stay".equals(property) || "STAY".equals(property))
			return "BT.STAY_ID";
		if ("PACKINGNOTE".equals(property))
			return "BT.PACKINGNOTE_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Binds the eight data values starting at index and returns the next free index. Starting from
	 * 2 (create) it returns 10; starting from 1 (store) it returns 9, which is the key's slot.
	 */
	private static int bind(PreparedStatement stmt, int index, BagTag po, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getPrimaryID());
		stmt.setObject(index++, nullableID(po.getDistributionPoint()));
		stmt.setTimestamp(index++, po.getDeliveryDate());
		stmt.setTimestamp(index++, po.getPickupDate());
		stmt.setObject(index++, nullableID(po.getPackingNote()));
		stmt.setObject(index++, nullableID(po.getStay()));
		stmt.setLong(index++, sysUserID);
		// Stamps the current time, not the timestamp held by po.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, BagTag po, long sysUserID) throws Exception {
		// The object receives the new key only after executeUpdate returns, so a failed insert
		// leaves its ID unchanged.
		long id = getTableNextID(Transaction.getConnection(), "BAGTAG");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, BagTag po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		// When no row matches, this raises an SQLException with NO_DATA_FOUND as its vendor code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * JDBC getLong yields 0 for a null column, so an absent reference reaches ref as 0.
	 */
	private static BagTag read(ResultSet rs, BagTag po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setPrimaryID(rs.getString(index++));
		po.setDistributionPoint(ref(rs.getLong(index++), DistributionPoint::new));
		po.setDeliveryDate(rs.getTimestamp(index++));
		po.setPickupDate(rs.getTimestamp(index++));
		po.setPackingNote(ref(rs.getLong(index++), PackingNote::new));
		po.setStay(ref(rs.getLong(index++), Stay::new));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static BagTag read(ResultSet rs) throws SQLException {
		return read(rs, new BagTag());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, BagTag po) throws Exception {
		loadRow(stmt, po, PDBagTag::read);
	}

	/**
	 * Uses the same columns as LOAD without its key filter, so the criteria choose the rows.
	 */
	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return queryCriteria("select " + COLUMNS + FROM, sc, "BT.PRIMARYID", PDBagTag::read);
	}


}
