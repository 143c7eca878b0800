/*
 * Stores and reads special charges in the SPECIALCHARGE table, together with three child tables:
 * the per-plant setting in PLANTSPECIALCHARGE, the per-country tax group in SPECIALCHARGETAX and
 * the links to invoice line types in INVOICELINETYPECHARGE. The constructor fills the base class's
 * SQL templates. loadInfo, readDataIntoObject, create and store work with those templates and read
 * or bind columns in their exact order. After a create or store, actionsAfterCreatePO writes the
 * child tables; before a remove, actionsBeforeRemovePO deletes them so the parent row can be
 * deleted. Queries built here run on Transaction.getConnection(), with the plant and language
 * taken from the current session.
 */
package obvatia.dal.billing;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.Country;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDCountry;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public final class PDSpecialCharge extends PersistenceDelegate<SpecialCharge> implements IPDSpecialCharge
{
	/**
	 * Reads and writes the translated descriptions of each charge; initialize binds it to the
	 * SPECIALCHARGE_DESC table.
	 */
	private final DescriptionObjectPDHelper pdDescriptionObject;
	/**
	 * Supplies the first plant when the session has no current business unit.
	 */
	private IPDPlant pdPlant;
	/**
	 * Looks up the taxable country that limits which tax rows are joined or loaded.
	 */
	private IPDCountry pdCountry;
	/**
	 * Loads and updates the invoice line types linked to a charge through INVOICELINETYPECHARGE.
	 */
	private IPDInvoiceLineType pdInvoiceLineType;
	/**
	 * Tells whether US tax mode is on, which decides whether the taxable country is looked up from
	 * the plant's country or in general.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	/**
	 * Loads and stores the flex fields of a charge under the key "SpecialCharge".
	 */
	private IPDDialogFlexFieldHelper<SpecialCharge> dialogFlexFieldPDHelper;

	/**
	 * Number of columns in CREATE; getParams(NO_OF_COLUMNS) builds its placeholder list, so the
	 * count must change together with the column list and the binds in createOrStore.
	 */
	public static final int NO_OF_COLUMNS = 20;

	/**
	 * Tax rows of one charge, limited by an inner join to countries with DEFINETAX = 'Y'. The tax
	 * group side is an outer join, so a row with no matching TAXGROUP still comes back with null
	 * group columns. Callers may append a country filter and then ORDER_BY_SpecialChargeTAX.
	 */
	private static final String LOAD_SpecialChargeTAX =
			"select SPECIALCHARGE_ID, SPECIALCHARGETAX.COUNTRY_ID, COUNTRY.CODE, SPECIALCHARGETAX.TAXGROUP_ID, TAXGROUP.CODE, " +
			"        TAXGROUP.DESCRIPTION, SPECIALCHARGETAX.SYSTEMUSER_ID, SPECIALCHARGETAX.TIMESTAMP " +
			"    from SPECIALCHARGETAX left outer join TAXGROUP on (SPECIALCHARGETAX.TAXGROUP_ID = TAXGROUP.TAXGROUP_ID), COUNTRY " +
			"    where SPECIALCHARGE_ID = ? and " +
			"          SPECIALCHARGETAX.COUNTRY_ID = COUNTRY.COUNTRY_ID and " +
			"          COUNTRY.DEFINETAX = 'Y' ";
			
	/**
	 * Held apart from LOAD_SpecialChargeTAX so that a country filter can be placed between the
	 * query and this ordering.
	 */
	private static final String ORDER_BY_SpecialChargeTAX = " order by COUNTRY.CODE ";
	
	private static final String ADD_SpecialChargeTAX =
			"insert into SPECIALCHARGETAX(SPECIALCHARGE_ID, COUNTRY_ID, TAXGROUP_ID, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?)";
			
	/**
	 * Rewrites the whole row found by its old key (charge, country); the key columns are set again
	 * to the values bound in the first two places.
	 */
	private static final String MODIFY_SpecialChargeTAX =
			"update SPECIALCHARGETAX set SPECIALCHARGE_ID = ?, COUNTRY_ID = ?, TAXGROUP_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where SPECIALCHARGE_ID = ? and COUNTRY_ID = ?";
	
	private static final String REMOVE_SpecialChargeTAX = "delete from SPECIALCHARGETAX where SPECIALCHARGE_ID = ? and COUNTRY_ID = ? ";
	
	/**
	 * Passed to pdInvoiceLineType.loadRelatedChildren in loadDetails to fetch the invoice line
	 * types linked to one charge.
	 */
	public static final String LOAD_INVOICELINETYPECHARGE =
			"select SPECIALCHARGE_ID, INVOICELINETYPE_ID, SYSTEMUSER_ID, TIMESTAMP from INVOICELINETYPECHARGE where SPECIALCHARGE_ID = ? ";
	
	public static final String ADD_INVOICELINETYPECHARGE =
			"insert into INVOICELINETYPECHARGE(SPECIALCHARGE_ID, INVOICELINETYPE_ID, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?)";
			
	/**
	 * Keyed by both columns, so each call removes only the one link between a charge and a line
	 * type.
	 */
	public static final String REMOVE_INVOICELINETYPECHARGE = "delete from INVOICELINETYPECHARGE where SPECIALCHARGE_ID = ? and INVOICELINETYPE_ID = ? ";

	/**
	 * Counts links from charges other than the given one to invoice line types of a given TYPE;
	 * the binds are the type, then the charge ID to exclude.
	 */
	public static final String CHECKDUPLICATE_SC_INVOICELINETYPECHARGE = 
	"select count(*) "+
	" from InvoiceLineTypecharge iltc, Invoicelinetype ilt "+ 
	" where iltc.invoicelinetype_id=ilt.invoicelinetype_id "+
	" and ilt.type=? and iltc.specialcharge_id<>? ";

	
	/**
	 * AUTOADDTONEWCUSTOMER is stored here per plant rather than in SPECIALCHARGE, so one charge
	 * can hold a different value for each plant.
	 */
	private static final String ADD_PlantSpecialCharge =
			"insert into PLANTSPECIALCHARGE (SPECIALCHARGE_ID, PLANT_ID, AUTOADDTONEWCUSTOMER, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?)";
	
	private static final String MODIFY_PlantSpecialCharge =
			"update PLANTSPECIALCHARGE set SPECIALCHARGE_ID = ?, PLANT_ID = ?, AUTOADDTONEWCUSTOMER = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where SPECIALCHARGE_ID = ? and PLANT_ID = ?";
	
	private static final String REMOVE_PlantSpecialCharge = "delete from PLANTSPECIALCHARGE where SPECIALCHARGE_ID = ? and PLANT_ID = ? ";

	/**
	 * Fills the SQL templates of the base class. TABLE_FIELDS, CREATE and STORE must keep their
	 * column order in step with readDataIntoObject and createOrStore, which read and bind by
	 * position.
	 */
	@Autowired
	public PDSpecialCharge(DescriptionObjectPDHelper pdDescriptionObject)
	{
		this.pdDescriptionObject = pdDescriptionObject;
		
		// Column 1 is the ID, and columns 2 to 21 are read in this order by readDataIntoObject;
		// AUTOADDTONEWCUSTOMER comes from the joined plant row, not from SPECIALCHARGE.
		TABLE_FIELDS =
			" SPECIALCHARGE.specialcharge_id, frequency, PLANTSPECIALCHARGE.autoaddtonewcustomer, includininvoiceminimum, SPECIALCHARGE.startdate, \n" +
			" newpercentage , oldpercentage, newamount, oldamount, fixedamount, APPLYWHENSETFORPRODUCTGROUP, SPECIALCHARGE.code, turnovergroup_id , \n" +
			" SPECIALCHARGE.systemuser_id, SPECIALCHARGE.timestamp,  SPECIALCHARGE.MINIMUMAMOUNT, SPECIALCHARGE.MAXIMUMAMOUNT, MININVOICEAMOUNT, MAXINVOICEAMOUNT, SPECIALCHARGE.ENABLEBILLASSURE, SPECIALCHARGE.DELIVERYDAYS \n";

		CREATE =
			"insert into SPECIALCHARGE (specialcharge_id, frequency, includininvoiceminimum, startdate, newpercentage , oldpercentage, newamount, oldamount, fixedamount, APPLYWHENSETFORPRODUCTGROUP, code, turnovergroup_id , systemuser_id, timestamp, MINIMUMAMOUNT, MAXIMUMAMOUNT, MININVOICEAMOUNT, MAXINVOICEAMOUNT, ENABLEBILLASSURE, DELIVERYDAYS) values (" + getParams(
				NO_OF_COLUMNS) + ")";
		
		// Has nineteen SET placeholders followed by the ID in the WHERE clause, which is why
		// createOrStore binds the ID last on an update.
		STORE =
			"update SPECIALCHARGE set frequency = ?, includininvoiceminimum = ?, startdate = ?,  newpercentage = ?, oldpercentage = ?, newamount = ?, oldamount = ?, fixedamount = ?, APPLYWHENSETFORPRODUCTGROUP = ?, code = ?,  turnovergroup_id = ?, systemuser_id = ?, timestamp = ?, MINIMUMAMOUNT = ?, MAXIMUMAMOUNT = ?, MININVOICEAMOUNT = ?, MAXINVOICEAMOUNT = ?, ENABLEBILLASSURE = ?, DELIVERYDAYS = ? where specialcharge_id = ?";
		
		// Placeholder 1 is the plant and placeholder 2 the charge ID, as bound in loadInfo. With
		// no plant row the charge still loads, and the flag column is null.
		LOAD =
			"select " + TABLE_FIELDS +  " from SPECIALCHARGE left outer join PLANTSPECIALCHARGE on SPECIALCHARGE.SPECIALCHARGE_id = PLANTSPECIALCHARGE.SPECIALCHARGE_id and PLANTSPECIALCHARGE.PLANT_ID = ? \n" +
			" where SPECIALCHARGE.specialcharge_id = ? ";

		REMOVE = "delete from SPECIALCHARGE where specialcharge_id = ?";
		// Reads the user and timestamp of the row while taking a row lock with FOR UPDATE, which
		// lasts until the transaction ends.
		LOCK_AND_GET_UPD_INFO = "select systemuser_id, timestamp from SPECIALCHARGE where specialcharge_id = ? " + " for update";
	}

	/**
	 * Runs once after construction, so the description helper knows its table before any
	 * description is loaded or stored.
	 */
	@PostConstruct
	public void initialize() {
		pdDescriptionObject.initialize("SPECIALCHARGE_DESC");
	};

	/**
	 * Builds one list query from the selection criteria. Binds follow the text order: the language
	 * ID for each of the two description sub-selects, then the plant for the plant join, then the
	 * criteria values from position 4. Every join is outer, so a charge without a tax row or
	 * turnover group still appears. Errors go to ExceptionHandlerServer.handle; if that returns,
	 * the list built so far, or null, is returned.
	 */
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException 
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		// Defaults: no extra frequency filter, and plant 0 until the plant is resolved below.
		boolean allowPercentageOrFrequency_5 = false;
		long plantID = 0;
		// In US tax mode the taxable country is looked up from the plant country of the current
		// business unit; otherwise the general taxable country is used. A null country leaves the
		// tax join without a country filter.
		boolean isTaxDefinitionUS = systemSettingsAndModulesMgr.isTaxDefinitionUS(getSession());
		Country country = isTaxDefinitionUS ? pdCountry.getTaxableCountry(getSession().getCurrentBusinessUnit().getPlant().getCountry().getID(), false) : pdCountry.getTaxableCountry();
		try{
			// Without a business unit the first plant is used, so the plant join and the
			// AUTOADDTONEWCUSTOMER flag refer to one plant.
			if (getSession().getCurrentBusinessUnit() != null)
				plantID = getSession().getCurrentBusinessUnit().getPlant().getID();
			else
				plantID = pdPlant.getFirstPlant().getID();

			// allowPercentageOrFrequency_5 is not a column. It is removed from the criteria before
			// getSQLWhere is called, so only real fields reach the WHERE text, and it is applied
			// as the fixed filter further down.
			if (sc != null)
			{
				SelectionCriteria.ConditionObject co =
						sc.getConditionForField("allowPercentageOrFrequency_5");
				if (co != null)
    			{
					// The condition value must be a Boolean, or the cast fails.
					allowPercentageOrFrequency_5 = ((Boolean)co.value).booleanValue();
					sc.removeCondition(co);
    			}				
			}

			// The country ID is concatenated into the join text rather than bound, so it adds no
			// placeholder and the bind positions below stay the same.
			String sqlStatement =
			"select A.SPECIALCHARGE_ID, A.FREQUENCY, PSC.AUTOADDTONEWCUSTOMER, " +
			" A.INCLUDININVOICEMINIMUM, A.STARTDATE, A.NEWPERCENTAGE, A.OLDPERCENTAGE, " +
			" A.NEWAMOUNT, A.OLDAMOUNT, A.FIXEDAMOUNT, A.APPLYWHENSETFORPRODUCTGROUP, A.CODE, TG.TURNOVERGROUP_ID, TG.CODE, " + getCFsDescriptionSubSelect("A.TURNOVERGROUP_ID", "TURNOVERGROUP") + " , " +
			" A.SYSTEMUSER_ID, A.TIMESTAMP, TAXG.TAXGROUP_ID, TAXG.CODE, TAXG.COUNTRY_ID, TAXG.DESCRIPTION, " +
			" A.MINIMUMAMOUNT, A.MAXIMUMAMOUNT, A.MININVOICEAMOUNT, A.MAXINVOICEAMOUNT, A.ENABLEBILLASSURE, A.DELIVERYDAYS, " + getCFsDescriptionSubSelect("A.SPECIALCHARGE_ID", "SPECIALCHARGE") + " from SPECIALCHARGE A " +
			"       left outer join PLANTSPECIALCHARGE PSC on A.SPECIALCHARGE_ID = PSC.SPECIALCHARGE_ID and PSC.PLANT_ID = ? " +
			"       left outer join TURNOVERGROUP TG on A.TURNOVERGROUP_ID = TG.TURNOVERGROUP_ID " +
			"       left outer join SPECIALCHARGETAX SCT on SCT.SPECIALCHARGE_ID = A.SPECIALCHARGE_ID  "
			+ ((country != null) ? " AND SCT.COUNTRY_ID = " + country.getID() : "")
			+
			"       left outer join TAXGROUP TAXG on TAXG.TAXGROUP_ID = SCT.TAXGROUP_ID " +
			"        left outer join COUNTRY C on C.COUNTRY_ID = SCT.COUNTRY_ID  and C.DEFINETAX = 'Y' "+
			"where 0 = 0 ";
			// The base text ends in where 0 = 0, so each added condition can start with and,
			// whether or not other criteria exist.
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" and " + sqlWhere);

			// With the flag set, only charges with frequency 5 or FIXEDAMOUNT 'N' are kept.
			if (allowPercentageOrFrequency_5)
				sqlStatement = sqlStatement.concat(" and (a.FREQUENCY = 5 or a.FIXEDAMOUNT = 'N') ");

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			stmt.setLong(2, getSession().getCurrentLanguage().getID());
			stmt.setLong(3, plantID);
			// The sub-selects that getDBColumnByProperty returns for taxGroupCode and taxGroupDesc
			// contain a country ?, so a country condition is added at the index of that field to
			// supply the value when doBindVariables binds the criteria.
			if (sqlWhere != null)
			{  
				int index = sc.getIndexForField("taxGroupCode");
				if (index>=0) {
					sc.addCondition("country",1, country.getID(), 9, index);
				} 
				index = sc.getIndexForField("taxGroupDesc");
				if (index>=0) {
					sc.addCondition("country",1, country.getID(), 9, index);
				} 				
				// Criteria values start at position 4, after the two language IDs and the plant.
				doBindVariables(4, stmt, sc);
			}

			rs = stmt.executeQuery();
			al =  new ArrayList(rs.getFetchSize());

			while(rs.next())
			{
				int index = 1;
				long id = rs.getLong(index++);
				
				SpecialCharge specialcharge = new SpecialCharge(id);

				// These reads follow the SELECT list order exactly; adding a column to the query
				// means shifting every read after it.
				specialcharge.setFrequency(rs.getInt(index++));
				specialcharge.setAutoAddToNewCustomer("Y".equals(rs.getString(index++)));
				specialcharge.setIncludeInInvoiceMinimum("Y".equals(rs.getString(index++)));
				specialcharge.setStartDate(rs.getDate(index++));
				specialcharge.setNewPercentage(rs.getDouble(index++));
				specialcharge.setOldPercentage(rs.getDouble(index++));
				specialcharge.setNewAmount(rs.getDouble(index++));
				specialcharge.setOldAmount(rs.getDouble(index++));
				specialcharge.setFixedAmount("Y".equals(rs.getString(index++)));
				specialcharge.setApplyWhenSetForProductGroup("Y".equals(rs.getString(index++)));
				specialcharge.setCode(rs.getString(index++));
				// TG.TURNOVERGROUP_ID is column 13. When it is null, the code and description at
				// 14 and 15 are skipped, so the user ID is read from 16 in both branches.
				long idTurnoverGroup = rs.getLong(index++);
				if (rs.wasNull()) 
				{
					specialcharge.setTurnoverGroup(null);
					index += 2;//skip the turnover group code and description columns
				}
				else
				{
					TurnoverGroup turnovergroup = new TurnoverGroup(idTurnoverGroup);
					turnovergroup.setCode(rs.getString(index++));
					turnovergroup.addDescription(new DescriptionObject('X',getSession().getCurrentLanguage(),rs.getString(index++)));
					specialcharge.setTurnoverGroup(turnovergroup);
				}
				specialcharge.setSystemUserID(rs.getLong(index++));
				specialcharge.setTimestamp(rs.getTimestamp(index++));
				// Tax group ID is column 18. With a tax group, the code, country and description
				// are read from 19 to 21; otherwise those three are skipped, so the minimum amount
				// is read from 22 in both branches.
				long taxGroupId = rs.getLong(index++);
				if (!rs.wasNull()) 
				{
					TaxGroup tg = new TaxGroup(taxGroupId);
					tg.setCode(rs.getString(index++));
					tg.setCountry(new Country(rs.getLong(index++)));
					tg.setDescription(rs.getString(index++));
					specialcharge.setTaxGroup(tg);
				}
				else
				{
					specialcharge.setTaxGroup(null);
					index += 3;//skip the tax group code, country and description columns
				}				
				// A null minimum or maximum clears its has flag and stores 0 as the amount.
				double min = rs.getDouble(index++);
				if (rs.wasNull())
				{
					specialcharge.setHasMinim(false);
					specialcharge.setMinimumAmount(0);
				}
				else
				{
					specialcharge.setHasMinim(true);
					specialcharge.setMinimumAmount(min);
				}
				double max = rs.getDouble(index++);
				if (rs.wasNull())
				{
					specialcharge.setHasMaxim(false);
					specialcharge.setMaximumAmount(0);
				}
				else
				{
					specialcharge.setHasMaxim(true);
					specialcharge.setMaximumAmount(max);
				}
				// A null invoice limit is kept as -999, the value that createOrStore turns back
				// into NULL on write.
				double minInv = rs.getDouble(index++);
				if (rs.wasNull()) {
					specialcharge.setMinInvoiceAmount(-999);
				}else {
					specialcharge.setMinInvoiceAmount(minInv);
				}
				double maxInv = rs.getDouble(index++);
				if (rs.wasNull()) {
					specialcharge.setMaxInvoiceAmount(-999);
				}else {
					specialcharge.setMaxInvoiceAmount(maxInv);
				}

				specialcharge.setEnableBillAssure("Y".equals(rs.getString(index++)));
				specialcharge.setDeliveryDays(rs.getInt(index++));

				// The last column, 28, is the description in the session language; the index is
				// not advanced after it.
				specialcharge.addDescription(new DescriptionObject('X',getSession().getCurrentLanguage(),rs.getString(index)));

				al.add(specialcharge);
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

	/**
	 * Binds the plant and charge ID into LOAD, reads the single row through readDataIntoObject
	 * starting at column 2, then loads all descriptions. If no row is found, it throws an
	 * SQLException carrying NO_DATA_FOUND.
	 */
	public void loadInfo(PreparedStatement stmt, SpecialCharge po) throws Exception 
	{
		SpecialCharge specialcharge = po;
		long plantID = 0;
		if (getSession().getCurrentBusinessUnit() != null)
			plantID = getSession().getCurrentBusinessUnit().getPlant().getID();
		else
		{
			// Without a business unit, the plant is the first row of plant ordered by code, read
			// with a plain statement that is closed in the finally block.
			Statement stmtPlant = null;
			ResultSet rsPlant = null;
  	
			try{
				stmtPlant = Transaction.getConnection().createStatement();
				rsPlant = stmtPlant.executeQuery("select plant_id from plant order by code");
				rsPlant.next();
				plantID = rsPlant.getLong(1);
			}finally
			{
				if( rsPlant != null )
					rsPlant.close();
				if( stmtPlant != null )
					stmtPlant.close();
			}
		}
		// Bind order matches LOAD: plant first, then charge ID.
		stmt.setLong(1, plantID);
		stmt.setLong(2, specialcharge.getID());
		ResultSet rs = stmt.executeQuery();
		try
		{
			if(rs.next()) 
			{
				// Starts at 2 because column 1 is the charge ID, which the object already holds.
				readDataIntoObject(rs, specialcharge, 2);

				specialcharge.setAllDescriptions( pdDescriptionObject.loadDescriptions( specialcharge.getID() ) );
			}else{
				//no data found
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		}
		finally
		{
			DbUtils.close(rs);
		}
	}

	/**
	 * Reads the 20 columns after the ID in TABLE_FIELDS order and returns the next unread index;
	 * started at 2 it returns 22. The turnover group gets only its ID here. A null minimum or
	 * maximum sets its has flag false and its amount to -999, and a null invoice limit gives -999.
	 */
	public int readDataIntoObject(ResultSet rs, SpecialCharge po, int idx) throws SQLException 
	{
		SpecialCharge specialcharge = po;

		int index = idx;

		specialcharge.setFrequency(rs.getInt(index++));
		specialcharge.setAutoAddToNewCustomer("Y".equals(rs.getString(index++)));
		specialcharge.setIncludeInInvoiceMinimum("Y".equals(rs.getString(index++)));
		specialcharge.setStartDate(rs.getDate(index++));
		specialcharge.setNewPercentage(rs.getDouble(index++));
		specialcharge.setOldPercentage(rs.getDouble(index++));
		specialcharge.setNewAmount(rs.getDouble(index++));
		specialcharge.setOldAmount(rs.getDouble(index++));
		specialcharge.setFixedAmount("Y".equals(rs.getString(index++)));
		specialcharge.setApplyWhenSetForProductGroup("Y".equals(rs.getString(index++)));
		specialcharge.setCode(rs.getString(index++));
		long idTurnoverGroup = rs.getLong(index++);
		if (rs.wasNull())
			specialcharge.setTurnoverGroup(null);
		else
			specialcharge.setTurnoverGroup(new TurnoverGroup(idTurnoverGroup));
		specialcharge.setSystemUserID(rs.getLong(index++));
		specialcharge.setTimestamp(rs.getTimestamp(index++));
		double min = rs.getDouble(index++);
		if (rs.wasNull())
		{
			specialcharge.setHasMinim(false);
			specialcharge.setMinimumAmount(-999);
		}
		else
		{
			specialcharge.setHasMinim(true);
			specialcharge.setMinimumAmount(min);
		}
		double max = rs.getDouble(index++);
		if (rs.wasNull())
		{
			specialcharge.setHasMaxim(false);
			specialcharge.setMaximumAmount(-999);
		}
		else
		{
			specialcharge.setHasMaxim(true);
			specialcharge.setMaximumAmount(max);
		}
		double minInv = rs.getDouble(index++);
		if (rs.wasNull()) {
			specialcharge.setMinInvoiceAmount(-999);
		}else {
			specialcharge.setMinInvoiceAmount(minInv);
		}
		double maxInv = rs.getDouble(index++);
		if (rs.wasNull()) {
			specialcharge.setMaxInvoiceAmount(-999);
		}else {
			specialcharge.setMaxInvoiceAmount(maxInv);
		}
		
		specialcharge.setEnableBillAssure("Y".equals(rs.getString(index++)));
		specialcharge.setDeliveryDays(rs.getInt(index++));
		return index;
	}

	/**
	 * Fills what loadInfo leaves out: the tax group for the taxable country, the linked invoice
	 * line types, the full turnover group through genericLoadInfo (only when one is set), and the
	 * flex fields.
	 */
	public void loadDetails(SpecialCharge po) throws ServerArchipelException 
	{
		SpecialCharge sc =  po;
		loadAllSpecialChargeTax(sc);
		sc.setInvoiceLineTypes(pdInvoiceLineType.loadRelatedChildren(LOAD_INVOICELINETYPECHARGE, sc.getID(), "obvatia.bl.billing.InvoiceLineType"));
		if(sc.getTurnoverGroup() != null)
			genericLoadInfo(sc.getTurnoverGroup());
		dialogFlexFieldPDHelper.loadFlexFields(sc, "SpecialCharge");
	}
	/**
	 * Runs the tax row query, filtered to the taxable country when one is found, and takes only
	 * the first row in country code order as the charge's tax group. With no row, the tax group is
	 * left as it was. A null TAXGROUP_ID from the outer join reads as 0 through getLong.
	 */
	public void loadAllSpecialChargeTax(PersistentObject po) throws ServerArchipelException
	{
		SpecialCharge sc = (SpecialCharge)po;
		Connection con = Transaction.getConnection();
		PreparedStatement stmtLoadAll = null;
		ResultSet rs = null;
		// must load country
		boolean isTaxDefinitionUS = systemSettingsAndModulesMgr.isTaxDefinitionUS(getSession());
		Country country = isTaxDefinitionUS ? pdCountry.getTaxableCountry(getSession().getCurrentBusinessUnit().getPlant().getCountry().getID(), false) : pdCountry.getTaxableCountry();
		try
		{
			// The country filter must come before ORDER BY, so it is added between the two
			// fragments.
			stmtLoadAll = con.prepareStatement(country != null ? LOAD_SpecialChargeTAX + " AND COUNTRY.COUNTRY_ID = " + country.getID() + ORDER_BY_SpecialChargeTAX : LOAD_SpecialChargeTAX + ORDER_BY_SpecialChargeTAX );

			stmtLoadAll.setLong(1, sc.getID());

			rs = stmtLoadAll.executeQuery();

			if (rs.next())
			{
				TaxGroup tg = new TaxGroup(rs.getLong(4));
				tg.setCode(rs.getString(5));
				tg.setDescription(rs.getString(6));
				tg.setCountry(new Country(rs.getLong(2)));
				sc.setTaxGroup(tg);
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
				DbUtils.close(rs);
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
	 * Binds the parameters of CREATE or STORE in column order. On create, a new ID from
	 * getTableNextID is bound first and set on the object. On store, the ID is bound last for the
	 * WHERE clause. Descriptions are written after the row. Returns the new ID on create and 0 on
	 * store.
	 */
	public long createOrStore( PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception
	{  
		long id = 0;
		SpecialCharge specialcharge = (SpecialCharge) po;

		int index = 1;
		
		if( createOperation ) {
			// The ID is taken before the insert, so the object already carries it when
			// actionsAfterCreatePO writes the child rows.
			id = getTableNextID( Transaction.getConnection(), "SPECIALCHARGE" );
			stmt.setLong( index++, id );
			po.setID( id );
		}

		stmt.setInt(index++, specialcharge.getFrequency());
		stmt.setString(index++, specialcharge.isIncludeInInvoiceMinimum() ? "Y" : "N");
		stmt.setDate(index++, specialcharge.getStartDate());
		stmt.setDouble(index++, specialcharge.getNewPercentage());
		stmt.setDouble(index++, specialcharge.getOldPercentage());
		stmt.setDouble(index++, specialcharge.getNewAmount());
		stmt.setDouble(index++, specialcharge.getOldAmount());
		stmt.setString(index++, specialcharge.isFixedAmount() ? "Y" : "N");
		stmt.setString(index++, specialcharge.isApplyWhenSetForProductGroup() ? "Y" : "N");
		stmt.setString(index++, specialcharge.getCode());
		if (specialcharge.getTurnoverGroup() == null) 
			stmt.setNull(index++, Types.NUMERIC);
		else 
			stmt.setLong(index++, specialcharge.getTurnoverGroup().getID());
		stmt.setLong(index++, sysUserID);
		// The timestamp written is the current time, not the one held on the object.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		if (specialcharge.isHasMinim())
			stmt.setDouble(index++, specialcharge.getMinimumAmount());
		else
			stmt.setNull(index++, Types.NUMERIC);
		if (specialcharge.isHasMaxim())
			stmt.setDouble(index++, specialcharge.getMaximumAmount());
		else
			stmt.setNull(index++, Types.NUMERIC);
		// -999 marks no limit. For example, a minimum invoice amount of -999 is stored as NULL,
		// while any other value, 0 included, is stored as given; readDataIntoObject maps NULL back
		// to -999.
		if (specialcharge.getMinInvoiceAmount() != -999)
			stmt.setDouble(index++, specialcharge.getMinInvoiceAmount());
		else
			stmt.setNull(index++, Types.NUMERIC);
		if (specialcharge.getMaxInvoiceAmount()!=-999)
			stmt.setDouble(index++, specialcharge.getMaxInvoiceAmount());
		else
			stmt.setNull(index++, Types.NUMERIC);
		stmt.setString(index++,specialcharge.isEnableBillAssure() ? "Y" : "N");
		stmt.setInt(index++, specialcharge.getDeliveryDays());

		// STORE has 19 SET placeholders, so the ID lands in position 20.
		if (!createOperation)
			stmt.setLong(index++, po.getID());

		int rows = stmt.executeUpdate();

		// An update that changed no row means the charge no longer exists and is reported as
		// NO_DATA_FOUND.
		if (!createOperation && rows == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

		// Descriptions are stored under the new ID on create and under the object's ID on store.
		if( createOperation )
			pdDescriptionObject.storeDescriptions(id, sysUserID, specialcharge.getAllDescriptions());
		else
        	pdDescriptionObject.storeDescriptions(specialcharge.getID(), sysUserID, specialcharge.getAllDescriptions());

		return id;
	}
	
	public long create(PreparedStatement stmt, SpecialCharge po, long sysUserID) throws Exception 
	{
		return createOrStore(stmt, po, sysUserID, true);
	}
	public void store(PreparedStatement stmt, SpecialCharge po, long sysUserID) throws Exception 
	{
		createOrStore(stmt, po, sysUserID, false);
	}
	/**
	 * Writes the child rows in this order: tax row, plant row, invoice line type links
	 * (updateRelatedChildren gets both the insert and delete statements), then flex fields. The
	 * charge ID must already exist in SPECIALCHARGE, so this runs after the parent row is written.
	 */
	public void actionsAfterCreatePO(SpecialCharge obj) throws ServerArchipelException 
	{
		SpecialCharge sc = obj;
		createOrStoreSpecialChargeTax(sc);
		createOrStorePlantSpecialCharge(sc);
		pdInvoiceLineType.updateRelatedChildren(ADD_INVOICELINETYPECHARGE, REMOVE_INVOICELINETYPECHARGE, sc.getID(), sc.getInvoiceLineTypes());
		dialogFlexFieldPDHelper.storeFlexFields(obj, "SpecialCharge");
	}
	/**
	 * A store writes the children the same way as a create, because each child write falls back
	 * from insert to update.
	 */
	public void actionsAfterStorePO( SpecialCharge obj ) throws ServerArchipelException
	{
		actionsAfterCreatePO(obj);
	}
	private void createOrStoreSpecialChargeTax(PersistentObject obj) throws ServerArchipelException
	{
        // try an insert first and fall back to an update when the record already exists
		try
		{
			createOrStoreSpecialChargeTax(obj, true);
		}
		catch ( UniqueConstrainedException uce )
		{
			createOrStoreSpecialChargeTax(obj, false);
		}

	}

	/**
	 * With no tax group nothing is written, so an existing tax row is left as is. On update, the
	 * row is found by charge and the tax group's country. Any failure goes to
	 * ExceptionHandlerServer.handle, and the caller's update fallback runs only if that call
	 * throws UniqueConstrainedException.
	 */
	private void createOrStoreSpecialChargeTax(PersistentObject obj, boolean createOperation) throws ServerArchipelException
	{
		SpecialCharge specialcharge = (SpecialCharge)obj;
		if (specialcharge.getTaxGroup() == null)
			return;
		PreparedStatement stmt = null;
		long sysUserID = 0;
		try
		{
			sysUserID = getSysUserID();
			Connection con = Transaction.getConnection();
			if (createOperation)
				stmt = con.prepareStatement(ADD_SpecialChargeTAX);
			else
				stmt = con.prepareStatement(MODIFY_SpecialChargeTAX);
				
			stmt.setLong(1, specialcharge.getID());
			stmt.setLong(2, specialcharge.getTaxGroup().getCountry().getID());
			stmt.setLong(3, specialcharge.getTaxGroup().getID());
			stmt.setLong(4, sysUserID);
			stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
			if (!createOperation)
			{
				stmt.setLong(6, specialcharge.getID());
				stmt.setLong(7, specialcharge.getTaxGroup().getCountry().getID());
			}
			stmt.execute();
		}
		catch (Exception ex)
		{
			ExceptionHandlerServer.handle(ex, "system", " ", true, false);
		}
		finally
		{
			DbUtils.close(stmt);
		}
	}
	/**
	 * Inserts the plant row and, when the insert hits a duplicate key, updates the row instead.
	 */
	private void createOrStorePlantSpecialCharge(PersistentObject obj) throws ServerArchipelException
	{
		try
		{
			createOrStorePlantSpecialCharge(obj, true);
		}
		catch ( UniqueConstrainedException uce )
		{
			createOrStorePlantSpecialCharge(obj, false);
		}
	}

	/**
	 * Writes the AUTOADDTONEWCUSTOMER flag for the session plant, or for the first plant when
	 * there is no business unit. The update binds the same charge and plant again as the key.
	 */
	private void createOrStorePlantSpecialCharge(PersistentObject obj, boolean createOperation) throws ServerArchipelException
	{
		SpecialCharge specialcharge = (SpecialCharge)obj;
		PreparedStatement stmt = null;
		long sysUserID = 0;
		long plantID = 0;
		try
		{
			sysUserID = getSysUserID();
			Connection con = Transaction.getConnection();
			if (getSession().getCurrentBusinessUnit() != null)
				plantID = getSession().getCurrentBusinessUnit().getPlant().getID();
			else
				plantID = pdPlant.getFirstPlant().getID();

			if ( createOperation )
			{
				stmt = con.prepareStatement(ADD_PlantSpecialCharge);
			}
			else
			{
				stmt = con.prepareStatement(MODIFY_PlantSpecialCharge);
			}

			stmt.setLong(1, specialcharge.getID());
			stmt.setLong(2, plantID);
			stmt.setString(3, specialcharge.isAutoAddToNewCustomer() ? "Y" : "N");
			stmt.setLong(4, sysUserID);
			stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
			if (!createOperation)
			{
				stmt.setLong(6, specialcharge.getID());
				stmt.setLong(7, plantID);
			}
			stmt.executeUpdate();
		}
		catch (Exception ex)
		{
			ExceptionHandlerServer.handle(ex, "system", " ", true, false);
		}
		finally
		{
			DbUtils.close(stmt);
		}
	}

	/**
	 * Child rows in SPECIALCHARGETAX and PLANTSPECIALCHARGE are deleted before the parent row. The
	 * tax group is loaded to find the country key. With no tax group, only the plant row is
	 * deleted.
	 */
	protected void actionsBeforeRemovePO(long id) throws ServerArchipelException
	{
        // special charge needs to be removed from
        // relations tables: specialchargetax and plantspecialcharge
        // in order to have the record in the specialcharge table for removing
		SpecialCharge sc = new SpecialCharge(id);
		PreparedStatement stmt = null;
        long plantID = 0;

		try
		{
			Connection con = Transaction.getConnection();
			if (getSession().getCurrentBusinessUnit() != null)
				plantID = getSession().getCurrentBusinessUnit().getPlant().getID();
			else
				plantID = pdPlant.getFirstPlant().getID();

			// The tax row is keyed by country, so when the object lacks a tax group or its
			// country, load fills the object first.
			if (sc.getTaxGroup() == null || sc.getTaxGroup().getCountry() == null)
				load(sc);
			if (sc.getTaxGroup() != null)
			{
			stmt = con.prepareStatement(REMOVE_SpecialChargeTAX);
			stmt.setLong(1, sc.getID());
			stmt.setLong(2, sc.getTaxGroup().getCountry().getID());
			stmt.executeUpdate();
            stmt.close();
			}

            // The plant row is removed for the session plant only; rows of other plants are not
            // deleted here.
            stmt = con.prepareStatement(REMOVE_PlantSpecialCharge);
            stmt.setLong(1, sc.getID());
            stmt.setLong(2, plantID);
            stmt.executeUpdate();
            stmt.close();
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
	 * Collects the distinct charge IDs linked to the product group or to the finishing method
	 * (UNION drops duplicates), loads each one fully through loadInfo and marks it with dbFlag
	 * 'I'. Each ID costs one further load query.
	 */
	public ArrayList getAllPGFMSpecialCharges(long productGroupID, long finMethID) throws ServerArchipelException 
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		try {
			String sqlStatement =
			" SELECT DISTINCT SPECIALCHARGE_ID " +
			" FROM PRODUCTGROUPCHARGE where PRODUCTGROUP_ID = ? " +
			" UNION " +
			" SELECT DISTINCT SPECIALCHARGE_ID " +
			" FROM FINISHINGMETHODCHARGE where FINISHINGMETHOD_ID = ? " +
			" ";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, productGroupID);
			stmt.setLong(2, finMethID);
			rs = stmt.executeQuery();
			al = new ArrayList(rs.getFetchSize());
			SpecialCharge specialcharge = null;
			while (rs.next())
			{
				specialcharge = new SpecialCharge(rs.getLong(1));
				loadInfo(specialcharge);
				specialcharge.setDbFlag('I');
				al.add(specialcharge);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} 
		finally 
		{
			DbUtils.close(rs,stmt);		
		}
		return al;
	}
	/**
	 * Maps a property name from the selection criteria to the SQL expression used in
	 * getCollection's query, whose aliases A, PSC and TG these names refer to. Description and
	 * turnover group map to sub-selects in the session language. taxGroupCode and taxGroupDesc
	 * carry a country ? that getCollection binds. Any other name throws IllegalArgumentException.
	 * The match is case sensitive, so APPLYWHENSETFORPRODUCTGROUP must be given in upper case.
	 */
	public String getDBColumnByProperty(String property) 
	{
		if (property.equals("autoAddToNewCustomer"))
			return "psc.AUTOADDTONEWCUSTOMER";
		else if (property.equals("fixedAmount"))
			return "a.FIXEDAMOUNT";
		else if (property.equals("APPLYWHENSETFORPRODUCTGROUP"))
			return "a.APPLYWHENSETFORPRODUCTGROUP";
		else if (property.equals("frequency"))
			return "a.FREQUENCY";
		else if (property.equals("startDate"))
			return "a.STARTDATE";
		else if (property.equals("code"))
			return "a.CODE";
		else if (property.equals("description"))
			return PersistenceDelegate.getCFsDescriptionSubSelect("a.SPECIALCHARGE_ID", "SPECIALCHARGE", String.valueOf(getSession().getCurrentLanguage().getID()));
		else if (property.equals("newAmount"))
			return "a.NEWAMOUNT";
		else if (property.equals("newPercentage"))
			return "a.NEWPERCENTAGE";
		else if (property.equals("includeInInvoiceMinimum"))
			return "a.INCLUDININVOICEMINIMUM";
		else if (property.equals("maxAmount"))
			return "a.MAXIMUMAMOUNT";
		else if (property.equals("minAmount"))
			return "a.MINIMUMAMOUNT";
		else if (property.equals("oldAmount"))
			return "a.OLDAMOUNT";
		else if (property.equals("oldPercentage"))
			return "a.OLDPERCENTAGE";
		else if (property.equals("turnoverGroup"))
			return PersistenceDelegate.getCFsDescriptionSubSelect("a.TURNOVERGROUP_ID", "TURNOVERGROUP", String.valueOf(getSession().getCurrentLanguage().getID()));
		else if (property.equals("turnoverGroupCode"))
			return "tg.code";
		else if (property.equals("taxGroupCode"))
			return
			" (select c.code FROM SPECIALCHARGETAX b, TAXGROUP c, country d\n" +
			"   where a.SPECIALCHARGE_ID = b.SPECIALCHARGE_ID and b.TAXGROUP_ID = c.TAXGROUP_ID\n" +
			"     and b.country_id = d.country_id and d.country_id = ? and d.definetax = 'Y')";
		else if (property.equals("taxGroupDesc"))
			return
			" (select c.description FROM SPECIALCHARGETAX b, TAXGROUP c, country d\n" +
			"   where a.SPECIALCHARGE_ID = b.SPECIALCHARGE_ID and b.TAXGROUP_ID = c.TAXGROUP_ID\n" +
			"     and b.country_id = d.country_id and d.country_id = ? and d.definetax = 'Y')";
		else if (property.equals("billAssure"))
			return "A.ENABLEBILLASSURE";
		else if (property.equals("deliveryDays"))
				return "A.DELIVERYDAYS";

		else
			throw new IllegalArgumentException("Wrong property : " + property);
	}
	
	/**
	 * Counts, for one charge, customers whose turnover group carries a tax group other than
	 * newTaxID and who have no CUSTOMERSPECIALCHARGE row for the charge with an empty tax group
	 * (NVL to 0). The query groups by customer, so the value returned is the count of the first
	 * group read; with no rows it returns 0.
	 */
	public long getNoOfCustGDefTaxChangedForSpecialCharge( long specialChargeID, long newTaxID ) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();		
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try{
			String sqlStatement =
				"select count(a.customer_id) from customerspecialchargetogdef a, turnovergroup tg where a.specialcharge_id = ? "+
				"      and a.turnovergroup_id = tg.turnovergroup_id "+ 
				"      and tg.taxgroup_id <> ? "+ 
				"      and not exists (select 1 from customerspecialcharge b "+ 
	        	"           where nvl(b.taxgroup_id, 0) = 0 and b.customer_id = a.customer_id "+ 
				"                 and b.specialcharge_id = a.specialcharge_id) group by a.customer_id ";				
			stmt  = con.prepareStatement(sqlStatement);			
			stmt.setLong(1, specialChargeID);
			stmt.setLong(2, newTaxID);
			
			rs = stmt.executeQuery();			
			if(rs.next()){
				return rs.getLong(1) ;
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
		return 0;
	}	
		
	/**
	 * Finds the tax group set on the charge for the customer's country. Only the ID is filled in,
	 * and the result is null when the customer's country has no tax row for the charge.
	 */
	public TaxGroup getSpecialChargeTaxGroup( long customerID, long specialChargeID) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();		
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try{
			String sqlStatement =
				"select a.taxgroup_id from customer c,specialchargetax a where c.customer_id = ? "+
				"and a.country_id = c.country_id and a.specialcharge_id = ? " ;				
			stmt  = con.prepareStatement(sqlStatement);			
			stmt.setLong(1, customerID);
			stmt.setLong(2, specialChargeID);
			rs = stmt.executeQuery();			
			if(rs.next()){
				return new TaxGroup(rs.getLong(1));				
			}
			else
				return null;
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);			
		}
		finally
		{
			DbUtils.close(rs,stmt);
		}
		return null;
	}	

	/**
	 * Lists every charge with FIXEDAMOUNT 'Y', ordered by code, with the amount for this customer
	 * placed in NEWAMOUNT. GENERALPRICE is the first price by price list priority and then latest
	 * start date, CUSTOMERSPECIFIC is the highest-priority price list of type 10, and CSCPRICE is
	 * the latest customer price. Descriptions are loaded with one query per charge.
	 */
	public List<SpecialCharge> getAllSpecialChargesForClientInvoiceCategory( long customerID)  throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();		
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<SpecialCharge> all = new ArrayList<SpecialCharge>();
		int index = 1;		
		try{
			String sqlStatement =
			"select SC.SPECIALCHARGE_ID,\r\n" + 
			"       SC.CODE,\r\n" + 
			"       SC.FREQUENCY,\r\n" + 
			"       SC.NEWAMOUNT,\r\n" + 
			"       SC.OLDAMOUNT,\r\n" + 
			"       SC.STARTDATE,\r\n" + 
			"       (select PRICE\r\n" + 
			"          from (select GSP.PRICE\r\n" + 
			"                  from CUSTOMERSPECIALCHARGE CSP\r\n" + 
			"                  join PRICELISTPERCUSTOMER PLPC\r\n" + 
			"                    on PLPC.CUSTOMER_ID = CSP.CUSTOMER_ID\r\n" + 
			"                  join GENERALPRICELIST GPL\r\n" + 
			"                    on PLPC.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID\r\n" + 
			"                  join GENERALSPECIALCHARGEPRICE GSP\r\n" + 
			"                    on (GSP.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID and\r\n" + 
			"                       GSP.SPECIALCHARGE_ID = CSP.SPECIALCHARGE_ID)\r\n" + 
			"                 where CSP.SPECIALCHARGE_ID = SC.SPECIALCHARGE_ID\r\n" + 
			"                   and CSP.CUSTOMER_ID = ?\r\n" + 
			"                 order by PLPC.PRIORITY asc, GSP.STARTDATE desc)\r\n" + 
			"         where ROWNUM = 1) GENERALPRICE,\r\n" + 
			"       (select GENERALPRICELIST_ID\r\n" + 
			"          from (select PLPC.GENERALPRICELIST_ID\r\n" + 
			"                  from PRICELISTPERCUSTOMER PLPC\r\n" + 
			"                 where PLPC.CUSTOMER_ID = ?\r\n" + 
			"                   and PLPC.PRICETYPE = ?\r\n" + 
			"                 order by PLPC.PRIORITY asc)\r\n" + 
			"         where ROWNUM = 1) as CUSTOMERSPECIFIC,\r\n" + 
			"       (select PRICE\r\n" + 
			"          from (select CSCP.PRICE\r\n" + 
			"                  from CUSTOMERSPECIALCHARGEPRICE CSCP\r\n" + 
			"                 where CSCP.CUSTOMER_ID = ?\r\n" + 
			"                   and CSCP.SPECIALCHARGE_ID = SC.SPECIALCHARGE_ID\r\n" + 
			"                 order by CSCP.STARTDATE desc)\r\n" + 
			"         where ROWNUM <= 1) CSCPRICE\r\n" + 
			"  from SPECIALCHARGE SC\r\n" + 
			" where SC.FIXEDAMOUNT = ?\r\n" + 
			" order by SC.CODE"
			;
			
			// Parameter order follows the text: customer for GENERALPRICE, customer and price type
			// 10 for CUSTOMERSPECIFIC, customer for CSCPRICE, then 'Y' for FIXEDAMOUNT.
			stmt  = con.prepareStatement(sqlStatement);
			stmt.setLong(index++, customerID);
			stmt.setLong(index++, customerID);
			stmt.setInt(index++, 10);
			stmt.setLong(index++, customerID);
			stmt.setString(index, "Y");
			rs = stmt.executeQuery();			
			while(rs.next())
			{	
				index = 1;			
				SpecialCharge sc = new SpecialCharge(rs.getLong(index++));
				sc.setCode(rs.getString(index++));
				sc.setFrequency(rs.getInt(index++));
				sc.setNewAmount(rs.getDouble(index++));
				sc.setOldAmount(rs.getDouble(index++));
				sc.setStartDate(rs.getDate(index++));
				// Price order: NEWAMOUNT, replaced by GENERALPRICE when present, replaced again by
				// CSCPRICE only when CUSTOMERSPECIFIC is null. For example, NEWAMOUNT 5 with
				// GENERALPRICE null, CUSTOMERSPECIFIC null and CSCPRICE 4 gives 4; with
				// CUSTOMERSPECIFIC 17, the same row keeps 5.
				double price = rs.getDouble(index++);
				if(!rs.wasNull())
					sc.setNewAmount(price);
				long generalPriceListID = rs.getLong(index++);
				// without a customer specific price list the customer special charge price is used
				if (generalPriceListID<=0 && rs.wasNull()) {
					price = rs.getDouble(index);
					if(!rs.wasNull())
						sc.setNewAmount(price);
				}
				sc.setAllDescriptions(pdDescriptionObject.loadDescriptions(sc.getID()));
				all.add(sc);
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
		
    /**
     * Returns the IDs of charges priced in the given general price list with a start date on or
     * before the given date that the customer does not already have. On an error, the handler is
     * called and null is returned. The outer finally closes the result set and statement after
     * either return.
     */
    public ArrayList<Long> getAllSpecialChargeIDForProcessing(long generalPriceListID, Date priceListPerCustomerEndDate, long customerID)  throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();		
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Long> specialChargeIDs = new ArrayList<Long>();		
		try{
			try
			{
				String sqlStatement =
						"select gscp.specialcharge_id " +
						"  from generalspecialchargeprice gscp " + 
						" where gscp.generalpricelist_id = ? "+ 
						"   and gscp.startdate <= ? "+ 
						"   and not exists  " + 
						"(select 1 " + 
						"          from customerspecialcharge csc " +
						"         where csc.customer_id = ? " +
						"           and csc.specialcharge_id = gscp.specialcharge_id) ";

				stmt  = con.prepareStatement(sqlStatement);
				int index = 1;
				stmt.setLong(index++, generalPriceListID);
				stmt.setDate(index++, priceListPerCustomerEndDate);
				stmt.setLong(index++, customerID);
				rs = stmt.executeQuery();			
				
				while(rs.next())
				{											
					specialChargeIDs.add(rs.getLong(1));
				}
				return specialChargeIDs;
			}
			catch (Exception e)
			{
				ExceptionHandlerServer.handle(e);
				return null;
			}
		}
		finally
		{
			DbUtils.close(rs,stmt);
		}
		
	}    

    /**
     * Returns the charges priced today in the customer's active price lists of type 10 (checked on
     * both the customer link and the price list) that the customer does not have yet, using the
     * price with the latest start date not after today. Each charge is loaded in full, then its
     * old and new amount and percentage are set from that price row, so loadInfo must come first
     * or it would overwrite them.
     */
    public ArrayList<SpecialCharge> getAllSpecialChargesForSpecialChargeControl(long customerID) throws ServerArchipelException
    {
			Connection con = Transaction.getConnection();

			PreparedStatement stmt = null;
			ResultSet rs = null;
			ArrayList<SpecialCharge> al = null;
			try
			{
				String sqlStatement =
				  " select GSCP.SPECIALCHARGE_ID, GSCP.PRICE, GSCP.PERCENTAGE\r\n" +
				  "  from GENERALSPECIALCHARGEPRICE GSCP,\r\n" +
				  "       PRICELISTPERCUSTOMER      PLC,\r\n" +
				  "       GENERALPRICELIST          GPL\r\n" +
				  " where GSCP.GENERALPRICELIST_ID = PLC.GENERALPRICELIST_ID\r\n" +
				  "   and PLC.CUSTOMER_ID = ?\r\n" +
				  "   and PLC.PRICETYPE = ?\r\n" +
				  "   and PLC.DATEACTIVE <= ?\r\n" +
				  "   and PLC.DATEINACTIVE > ?\r\n" +
				  "   and PLC.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID\r\n" +
				  "   and GPL.PRICETYPE = ?\r\n" +
				  "   and not exists (select 1\r\n" +
				  "          from CUSTOMERSPECIALCHARGE CSC\r\n" +
				  "         where CSC.SPECIALCHARGE_ID = GSCP.SPECIALCHARGE_ID\r\n" +
				  "           and CSC.CUSTOMER_ID = ?)\r\n" +
				  "   and GSCP.STARTDATE =\r\n" +
				  "       (select max(GCP.STARTDATE)\r\n" +
				  "          from GENERALSPECIALCHARGEPRICE GCP\r\n" +
				  "         where GCP.GENERALPRICELIST_ID = GSCP.GENERALPRICELIST_ID\r\n" +
				  "           and GCP.SPECIALCHARGE_ID = GSCP.SPECIALCHARGE_ID\r\n" +
				  "           and GCP.STARTDATE <= ?)"
				  ;

				stmt = con.prepareStatement(sqlStatement);
				int index = 1;
				// One date is bound three times: the link must be active today (DATEACTIVE on or
				// before, DATEINACTIVE after), and the chosen price start must not be after today.
				java.sql.Date currentDate = new java.sql.Date(System.currentTimeMillis());
				stmt.setLong(index++, customerID);
				stmt.setInt(index++, 10);
				stmt.setDate(index++, currentDate);
				stmt.setDate(index++, currentDate);
				stmt.setInt(index++, 10);
				stmt.setLong(index++, customerID);
				stmt.setDate(index++, currentDate);
		
				rs = stmt.executeQuery();

				al = new ArrayList<SpecialCharge>(rs.getFetchSize());
				
				SpecialCharge specialCharge = null;
				while (rs.next())
				{
					specialCharge = new SpecialCharge(rs.getLong(1));
					loadInfo(specialCharge);
					double amount = rs.getDouble(2);

					specialCharge.setOldAmount(amount);
					specialCharge.setNewAmount(amount);
					double percentage = rs.getDouble(3);

					specialCharge.setOldPercentage(percentage);
					specialCharge.setNewPercentage(percentage);
						
					al.add(specialCharge);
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

    /**
     * Returns the first charge whose code matches, fully loaded, or null when none matches.
     */
    public SpecialCharge getSpecialChargeByCode(String scCode)  throws ServerArchipelException
    {

			Connection con = Transaction.getConnection();

			PreparedStatement stmt = null;
			ResultSet rs = null;
			SpecialCharge sc = null;
			try
			{
				String sqlStatement =
					"select SC.SPECIALCHARGE_ID from SPECIALCHARGE SC where SC.CODE = ?";

				stmt = con.prepareStatement(sqlStatement);
				int index = 1;
				stmt.setString(index++, scCode);
				rs = stmt.executeQuery();

				if(rs.next()) 
				{
					sc = new SpecialCharge(rs.getLong(1));
					loadInfo( sc );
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
			return sc;

    }

	/**
	 * ROWNUM = 1 stops at the first match, so this is only an existence check.
	 */
	public boolean existsSpecialChargeWithEnableBillAssure() throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean result = false;
		try
		{
			String sqlStatement =
				"select 1\n" +
				"  from SPECIALCHARGE SC\n" +
				" where SC.ENABLEBILLASSURE = ?\n" +
				"   and ROWNUM = 1\n";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setString(1, "Y");
			rs = stmt.executeQuery();
			result = rs.next();
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}

		return result;
	}

	/**
	 * Returns the ID of one charge whose DELIVERYDAYS equals the given count, or 0 when there is
	 * none.
	 */
	public long existsSpecialChargeForBM6MultipleDeliveryDays(int deliveriesPerWeek) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			String sqlStatement =
				"select SC.SPECIALCHARGE_ID\n" +
				"  from SPECIALCHARGE SC\n" +
				" where SC.DELIVERYDAYS = ?\n" +
				"   and ROWNUM = 1\n";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setInt(1, deliveriesPerWeek);
			rs = stmt.executeQuery();
			if(rs.next())
				return rs.getLong(1);
			else return 0;
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return 0;
	}	

	/**
	 * True only when the charge with this code has FIXEDAMOUNT 'N'; an unknown code gives false.
	 */
	public boolean isPercentageSpecialCharge(String code) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean result = false;
		try
		{
			String sqlStatement =			
			"select FIXEDAMOUNT  "+ 
	        " from SPECIALCHARGE "+ 
	        " where CODE = ?"; 

			stmt = con.prepareStatement(sqlStatement);
			stmt.setString(1, code);
			rs = stmt.executeQuery();
			if(rs.next())
				result = "N".equals(rs.getString(1));
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return result;		
	}
	


	/**
	 * Works in two passes: first the customer's charges with their amounts, then their invoice
	 * line types. The second statement is prepared once and rebound for each charge. Setting rs to
	 * null after each close keeps the finally block from closing the same result set again.
	 */
	@Override
	public ArrayList<SpecialCharge> getSpecialChargesOfCustomer(long customerID) throws ServerArchipelException {
		ArrayList<SpecialCharge> charges = new ArrayList<SpecialCharge>();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select SC.SPECIALCHARGE_ID, SC.CODE, SC.FIXEDAMOUNT, SC.NEWAMOUNT, SC.NEWPERCENTAGE, (select CSCP.PRICE from "
					+ "CUSTOMERSPECIALCHARGEPRICE CSCP where CSCP.CUSTOMER_ID = CSC.CUSTOMER_ID and CSCP.SPECIALCHARGE_ID = SC.SPECIALCHARGE_ID "
					+ "order by CSCP.STARTDATE desc fetch first 1 rows only) from CUSTOMERSPECIALCHARGE CSC join SPECIALCHARGE SC on "
					+ "SC.SPECIALCHARGE_ID = CSC.SPECIALCHARGE_ID where CSC.CUSTOMER_ID = ? order by SC.CODE");
			stmt.setLong(1, customerID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				SpecialCharge charge = new SpecialCharge(rs.getLong(1));
				charge.setCode(rs.getString(2));
				charge.setFixedAmount("Y".equals(rs.getString(3)));
				double price = rs.getDouble(6);
				// getDouble returns 0 for NULL, so wasNull decides, and it is checked right after
				// column 6 is read. For example, a charge with NEWAMOUNT 20 and a latest customer
				// price of 15 gets 15, and with no price row it gets 20.
				charge.setNewAmount(rs.wasNull() ? rs.getDouble(4) : price);
				charge.setNewPercentage(rs.getDouble(5));
				charges.add(charge);
			}
			// The first statement is closed before stmt is reused, so the finally block only has
			// the last one to close.
			DbUtils.close(rs, stmt);
			rs = null;
			stmt = con.prepareStatement("select ILT.INVOICELINETYPE_ID, ILT.TYPE from INVOICELINETYPECHARGE ILTC join INVOICELINETYPE ILT on "
					+ "ILT.INVOICELINETYPE_ID = ILTC.INVOICELINETYPE_ID where ILTC.SPECIALCHARGE_ID = ?");
			for (SpecialCharge charge : charges) {
				// Each charge gets a fresh list, which stays empty when no line types are linked
				// to it.
				ArrayList<InvoiceLineType> types = new ArrayList<InvoiceLineType>();
				stmt.setLong(1, charge.getID());
				rs = stmt.executeQuery();
				while (rs.next()) {
					InvoiceLineType type = new InvoiceLineType(rs.getLong(1));
					type.setType(rs.getInt(2));
					types.add(type);
				}
				DbUtils.close(rs);
				rs = null;
				charge.setInvoiceLineTypes(types);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return charges;
	}
}
