/*
 * Stores the links between a product group and its size billing groups in
 * SIZEBILLGROUPPERPRODGROUP, keyed by the pair of product group ID and size billing group ID. The
 * constructor hands the insert, update and delete statements to PDPOChild, and the create, store
 * and remove overrides bind those statements for one line under a given product group ID. loadAll
 * reads every line of one product group.
 */
package obvatia.dal.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.SizeBillGroupPerProdGroup;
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
 * Persistence delegate of the size billing groups of a product group (SIZEBILLGROUPPERPRODGROUP, as PDSizeType
 * joins it: with the CHARGESPECIALSIZE module, a product group's sizes are those of the standard size billing groups
 * and of these), the lines that PDProductGroup loads and stores: a line's ID is that of its size billing group.
 */
@Repository
public final class PDSizeBillGroupPerProdGroup extends PDPOChild<SizeBillGroupPerProdGroup> implements IPDSizeBillGroupPerProdGroup {

	public PDSizeBillGroupPerProdGroup() {
		super("insert into SIZEBILLGROUPPERPRODGROUP (PRODUCTGROUP_ID, SIZEBILLINGGROUP_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(4) + ")",
				"update SIZEBILLGROUPPERPRODGROUP set SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRODUCTGROUP_ID = ? and SIZEBILLINGGROUP_ID = ?",
				"delete from SIZEBILLGROUPPERPRODGROUP where PRODUCTGROUP_ID = ? and SIZEBILLINGGROUP_ID = ?");
		// Deletes every line of one product group at once and binds only the product group ID,
		// while the per-line delete above needs both key columns.
		REMOVE_ALL = "delete from SIZEBILLGROUPPERPRODGROUP where PRODUCTGROUP_ID = ?";
	}

	@Override
	public ArrayList<SizeBillGroupPerProdGroup> loadAll(long productGroupID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<SizeBillGroupPerProdGroup> al = new ArrayList<>();
		try {
			stmt = Transaction.getConnection().prepareStatement("select PRODUCTGROUP_ID, SIZEBILLINGGROUP_ID, SYSTEMUSER_ID, TIMESTAMP "
					+ "from SIZEBILLGROUPPERPRODGROUP where PRODUCTGROUP_ID = ? order by SIZEBILLINGGROUP_ID");
			stmt.setLong(1, productGroupID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Steps through the selected columns in order, so the setters below must follow
				// the select list.
				int index = 1;
				SizeBillGroupPerProdGroup sbgpg = new SizeBillGroupPerProdGroup();
				sbgpg.setProductGroup(new ProductGroup(rs.getLong(index++)));
				// SIZEBILLINGGROUP_ID becomes the line's ID, which create, store and remove bind
				// back as part of the key.
				sbgpg.setID(rs.getLong(index++));
				sbgpg.setSystemUserID(rs.getLong(index++));
				sbgpg.setTimestamp(rs.getTimestamp(index++));
				sbgpg.setDbFlag('X');
				al.add(sbgpg);
			}
		} catch (SQLException e) {
			// If the handler returns instead of throwing, the lines read before the error are
			// returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Binds the insert columns in their order: product group, the line's ID, user and the current
	 * time. Returns the size billing group ID it was given, because no new key is generated.
	 */
	@Override
	protected long create(PreparedStatement stmt, long productGroupID, SizeBillGroupPerProdGroup sbgpg, long sysUserID) throws Exception {
		stmt.setLong(1, productGroupID);
		stmt.setLong(2, sbgpg.getID());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return sbgpg.getID();
	}

	/**
	 * Only the user and timestamp change, because both key columns sit in the where clause; for
	 * example, product group 3 and size billing group 7 bind at 3 and 4. If no row is updated,
	 * that is reported as an SQLException with NO_DATA_FOUND.
	 */
	@Override
	protected void store(PreparedStatement stmt, long productGroupID, SizeBillGroupPerProdGroup sbgpg, long sysUserID) throws Exception {
		stmt.setLong(1, sysUserID);
		stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(3, productGroupID);
		stmt.setLong(4, sbgpg.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	protected void remove(PreparedStatement stmt, long productGroupID, SizeBillGroupPerProdGroup sbgpg) throws SQLException {
		stmt.setLong(1, productGroupID);
		stmt.setLong(2, sbgpg.getID());
		// Unlike store, this does not check the row count, so a missing line raises no error.
		stmt.executeUpdate();
	}

	@Override
	protected long getParentID(PersistentObject po) {
		ProductGroup productGroup = ((SizeBillGroupPerProdGroup) po).getProductGroup();
		return productGroup == null ? -1 : productGroup.getID();
	}

	/**
	 * Builds, for example, "Size billing group 7 of product group 3", or "of product group -1"
	 * when no product group is set.
	 */
	@Override
	protected String getErrorMessage(PersistentObject po) {
		return "Size billing group " + po.getID() + " of product group " + getParentID(po);
	}
}
