/*
 * Maps ledger account type objects to and from the LEDGERACCNTTYPE table. Their translated
 * descriptions are delegated to a helper bound to LEDGERACCNTTYPE_DESC. The constructor supplies
 * the SQL templates, and create, store and loadInfo bind parameters to statements in the column
 * order those templates use. getCollection builds its own select, optionally narrowed by selection
 * criteria. Descriptions are read after each row's main columns and written after each insert or
 * update, and the active flag is kept as "Y" or "N".
 */
package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.LedgerAccountType;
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
public final class PDLedgerAccountType extends PersistenceDelegate<LedgerAccountType> implements IPDLedgerAccountType 
{
	private final DescriptionObjectPDHelper pdDescriptionObject;
	
	@Autowired
	public PDLedgerAccountType(DescriptionObjectPDHelper pdDescriptionObject){
		this.pdDescriptionObject = pdDescriptionObject;
		
		// Placeholder order must match createOrStore: an insert binds id 1, code 2, description 3,
		// active 4, user 5, timestamp 6, while an update binds code 1 through timestamp 5 and then
		// the id 6.
		CREATE = "insert into LEDGERACCNTTYPE (ledgeraccnttype_id, code, factorydescription, active, systemuser_id, timestamp ) values (?, ?, ?, ?, ?, ?)";
		STORE  = "update LEDGERACCNTTYPE set code = ?, factorydescription = ?, active = ?, systemuser_id = ?,  timestamp = ?   where ledgeraccnttype_id = ? ";
		LOAD   = "select ledgeraccnttype_id, code,  factorydescription, active, systemuser_id, timestamp  from LEDGERACCNTTYPE where ledgeraccnttype_id = ? ";
		REMOVE = "delete from LEDGERACCNTTYPE where ledgeraccnttype_id = ?";
		LOCK_AND_GET_UPD_INFO = "select systemuser_id, timestamp from LEDGERACCNTTYPE where ledgeraccnttype_id = ?  for update";
	}

	@PostConstruct
	public void initialize(){
		// Runs after construction so the helper knows its description table before any description
		// is loaded or stored.
		pdDescriptionObject.initialize("LEDGERACCNTTYPE_DESC");
	}
	
	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException 
	{	
		Connection        con  = Transaction.getConnection();
		
		PreparedStatement stmt = null;
		ResultSet         rs   = null;
		ArrayList         al   = null;

		try
		{
			// The always-true "0=0" lets criteria be appended with " AND " without checking
			// whether a WHERE already exists.
			String sqlStatement =  "SELECT ledgeraccnttype_id, code, factorydescription, active, systemuser_id,timestamp  FROM LEDGERACCNTTYPE WHERE 0=0 ";

			String sqlWhere = getSQLWhere(sc);

			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);

			stmt = con.prepareStatement(sqlStatement);

			// Binding runs only when criteria produced a clause, so getSQLWhere and
			// doBindVariables must agree on the number and order of placeholders.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);

			rs = stmt.executeQuery();

			// The fetch size serves only as the initial capacity; a value of zero still yields a
			// list that grows as rows are added.
			al = new ArrayList(rs.getFetchSize());

			while(rs.next())
			{
				long id = rs.getLong(1);

				int index = 1;

				// column 1 is the id, already read
				index++;

				LedgerAccountType ledgerAccntType = new LedgerAccountType(id);
				ledgerAccntType.setCode                  (rs.getString   (index++));
				ledgerAccntType.setFactoryDescription    (rs.getString   (index++));
				// Any stored value other than "Y", including null, makes the type inactive.
				ledgerAccntType.setActive                ("Y".equals(rs.getString(index++)));
				ledgerAccntType.setSystemUserID          (rs.getLong     (index++));
				ledgerAccntType.setTimestamp             (rs.getTimestamp(index++));

				// Issues one extra description lookup for every row returned.
				ledgerAccntType.setAllDescriptions(pdDescriptionObject.loadDescriptions(ledgerAccntType.getID()));

				al.add(ledgerAccntType);
			}
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs,stmt);
		}

		return al;
	}
	
	@Override
	public void loadInfo(PreparedStatement stmt, LedgerAccountType po) throws Exception
	{
		ResultSet rs = null;
		
		try
		{
			int index = 1;
			
			LedgerAccountType ledgerAccntType = po;

			// The id is the only placeholder in the statement.
			stmt.setLong(1, ledgerAccntType.getID());

			index++;

			rs = stmt.executeQuery();

			// A missing row is reported as a NO_DATA_FOUND SQLException.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

			// Column 1 is the id already held by the object, so reading starts at column 2.
			index = 2;

			ledgerAccntType.setCode               (rs.getString   (index++));
			ledgerAccntType.setFactoryDescription (rs.getString   (index++));
			ledgerAccntType.setActive             ("Y".equals(rs.getString(index++)));
			ledgerAccntType.setSystemUserID       (rs.getLong     (index++));
			ledgerAccntType.setTimestamp          (rs.getTimestamp(index++));
		
			ledgerAccntType.setAllDescriptions(pdDescriptionObject.loadDescriptions(ledgerAccntType.getID()));

		}
		finally
		{
			try
			{
				// A failure while closing is only logged, so it cannot replace an exception
				// already thrown from the try block.
				DbUtils.close(rs);
			}
			catch (Exception ex)
			{
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
		}
	}

	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception
	{
		long id = 0L;
		
		int index = 1;
		
		LedgerAccountType ledgerAccntType = (LedgerAccountType)po;

		if (createOperation)
		{
			// The new id is also set on the object, so the caller and the description store below
			// both see it.
			id = getTableNextID(Transaction.getConnection(), "LEDGERACCNTTYPE");

			stmt.setLong(index++, id);
			po.setID(id);
		}
		else
			id = ledgerAccntType.getID();
		
		stmt.setString    (index++, ledgerAccntType.getCode               ());
		stmt.setString    (index++, ledgerAccntType.getFactoryDescription ());
		stmt.setString    (index++, ledgerAccntType.isActive              () ? "Y" : "N");
		
		stmt.setLong      (index++, sysUserID);
		// The stored timestamp comes from the server clock at write time, not from the object.
		stmt.setTimestamp (index++, new Timestamp(System.currentTimeMillis()));

		if (!createOperation)
			stmt.setLong(index++, po.getID());
	
		int rows = stmt.executeUpdate();
		
		// An update that matches no row means the id is absent, so it fails with NO_DATA_FOUND. An
		// insert is not checked this way.
		if (!createOperation && (rows == 0))
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		
		// Descriptions are written under the same id as the main row, after that row has been
		// written.
		pdDescriptionObject.storeDescriptions(id, sysUserID, ledgerAccntType.getAllDescriptions());
		return id;
	}
	
	@Override
	public long create(PreparedStatement stmt, LedgerAccountType po, long sysUserID) throws Exception
	{
		return createOrStore(stmt, po, sysUserID, true); 
	}

	@Override
	public void store(PreparedStatement stmt, LedgerAccountType po, long sysUserID) throws Exception
	{	
		createOrStore(stmt, po, sysUserID, false);
	}
	
	@Override
	public String getDBColumnByProperty(String property) 
	{
		// Only code and active can be used in selection criteria. Any other property throws, and a
		// null property fails on the equals call.
		if(property.equals("code")){return "CODE";}
		if(property.equals("active")){return "ACTIVE";}
		
		throw new IllegalArgumentException("Wrong property : " + property);
	}
}
