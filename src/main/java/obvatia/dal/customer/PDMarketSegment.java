/*
 * Stores market segments in MARKETSEGMENT, with per-language descriptions written and read through
 * a DescriptionObjectPDHelper bound to MARKETSEGMENT_DESC after construction. create and store
 * bind the base-class statements, keep three boolean flags as "Y"/"N", then write the descriptions
 * under the same ID. getCollection can load either every description or only the session
 * language's description through a sub-select. getCollectionForCombo returns the internal-PO
 * default next to the list. Price lists and residual value schemes are handled as child
 * collections through generic load and store hooks.
 */
package obvatia.dal.customer;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.DefResidualValueScheme;
import obvatia.bl.customer.MarketSegment;
import obvatia.bl.customer.PriceListPerMarketSegment;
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
final public class PDMarketSegment extends PersistenceDelegate<MarketSegment> implements IPDMarketSegment   
{
	
	/**
	 * Must be initialized with its table before any description call; initialize does this.
	 */
	private final DescriptionObjectPDHelper pdDescr;
	
	@Autowired
	public PDMarketSegment(DescriptionObjectPDHelper pdDescriptionObject) {
		this.pdDescr = pdDescriptionObject;
		
		
		// Placeholder order must match create's bind order. LOAD selects in the order loadInfo
		// reads.
		CREATE = "insert into MARKETSEGMENT (marketsegment_id, code, systemuser_id, timestamp, useforintpo, defaultforintpo, batchcheck)" + 
				" values (?, ?, ?, ?, ?, ?, ?)";
		LOAD = "select marketsegment_id, code, systemuser_id, timestamp, useforintpo, defaultforintpo, batchcheck"
				+ " from MARKETSEGMENT"
				+ " where marketsegment_id = ? ";
		STORE = "update MARKETSEGMENT" + 
				" set code = ?, systemuser_id = ?, timestamp = ?, useforintpo = ?, defaultforintpo = ?, batchcheck = ? " + 
				" where marketsegment_id = ?";
		REMOVE = "delete from MARKETSEGMENT where marketsegment_id = ?";
	}	
	
	@PostConstruct
	public void initialize() {
		// Runs once after construction, binding the helper to the description table.
		pdDescr.initialize("MARKETSEGMENT_DESC");
	}
	
	public long create(PreparedStatement stmt, MarketSegment obj, long sysUserID) throws Exception
	{
		MarketSegment marketsegment = obj;
		long id = 0;
		
		// The ID is fetched and set on the object before binding, so descriptions are stored under
		// the same key.
		id = getTableNextID(Transaction.getConnection(), "MARKETSEGMENT");
		
		int index = 1;
		
		stmt.setLong(index++, id);
			marketsegment.setID(id);
		stmt.setString(index++, marketsegment.getCode());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		// Booleans are stored as "Y"/"N". Readers treat any value other than a case-insensitive
		// "Y" as false.
		stmt.setString(index++, (marketsegment.isUseForInternalPO() ? "Y" : "N"));
		stmt.setString(index++, (marketsegment.isDefaultForInternalPO() ? "Y" : "N"));
		stmt.setString(index++, (marketsegment.isBatchCheck() ? "Y" : "N"));
		stmt.execute();
		
		// Descriptions are written only after the segment row has been inserted.
		pdDescr.storeDescriptions(id, sysUserID, marketsegment.getAllDescriptions());
		
		return id;
	}
	
	public void store(PreparedStatement stmt, MarketSegment obj, long sysUserID) throws Exception
	{
		MarketSegment marketsegment = obj;
		int index = 1;
		stmt.setString(index++, marketsegment.getCode());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.setString(index++, (marketsegment.isUseForInternalPO() ? "Y" : "N"));
		stmt.setString(index++, (marketsegment.isDefaultForInternalPO() ? "Y" : "N"));
		stmt.setString(index++, (marketsegment.isBatchCheck() ? "Y" : "N"));
		// The ID is the last parameter, matching the WHERE clause of STORE.
		stmt.setLong(index++, obj.getID());
		
		int rows = stmt.executeUpdate();
		// When no row matches, NO_DATA_FOUND is thrown and descriptions are left untouched.
		if(rows==0) throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);
		
