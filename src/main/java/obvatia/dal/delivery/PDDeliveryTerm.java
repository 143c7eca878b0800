/*
 * Stores and reads delivery terms in the DELIVERYTERM table through the PersistenceDelegate base
 * class, which runs the SQL strings that the constructor places in CREATE, STORE, REMOVE, LOAD and
 * LOCK_AND_GET_UPD_INFO. Reads take result columns by position, so the column order in each select
 * string must match the index counters in getCollection and loadInfo. Descriptions in several
 * languages go through the injected helper, which initialize binds to DELIVERYTERM_DESC. Prices
 * are saved in the after-create and after-store hooks. When a saved term is flagged as default,
 * the flag is cleared on every other row.
 */
package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Currency;
import obvatia.bl.delivery.DeliveryTerm;
import obvatia.bl.delivery.DeliveryTermPrice;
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

@Repository
public final class PDDeliveryTerm extends PersistenceDelegate<DeliveryTerm> implements IPDDeliveryTerm
{
	/**
	 * Handles the per-language description rows for a term; it can only be used after initialize
	 * has set its table.
	 */
	private final DescriptionObjectPDHelper pdDescriptionObject;

	@Autowired
	public PDDeliveryTerm(DescriptionObjectPDHelper pdDescriptionObject)
	{
		this.pdDescriptionObject = pdDescriptionObject;

		// Each SQL string is built once here, and its parameter order fixes the binding order used
		// in createOrStore and loadInfo.
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}

