package obvatia.dal.plant;

import obvatia.bl.DescriptionObject;
import obvatia.bl.plant.Division;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for Division
 */

@Repository
public final class PDDivision extends PersistenceDelegate<Division> implements IPDDivision {

	private final DescriptionObjectPDHelper pdDescriptionObject;

	@Autowired
	public PDDivision(DescriptionObjectPDHelper pdDescriptionObject) {
		this.pdDescriptionObject = pdDescriptionObject;
		CREATE = "insert into DIVISION (division_id, code, systemuser_id, timestamp) values (?, ?, ?, ?)";
		LOAD = "select division_id, code, systemuser_id, timestamp from DIVISION where division_id = ? ";
		STORE = "update DIVISION set code = ?, systemuser_id = ?, timestamp = ? "
				+ "  where division_id = ?";
		REMOVE = "delete from DIVISION where division_id = ?";
	}

	@PostConstruct
	public void initialize() {
		pdDescriptionObject.initialize("DIVISION_DESC");
	}

	/**
	 * Method inserts a record in the database and executes
	 * on a connection and prepared statement as passed to the method
	 * as parameters. It is the calling methods responsibility
	 * to close the connection and the prepared statement
	 *
	 * @param stmt The prepared statement
	 * @param obj The object to use to extract the attributes and
	 * 					insert into the database
	 * @return long The ID of the record created.
	 */
	@Override
	public long create(PreparedStatement stmt, Division obj, long sysUserID) throws Exception {
		Division division = obj;
		long id = 0;
		// The new key comes from the table's next-ID helper before the insert, so the same ID can
		// be used for the descriptions right after.
		id = getTableNextID(Transaction.getConnection(), "DIVISION");
		stmt.setLong(1, id);
		stmt.setString(2, division.getCode());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		
		// Descriptions are written only after the division row exists, which they refer to by ID.
		pdDescriptionObject.storeDescriptions(id, sysUserID, division.getAllDescriptions());
		
		return id;
	}

	/**
	 * Method updates a record in the database and executes
	 * on a prepared statement as passed to the method
	 * as parameter. It is the calling methods responsibility
	 * to close the prepared statement
	 *
	 * @param stmt The prepared statement
	 * @param obj The object to use to extract the attributes to
	 * 					update the data in the database
	 * @throws Exception
	 */
	@Override
	public void store(PreparedStatement stmt, Division obj, long sysUserID) throws Exception {
		Division division = obj;
		stmt.setString(1, division.getCode());
		stmt.setLong(2, sysUserID);
		stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(4, obj.getID());

		int rows = stmt.executeUpdate();
		// An update that touches no row raises NO_DATA_FOUND before descriptions are stored, so
		// descriptions are not written for a missing division.
		if (rows == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		pdDescriptionObject.storeDescriptions(division.getID(), sysUserID, division.getAllDescriptions());
	}

	/**
	 *	loads the rest of attributes of the object
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, Division obj) throws Exception {
		Division division = obj;
		stmt.setLong(1, division.getID());
		ResultSet rs = null;

		try {
			rs = stmt.executeQuery();
			// A missing division is an error here, not an empty object.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

			// Column 1 is the ID already known from the object, so reading starts at column 2.
			division.setCode(rs.getString(2));
			division.setSystemUserID(rs.getLong(3));
			division.setTimestamp(rs.getTimestamp(4));
			division.setAllDescriptions(pdDescriptionObject.loadDescriptions(division.getID()));
		} finally {
			  DbUtils.close(rs);
		}
	}



	/**
	* Method that builds the collection of divisions matching the
	* given selection criteria, each with its description in the
	* current language.
	*
	* @param sc SelectionCriteria
	* @throws ServerArchipelException
	*/
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		try {
			// "WHERE 0=0" lets optional criteria be appended with a leading AND whether or not any
			// are given.
			String sqlStatement = "SELECT DIVISION_ID, CODE, " +
						getCFsDescriptionSubSelect(
						  "DIVISION.DIVISION_ID",
						  "DIVISION",
						  String.valueOf(getSession().getCurrentLanguage().getID()))
					+ " DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP FROM DIVISION WHERE 0=0 ";
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat("AND " + sqlWhere);
			stmt = con.prepareStatement(sqlStatement);
			// Variables are bound only when a WHERE fragment was added, so the placeholders and
			// the bound values stay in step.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);

			rs = stmt.executeQuery();
			al = new ArrayList(rs.getFetchSize());
			while (rs.next()) {
				long id = rs.getLong(1);
				String code = rs.getString(2);
				Division div = new Division(id);
				div.setCode(code);
				div.setSystemUserID(rs.getLong(4));
				div.setTimestamp(rs.getTimestamp(5));
				ArrayList allDescriptions = new ArrayList();
				// Only the description in the current language is loaded, so the list holds one
				// entry rather than all translations.
				allDescriptions.add(new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(3)));
				div.setAllDescriptions(allDescriptions);
				al.add(div);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// On error the handler runs and the list may be null or partly filled, depending on how
		// far the read got.
		return al;
	}

	/**
	* Method that maps object instance variable naming
	* with database column naming
	*
	* @param propertyName The name of the instance variables of the class
	*
	* @return The name of the database column
	*/

	public static String getDBColumnByPropertyName(String propertyName) {
		// "code" is the only property that may be used in selection criteria; anything else
		// throws.
		if (propertyName.equals("code"))
			return "code";
		else
		  throw new IllegalArgumentException("Wrong instance variable name : " + propertyName);
	}

	/**
	* Method that maps object instance
	* variable naming with database column naming
	*
	* @param propertyName The name of the attribute or instance variable of the bean
	*
	* @return The name of the column
	*/
	@Override
	public String getDBColumnByProperty(String propertyName) {
		if (propertyName.equals("code"))
			return "code";
		else
			 throw new IllegalArgumentException("Wrong instance variable name : " + propertyName);

	}

}
