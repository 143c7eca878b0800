/*
 * Reads and writes the CLIENTINVOICECATEGORYCHARGE rows that link a client invoice category to
 * special charges, each row keyed by category ID plus special charge ID. The constructor hands the
 * insert, update and delete statements to the PDPOChild base, and createOrStore binds parameters
 * in the exact column order those statements list, so statements and binder must change together.
 * loadAll and load fill ClientInvoiceCategoryCharge objects, reading start date and old amount
 * only for overruled rows or when the SPECIALCHARGECONTROL module is present. The other queries
 * answer invoicing questions per category, client or delivery note, two of them attaching
 * descriptions through the helper set up in initialize.
 */
package obvatia.dal.pwb;

import obvatia.bl.ABSModules;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.pwb.ClientInvoiceCategory;
import obvatia.bl.pwb.ClientInvoiceCategoryCharge;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;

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
public final class PDClientInvoiceCategoryCharge extends PDPOChild<ClientInvoiceCategoryCharge> implements
		IPDClientInvoiceCategoryCharge
{ 
	/**
	 * Loads descriptions by special charge ID; it must first get its name in initialize before
	 * getClientInvoiceCategoryCharges and getClientInvoiceCategoryChargesForCorrectionCDN can use
	 * it.
	 */
	private final DescriptionObjectPDHelper pdDescriptionObject;
	/**
	 * Answers the module check in loadAll and load and the plant setting check in
	 * existClientInvoiceCategoryChargerForClientID.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	
	@Autowired
	public PDClientInvoiceCategoryCharge(DescriptionObjectPDHelper pdDescriptionObject) 
	{
		// The SQL builders are static because an argument to super cannot call instance methods
		// before the object is constructed.
		super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
		this.pdDescriptionObject = pdDescriptionObject;
		// Deletes every charge of one category by parent ID alone; it is set on the inherited
		// field because the super constructor only takes insert, update and delete statements.
		REMOVE_ALL = "delete from CLIENTINVOICECATEGORYCHARGE where CLIENTINVOICECATEGORY_ID = ? "; 
	}
	
	@PostConstruct
 	public void initialize() 
 	{
 		// Runs once after injection, before any query here calls loadDescriptions on the helper.
 		pdDescriptionObject.initialize("SPECIALCHARGE_DESC");
 	}

	@Override
	public ArrayList<ClientInvoiceCategoryCharge> loadAll(long parentID) throws ServerArchipelException 
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmtLoadAll = null;
		ResultSet rs = null;
		ArrayList<ClientInvoiceCategoryCharge> al = null;
		// The language ID and module flag are looked up before the try, so a failure there leaves
		// the method directly instead of going through ExceptionHandlerServer.
		String crtLanguageID = String.valueOf(getSession().getCurrentLanguage().getID());
		boolean hasSpecialChargeControl = systemSettingsAndModulesMgr.hasModule(ABSModules.SPECIALCHARGECONTROL);
		try
		{
			// Columns come back as 1 SPECIALCHARGE_ID, 2 CLIENTINVOICECATEGORY_ID, 3 OVERRULED, 4
			// STARTDATE, 5 OLDAMOUNT, 6 NEWAMOUNT, 7 PRICEONDELNOTE, 8 INVOICETO, 9 SYSTEMUSER_ID,
			// 10 TIMESTAMP, then SC.CODE and the description subselect, which the loop does not
			// read by position.
			String sqlStatement = 
					"select CICSC.SPECIALCHARGE_ID, CICSC.CLIENTINVOICECATEGORY_ID, "
					+ "       CICSC.OVERRULED, CICSC.STARTDATE, CICSC.OLDAMOUNT, CICSC.NEWAMOUNT, "
					+ "       CICSC.PRICEONDELNOTE, CICSC.INVOICETO, CICSC.SYSTEMUSER_ID, CICSC.TIMESTAMP "
					+ "       , SC.CODE, " + getCFsDescriptionSubSelect("SC.SPECIALCHARGE_ID",
					"SPECIALCHARGE", crtLanguageID) + "from CLIENTINVOICECATEGORYCHARGE " +
					"CICSC, SPECIALCHARGE SC where CICSC.SPECIALCHARGE_ID = " + "SC.SPECIALCHARGE_ID and "
					+ "      CICSC.CLIENTINVOICECATEGORY_ID = ? " + "ORDER BY SC.CODE ";
			stmtLoadAll = con.prepareStatement(sqlStatement);
			stmtLoadAll.setLong(1, parentID);
			rs = stmtLoadAll.executeQuery();
			al = new ArrayList<>();
			while(rs.next())
			{
				// The counter restarts at 1 for each row, so reordering the selected columns means
				// reordering the reads below.
				int index = 1;
				ClientInvoiceCategoryCharge clientinvoicecategorycharge = new ClientInvoiceCategoryCharge(rs.getLong(index++));
				genericLoadInfo(clientinvoicecategorycharge, SpecialCharge.class);
				clientinvoicecategorycharge.setClientInvoiceCategory(new ClientInvoiceCategory(rs.getLong(index++)));
				clientinvoicecategorycharge.setOverruled("Y".equals(rs.getString(index++)));
				// Both branches must leave the counter at 7 for PRICEONDELNOTE: an overruled row
				// reads 4, 5 and 6, while a non-overruled row without the module jumps from 4 to
				// 6, reads NEWAMOUNT and leaves start date and old amount unset on the object.
				if (clientinvoicecategorycharge.isOverruled() || hasSpecialChargeControl)
				{
					clientinvoicecategorycharge.setStartDate(rs.getDate(index++));	
					clientinvoicecategorycharge.setOldAmount(rs.getDouble(index++));	
					clientinvoicecategorycharge.setNewAmount(rs.getDouble(index++));
				}
				else
				{
					// skip STARTDATE and OLDAMOUNT
					index+=2;
					clientinvoicecategorycharge.setNewAmount(rs.getDouble(index++));
				}
				clientinvoicecategorycharge.setPriceondelnote(rs.getDouble(index++));
				clientinvoicecategorycharge.setInvoiceTo(rs.getInt(index++));
				clientinvoicecategorycharge.setSystemUserID(rs.getLong(index++));
				clientinvoicecategorycharge.setTimestamp(rs.getTimestamp(index++));
				al.add(clientinvoicecategorycharge);
			}
		}
		catch(Exception e){ ExceptionHandlerServer.handle(e); }
		finally
		{
			// Errors while closing the result set or statement also go to the handler, so they
			// never replace the value returned.
			try
			{
				DbUtils.close(rs);
				if(stmtLoadAll != null) stmtLoadAll.close();
			}
			catch(Exception e){ ExceptionHandlerServer.handle(e); }
		}
		// If the handler returns instead of throwing, the result is null when the failure came
		// before the list was created, or the rows read so far otherwise.
		return al; 
	}
	
	// DAL
	@Override
	public void load(ClientInvoiceCategoryCharge po) throws ServerArchipelException 
	{
		int index = 1;
		ClientInvoiceCategoryCharge clientinvoicecategorycharge = po;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean hasSpecialChargeControl = systemSettingsAndModulesMgr.hasModule(ABSModules.SPECIALCHARGECONTROL);
		try
		{
			// That statement's placeholders are category ID then special charge ID, matching the
			// two binds below, so the object must already carry both its ID and a non-null
			// ClientInvoiceCategory.
			String sqlStatement = getSQLSelectOneRecord();
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, clientinvoicecategorycharge.getClientInvoiceCategory().getID());
			stmt.setLong(2, clientinvoicecategorycharge.getID());
			rs = stmt.executeQuery();
			// A missing row becomes an SQLException carrying NO_DATA_FOUND, which the catch passes
			// to the handler before returning with the object not loaded.
			if(!rs.next()) 
			{
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			genericLoadInfo(clientinvoicecategorycharge, SpecialCharge.class);
			// Columns 1 and 2 are the key values the object already holds, so reading starts at
			// OVERRULED in column 3, and the branch below keeps the same 3 to 10 layout as
			// loadAll.
			index = 3;
			clientinvoicecategorycharge.setOverruled("Y".equals(rs.getString(index++)));
			if (clientinvoicecategorycharge.isOverruled() || hasSpecialChargeControl)
			{
				clientinvoicecategorycharge.setStartDate(rs.getDate(index++));	
				clientinvoicecategorycharge.setOldAmount(rs.getDouble(index++));	
				clientinvoicecategorycharge.setNewAmount(rs.getDouble(index++));
			}
			else
			{
				// skip STARTDATE and OLDAMOUNT
				index+=2;
				clientinvoicecategorycharge.setNewAmount(rs.getDouble(index++));
			}
			clientinvoicecategorycharge.setPriceondelnote(rs.getDouble(index++));
			clientinvoicecategorycharge.setInvoiceTo(rs.getInt(index++));
			clientinvoicecategorycharge.setSystemUserID(rs.getLong(index++));
			clientinvoicecategorycharge.setTimestamp(rs.getTimestamp(index++));
		}
		catch(Exception e)
		{
			ExceptionHandlerServer.handle(e);
			return;
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
	}
	
	
	// DAL
	public long createOrStore(PreparedStatement stmt, long parentID, PersistentObject po, long sysUserID, boolean
			createOperation) throws SQLException 
	{
		long id = 0;
		ClientInvoiceCategoryCharge clientinvoicecategorycharge = (ClientInvoiceCategoryCharge)po;
		int index = 1;
		// An insert binds the two key columns first and an update binds them last, following the
		// column order of getSQLInsert and the SET then WHERE order of getSQLUpdate; both paths
		// bind ten parameters.
		if(createOperation) 
		{
			stmt.setLong(index++, parentID);
			stmt.setLong(index++, clientinvoicecategorycharge.getID());
		}
		// The boolean is stored as Y or N, the same letters the loaders compare against Y.
		stmt.setString(index++, clientinvoicecategorycharge.isOverruled() ? "Y" : "N");
		// Start date and old amount are written from the object whatever the overruled flag, so a
		// row loaded without them writes back whatever the object holds.
		stmt.setDate(index++, clientinvoicecategorycharge.getStartDate());
		stmt.setDouble(index++, clientinvoicecategorycharge.getOldAmount());
		stmt.setDouble(index++, clientinvoicecategorycharge.getNewAmount());
		stmt.setDouble(index++, clientinvoicecategorycharge.getPriceondelnote());
		stmt.setInt(index++, clientinvoicecategorycharge.getInvoiceTo());
		stmt.setLong(index++, sysUserID);
		// The stored timestamp is the current server time, not the timestamp held on the object.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		if(!createOperation) 
		{
			stmt.setLong(index++, parentID);
			stmt.setLong(index++, clientinvoicecategorycharge.getID());
		}
		// Only an update checks the row count: zero rows means no row has this key pair and raises
		// NO_DATA_FOUND, while an insert's count is not inspected.
		int rows = stmt.executeUpdate();
		if(!createOperation)
		{
			if(rows == 0) 
			{
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		}
		// The value stays 0 on both paths; nothing assigns a generated ID.
		return id;
	}

	@Override
	public long create(PreparedStatement stmt, long parentID, ClientInvoiceCategoryCharge po, long sysUserID) throws SQLException 
	{
		return createOrStore(stmt, parentID, po, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, long parentID, ClientInvoiceCategoryCharge po, long sysUserID) throws SQLException 
	{
		createOrStore(stmt, parentID, po, sysUserID, false);
	}
	
	@Override
	public long getParentID(PersistentObject po) 
	{
		ClientInvoiceCategoryCharge clientinvoicecategorycharge = (ClientInvoiceCategoryCharge)po;
		// Requires the charge to carry its ClientInvoiceCategory, otherwise the call on a null
		// reference throws.
		return clientinvoicecategorycharge.getClientInvoiceCategory().getID();
	}

	@Override
	public String getErrorMessage(PersistentObject po) 
	{
		ClientInvoiceCategoryCharge clientinvoicecategorycharge = (ClientInvoiceCategoryCharge)po;
		return "ClientInvoiceCategoryCharge: " + clientinvoicecategorycharge; 
	}
	    
	// SQLs
	private static String getSQLSelectAll()
	{        
		// The always-true 0=0 lets further conditions be appended beginning with and without
		// special handling of the first one.
		return "select CLIENTINVOICECATEGORY_ID, SPECIALCHARGE_ID, OVERRULED, STARTDATE, OLDAMOUNT, NEWAMOUNT, " +
				"PRICEONDELNOTE, INVOICETO, SYSTEMUSER_ID, TIMESTAMP from CLIENTINVOICECATEGORYCHARGE where 0=0 ";
	}
	private static String getSQLSelectOneRecord()
	{	
		return "select CLIENTINVOICECATEGORY_ID, SPECIALCHARGE_ID, OVERRULED, STARTDATE, OLDAMOUNT, NEWAMOUNT, " +
				"PRICEONDELNOTE, INVOICETO, SYSTEMUSER_ID, TIMESTAMP from CLIENTINVOICECATEGORYCHARGE  where " +
				"CLIENTINVOICECATEGORY_ID = ? and SPECIALCHARGE_ID = ? ";
	}
	private static String getSQLInsert()
	{
		// getParams(10) supplies the value list for the ten listed columns, bound by createOrStore
		// with createOperation true.
		return "insert into CLIENTINVOICECATEGORYCHARGE (CLIENTINVOICECATEGORY_ID, SPECIALCHARGE_ID, OVERRULED, " +
				"STARTDATE, OLDAMOUNT, NEWAMOUNT, PRICEONDELNOTE, INVOICETO, SYSTEMUSER_ID, TIMESTAMP ) values ( " 
				+ getParams(10) + " )";
	}
	private static String getSQLUpdate()
	{  		
		// Eight SET placeholders precede the two key placeholders, the order createOrStore follows
		// when createOperation is false.
		return "update CLIENTINVOICECATEGORYCHARGE set OVERRULED = ?, STARTDATE = ?, OLDAMOUNT = ?, NEWAMOUNT = ?, " +
				"PRICEONDELNOTE = ?, INVOICETO = ?, SYSTEMUSER_ID  = ?, TIMESTAMP = ?  where CLIENTINVOICECATEGORY_ID " +
				"= ? and SPECIALCHARGE_ID = ?  ";
	}
	private static String getSQLDelete()
	{		
		return "delete from CLIENTINVOICECATEGORYCHARGE where CLIENTINVOICECATEGORY_ID = ? and SPECIALCHARGE_ID = ?  ";   
	}

	@Override
	public void removeClientInvoiceCategoryCharge(long parentID, long specialChargeID) throws ServerArchipelException 
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try
		{
			// REMOVE is bound with the parent ID first and the special charge ID second.
			stmt = con.prepareStatement(REMOVE);
			stmt.setLong(1, parentID);
			stmt.setLong(2, specialChargeID);
			int result = stmt.executeUpdate();	
			// Deleting nothing is treated as an error: NO_DATA_FOUND goes to the handler rather
			// than passing silently.
			if(result < 1) 
			{
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}			
		}
		catch(Exception e){ ExceptionHandlerServer.handle(e); }
		finally
		{
			DbUtils.close(stmt);
		}
	}
	
	@Override
	public ArrayList<SpecialCharge> getLinesToInvoice(long clientInvoiceCategoryID) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<SpecialCharge> lines = new ArrayList<>();
		try
		{
			// Keeps charges of the category whose special charge frequency is neither 5 nor 6 and
			// whose INVOICETO is 1, ordered by special charge code.
			String sqlStatement = 
				"select CICC.SPECIALCHARGE_ID, CICC.OVERRULED, CICC.STARTDATE, CICC.OLDAMOUNT, CICC.NEWAMOUNT from " +
				"CLIENTINVOICECATEGORYCHARGE CICC, SPECIALCHARGE SC where CICC.CLIENTINVOICECATEGORY_ID = ? " +
				"and CICC.SPECIALCHARGE_ID = SC.SPECIALCHARGE_ID  and SC.FREQUENCY != ? " +
				"and SC.FREQUENCY != ?  and CICC.INVOICETO = ? ORDER BY SC.CODE ";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, clientInvoiceCategoryID);
			stmt.setInt(index++, 5);
			stmt.setInt(index++, 6);
			stmt.setInt(index++, 1);
			rs = stmt.executeQuery();
			while(rs.next())
			{
				index = 1;
				SpecialCharge specialCharge = new SpecialCharge(rs.getLong(index++));
				genericLoadInfo(specialCharge);
				String overrulled = rs.getString(index++);
				// Only overruled rows copy start date, old amount and new amount onto the
				// SpecialCharge; other rows keep what genericLoadInfo gave them. The last read
				// uses the counter without incrementing because it is the fifth and final column.
				if(overrulled != null && "Y".equals(overrulled))
				{
					specialCharge.setStartDate(rs.getDate(index++));
					specialCharge.setOldAmount(rs.getDouble(index++));
					specialCharge.setNewAmount(rs.getDouble(index));
				}
				lines.add(specialCharge);
			}			
		}
		catch(Exception e){ ExceptionHandlerServer.handle(e); return null; }
		finally
		{
			DbUtils.close(rs, stmt);
		}
		// On failure the catch returns null once the handler returns, so callers can tell an error
		// from an empty list.
		return lines;
	}
	
	@Override
	public boolean existClientInvoiceCategoryChargerForClientID(long clientID, List<Long> productIDList) throws ServerArchipelException
	{
		boolean exist  = false;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// The setting is read for the plant of the session's current business unit; when true,
		// only the frequency 6 test applies whatever products are passed.
		boolean isSpecialChargePieceRent =
				systemSettingsAndModulesMgr.getBooleanSettingValue(getSession().getCurrentBusinessUnit().getPlant(),
				"SPECIALCHARGEDELPIECERENT");
		try
		{
			// Matches fixed-amount charges of the client's category with frequency 6; only when
			// the setting is false and the product list is non-empty does it also accept frequency
			// 5, provided a PRODUCTGROUPCHARGE row exists for the group of one of the listed
			// products.
			String sqlStatement =
					" select 1\r\n" +
					"   from CLIENTINVOICECATEGORYCHARGE CICC\r\n" +
					"   join CLIENTBILLINGINFO CBI\r\n" +
					"     on CICC.CLIENTINVOICECATEGORY_ID = CBI.CLIENTINVOICECATEGORY_ID\r\n" +
					"   join SPECIALCHARGE SC\r\n" +
					"     on SC.SPECIALCHARGE_ID = CICC.SPECIALCHARGE_ID\r\n" +
					"  where CBI.CLIENT_ID = ?\r\n" +
					"    and SC.FIXEDAMOUNT = ?\r\n" +
					"    and (SC.FREQUENCY = ? " +
					(!isSpecialChargePieceRent && (productIDList != null && !productIDList.isEmpty()) ?
					" \t\t\t\tor (SC.FREQUENCY = ? " +
					"\t\t\t\t\tand exists\r\n" +
					"\t\t\t\t\t(select 1\r\n" +
					"            from PRODUCT P, PRODUCTGROUPCHARGE PGC\r\n" +
					"           where P.PRODUCTGROUP_ID = PGC.PRODUCTGROUP_ID\r\n" +
					"             and " + prepareConditionsForSqlInSplitted("P.PRODUCT_ID", productIDList, 
					productIDList.size()) + "))" : "") +
					")";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, clientID);
			stmt.setString(index++, "Y");
			stmt.setInt(index++, 6);
			// This guard must stay identical to the one that chose the SQL text; otherwise the
			// fourth placeholder and its bind go out of step. Example: setting false with products
			// [101, 102] binds client, Y, 6, 5; an empty list binds only client, Y, 6.
			if(!isSpecialChargePieceRent && (productIDList != null && !productIDList.isEmpty()))
				stmt.setInt(index++, 5);
			rs = stmt.executeQuery();
			// One row is enough to answer true; a failure answers false through the catch.
			if(!rs.next())
			{
				exist = false;
			}
			else
			{
				exist = true;
			}
		}
		catch(Exception e){ ExceptionHandlerServer.handle(e); return false; }
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return exist;
	}
	@Override
	public boolean hasFrequncyForClientInvoiceCategoryChargeDifferentThanForClientID(long clientID, int frequency)
			throws ServerArchipelException
	{
		boolean exist  = false;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			// True when any charge of the client's category has a frequency other than the one
			// given; since the SQL != test is never true for a null FREQUENCY, such rows do not
			// count.
			String sqlStatement = "select 1\r\n" +
					"  from CLIENTINVOICECATEGORYCHARGE CICC\r\n" +
					"  join CLIENTBILLINGINFO CBI\r\n" +
					"    on CICC.CLIENTINVOICECATEGORY_ID = CBI.CLIENTINVOICECATEGORY_ID\r\n" +
					"  join SPECIALCHARGE SC\r\n" +
					"    on SC.SPECIALCHARGE_ID = CICC.SPECIALCHARGE_ID\r\n" +
					" where CBI.CLIENT_ID = ?\r\n" +
					"   and SC.FREQUENCY != ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, clientID);
			stmt.setInt(2, frequency);
			rs = stmt.executeQuery();
			if(!rs.next())
			{
				exist = false;
			}
			else
			{
				exist = true;
			}
		}
		catch(Exception e){ ExceptionHandlerServer.handle(e); return false; }
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return exist;
	}
	
	@Override
	public List<ClientInvoiceCategoryCharge> getClientInvoiceCategoryCharges(long clientID) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<ClientInvoiceCategoryCharge> all = new ArrayList<>();
		
		try 
		{
			// Returns the client's fixed-amount charges with frequency 5 or 6, reading the columns
			// strictly in the listed order from SPECIALCHARGE_ID to STARTDATE.
			String sqlStatement =  "select CICC.SPECIALCHARGE_ID,\r\n" +
					"\t\t\t\tCICC.CLIENTINVOICECATEGORY_ID,\r\n" +
					"       SC.CODE,\r\n" +
					"\t\t\t\tSC.FREQUENCY,\r\n" +
					"\t\t\t\tCICC.PRICEONDELNOTE,\r\n" +
					"       CICC.OVERRULED,\r\n" +
					"       CICC.NEWAMOUNT,\r\n" +
					"       CICC.OLDAMOUNT,\r\n" +
					"       CICC.STARTDATE\r\n" +
					"  from CLIENTBILLINGINFO           CBI,\r\n" +
					"       CLIENTINVOICECATEGORYCHARGE CICC,\r\n" +
					"       SPECIALCHARGE               SC\r\n" +
					" where CBI.CLIENTINVOICECATEGORY_ID = CICC.CLIENTINVOICECATEGORY_ID\r\n" +
					"   and CICC.SPECIALCHARGE_ID = SC.SPECIALCHARGE_ID\r\n" +
					"   and CBI.CLIENT_ID = ?\r\n" +
					"   and SC.FIXEDAMOUNT = ?\r\n" +
					"   and SC.FREQUENCY in (?, ?)";
					stmt = con.prepareStatement(sqlStatement);
					int index = 1;
					stmt.setLong(index++, clientID);
					stmt.setString(index++, "Y");
					stmt.setInt(index++, 5);
					stmt.setInt(index, 6);
					rs = stmt.executeQuery();
					while (rs.next()) 
					{
						index = 1;
						ClientInvoiceCategoryCharge cicc = new ClientInvoiceCategoryCharge(rs.getLong(index++));
						cicc.setClientInvoiceCategory(new ClientInvoiceCategory(rs.getLong(index++)));
						cicc.setCode(rs.getString(index++));
						cicc.setFrequency(rs.getInt(index++));
						cicc.setPriceondelnote(rs.getDouble(index++));
						cicc.setOverruled("Y".equals(rs.getString(index++)));
						cicc.setNewAmount(rs.getDouble(index++));
						cicc.setOldAmount(rs.getDouble(index++));
						cicc.setStartDate(rs.getDate(index));
						// One description query runs per row, so the cost grows with the number of
						// matching charges.
						cicc.setAllDescriptions(pdDescriptionObject.loadDescriptions(cicc.getID()));
						all.add(cicc);
					}
		} 
		catch (Exception e) 
		{
			ExceptionHandlerServer.handle(e);
			// A failure returns the charges collected before it, so the caller cannot tell a
			// partial list from a complete one.
			return all;
		} 
		finally 
		{
			DbUtils.close(rs, stmt);
		}
		return all;
	}
	
	@Override
	public List<ClientInvoiceCategoryCharge> getClientInvoiceCategoryChargesForCorrectionCDN(long clientDeliveryNoteID)
			throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<ClientInvoiceCategoryCharge> all = new ArrayList<>();
		
		try 
		{
			// Returns the special charges on the given delivery note that are also set on the
			// invoice category of the note's CLIENT_LINK_ID client, with code and frequency but no
			// amounts.
			String sqlStatement =  "select CICC.SPECIALCHARGE_ID,\r\n" +
					"\t\t\t\tCICC.CLIENTINVOICECATEGORY_ID,\r\n" +
					"       SC.CODE,\r\n" +
					"       SC.FREQUENCY\r\n" +
					"  from CLIENTDELIVERYNOTE           CDN,\r\n" +
					"       CLIENTDELIVERYNOTESPECCHARGE CDNSC,\r\n" +
					"       CLIENTBILLINGINFO            CBI,\r\n" +
					"       CLIENTINVOICECATEGORYCHARGE  CICC,\r\n" +
					"       SPECIALCHARGE                SC\r\n" +
					" where CDN.CLIENTDELIVERYNOTE_ID = CDNSC.CLIENTDELIVERINOTE_ID\r\n" +
					"   and CBI.CLIENT_ID = CDN.CLIENT_LINK_ID\r\n" +
					"   and CBI.CLIENTINVOICECATEGORY_ID = CICC.CLIENTINVOICECATEGORY_ID\r\n" +
					"   and CICC.SPECIALCHARGE_ID = CDNSC.SPECIALCHARGE_ID\r\n" +
					"   and CICC.SPECIALCHARGE_ID = SC.SPECIALCHARGE_ID\r\n" +
					"   and CDN.CLIENTDELIVERYNOTE_ID = ?";
					stmt = con.prepareStatement(sqlStatement);
					int index = 1;
					// The counter stays at 1 because the statement has a single placeholder.
					stmt.setLong(index, clientDeliveryNoteID);
					rs = stmt.executeQuery();
					while (rs.next()) 
					{
						index = 1;
						ClientInvoiceCategoryCharge cicc = new ClientInvoiceCategoryCharge(rs.getLong(index++));
						cicc.setClientInvoiceCategory(new ClientInvoiceCategory(rs.getLong(index++)));
						cicc.setCode(rs.getString(index++));
						cicc.setFrequency(rs.getInt(index));
						// Descriptions are keyed by the special charge ID just read into the
						// object.
						cicc.setAllDescriptions(pdDescriptionObject.loadDescriptions(cicc.getID()));
						all.add(cicc);
					}
		} 
		catch (Exception e) 
		{
			ExceptionHandlerServer.handle(e);
			return all;
		} 
		finally 
		{
			DbUtils.close(rs, stmt);
		}
		return all;
	}
	
}
