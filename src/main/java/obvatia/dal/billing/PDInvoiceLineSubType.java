/*
 * Persists invoice line subtypes and answers lookups about them: the core row with its factory
 * description and turnover group, per-language descriptions, and one tax-group row per country.
 * Creating and storing go through createOrStore, which binds the SQL strings set in the
 * constructor. The overridden hooks actionsAfterCreatePO and actionsAfterStorePO then write the
 * tax row through createOrStoreTax. Reads fill the core row in loadInfo and add turnover and tax
 * details in loadDetails, while getCollection builds whole objects in one union query. Tax rows
 * are filtered by a taxable country chosen through systemSettingsAndModulesMgr. Language
 * descriptions are delegated to pdDescriptionObject, which initialize binds to its table.
 */
package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceLineSubType;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.Country;
import obvatia.bl.session.Session;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDCountry;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public final class PDInvoiceLineSubType extends PersistenceDelegate<InvoiceLineSubType> implements IPDInvoiceLineSubType {

    /**
     * Handles the per-language descriptions stored in INVOICELINESUBTYPE_DESC, keyed by the
     * subtype id; initialize must configure it before any load or store.
     */
    private final DescriptionObjectPDHelper pdDescriptionObject;
    
    /**
     * Resolves the taxable country whose id is appended to the tax queries in getCollection and
     * loadAllInvoiceLineSubTypeTax.
     */
    private IPDCountry pdCountry;
    /**
     * Maps the session's current business unit to a country id for getCountryIDFromSession.
     */
    private IPDBusinessUnit pdBusinessUnit;
    /**
     * Its tax-definition setting decides whether the taxable country comes from the session's
     * business unit or from the country lookup with no arguments.
     */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
    
    @Autowired
    public PDInvoiceLineSubType(DescriptionObjectPDHelper pdDescriptionObject)
    {
        this.pdDescriptionObject = pdDescriptionObject;
        // CREATE and REMOVE are left empty here, while STORE and LOAD carry the statements that
        // createOrStore and loadInfo bind by position.
        CREATE = "";
        
        // Placeholder order is code, user, timestamp, turnover group, then id, which is exactly
        // the order createOrStore binds them when createOperation is false.
        STORE = "update invoicelinesubtype set  \t\t\t\t\tfactorydescription = ? , systemuser_id =?, timestamp =?, turnovergroup_id = ?\t\t\t\t\twhere invoicelinesubtype_id = ? ";
        
        // Column 1 is the id already known to the caller, so loadInfo starts reading at column 2.
        LOAD = "select ilst.invoicelinesubtype_id, ilst.invoicelinetype_id, ilt.type, ilst.subtype, ilst.factorydescription, ilst.systemuser_id, ilst.timestamp, \n" +
        " \tilst.turnovergroup_id" +
        "\tfrom invoicelinesubtype ilst, invoicelinetype ilt \n" +
        "where ilst.invoicelinesubtype_id = ? and ilt.invoicelinetype_id = ilst.invoicelinetype_id ";
        
        REMOVE = "";
        
        // The lock query selects the row FOR UPDATE, so the row stays locked by the current
        // transaction while its last user and timestamp are read.
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }
    
    /**
     * Runs once after construction and injection, so the description helper is tied to its table
     * before any request uses it.
     */
    @PostConstruct
    public void initialize()
    {
        pdDescriptionObject.initialize("INVOICELINESUBTYPE_DESC");
    }

    @Override
    public long create(PreparedStatement stmt, InvoiceLineSubType po, long sysUserID) throws Exception
    {
        // Delegates to the shared binder; the returned value is the id newly drawn from
        // getTableNextID.
        return createOrStore(stmt, po, sysUserID, true);
    }

    @Override
    public void store(PreparedStatement stmt, InvoiceLineSubType obj, long sysUserID) throws Exception
    {
        // The same binder with createOperation false, so the id is bound last for the WHERE clause
        // and 0 is returned and discarded.
        createOrStore(stmt, obj, sysUserID, false);
    }

    
    @Override
    public String getDBColumnByProperty(String property)
    {
        // Only the INVOICELINETYPE property is mapped; any other name throws
        // IllegalArgumentException. The alias "i" matches the alias the subtype table gets in
        // getCollection.
        if (property.equals("INVOICELINETYPE"))
            return "i.invoicelinetype_id";
        else
            throw new IllegalArgumentException("Wrong property : " + property);
    }
    

    
    @Override
    public ArrayList<InvoiceLineSubType> getCollection(SelectionCriteria sc) throws ServerArchipelException
    {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<InvoiceLineSubType> al = null;
        try
        {
        	// When the US tax definition is on, the country comes from the session's business
        	// unit, and -1 is passed when there is none; otherwise the lookup with no arguments
        	// decides. A null result drops the country filter.
        	boolean isTaxDefinitionUS = systemSettingsAndModulesMgr.isTaxDefinitionUS(getSession());
			Country country = isTaxDefinitionUS ? pdCountry.getTaxableCountry(getCountryIDFromSession(),false): pdCountry.getTaxableCountry();
			
			// The first half of the union returns subtypes that have a tax row for a country with
			// definetax 'Y', and for the chosen country when one was found. Inner joins against
			// country discard rows whose tax or tax-group columns are null.
			String sqlStatement1 = 
            "select i.invoicelinesubtype_id, i.invoicelinetype_id, ilt.type, i.subtype, "+
			"\t\t\t\ti.factorydescription, i.systemuser_id, i.timestamp, "+
			"\t\t    tug.turnovergroup_id, tug.code, t.taxgroup_id, x.code, x.description " +
			"  from invoicelinesubtype i "+
			"  left outer join turnovergroup tug on tug.turnovergroup_id = i.turnovergroup_id "+
			"  left outer join invoicelinetype ilt on ilt.invoicelinetype_id = i.invoicelinetype_id "+
			"  left outer join (invoicelinesubtypetax t "+
			"       left outer join taxgroup x on (t.taxgroup_id=x.taxgroup_id)) "+
			"    on (i.invoicelinesubtype_id=t.invoicelinesubtype_id), country c "+
			" where c.country_id=t.country_id "+
			"  and c.country_id=x.country_id " + (country!=null ? " and c.country_id = "+country.getID():"")+ " and c.definetax='Y' ";
			
			
            // The criteria's WHERE fragment is appended to both halves of the union, so its
            // placeholder appears twice in the final statement.
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null)
                sqlStatement1 = sqlStatement1.concat(" and " + sqlWhere);

                // The second half returns the subtypes with no matching tax row, padding the three
                // tax columns with null so both halves have the same twelve columns.
                String sqlStatement2 =
                    "select i.invoicelinesubtype_id, i.invoicelinetype_id, ilt.type, i.subtype, "+
                    "\t\t\t\ti.factorydescription, i.systemuser_id, i.timestamp, "+
                    "\t\t    tug.turnovergroup_id, tug.code, null, null, null " +
                    "   from invoicelinesubtype i "+
                    "  left outer join turnovergroup tug on tug.turnovergroup_id = i.turnovergroup_id "+
                    "  left outer join invoicelinetype ilt on ilt.invoicelinetype_id = i.invoicelinetype_id "+
                    " where i.invoicelinesubtype_id not in " +
                    "(select i.invoicelinesubtype_id "+
                    " from invoicelinesubtypetax t "+
                    "left outer join taxgroup x on (t.taxgroup_id=x.taxgroup_id), country c "+
                    " where i.invoicelinesubtype_id=t.invoicelinesubtype_id and "+
                    "       c.country_id=t.country_id and c.country_id=x.country_id and c.definetax='Y' "+ (country!=null ? " and c.country_id = "+country.getID():"")+ ")";

                if (sqlWhere != null)
                    sqlStatement2 = sqlStatement2.concat(" and " + sqlWhere);
                        
			// UNION also removes identical rows, so a subtype appears once for each distinct tax
			// group it has in the filtered countries.
			String sqlStatement = sqlStatement1 + " UNION " + sqlStatement2;
            			
            stmt = con.prepareStatement(sqlStatement);
			// The first binding of the criteria is set at positions 1 and 2, one for each copy of
			// the WHERE fragment.
			stmt.setObject(1, getBinding(0, sc));
			stmt.setObject(2, getBinding(0, sc));
			
            rs = stmt.executeQuery();
            al = new ArrayList<InvoiceLineSubType>(rs.getFetchSize());
            while (rs.next())
            {
                int idx = 1;
                // Columns are read strictly in select order through idx: id, line type id, type,
                // subtype, code, user, timestamp, turnover id and code, then tax group id, code
                // and description.
                InvoiceLineSubType ilst = new InvoiceLineSubType(rs.getLong(idx++));
                // This line type is built from the row but never attached to the subtype.
                InvoiceLineType ilt = new InvoiceLineType(rs.getLong(idx++));
                ilt.setType(rs.getInt(idx++));
                ilst.setSubtype(rs.getLong(idx++));
                ilst.setCode(rs.getString(idx++));
                ilst.setSystemUserID(rs.getLong(idx++));
                ilst.setTimestamp(rs.getTimestamp(idx++));
                
                // One extra description lookup runs per result row.
                ilst.setAllDescriptions(pdDescriptionObject.loadDescriptions(ilst.getID()));
                        
                // A null turnover id skips its code column. For example idx moves from 8 to 10, so
                // the tax group id is still read from column 10.
                long turnOverID = rs.getLong(idx++);
                if (rs.wasNull())
                {
                    ilst.setTurnoverGroup(null);
                    idx++;
                }
                else
                {
                    ilst.setTurnoverGroup(new TurnoverGroup(turnOverID));
                    ilst.getTurnoverGroup().setCode(rs.getString(idx++));
                }
                
                // A null tax group id, as the padded second half of the union produces, skips both
                // code and description so idx stays aligned.
                long taxgroupID = rs.getLong(idx++);
                if (rs.wasNull())
                {
                	ilst.setTaxGroup(null);
                    idx++;
                    idx++;
                }
                else
                {
                    ilst.setTaxGroup(new TaxGroup(taxgroupID));
                    ilst.getTaxGroup().setCode(rs.getString(idx++));
                    ilst.getTaxGroup().setDescription(rs.getString(idx++));
                }
                
                al.add(ilst);
            }   
        }
        catch (SQLException e)
        {
        	// Only SQLException is routed to the handler, and al stays null if the failure happens
        	// before the list is created.
        	ExceptionHandlerServer.handle(e);
        }
        finally
        {
            // Closes the result set and statement on every path; the connection belongs to the
            // transaction and stays open.
            DbUtils.close(rs,stmt);
        }
        return al;
    }

    @Override
    public void loadDetails(InvoiceLineSubType po) throws ServerArchipelException
    {
        InvoiceLineSubType ilst = po;
        // The turnover group is loaded in full only when loadInfo found one; a null group is left
        // untouched.
        if (ilst.getTurnoverGroup() != null)
            genericLoadInfo(ilst.getTurnoverGroup());

        // Adds the tax group for the taxable country, replacing whatever the subtype held before
        // when a row is found.
        loadAllInvoiceLineSubTypeTax(ilst);        
    }

    
    @Override
    public void loadInfo(PreparedStatement stmt, InvoiceLineSubType obj) throws Exception
    {
        ResultSet rs = null;

        try
        {
			// Starts at 2 because column 1 of LOAD is the id that is bound as the parameter.
			int index = 2;
			InvoiceLineSubType il = obj;
			stmt.setLong(1, il.getID());

			rs = stmt.executeQuery();
			if (rs.next())
			{
				// The line type id and type are read into a local object so that index advances
				// past them to the subtype column.
				InvoiceLineType ilt = new InvoiceLineType(rs.getLong(index++));

				ilt.setType(rs.getInt(index++));
				il.setSubtype(rs.getLong(index++));
				il.setCode(rs.getString(index++));
				il.setSystemUserID(rs.getLong(index++));
				il.setTimestamp(rs.getTimestamp(index++));
				il.setAllDescriptions(pdDescriptionObject.loadDescriptions(il.getID()));

				// A null turnover id clears the group, and a non-null one creates a group object
				// holding only the id; loadDetails fills in the rest.
				long turnOverID = rs.getLong(index++);
				if (rs.wasNull())
					il.setTurnoverGroup(null);
				else
					il.setTurnoverGroup(new TurnoverGroup(turnOverID));

			}
			else
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        finally
        {
            try
            {
                DbUtils.close(rs);
            }
            catch (Exception ex)
            {
            	// A failure while closing is only logged, so it never hides the result or the
            	// exception from the query itself.
            	ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
            }

        }
    }

    /**
     * Binds either an insert or an update on the statement prepared by the caller. On create the
     * new id is drawn first, stored on the object and bound at position 1, so the remaining values
     * shift one place. Store binds the id last, for the WHERE clause. For example store binds code
     * at 1, user at 2, timestamp at 3, turnover group at 4 and id at 5.
     */
    public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID,
            boolean createOperation) throws Exception
    {
        long id = 0;
        InvoiceLineSubType invoiceLineSubType = (InvoiceLineSubType)po;
        int index = 1;
        if (createOperation)
        {
            try
            {
                // Any failure getting the next id is rethrown as an SQLException with a localized
                // message, and nothing has been bound or written at that point.
                id = getTableNextID(Transaction.getConnection(), "InvoiceLineSubType");
            }
            catch (Exception ex)
            {
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            invoiceLineSubType.setID(id);
            stmt.setLong(index++, invoiceLineSubType.getID());
        }
        stmt.setString(index++, invoiceLineSubType.getCode());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        // A subtype without a turnover group writes a NUMERIC null instead of dereferencing the
        // group.
        if (invoiceLineSubType.getTurnoverGroup() == null)
            stmt.setNull(index++, Types.NUMERIC);
        else
            stmt.setLong(index++, invoiceLineSubType.getTurnoverGroup().getID());

        if (!createOperation)
            stmt.setLong(index++, po.getID());

        int rows = stmt.executeUpdate();

        // An update that touched no row means the subtype no longer exists, and this is reported
        // as NO_DATA_FOUND before the descriptions are written.
        if (!createOperation && rows == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

        // Descriptions are saved under the subtype id after the main row, so on create they use
        // the id assigned above.
        pdDescriptionObject.storeDescriptions(invoiceLineSubType.getID(), sysUserID, invoiceLineSubType.getAllDescriptions());

        return id;
    }

    private static String getLockAndGetUpdateInfo()
    {
        return "select SYSTEMUSER_ID, TIMESTAMP from invoicelinesubtype where invoicelinesubtype_id = ? for update ";
    }

    /**
     * Returns the helper's description for one subtype and language; errors go to the handler, and
     * null is returned if the handler returns.
     */
    public String getDescription(long parentID, long languageID) throws ServerArchipelException
    {
        try
        {
            return pdDescriptionObject.getDescription(parentID, languageID);
        }
        catch (Exception ex)
        {
        	ExceptionHandlerServer.handle(ex);
        }
        
        return null;
    }
    

    @Override
    public String getDescription(int subtype, long type, long languageID) throws ServerArchipelException
    {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        try
        {
            // NVL falls back to the factory description when no translation exists for the
            // language. The outer join keeps subtypes that have no translation.
            String sqlStatement =
            "select nvl(il.description, INVOICELINESUBTYPE.FACTORYDESCRIPTION) \n"+
            "from INVOICELINESUBTYPE left outer join INVOICELINESUBTYPE_DESC il\n"+ 
            " on il.invoicelinesubtype_id = INVOICELINESUBTYPE.INVOICELINESUBTYPE_ID and il.language_id = ?\n"+
            "where INVOICELINESUBTYPE.SUBTYPE = ?\n"+
            "and INVOICELINESUBTYPE.INVOICELINETYPE_ID = ?";
            
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, languageID);
            stmt.setInt(2, subtype);
            stmt.setLong(3, type); 
            rs = stmt.executeQuery();
            // No subtype with this type and subtype number yields an empty string, the same value
            // returned after a handled exception.
            if (!rs.next())
                return "";
            return rs.getString(1);
        }
        catch (Exception e)
        {
        	ExceptionHandlerServer.handle(e);
        }
        finally
        {
            DbUtils.close(rs,stmt);
        }
        
        return "";
    }
    
  
    
    public void loadAllInvoiceLineSubTypeTax(PersistentObject po) throws ServerArchipelException
	{
		InvoiceLineSubType type = (InvoiceLineSubType)po;
		Connection con = Transaction.getConnection();
		PreparedStatement stmtLoadAll = null;
		ResultSet rs = null;
		
		// The same country choice as getCollection; a null country leaves every country with
		// definetax 'Y' in the query.
		boolean isTaxDefinitionUS = systemSettingsAndModulesMgr.isTaxDefinitionUS(getSession());
		Country country = isTaxDefinitionUS ? pdCountry.getTaxableCountry(getCountryIDFromSession(),false): pdCountry.getTaxableCountry();
		
		
		
		try
		{
			// The country id is appended before the ORDER BY, so the filter becomes part of the
			// WHERE clause.
			stmtLoadAll = con.prepareStatement(LOAD_InvoiceLineSubTypeTAX +
			(country!=null?" AND COUNTRY.COUNTRY_ID = "+String.valueOf(country.getID()):"") + ORDER_BY_InvoiceLineSubTypeTAX);
			


			stmtLoadAll.setLong(1, type.getID());
			rs = stmtLoadAll.executeQuery();
			// Only the first row in country-code order is used. Columns 4 to 6 are the tax group
			// id, code and description, and with no row the subtype's tax group is left as it was.
			if (rs.next())
			{
				
				TaxGroup tg = new TaxGroup(rs.getLong(4));
    			tg.setCode(rs.getString(5));
    			tg.setDescription(rs.getString(6));
				
				type.setTaxGroup(tg);
				
			}
		}
		catch (SQLException sqle)
		{
			ExceptionHandlerServer.handle(sqle);
		}
		
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
				if (stmtLoadAll != null)
					stmtLoadAll.close();
			}
			catch (SQLException sqle)
			{
				ExceptionHandlerServer.handle(sqle);
			}
		}
	}
    
    /**
     * Returns -1 when there is no session or no current business unit; otherwise it returns the
     * country of that business unit.
     */
    public long getCountryIDFromSession() throws ServerArchipelException  {

		Session session = getSession();
		if (session!=null && session.getCurrentBusinessUnit() !=null){            
				return pdBusinessUnit.getCountryIDFromBU(getSession().getCurrentBusinessUnit().getID());
		}else{
			return -1;
		}
	}
    
    @Override
    protected void actionsAfterCreatePO(InvoiceLineSubType obj) throws ServerArchipelException{
    	InvoiceLineSubType inv = obj;
		// Without a tax group there is nothing to insert into INVOICELINESUBTYPETAX.
		if (inv.getTaxGroup()==null)
			return;
		createOrStoreTax(inv, true);
	}
    
    @Override
    protected void actionsAfterStorePO(InvoiceLineSubType obj) throws ServerArchipelException
    {
    	InvoiceLineSubType inv = obj;
		try
		{
			// With a tax group an insert is tried first; if it raises UniqueConstrainedException,
			// the existing row is updated instead. Without a tax group the row for the business
			// unit's country is deleted. Any other exception is only logged, so the store itself
			// still succeeds.
			if (inv.getTaxGroup()!=null)
				createOrStoreTax(inv, true);
			else
				createOrStoreTax(inv, false);
		}
		catch(UniqueConstrainedException uce)
		{
			createOrStoreTax(inv, false);
		}
		catch(Exception ex)
		{
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
		}
    }
    
    /**
     * Picks one of three statements, in this order: insert when createOperation is true, update
     * when a tax group exists, delete otherwise. Insert binds subtype, country, tax group, user
     * and timestamp. Update binds tax group, user, timestamp, subtype and country. Delete binds
     * subtype and the country of the session business unit's plant.
     */
    private void createOrStoreTax(PersistentObject obj, boolean createOperation) throws ServerArchipelException
    {
    	
    	InvoiceLineSubType type = (InvoiceLineSubType)obj;

    	
    	PreparedStatement stmt = null;
    	String sql = "";

		long sysUserID = 0L;
		try
		{
			sysUserID = getSysUserID();
			Connection con = Transaction.getConnection();
			if(createOperation)
				sql = ADD_InvoiceLineSubTypeTAX;
			else if(type.getTaxGroup()!=null)
				sql = MODIFY_InvoiceLineSubTypeTAX;
			else 
				sql = DELETE_InvoiceLineSubTypeTAX;
			stmt = con.prepareStatement(sql);
			int index = 1;

			// The subtype id comes first for both insert and delete, but last for the update's
			// WHERE clause.
			if(createOperation || type.getTaxGroup() == null)
				stmt.setLong(index++, type.getID());
			if(type.getTaxGroup()!=null)
			{
				if(createOperation)
					stmt.setLong(index++, type.getTaxGroup().getCountry().getID());
				stmt.setLong(index++, type.getTaxGroup().getID());
				stmt.setLong(index++, sysUserID);
				stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

				if(!createOperation)
				{
					stmt.setLong(index++, type.getID());
					stmt.setLong(index++, type.getTaxGroup().getCountry().getID());
				}
			}
			else
				stmt.setLong(index++, getSession().getCurrentBusinessUnit().getPlant().getCountry().getID());

			stmt.execute();

		}
		catch(Exception ex)
		{
			// Failures go to the handler with these flags and the method returns; the statement is
			// still closed in finally.
			ExceptionHandlerServer.handle(ex, "system", " ", true, false);
			return;
		}
		finally
		{
			DbUtils.close(stmt);
		}
    }
    


    /**
     * Rows are kept only for countries with definetax 'Y'. The left join keeps a tax row even when
     * its tax group is missing, in which case the tax group columns read as null.
     */
    private static final String LOAD_InvoiceLineSubTypeTAX = "select INVOICELINESUBTYPE_ID, INVOICELINESUBTYPETAX.COUNTRY_ID, COUNTRY.CODE, "+
		"        INVOICELINESUBTYPETAX.TAXGROUP_ID, TAXGROUP.CODE, TAXGROUP.DESCRIPTION, INVOICELINESUBTYPETAX.SYSTEMUSER_ID, INVOICELINESUBTYPETAX.TIMESTAMP "+
		"from INVOICELINESUBTYPETAX left outer join TAXGROUP on (INVOICELINESUBTYPETAX.TAXGROUP_ID = TAXGROUP.TAXGROUP_ID), COUNTRY "+
		"where INVOICELINESUBTYPE_ID = ? and INVOICELINESUBTYPETAX.COUNTRY_ID = COUNTRY.COUNTRY_ID and COUNTRY.DEFINETAX='Y' " + " ";
	
	private static final String ORDER_BY_InvoiceLineSubTypeTAX =
		"order by COUNTRY.CODE ";
	
	private static final String ADD_InvoiceLineSubTypeTAX =
		"insert into INVOICELINESUBTYPETAX(INVOICELINESUBTYPE_ID, COUNTRY_ID, TAXGROUP_ID, "+
		"SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?)";
	
	private static final String MODIFY_InvoiceLineSubTypeTAX =
		"update INVOICELINESUBTYPETAX set TAXGROUP_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where INVOICELINESUBTYPE_ID = ? and COUNTRY_ID = ?";
	
	private static final String DELETE_InvoiceLineSubTypeTAX =
		"delete from INVOICELINESUBTYPETAX where INVOICELINESUBTYPE_ID = ? and COUNTRY_ID = ?";


    @Override
    public ArrayList<InvoiceLineSubType> getDescriptionForInvoiceLineSubtypeBasedOnTypes(
        int invoicelineType, int invoicelineSubTypeMin, int invoicelineSubTypeMax, long plantLanguageID)
     throws ServerArchipelException
    {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<InvoiceLineSubType> all = null;
        
        try
        {
            // Returns the subtypes of one line type whose subtype number lies in the inclusive
            // range, in ascending subtype order. For example min 1 and max 3 return the rows for
            // subtypes 1, 2 and 3 that exist.
            String sqlStatement =
            "select I.INVOICELINESUBTYPE_ID,  I.SUBTYPE, \r\n" +
            "       NVL(I_DESC.DESCRIPTION, I.FACTORYDESCRIPTION) \r\n" +
            "  from INVOICELINESUBTYPE I \r\n" +
            "  left outer join INVOICELINESUBTYPE_DESC I_DESC \r\n" +
            "    on I_DESC.INVOICELINESUBTYPE_ID = I.INVOICELINESUBTYPE_ID \r\n" +
            "   and I_DESC.LANGUAGE_ID = ?, INVOICELINETYPE IL \r\n" +
            " where I.INVOICELINETYPE_ID = IL.INVOICELINETYPE_ID \r\n" +
            "   and IL.TYPE = ? \r\n" +            
            "   and I.SUBTYPE >= ? \r\n" +
            "   and I.SUBTYPE <= ? \r\n" +
            " order by I.SUBTYPE";            
            
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, plantLanguageID);
            stmt.setInt(2, invoicelineType);
            stmt.setInt(3, invoicelineSubTypeMin);
            stmt.setInt(4, invoicelineSubTypeMax);
            rs = stmt.executeQuery();

            // The fetch size is only an initial capacity hint, and the list grows as rows are
            // added.
            all = new ArrayList<InvoiceLineSubType>(rs.getFetchSize());
            while(rs.next())
            {
                InvoiceLineSubType ils = new InvoiceLineSubType(rs.getLong(1));
                ils.setSubtype(rs.getLong(2));
                ils.setDescription(rs.getString(3));
                all.add(ils);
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
        
        return all;
    }

    @Override
    public List<InvoiceLineSubType> getSubtypesForOveruse(long customerID, long productID, long sizeID,
            long finishingMethodID, long plantLanguageID)
    throws ServerArchipelException
   {
       Connection con = Transaction.getConnection();
       PreparedStatement stmt = null;
       ResultSet rs = null;
       List<InvoiceLineSubType> ilSubTypeList = new ArrayList<InvoiceLineSubType>();
       // Only the subtype numbers enabled for this customer, product, size and finishing method
       // are queried. An empty list returns at once without a second query.
       List<Integer> availableSubTypesList = getAvailableOveruseSubtypesForPLPC(customerID,productID,sizeID,finishingMethodID) ;
       if(availableSubTypesList.isEmpty()){
    	   //there are no viable subtypes, return empty
    	   return ilSubTypeList;
       }
       
       try
       {
           // Here the language condition sits in the WHERE clause, so only subtypes that have a
           // description row in that language are returned.
           String sqlStatement =
		       "  select ILS.INVOICELINESUBTYPE_ID,\r\n" +
		       "          ILS.SUBTYPE,\r\n" +
		       "          NVL(ILS_DESC.DESCRIPTION, ILS.FACTORYDESCRIPTION)\r\n" +
		       "     from INVOICELINESUBTYPE ILS\r\n" +
		       "     join INVOICELINETYPE IL\r\n" +
		       "       on IL.INVOICELINETYPE_ID = ILS.INVOICELINETYPE_ID\r\n" +
		       "     left outer join INVOICELINESUBTYPE_DESC ILS_DESC\r\n" +
		       "       on ILS.INVOICELINESUBTYPE_ID = ILS_DESC.INVOICELINESUBTYPE_ID\r\n" +
		       "    where IL.TYPE = ?\r\n" +
		       "\t\t and ILS_DESC.LANGUAGE_ID = ?\r\n" +
		       "    and " + prepareConditionsForSqlInSplitted("ILS.SUBTYPE", availableSubTypesList, availableSubTypesList.size());
           stmt = con.prepareStatement(sqlStatement);
           int index = 1;
           // The line type is bound to the fixed value 11.
           stmt.setLong(index++, 11L);
           stmt.setLong(index++, plantLanguageID);
           rs = stmt.executeQuery();

           while (rs.next())
           {
        	   // The column index is reset for every row before reading id, subtype and
        	   // description.
        	   index = 1;
               InvoiceLineSubType ils = new InvoiceLineSubType(rs.getLong(index++));
               ils.setSubtype(rs.getLong(index++));
               ils.setDescription(rs.getString(index));
               ilSubTypeList.add(ils);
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
       
       return ilSubTypeList;
   }
    
    /**
     * Each of the nine CASE columns yields a fixed subtype number when its protection condition
     * holds, and null otherwise. The loop collects the non-null values from every matching row in
     * column order without removing duplicates. Columns 6 and 9 both yield 31, so a row meeting
     * both adds 31 twice.
     */
    private List<Integer> getAvailableOveruseSubtypesForPLPC(long customerID, long productID, long sizeID,
			long finishingMethodID)
	throws ServerArchipelException{
    
	    Connection con = Transaction.getConnection();
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    List<Integer> ilSubTypeList = new ArrayList<Integer>();
	    try
	    {
	    	String sqlStatement =
	    		"select (case\r\n" +
	    		"         when P.TYPEOFMERCHANDISE = ? and CBP.GARMENTMAINTENANCE = ? and\r\n" +
	    		"              PLPCBP.GARMENTMAINTENANCE = ? then ? else null end) as GARMENTMAINTENANCE,\r\n" +
	    		"       (case\r\n" +
	    		"         when P.TYPEOFMERCHANDISE = ? and CBP.GARMENTSETUP = ? and\r\n" +
	    		"              PLPCBP.GARMENTSETUP = ? then ? else null end) as GARMENTSETUP,\r\n" +
	    		"       (case\r\n" +
	    		"         when P.TYPEOFMERCHANDISE = ? and CBP.GARMENTLOSS = ? and\r\n" +
	    		"              PLPCBP.GARMENTLOSS = ? then ? else null end) as GARMENTLOSS,\r\n" +
	    		"       (case\r\n" +
	    		"         when P.TYPEOFMERCHANDISE = ? and CBP.GARMENTREPAIR = ? and\r\n" +
	    		"              PLPCBP.GARMENTREPAIR = ? then ? else null end) as GARMENTREPAID,\r\n" +
	    		"       (case\r\n" +
	    		"         when P.TYPEOFMERCHANDISE = ? and CBP.GARMENTEMBLEM = ? and\r\n" +
	    		"              PLPCBP.GARMENTEMBLEM = ? then ? else null end) as GARMENTEMBLEM,\r\n" +
	    		"       (case\r\n" +
	    		"         when P.TYPEOFMERCHANDISE = ? and PLPCBP.MBYOPPERCENTAGE > 0 and\r\n" +
	    		"              CBP.MBYOPPERCENTAGE > 0 then ? else null end) as MBYOPERCENTAGE,\r\n" +
	    		"       (case\r\n" +
	    		"         when P.TYPEOFMERCHANDISE != ? and ((PLPCBP.MMPSPECIFICPERCENTAGE is null and\r\n" +
	    		"              CBP.MATERIALMAINTENANCEPERCENTAGE > 0) or\r\n" +
	    		"              PLPCBP.MMPSPECIFICPERCENTAGE > 0) then ? else null end) as MATERIALMAINTENANCEPROTECTION,\r\n" + 
	    		" \t\t\t(case\r\n" +
	    		"         when P.TYPEOFMERCHANDISE != ? and ((PLPCBP.MLPSPECIFICPERCENTAGE is null and \r\n" +
	    		"              CBP.MATERIALLOSSPERCENTAGE > 0) or\r\n" +
	    		"              PLPCBP.MLPSPECIFICPERCENTAGE is not null and PLPCBP.MLPSPECIFICPERCENTAGE > 0) then ? else null end) as MLP,\r\n" +
	    		"       (case\r\n" +
	    		"         when P.TYPEOFMERCHANDISE != ? and\r\n" +
	    		"              (PLPCBP.MBYOPPERCENTAGE > 0 or\r\n" +
	    		"              (PLPCBP.MBYOPPERCENTAGE is null and CBP.MBYOPPERCENTAGE > 0)) then ? else null end) as MBYOPERCENTAGE\r\n" +
	    		"  from PLPCBUDGETPROTECTION     PLPCBP,\r\n" +
	    		"       PRODUCTLISTPERCUSTOMER   PLPC,\r\n" +
	    		"       PRODUCT                  P,\r\n" +
	    		"       CUSTOMERBUDGETPROTECTION CBP\r\n" +
	    		" where PLPC.PRODUCTLISTPERCUSTOMER_ID = PLPCBP.PRODUCTLISTPERCUSTOMER_ID\r\n" +
	    		"   and PLPC.PRODUCT_ID = P.PRODUCT_ID\r\n" +
	    		"   and CBP.CUSTOMER_ID = PLPC.CUSTOMER_ID\r\n" +
	    		"   and PLPC.CUSTOMER_ID = ?\r\n" +
	    		"   and PLPC.PRODUCT_ID = ?\r\n" +
	    		"   and PLPC.FINISHINGMETHOD_ID = ?\r\n" +
	    		"   and (PLPC.SIZEDEFINITION_ID = ? or\r\n" +
	    		"       PLPC.SIZEDEFINITION_ID =\r\n" +
	    		"       (select SD.SIZEDEFINITION_ID\r\n" +
	    		"           from SIZEDEFINITION SD\r\n" +
	    		"          where SD.CODE = ?))";
	        // There are 33 placeholders: five garment groups of four, four groups of two, then the
	        // five row filters. Each bind below must keep this exact order.
	        stmt = con.prepareStatement(sqlStatement);
	        String YES = "Y";	        
	        
	        int index = 1;
	        //garment Maintenance
	        stmt.setInt(index++, 2);
	        stmt.setString(index++, YES);
	        stmt.setString(index++, YES);
	        stmt.setInt(index++, 27);
	        //garment Setup
	        stmt.setInt(index++, 2);
	        stmt.setString(index++, YES);
	        stmt.setString(index++, YES);
	        stmt.setInt(index++, 28);
	        //garment Loss
	        stmt.setInt(index++, 2);
	        stmt.setString(index++, YES);
	        stmt.setString(index++, YES);
	        stmt.setInt(index++, 29);
	        //garment Repair
	        stmt.setInt(index++, 2);
	        stmt.setString(index++, YES);
	        stmt.setString(index++, YES);
	        stmt.setInt(index++, 30);
	        //garment Emblem
	        stmt.setInt(index++, 2);
	        stmt.setString(index++, YES);
	        stmt.setString(index++, YES);
	        stmt.setInt(index++, 32);
	        //Material Buy over percentage
	        stmt.setInt(index++, 2);
	        stmt.setInt(index++, 31);
	        //Material Maintenance Protection
	        stmt.setInt(index++, 2);
	        stmt.setInt(index++, 26);
	        //Material loss percentage
	        stmt.setInt(index++, 2);
	        stmt.setInt(index++, 33);
	        //pc level
	        stmt.setInt(index++, 2);
	        stmt.setInt(index++, 31);
	        //Conditions for PLPC
	        stmt.setLong(index++, customerID);
	        stmt.setLong(index++, productID);
	        stmt.setLong(index++, finishingMethodID);
	        stmt.setLong(index++, sizeID);	        
	        stmt.setString(index, "*");
	        
	        rs = stmt.executeQuery();
	
	        while (rs.next())
	        {
	        	index = 1;
	        	// Columns 1 to 9 are the CASE results; wasNull separates a real value from the 0
	        	// that getInt returns for SQL null.
	        	for(int i=1;i<=9;i++){
	        		int subtype = rs.getInt(i);
	        		if(!rs.wasNull()){
	        			ilSubTypeList.add(subtype);
	        		}
	        	}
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
	    return ilSubTypeList;
	}

	
	
	@Override
	public String getDescription(int type, int subtype, long customerLanguageID,long plantLanguageID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    try
	    {
	    	// The nested NVL prefers the customer-language text, then the plant-language text,
	    	// then the factory description. For example with no customer translation but a plant
	    	// one, the plant text is returned.
	    	String sqlStatement =
	    			"select NVL(ILSTD1.DESCRIPTION,\r\n" +
	    					"           NVL(ILSTD2.DESCRIPTION, ILST.FACTORYDESCRIPTION))\r\n" +
	    					"  from INVOICELINESUBTYPE ILST\r\n" +
	    					"  left outer join INVOICELINESUBTYPE_DESC ILSTD1\r\n" +
	    					"    on ILSTD1.INVOICELINESUBTYPE_ID = ILST.INVOICELINESUBTYPE_ID\r\n" +
	    					"   and ILSTD1.LANGUAGE_ID = ?\r\n" +
	    					"  left outer join INVOICELINESUBTYPE_DESC ILSTD2\r\n" +
	    					"    on ILSTD2.INVOICELINESUBTYPE_ID = ILST.INVOICELINESUBTYPE_ID\r\n" +
	    					"   and ILSTD2.LANGUAGE_ID = ?\r\n" +
	    					" where ILST.INVOICELINETYPE_ID = ?\r\n" +
	    					"   and ILST.SUBTYPE = ?";
	    	
	        stmt = con.prepareStatement(sqlStatement);
	        int index = 1;
	        stmt.setLong(index++, customerLanguageID);
	        stmt.setLong(index++, plantLanguageID);
	        // The type argument is compared with INVOICELINETYPE_ID, not with the type column of
	        // the line type table.
	        stmt.setInt(index++, type);
	        stmt.setLong(index, subtype);
	        rs = stmt.executeQuery();
	
	        // With no matching subtype the result is an empty string, the same value returned
	        // after a handled exception.
	        if (!rs.next()){
	        	return "";
	        }else{
	        	return rs.getString(1);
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
	    
	    return "";
	}

	@Override
	public List<InvoiceLineSubType> getSubtypesForRuin(long plantLanguageID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<InvoiceLineSubType> ilSubTypeList = new ArrayList<InvoiceLineSubType>();
        try
        {
            // Lists every subtype of the line type bound below. Here NVL prefers the factory
            // description and uses the plant-language translation only when the factory
            // description is null.
            String sqlStatement =
		       "  select ILS.INVOICELINESUBTYPE_ID,\r\n" +
		       "          ILS.SUBTYPE,\r\n" +
		       "          NVL(ILS.FACTORYDESCRIPTION,ILS_DESC.DESCRIPTION)\r\n" +
		       "     from INVOICELINESUBTYPE ILS\r\n" +
		       "     join INVOICELINETYPE IL\r\n" +
		       "       on IL.INVOICELINETYPE_ID = ILS.INVOICELINETYPE_ID\r\n" +
		       "     left outer join (select INVOICELINESUBTYPE_ID, DESCRIPTION\r\n" +
		       " from INVOICELINESUBTYPE_DESC\r\n" +
		       "                      where LANGUAGE_ID = ?) ILS_DESC\r\n" +
		       "       on ILS.INVOICELINESUBTYPE_ID = ILS_DESC.INVOICELINESUBTYPE_ID\r\n" +
		       "     where IL.TYPE = ?";
            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            stmt.setLong(index++, plantLanguageID);
            // The line type is bound to the fixed value 10.
            stmt.setLong(index, 10L);
            rs = stmt.executeQuery();

            while (rs.next())
            {
            	index = 1;
                InvoiceLineSubType ils = new InvoiceLineSubType(rs.getLong(index++));
                ils.setSubtype(rs.getLong(index++));
                ils.setDescription(rs.getString(index));
                ilSubTypeList.add(ils);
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
        // The list is created before the query, so callers receive an empty list rather than null
        // when there are no rows, or when the handler returns after a failure.
        return ilSubTypeList;
	}
}
