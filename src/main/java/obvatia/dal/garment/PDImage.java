/*
 * Maps Image objects to IMAGE rows for the PersistenceDelegate base class: the constructor sets
 * the CREATE, STORE, LOAD and REMOVE SQL, bindValues feeds both create and store, and read fills
 * an Image from a SELECT row for loadInfo and getCollection. getImageCodeForProduct adds a lookup
 * from a product code to the code of its image.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.Image;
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
 * Persistence delegate for the images (IMAGE: code, image name and type) that products (PRODUCT.IMAGE_ID) and
 * the garment dispenser interfaces refer to by their code.
 */
@Repository
public final class PDImage extends PersistenceDelegate<Image> implements IPDImage {

	/**
	 * read takes columns by position, so the order here must match it: ID, code, name, type, user,
	 * timestamp.
	 */
	private static final String SELECT = "select IMAGE_ID, CODE, IMAGENAME, IMAGETYPE, SYSTEMUSER_ID, TIMESTAMP from IMAGE ";

	public PDImage() {
		CREATE = "insert into IMAGE (IMAGE_ID, CODE, IMAGENAME, IMAGETYPE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(6) + ")";
		STORE = "update IMAGE set CODE = ?, IMAGENAME = ?, IMAGETYPE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where IMAGE_ID = ?";
		LOAD = SELECT + "where IMAGE_ID = ?";
		REMOVE = "delete from IMAGE where IMAGE_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Selection criteria accept only id, code and imageType; other properties map to null.
		if ("id".equals(property)) return "IMAGE_ID";
		if ("code".equals(property)) return "CODE";
		if ("imageType".equals(property)) return "IMAGETYPE";
		return null;
	}

	@Override
	public long create(PreparedStatement stmt, Image image, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "IMAGE");
		stmt.setLong(1, id);
		// Fills parameters 2 to 6 after the ID; the object gets its ID only once the insert has
		// run.
		bindValues(stmt, 2, image, sysUserID);
		stmt.execute();
		image.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Image image, long sysUserID) throws Exception {
		// Parameters 1 to 5 are the values, and the returned index 6 is the IMAGE_ID of the where
		// clause.
		int index = bindValues(stmt, 1, image, sysUserID);
		stmt.setLong(index, image.getID());
		// Zero updated rows means the ID is not in IMAGE, reported with the NO_DATA_FOUND vendor
		// code.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private static int bindValues(PreparedStatement stmt, int index, Image image, long sysUserID) throws SQLException {
		stmt.setString(index++, image.getCode());
		stmt.setString(index++, image.getImageName());
		stmt.setInt(index++, image.getImageType());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Image image) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, image.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, image);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static Image read(ResultSet rs, Image image) throws SQLException {
		image.setID(rs.getLong(1));
		image.setCode(rs.getString(2));
		image.setImageName(rs.getString(3));
		image.setImageType(rs.getInt(4));
		image.setSystemUserID(rs.getLong(5));
		image.setTimestamp(rs.getTimestamp(6));
		return image;
	}

	@Override
	public ArrayList<Image> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<Image> al = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without criteria the where clause is left out and all images are read, ordered by
			// CODE.
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere == null ? "" : "where " + sqlWhere) + " order by CODE");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new Image()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public String getImageCodeForProduct(String productCode) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The inner join yields no row when the product code is unknown or the product has no
			// IMAGE_ID, and the method then returns null; if several products share the code, the
			// first row returned wins.
			stmt = Transaction.getConnection().prepareStatement("select I.CODE from PRODUCT P join IMAGE I on I.IMAGE_ID = P.IMAGE_ID where P.CODE = ?");
			stmt.setString(1, productCode);
			rs = stmt.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
