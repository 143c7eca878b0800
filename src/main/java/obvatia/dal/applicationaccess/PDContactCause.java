/*
 * Reads and writes ContactCause records in the CONTACTCAUSE table, and keeps their translations
 * through a DescriptionObjectPDHelper bound to CONTACTCAUSE_DESC. The constructor assigns the
 * insert, update, delete, single-row select and locking SQL to the inherited statement fields.
 * Create and store both go through createOrStore, which binds columns in the same order as those
 * SQL texts and then saves the descriptions. When a saved cause is the default, the after-create
 * and after-store hooks clear the flag on every other row. Removal deletes the translation rows
 * first, and every query takes its connection from Transaction and passes errors to
 * ExceptionHandlerServer.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.ContactCause;
import obvatia.bl.customer.WEBUser;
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
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public final class PDContactCause extends PersistenceDelegate<ContactCause> implements IPDContactCause
{
    /**
     * Loads and saves the per-language descriptions; it is bound to its table in initialize.
     */
    private final DescriptionObjectPDHelper pdDescriptionObject;

	@Autowired
    public PDContactCause(DescriptionObjectPDHelper pdDescriptionObject)
    {
		this.pdDescriptionObject = pdDescriptionObject;

        // The placeholder order in these texts must match the bind order in createOrStore and
        // loadInfo.
        CREATE = getSQLInsert();
        STORE  = getSQLUpdate();
        REMOVE = getSQLDelete();
        LOAD   = getSQLSelectOneRecord();
        LOCK_AND_GET_UPD_INFO   = getLockAndGetUpdateInfo();
    }

	@PostConstruct
	public void initialize()
	{
		// Runs after constructor injection, so the helper knows its description table before any
		// load or store uses it.
		pdDescriptionObject.initialize("CONTACTCAUSE_DESC");
	}

	@Override
	public ArrayList<ContactCause> getCollection(SelectionCriteria sc) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ContactCause> al = new ArrayList<>();
		try
		{
			// The base text ends in "where 0=0" so that a filter can be added with " AND " and no
			// special case.
			String sqlStatement = getSQLSelectAll();

			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" AND "+ sqlWhere);

			// 'Y' sorts above 'N' in descending order, so default causes come first and ties are
			// ordered by code.
			sqlStatement = sqlStatement + " ORDER BY DEFAULTCAUSE DESC, CODE ASC";

			stmt = con.prepareStatement(sqlStatement);

			// Parameters are bound only when a filter clause was produced, because the bare query
			// has no placeholders.
			if(sqlWhere != null)
				doBindVariables(stmt, sc);

			rs = stmt.executeQuery();
			while (rs.next())
			{
				// Reads follow the column order of getSQLSelectAll: id, code, default flag, web
				// flag, user, timestamp.
				int index = 1;
				ContactCause contactcause = new ContactCause(rs.getLong(index ++));
				contactcause.setCode(rs.getString(index ++));
				// Any value other than "Y", including null, becomes false.
				contactcause.setDefaultCause("Y".equals(rs.getString(index ++)));
				contactcause.setShowOnWebPortal("Y".equals(rs.getString(index ++)));
				contactcause.setSystemUserID(rs.getLong(index ++));
				contactcause.setTimestamp(rs.getTimestamp(index ++));
				// Each row costs one more description query.
				contactcause.setAllDescriptions(pdDescriptionObject.loadDescriptions(contactcause.getID()));
				al.add(contactcause);
			}
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return al;
	}

    @Override
    public void loadInfo(PreparedStatement stmt, ContactCause contactCause) throws Exception
    {
        // One counter serves both sides: the id is bound as parameter 1, then reading starts at
        // column 2 (CODE), which skips the id column the object already holds.
        int index = 1;
        ResultSet rs = null;
		try
		{
			stmt.setLong(index ++, contactCause.getID());
			rs = stmt.executeQuery();
			// A missing row is reported as an SQLException carrying the NO_DATA_FOUND code.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

			contactCause.setCode(rs.getString(index ++));
			contactCause.setDefaultCause("Y".equals(rs.getString(index ++)));
			contactCause.setShowOnWebPortal("Y".equals(rs.getString(index ++)));

			contactCause.setSystemUserID(rs.getLong(index ++));
			contactCause.setTimestamp(rs.getTimestamp(index ++));
			contactCause.setAllDescriptions(pdDescriptionObject.loadDescriptions(contactCause.getID()));
		}
		finally {DbUtils.close(rs, stmt);}
    }

	/**
	 * Nothing more to load, because loadInfo already fills the descriptions.
	 */
	@Override
	public void loadDetails(ContactCause po) throws ServerArchipelException {}

    /**
     * For an insert the parameters are id 1, code 2, default 3, web 4, user 5, timestamp 6; for an
     * update the id moves to parameter 6 after the five values. Returns the new id on create and 0
     * on store.
     */
    public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception
	{
        long id = 0;
        int index = 1;
        ContactCause contactcause = (ContactCause)po;

		if (createOperation)
		{
			// Any failure to get the next id is reported as an SQLException with the localized
			// message.
			try {id = getTableNextID(Transaction.getConnection(), "CONTACTCAUSE"); }
			catch (Exception ex) { throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID")); }

			contactcause.setID(id);
			stmt.setLong(index ++, contactcause.getID());
		}

        stmt.setString(index ++, contactcause.getCode());
        stmt.setString(index ++, contactcause.isDefaultCause() ? "Y" : "N");
		stmt.setString(index ++, contactcause.isShowOnWebPortal() ? "Y" : "N");
        stmt.setLong(index ++, sysUserID);
        // The stored timestamp is the server clock at the moment of writing, not the object's own
        // timestamp.
        stmt.setTimestamp(index ++, new java.sql.Timestamp(System.currentTimeMillis()));

		if (!createOperation)
			stmt.setLong(index ++, po.getID());

        int rows = stmt.executeUpdate();
		// An update that touches no row means the id no longer exists; inserts are not checked
		// this way.
		if (!createOperation && rows == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

        // Descriptions are saved after the main row is written. On create, setID has already made
        // id equal to getID, so both branches use the same key.
        if (createOperation)
        	pdDescriptionObject.storeDescriptions(id, sysUserID, contactcause.getAllDescriptions());
		else
        	pdDescriptionObject.storeDescriptions(contactcause.getID(), sysUserID, contactcause.getAllDescriptions());
        return id;
    }

    @Override
    public long create(PreparedStatement stmt, ContactCause contactCause, long sysUserID) throws Exception
	{
		return createOrStore(stmt, contactCause, sysUserID, true);
    }

	@Override
	public void store(PreparedStatement stmt, ContactCause contactCause, long sysUserID) throws Exception
	{
		createOrStore(stmt, contactCause, sysUserID, false);
	}

	@Override
	protected void actionsAfterCreatePO(ContactCause contactCause) throws ServerArchipelException
	{
		// Creating a default cause has the same effect on the other rows as storing one.
		actionsAfterStorePO(contactCause);
	}

    @Override
    protected void actionsAfterStorePO(ContactCause contactCause) throws ServerArchipelException
	{
		if (!contactCause.isDefaultCause()) return;

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
        int index = 1;
		try
        {
			// Unsets the flag on every other default row. The user recorded is the session
			// profile, not the sysUserID passed to store.
			String sqlStatement = "UPDATE CONTACTCAUSE "
								+ "\t\tSET DEFAULTCAUSE = 'N', SYSTEMUSER_ID = ?, TIMESTAMP = ? "
								+ "\tWHERE CONTACTCAUSE_ID <> ? "
								+ " \tAND DEFAULTCAUSE ='Y' ";

			stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(index ++, getSession().getSysUserProfile().getID());
            stmt.setTimestamp(index ++, new java.sql.Timestamp(System.currentTimeMillis()));
            stmt.setLong(index ++, contactCause.getID());
            stmt.executeUpdate();
        }
		catch (Exception e) { ExceptionHandlerServer.handle(e);}
		finally {DbUtils.close(stmt);}
    }


	/**
	 * Remove all the contact cause translations.
	 */
	@Override
	protected void actionsBeforeRemovePO (long id) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		String sqlStatement = null;
		try
        {
			sqlStatement =  "delete from CONTACTCAUSE_DESC "
						  + "\twhere CONTACTCAUSE_ID = ?";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, id);
            // Removes the rows for every language; zero matching rows is not an error.
            stmt.executeUpdate();
		} catch (Exception e) { ExceptionHandlerServer.handle(e);}
		finally {DbUtils.close(stmt);}
	}

	@Override
	public String getDBColumnByProperty(String property)
	{
		// Only "id" maps to a column, so filtering or sorting by any other property throws.
		if ("id".equals(property)) return "CONTACTCAUSE_ID";

		throw new IllegalArgumentException("Wrong property : " + property);
	}

    private static String getSQLSelectAll()
    {
        return " select CONTACTCAUSE_ID, CODE, DEFAULTCAUSE, SHOWONWEBPORTAL, SYSTEMUSER_ID, TIMESTAMP " +
				" from CONTACTCAUSE " +
				" where 0=0";
    }

    private static String getSQLSelectOneRecord()
    {
        return " select CONTACTCAUSE_ID, CODE, DEFAULTCAUSE, SHOWONWEBPORTAL, SYSTEMUSER_ID, TIMESTAMP " +
				" from CONTACTCAUSE " +
				" where CONTACTCAUSE_ID = ? ";
    }

    /**
     * Six values, one for each listed column, bound in createOrStore order.
     */
    private static String getSQLInsert()
    {
        return " insert into CONTACTCAUSE " +
				" (CONTACTCAUSE_ID, CODE, DEFAULTCAUSE, SHOWONWEBPORTAL, SYSTEMUSER_ID, TIMESTAMP ) " +
				" values ( " + getParams(6) + " )";
    }

    private static String getSQLUpdate()
    {
        return " update CONTACTCAUSE " +
				" set  CODE = ?, DEFAULTCAUSE = ?, SHOWONWEBPORTAL = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " +
				" where CONTACTCAUSE_ID = ? ";
    }

    private static String getSQLDelete()
    {
        return " delete from CONTACTCAUSE "+
        		"where CONTACTCAUSE_ID = ? ";
    }

    /**
     * FOR UPDATE locks the row until the current transaction ends.
     */
    private static String getLockAndGetUpdateInfo()
    {
        return " select SYSTEMUSER_ID, TIMESTAMP "+
        	   "from CONTACTCAUSE "+
               "where CONTACTCAUSE_ID = ? for update ";
    }

	@Override
	public ContactCause getContactCauseByDescriptionOrMinCause(String description) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ContactCause contactCause = null;
        int index = 1;
		try
        {
			// Rows whose description equals the argument get CAUSEDESC 0 and sort first, and
			// ROWNUM < 2 keeps a single row. If "Billing" belongs to cause 7, cause 7 is returned;
			// if nothing matches, every row gets 1 and the lowest id that has a description wins.
			// The result is null only when no description rows exist at all.
			String sqlStatement =
				"select *\r\n" +
					  "  from (select C.CONTACTCAUSE_ID,\r\n" +
								 "               C.CODE,\r\n" +
								 "               C.DEFAULTCAUSE,\r\n" +
								 "               C.SHOWONWEBPORTAL,\r\n" +
						 		 "\t\t\t\t\t\t\t\tcase\r\n" +
								 "                 when CD.DESCRIPTION = ? then\r\n" +
	        		 			 "                  0\r\n" +
								 "                 else\r\n" +
								 "                  1\r\n" +
				 				 "               end CAUSEDESC\r\n" +
								 "          from CONTACTCAUSE C, CONTACTCAUSE_DESC CD\r\n" +
								 "         where C.CONTACTCAUSE_ID = CD.CONTACTCAUSE_ID\r\n" +
								 "         order by CAUSEDESC, C.CONTACTCAUSE_ID)\r\n" +
					  " where ROWNUM < 2\r\n";

            stmt = con.prepareStatement(sqlStatement);
            // The single parameter uses index 1, and the counter stays at 1, so reading starts at
            // the first column.
            stmt.setString(index, description);

            rs = stmt.executeQuery();
            if(rs.next())
			{
            	contactCause = new ContactCause(rs.getLong(index ++));
                contactCause.setCode(rs.getString(index ++));
                contactCause.setDefaultCause("Y".equals(rs.getString(index ++)));
                // The CAUSEDESC column is not read, and user, timestamp and descriptions stay
                // unset.
                contactCause.setShowOnWebPortal("Y".equals(rs.getString(index)));
			}
        }
		catch (Exception e) { ExceptionHandlerServer.handle(e);}
		finally {DbUtils.close(rs, stmt);}
		return contactCause;
	}

	@Override
	public List<ContactCause> getContactCausesForWeb(WEBUser webUser) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<ContactCause> contactCausesList = new ArrayList<>();

		try
		{
			// For each cause shown on the web, the description in the user's language ranks 1, the
			// plant's language 2, and any other 3. Only the best tier is kept. For example, with
			// texts in the plant language and in a third language, the plant text is returned.
			// RANK gives equal ranks to ties, so two texts in the same best tier produce two rows.
			String sqlStatement =
				"select CONTACTCAUSE_ID, CODE, DESCRIPTION " +
				"  from (select CC.CONTACTCAUSE_ID, CC.CODE, CCD.DESCRIPTION,\r\n" +
		        "            RANK() OVER(partition by CC.CONTACTCAUSE_ID\r\n" +
		        "                            order by case CCD.LANGUAGE_ID when ? then 1\r\n" +
		        "                                                          when ? then 2\r\n" +
		        "                                                          else 3 end ) ROWNUMBER\r\n" +
		        "         from CONTACTCAUSE CC, CONTACTCAUSE_DESC CCD\r\n" +
		        "        where CC.CONTACTCAUSE_ID = CCD.CONTACTCAUSE_ID\r\n" +
		        "          and CC.SHOWONWEBPORTAL = ?)\r\n" +
		        " where ROWNUMBER = 1 order by DESCRIPTION";

			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index ++, webUser.getLanguage().getID());
			stmt.setLong(index ++, webUser.getPlant().getLanguage().getID());
			// The third parameter is the web-visibility flag.
			stmt.setString(index, "Y");

			rs = stmt.executeQuery();
			while (rs.next())
			{
				index = 1;
				ContactCause cc = new ContactCause(rs.getLong(index ++));
				cc.setCode(rs.getString(index ++));
				cc.setDescription(rs.getString(index));
				contactCausesList.add(cc);
			}
        }
		catch (Exception e) { ExceptionHandlerServer.handle(e);}
		finally {DbUtils.close(rs, stmt);}
		return contactCausesList;
	}

	@Override
	public boolean existsContactCauseVisibleOnWeb() throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			// FETCH FIRST ROW ONLY stops at the first visible cause, so an existence check scans
			// no further.
			String sqlStatement = "select 1 from CONTACTCAUSE where SHOWONWEBPORTAL = 'Y' fetch first row only";

			stmt = con.prepareStatement(sqlStatement);
			rs = stmt.executeQuery();
			return rs.next();
        }
		catch (Exception e) { ExceptionHandlerServer.handle(e);}
		finally {DbUtils.close(rs, stmt);}
		// Reached only when the query fails and the handler returns without throwing.
		return false;
	}
}