		pdDescr.storeDescriptions(marketsegment.getID(), sysUserID, marketsegment.getAllDescriptions());
	}
	
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		
		PreparedStatement stmt = null;		
		ResultSet rs = null;
		ArrayList al = null; 

		try
		{
			// loadOnlyCurrentDescription is a control flag, not a column. It is removed from the
			// criteria before getSQLWhere, and only a Boolean true turns it on.
			boolean loadOnlyCurrentDesc = false;
			if(sc!=null){
				SelectionCriteria.ConditionObject co = sc.getConditionForField("loadOnlyCurrentDescription");
				if(co!=null && co.value instanceof Boolean && ((Boolean)co.value).booleanValue())
					loadOnlyCurrentDesc=true;
				sc.removeCondition(co);
			}
			
			long languageID=getSession().getCurrentLanguage().getID(); 
			// The column layout shifts with the flag. With it, the description is column 5 and the
			// flags are 6–8; without it, the flags are 5–7.
			String sqlStatement = "SELECT MARKETSEGMENT_ID, CODE, SYSTEMUSER_ID, TIMESTAMP " +
			                      (loadOnlyCurrentDesc ? (", " + getCFsDescriptionSubSelect("MARKETSEGMENT.MARKETSEGMENT_ID", "MARKETSEGMENT", "" + languageID))  : "") + // I need Condition loadOnlyCurrentDescription
            					  ", USEFORINTPO, DEFAULTFORINTPO, BATCHCHECK FROM MARKETSEGMENT ";
            
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null)
            	sqlStatement = sqlStatement.concat("WHERE " + sqlWhere);
            
            sqlStatement = sqlStatement.concat(" ORDER BY MARKETSEGMENT.CODE");
		
			stmt = con.prepareStatement(sqlStatement);
			
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			
			rs = stmt.executeQuery();
			al = new ArrayList(rs.getFetchSize());
			
			while (rs.next()) 
			{	
				int index = 1;
				long id = rs.getLong(index++);
				MarketSegment marketsegment = new MarketSegment(id);
					marketsegment.setCode(rs.getString(index++));
					marketsegment.setSystemUserID(rs.getLong(index++));
					marketsegment.setTimestamp(rs.getTimestamp(index++));
					// The index advances only when the description column is present. Otherwise
					// each row's descriptions are fetched through loadDescriptions.
					if(loadOnlyCurrentDesc){
						marketsegment.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
					}else{
						marketsegment.setAllDescriptions(pdDescr.loadDescriptions(id));
					}
					marketsegment.setUseForInternalPO("Y".equalsIgnoreCase(rs.getString(index++)) ? true : false);
					marketsegment.setDefaultForInternalPO("Y".equalsIgnoreCase(rs.getString(index++)) ? true : false);
					marketsegment.setBatchCheck("Y".equalsIgnoreCase(rs.getString(index++)) ? true : false);
					
				al.add(marketsegment);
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
	
	// The default segment is put at first position of the result, followed by the list.
	// ...defaultMS has a value only if "selectOnlyUsedForInternalPO is true" 
	public ArrayList getCollectionForCombo(SelectionCriteria sc) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		
		PreparedStatement stmt = null;		
		ResultSet rs = null;
		ArrayList al = new ArrayList(); 
		MarketSegment defaultMS=null;

		// Same flag handling as in getCollection. Only this flag is taken from sc, and its other
		// conditions are not added to the query below.
		boolean selectOnlyUsedForInternalPO=false;
		{
			if(sc!=null){
				SelectionCriteria.ConditionObject co = sc.getConditionForField("selectOnlyUsedForInternalPO");
				if(co!=null && co.value instanceof Boolean && ((Boolean)co.value).booleanValue())
					selectOnlyUsedForInternalPO=true;
				sc.removeCondition(co);
			}
		}
		
		try
		{
			// "WHERE 0=0" lets the optional AND be appended without a branch. The query has no
			// ORDER BY, so row order is whatever the database returns.
			String sqlStatement = "SELECT MARKETSEGMENT_ID, CODE , " + getCFsDescriptionSubSelect("MARKETSEGMENT.MARKETSEGMENT_ID", "MARKETSEGMENT", "" + getSession().getCurrentLanguage().getID()) + 
								  (selectOnlyUsedForInternalPO ? ", DEFAULTFORINTPO " : "") + " FROM MARKETSEGMENT WHERE 0=0 " + (selectOnlyUsedForInternalPO ? " AND USEFORINTPO = 'Y' " : "");
			stmt = con.prepareStatement(sqlStatement);
			
			rs = stmt.executeQuery();
			al = new ArrayList(rs.getFetchSize());
			
			while (rs.next()) 
			{	
				int idx=1;
				MarketSegment ms=new MarketSegment(rs.getLong(idx++));
					ms.setCode(rs.getString(idx++));
					ms.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(idx++)));
					// DEFAULTFORINTPO is selected and read only in flag mode. If several rows have
					// "Y", the last one becomes defaultMS.
					if(selectOnlyUsedForInternalPO && "Y".equalsIgnoreCase(rs.getString(idx++))){
						ms.setDefaultForInternalPO(true);
						defaultMS = ms;						
					}
				al.add(ms);
			}
			
			// Fallback when no row is marked default. Example: rows A, B, C with none marked give
			// defaultMS = A, though A's default flag stays unset.
			if (selectOnlyUsedForInternalPO && al.size()>0 && defaultMS==null)
			{
				defaultMS = (MarketSegment)(al.get(0));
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
		
		// The result is null when no rows were found; otherwise it is a two-element list of the
		// default segment (null outside flag mode) and the full list.
		ArrayList ret = null;
		if(!al.isEmpty()){
			ret = new ArrayList(2);
			ret.add(defaultMS);
			ret.add(al);
		}
		
		return ret;
	}
	
	
	public void loadInfo(PreparedStatement stmt, MarketSegment obj) throws Exception
	{
		ResultSet rs=null;
		try {
			MarketSegment marketsegment = obj;
			stmt.setLong(1, marketsegment.getID());
			
			rs = stmt.executeQuery();
			if(!rs.next())  throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);	
			
			// Column 1 is the ID, which the caller already set, so reading starts at 2.
			int index = 2;
			marketsegment.setCode(rs.getString(index++));
			marketsegment.setSystemUserID(rs.getLong(index++));
			marketsegment.setTimestamp(rs.getTimestamp(index++));
			marketsegment.setUseForInternalPO("Y".equalsIgnoreCase(rs.getString(index++)) ? true : false);
			marketsegment.setDefaultForInternalPO("Y".equalsIgnoreCase(rs.getString(index++)) ? true : false);
			marketsegment.setBatchCheck("Y".equalsIgnoreCase(rs.getString(index++)) ? true : false);
			marketsegment.setAllDescriptions(pdDescr.loadDescriptions(marketsegment.getID()));
		}
		finally{
			DbUtils.close(rs);
		}
	
	}		

	/**
	 * After create, both price lists and residual value schemes are stored; after store, only the
	 * residual value schemes are.
	 */
	protected void actionsAfterCreatePO(MarketSegment obj) throws ServerArchipelException {
		MarketSegment ms = obj;
		
		genericStoreAll(ms.getID(), ms.getPriceLists());
		
		genericStoreAll(ms.getID(), ms.getAllResidualValueSchemes());

	}
	
	protected void actionsAfterStorePO(MarketSegment obj) throws ServerArchipelException {
		MarketSegment ms = obj;

		genericStoreAll(ms.getID(), ms.getAllResidualValueSchemes());
	}
	
	public void loadDetails(MarketSegment obj) throws ServerArchipelException {
		MarketSegment ms=obj;
		
		// Loads the two child collections keyed by the segment ID.
		ms.setPriceLists( genericLoadAll(ms.getID(), PriceListPerMarketSegment.class) );
		
		ms.setAllResidualValueSchemes( genericLoadAll(ms.getID(), DefResidualValueScheme.class) );
	}
	
	/**
	 * "code" and "description" must match exactly, but DEFAULTFORINTPO is matched ignoring case.
	 * "description" maps to a sub-select expression for the session language.
	 */
	public String getDBColumnByProperty(String property) {
		if ("code".equals(property))
			return "CODE";
		else if ("description".equals(property))
			return "" + getCFsDescriptionSubSelect("MARKETSEGMENT.MARKETSEGMENT_ID", "MARKETSEGMENT", String.valueOf(getSession().getCurrentLanguage().getID()));
		else if(property.equalsIgnoreCase("DEFAULTFORINTPO"))
			return "defaultforintpo";
		else
			throw new IllegalArgumentException("Wrong property : " + property);
	}
	
	public long getDefaultMarketSegmentForInternalPO() throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Stays -1 when no segment is both usable and default for internal PO; if several qualify,
		// the first row returned wins.
		long marketSegmentID = -1;
		
		String sqlStatement = "SELECT MS.MARKETSEGMENT_ID " +
					          " FROM MARKETSEGMENT MS " +
					          " WHERE MS.USEFORINTPO = 'Y' " +
					          " AND MS.DEFAULTFORINTPO = 'Y'";
		try
		{
			stmt = con.prepareStatement(sqlStatement);
			rs = stmt.executeQuery();
			
			if(rs.next())
				marketSegmentID = rs.getLong(1);
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs,stmt);
		}
		
		return marketSegmentID;
	}
	
}
