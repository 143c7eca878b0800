/*
 * Reads and writes size types: the SIZETYPE row, the ordered size definition links in
 * SIZESPERSIZETYPE, and per-language descriptions through the description helper bound to
 * SIZETYPE_DESC. The constructor supplies the inherited CREATE, STORE, REMOVE and LOAD statements
 * that create, store and loadInfo fill by position. The link rows are handled separately by
 * actionsAfterCreatePO, actionsAfterStorePO and loadDetails. Every query uses the connection
 * returned by Transaction.getConnection(). The three-argument loadAllSizeDefinitions builds a join
 * whose columns and filters depend on the ALLOWALTERNATIVESIZES setting and the
 * charge-special-size module.
 */
package obvatia.dal.product;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.product.SizeBillingGroup;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.SizeGroupingCode;
import obvatia.bl.product.SizeType;
import obvatia.bl.product.SizeTypeSizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public final class PDSizeType extends PersistenceDelegate<SizeType> implements IPDSizeType
{
    /**
     * Deletes every link row of one size type, whatever list the caller holds; actionsAfterStorePO
     * runs it before re-inserting the list.
     */
    private static final String REMOVE_ALL_DEFS = 
        "delete from SIZESPERSIZETYPE where SIZETYPE_ID = ?";

    /**
     * addAllSizeDefinitions binds these five placeholders by position, so column order and binding
     * order must change together.
     */
    private static final String ADD_SIZE_DEF =
        "insert into SIZESPERSIZETYPE (SIZETYPE_ID, sizedefinition_id, sequencenumber, " +
        "systemuser_id, timestamp) values (?, ?, ?, ?, ?)";
    /**
     * loadAllSizeDefinitions(long) reads these four columns by index 1 to 4, and the sort on
     * sequencenumber gives the list its order.
     */
    private static final String LOAD_ALL_SIZE_DEFS =
        "select SIZEDEFINITION_ID, sequencenumber, SYSTEMUSER_ID, TIMESTAMP from " +
        "SIZESPERSIZETYPE where sizetype_id = ? order by sequencenumber";
    /**
     * initialize must bind it to SIZETYPE_DESC before any description is stored or loaded.
     */
    private final DescriptionObjectPDHelper pdDescriptionObject;

    /**
     * Used by the filtered size definition load to fill in each billing group referenced by a row.
     */
    private IPDSizeBillingGroup pdSizeBillingGroup;

    /**
     * Source of the ALLOWALTERNATIVESIZES setting and the charge-special-size module check, which
     * change the shape of the filtered query.
     */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * Sets the inherited statements, whose placeholder order must match the bindings in create,
     * store and loadInfo.
     */
    @Autowired
    public PDSizeType(final DescriptionObjectPDHelper pdDescriptionObject)
    {
        this.pdDescriptionObject = pdDescriptionObject;
        // Placeholders run id, code, usagetype, user, timestamp, matching the five bindings in
        // create.
        CREATE = "insert into SIZETYPE (sizetype_id, code, usagetype, " +
                      "systemuser_id, timestamp) values (?, ?, ?, ?, ?)";

        REMOVE = "delete from SIZETYPE where sizetype_id = ?";

        // The id is the last placeholder because it belongs to the WHERE clause, so store binds it
        // fifth.
        STORE = "update SIZETYPE set code = ?, usagetype = ?, " +
                      "systemuser_id = ?, timestamp = ? " +
                    "  where sizetype_id = ?";

        // The id is selected first, but loadInfo starts reading at column 2 because the object
        // already carries it.
        LOAD = "select sizetype_id, code, usagetype, systemuser_id, timestamp " +
                    "from SIZETYPE where sizetype_id = ? ";
    }

    @PostConstruct
    public void initialize()
    {
        // Runs after construction, so the helper knows its description table before any request
        // reaches this delegate.
        pdDescriptionObject.initialize("SIZETYPE_DESC");
    }

    /**
     * Takes the next id for SIZETYPE, writes it onto the object, inserts the row, then stores the
     * descriptions under that id.
     */
    @Override
    public long create(PreparedStatement stmt, SizeType obj, long sysUserID) throws Exception
    {
        SizeType sizeType = obj;
        long id = 0L;

        // Get next ID to be used
        id = getTableNextID(Transaction.getConnection(), "SIZETYPE");

        // Set stmt parameters
        int idx = 1;
        stmt.setLong(idx++, id);
        // The id is set on the object before the insert runs, so the description store and
        // actionsAfterCreatePO both see the new id.
        obj.setID(id);
        stmt.setString(idx++, sizeType.getCode());
        stmt.setInt(idx++, sizeType.getUsageType());
        stmt.setLong(idx++, sysUserID);
        // The row's timestamp comes from the server clock at bind time.
        stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));

        // Execute create
        stmt.execute();
        
        // and store possible descriptions
        pdDescriptionObject.storeDescriptions(sizeType.getID(), sysUserID, sizeType.getAllDescriptions());
        
        // Returns the generated id that was just set on the object.
        return sizeType.getID();
    }

    /**
     * The link rows need the size type id, so they are inserted only after create has assigned it;
     * a null or empty list inserts nothing.
     */
    @Override
    public void actionsAfterCreatePO(SizeType obj) throws ServerArchipelException
    {
        SizeType sizeType = obj;

        // Process list of size definitions (adjust entries etc.)
        addAllSizeDefinitions(sizeType.getID(), sizeType.getSizeDefinitions());
    }

    /**
     * Updates code, usage type and audit columns, then rewrites the descriptions only after at
     * least one row was updated.
     */
    @Override
    public void store(PreparedStatement stmt, SizeType sizeType, long sysUserID) throws Exception
    {
        int idx = 1;
        stmt.setString(idx++, sizeType.getCode());
        stmt.setInt(idx++, sizeType.getUsageType());
        stmt.setLong(idx++, sysUserID);
        stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));

        // WHERE clause item
        stmt.setLong(idx++, sizeType.getID());

        // Execute update
        int rows = stmt.executeUpdate();
        // Zero updated rows means no SIZETYPE row has this id, which is reported as NO_DATA_FOUND.
        if(rows == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        pdDescriptionObject.storeDescriptions(sizeType.getID(), sysUserID, sizeType.getAllDescriptions());
    }

    @Override
    public void actionsAfterStorePO(SizeType obj) throws ServerArchipelException
    {
        SizeType sizeType = obj;

        // Process list of size definitions (remove all then add new)
        removeAllSizeDefinitions(sizeType.getID(), sizeType.getSizeDefinitions());
        // Entries flagged 'D' are skipped here, so after the blanket delete above they no longer
        // exist.
        addAllSizeDefinitions(sizeType.getID(), sizeType.getSizeDefinitions());
    }

    /**
     * Expects the object's id to be set; fills code, usage type, audit fields and descriptions, or
     * throws NO_DATA_FOUND when no row matches.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, SizeType obj) throws Exception
    {
        SizeType sizeType = obj;
        ResultSet rs = null;
    
        try
        {
            // Set parameters for LOAD and execute
            stmt.setLong(1, sizeType.getID());
            rs = stmt.executeQuery();
            
            // Move ResultSet pointer to next row and check if row exists
            if(!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

            // Set object info from RS (starting from field 2 cause id is already known)
            int idx = 2;
            sizeType.setCode(rs.getString(idx++));
            sizeType.setUsageType(rs.getInt(idx++));
            sizeType.setSystemUserID(rs.getLong(idx++));
            sizeType.setTimestamp(rs.getTimestamp(idx++));
            sizeType.setAllDescriptions(pdDescriptionObject.loadDescriptions(sizeType.getID()));
        }
        finally
        {
            // Only the result set is closed here; the statement is passed in by the caller.
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(SizeType obj) throws ServerArchipelException
    {
        SizeType sizeType = obj;

        // Process list of size definitions 
        sizeType.setSizeDefinitions(loadAllSizeDefinitions(sizeType.getID()));
    }

    /**
     * Returns all size types, or only one usage type when the criteria hold a usagetype condition.
     * For example, usagetype 3 appends "AND ST.USAGETYPE = ?" bound to 3, while 0, a negative
     * value or no condition returns every row.
     */
    @Override
    public ArrayList<SizeType> getCollection(SelectionCriteria sc) throws ServerArchipelException
    {
        // Get a connection and a statement
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        // Resulting ArrayList of entities
        ArrayList<SizeType> al = null;

        try
        {
            // Check conditions
            String sqlStatement = "SELECT SIZETYPE_ID, CODE, USAGETYPE, SYSTEMUSER_ID, " +
                                            "TIMESTAMP FROM SIZETYPE ST WHERE 1 = 1";  
            int usageType = -1;
            
            // If criteria contains conditions then parse conditions and set arguments 
            if (sc != null)
            {
                SelectionCriteria.ConditionObject co;
                
                // Search for specified fields 
                co = sc.getConditionForField("usagetype");
                if(co != null)
                    usageType = ((Integer)co.value).intValue();
            }

            // Check filter conditions and add where statement portions
            if(usageType > 0) 
                sqlStatement += " AND ST.USAGETYPE = ?";
            
            // Prepare statement
            stmt = con.prepareStatement(sqlStatement);

            // Now set actual parameters (if any)
            if (usageType > 0) 
                stmt.setInt(1, usageType);

            // Execute selection
            rs = stmt.executeQuery();

            // Create and load ArrayList with rows
            al = new ArrayList<SizeType>(rs.getFetchSize());

            while(rs.next()) 
            {
                // Create object from row in ResultSet
                int idx = 1;
                // Each row costs one extra description query.
                SizeType sizeType = new SizeType(rs.getLong(idx++));
                
                sizeType.setCode(rs.getString(idx++));
                sizeType.setUsageType(rs.getInt(idx++));
                sizeType.setSystemUserID(rs.getLong(idx++));
                sizeType.setTimestamp(rs.getTimestamp(idx++));
                
                sizeType.setAllDescriptions(pdDescriptionObject.loadDescriptions(sizeType.getID()));

                // Add the object to the arraylist
                al.add(sizeType);
            }
        }
        catch (Exception e)
        {
            // If the handler returns instead of throwing, the method returns null, or a partly
            // filled list if the failure came mid-loop.
            ExceptionHandlerServer.handle(e);
        }
        finally
        {
            DbUtils.close(rs, stmt);
        }

        // Return arraylist
        return al;
    }

    /**
     * Maps a property name to its qualified SIZETYPE column; any other name throws
     * IllegalArgumentException, and a null name throws NullPointerException.
     */
    public static String getDBColumnByPropertyName(String property)
    {
        if(property.equals("code"))
            return "SIZETYPE.CODE";
        else if(property.equals("usagetype"))
            return "SIZETYPE.USAGETYPE";
        else
            throw new IllegalArgumentException("Wrong column property " + property);
    }

	/**
	 * Returns without deleting anything when the list is null or empty; otherwise removes all link
	 * rows for the id.
	 */
	private void removeAllSizeDefinitions(long sizeTypeID, List sizeDefs) throws ServerArchipelException
    {
        // Check collection
        if(sizeDefs == null || sizeDefs.isEmpty())
            return;

        // Get a connection and a statement
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;

        try
        {
            // Prepare statement
            stmt = con.prepareStatement(REMOVE_ALL_DEFS);

            // Now set actual parameters (if any)
            stmt.setLong(1, sizeTypeID); 

            // Execute delete
            stmt.executeUpdate();
        }
        catch (Exception ex)
        {
            ExceptionHandlerServer.handle(ex);
        }
        finally
        {
            DbUtils.close(stmt);
        }
    }

    /**
     * Reuses one prepared statement for every entry, and every inserted row gets the same
     * timestamp. Elements must be SizeTypeSizeDefinition, or the cast fails and the exception goes
     * to the handler.
     */
    private void addAllSizeDefinitions(long sizeTypeID, List sizeDefs) throws ServerArchipelException
    {
        // Check collection
        if(sizeDefs == null || sizeDefs.isEmpty())
            return;

        // Get a connection and a statement
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        Timestamp sysDate = new Timestamp(System.currentTimeMillis());

        try
        {
            // Prepare statement
            stmt = con.prepareStatement(ADD_SIZE_DEF);
            Iterator it = sizeDefs.iterator();
            while(it.hasNext())
            {
                SizeTypeSizeDefinition stsd = (SizeTypeSizeDefinition)it.next();
                // Entries flagged 'D' are meant to be dropped, so they are not inserted.
                if(stsd.getDbFlag() != 'D')
                {
                    stmt.setLong(1, sizeTypeID); 
                    stmt.setLong(2, stsd.getID()); 
                    // Sequence numbers are taken from the entries as given, without renumbering.
                    stmt.setShort(3, stsd.getSequenceNumber());
                    // The user id comes from the delegate, not from the entry.
                    stmt.setLong(4, getSysUserID());
                    stmt.setTimestamp(5, sysDate);
                    
                    // Execute insert
                    stmt.executeUpdate();
                }
            }
        }
        catch (Exception ex)
        {
            ExceptionHandlerServer.handle(ex);
        }
        finally
        {
            DbUtils.close(stmt);
        }
    }
	
	/**
	 * Loads the link rows of one size type in sequence order, with each entry fully filled from
	 * its SizeDefinition.
	 */
	public ArrayList loadAllSizeDefinitions(long parentID) throws ServerArchipelException
	{
		// Get a connection and a statement
		Connection con = Transaction.getConnection();
		PreparedStatement stmtLoadAll = null;
        ResultSet rs = null;

		try
		{
            // Get query statement (for all collections)
            stmtLoadAll = con.prepareStatement(LOAD_ALL_SIZE_DEFS);
            stmtLoadAll.setLong(1, parentID);
            
            // Create collection
            rs = stmtLoadAll.executeQuery();
			ArrayList al = new ArrayList(rs.getFetchSize());
			
			// And fill the collection (field gained from RS is used as object id)
			while(rs.next())
            {
				SizeTypeSizeDefinition stsd = new SizeTypeSizeDefinition();
                stsd.setID(rs.getLong(1));
				// genericLoad fills the entry from SIZEDEFINITION first; the link's sequence, user
				// and timestamp are set afterwards, so they override any values it loaded.
				genericLoad(stsd, SizeDefinition.class);

                stsd.setSequenceNumber(rs.getShort(2));
				stsd.setSystemUserID(rs.getLong(3));
				stsd.setTimestamp(rs.getTimestamp(4));
				
				// Add it to the collection
				al.add(stsd);
            }
			
			return al;
		}
		catch(Exception ex)
		{
			ExceptionHandlerServer.handle(ex);
			// Returns null when the handler does not throw.
			return null;
		}
		finally
		{
            // Failures while closing also go to the handler.
            try
            {
                // Close statements
                if(stmtLoadAll != null)
                    stmtLoadAll.close();
                
                DbUtils.close(rs);
            }
            catch(Exception ex)
            {
                ExceptionHandlerServer.handle(ex);
            }
		}
	}

	/**
	 * Returns the size definitions of a size type with their display data. Columns 1 to 10 are
	 * fixed, column 11 is the description in the session language, and columns 12 to 14 appear
	 * only when alternative sizes are allowed.
	 */
	@Override
	public ArrayList loadAllSizeDefinitions(long sizeTypeID, boolean onlyEmblemSizes, final long productGroupID)
    throws ServerArchipelException
	{
		// Get a connection and a statement
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean ssALLOWALTERNATIVESIZES = ssALLOWALTERNATIVESIZES();
		// The billing group filter applies only when the module is enabled and a real product
		// group id is given; an id of 0 turns it off.
		final boolean hasProductGoupIDForChargeSpecialModule = hasChargeSpecialSizeModule() && (productGroupID > 0);

		try
		{
			// With the filter on, a definition is kept when its billing group is standard, when it
			// has no billing group, or when its group is linked to the given product group.
			String sqlStatement =

			" select A.SIZEDEFINITION_ID, A.sequencenumber, A.SYSTEMUSER_ID, A.TIMESTAMP,  " +
				   " B.CODE, B.UNFINISHEDLENGTH, B.LEGACYSIZECODE, B.WIDTH, B.LENGTH, B.SIZEBILLINGGROUP_ID, " +
				   getCFsDescriptionSubSelect("B.SIZEDEFINITION_ID", "SIZEDEFINITION", "" + getSession().getCurrentLanguage().getID()) +
				   " " + 
				  ((ssALLOWALTERNATIVESIZES) ? 
				   ", SGC.SIZEGROUPINGCODE_ID, SGC.CODE, SGC.DESCRIPTION " : "") +
				   " from SIZESPERSIZETYPE A, SIZEDEFINITION B " +

				   ((ssALLOWALTERNATIVESIZES) ? " LEFT OUTER JOIN SIZEGROUPINGCODE SGC " +
				 		   " ON B.SIZEGROUPINGCODE_ID = SGC.SIZEGROUPINGCODE_ID " : "") +
						   ((hasProductGoupIDForChargeSpecialModule) ? 
								   "left outer join SIZEBILLINGGROUP SBG " +        
								   "     on B.SIZEBILLINGGROUP_ID = SBG.SIZEBILLINGGROUP_ID " : "") + 
				   " WHERE A.SIZEDEFINITION_ID = B.SIZEDEFINITION_ID AND " +
				   " A.SIZETYPE_ID = ? " + 
				   
				   ((hasProductGoupIDForChargeSpecialModule) ? 
						   "    and (SBG.STANDARD = ? or " + 
						   "		  B.SIZEBILLINGGROUP_ID is null or " +        
						   "        B.SIZEBILLINGGROUP_ID in " +        
						   "        (select SBGPG.SIZEBILLINGGROUP_ID " +            
						   "             from PRODUCTGROUP PG, SIZEBILLGROUPPERPRODGROUP SBGPG " +           
						   "            where PG.PRODUCTGROUP_ID = SBGPG.PRODUCTGROUP_ID  " +            
						   "              and PG.PRODUCTGROUP_ID = ?))" : "");
			
			// The emblem filter is appended after the optional product group clause, so it never
			// shifts the placeholder order.
			if(onlyEmblemSizes)
			{
				sqlStatement += " AND B.USEDFOREMBLEM = 'Y' ";
			}
			
			
			sqlStatement += "order by sequencenumber";
						
			// Get query statement (for all collections)
			stmt = con.prepareStatement(sqlStatement);
			
			// Placeholders are bound in SQL order: the size type, then "Y" and the product group
			// only when that filter was added.
			int index = 1;
			stmt.setLong(index++, sizeTypeID);
			
			if (hasProductGoupIDForChargeSpecialModule)
            {
				stmt.setString(index++, "Y");
				stmt.setLong(index++, productGroupID);
            }

			// Create collection
			rs = stmt.executeQuery();
			ArrayList<SizeTypeSizeDefinition> al = new ArrayList(rs.getFetchSize());

			// And fill the collection (field gained from RS is used as object id)
			while(rs.next())
			{
				// The column index restarts for each row because the optional columns sit at the
				// end.
				index = 1;
				SizeTypeSizeDefinition stsd = new SizeTypeSizeDefinition();
				stsd.setID(rs.getLong(index++));

				stsd.setSequenceNumber(rs.getShort(index++));
				stsd.setSystemUserID(rs.getLong(index++));
				stsd.setTimestamp(rs.getTimestamp(index++));
				
				stsd.setCode(rs.getString(index++));
				stsd.setUnfinishedLength("Y".equals(rs.getString(index++)));
				stsd.setLegacySizeCode(rs.getString(index++));
				stsd.setWidth(rs.getString(index++));
				stsd.setLength(rs.getString(index++));
				
				// wasNull tells a missing billing group apart from an id of 0, and each present
				// group costs one extra load.
				long sbgId = rs.getLong(index++);
				if (!rs.wasNull())
				{
					SizeBillingGroup sbg = new SizeBillingGroup(sbgId);
					pdSizeBillingGroup.loadInfo(sbg);
					stsd.setSizeBillingGroup(sbg);
				}

				// The description column is read whether or not a billing group was found, because
				// getLong already moved the index past column 10.
				stsd.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
				
				if(ssALLOWALTERNATIVESIZES)
				{
					long id = rs.getLong(index++);
					// When the grouping code is null, its code and description columns are not
					// read; this is possible only because they are the last columns.
					if(!rs.wasNull())
					{
						stsd.setSizeGroupingCode(new SizeGroupingCode(id));
						stsd.getSizeGroupingCode().setCode(rs.getString(index++));
						stsd.getSizeGroupingCode().setDescription(rs.getString(index++));
					}
				}
				
				al.add(stsd);
			}

			return al;
		}
		catch(Exception ex)
		{
			ExceptionHandlerServer.handle(ex);
			// Returns null when the handler does not throw.
			return null;
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * HELPER METHOD TO LOOK UP SYSTEM SETTING ALLOW ALTERNATIVE SIZES
	 * @return (a boolean value to be returned that tells true if setting is ON (value = Y))
	 * @throws ServerArchipelException
	 */
	private boolean ssALLOWALTERNATIVESIZES() throws ServerArchipelException {
		
		try {
			return systemSettingsAndModulesMgr.getBooleanSettingValue("ALLOWALTERNATIVESIZES");
		} 
		catch(Exception e) {
			// A failed lookup is logged only and counts as off, so the query leaves out the
			// grouping code join.
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			return false;
		}
	}

	/**
	 * HELPER METHOD TO LOOK UP THE 'Charge for special sizes' MODULE#
	 * @return (true if this module is enabled, false if not)
	 */
	private boolean hasChargeSpecialSizeModule()
	{
		// When enabled, this makes the product group billing filter possible.
		return systemSettingsAndModulesMgr.hasModule(ABSModules.CHARGESPECIALSIZE);
	}
	
	/**
	 * Returns the code of the product's size type, or null when the product does not exist or has
	 * no matching size type, because the inner join drops it.
	 */
	@Override
	public String getSizeTypeCodeForProduct(long productID) throws ServerArchipelException
	{
		// Get a connection and a statement
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sizeType = null;
		
		try
		{
			String sqlStatement = "select st.code\n" + 
					  "  from product p, sizetype st\n" + 
					  " where p.sizetype_id = st.sizetype_id\n" + 
					  "   and p.product_id = ?";

			// Get query statement (for all collections)
			stmt = con.prepareStatement(sqlStatement);

			stmt.setLong(1, productID);

			rs = stmt.executeQuery();
			
			// Only the first row is used; the join on the product id gives at most one row per
			// product.
			if(rs.next())
				sizeType = rs.getString(1);
		}
		catch(Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			try
			{
				DbUtils.close(rs, stmt);
			}
			catch (Exception e) 
			{
				// Failures while closing also go to the handler.
				ExceptionHandlerServer.handle(e);
			}
		}
		
		return sizeType;
	}
}
