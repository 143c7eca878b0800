/*
 * Spring repository that reads and writes CONTAINERTYPE rows as ContainerType objects. The
 * constructor fills the inherited CREATE, LOAD, STORE and REMOVE SQL strings, and create, loadInfo
 * and store bind or read columns by position in exactly those orders. Descriptions are handled
 * separately through DescriptionObjectPDHelper, which initialize binds to CONTAINERTYPE_DESC after
 * construction. Both boolean flags are stored as "Y"/"N" text. getCollection builds a filtered
 * query from SelectionCriteria using column names mapped by getDBColumnByProperty.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.ContainerType;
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
public final class PDContainerType extends PersistenceDelegate<ContainerType> implements IPDContainerType
{
	/**
	 * Shared for loading and storing description rows; it is only ready after initialize has run.
	 */
	private final DescriptionObjectPDHelper pdDescriptionObject;

	@Autowired
	public PDContainerType(DescriptionObjectPDHelper pdDescriptionObject)
	{
		this.pdDescriptionObject = pdDescriptionObject;

		// The seven placeholders line up with create's bind indexes 1 to 7, key first.
		CREATE = "insert into CONTAINERTYPE (containertype_id, code, defaulttaraweight, systemuser_id, timestamp, disinfectbeforedelivery , active) " +
				"values (?, ?, ?, ?, ?, ?, ?)";
		// loadInfo binds only the ID at index 1 and reads columns 2 to 7; column 1 is not read
		// back.
		LOAD = "select containertype_id, code, defaulttaraweight, systemuser_id, timestamp, disinfectbeforedelivery , active from CONTAINERTYPE " +
				"where containertype_id = ? ";

		// The key comes last, so store binds it as the seventh parameter after the six values.
		STORE = "update CONTAINERTYPE set code = ?, defaulttaraweight = ?, systemuser_id = ?, timestamp = ?,  disinfectbeforedelivery = ?, active = ?  " +
				" where containertype_id = ?";

		REMOVE = "delete from CONTAINERTYPE where containertype_id = ?";
	}

	/**
	 * Runs after constructor injection, so the helper is set up before any description is loaded
	 * or stored.
	 */
	@PostConstruct
	public void initialize()
	{
		pdDescriptionObject.initialize("CONTAINERTYPE_DESC");
	}

	/**
	 * Binds the container type's values to the update statement and stores its descriptions.
	 */
	@Override
	public void store(PreparedStatement stmt, ContainerType obj, long sysUserID) throws Exception
	{
		ContainerType ct = obj;
		int index = 1;
		stmt.setString(index++, ct.getCode());
		stmt.setDouble(index++, ct.getDefaultTareWeight());
		stmt.setLong(index++, sysUserID);
		// The row's timestamp is the server clock at the moment of binding, not the object's own
		// timestamp.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		// Read back with "Y".equals, so any other stored value, including null, becomes false.
		stmt.setString(index++, ct.isDisinfectBeforeDelivery() ? "Y" : "N");
		stmt.setString(index++, ct.isActive() ? "Y" : "N");
		stmt.setLong(index++, obj.getID());
		int rows = stmt.executeUpdate();

		// An update that matches no row raises NO_DATA_FOUND, and the descriptions are then not
		// written.
		if (rows == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

		pdDescriptionObject.storeDescriptions(ct.getID(), sysUserID, ct.getAllDescriptions());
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
			// "where 0 = 0" lets the optional filter be appended with " AND " without checking for
			// a WHERE clause.
			String sqlStatement = "SELECT CONTAINERTYPE_ID, CODE, DEFAULTTARAWEIGHT, SYSTEMUSER_ID, TIMESTAMP, DISINFECTBEFOREDELIVERY, ACTIVE " +
					"FROM CONTAINERTYPE where 0 = 0 ";
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
			{
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}
			sqlStatement = sqlStatement.concat(" order by CONTAINERTYPE.CODE ");
			stmt = con.prepareStatement(sqlStatement);
			// Binds values only when a filter was added; getSQLWhere and doBindVariables must
			// agree on the parameters.
			if (sqlWhere != null)
			{
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			al = new ArrayList(rs.getFetchSize());
			while (rs.next())
			{
				long id = rs.getLong(1);
				String code = rs.getString(2);
				ContainerType ct = new ContainerType(id);
				ct.setCode(code);
				ct.setDefaultTareWeight(rs.getDouble(3));
				ct.setSystemUserID(rs.getLong(4));
				ct.setTimestamp(rs.getTimestamp(5));
				ct.setDisinfectBeforeDelivery("Y".equals(rs.getString(6)));
				ct.setActive("Y".equals(rs.getString(7)));
				// Descriptions are loaded with one helper call per row.
				ct.setAllDescriptions(pdDescriptionObject.loadDescriptions(ct.getID()));
				al.add(ct);
			}
		}

		catch (Exception e)
		{
			// Any failure goes to the handler, and the finally block closes the result set and
			// statement in every case.
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContainerType obj) throws Exception
	{
		ResultSet rs = null;
		try
		{
			ContainerType ct = obj;

			stmt.setLong(1, obj.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
			{
				// A missing ID raises the same NO_DATA_FOUND code that store uses.
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			else
			{
				ct.setCode(rs.getString(2));
				ct.setDefaultTareWeight(rs.getDouble(3));
				ct.setSystemUserID(rs.getLong(4));
				ct.setTimestamp(rs.getTimestamp(5));
				ct.setDisinfectBeforeDelivery("Y".equals(rs.getString(6)));
				ct.setActive("Y".equals(rs.getString(7)));
				ct.setAllDescriptions(pdDescriptionObject.loadDescriptions(ct.getID()));
			}

		}
		finally
		{
			// Only the result set is closed here; the statement is passed in by the caller.
			if (rs != null)
				rs.close();
		}
	}

	@Override
	public long create(PreparedStatement stmt, ContainerType obj, long sysUserID) throws Exception
	{
		ContainerType ct = obj;
		long id = 0;

		// the key is taken from the table's next ID before the insert
		id = getTableNextID(Transaction.getConnection(), "CONTAINERTYPE");
		stmt.setLong(1, id);
		// The ID is set on the object before the insert runs, and the same ID keys the
		// descriptions stored after it.
		obj.setID(id);

		stmt.setString(2, ct.getCode());
		stmt.setDouble(3, ct.getDefaultTareWeight());
		stmt.setLong(4, sysUserID);
		stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
		stmt.setString(6, ct.isDisinfectBeforeDelivery() ? "Y" : "N");
		stmt.setString(7, ct.isActive() ? "Y" : "N");

		stmt.execute();
		pdDescriptionObject.storeDescriptions(id, sysUserID, ct.getAllDescriptions());
		return id;
	}

	@Override
	public String getDBColumnByProperty(String property)
	{
		// For example, "code" becomes "CONTAINERTYPE.CODE". Any property without a mapping, such
		// as the tare weight, returns null.
		if (property.equals("code"))
			return "CONTAINERTYPE.CODE";
		if (property.equals("disinfectBeforeDelivery"))
			return "CONTAINERTYPE.DISINFECTBEFOREDELIVERY";
		if (property.equals("active"))
			return "CONTAINERTYPE.ACTIVE";

		return null;
	}
}