	@PostConstruct
	public void initialize()
	{
		// The table is bound after construction, so loadDescriptions and storeDescriptions work
		// only once the bean is fully initialised.
		this.pdDescriptionObject.initialize("DELIVERYTERM_DESC");
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		try
		{
			// The base select already ends in a join where clause, so any filter is appended with
			// AND; a null filter means no criteria, and binding is then skipped.
			String sqlStatement = getSQLSelectAll();
			String sqlWhere = getSQLWhere(sc);
			if(sqlWhere != null)
			{
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}
			stmt = con.prepareStatement(sqlStatement);
			if(sqlWhere != null)
			{
				doBindVariables(stmt, sc);
			}

			rs = stmt.executeQuery();
			// The fetch size is only a driver hint, used here as the list's starting capacity.
			al = new ArrayList(rs.getFetchSize());
			while(rs.next())
			{
				long id = rs.getLong( 1);
				// Column 1 is the ID read above, so fields start at 2: CODE 2, CURRENCY_ID 3,
				// MAXNETORDERVALUE 4, ACTIVE 5, DEFAULTDELIVERYTERM 6, SYSTEMUSER_ID 7, TIMESTAMP
				// 8, C.CODE 9.
				int index = 1;
				index++;
				DeliveryTerm deliveryterm = new DeliveryTerm(id);
				deliveryterm.setCode(rs.getString(index++));
				deliveryterm.setCurrency(new Currency(rs.getLong(index++)));
				deliveryterm.setMaxNetOrderValue(rs.getDouble(index++));
				// Flags are stored as "Y"/"N"; any other value, including null, reads as false.
				deliveryterm.setActive("Y".equals(rs.getString(index++)));
				deliveryterm.setDefaultDeliveryTerm("Y".equals(rs.getString(index++)));
				deliveryterm.setSystemUserID(rs.getLong(index++));
				deliveryterm.setTimestamp(rs.getTimestamp(index++));
				// Column 9 comes from the joined CURRENCY table and fills in the Currency object
				// created from column 3.
				deliveryterm.getCurrency().setCode(rs.getString(index++));
				// Runs one extra descriptions query for each row returned.
				deliveryterm.setAllDescriptions((ArrayList)this.pdDescriptionObject.loadDescriptions(deliveryterm.getID()));
				al.add(deliveryterm);
			}
		}
		catch( SQLException e)
		{
			ExceptionHandlerServer.handle(e);;
		}
		finally
		{
			try
			{
				// Close failures go to the handler instead of escaping the finally block and
				// replacing the result.
				DbUtils.close(rs, stmt);
			}
			catch( Exception e)
			{
				ExceptionHandlerServer.handle( e);
			}
		}
		return al;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, DeliveryTerm po) throws Exception
	{
		int index = 1;
		DeliveryTerm deliveryterm = po;
		ResultSet rs = null;
		try
		{
			// The LOAD statement has a single placeholder, the term ID.
			stmt.setLong(1, deliveryterm.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
			{
				// A missing row is reported as an SQLException carrying the NO_DATA_FOUND vendor
				// code.
				throw new SQLException( "", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			else
			{
				// Skips the ID column; the single-record select has no currency code column, so
				// only the currency ID is set here.
				index = 2;
				deliveryterm.setCode(rs.getString(index++));
				deliveryterm.setCurrency(new Currency(rs.getLong(index++)));

				deliveryterm.setMaxNetOrderValue(rs.getDouble(index++));


				deliveryterm.setActive("Y".equals(rs.getString(index++)));


				deliveryterm.setDefaultDeliveryTerm("Y".equals(rs.getString(index++)));


				deliveryterm.setSystemUserID(rs.getLong(index++));

				deliveryterm.setTimestamp(rs.getTimestamp(index++));

				deliveryterm.setAllDescriptions((ArrayList)this.pdDescriptionObject.loadDescriptions(deliveryterm.getID()));
				// Copies the description in the session's current language, or null when the term
				// has none in that language.
				if( deliveryterm.getDescription( getSession().getCurrentLanguage()) != null)
				{
					deliveryterm.setDescriptionUserLang( deliveryterm.getDescription( getSession().getCurrentLanguage()).getDescription());
				}
				else
				{
					deliveryterm.setDescriptionUserLang( null);
				}

			}

		}
		finally
		{
			// Only the result set is closed here; the caller still holds the statement.
			DbUtils.close(rs);
		}
	}

	@Override
	public void loadDetails(DeliveryTerm po) throws ServerArchipelException
	{
		DeliveryTerm deliveryterm = po;
		// Fills the currency by its ID and loads every price row keyed on this term's ID.
		genericLoadInfo(deliveryterm.getCurrency());
        deliveryterm.setAllDeliveryTermPrices(genericLoadAll(deliveryterm.getID(), DeliveryTermPrice.class));
	}

	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception
	{
		// Placeholder positions shift by mode: an insert binds the ID at 1 and the fields at 2 to
		// 8, while an update binds the fields at 1 to 7 and the ID at 8.
		long id = 0;
		int index = 1;
		DeliveryTerm deliveryterm = (DeliveryTerm)po;
		if (createOperation)
		{
			try
			{
				// Any failure to get the next ID is turned into an SQLException with a localised
				// message.
				id = getTableNextID( Transaction.getConnection(), "DELIVERYTERM");
			}
			catch (Exception ex)
			{
				throw new SQLException( getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			// The new ID is set on the object before the insert, so descriptions and price hooks
			// can key on it.
			deliveryterm.setID(id);
			stmt.setLong(index, deliveryterm.getID());
			index++;;
		}

		stmt.setString(index++, deliveryterm.getCode());
		stmt.setLong(index++, deliveryterm.getCurrency().getID());
		stmt.setDouble(index++, deliveryterm.getMaxNetOrderValue());
		stmt.setString(index++, deliveryterm.isActive() ? "Y" : "N");
		stmt.setString(index++, deliveryterm.isDefaultDeliveryTerm() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		// The stored timestamp is always the current server time, not the value held on the
		// object.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		if(!createOperation)
		{
			stmt.setLong( index++, po.getID());
		}
		int rows = stmt.executeUpdate();
        if (!createOperation)
        {
        	// Only updates are checked; zero affected rows means the record no longer exists.
        	if (rows == 0)
        	{
        		throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        	}
        }		// ------------ Ensure only one record is default DELIVERY TERM ----------------
		// Runs after this row is written and excludes it by ID, so the new default keeps its flag.
		if( deliveryterm.isDefaultDeliveryTerm())
		{
			uncheckPreviousDefaultDeliveryTerm( Transaction.getConnection(), deliveryterm);
		}
		// ------------------------------------------------------------------------------

		this.pdDescriptionObject.storeDescriptions(deliveryterm.getID(), sysUserID, deliveryterm.getAllDescriptions());
		// Returns the new ID on create and 0 on store.
		return id;
	}

	private void uncheckPreviousDefaultDeliveryTerm( Connection conn, DeliveryTerm deliveryterm) throws Exception
	{
		// Resets every other row flagged "Y" to "N", stamping it with the session user's ID and
		// the current time rather than the sysUserID passed to createOrStore.
		PreparedStatement stmt = conn.prepareStatement( "update DELIVERYTERM D"
				+" set D.DEFAULTDELIVERYTERM = ?,"
				+" D.SYSTEMUSER_ID = ?,"
				+" D.TIMESTAMP = ?"
				+" where D.DEFAULTDELIVERYTERM = ?"
				+" and D.DELIVERYTERM_ID <> ?");
		stmt.setString( 1, "N");
		stmt.setLong( 2, getSession().getSysUserProfile().getID());
		stmt.setTimestamp( 3, new Timestamp(System.currentTimeMillis()));
		stmt.setString( 4, "Y");
		stmt.setLong( 5, deliveryterm.getID());
		stmt.executeUpdate();
		stmt.close();
	}

	@Override
	protected void actionsAfterCreatePO( DeliveryTerm obj) throws ServerArchipelException
	{
		DeliveryTerm deliveryterm = obj;
        // Prices are written only after the term row exists, so they can reference its ID; the
        // store hook does the same.
        genericStoreAll(deliveryterm.getID(), deliveryterm.getAllDeliveryTermPrices());
	}

	@Override
	protected void actionsAfterStorePO( DeliveryTerm obj) throws ServerArchipelException
	{
		DeliveryTerm deliveryterm = obj;
        genericStoreAll(deliveryterm.getID(), deliveryterm.getAllDeliveryTermPrices());
	}

	@Override
	public long create(PreparedStatement stmt, DeliveryTerm po, long sysUserID) throws Exception
	{
		return createOrStore(stmt, po, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, DeliveryTerm po, long sysUserID) throws Exception
	{
		createOrStore(stmt, po, sysUserID, false);
	}

	// ---------------------------------------------------------------------------------------------------
	// --------------------------------------- SQL STATEMENTS --------------------------------------------
	// ---------------------------------------------------------------------------------------------------
	private static String getSQLSelectAll()
	{
		// The D and C aliases here are the ones that getDBColumnByProperty returns for filters.
		return 	" select " +
				"D.DELIVERYTERM_ID, " +
				"D.CODE, " +
				"D.CURRENCY_ID, " +
				"D.MAXNETORDERVALUE, " +
				"D.ACTIVE, " +
				"D.DEFAULTDELIVERYTERM, " +
				"D.SYSTEMUSER_ID, " +
				"D.TIMESTAMP, " +
				"C.CODE  " +
				"from DELIVERYTERM D, " +
				"CURRENCY C" +
				" where D.CURRENCY_ID = C.CURRENCY_ID";
	}

	/**
	 * Build SQL statement to get one record from DELIVERYTERM table.
	 */
	private static String getSQLSelectOneRecord()
	{
		StringBuffer sqlStatement = new StringBuffer(100);
		sqlStatement.append(" select ");
		sqlStatement.append("DELIVERYTERM_ID, ");
		sqlStatement.append("CODE, ");
		sqlStatement.append("CURRENCY_ID, ");
		sqlStatement.append("MAXNETORDERVALUE, ");
		sqlStatement.append("ACTIVE, ");
		sqlStatement.append("DEFAULTDELIVERYTERM, ");
		sqlStatement.append("SYSTEMUSER_ID, ");
		sqlStatement.append("TIMESTAMP ");
		sqlStatement.append(" from DELIVERYTERM ");

		sqlStatement.append(" where ");
		sqlStatement.append("DELIVERYTERM_ID = ? ");
		return (sqlStatement.toString());
	}

	/**
	 * Build SQL statement to insert a new record into DELIVERYTERM table.
	 */
	private static String getSQLInsert()
	{
		StringBuffer sqlStatement;
		sqlStatement = new StringBuffer(100);
		sqlStatement.append(" insert into DELIVERYTERM  (");
		sqlStatement.append("DELIVERYTERM_ID, ");
		sqlStatement.append("CODE, ");
		sqlStatement.append("CURRENCY_ID, ");
		sqlStatement.append("MAXNETORDERVALUE, ");
		sqlStatement.append("ACTIVE, ");
		sqlStatement.append("DEFAULTDELIVERYTERM, ");
		sqlStatement.append("SYSTEMUSER_ID, ");
		sqlStatement.append("TIMESTAMP ");
		sqlStatement.append(") ");

		// The placeholder count must stay equal to the eight listed columns.
		sqlStatement.append(" values ( ").append(getParams(8)).append(" )");
		return (sqlStatement.toString());
	}

	/**
	 * Build SQL statement to update a record into DELIVERYTERM table.
	 */
	private static String getSQLUpdate()
	{
		StringBuffer sqlStatement = new StringBuffer(100);
		sqlStatement.append(" update DELIVERYTERM ");
		sqlStatement.append(" set  ");
		sqlStatement.append("CODE = ?, ");
		sqlStatement.append("CURRENCY_ID = ?, ");
		sqlStatement.append("MAXNETORDERVALUE = ?, ");
		sqlStatement.append("ACTIVE = ?, ");
		sqlStatement.append("DEFAULTDELIVERYTERM = ?, ");
		sqlStatement.append("SYSTEMUSER_ID = ?, ");
		sqlStatement.append("TIMESTAMP = ? ");

		sqlStatement.append(" where ");
		// The ID is the last placeholder, matching the final bind in createOrStore.
		sqlStatement.append("DELIVERYTERM_ID = ? ");

		return (sqlStatement.toString());
	}

	/**
	 * Build SQL statement to delete a record from DELIVERYTERM table.
	 */
	private static String getSQLDelete()
	{
		StringBuffer sqlStatement = new StringBuffer(100);
		sqlStatement.append(" delete from DELIVERYTERM ");
		sqlStatement.append("where DELIVERYTERM_ID = ? ");
		return (sqlStatement.toString());
	}

	private static String getLockAndGetUpdateInfo()
	{
		StringBuffer sqlStatement = new StringBuffer(100);
		// FOR UPDATE locks the row for the rest of the transaction while reading who changed it
		// last and when.
		sqlStatement.append(" select SYSTEMUSER_ID, TIMESTAMP from DELIVERYTERM where DELIVERYTERM_ID = ? for update ");
		return sqlStatement.toString();
	}

	private static String getSQLInsertDesc()
	{
		return (new StringBuffer(100).append("insert into DELIVERYTERM_DESC (DELIVERYTERM_ID, LANGUAGE_ID, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP ) values ( ").append( getParams(5)).append( " )").toString());
	}

	private static String getSQLUpdateDesc()
	{
		return (new StringBuffer(100).append("update DELIVERYTERM_DESC set DESCRIPTION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?  where DELIVERYTERM_ID = ? ").toString());
	}

	private static String getSQLDeleteDesc()
	{
		return (new StringBuffer(100).append("delete from DELIVERYTERM_DESC where DELIVERYTERM_ID = ? ").toString());
	}

	private static String getSQLSelectOneRecordDesc()
	{
		return (new StringBuffer(100).append("select DELIVERYTERM_ID, LANGUAGE_ID, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP from DELIVERYTERM_DESC where DELIVERYTERM_ID = ?").toString());
	}

	@Override
	public String getDBColumnByProperty(String property)
	{
		// Only "active" and "CURRENCY" are mapped, and the comparison is case-sensitive; any other
		// property gives null.
		if (property.equals("active"))
		{
			return "D.ACTIVE";
		}
		else if (property.equals("CURRENCY"))
		{
			return "C.CURRENCY_ID";
		}
		return null;
	}

	@Override
	public DeliveryTerm getDeliveryTermForOneOffOrdering() throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			// Picks the term flagged as default; if several rows carry the flag, whichever row the
			// database returns first is used.
			String sqlStatement = "select DT.DELIVERYTERM_ID\r\n" +
								  "  from DELIVERYTERM DT\r\n" +
								  " where DT.DEFAULTDELIVERYTERM = ?";
			stmt = con.prepareStatement( sqlStatement);
			stmt.setString( 1, "Y");
			rs = stmt.executeQuery();
			if( rs.next() == false)
			{
				// Returns null when no default exists; otherwise only the ID of the returned term
				// is filled in.
				return null;
			}
			return new DeliveryTerm( rs.getLong( 1));
		}
		catch( SQLException e)
		{
			ExceptionHandlerServer.handle( e);
			// On an SQL error, null is returned after the handler runs, if the handler returns
			// normally.
			return null;
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
	}
}
