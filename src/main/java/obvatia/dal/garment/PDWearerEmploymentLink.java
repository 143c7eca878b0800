/*
 * Reads and writes a wearer employment link as a WEAREREMPLOYMENT ID plus the number and full name
 * of its wearer, taken from WEARER. LOAD and getCollection share one select, and read fills a link
 * from its three columns in order. create and store run the same update on the wearer reached
 * through the employment, so creating adds no row and returns the link's own ID.
 * loadRelatedInfoForInvoice works on its own: it gives a WearerEmployment its Wearer and, when it
 * has none yet, a distribution point and cost center.
 */
package obvatia.dal.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerEmploymentLink;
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
 * Persistence delegate for wearer employment links: a WEAREREMPLOYMENT row (its ID is the link's)
 * with the number and name of its WEARER; storing a link stores them on the wearer.
 */
@Repository
public final class PDWearerEmploymentLink extends PersistenceDelegate<WearerEmploymentLink> implements IPDWearerEmploymentLink {

	/**
	 * read depends on this column order (link ID, wearer number, full name), so a new column must
	 * be added to read at the same position.
	 */
	private static final String SELECT = "select WE.WEAREREMPLOYMENT_ID, W.WEARERNUMBER, W.FULLNAME from WEAREREMPLOYMENT WE join WEARER W "
			+ "on W.WEARER_ID = WE.WEARER_ID";

	public PDWearerEmploymentLink() {
		LOAD = SELECT + " where WE.WEAREREMPLOYMENT_ID = ?";
		// The wearer row is found through the subselect on the employment, so the fifth parameter
		// is the link's ID, not a wearer ID. The user and time are stamped on the wearer row.
		STORE = "update WEARER set WEARERNUMBER = ?, FULLNAME = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARER_ID = "
				+ "(select WEARER_ID from WEAREREMPLOYMENT where WEAREREMPLOYMENT_ID = ?)";
		// Creating a link rewrites an existing wearer and inserts nothing, so the employment and
		// its wearer must already exist.
		CREATE = STORE;
	}

	@Override
	public long create(PreparedStatement stmt, WearerEmploymentLink po, long sysUserID) throws Exception {
		// The returned ID is the one already on the object; when no row matches, store throws
		// NO_DATA_FOUND first.
		store(stmt, po, sysUserID);
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, WearerEmploymentLink po, long sysUserID) throws Exception {
		stmt.setLong(1, po.getWearerNumber());
		stmt.setString(2, po.getWearerName());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(5, po.getID());
		// Zero updated rows means the employment ID matches no row, or its wearer row is missing.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static void read(ResultSet rs, WearerEmploymentLink po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setWearerNumber(rs.getLong(2));
		po.setWearerName(rs.getString(3));
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WearerEmploymentLink po) throws Exception {
		loadRow(stmt, po, PDWearerEmploymentLink::read);
	}

	/** The links that match the criteria, by wearer number. */
	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return queryCriteria(SELECT, sc, "W.WEARERNUMBER", rs -> {
			WearerEmploymentLink po = new WearerEmploymentLink();
			read(rs, po);
			return po;
		});
	}

	@Override
	public void loadRelatedInfoForInvoice(WearerEmployment wearerEmployment) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The left join on DISTRIBUTIONPOINT keeps the row when the employment has no
			// distribution point; columns 4 and 5 are then NULL.
			stmt = Transaction.getConnection().prepareStatement("select W.WEARER_ID, W.WEARERNUMBER, W.FULLNAME, WE.DISTRIBUTIONPOINT_ID, DP.COSTCENTER_ID "
					+ "from WEAREREMPLOYMENT WE join WEARER W on W.WEARER_ID = WE.WEARER_ID left join DISTRIBUTIONPOINT DP on "
					+ "DP.DISTRIBUTIONPOINT_ID = WE.DISTRIBUTIONPOINT_ID where WE.WEAREREMPLOYMENT_ID = ?");
			stmt.setLong(1, wearerEmployment.getID());
			rs = stmt.executeQuery();
			// An unknown employment ID leaves the object unchanged.
			if (rs.next()) {
				Wearer wearer = new Wearer(rs.getLong(1));
				wearer.setWearerNumber(rs.getLong(2));
				wearer.setFullName(rs.getString(3));
				wearerEmployment.setWearer(wearer);
				long distributionPointID = rs.getLong(4);
				// wasNull must follow getLong(4) directly, because getLong returns 0 for NULL. A
				// distribution point already set on the employment is kept, so this only fills a
				// missing one.
				if (!rs.wasNull() && wearerEmployment.getDistributionPoint() == null) {
					DistributionPoint distributionPoint = new DistributionPoint(distributionPointID);
					long costCenterID = rs.getLong(5);
					// A NULL COSTCENTER_ID gives a null cost center instead of one with ID 0.
					distributionPoint.setCostCenter(rs.wasNull() ? null : new CostCenter(costCenterID));
					wearerEmployment.setDistributionPoint(distributionPoint);
				}
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
