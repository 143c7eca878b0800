/*
 * Persists Fabric rows in the FABRIC table and keeps their translated descriptions in step through
 * a description helper set up for FABRIC_DESC. The constructor fills the inherited CREATE, LOAD,
 * STORE and REMOVE statements. store, loadInfo and create bind or read parameters in the exact
 * column order of those statements, then write or read descriptions keyed by the fabric ID.
 * getCollection builds its own query from selection criteria, with getDBColumnByProperty
 * translating property names into columns. The boolean USEDFOREMBLEM is kept in the table as "Y"
 * or "N".
 */
package obvatia.dal.product;

import obvatia.bl.product.Fabric;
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
public final class PDFabric extends PersistenceDelegate<Fabric> implements IPDFabric {
	
	/**
	 * Helper for the description rows; it must be bound to its table before any load or store,
	 * which initialize does after construction.
	 */
	private final DescriptionObjectPDHelper pdDescr;
	
	@Autowired
	public PDFabric(DescriptionObjectPDHelper pdDescriptionObject) {
		pdDescr = pdDescriptionObject;

		CREATE = 	"insert into FABRIC (FABRIC_ID, CODE, SYSTEMUSER_ID, TIMESTAMP, USEDFOREMBLEM, NAMECODE, COMPANYCODE, DISPLAYBGCOLOR) " +
					"values (?, ?, ?, ?, ?, ?, ?, ?)";
		LOAD =		"select FABRIC_ID, CODE, SYSTEMUSER_ID, TIMESTAMP, USEDFOREMBLEM, NAMECODE, COMPANYCODE, DISPLAYBGCOLOR " +
					"from FABRIC " +
					"where FABRIC_ID = ? ";
		// FABRIC_ID comes last here, so store binds it after the seven set columns.
		STORE =		"update FABRIC " +
					"set CODE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?, USEDFOREMBLEM = ?, NAMECODE = ?, COMPANYCODE = ?, " +
					"DISPLAYBGCOLOR = ? " +
					"where FABRIC_ID = ?";
		REMOVE =	"delete from FABRIC where FABRIC_ID = ?";		
	}

	/**
	 * At the time of spring auto-wiring, initialize the bean for description language
	 */
	@PostConstruct
	public void initialize() {
		// Runs after injection, so the helper knows FABRIC_DESC before any fabric is read or
		// written.
		pdDescr.initialize("FABRIC_DESC");
	}
	
	@Override
	public void store(PreparedStatement stmt, Fabric obj, long sysUserID) throws Exception {
		Fabric fabric = obj;
		int index = 1;
		stmt.setString(index++, fabric.getCode());
		stmt.setLong(index++, sysUserID);
		// The stored timestamp is always the server's current time, never the value held by the
		// fabric.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		// False is written as "N". On reading, only "Y" maps back to true, so a null column loads
		// as false.
		stmt.setString(index++, fabric.isUsedForEmblem() ? "Y" : "N");
		stmt.setString(index++, fabric.getName());
		stmt.setString(index++, fabric.getCompany());
		stmt.setString(index++, fabric.getDisplayBackground());		
		// index has reached 8 after seven increments, which is the WHERE key parameter of STORE.
		stmt.setLong(index, obj.getID());
		int rows = stmt.executeUpdate();
		// Zero rows means no fabric has this ID. It is reported as NO_DATA_FOUND before any
		// description is touched.
		if (rows == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		
		pdDescr.storeDescriptions(fabric.getID(), sysUserID, fabric.getAllDescriptions());
	}

	@Override
	public ArrayList<Fabric> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Fabric> al = null;
		try {
			String sqlStatement =
					"SELECT FABRIC_ID, CODE, SYSTEMUSER_ID, TIMESTAMP, USEDFOREMBLEM, NAMECODE, COMPANYCODE, DISPLAYBGCOLOR " +
					"FROM FABRIC ";			
			// A null result means no filter, so neither a WHERE clause nor bind variables are
			// added.
			String sqlWhere = getSQLWhere(sc);			
			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat("WHERE " + sqlWhere);
			sqlStatement = sqlStatement.concat(" ORDER BY FABRIC.CODE");
			stmt = con.prepareStatement(sqlStatement);
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			// The fetch size is only an initial capacity; the list grows as rows arrive.
			al = new ArrayList<Fabric>(rs.getFetchSize());
			while (rs.next()) {
				int index = 1;
				Fabric fabric = new Fabric(rs.getLong(index++));
				fabric.setCode(rs.getString(index++));
				fabric.setSystemUserID(rs.getLong(index++));
				fabric.setTimestamp(rs.getTimestamp(index++));
				fabric.setUsedForEmblem("Y".equals(rs.getString(index++)));
				fabric.setName(rs.getString(index++));
				fabric.setCompany(rs.getString(index++));
				fabric.setDisplayBackground(rs.getString(index));
				// Each row triggers its own description load, one extra lookup per fabric.
				fabric.setAllDescriptions(pdDescr.loadDescriptions(fabric.getID()));
				al.add(fabric);					
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {				
			DbUtils.close(rs, stmt);
		}		
		return al;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Fabric obj) throws Exception {
		Fabric fabric = obj;
		ResultSet rs = null;
		int index = 1;
		try {
			// After binding the ID, index is 2, so the reads below start at CODE and skip the
			// FABRIC_ID column already known.
			stmt.setLong(index++, fabric.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			fabric.setCode(rs.getString(index++));
			fabric.setSystemUserID(rs.getLong(index++));
			fabric.setTimestamp(rs.getTimestamp(index++));
			fabric.setUsedForEmblem("Y".equals(rs.getString(index++)));
			fabric.setName(rs.getString(index++));
			fabric.setCompany(rs.getString(index++));
			fabric.setDisplayBackground(rs.getString(index++));
			fabric.setAllDescriptions(pdDescr.loadDescriptions(fabric.getID()));
		} finally {
			DbUtils.close(rs);
		}
	}

	@Override
	public long create(PreparedStatement stmt, Fabric fabric, long sysUserID) throws Exception {
		int index = 1;
		// The new ID is taken first so it can go into parameter 1, onto the fabric itself, and
		// into the description rows below.
		long id = getTableNextID(Transaction.getConnection(), "FABRIC");
		stmt.setLong(index++, id);
		fabric.setID(id);
		stmt.setString(index++, fabric.getCode());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.setString(index++, fabric.isUsedForEmblem() ? "Y" : "N");
		stmt.setString(index++, fabric.getName());
		stmt.setString(index++, fabric.getCompany());
		stmt.setString(index, fabric.getDisplayBackground());	
		stmt.execute();
		
		pdDescr.storeDescriptions(id, sysUserID, fabric.getAllDescriptions());
		
		return id;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Only code and usedForEmblem map to columns. Any other name throws, and a null name fails
		// on equals.
		if (property.equals("code"))
			return "FABRIC.CODE";
		else if (property.equals("usedForEmblem"))
			return "FABRIC.USEDFOREMBLEM";
		
		throw new IllegalArgumentException("Wrong column property " + property);
	}
	
}
