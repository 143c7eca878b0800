/*
 * Reads and writes contact categories in CONTACTCATEGORY, with their per-language descriptions
 * kept through a helper bound to CONTACTCATEGORY_DESC. The constructor sets the SQL strings for
 * the inherited create, load, store and remove paths, which pass their prepared statements to the
 * overrides here. Each write also rewrites the descriptions, and each read loads them. Two queries
 * serve the web portal and a lookup by description.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.bl.customer.WEBUser;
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
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * PersistenceDelegate for the categories of contacts (CONTACTCATEGORY), with their descriptions per
 * language in CONTACTCATEGORY_DESC, as PDContactCause keeps the causes: SHOWONWEBPORTAL Y lets web
 * portal users choose a category.
 */
@Repository
public final class PDContactCategory extends PersistenceDelegate<ContactCategory> implements IPDContactCategory {
	/**
	 * Set once by the constructor. initialize must point it at CONTACTCATEGORY_DESC before any
	 * description is stored or loaded.
	 */
	private final DescriptionObjectPDHelper pdDescriptionObject;

	/**
	 * read takes these columns by index in this order. The trailing space lets a where or order by
	 * clause be appended directly.
	 */
	private static final String SELECT = "select CONTACTCATEGORY_ID, CODE, SYSTEMUSER_ID, TIMESTAMP from CONTACTCATEGORY ";

	@Autowired
	public PDContactCategory(DescriptionObjectPDHelper pdDescriptionObject) {
		this.pdDescriptionObject = pdDescriptionObject;
		// getParams is given 4, the number of columns listed, and create binds them in the same
		// order.
		CREATE = "insert into CONTACTCATEGORY (CONTACTCATEGORY_ID, CODE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(4) + ")";
		LOAD = SELECT + "where CONTACTCATEGORY_ID = ?";
		STORE = "update CONTACTCATEGORY set CODE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTACTCATEGORY_ID = ?";
		REMOVE = "delete from CONTACTCATEGORY where CONTACTCATEGORY_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from CONTACTCATEGORY where CONTACTCATEGORY_ID = ? for update";
	}

	@PostConstruct
	public void initialize() {
		// Runs after the constructor has injected the helper, so the helper is bound to its table
		// before create, store or read use it.
		pdDescriptionObject.initialize("CONTACTCATEGORY_DESC");
	}

	@Override
	public long create(PreparedStatement stmt, ContactCategory po, long sysUserID) throws Exception {
		// The ID is taken before the insert and put on the object, so the description rows below
		// are keyed by it and the caller sees the new ID.
		long id = getTableNextID(Transaction.getConnection(), "CONTACTCATEGORY");
		po.setID(id);
		stmt.setLong(1, id);
		stmt.setString(2, po.getCode());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		// Descriptions follow the insert, so the category row exists when they are written under
		// its ID.
		pdDescriptionObject.storeDescriptions(id, sysUserID, po.getAllDescriptions());
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ContactCategory po, long sysUserID) throws Exception {
		stmt.setString(1, po.getCode());
		stmt.setLong(2, sysUserID);
		stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(4, po.getID());
		// An update of no row means the category is gone. Throwing with NO_DATA_FOUND keeps its
		// descriptions from being written.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		pdDescriptionObject.storeDescriptions(po.getID(), sysUserID, po.getAllDescriptions());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContactCategory po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			// Only the result set is closed, because the statement belongs to the caller.
			DbUtils.close(rs);
		}
	}

	private ContactCategory read(ResultSet rs, ContactCategory po) throws SQLException, ServerArchipelException {
		po.setID(rs.getLong(1));
		po.setCode(rs.getString(2));
		po.setSystemUserID(rs.getLong(3));
		po.setTimestamp(rs.getTimestamp(4));
		// This is one more query per category, so getCollection runs one for each row it returns.
		po.setAllDescriptions(pdDescriptionObject.loadDescriptions(po.getID()));
		return po;
	}

	@Override
	public ArrayList<ContactCategory> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ContactCategory> al = new ArrayList<ContactCategory>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without criteria the list holds every category, ordered by code. Placeholders are
			// bound only when criteria produced a where clause.
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + "order by CODE");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new ContactCategory()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The categories that web portal users may choose, each with one description: in the web
	 * user's language, else in the plant's, else in another.
	 */
	@Override
	public List<ContactCategory> getContactCategoriesForWeb(WEBUser webUser) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<ContactCategory> categories = new ArrayList<ContactCategory>();
		try {
			// The inner join drops categories that have no description. The ranking gives the web
			// user's language 1, the plant's language 2 and any other 3, with ties broken by the
			// lowest LANGUAGE_ID, and only rank 1 is kept. Example: with user language 2, plant
			// language 5 and descriptions in 1 and 5, language 5 ranks 2 and language 1 ranks 3,
			// so the plant's text is used.
			stmt = Transaction.getConnection().prepareStatement("select CONTACTCATEGORY_ID, CODE, DESCRIPTION"
					+ "  from (select CC.CONTACTCATEGORY_ID, CC.CODE, CCD.DESCRIPTION,"
					+ "               ROW_NUMBER() OVER(partition by CC.CONTACTCATEGORY_ID"
					+ "                                 order by case CCD.LANGUAGE_ID when ? then 1 when ? then 2 else 3 end, CCD.LANGUAGE_ID) ROWNUMBER"
					+ "          from CONTACTCATEGORY CC join CONTACTCATEGORY_DESC CCD on CCD.CONTACTCATEGORY_ID = CC.CONTACTCATEGORY_ID"
					+ "         where CC.SHOWONWEBPORTAL = ?)"
					+ " where ROWNUMBER = 1 order by DESCRIPTION");
			stmt.setLong(1, webUser.getLanguage().getID());
			stmt.setLong(2, webUser.getPlant().getLanguage().getID());
			stmt.setString(3, "Y");
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Only the ID, the code and the chosen description are filled, with no user,
				// timestamp or other descriptions.
				ContactCategory category = new ContactCategory(rs.getLong(1));
				category.setCode(rs.getString(2));
				category.setDescription(rs.getString(3));
				categories.add(category);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return categories;
	}

	/** The category that has the description in some language, else the one with the lowest ID; null when there is none. */
	@Override
	public ContactCategory getContactCategoryByDescriptionOrMinCategory(String description) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// nvl takes the lowest category holding that description, else the lowest category ID.
			// A null description matches no row, so the lowest category is returned.
			stmt = Transaction.getConnection().prepareStatement("select nvl((select min(CONTACTCATEGORY_ID) from CONTACTCATEGORY_DESC where DESCRIPTION = ?),"
					+ " (select min(CONTACTCATEGORY_ID) from CONTACTCATEGORY)) from DUAL");
			stmt.setString(1, description);
			rs = stmt.executeQuery();
			// getLong would turn a NULL into 0, so the NULL from an empty CONTACTCATEGORY is
			// caught with getObject and returns null.
			if (!rs.next() || rs.getObject(1) == null)
				return null;
			ContactCategory category = new ContactCategory(rs.getLong(1));
			// The query yields only an ID, so the rest of the category comes from the inherited
			// generic load.
			genericLoadInfo(category);
			return category;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
