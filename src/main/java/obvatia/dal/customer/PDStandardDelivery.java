/*
 * Reads and writes standard-delivery rows (table STANDARDDELIVERY) for distribution points, and
 * answers many side queries that join them to departments, cost centers, delivery lines, amounts,
 * packing notes and transport articles. Most methods build SQL text, bind positional parameters in
 * the exact order their placeholders appear in that text, walk the ResultSet with a running column
 * index, and pass failures to ExceptionHandlerServer.handle before closing resources with DbUtils.
 * The constructor fills the CREATE, LOAD, STORE, REMOVE and LOCK_AND_GET_UPD_INFO templates, and
 * create, store and loadInfo must keep the same column order as those templates. The detail
 * loaders add company-specific work: for the BDE company short name they refill each live line's
 * product list, route-filtered delivery scheme, next delivery date and yearly shift count, and for
 * SHL they load the weighing category.
 */
package obvatia.dal.customer;
import obvatia.bl.HelperService;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.TransportArticle;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.WeighingCategory;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.plant.IPDPlantDepartment;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.dal.product.IPDWeighingCategory;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.DatabaseSettingsCache;
import obvatia.server.SystemSettingsAndModulesMgr;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.stereotype.Repository;
import obvatia.bl.Main;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.CostCenterGroup;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.CustomerDeliverySchemePerWeek;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.dto.delivery.DTOStandardDeliveryLineLoadParameters;
import obvatia.util.ABSDateUtils;
import java.sql.Connection;
import java.sql.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import obvatia.bl.AmountPerDay;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.Season;
import obvatia.bl.delivery.RouteStop;
import obvatia.dto.customer.DeliverySchemeProceduresUtil;
import obvatia.util.ABSCalendar;
import obvatia.util.SelectionCriteria;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.ABSModules;
import obvatia.bl.delivery.DTOStandardDelivery;
import obvatia.util.ABSStringUtils;
import obvatia.bl.delivery.DTOGetStandardDelivery;
import java.math.BigDecimal;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DeliveryPointLink;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.scan.DeliveryScan;
import obvatia.bl.scan.UniqueItemLink;
import java.time.LocalDateTime;
import java.util.Collections;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;


/**
 * Persistence delegate for standard deliveries: SQL statement setup, create and store binding,
 * and loading of stored rows from the STANDARDDELIVERY table.
 *
 * Persistence delegate that loads standard deliveries and their lines for a distribution point,
 * and lists the sequence numbers in use for it.
 */
@Repository
public final class PDStandardDelivery extends PersistenceDelegate<StandardDelivery> implements IPDStandardDelivery{

	/**
	 * Delegate for PLANTDEPARTMENT; getDeliveryStandard uses it to read the generic
	 * plant-department fields that follow the weighing-category fields.
	 */
	private IPDPlantDepartment pdPlantDepartment;  
	/**
	 * Delegate for DISTRIBUTIONPOINT; getStandardDeliveries uses its getTableFieldsCount to find
	 * where the department fields start, and its readDataIntoObject to fill each distribution
	 * point.
	 */
	private IPDDistributionPoint pdDistributionPoint;
	/**
	 * Delegate for standard delivery lines: loads all lines of a delivery for the detail loaders,
	 * and tells fillCustomerDeliverySchemePerWeekBDE whether a line is delivered on a given
	 * driving day.
	 */
	private IPDStandardDeliveryLine pdStandardDeliveryHistory;
	/**
	 * Delegate for departments, used for their delivery days in the collection and detail loaders
	 * and for reading department fields in getStandardDeliveries.
	 */
	private IPDDepartment pdDepartment;
	
	/**
	 * Loads every standard delivery of a customer's departments with its plant department,
	 * transport article, weighing category, distribution point, department, department delivery
	 * days, and the distribution point's cost center and group. Results are ordered by department
	 * number, then distribution-point number. Distribution point, department, transport article
	 * and cost center are inner joins, so a delivery missing any of them is left out. Plant
	 * department, weighing category and cost-center group are outer joins and come back null.
	 * fromWeb adds one of three extra filters, described in dynamicGetCollection. webUserID above
	 * 0 limits departments to those linked to that web user.
	 */
	@Override
	public List<StandardDelivery> getCollection(long customerID, boolean onlyActive, boolean activeDeps, long webUserID, int fromWeb, SelectionCriteria sc) throws ServerArchipelException {
		// Only the statement and result set are closed in finally; the connection from
		// Transaction.getConnection is not closed here.
		final Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<StandardDelivery> resultArrayList = null;
		StandardDelivery sd;
		String sqlStatement = null;
		try {
			sqlStatement = "SELECT STANDARDDELIVERY.STANDARDDELIVERY_ID, " + "STANDARDDELIVERY.SEQUENCENUMBER, " + "STANDARDDELIVERY.DELIVERSTERILE, "
					+ "STANDARDDELIVERY.CLEANRETURN, " + "STANDARDDELIVERY.GENERATEZEROLINES, " + "STANDARDDELIVERY.NUMBEROFTRANSPORTARTICLES, "
					+ "STANDARDDELIVERY.LASTPACKINGDATE, " + "STANDARDDELIVERY.CORRECTSHORTAGES, " + "STANDARDDELIVERY.CORRECTOVERDELIVERIES, "
					+ "STANDARDDELIVERY.TRUCKLOADPOSITION, " + "STANDARDDELIVERY.SYSTEMUSER_ID, " + "STANDARDDELIVERY.TIMESTAMP, " + "STANDARDDELIVERY.PLANTDEPARTMENT_ID, "
					+ "PLANTDEPARTMENT.CODE, " + "PLANTDEPARTMENT.DESCRIPTION, "
					+ "STANDARDDELIVERY.TRANSPORTARTICLE_ID, " + "TRANSPORTARTICLE.CODE, " + getCFsDescriptionSubSelect("STANDARDDELIVERY.TRANSPORTARTICLE_ID", "TRANSPORTARTICLE")
					+ ", STANDARDDELIVERY.DISTRIBUTIONPOINT_ID, " + "DISTRIBUTIONPOINT.DISTRIBUTIONPOINTNUMBER, " + "DISTRIBUTIONPOINT.DESCRIPTION,"
					+ "DISTRIBUTIONPOINT.DEPARTMENT_ID , "
					// WEIGHINGCATEGORY info for the StandardDelivery
					+ "WEIGHINGCATEGORY.WEIGHINGCATEGORY_id, " + "WEIGHINGCATEGORY.CODE, " + "DISTRIBUTIONPOINT.ACTIVE, "
					// Department info to fill the department associated to DISTRIBUTIONPOINT
					+ "DEPARTMENT.DEPARTMENTNUMBER, "
					+ "DEPARTMENT.DESCRIPTION, "
					+ "DEPARTMENT.COSTCENTER_ID, "
					+ "DEPARTMENT.CONTACTPERSON_ID, "
					+ "DEPARTMENT.OCCUPANCY,"
					+ "DEPARTMENT.STANDARDPACKAMOUNT, "
					+ "DEPARTMENT.ACTIVE, "
					+ "DEPARTMENT.DELNOTETOEMAIL, "
					+ "DEPARTMENT.LEGACYDEPARTMENTCODE, "
					+ "DEPARTMENT.BULKDELIVERIESDEPT, "
					+ "DEPARTMENT.EXCLUDEFROMBULKDELIVERY, "
					+ "DEPARTMENT.PLANTDEPARTMENT_ID, "
					+ "DEPARTMENT.SORTADDRESS, "
					+ "DEPARTMENT.EXPORTDATE, "
					+ "STANDARDDELIVERY.ALLOWRECALCPLANNEDDATA, "
					+ "STANDARDDELIVERY.COMBINEDTRANSPORTATIONNR, "
					+ "DISTRIBUTIONPOINT.COSTCENTER_ID,"
					+ "COSTCENTER.CODE, \n" + "COSTCENTER.DESCRIPTION, \n" + "COSTCENTER.BUDGETRELEVANT, \n" + "COSTCENTERGROUP.COSTCENTERGROUP_ID, \n" + "COSTCENTERGROUP.CODE, \n"
					+ "COSTCENTERGROUP.DESCRIPTION FROM STANDARDDELIVERY left outer join PLANTDEPARTMENT on STANDARDDELIVERY.PLANTDEPARTMENT_ID = PLANTDEPARTMENT.PLANTDEPARTMENT_ID "
					// Not all STANDARDDELIVERY have a WEIGHINGCATEGORY related to them,
					// so don't use an inner join
					+ "    left outer join  " + "WEIGHINGCATEGORY" + " on STANDARDDELIVERY.WEIGHINGCATEGORY_ID = WEIGHINGCATEGORY.WEIGHINGCATEGORY_ID " + ""
					+ ", DISTRIBUTIONPOINT, DEPARTMENT" + ", TRANSPORTARTICLE"
					// COSTCENTER of the DistributionPoint
					+ "       , COSTCENTER \n"
					// a COSTCENTER may have no COSTCENTERGROUP, so left join
					+ "    left outer join COSTCENTERGROUP ON COSTCENTERGROUP.COSTCENTERGROUP_ID = COSTCENTER.COSTCENTERGROUP_ID "
					+ "WHERE STANDARDDELIVERY.DISTRIBUTIONPOINT_ID = DISTRIBUTIONPOINT.DISTRIBUTIONPOINT_ID " + "AND STANDARDDELIVERY.TRANSPORTARTICLE_ID = TRANSPORTARTICLE.TRANSPORTARTICLE_ID "
					+ "AND DISTRIBUTIONPOINT.DEPARTMENT_ID = DEPARTMENT.DEPARTMENT_ID " +
					// join COSTCENTER through the DistributionPoint
					"AND DISTRIBUTIONPOINT.COSTCENTER_ID = COSTCENTER.COSTCENTER_ID " + "AND DEPARTMENT.CUSTOMER_ID = ? ";
			// onlyActive requires both the distribution point and its department to be active;
			// activeDeps below checks only the department, and when both flags are set the
			// department condition simply appears twice.
			if (onlyActive)
				// return only active distribution points and departments
				sqlStatement = sqlStatement.concat("AND DISTRIBUTIONPOINT.ACTIVE = 'Y' AND DEPARTMENT.ACTIVE = 'Y' ");
			if (activeDeps) // for active departments only
				sqlStatement = sqlStatement.concat(" AND DEPARTMENT.ACTIVE = 'Y' ");
			// add webuser related filtering only if web user ID is passed
			if (webUserID > 0)
				sqlStatement = sqlStatement + " and exists " + "(select 1 from " + "WEBUSERDEPARTMENT WDEP, " + "WEBUSERCUSTOMER WCUST " + "where WDEP.DEPARTMENT_ID = DEPARTMENT.DEPARTMENT_ID "
						+ "and WCUST.WEBUSER_ID = ? " + "and WCUST.CUSTOMER_ID = DEPARTMENT.CUSTOMER_ID " + "and WDEP.WEBUSERCUSTOMER_ID = WCUST.WEBUSERCUSTOMER_ID) ";
			// add restriction depending on the web selection mode
			if (fromWeb == 1)
				sqlStatement = sqlStatement
						// filter method with customerrequirements (STANDARDDELIVERYAMOUNT)
						// check if there are active products linked
						+ "\n   AND EXISTS (SELECT 1 FROM STANDARDDELIVERYLINE SDL, STANDARDDELIVERYAMOUNT SDA, PRODUCTLISTPERDISTRIBPOINT PLPD, PRODUCT P \n"
						+ "\t\t\t       WHERE SDL.STANDARDDELIVERY_ID = STANDARDDELIVERY.STANDARDDELIVERY_ID\n"
						+ "\t\t\t       AND SDL.DATEACTIVE <= SYSDATE AND SDL.DATEINACTIVE >= SYSDATE\n"
						+ "\t\t\t       AND SDL.STANDARDDELIVERYLINE_ID = SDA.STANDARDDELIVERYLINE_ID\n"
						+ "   AND SDL.PRODUCTLISTPERDISTRIBPOINT_ID = PLPD.PRODUCTLISTPERDISTRIBPOINT_ID\n" + "   AND PLPD.PRODUCT_ID = P.PRODUCT_ID\n" + "   AND P.ACTIVE = 'Y' )\n";
			else if (fromWeb == 2)
				sqlStatement = sqlStatement
						//norm stocks 
						+ "\n   AND EXISTS (SELECT 1 FROM STANDARDDELIVERYLINE SDL, NORMSTOCKAMOUNT NA, PRODUCTLISTPERDISTRIBPOINT PLPD, PRODUCT P \n"
						+ "     WHERE SDL.STANDARDDELIVERY_ID = STANDARDDELIVERY.STANDARDDELIVERY_ID\n"
						+ "     AND SDL.DATEACTIVE <= SYSDATE AND SDL.DATEINACTIVE >= SYSDATE\n"
						+ "     AND SDL.PRODUCTLISTPERDISTRIBPOINT_ID = NA.PRODUCTLISTPERDISTRIBPOINT_ID\n"
						+ "   AND SDL.PRODUCTLISTPERDISTRIBPOINT_ID = PLPD.PRODUCTLISTPERDISTRIBPOINT_ID\n" + "   AND PLPD.PRODUCT_ID = P.PRODUCT_ID\n"
						+ "   AND P.ACTIVE = 'Y'\n" + "   AND PLPD.ORDERINGMETHOD = 1 ) \n";
			// filter on first sequence with recalculable planned data (no STANDARDDELIVERYLINE involved)
			if (fromWeb == 3)
				sqlStatement = sqlStatement + "\n" + "   AND STANDARDDELIVERY.SEQUENCENUMBER = 1\n"
						+ "   AND STANDARDDELIVERY.ALLOWRECALCPLANNEDDATA = 1";
			// Criteria from sc are appended after every fixed placeholder, which is why their
			// binding starts at 3, or at 4 when the web-user filter added its placeholder.
			String sqlWhere = null;
			if (sc != null) {
				sqlWhere = getSQLWhere(sc);
				if (sqlWhere != null)
					sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}
			// The ORDER BY keeps rows of one department adjacent, which the depNr check in the
			// loop relies on to load each department's delivery days only once.
			sqlStatement = sqlStatement + " ORDER BY DEPARTMENT.DEPARTMENTNUMBER, " + "DISTRIBUTIONPOINT.DISTRIBUTIONPOINTNUMBER ";
			stmt = con.prepareStatement(sqlStatement);
			// The language ID is bound first, for the placeholder the column list carries ahead of
			// the WHERE clause; the customer ID follows, then the optional web user.
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			stmt.setLong(2, customerID);
			if (webUserID > 0)
				stmt.setLong(3, webUserID);
			if (sqlWhere != null)
				doBindVariables(webUserID > 0 ? 4 : 3, stmt, sc);
			rs = stmt.executeQuery();
			// The driver's fetch size only sets the list's initial capacity; every row is still
			// read.
			resultArrayList = new ArrayList<>(rs.getFetchSize());
			// Department number of the previous row; it starts at -1, so the first row loads
			// delivery days unless its department number is itself -1.
			long depNr = -1;
			while (rs.next()) {
				// Columns 1 to 12 are plain STANDARDDELIVERY fields; flags are stored as 'Y' or
				// 'N', and anything other than an exact "Y", null included, reads as false.
				sd = new StandardDelivery(rs.getLong(1));
				// getByte narrows the sequence number, so stored values must lie between -128 and
				// 127.
				sd.setSequenceNumber(rs.getByte(2));
				sd.setDeliverSterile("Y".equals(rs.getString(3)));
				sd.setCleanReturn("Y".equals(rs.getString(4)));
				sd.setGeneratingZeroLines("Y".equals(rs.getString(5)));
				sd.setNumberOfTransportArticles(rs.getByte(6));
				sd.setLastPackingDate(rs.getDate(7));
				sd.setCorrectShortages("Y".equals(rs.getString(8)));
				sd.setCorrectOverDeliveries("Y".equals(rs.getString(9)));
				sd.setTruckLoadPosition(rs.getString(10));
				sd.setSystemUserID(rs.getLong(11));
				sd.setTimestamp(rs.getTimestamp(12));
				// Plant department is an outer join: wasNull after column 13 tells a missing link
				// from ID 0, and only a present link gets its code and description from columns 14
				// and 15.
				long id = rs.getLong(13);
				if (rs.wasNull())
					sd.setPlantDepartment(null);
				else {
					sd.setPlantDepartment(new PlantDepartment(id));
					sd.getPlantDepartment().setCode(rs.getString(14));
					sd.getPlantDepartment().setDescription(rs.getString(15));
				}
				sd.setTransportArticle(new TransportArticle(rs.getLong(16)));
				sd.getTransportArticle().setCode(rs.getString(17));
				// The description comes from the language-dependent subselect in column 18 and is
				// tagged with the session's current language.
				sd.getTransportArticle().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(18)));
				// Distribution point and department are inner-joined, so these IDs are never null;
				// the department starts with only its ID and is filled from column 26 onward.
				sd.setDistributionPoint(new DistributionPoint(rs.getLong(19)));
				sd.getDistributionPoint().setDistributionPointNumber(rs.getLong(20));
				sd.getDistributionPoint().setDescription(rs.getString(21));
				// Setting DISTRIBUTIONPOINT Customer Department ID
				sd.getDistributionPoint().setDepartment(new Department(rs.getLong(22)));
				// DISTRIBUTIONPOINT's Active attribute
				sd.getDistributionPoint().setActive("Y".equalsIgnoreCase(rs.getString(25)));
				// STANDARDDELIVERY's WeighingCategory (from a 'left outer join', may be null)
				id = rs.getLong(23);
				// wasNull refers to the most recent read, column 23, not column 25 read a few
				// lines above, so the weighing-category ID must be read immediately before this
				// check.
				if (rs.wasNull())
					sd.setWeighingCategory(null);
				else {
					sd.setWeighingCategory(new WeighingCategory(id));
					sd.getWeighingCategory().setCode(rs.getString(24));
				}
				// From column 26 on, columns are read strictly in SELECT order through idx;
				// inserting or removing a selected column shifts every later read.
				int idx = 26;
				sd.getDistributionPoint().getDepartment().setNumber(rs.getLong(idx++));
				sd.getDistributionPoint().getDepartment().setDescription(rs.getString(idx++));
				sd.getDistributionPoint().getDepartment().setCostCenter(new CostCenter(rs.getLong(idx++)));
				long cpID = rs.getLong(idx++);
				// A null contact person gives no ContactPerson rather than one with ID 0.
				sd.getDistributionPoint().getDepartment().setContactPerson(rs.wasNull() ? null : new ContactPerson(cpID));
				sd.getDistributionPoint().getDepartment().setOccupancy(rs.getShort(idx++));
				sd.getDistributionPoint().getDepartment().setStandardPackAmount("Y".equals(rs.getString(idx++)));
				// The previous standard-pack flag starts out equal to the value just loaded.
				sd.getDistributionPoint().getDepartment().setPreviousStandardPackAmount(sd.getDistributionPoint().getDepartment().isStandardPackAmount());
				sd.getDistributionPoint().getDepartment().setActive("Y".equals(rs.getString(idx++)));
				// The customer is not selected; it is the customerID argument, which the WHERE
				// clause already fixed for every row.
				sd.getDistributionPoint().getDepartment().setCustomer(new Customer(customerID));
				sd.getDistributionPoint().getDepartment().setDelNoteToEmail("Y".equals(rs.getString(idx++)));
				sd.getDistributionPoint().getDepartment().setLegacyDepartmentCode(rs.getString(idx++));
				sd.getDistributionPoint().getDepartment().setBulkDeliveries("Y".equals(rs.getString(idx++)));
				sd.getDistributionPoint().getDepartment().setExcludeFromBulkDelivery("Y".equals(rs.getString(idx++)));
				// The department's own plant department is separate from the delivery's (column
				// 13) and is kept as a bare ID.
				long idPD = rs.getLong(idx++);
				if (rs.wasNull())
					sd.getDistributionPoint().getDepartment().setPlantDepartment(null);
				else
					sd.getDistributionPoint().getDepartment().setPlantDepartment(new PlantDepartment(idPD));
				sd.getDistributionPoint().getDepartment().setSortAddress(rs.getString(idx++));
				sd.getDistributionPoint().getDepartment().setExportDate(rs.getDate(idx++));
				// Delivery days cost one extra query per department; because rows arrive sorted by
				// department number, each distinct number triggers the load when it first appears.
				if (depNr != sd.getDistributionPoint().getDepartment().getNumber()) {
					depNr = sd.getDistributionPoint().getDepartment().getNumber();
					sd.getDistributionPoint().getDepartment().setAllDeliveryDays(pdDepartment.loadDeliveryDays(sd.getDistributionPoint().getDepartment().getID()));
				}
				// allowRecalcPlannedData is an int flag; the fromWeb 3 filter selects rows where
				// it is 1.
				sd.setAllowRecalcPlannedData(rs.getInt(idx++));
				// A null combined transportation number becomes -999, the same sentinel that
				// create and store turn back into NULL.
				int nr = rs.getInt(idx++);
				if (rs.wasNull())
					sd.setCombinedTransportationNr(-999);
				else
					sd.setCombinedTransportationNr(nr); // make sure -999 is not valid transportation NR!
				// Costcenter of the STANDARDDELIVERY's DISTRIBUTIONPOINT
				sd.getDistributionPoint().setCostCenter(new CostCenter(rs.getLong(idx++)));
				sd.getDistributionPoint().getCostCenter().setCode(rs.getString(idx++));
				sd.getDistributionPoint().getCostCenter().setDescription(rs.getString(idx++));
				sd.getDistributionPoint().getCostCenter().setBudgetRelevant("Y".equals(rs.getString(idx++)));
				// Cost-center group is an outer join; when its ID is null, the code and
				// description columns are skipped by advancing idx twice, keeping the index
				// aligned with the SELECT list.
				long costCenterGroupId = rs.getLong(idx++);
				if (rs.wasNull()) {
					sd.getDistributionPoint().getCostCenter().setCostCenterGroup(null);
					idx++;
					idx++;
				} else {
					sd.getDistributionPoint().getCostCenter().setCostCenterGroup(new CostCenterGroup(costCenterGroupId));
					sd.getDistributionPoint().getCostCenter().getCostCenterGroup().setCode(rs.getString(idx++));
					sd.getDistributionPoint().getCostCenter().getCostCenterGroup().setDescription(rs.getString(idx++));
				}
				resultArrayList.add(sd);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// If the handler returns instead of throwing, the result is null when the failure came
		// before the query ran, otherwise the rows read up to the failure.
		return resultArrayList;
	}
	/**
	 * Loads a product list per customer with its prices for a date and delivery frequency; used by
	 * fillProductListPerCustomerBDE.
	 */
	private IPDProductListPerCustomer pdProductListPerCustomer;
	/**
	 * Loads a customer's delivery scheme per week, for the BDE route filtering and for the
	 * per-customer scheme lookups in loadDetailsForConsumptionPoint.
	 */
	private IPDCustomerDeliveryScheme pdCustomerDeliveryScheme;
	/**
	 * Weighing-category delegate; getDeliveryStandard uses its field reader, and its field count
	 * to locate the columns that follow.
	 */
	private IPDWeighingCategory pdWeighingCategory;
	/**
	 * Supplies the size-star size definition ID: the line queries accept a customer product-list
	 * entry with that size for any distribution-point size.
	 */
	private IPDSizeDefinition pdSizeDefinition;
	/**
	 * Picks the transport article for a customer in createStandarDeliveryForDP.
	 */
	private IPDCustomerTransportArticle pdCustomerTransportArticle;
	
	/**
	 * Supplies the default value for the TRANSPORTARTICLE table in createStandarDeliveryForDP.
	 */
	protected HelperService helperService;
	
	/**
	 * Select list of all columns of Standard Deliveries for a customer.
	 */
	@Override
	public ArrayList dynamicGetCollection(long customerID, boolean onlyActive, boolean activeDeps, long webUserID, int fromWeb, SelectionCriteria sc, String visibleColumns) throws ServerArchipelException {
		// Uses the same filters, joins and row mapping as getCollection(customerID, ...), but the
		// statement actually run comes from persistenceDelegateHelper.prepareDynamicSql, and
		// row-load placeholders are bound by doBindRowLoadVariables. When isCountSelect(sc) holds,
		// the result is a one-element list with the Long count; otherwise it holds
		// StandardDelivery objects. Visible column numbers 26 and 27 add the delivery point's code
		// and description through an outer join on DELIVERYPOINT DP.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList resultArrayList = null;
		String sqlStatement = null;

		// A null or empty list becomes ","; otherwise, for example, "3,26" becomes ",3,26,", so
		// every entry, first and last included, sits between commas before isVisibleCol looks at
		// it.
		if (visibleColumns != null && !"".equals(visibleColumns)) {
			visibleColumns = "," +visibleColumns +"," ;
		}else{
			visibleColumns = ",";
		}
		
		// Column 26 shows the delivery-point code and 27 its description; either one alone adds
		// the DELIVERYPOINT join and its ID column.
		boolean showCode = isVisibleCol(visibleColumns,26);
		boolean showDescription = isVisibleCol(visibleColumns,27);
		
		try {
			
			// The aliases give the same-named CODE, DESCRIPTION and ACTIVE columns distinct names;
			// rows are still read by position, not by alias.
			String sqlColumns = "STANDARDDELIVERY.STANDARDDELIVERY_ID, STANDARDDELIVERY.SEQUENCENUMBER, " +
					"STANDARDDELIVERY.DELIVERSTERILE, STANDARDDELIVERY.CLEANRETURN, STANDARDDELIVERY.GENERATEZEROLINES, " +
					"STANDARDDELIVERY.NUMBEROFTRANSPORTARTICLES, STANDARDDELIVERY.LASTPACKINGDATE, " +
					"STANDARDDELIVERY.CORRECTSHORTAGES, STANDARDDELIVERY.CORRECTOVERDELIVERIES, " +
					"STANDARDDELIVERY.TRUCKLOADPOSITION, STANDARDDELIVERY.SYSTEMUSER_ID, STANDARDDELIVERY.TIMESTAMP, " +
					"STANDARDDELIVERY.PLANTDEPARTMENT_ID SDPLANTDEP_ID, PLANTDEPARTMENT.CODE PDCODE, PLANTDEPARTMENT.DESCRIPTION PDDESC, " +
		    		"STANDARDDELIVERY.TRANSPORTARTICLE_ID, TRANSPORTARTICLE.CODE TACODE, " + getCFsDescriptionSubSelect("STANDARDDELIVERY.TRANSPORTARTICLE_ID", "TRANSPORTARTICLE") +" TADESC, " +
					"STANDARDDELIVERY.DISTRIBUTIONPOINT_ID, " +
					"DISTRIBUTIONPOINT.DISTRIBUTIONPOINTNUMBER, DISTRIBUTIONPOINT.DESCRIPTION DPDESC," +
		    		"DISTRIBUTIONPOINT.DEPARTMENT_ID , " +
		    		"WEIGHINGCATEGORY.WEIGHINGCATEGORY_id, WEIGHINGCATEGORY.CODE WCCODE, " +
		    		"DISTRIBUTIONPOINT.ACTIVE DPACTIVE, " +
					"DEPARTMENT.DEPARTMENTNUMBER, DEPARTMENT.DESCRIPTION DDESC, DEPARTMENT.COSTCENTER_ID DCC_ID, DEPARTMENT.CONTACTPERSON_ID, DEPARTMENT.OCCUPANCY," +
					"DEPARTMENT.STANDARDPACKAMOUNT, DEPARTMENT.ACTIVE DACTIVE, DEPARTMENT.DELNOTETOEMAIL, DEPARTMENT.LEGACYDEPARTMENTCODE, " +
					"DEPARTMENT.BULKDELIVERIESDEPT, DEPARTMENT.EXCLUDEFROMBULKDELIVERY, DEPARTMENT.PLANTDEPARTMENT_ID, DEPARTMENT.SORTADDRESS, DEPARTMENT.EXPORTDATE, " +
					"STANDARDDELIVERY.ALLOWRECALCPLANNEDDATA, STANDARDDELIVERY.COMBINEDTRANSPORTATIONNR, DISTRIBUTIONPOINT.COSTCENTER_ID," +
					"COSTCENTER.CODE CCCDOE, COSTCENTER.DESCRIPTION CCDESC, COSTCENTER.BUDGETRELEVANT, COSTCENTERGROUP.COSTCENTERGROUP_ID, COSTCENTERGROUP.CODE CCGCODE, COSTCENTERGROUP.DESCRIPTION CCGDESC "+selectDistributionPointColumns(showCode, showDescription) ;

			// The FROM and WHERE text is passed to prepareDynamicSql separately from the column
			// list; the DELIVERYPOINT outer join follows DISTRIBUTIONPOINT and is present only
			// when a delivery-point column is visible.
			sqlStatement = "FROM STANDARDDELIVERY " +
			"left outer join PLANTDEPARTMENT on STANDARDDELIVERY.PLANTDEPARTMENT_ID = PLANTDEPARTMENT.PLANTDEPARTMENT_ID " +
			"    left outer join  WEIGHINGCATEGORY on STANDARDDELIVERY.WEIGHINGCATEGORY_ID = WEIGHINGCATEGORY.WEIGHINGCATEGORY_ID , DISTRIBUTIONPOINT " + getStringForDistribPoint(showCode, showDescription) + " ," +
					"DEPARTMENT, TRANSPORTARTICLE       , COSTCENTER \n  "  + 
					"  left outer join COSTCENTERGROUP ON COSTCENTERGROUP.COSTCENTERGROUP_ID = COSTCENTER.COSTCENTERGROUP_ID "+
					"WHERE STANDARDDELIVERY.DISTRIBUTIONPOINT_ID = DISTRIBUTIONPOINT.DISTRIBUTIONPOINT_ID " +
					"AND STANDARDDELIVERY.TRANSPORTARTICLE_ID = TRANSPORTARTICLE.TRANSPORTARTICLE_ID " +
					"AND DISTRIBUTIONPOINT.DEPARTMENT_ID = DEPARTMENT.DEPARTMENT_ID " +
					"AND DISTRIBUTIONPOINT.COSTCENTER_ID = COSTCENTER.COSTCENTER_ID " +
					"AND DEPARTMENT.CUSTOMER_ID = ? ";
			
			if (onlyActive) {
				sqlStatement = sqlStatement.concat("AND DISTRIBUTIONPOINT.ACTIVE = 'Y' " +
						"AND DEPARTMENT.ACTIVE = 'Y' ");
			}
			
			if (activeDeps) {
				sqlStatement = sqlStatement.concat(" AND DEPARTMENT.ACTIVE = 'Y' ");
			}
			
			// Web-user filter: the same EXISTS as in getCollection, adding one placeholder that is
			// bound right after the customer ID.
			if( webUserID > 0 ){
				sqlStatement = sqlStatement + " and exists (select 1 from WEBUSERDEPARTMENT WDEP, WEBUSERCUSTOMER WCUST where WDEP.DEPARTMENT_ID = DEPARTMENT.DEPARTMENT_ID and WCUST.WEBUSER_ID = ? and WCUST.CUSTOMER_ID = DEPARTMENT.CUSTOMER_ID and WDEP.WEBUSERCUSTOMER_ID = WCUST.WEBUSERCUSTOMER_ID) ";
			}
			
			
			// fromWeb 1 keeps deliveries with a line active today that has a standard delivery
			// amount and an active product. fromWeb 2 keeps deliveries with a line active today
			// that has a norm stock amount, an active product, and ordering method 1 on the
			// product list. fromWeb 3, below, keeps only sequence 1 with recalculation of planned
			// data allowed. Any other value adds nothing.
			if (fromWeb == 1) {
				sqlStatement += "\n" +
					"   AND EXISTS (SELECT 1 FROM STANDARDDELIVERYLINE SDL, STANDARDDELIVERYAMOUNT SDA, PRODUCTLISTPERDISTRIBPOINT PLPD, PRODUCT P \n"+
					"\t\t\t       WHERE SDL.STANDARDDELIVERY_ID = STANDARDDELIVERY.STANDARDDELIVERY_ID\n"+
					"\t\t\t       AND SDL.DATEACTIVE <= SYSDATE AND SDL.DATEINACTIVE >= SYSDATE\n"+
					"\t\t\t       AND SDL.STANDARDDELIVERYLINE_ID = SDA.STANDARDDELIVERYLINE_ID\n" +
					"   AND SDL.PRODUCTLISTPERDISTRIBPOINT_ID = PLPD.PRODUCTLISTPERDISTRIBPOINT_ID\n" +
					"   AND PLPD.PRODUCT_ID = P.PRODUCT_ID\n" +
					"   AND P.ACTIVE = 'Y' )\n";
			}else if (fromWeb == 2) {
				sqlStatement += "\n" +
					"   AND EXISTS (SELECT 1 FROM STANDARDDELIVERYLINE SDL, NORMSTOCKAMOUNT NA, PRODUCTLISTPERDISTRIBPOINT PLPD, PRODUCT P \n" +
					"     WHERE SDL.STANDARDDELIVERY_ID = STANDARDDELIVERY.STANDARDDELIVERY_ID\n"+
					"     AND SDL.DATEACTIVE <= SYSDATE AND SDL.DATEINACTIVE >= SYSDATE\n"+
					"     AND SDL.PRODUCTLISTPERDISTRIBPOINT_ID = NA.PRODUCTLISTPERDISTRIBPOINT_ID\n" +
					"   AND SDL.PRODUCTLISTPERDISTRIBPOINT_ID = PLPD.PRODUCTLISTPERDISTRIBPOINT_ID\n" +
					"   AND PLPD.PRODUCT_ID = P.PRODUCT_ID\n" +
					"   AND P.ACTIVE = 'Y'\n" +
					"   AND PLPD.ORDERINGMETHOD = 1 ) \n";
			}
			if (fromWeb == 3) {
				sqlStatement += "\n" +
					"   AND STANDARDDELIVERY.SEQUENCENUMBER = 1\n" +
					"   AND STANDARDDELIVERY.ALLOWRECALCPLANNEDDATA = 1";									
			}

			String sqlWhere = null;
			if (sc != null) {
				sqlWhere = getSQLWhere(sc);
				if (sqlWhere != null) {
					sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
				}
			}
			
			// Fixed order by department number, then distribution-point number; depNr in the loop
			// depends on rows of one department being adjacent.
			sqlStatement = sqlStatement + " ORDER BY DEPARTMENT.DEPARTMENTNUMBER, DISTRIBUTIONPOINT.DISTRIBUTIONPOINTNUMBER ";
			sc.setOrderedColumns(null);

			// The prepared text is whatever prepareDynamicSql builds from the criteria, the FROM
			// and WHERE text, the column list and the STANDARDDELIVERY_ID key column, not
			// sqlStatement itself.
			String sqlToExecute = persistenceDelegateHelper.prepareDynamicSql(sc, sqlStatement, sqlColumns, "STANDARDDELIVERY.STANDARDDELIVERY_ID", this);

			stmt = con.prepareStatement(sqlToExecute);
	
            int index = 1;
            // For a count query the language ID is not bound, so binding starts with the customer
            // ID at position 1.
            if (!isCountSelect(sc)) {
				stmt.setLong(index++, getSession().getCurrentLanguage().getID());
            }

			stmt.setLong(index++, customerID);
			
			
			if (webUserID > 0) {
				stmt.setLong(index++, webUserID);
			}

			// Criteria values follow the customer and web-user parameters; the dynamic SQL's
			// row-load variables are bound after them.
			if ( sqlWhere != null ) {
				doBindVariables(index++, stmt, sc);
			}
			doBindRowLoadVariables(stmt, sc);
			rs = stmt.executeQuery();
			// Count the rows
			resultArrayList  = new ArrayList(rs.getFetchSize());
			// Count mode: the first column of the single row is the count, returned as a Long in a
			// one-element list.
			if (isCountSelect(sc) && rs.next()) {
				resultArrayList.add(rs.getLong(1));
				return resultArrayList;
			}
			
			long depNr = -1;
			
			while (rs.next()) {
				// Columns 1 to 48 are read exactly as in getCollection; only the delivery-point
				// columns at the end are extra.
				StandardDelivery sd = new StandardDelivery(rs.getLong(1));
				sd.setSequenceNumber(rs.getByte(2));
				sd.setDeliverSterile("Y".equals(rs.getString(3)));
				sd.setCleanReturn("Y".equals(rs.getString(4)));
				sd.setGeneratingZeroLines("Y".equals(rs.getString(5)));
				sd.setNumberOfTransportArticles(rs.getByte(6));
				sd.setLastPackingDate(rs.getDate(7));
				sd.setCorrectShortages("Y".equals(rs.getString(8)));
				sd.setCorrectOverDeliveries("Y".equals(rs.getString(9)));
				sd.setTruckLoadPosition(rs.getString(10));
				sd.setSystemUserID(rs.getLong(11));
				sd.setTimestamp(rs.getTimestamp(12));
				long id = rs.getLong(13);
				if (rs.wasNull()) {
					sd.setPlantDepartment(null);
				} else {
					sd.setPlantDepartment(new PlantDepartment(id));
					sd.getPlantDepartment().setCode(rs.getString(14));
					sd.getPlantDepartment().setDescription(rs.getString(15));
				}
				sd.setTransportArticle(new TransportArticle(rs.getLong(16)));
				sd.getTransportArticle().setCode(rs.getString(17));
				sd.getTransportArticle().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(18)));
				sd.setDistributionPoint(new DistributionPoint(rs.getLong(19)));
				sd.getDistributionPoint().setDistributionPointNumber(rs.getLong(20));
				sd.getDistributionPoint().setDescription(rs.getString(21));
				sd.getDistributionPoint().setDepartment(new Department(rs.getLong(22)));
				sd.getDistributionPoint().setActive("Y".equalsIgnoreCase(rs.getString(25)));
				
				id = rs.getLong(23);
				if(rs.wasNull()){
					sd.setWeighingCategory(null);
				} else {
					sd.setWeighingCategory(new WeighingCategory(id));
					sd.getWeighingCategory().setCode(rs.getString(24));
				}
				
				int idx = 26;
				sd.getDistributionPoint().getDepartment().setNumber(rs.getLong(idx++));
				sd.getDistributionPoint().getDepartment().setDescription(rs.getString(idx++));
				sd.getDistributionPoint().getDepartment().setCostCenter(new CostCenter(rs.getLong(idx++)));
				long cpID = rs.getLong(idx++);
				sd.getDistributionPoint().getDepartment().setContactPerson(rs.wasNull() ? null : new ContactPerson(cpID));
				sd.getDistributionPoint().getDepartment().setOccupancy(rs.getShort(idx++));
				sd.getDistributionPoint().getDepartment().setStandardPackAmount("Y".equals(rs.getString(idx++)));
				sd.getDistributionPoint().getDepartment().setPreviousStandardPackAmount(sd.getDistributionPoint().getDepartment().isStandardPackAmount());
				sd.getDistributionPoint().getDepartment().setActive("Y".equals(rs.getString(idx++)));
				sd.getDistributionPoint().getDepartment().setCustomer(new Customer(customerID));
				sd.getDistributionPoint().getDepartment().setDelNoteToEmail("Y".equals(rs.getString(idx++)));
				sd.getDistributionPoint().getDepartment().setLegacyDepartmentCode(rs.getString(idx++));
				sd.getDistributionPoint().getDepartment().setBulkDeliveries("Y".equals(rs.getString(idx++)));
				sd.getDistributionPoint().getDepartment().setExcludeFromBulkDelivery("Y".equals(rs.getString(idx++)));
				
				long idPD = rs.getLong(idx++);
				if (rs.wasNull()) {
					sd.getDistributionPoint().getDepartment().setPlantDepartment(null);	
				} else {
					sd.getDistributionPoint().getDepartment().setPlantDepartment(new PlantDepartment(idPD));
				}
				sd.getDistributionPoint().getDepartment().setSortAddress(rs.getString(idx++));
				sd.getDistributionPoint().getDepartment().setExportDate(rs.getDate(idx++));
				//	Load the delivery days only when the department changes
				if (depNr != sd.getDistributionPoint().getDepartment().getNumber()) {
					depNr  = sd.getDistributionPoint().getDepartment().getNumber();
					sd.getDistributionPoint().getDepartment().setAllDeliveryDays(pdDepartment.loadDeliveryDays(sd.getDistributionPoint().getDepartment().getID()));				
				}
				sd.setAllowRecalcPlannedData(rs.getInt(idx++));
				int nr = rs.getInt(idx++);
				if (rs.wasNull()) {
					sd.setCombinedTransportationNr(-999);
				} else {
					sd.setCombinedTransportationNr(nr);
				}
				sd.getDistributionPoint().setCostCenter(new CostCenter(rs.getLong(idx++)));
				sd.getDistributionPoint().getCostCenter().setCode(rs.getString(idx++));
				sd.getDistributionPoint().getCostCenter().setDescription(rs.getString(idx++));
				sd.getDistributionPoint().getCostCenter().setBudgetRelevant("Y".equals(rs.getString(idx++)));				
				
				long costCenterGroupId = rs.getLong(idx++);
				// Skipping the two group columns when the group is null matters here, because
				// bindDeliveryPointFromRS continues reading at idx.
				if (rs.wasNull()) {
					sd.getDistributionPoint().getCostCenter().setCostCenterGroup(null);
					idx++;
					idx++;
				} else {
					sd.getDistributionPoint().getCostCenter().setCostCenterGroup(new CostCenterGroup(costCenterGroupId));
					sd.getDistributionPoint().getCostCenter().getCostCenterGroup().setCode(rs.getString(idx++));
					sd.getDistributionPoint().getCostCenter().getCostCenterGroup().setDescription(rs.getString(idx++));
				}
				
				// Reads the optional delivery-point columns after the cost-center group and
				// returns the next free index.
				idx = bindDeliveryPointFromRS(idx, sd, rs, showCode, showDescription);
				resultArrayList.add(sd);
			}			
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return resultArrayList;
	}
	
	/**
	 * Reads the columns that selectDistributionPointColumns appended: the delivery-point ID, then
	 * the code if showCode, then the description if showDescription, in that order. A null ID,
	 * meaning no delivery point on the distribution point, sets none and advances idx past the
	 * shown columns so the returned index stays aligned. Example: with only showCode, reading
	 * starts at column 49 of dynamicGetCollection's list, reads 49 and 50, and returns 51.
	 */
	private int bindDeliveryPointFromRS(int idx, StandardDelivery sd,
			ResultSet rs, boolean showCode, boolean showDescription) throws SQLException {
		if( !showCode && !showDescription) {
			return idx;
		}
		long id = rs.getLong(idx++);
		// Only the columns added by selectDistributionPointColumns are present
		if (rs.wasNull()) {
			sd.getDistributionPoint().setDeliveryPoint(null);
			if( showCode ) {
				idx++;
			}
			if( showDescription ) {
				idx++;
			}
		} else{
			DeliveryPoint dp = new DeliveryPoint(id);
			sd.getDistributionPoint().setDeliveryPoint(dp);
			if( showCode ) {
				sd.getDistributionPoint().getDeliveryPoint().setCode(rs.getString(idx++));
			}
			if( showDescription ) {
				sd.getDistributionPoint().getDeliveryPoint().setDescription(rs.getString(idx++));
			}
		}
		
		return idx;
	}

	/**
	 * Extra SELECT columns for the delivery point, in the order bindDeliveryPointFromRS reads
	 * them. The result is empty exactly when getStringForDistribPoint adds no join, so the DP
	 * alias is referenced only when it exists. Example: with both shown the text is
	 * ",DP.DELIVERYPOINT_ID, DP.CODE , DP.DESCRIPTION ".
	 */
	private String selectDistributionPointColumns(boolean showCode,
			boolean showDescription) {
		if( !showCode && !showDescription ) {
			return "";
		}
		StringBuilder statement = new StringBuilder(",DP.DELIVERYPOINT_ID");
		if( showCode ) {
			statement.append(", DP.CODE ");				
		}
		if( showDescription ){
			statement.append(", DP.DESCRIPTION ");
		}
		return statement.toString();
	}

	/**
	 * Outer join on DELIVERYPOINT under alias DP, returned under the same condition as
	 * selectDistributionPointColumns; a distribution point without a delivery point still yields
	 * its row, with null DP columns.
	 */
	private String getStringForDistribPoint(boolean showCode,
			boolean showDescription) {
		if( !showCode && !showDescription ) {
			return "";
		}
		return " left outer join DELIVERYPOINT DP\r\n    on DISTRIBUTIONPOINT.DELIVERYPOINT_ID = DP.DELIVERYPOINT_ID ";
	}

	/**
	 * Creates and inserts a sequence-1 standard delivery for a distribution point. dp must already
	 * carry its department, and that department its customer. The correction flags come from the
	 * customer; the plant department stays null and is stored as NULL. It uses one transport
	 * article and sets the sterile, clean-return and zero-line flags to false.
	 */
	@Override
	public void createStandarDeliveryForDP(DistributionPoint dp) throws ServerArchipelException {
    	Customer customer = dp.getDepartment().getCustomer();
    	StandardDelivery sd = new StandardDelivery();
        sd.setDistributionPoint(dp);
        PlantDepartment plantDep = null;
        sd.setPlantDepartment(plantDep);
        
        // The table default, read with the session locale, is wrapped in a TransportArticle only
        // to get its ID, which pdCustomerTransportArticle uses together with the customer ID to
        // pick the article.
        TransportArticle defaultTransportArticle = pdCustomerTransportArticle.getDefaultCustomerTransportArticle(customer.getID(), (new TransportArticle(helperService.getDefaultForTable("TRANSPORTARTICLE", getSession().getLocale()))).getID());
        
        sd.setTransportArticle(defaultTransportArticle);
        
        sd.setSequenceNumber((byte)1);
        sd.setDeliverSterile(false);
        sd.setCleanReturn(false);
        sd.setGeneratingZeroLines(false);
        sd.setNumberOfTransportArticles((byte)1);
        sd.setCorrectShortages(customer.isCorrectShortages());
        sd.setCorrectOverDeliveries(customer.isCorrectOverDeliveries());
        
        // Maps the customer's reduce factor: 4 or 6 becomes 2, any other positive factor becomes
        // 1, and zero or a negative value is kept unchanged. Example: factor 6 gives 2, factor 3
        // gives 1, factor 0 gives 0.
        int linenReduction = customer.getLinenReduceFactor();
        if (linenReduction > 0) {
			linenReduction = (customer.getLinenReduceFactor() == 4) || (customer.getLinenReduceFactor() == 6) ? 2 : 1;
        }
        sd.setLinenReduction(linenReduction);
        
        create(sd);
	}

	/**
	 * Returns the code and current-language description of the transport article on a standard
	 * delivery of the distribution point, as a TransportArticle without ID, or null when the point
	 * has none. With several sequences only the first row returned is used, since there is no
	 * ORDER BY.
	 */
	@Override
	public TransportArticle getTransportArticleForConsNote(long distributionPointID) throws ServerArchipelException {
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		TransportArticle transportArticle = null;
		
		try {
			String sqlStatement = " select TA.CODE, " +
					getCFsDescriptionSubSelect("TA.TRANSPORTARTICLE_ID", "TRANSPORTARTICLE") +
					" from STANDARDDELIVERY SD, TRANSPORTARTICLE TA\n" + 
					" where SD.TRANSPORTARTICLE_ID = TA.TRANSPORTARTICLE_ID\n" + 
					"   and SD.DISTRIBUTIONPOINT_ID = ?";
			
			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			// Language first, for the placeholder inside the description subselect, which precedes
			// the distribution-point placeholder in the text.
			stmt.setLong(idx++, getSession().getCurrentLanguage().getID());
			stmt.setLong(idx, distributionPointID);
			rs = stmt.executeQuery();
			
			if (rs.next()) {
				transportArticle = new TransportArticle();
				transportArticle.setCode(rs.getString(1));
				transportArticle.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(2)));
			}
		} catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return transportArticle;
	}
	/**
	 * Source of the company short name that switches BDE and SHL behaviour, and of the reference
	 * week and year used to place delivery weeks.
	 */
	private DatabaseSettingsCache databaseSettingsCache;

	/**
	 * Fill the CustomerDeliverySchemePerWeek object specific for BDE 
	 * @throws ServerArchipelException
	 */
	private CustomerDeliverySchemePerWeek fillCustomerDeliverySchemePerWeekBDE(
			StandardDeliveryLine sdl, final long delPointID)
			throws ServerArchipelException {
		// The scheme is loaded for the customer of the line's product list, so the caller must set
		// that product list first. Route stops are then removed in place through the iterator. A
		// stop tied to another delivery point goes; a stop with no delivery point survives that
		// test. Any remaining stop goes unless existsStandardDeliveryForStandardDeliveryLine
		// confirms the line for the stop's route driving day.
		CustomerDeliverySchemePerWeek cdspw = pdCustomerDeliveryScheme
				.getCustomerDeliverySchemePerWeek(sdl.getProductListPerCustomer().getCustomer()
				.getID(), sdl.getDeliveryScheme().getID());
		// A null or empty route list is returned as loaded.
		if (cdspw.getAllRoutes() != null && !cdspw.getAllRoutes().isEmpty()) {

			Iterator itr = cdspw.getAllRoutes().iterator();

			RouteStop rs = null;
			while (itr.hasNext()) {

				rs = (RouteStop) itr.next();

				if (rs.getDeliveryPoint() != null
						&& rs.getDeliveryPoint().getID() != delPointID) {
					// continue skips the driving-day check for a stop already removed; a second
					// remove on the same element would throw IllegalStateException.
					itr.remove();
					continue;
				}

				// One existence query per remaining stop.
				if (!pdStandardDeliveryHistory
						.existsStandardDeliveryForStandardDeliveryLine(rs
								.getRoute().getDrivingDay().getID(), sdl.getID())) {
					itr.remove();
				}

			} // end while iterator

		} // end collections

		return cdspw;
	} // end fillCustomerDeliverySchemePerWeekBDE

	/**
	 * This function will count the total number of delivery days over a year for a customer one line.
	 * @param stdl
	 * @param dip
	 * @param currentDate
	 * @return
	 */
	private int calculateVisitScheme(StandardDeliveryLine stdl, DistributionPoint dip, Date currentDate) {
		// Grid of 54 weeks by 7 days. Each slot starts at 0, meaning no delivery, and a qualifying
		// delivery sets it to 1; week 54 stands for week 1 of the following year. The result
		// counts slots holding 1 in weeks 1 to 53, leaving out week 53 when the year has fewer
		// weeks and never counting week 54. Only the year of currentDate is used.
		HashMap hm = new HashMap(); // <Integer, ArrayList>
		for (int j=1; j <= 54; j++) {
			ArrayList days = new ArrayList(); // one status per day of the week, 0 = no delivery
			for (int i=1; i <= 7; i++) {
				days.add(Integer.valueOf(0));
			}
			hm.put(j, days);
		}

		// Without a distribution point linked to a department and customer, or without a delivery
		// scheme, the count is 0.
		if (dip != null && dip.getDepartment() != null && dip.getDepartment().getCustomer() != null) {

			int year = ABSDateUtils.getYearNumber(currentDate);
			DeliveryScheme ds = stdl.getDeliveryScheme();
			if (ds == null)
				return 0;

			ArrayList deliveryweeks = null;

			Season season = stdl.getSeason();

			// The reference week and year, the scheme's frequency and its offset week go to
			// getDeliveryWeeksForYear, which returns this year's delivery week numbers.
			int referenceWeek = databaseSettingsCache.getReferenceWeek();
			int referenceYear = databaseSettingsCache.getReferenceYear();

			deliveryweeks = DeliverySchemeProceduresUtil
					.getDeliveryWeeksForYear(referenceWeek, referenceYear, year,
							ds.getFrequency(), ds.getOffsetWeek());

			// If one more frequency step after the last delivery week lands exactly on the year's
			// week count plus 1, and the date for year + 1, week 1, day 1 has month number 12,
			// week 54 is appended. Example: 52 weeks, frequency 2, last week 51: 51 + 2 = 53 = 52
			// + 1, so week 54 is added when the month check holds.
			if ((((Integer) deliveryweeks.get(deliveryweeks.size() - 1)).intValue() + ds.getFrequency()) == ABSDateUtils
					.getWeeksInYear(year) + 1) {
				if (ABSDateUtils.getMonthNumber(
						ABSDateUtils.getDateFromYearWeekDay(year + 1, 1, 1)) == 12) {
					deliveryweeks.add(54);
				}
			}

			if (deliveryweeks != null && stdl.getAllAmounts() != null) {

				Iterator it2 = stdl.getAllAmounts().iterator();
				while (it2.hasNext()) {

					AmountPerDay apd = (AmountPerDay) it2.next();

					// Negative amounts are skipped; a zero amount still marks the day as a
					// delivery day.
					if (apd.getAmount() < 0) {
						continue;
					}

					// Day numbers serve as 1-based slot positions, so they must lie between 1 and
					// 7; week numbers must lie between 1 and 54, because only those grid entries
					// exist.
					int day = apd.getDayNumber();

					Iterator it3 = deliveryweeks.iterator();
					while (it3.hasNext()) {

						int week = (Integer) it3.next();

						// A season limits deliveries to the weeks it contains; with no season
						// every delivery week counts.
						if (season != null && !season.containsWeek(week)) {
							continue;
						}

						// The calendar date of this week and day, with week 54 mapped to week 1 of
						// the next year, is built only for the week-stop check; a stopped date
						// leaves the slot unchanged.
						Calendar cal = ABSCalendar.getInstance();
						cal.set(Calendar.DAY_OF_WEEK, ABSDateUtils
								.fromABSToJavaDayOfWeek(day));

						if (week == 54) {
							cal.set(Calendar.WEEK_OF_YEAR, 1);
							cal.set(Calendar.YEAR, year + 1);
						} else {
							cal.set(Calendar.WEEK_OF_YEAR, week);
							cal.set(Calendar.YEAR, year);
						}

						java.sql.Date date = new java.sql.Date(cal.getTime()
								.getTime());

						// no_del is 2, so step 2 writes 1 into an empty slot; a slot already at 1
						// stays 1, so duplicate day amounts for one weekday count once.
						int no_del = 2;
						boolean check = !stdl.hasWeekStop(date);

						if (check) {

							// 1. Downgrade status 3 to status 2
							if (((Integer) (((ArrayList) hm.get(week)).get(day-1))).intValue() == no_del+1 ) {
								ArrayList days = (ArrayList) hm.get(week);
								days.remove(day-1);
								days.add(day-1, no_del);
								hm.put(week, days);
							}

							// 2. Fill when not already filled
							if (((Integer) ((ArrayList) hm.get(week)).get(day - 1)).intValue() == 0) {
								ArrayList days = (ArrayList) hm.get(week);
								days.remove(day-1);
								days.add(day-1, no_del-1);
								hm.put(week, days);
							}

						}

					} // end while weeks

				} // end while amountperday

			} // checking valid deliveries

			// Example: amounts on day 2 only, delivery weeks 1, 3, up to 51 of a 52-week year, no
			// season and no stops: 26 slots hold 1 and the count is 26. A second amount entry for
			// day 2 would not raise it.
			int counter = 0;
			int weeks = ABSDateUtils.getWeeksInYear(year);

			for (int i=1; i <= 54; i++) {

				for (int j=1; j <= 7; j++) {

					if (i == 53 && weeks < 53)
						continue;

					Calendar cal = ABSCalendar.getInstance();
					cal.set(Calendar.DAY_OF_WEEK, ABSDateUtils.fromABSToJavaDayOfWeek(j));
					if (i == 54) {
						cal.set(Calendar.WEEK_OF_YEAR, 1);
						cal.set(Calendar.YEAR, year+1);
					} else {
						cal.set(Calendar.WEEK_OF_YEAR, i);
						cal.set(Calendar.YEAR, year);
					}

					// Only value 1 is counted, and week 54 is excluded, so a delivery falling in
					// next year's first week never adds to this year's total.
					switch ((Integer) ((ArrayList) hm.get(i)).get(j-1)) {
					case 1:
						if (i != 54)
							counter++;
						break;
					default:
						break;
					}

				} // end days

			} // end weeks

			return counter;

		} // end checking distribution point

		return 0;
	} // end calculateVisitScheme
	
	/**
	 * load all information specific for BDE
	 * @throws ServerArchipelException 
	 */
	@Override
	public StandardDeliveryLine loadInfoBDE(StandardDeliveryLine standardDeliveryLine) throws ServerArchipelException {
		
		// only for BDE
		if (!(CustomerCode.BDE.getCode()).equalsIgnoreCase(databaseSettingsCache.getCompanyShortName()) ) return standardDeliveryLine;
		// no customer is found
		if ( standardDeliveryLine.getStandardDelivery() == null ||
				standardDeliveryLine.getStandardDelivery().getDistributionPoint() == null ||
				standardDeliveryLine.getStandardDelivery().getDistributionPoint().getDepartment() == null ||
				standardDeliveryLine.getStandardDelivery().getDistributionPoint().getDepartment().getCustomer() == null ||
				standardDeliveryLine.getStandardDelivery().getDistributionPoint().getDeliveryPoint() == null ) return standardDeliveryLine;

		// The two returns above hand the line back untouched for any company other than BDE, or
		// when the chain to customer or delivery point is broken. Otherwise work happens only for
		// lines with a product list and an inactive date of today or later. Those lines get their
		// product list with prices, the route-filtered scheme, the next delivery date, and the
		// yearly shift count, which also becomes the total. currentDate is the server clock at
		// call time.
		Date currentDate = new Date(System.currentTimeMillis());

		// Calculate total number of shifts in one year.
		int year = ABSDateUtils.getYearNumber(currentDate);
		// Built from year, month 0 and day 1; calculateVisitScheme uses only its year.
		Date firstJanuary = ABSDateUtils.getDateFromYearMonthDay(year, 0, 1);
		ProductListPerCustomer plpc = null;

		if (standardDeliveryLine.getProductListPerCustomerID() > 0
				&& ABSDateUtils.compareSQLDates(standardDeliveryLine.getDateInactive(), currentDate) >= 0) {

			// The product list must be set on the line before fillCustomerDeliverySchemePerWeekBDE
			// runs, because that method reads its customer.
			plpc = fillProductListPerCustomerBDE(standardDeliveryLine,
					currentDate);
			standardDeliveryLine.setProductListPerCustomer(plpc);
			if (standardDeliveryLine.getDeliveryScheme() != null) {

				standardDeliveryLine.setDeliveryScheme(fillCustomerDeliverySchemePerWeekBDE(standardDeliveryLine,
										standardDeliveryLine.getStandardDelivery().getDistributionPoint().getDeliveryPoint().getID()));
			}

			// The next delivery date is searched from today with the just-filled scheme and the
			// product list's customer.
			standardDeliveryLine.setNextDeliveryDate(Main.getBean(DeliverySchemeProcedures.class).getNextDeliveryDate(currentDate,
					standardDeliveryLine.getDeliveryScheme(), standardDeliveryLine, true, plpc.getCustomer().getID(), true));
			standardDeliveryLine.setNoShifts(calculateVisitScheme(
					standardDeliveryLine,
					standardDeliveryLine.getStandardDelivery().getDistributionPoint(),
					firstJanuary));
			standardDeliveryLine.setTotalNoShifts(standardDeliveryLine.getNoShifts());
		}
		return standardDeliveryLine;
	}

	/**
	 * Loads the standard deliveries that match sc alone, with no customer restriction, reading the
	 * delivery's own columns plus the weighing-category code. Plant department, transport article,
	 * distribution point and the distribution point's department are then filled by
	 * genericLoadInfo, several extra queries per row. Distribution point and transport article are
	 * inner joins, so deliveries without them are not returned. Rows come in database order, since
	 * there is no ORDER BY.
	 */
	@Override
	public ArrayList getCollection(SelectionCriteria sc)throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList resultArrayList = null;

		String sqlStatement = null;

		try {
			// PLANTDEPARTMENT is joined but none of its columns are selected; only the IDs of
			// plant department, transport article and distribution point are read.
			sqlStatement = "SELECT STANDARDDELIVERY.STANDARDDELIVERY_ID, STANDARDDELIVERY.SEQUENCENUMBER, STANDARDDELIVERY.PLANTDEPARTMENT_ID, STANDARDDELIVERY.TRANSPORTARTICLE_ID, STANDARDDELIVERY.DISTRIBUTIONPOINT_ID, STANDARDDELIVERY.DELIVERSTERILE, STANDARDDELIVERY.CLEANRETURN, STANDARDDELIVERY.GENERATEZEROLINES, STANDARDDELIVERY.NUMBEROFTRANSPORTARTICLES, STANDARDDELIVERY.LASTPACKINGDATE, STANDARDDELIVERY.CORRECTSHORTAGES, STANDARDDELIVERY.CORRECTOVERDELIVERIES, STANDARDDELIVERY.TRUCKLOADPOSITION, STANDARDDELIVERY.SYSTEMUSER_ID, STANDARDDELIVERY.TIMESTAMP, WEIGHINGCATEGORY.WEIGHINGCATEGORY_ID, WEIGHINGCATEGORY.CODE FROM STANDARDDELIVERY left outer join  PLANTDEPARTMENT on STANDARDDELIVERY.PLANTDEPARTMENT_ID = PLANTDEPARTMENT.PLANTDEPARTMENT_ID \t  left outer join  WEIGHINGCATEGORY on STANDARDDELIVERY.WEIGHINGCATEGORY_ID = WEIGHINGCATEGORY.WEIGHINGCATEGORY_ID , DISTRIBUTIONPOINT, TRANSPORTARTICLE WHERE STANDARDDELIVERY.DISTRIBUTIONPOINT_ID = DISTRIBUTIONPOINT.DISTRIBUTIONPOINT_ID AND  STANDARDDELIVERY.TRANSPORTARTICLE_ID = TRANSPORTARTICLE.TRANSPORTARTICLE_ID";
			

			String sqlWhere = getSQLWhere(sc);

			if ( sqlWhere != null ) {
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}

			stmt = con.prepareStatement(sqlStatement);

			if ( sqlWhere != null ) {
				// The fixed text has no placeholders, so criteria values are the only bound
				// parameters.
				doBindVariables(stmt, sc);
			}

			rs = stmt.executeQuery();
			StandardDelivery sd=null;

			resultArrayList = new ArrayList(rs.getFetchSize());

			while (rs.next()) {

				sd = new StandardDelivery(rs.getLong(1));
				sd.setSequenceNumber(rs.getByte(2));

					// wasNull after column 3 tells a missing plant department from ID 0.
					long id = rs.getLong(3);
					if (rs.wasNull()) {
						sd.setPlantDepartment(null);
					}else {
					sd.setPlantDepartment(new PlantDepartment(id));}


				sd.setTransportArticle(new TransportArticle(rs.getLong(4)));
				sd.setDistributionPoint(new DistributionPoint(rs.getLong(5)));
				sd.setDeliverSterile("Y".equals(rs.getString(6)));

				sd.setCleanReturn("Y".equals(rs.getString(7)));

				sd.setGeneratingZeroLines("Y".equals(rs.getString(8)));
				sd.setNumberOfTransportArticles(rs.getByte(9));
				sd.setLastPackingDate(rs.getDate(10));
				sd.setCorrectShortages("Y".equals(rs.getString(11)));
				sd.setCorrectOverDeliveries("Y".equals(rs.getString(12)));
				sd.setTruckLoadPosition(rs.getString(13));
				sd.setSystemUserID(rs.getLong(14));
				sd.setTimestamp(rs.getTimestamp(15));


					long id1 = rs.getLong(16);
					if (rs.wasNull()) {
						sd.setWeighingCategory(null);
					}else {
					sd.setWeighingCategory(new WeighingCategory(id1));
					sd.getWeighingCategory().setCode(rs.getString(17));}

				
				// Load partially joined objects.
				if (sd.getPlantDepartment() != null) genericLoadInfo(sd.getPlantDepartment());
				genericLoadInfo(sd.getTransportArticle());
				genericLoadInfo(sd.getDistributionPoint());
				// The department comes from the distribution point loaded on the line above, so
				// the order of these two calls matters.
				genericLoadInfo(sd.getDistributionPoint().getDepartment());

				resultArrayList.add(sd);

			}

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);	
		} finally {
			DbUtils.close(rs, stmt);
		}

		return resultArrayList;

	}

	/**
	 * Defaults: no department-only filter, webUserID -1, which is not above 0 and so skips the
	 * web-user EXISTS, no fromWeb filter and no criteria.
	 */
	@Override
	public List<StandardDelivery> getCollection(long customerID, boolean onlyActive)
			throws ServerArchipelException {
		return getCollection(customerID, onlyActive, false, -1L);
	}

	public List<StandardDelivery> getCollection(long customerID, boolean onlyActive, boolean activeDeps)
			throws ServerArchipelException {
		return getCollection (customerID, onlyActive, activeDeps, -1L);
	}
	
	@Override
	public List<StandardDelivery> getCollection(long customerID,
			boolean onlyActive, boolean activeDeps, long webUserID) throws ServerArchipelException {
		return getCollection (customerID, onlyActive, activeDeps, webUserID, -1);
	}
	
	/**
	 * fromWeb -1 matches none of the modes 1, 2 or 3, so no line-based filter is added; null
	 * criteria add no WHERE text.
	 */
	@Override
	public List<StandardDelivery> getCollection(long customerID,
			boolean onlyActive, boolean activeDeps, long webUserID, int fromWeb) throws ServerArchipelException {
		return getCollection (customerID, onlyActive, activeDeps, webUserID, fromWeb, null);
	}

	/**
	 * Load standard delivery details & delivery lines for consumption-points <br>
	 * <b>Fills also:</b> Generic info + <br>
	 * plantDepartment, transportArticle <br>
	 * StandardDelivery.distributionPoint: <br>
	 * - DistributionPoint.department + delivery days <br>
	 * - DistributionPoint.deliveryPoint, costCenter <br>
	 * allStandardDeliveryHistories <br>
	 * If BDE: <br>
	 * - StandardDeliveryLine.nextDeliveryDate <br>
	 * - StandardDeliveryLine.productListPerCustomer <br>
	 * - StandardDeliveryLine.deliveryScheme <br>
	 * - StandardDeliveryLine.noShifts, totalNoShifts <br>
	 * Otherwise: <br>
	 * - StandardDeliveryLine.deliveryScheme for the given customer <br>
	 * If SHL: <br>
	 * - StandardDelivery.weighingCategory <br>
	 */
	@Override
	public void loadDetailsForConsumptionPoint(PersistentObject obj, long customerID)
			throws ServerArchipelException {
		// All core data comes from one query with inner joins to DISTRIBUTIONPOINT, DELIVERYPOINT,
		// ADDRESS, DEPARTMENT, CUSTOMER and COSTCENTER. A delivery whose distribution point lacks
		// a delivery point, or whose delivery point lacks an address, therefore returns no row and
		// fails as NO_DATA_FOUND. customerID keys the delivery-scheme lookups for non-BDE
		// companies; the one-argument overload passes -1.
		StandardDelivery standardDelivery = (StandardDelivery) obj;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = null;
		// Fetched once per call and reused for every line's next-delivery date.
		DeliverySchemeProcedures deliverySchemeProcedures = Main.getBean(DeliverySchemeProcedures.class);
		try {
			sqlStatement = "select sd.deliversterile,\n" /* 1 */
					+ "       sd.plantdepartment_id,\n" /* 2 */
					+ "       sd.cleanreturn,\n" /* 3 */
					+ "       sd.transportarticle_id,\n" /* 4 */
					+ "       sd.generatezerolines,\n" /* 5 */
					+ "       sd.numberoftransportarticles,\n" /* 6 */
					+ "       sd.distributionpoint_id,\n" /* 7 */
					+ "       sd.lastpackingdate,\n" /* 8 */
					+ "       sd.correctshortages,\n" /* 9 */
					+ "       sd.correctoverdeliveries,\n" /* 10 */
					+ "       sd.truckloadposition,\n" /* 11 */
					+ "       sd.systemuser_id,\n" /* 12 */
					+ "       sd.timestamp,\n" /* 13 */
					+ "       sd.weighingcategory_id,\n" /* 14 */
					+ "       dist.distributionpointnumber,\n" /* 15 */
					+ "       dist.description,\n" /* 16 */
					+ "       dist.department_id,\n" /* 17 */
					+ "       dist.deliverypoint_id,\n" /* 18 */
					+ "       dist.active,\n" /* 19 */
					+ "       dep.departmentnumber,\n" /* 20 */
					+ "       dep.description,\n" /* 21 */
					+ "       dep.active,\n" /* 22 */
					+ "       dep.bulkdeliveriesdept,\n" /* 23 */
					+ "       dep.excludefrombulkdelivery,\n" /* 24 */
					+ "       dep.customer_id,\n" /* 25 */
					+ "       cu.customernumber,\n" /* 26 */
					+ "       pldep.plantdepartment_id,\n" /* 27 */
					+ "       pldep.code,\n" /* 28 */
					+ "       pldep.description,\n" /* 29 */
					+ "       dp.code,\n" /* 30 */
					+ "       dp.description,\n" /* 31 */
					+ "       dp.active,\n" /* 32 */
					+ "       dp.deliveryaddress_id,\n" /* 33 */
					+ "       adr.street,\n" /* 34 */
					+ "       adr.zipcode,\n" /* 35 */
					+ "       adr.city, \n" /* 36 */
					+ "       sd.allowrecalcplanneddata, \n" /* 37 */
					+ "       sd.recalculateMinStockQty, \n" /* 38 */
					+ "       sd.recalculateStdDeliveryQty, \n" /* 39 */
					+ "       sd.consumptionDays, \n" /* 40 */
					+ "       sd.combinedtransportationnr, "/* 41 */
					+ "       DIST.COSTCENTER_ID, \n" /* 42 */
					+ "       CC.CODE,\n" /* 43 */
					+ "       CC.DESCRIPTION,\n" /* 44 */
					+ "       CCG.COSTCENTERGROUP_ID,\n" /* 45 */
					+ "       CCG.CODE,\n" /* 46 */
					+ "       CCG.DESCRIPTION, sd.linenreduction, sd.maxdaysbeforetogenpackn "/* 47 48 */
					+ "  from STANDARDDELIVERY sd\n" + "  join DISTRIBUTIONPOINT dist on sd.distributionpoint_id =\n"
					+ "                                 dist.distributionpoint_id\n"
					+ "  join DELIVERYPOINT dp on dist.deliverypoint_id = dp.deliverypoint_id\n"
					+ "  join ADDRESS adr on dp.deliveryaddress_id = adr.address_id\n"
					+ "  join DEPARTMENT dep on dist.department_id = dep.department_id\n"
					+ "  join CUSTOMER cu on dep.customer_id = cu.customer_id\n"
					+ "  left outer join PLANTDEPARTMENT pldep on dep.plantdepartment_id =\n"
					+ "                                           pldep.plantdepartment_id\n"
					+ "  join COSTCENTER CC on DIST.COSTCENTER_ID = CC.COSTCENTER_ID \n"
					+ "  left outer join COSTCENTERGROUP CCG on CCG.COSTCENTERGROUP_ID = CC.COSTCENTERGROUP_ID \n" /* end CC + CCG */
					+ " where standarddelivery_id = ?\n";

			// Only the standard delivery ID is bound; the numbered column comments in the SELECT
			// match the idx sequence used below.
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, standardDelivery.getID());
			rs = stmt.executeQuery();
			if (rs.next()) {
				int idx = 1;
				/* StandardDelivery details */
				standardDelivery.setDeliverSterile("Y".equals(rs.getString(idx++)) ? true : false);
				// The delivery's own plant department is fully loaded with genericLoad; the
				// department's plant department further down comes from the join instead.
				long id = rs.getLong(idx++);
				if (rs.wasNull()) {
					standardDelivery.setPlantDepartment(null);
				} else {
					PlantDepartment pd = new PlantDepartment(id);
					genericLoad(pd);
					standardDelivery.setPlantDepartment(pd);
				}
				standardDelivery.setCleanReturn("Y".equals(rs.getString(idx++)) ? true : false);
				// Transport article info is loaded at once with a separate genericLoadInfo call.
				standardDelivery.setTransportArticle(new TransportArticle(rs.getLong(idx++)));
				genericLoadInfo(standardDelivery.getTransportArticle());
				standardDelivery.setGeneratingZeroLines("Y".equals(rs.getString(idx++)) ? true : false);
				standardDelivery.setNumberOfTransportArticles(rs.getByte(idx++));
				standardDelivery.setDistributionPoint(new DistributionPoint(rs.getLong(idx++)));
				standardDelivery.setLastPackingDate(rs.getDate(idx++));
				standardDelivery.setCorrectShortages("Y".equals(rs.getString(idx++)) ? true : false);
				standardDelivery
						.setCorrectOverDeliveries("Y".equals(rs.getString(idx++)) ? true : false);
				standardDelivery.setTruckLoadPosition(rs.getString(idx++));
				standardDelivery.setSystemUserID(rs.getLong(idx++));
				standardDelivery.setTimestamp(rs.getTimestamp(idx++));
				id = rs.getLong(idx++);
				if (rs.wasNull()) {
					standardDelivery.setWeighingCategory(null);
				} else {
					standardDelivery.setWeighingCategory(new WeighingCategory(id));
					genericLoadInfo(standardDelivery.getWeighingCategory());
				}
				/* DistributionPoint details */
				standardDelivery.getDistributionPoint().setDistributionPointNumber(rs.getLong(idx++));
				standardDelivery.getDistributionPoint().setDescription(rs.getString(idx++));
				standardDelivery.getDistributionPoint().setDepartment(new Department(rs.getLong(idx++)));
				// The delivery point is inner-joined, so its ID is never null here.
				standardDelivery.getDistributionPoint().setDeliveryPoint(new DeliveryPoint(rs.getLong(idx++)));
				standardDelivery.getDistributionPoint()
						.setActive("Y".equals(rs.getString(idx++)) ? true : false);
				/* Department details */
				standardDelivery.getDistributionPoint().getDepartment().setNumber(rs.getLong(idx++));
				standardDelivery.getDistributionPoint().getDepartment().setDescription(rs.getString(idx++));
				standardDelivery.getDistributionPoint().getDepartment()
						.setActive("Y".equals(rs.getString(idx++)) ? true : false);
				standardDelivery.getDistributionPoint().getDepartment()
						.setBulkDeliveries("Y".equals(rs.getString(idx++)) ? true : false);
				standardDelivery.getDistributionPoint().getDepartment()
						.setExcludeFromBulkDelivery("Y".equals(rs.getString(idx++)) ? true : false);
				standardDelivery.getDistributionPoint().getDepartment().setCustomer(new Customer(rs.getLong(idx++)));
				standardDelivery.getDistributionPoint().getDepartment().getCustomer().setNumber(rs.getLong(idx++));
				standardDelivery.getDistributionPoint().getDepartment()
						.setPlantDepartment(new PlantDepartment(rs.getLong(idx++)));
				standardDelivery.getDistributionPoint().getDepartment().getPlantDepartment()
						.setCode(rs.getString(idx++));
				standardDelivery.getDistributionPoint().getDepartment().getPlantDepartment()
						.setDescription(rs.getString(idx++));
				/* DeliveryPoint details */
				standardDelivery.getDistributionPoint().getDeliveryPoint()
						.setCode(rs.getString(idx++));
				standardDelivery.getDistributionPoint().getDeliveryPoint()
						.setDescription(rs.getString(idx++));
				standardDelivery.getDistributionPoint().getDeliveryPoint()
						.setActive("Y".equals(rs.getString(idx++)) ? true : false);
				/* DeliveryAddress details */
				standardDelivery.getDistributionPoint().getDeliveryPoint()
						.setDeliveryAddress(new Address(rs.getLong(idx++)));
				standardDelivery.getDistributionPoint().getDeliveryPoint().getDeliveryAddress()
						.setStreet(rs.getString(idx++));
				standardDelivery.getDistributionPoint().getDeliveryPoint()
						.getDeliveryAddress().setZipCodeNotNull(rs.getString(idx++));
				standardDelivery.getDistributionPoint().getDeliveryPoint()
						.getDeliveryAddress().setCity(rs.getString(idx++));
				
				standardDelivery.setAllowRecalcPlannedData(rs.getInt(idx++));
				standardDelivery
						.setRecalculateMinStockQty("Y".equals(rs.getString(idx++)) ? true : false);
				standardDelivery
						.setRecalculateStdDeliveryQty("Y".equals(rs.getString(idx++)) ? true : false);
				standardDelivery.setConsumptionDays(rs.getInt(idx++));
				// -999 stands for a null combined transportation number, as in the other loaders.
				int nr = rs.getInt(idx++);
				if (rs.wasNull()) {
					standardDelivery.setCombinedTransportationNr(-999);
				} else {
					standardDelivery.setCombinedTransportationNr(nr);
				}
				
				standardDelivery.getDistributionPoint()
						.setCostCenter(new CostCenter(rs.getLong(idx++)));
				standardDelivery.getDistributionPoint()
						.getCostCenter().setCode(rs.getString(idx++));
				standardDelivery.getDistributionPoint()
						.getCostCenter().setDescription(rs.getString(idx++));
				// A null group skips its two columns, keeping idx aligned for linenreduction and
				// maxdaysbeforetogenpackn, which follow them.
				long costCenterGroupId = rs.getLong(idx++);
				if (rs.wasNull()) {
					standardDelivery.getDistributionPoint().getCostCenter().setCostCenterGroup(null);
					idx++;
					idx++;
				}
				else {
					standardDelivery.getDistributionPoint().getCostCenter()
							.setCostCenterGroup(new CostCenterGroup(costCenterGroupId));
					standardDelivery.getDistributionPoint().getCostCenter().getCostCenterGroup()
							.setCode(rs.getString(idx++));
					standardDelivery.getDistributionPoint().getCostCenter().getCostCenterGroup()
							.setDescription(rs.getString(idx++));
				}
				standardDelivery.setLinenReduction(rs.getInt(idx++));
				standardDelivery.setMaxDaysBeforeToGenPackN(rs.getInt(idx++));
				/* All standard delivery lines */
				DTOStandardDeliveryLineLoadParameters sdlLoadDTO = new DTOStandardDeliveryLineLoadParameters();
				// Lines are loaded with additional data through the line delegate and set as the
				// delivery's full line list; the department's delivery days are loaded right
				// after.
				sdlLoadDTO.setId(standardDelivery.getID());
				sdlLoadDTO.setLoadAditional(true);
				standardDelivery.setAllStandardDeliveryHistories(pdStandardDeliveryHistory.loadAll(sdlLoadDTO));
				/* Delivery days for department */
				standardDelivery.getDistributionPoint().getDepartment().setAllDeliveryDays(
						pdDepartment.loadDeliveryDays(standardDelivery.getDistributionPoint().getDepartment().getID()));
				
				if(CustomerCode.SHL.getCode().equalsIgnoreCase(databaseSettingsCache.getCompanyShortName()) && standardDelivery.getWeighingCategory() != null) {
					genericLoadInfo(standardDelivery.getWeighingCategory());
				}
				
				// Server-clock date; in the BDE branch, lines whose inactive date lies before it
				// are skipped.
				Date currentDate = new Date(System.currentTimeMillis());
				int year = ABSDateUtils.getYearNumber(currentDate);
				Date firstJanuary = ABSDateUtils.getDateFromYearMonthDay(year, 0, 1);
				if (standardDelivery.getAllStandardDeliveryHistories() != null
						&& !standardDelivery.getAllStandardDeliveryHistories().isEmpty()) {
					StandardDeliveryLine sdl = null;
					// prevPLPC_ID and plpc let consecutive lines with the same product-list ID
					// share one loaded ProductListPerCustomer.
					long prevPLPC_ID = -1;
					ProductListPerCustomer plpc = null;
					// Delivery schemes per (customer, delivery scheme) already loaded for this standard delivery
					Map<Pair<Long,Long>,CustomerDeliverySchemePerWeek> cdswCache = new HashMap<Pair<Long,Long>,CustomerDeliverySchemePerWeek>();
					
					// Each line takes one of two paths: the BDE branch always ends with continue,
					// and every other company goes to the cached scheme lookup below.
					for (Iterator it = standardDelivery.getAllStandardDeliveryHistories().iterator(); it
							.hasNext();) {
						sdl = (StandardDeliveryLine) it.next();
						if (CustomerCode.BDE.getCode().equalsIgnoreCase(databaseSettingsCache.getCompanyShortName())) {
							//Need to recalculate different informations : NextDeliveryDate and Schemes
							if (sdl.getProductListPerCustomerID() > 0
									&& ABSDateUtils.compareSQLDates(sdl.getDateInactive(), currentDate) >= 0) {
								// A new product-list ID triggers a fresh load. The same ID as the
								// previous line reloads only when the list has a rent price
								// frequency, because prices are fetched with this line's scheme
								// frequency. Otherwise the earlier object is shared. Sharing works
								// only between adjacent lines, so a product list that reappears
								// after another one is loaded again.
								if (prevPLPC_ID == -1 || prevPLPC_ID != sdl.getProductListPerCustomerID()) {
									plpc = fillProductListPerCustomerBDE(sdl, currentDate);
									sdl.setProductListPerCustomer(plpc);
									prevPLPC_ID = sdl.getProductListPerCustomerID();
								} else if (plpc.isRentPriceFrequency()) {
									plpc = fillProductListPerCustomerBDE(sdl, currentDate);
									sdl.setProductListPerCustomer(plpc);
								} else {
									//We can share the object between multiple lines. Just don't change the object
									sdl.setProductListPerCustomer(plpc);
								}
								if (sdl.getDeliveryScheme() != null) {
									sdl.setDeliveryScheme(fillCustomerDeliverySchemePerWeekBDE(sdl,
											standardDelivery.getDistributionPoint().getDeliveryPoint().getID()));
								}
								if (sdl.getDeliveryScheme() != null) {
									// The next delivery is searched from the later of today and
									// the line's active date. Example: a line active from a future
									// date starts its search there rather than today.
									Date dateCons = currentDate.after(sdl.getDateActive()) ? currentDate : sdl
											.getDateActive();
									sdl.setNextDeliveryDate(deliverySchemeProcedures.getNextDeliveryDate(dateCons,
											sdl.getDeliveryScheme(), sdl, true, plpc.getCustomer()
													.getID(), true, true));
								}
                                // The shift count is computed for the current year and copied into
                                // the total.
                                sdl.setNoShifts(calculateVisitScheme(sdl, standardDelivery.getDistributionPoint(),firstJanuary));
                                sdl.setTotalNoShifts(sdl.getNoShifts());
							}
							continue;
						}
						if (sdl.getDeliveryScheme() != null) {
							// Key is (customerID, scheme ID); with the one-argument overload
							// customerID is -1 for every line, so the key still separates schemes.
							Pair<Long,Long> cdswCacheKey = new Pair<Long,Long>(customerID, sdl.getDeliveryScheme().getID());
							// A cache hit gives several lines the same
							// CustomerDeliverySchemePerWeek object; continue skips the load.
							if (cdswCache.containsKey(cdswCacheKey)) {
								sdl.setDeliveryScheme(cdswCache.get(cdswCacheKey));
								continue;
							}
							CustomerDeliverySchemePerWeek cdswCacheValue = pdCustomerDeliveryScheme
									.getCustomerDeliverySchemePerWeek(customerID, sdl.getDeliveryScheme().getID(), true);
							cdswCache.put(cdswCacheKey, cdswCacheValue);
							sdl.setDeliveryScheme(cdswCacheValue);
						}
					}
				}
				
			} else {
				// No row, for example because of a missing delivery point or address on the inner
				// joins, is reported as NO_DATA_FOUND through the handler below.
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		} catch (ServerArchipelException | SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

	}
	
	/**
	 * Pair with final fields, used as the HashMap key of the per-call scheme cache; equality and
	 * hash use both parts, and either part may be null. As a non-static inner class, each instance
	 * holds a reference to the enclosing delegate.
	 */
	private class Pair<L,R> {

		private final L left;
		private final R right;

		Pair(L left, R right) {
			this.left = left;
			this.right = right;
		}

		L getLeft() {
			return this.left;
		}

		R getRight() {
			return this.right;
		}

		@Override
		public int hashCode() {
			// XOR of the two hashes: (a, b) and (b, a) share a hash, but equals still tells them
			// apart; a null part contributes 0.
			return (this.left == null ? 0 : this.left.hashCode()) ^ (this.right == null ? 0 : this.right.hashCode());
		}

		@Override
		public boolean equals(Object o) {
			// instanceof accepts any Pair whatever its type arguments, which are erased at
			// runtime; the comparison then uses Objects.equals, which treats two nulls as equal.
			if (!(o instanceof Pair)) {
				return false;
			}
			Pair<?,?> p = (Pair<?,?>) o;
			return Objects.equals(p.getLeft(),this.left) && Objects.equals(p.getRight(), this.right);
		}

	}
	
	/**
	 * Load standard delivery details & delivery lines <br>
	 * <b>Fills also:</b> Generic info + <br>
	 * plantDepartment, transportArticle <br>
	 * StandardDelivery.distributionPoint: <br>
	 * - DistributionPoint.department + DepartmentDetails <br>
	 * allStandardDeliveryHistories <br>
	 * If BDE: <br>
	 * - DistributionPoint.deliveryPoint <br>
	 * - StandardDeliveryLine.nextDeliveryDate <br>
	 * - StandardDeliveryLine.productListPerCustomer <br>
	 * - StandardDeliveryLine.deliveryScheme <br>
	 * - StandardDeliveryLine.noShifts, totalNoShifts <br>
	 * If SHL: <br>
	 * - StandardDelivery.weighingCategory <br>
	 */
	@Override
	public void loadDetails(StandardDelivery obj)
			throws ServerArchipelException {
		// Unlike loadDetailsForConsumptionPoint, this starts from links already on obj, and fills
		// them with generic loads instead of one joined query. Transport article, distribution
		// point and its department must be non-null. Lines are always reloaded; the SHL weighing
		// category and the BDE line recalculation follow. For BDE the delivery point is fully
		// loaded first, because fillCustomerDeliverySchemePerWeekBDE filters route stops by its
		// ID.
		StandardDelivery standardDelivery = obj;
		if (standardDelivery.getPlantDepartment() != null) {
			genericLoadInfo(standardDelivery.getPlantDepartment());
		}
		genericLoadInfo(standardDelivery.getTransportArticle());
		genericLoadInfo(standardDelivery.getDistributionPoint());
		genericLoadInfo(standardDelivery.getDistributionPoint().getDepartment());
		genericLoadDetails(standardDelivery.getDistributionPoint().getDepartment());
		/* All standard delivery lines */
		DTOStandardDeliveryLineLoadParameters sdlLoadDTO = new DTOStandardDeliveryLineLoadParameters();
		sdlLoadDTO.setId(standardDelivery.getID());
		// Parameters: the whole delivery (setLine false), date null, web-user language -1, and
		// additional data on.
		sdlLoadDTO.setLine(false);
		sdlLoadDTO.setDate(null);
		sdlLoadDTO.setWebUserLanguageID(-1L);
		sdlLoadDTO.setLoadAditional(true);

		standardDelivery.setAllStandardDeliveryHistories(pdStandardDeliveryHistory
				.loadAll(sdlLoadDTO));
		DeliverySchemeProcedures deliverySchemeProcedures = Main.getBean(DeliverySchemeProcedures.class);
		if(CustomerCode.SHL.getCode().equalsIgnoreCase(databaseSettingsCache.getCompanyShortName()) && standardDelivery.getWeighingCategory() != null) {
			genericLoadInfo(standardDelivery.getWeighingCategory());
		}
		if (CustomerCode.BDE.getCode().equalsIgnoreCase(databaseSettingsCache.getCompanyShortName())) {
			Date currentDate = new Date(System.currentTimeMillis());
			// The delivery point must be loaded before the loop, since its ID filters route stops
			// in fillCustomerDeliverySchemePerWeekBDE.
			genericLoad(standardDelivery.getDistributionPoint().getDeliveryPoint());
			int year = ABSDateUtils.getYearNumber(currentDate);
			Date firstJanuary = ABSDateUtils.getDateFromYearMonthDay(year, 0, 1);
			if (standardDelivery.getAllStandardDeliveryHistories() != null
					&& !standardDelivery.getAllStandardDeliveryHistories().isEmpty()) {
				Iterator it = standardDelivery.getAllStandardDeliveryHistories().iterator();
				StandardDeliveryLine sdl = null;
				long prevPLPC_ID = -1;
				ProductListPerCustomer plpc = null;
				while (it.hasNext()) {
					sdl = (StandardDeliveryLine) it.next();
					if (sdl.getProductListPerCustomerID() > 0
							&& ABSDateUtils.compareSQLDates(sdl.getDateInactive(), currentDate) >= 0) {
						// Same product-list reuse rule as in loadDetailsForConsumptionPoint:
						// reload on a new ID or a rent price frequency, otherwise share the
						// previous line's object.
						if (prevPLPC_ID == -1 || prevPLPC_ID != sdl.getProductListPerCustomerID()) {
							plpc = fillProductListPerCustomerBDE(sdl, currentDate);
							sdl.setProductListPerCustomer(plpc);
							prevPLPC_ID = sdl.getProductListPerCustomerID();
						} else if (plpc.isRentPriceFrequency()) {
							plpc = fillProductListPerCustomerBDE(sdl, currentDate);
							sdl.setProductListPerCustomer(plpc);
						} else {
							sdl.setProductListPerCustomer(plpc);
						}
						if (sdl.getDeliveryScheme() != null) {
							sdl.setDeliveryScheme(fillCustomerDeliverySchemePerWeekBDE(sdl,
									standardDelivery.getDistributionPoint().getDeliveryPoint().getID()));
						}
						if (sdl.getDeliveryScheme() != null) {
							// The starting date is the later of today and the line's active date.
							Date dateCons = (currentDate.after(sdl.getDateActive()) ? currentDate : sdl
									.getDateActive());
							sdl.setNextDeliveryDate(deliverySchemeProcedures.getNextDeliveryDate(dateCons,
									sdl.getDeliveryScheme(), sdl, true, plpc.getCustomer().getID(), true, true));
						}
						sdl.setNoShifts(calculateVisitScheme(sdl, standardDelivery.getDistributionPoint(),
								firstJanuary));
						sdl.setTotalNoShifts(sdl.getNoShifts());
					}

				}
			}
		}
	}

	/**
	 * Loads the product list per customer of the line with its prices valid on the given date,
	 * using the frequency of the line's delivery scheme (-1 when the line has none).
	 */
	private ProductListPerCustomer fillProductListPerCustomerBDE(StandardDeliveryLine sdl, Date currentDate)
			throws ServerArchipelException {
		// genericLoadInfo fills the list's own data first; the object returned by
		// getAllPricesForPlpc, not the one created here, is what the caller receives.
		ProductListPerCustomer plpc = new ProductListPerCustomer(sdl.getProductListPerCustomerID());
		genericLoadInfo(plpc);
		plpc = pdProductListPerCustomer.getAllPricesForPlpc(plpc, currentDate,
				sdl.getDeliveryScheme() == null ? -1 : sdl.getDeliveryScheme().getFrequency());
		return plpc;
	}
	/**
	 * Source of the SHOWAVGDELQTY and ALLOWNONBULKDEPDELVAR settings, and of the INTERNALCALC and
	 * LOADOPTIMIZER module checks.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Builds the standard deliveries of one distribution point with their lines. Each line carries
	 * its product, size and finishing method, with current-language descriptions and packing
	 * sequence. A line qualifies when the customer's product list matches the product and
	 * finishing method, has the same size or the size-star size, and is active on date. The
	 * product's activity must also be processed by businessUnitID or, with INTERNALCALC, pass the
	 * internal-calc filter. Each optional part adds its placeholders in text order, and the
	 * binding block must match.
	 */
	@Override
	public ArrayList<StandardDelivery> retrieveAllDeliveryStandards(DTOStandardDelivery dtoStandardDelivery, Date date, long businessUnitID) throws ServerArchipelException {
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<StandardDelivery> result = null;
		String sqlStatement = null;
		long id = 0;
		int idx;
		// Read once: the same language ID fills the product, size and finishing-method description
		// subselects.
		long languageID = getSession().getCurrentLanguage().getID();
        // Both switches change the SQL shape and the number of bound parameters, so they are read
        // once and used for building and binding alike.
        boolean calculateAvgQty = systemSettingsAndModulesMgr.getBooleanSettingValue("SHOWAVGDELQTY");
        boolean hasInternalCalc = systemSettingsAndModulesMgr.hasModule(ABSModules.INTERNALCALC);

		try {
			sqlStatement =
					"select A.STANDARDDELIVERY_ID,\r\n" + 
					"B.STANDARDDELIVERYLINE_ID,\r\n" + 
					"B.DATEACTIVE,\r\n" + 
					"B.DATEINACTIVE,\r\n" + 
					"PS.SEQUENCENUMBER,\r\n";
				
			// Average quantity: pieces delivered for the product, size and finishing method in the
			// distribution point's delivery history from date minus 168 days (24 * 7, that is 24
			// weeks) up to date, and the number of distinct delivery dates in the same window.
			// Four date placeholders.
			if (calculateAvgQty) {
				sqlStatement+=
					" (select /*+ index(a XSPEEDDELIVERYHISTORY) */ sum(a.amountdelivered)" + 
					"           from deliveryhistory a" + 
					"          where a.distributionpoint_link_id = PLPDP.DISTRIBUTIONPOINT_ID" + 
					"            and a.deliverydate >= ? - 24 * 7" + 
					"            and a.deliverydate <= ?" + 
					"            and a.product_link_id = PLPDP.Product_Id" + 
					"            and a.sizedefinition_link_id = PLPDP.Sizedefinition_Id" + 
					"            and a.finishingmethod_id = PLPDP.Finishingmethod_Id) delQty," + 
					"        (select count(distinct b.deliverydate)" + 
					"           from deliveryhistory b" + 
					"          where b.distributionpoint_link_id = plpdp.DISTRIBUTIONPOINT_ID" + 
					"            and b.deliverydate >= ? - 24 * 7" + 
					"            and b.deliverydate <= ?) noDeliveries, ";
			}
							
			// RQA column from the database function f_get_rqa_forRelLoanBilling, with one date
			// placeholder.
			if(dtoStandardDelivery.isAddRQA()){
				sqlStatement+= "f_get_rqa_forRelLoanBilling(b.productlistpercustomer_id, ?) CIRCINVENTORY,";
			}
			
			// The packing sequence prefers the PLANTPRODUCTSETTINGS value for the session plant
			// and falls back to the product's own value through coalesce.
			sqlStatement+=
					"       B.PRODUCTLISTPERCUSTOMER_ID,\r\n" + 
					"       PLPDP.PRODUCTLISTPERDISTRIBPOINT_ID,\r\n" + 
					"       PLPDP.PRODUCT_ID,\r\n" + 
					"       P.CODE,\r\n" + 
					"       (select PD.DESCRIPTION\r\n" + 
					"          from PRODUCT_DESC PD\r\n" + 
					"         where PD.PRODUCT_ID = P.PRODUCT_ID\r\n" + 
					"           and PD.LANGUAGE_ID = ?) as PRODDESC,\r\n" + 
					"       coalesce((select PPS.PACKINGSEQUENCE\r\n" + 
					"          from PLANTPRODUCTSETTINGS PPS\r\n" + 
					"          where PPS.PRODUCT_ID = P.PRODUCT_ID\r\n" + 
					"          and PPS.PLANT_ID = ?), P.PACKINGSEQUENCE) PACKINGPRODUCTSEQUENCE,\r\n" + 
					"       SD.SIZEDEFINITION_ID,\r\n" +
					"         sd.code SIZECODE,\r\n" +
					"       (select DESCRIPTION\r\n" + 
					"          from SIZEDEFINITION_DESC\r\n" + 
					"          where SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID\r\n" + 
					"          and LANGUAGE_ID = ?) as SIZEDESC,\r\n" + 
					"       FM.FINISHINGMETHOD_ID,\r\n" + 
					"       FM.CODE FINISHMETHCODE,\r\n" + 
					"       (select DESCRIPTION\r\n" + 
					"          from FINISHINGMETHOD_DESC\r\n" + 
					"          where FINISHINGMETHOD_ID = FM.FINISHINGMETHOD_ID\r\n" + 
					"          and LANGUAGE_ID = ?) as FINISHMETHDESC,\r\n" + 
					"       PLPDP.COUNTSEQUENCE\r\n" + 
					"from STANDARDDELIVERY           A,\r\n" + 
					"     STANDARDDELIVERYLINE       B,\r\n" + 
					"     DISTRIBUTIONPOINT          E,\r\n" + 
					"     PRODUCTLISTPERDISTRIBPOINT PLPDP,\r\n" + 
					"     DEPARTMENT                 D,\r\n" + 
					"     PRODUCTLISTPERCUSTOMER     PLPC,\r\n" + 
					"     PRODUCT                    P,\n" + 
					"     SIZEDEFINITION SD,\r\n" + 
					"     FINISHINGMETHOD FM,\r\n" + 
					"     PRODUCTSIZE PS\r\n" + 
					"where A.DISTRIBUTIONPOINT_ID = ?\r\n" + 
					"   and E.Distributionpoint_Id = ?\r\n" +
					"   and plpdp.distributionpoint_id = ? \r\n" +
					"   and E.DEPARTMENT_ID = D.DEPARTMENT_ID\r\n" + 
					"   and A.STANDARDDELIVERY_ID = B.STANDARDDELIVERY_ID\r\n" + 
					"   and B.PRODUCTLISTPERDISTRIBPOINT_ID =  PLPDP.PRODUCTLISTPERDISTRIBPOINT_ID\r\n" + 
					"   and P.PRODUCT_ID = PLPDP.PRODUCT_ID\r\n" + 
					"   and PLPC.PRODUCT_ID = PLPDP.PRODUCT_ID\r\n" + 
					"   and PS.PRODUCT_ID = P.PRODUCT_ID\r\n" + 
					"   and PLPC.CUSTOMER_ID = D.CUSTOMER_ID\r\n" + 
					"   and PLPC.FINISHINGMETHOD_ID = PLPDP.FINISHINGMETHOD_ID\r\n" +
					"   and PLPDP.Finishingmethod_Id=FM.FINISHINGMETHOD_ID\r\n" + 
					"   and PS.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID\r\n" +
					"   and PLPDP.Sizedefinition_Id=sd.sizedefinition_id\r\n" + 
					" \tand exists\r\n" +
					" (select 1\r\n" + 
					"          from PRODUCTGROUP PG, CUSTOMERACTIVITIES CA\r\n" + 
					"         where P.PRODUCTGROUP_ID = PG.PRODUCTGROUP_ID\r\n" + 
					"           and CA.CUSTOMER_ID = D.CUSTOMER_ID\r\n" + 
					"           and CA.ACTIVITY_ID = PG.ACTIVITY_ID\r\n" + 
					"           and (CA.PROCESSBUSINESSUNIT_ID = ? "
							+ (hasInternalCalc? " or "+PDCustomerActivities.getInternalCalcFilterForAllowedSql(): "")+")) ";
			
			// includeTOM3 keeps only merchandise type 3, and excludeTOM is then ignored; otherwise
			// a non-empty excludeTOM list is inlined with getStringForInClause. Neither adds a
			// placeholder.
			if (dtoStandardDelivery.isIncludeTOM3()) {
				sqlStatement+=" AND P.TYPEOFMERCHANDISE =  3";
			} else if (dtoStandardDelivery.getExcludeTOM() != null && !dtoStandardDelivery.getExcludeTOM().isEmpty()) {
				sqlStatement+=" AND P.TYPEOFMERCHANDISE not in (" + ABSStringUtils.getStringForInClause(dtoStandardDelivery.getExcludeTOM()) + ") ";
			}
			  
			// The customer product list must have the distribution point's size or the size-star
			// size; the Bm4allowsales test added next applies inside the size-star branch only.
			sqlStatement+=
					"   and (PLPC.SIZEDEFINITION_ID = PLPDP.SIZEDEFINITION_ID or\r\n" + 
					"       (PLPC.SIZEDEFINITION_ID = ? ";
			
			// plpcToBeSkipped -1 means no Bm4allowsales filter; 0 keeps lists whose Bm4allowsales
			// differs from the bound 1, and any other value keeps those equal to 1.
			if (dtoStandardDelivery.getPlpcToBeSkipped() != -1) {
				sqlStatement+=" AND PLPC.Bm4allowsales "+ (dtoStandardDelivery.getPlpcToBeSkipped() == 0 ? " <> " : " = ")+" ? \n";
			}
			
			sqlStatement+=
					"))" +
					" \r\n" +
					"   AND PLPC.Dateactive <= ? \r\n" +
					"   and PLPC.Dateinactive >= ? \r\n";
			
			// The same Bm4allowsales condition is also applied to every matching list, each
			// occurrence with its own placeholder bound to 1.
			if (dtoStandardDelivery.getPlpcToBeSkipped() != -1) {
				
				if (dtoStandardDelivery.getPlpcToBeSkipped() == 0) {
					sqlStatement+=" and PLPC.Bm4allowsales <> ? \r\n";
				} else {
					sqlStatement+=" and PLPC.Bm4allowsales = ? \r\n";
				}
			}

			// Binding order mirrors the text: the average dates, the RQA date, language, plant,
			// language, language, the distribution point three times, the business unit, two
			// internal-calc business units, size star, an optional 1, the two product-list
			// validity dates, and an optional 1.
			stmt = con.prepareStatement(sqlStatement);
			idx = 1;
			if (calculateAvgQty) {
				stmt.setDate(idx++, date);
				stmt.setDate(idx++, date);
				stmt.setDate(idx++, date);
				stmt.setDate(idx++, date);
			}
			if (dtoStandardDelivery.isAddRQA()) {
				stmt.setDate(idx++, date);
			}
			stmt.setLong(idx++, languageID);
			stmt.setLong(idx++, getSession().getCurrentBusinessUnit().getPlant().getID());
			stmt.setLong(idx++, languageID);
			stmt.setLong(idx++, languageID);
			// The same ID fills the separate distribution-point placeholders for STANDARDDELIVERY,
			// DISTRIBUTIONPOINT and PRODUCTLISTPERDISTRIBPOINT.
			stmt.setLong(idx++, dtoStandardDelivery.getDistributionPointID());
			stmt.setLong(idx++, dtoStandardDelivery.getDistributionPointID());
			stmt.setLong(idx++, dtoStandardDelivery.getDistributionPointID());
			stmt.setLong(idx++, businessUnitID);
			// The internal-calc filter text from PDCustomerActivities receives two values here,
			// both the session business unit.
			if (hasInternalCalc) {
				stmt.setLong(idx++, getSession().getCurrentBusinessUnit().getID());
				stmt.setLong(idx++, getSession().getCurrentBusinessUnit().getID());
			}
			stmt.setLong(idx++, pdSizeDefinition.getSizeStarID());
			if (dtoStandardDelivery.getPlpcToBeSkipped() != -1) {
				stmt.setInt(idx++, 1);
			}
			stmt.setDate(idx++, date);
			stmt.setDate(idx++, date);
			if (dtoStandardDelivery.getPlpcToBeSkipped() != -1) {
				stmt.setInt(idx++, 1);
			}

			rs = stmt.executeQuery();
			result = new ArrayList<>();
			// Placeholder object, replaced at the first row: id starts at 0, so the first row
			// starts a new StandardDelivery unless its ID is 0.
			StandardDelivery sd = new StandardDelivery();
			
			while (rs.next()) {
				idx = 1;
				// A new StandardDelivery starts whenever the ID differs from the previous row's;
				// consecutive rows with the same ID attach their lines to the current one.
				if (rs.getLong(idx) != id) {
					id = rs.getLong(idx++);
					sd = new StandardDelivery(id);
					result.add(sd);
				} else {
					idx++;
				}
				StandardDeliveryLine sdl = new StandardDeliveryLine(rs.getLong(idx++));
				sdl.setDateActive(rs.getDate(idx++));
				sdl.setDateInactive(rs.getDate(idx++));
				sdl.setDateActiveWeek(rs.getInt(idx++));
				if(calculateAvgQty) {
	                // noShifts receives the average pieces per delivery by integer division, for
	                // example 25 pieces over 4 deliveries gives 6; with no deliveries it stays
	                // unset.
	                int delQty = rs.getInt(idx++);
	                int nrDeliv = rs.getInt(idx++);
	                if (nrDeliv > 0) {
	                    sdl.setNoShifts(delQty / nrDeliv);
	                }
				} 
				if(dtoStandardDelivery.isAddRQA()){
					sdl.setRqaDTO(rs.getInt(idx++));
				}
				sdl.setProductListPerCustomerID(rs.getLong(idx++));
				ProductListPerDistributionPoint plpd = new ProductListPerDistributionPoint(rs.getLong(idx++));
				Product prod = new Product(rs.getLong(idx++));
				prod.setCode(rs.getString(idx++));
				prod.setAllDescriptions(new Language(languageID), rs.getString(idx++));
				/* Set product packing sequence */
				int plantSpecificProductSequence = rs.getInt(idx++);
				// The packing sequence is set only when the coalesced value is non-null; otherwise
				// the new Product's packing sequence is left unset.
				boolean existsPlantSpecificProductSequence = rs.wasNull() == false;
				if (existsPlantSpecificProductSequence) {
					prod.setPackingSequence(plantSpecificProductSequence);
				}
				plpd.setProduct(prod);
				// Size and finishing-method descriptions are stored under the current language.
				SizeDefinition sizeDef = new SizeDefinition(rs.getLong(idx++));
				sizeDef.setCode(rs.getString(idx++));
				sizeDef.setAllDescriptions(new Language(languageID), rs.getString(idx++));
				plpd.setSizeDefinition(sizeDef);
				FinishingMethod fm = new FinishingMethod(rs.getLong(idx++));
				fm.setCode(rs.getString(idx++));
				fm.setAllDescriptions(new Language(languageID), rs.getString(idx++));
				plpd.setFinishingMethod(fm);
				plpd.setCountSequence(rs.getShort(idx++));
				sdl.setProductListPerDistrPoint(plpd);
				sd.addStandardDeliveryLine(sdl);
			}	
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return result;
	}
	
	/**
	 * Counts other standard deliveries of the customer, on active distribution points, that share
	 * the combined transportation number; the delivery with standarddeliveryID is excluded, so an
	 * existing delivery does not count itself. It returns 0 when no row comes back, and 0 after an
	 * error if the handler returns.
	 */
	@Override
	public int noOfCPSameCombinedTransportationNr(long custID, int combinedTransportationNr, long standarddeliveryID) throws ServerArchipelException {
			
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			
			String sqlStatement = "select count(*) from standarddelivery sd, distributionpoint dp, department dep "
			        + "where sd.distributionpoint_id = dp.distributionpoint_id and dp.department_id=dep.department_id "
			        + "and dep.customer_id = ? and sd.combinedtransportationnr = ? and dp.active = 'Y' "
			        + "and sd.standarddelivery_id <> ?";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, custID);			
			stmt.setInt(2, combinedTransportationNr);
			stmt.setLong(3, standarddeliveryID); 
			
          //execute
            rs = stmt.executeQuery();

            if (!rs.next())
                return 0;

            return rs.getInt(1);

					
		} 
		catch (Exception e) 
		{
			ExceptionHandlerServer.handle(e);
			return 0;
		}
		finally{
			DbUtils.close(rs, stmt);
		}
	}
	
	/**
	 * Linen reduction of the standard delivery with this distribution point and sequence; 0 when
	 * none exists, or after a handled error.
	 */
	@Override
	public int getLinenReduction(long distributionPointID, int sequenceNumber) throws ServerArchipelException {
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {

			String sqlStatement = "SELECT SD.LINENREDUCTION "
		              +"  FROM STANDARDDELIVERY SD"
		              +" WHERE SD.DISTRIBUTIONPOINT_ID = ?"
		              +" AND SD.SEQUENCENUMBER = ? ";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, distributionPointID);
			stmt.setInt(2, sequenceNumber);
			
			rs = stmt.executeQuery();
            if (!rs.next()) 
	            return 0;
		
			return rs.getInt(1);

		} 
		catch (Exception e) 
		{
			ExceptionHandlerServer.handle(e);
			return 0;
		}
		finally{
			DbUtils.close(rs, stmt);
		}
		
	}


	/**
	 * Sums the standard amounts for one weekday (dayID) over all standard deliveries of the
	 * distribution point, limited to the order line's product, size and finishing method. With no
	 * matching rows, SUM gives null and getInt turns it into 0, the same value returned after a
	 * handled error. The order line must carry non-null product, size definition and finishing
	 * method.
	 */
	@Override
	public int getStandardDeliveryAmountForIOL(long distributionPointID, int dayID, InternetOrderLine internetOrderLine) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int amount = 0;
		String sqlStatement = "select sum(SVA.AMOUNT)\r\n" + 
				"  from STANDARDDELIVERYAMOUNT     SVA,\r\n" + 
				"       STANDARDDELIVERYLINE       SVL,\r\n" + 
				"       STANDARDDELIVERY           SV,\r\n" + 
				"       PRODUCTLISTPERDISTRIBPOINT PD\r\n" + 
				" where SV.DISTRIBUTIONPOINT_ID = ?\r\n" + 
				"   and SVA.DAY_ID = ?\r\n" + 
				"   and PD.DISTRIBUTIONPOINT_ID = SV.DISTRIBUTIONPOINT_ID\r\n" + 
				"   and SVL.PRODUCTLISTPERDISTRIBPOINT_ID = PD.PRODUCTLISTPERDISTRIBPOINT_ID\r\n" + 
				"   and SVA.STANDARDDELIVERYLINE_ID = SVL.STANDARDDELIVERYLINE_ID\r\n" + 
				"   and SVL.STANDARDDELIVERY_ID = SV.STANDARDDELIVERY_ID\r\n" + 
				"   and PD.PRODUCT_ID = ?\r\n" + 
				"   and PD.SIZEDEFINITION_ID = ?\r\n" + 
				"   and PD.FINISHINGMETHOD_ID = ? ";
		try {		
        	stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, distributionPointID);
			stmt.setInt(index++, dayID);
			stmt.setLong(index++, internetOrderLine.getProduct().getID());
			stmt.setLong(index++, internetOrderLine.getSizeDefinition().getID());
			stmt.setLong(index++, internetOrderLine.getFinishingMethod().getID());
			
			rs = stmt.executeQuery();
			if(rs.next()) {
				amount = rs.getInt(1);
			}
           
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return amount;
	}

	/**
	 * Transport article of the standard delivery on the unique item's distribution point, reached
	 * through UNIQUEITEM.DISTRIBUTIONPOINT_ID. It carries only code and current-language
	 * description, no ID, and is null when not found. With several sequences, the first row
	 * returned wins.
	 */
	@Override
	public TransportArticle getTransportArticleForOutscanPool(long uniqueItemID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		TransportArticle transportArticle = null;
		try {
			
			String sqlStatement = " select ta.code, "
			        + getCFsDescriptionSubSelect("ta.TRANSPORTARTICLE_ID", "TRANSPORTARTICLE")
			        + " from standarddelivery  sd, "
			        + "      transportarticle  ta, "
			        + "       distributionpoint dp, "
			        + "      uniqueitem ui "
			        + " where sd.transportarticle_id = ta.transportarticle_id "
			        + "       and dp.distributionpoint_id = sd.distributionpoint_id "
			        + "       and ui.distributionpoint_id = dp.distributionpoint_id "
			        + "       and ui.uniqueitem_id = ?";


			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			stmt.setLong(idx++, getSession().getCurrentLanguage().getID());
			stmt.setLong(idx++, uniqueItemID);

			rs = stmt.executeQuery();
			if (rs.next()) {
				transportArticle = new TransportArticle();
				transportArticle.setCode(rs.getString(1));
				transportArticle.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(2)));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return transportArticle;
	}

	/**
	 * Builds one unsaved DeliveryScan per standard amount for the weekday of date that is still
	 * open. The distribution point must have no packing note dated within the year up to date with
	 * a standard-amount line for that product, size and finishing method. There must also be no
	 * delivery scan without packing note for that item in processBU. customerID, departmentID and
	 * plantDepartmentID narrow the search only when above 0; internalBusinessUnitID is used only
	 * when fromOSB and INTERNALCALC both hold.
	 */
	@Override
	public List<DeliveryScan> getAllStandardDeliveryScansForOutscanSort(Date date, long customerID, long departmentID, long plantDepartmentID, boolean fromOSB, long processBU, long internalBusinessUnitID) throws ServerArchipelException {
		boolean hasInternalCalc = systemSettingsAndModulesMgr.hasModule(ABSModules.INTERNALCALC);

		String sqlStatement = "select  d1.customer_id," +
				"SV.distributionpoint_id," +
				"b1.deliverypoint_id," +
				"PD.PRODUCT_ID," +
				"PD.Sizedefinition_Id, " +
				"PD.FINISHINGMETHOD_ID," +
				"dpy.code," +
				"p1.packingsequence, " +
				"b1.distributionpointnumber," +
				"b1.remarkondeliverynote, " +
				"b1.remarkonpackingnote, " +
				"c1.departmentnumber, " +
				"d1.customernumber " +
				"from standarddeliveryamount SVA, standarddeliveryline SVL, standarddelivery SV, DISTRIBUTIONPOINT b1, DEPARTMENT c1 , PRODUCTLISTPERDISTRIBPOINT pd , customer d1, product p1 , deliverypoint dpy " +
				"where SV.distributionpoint_id = b1.distributionpoint_id " +
				"   and dpy.deliverypoint_id = b1.deliverypoint_id " +
				"and b1.department_id = c1.department_id " +
				"  and c1.customer_id = d1.customer_id " +
				" and PD.product_id = p1.product_id " +
				"and SVA.Day_Id = ? ";

		// Optional filters append their placeholders in the same order that the binding block
		// checks them.
		if (customerID > 0){sqlStatement += "and d1.customer_id = ? ";}
		if (departmentID > 0){sqlStatement += "and c1.department_id = ? ";}

		// The packing-note window runs from one year before date to date inclusive, two
		// placeholders; a matching scan must be for the same product, size and finishing method
		// through its unique item.
		sqlStatement += "and svl.Productlistperdistribpoint_Id = PD.PRODUCTLISTPERDISTRIBPOINT_ID" +
				" and PD.DISTRIBUTIONPOINT_ID = b1.distributionpoint_id" +
				"                       " +
				"and SVA.STANDARDDELIVERYLINE_ID = SVL.STANDARDDELIVERYLINE_ID" +
				" and SVL.STANDARDDELIVERY_ID = SV.STANDARDDELIVERY_ID" +
				" and not exists (select /*+ index(PN XIE13PACKINGNOTE) index(PNL XAK2PACKINGNOTELINE) */ 1 from packingnote PN,Packingnoteline PNL" +
				"                  where PNL.Product_Id = PD.PRODUCT_ID" +
				"                       and PNL.STANDARDAMOUNT > 0" +
				"                 and PNL.Sizedefinition_Id = pd.Sizedefinition_Id" +
				"                 and PNL.FINISHINGMETHOD_ID = PD.FINISHINGMETHOD_ID" +
				"                 and PNL.Packingnote_Id = PN.Packingnote_Id" +
				"                 and PN.Deliverydate between ? and ?" +
				"                 and PN.Distributionpoint_Id = SV.Distributionpoint_Id" +
				"                 ) and not exists (select /*+ index(DS XSP4DELIVERYSCAN) */ 1 from deliveryscan ds, uniqueitem ui" +
				"                     where ds.distributionpoint_link_id = SV.distributionpoint_id" +
				"                    and nvl(ds.packingnote_id, 0) = 0 ";

		if (plantDepartmentID > 0){sqlStatement += "    and ds.plantdepartment_id = ? ";}

		// only delivery scans processed in this business unit
		sqlStatement += "  and ds.businessunit_id = ? " +
				(fromOSB && hasInternalCalc ? "and ds.internalprocessingbu_id = ? \n" : "") +
				"                  and ds.uniqueitem_link_id = ui.uniqueitem_id" +
				"                     and ui.product_id = PD.product_id" +
				"                    and ui.sizedefinition_id = PD.sizedefinition_id" +
				"                    and ui.finishingmethod_id = PD.finishingmethod_id) ";

		// The ABS day of week of date is compared with SVA.DAY_ID, so both follow ABSDateUtils
		// numbering.
		int dayID = ABSDateUtils.getABSDayOfWeek(date);

		List<DeliveryScan> list = null;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setInt(index++, dayID);
			if (customerID > 0){stmt.setLong(index++, customerID);}
			if (departmentID > 0){stmt.setLong(index++, departmentID);}
			// Lower bound of the packing-note window: date minus one year.
			stmt.setDate(index++, ABSDateUtils.getDatePlusYears(date, -1));
			stmt.setDate(index++, date);
			if (plantDepartmentID > 0){stmt.setLong(index++, plantDepartmentID);}
			stmt.setLong(index++, processBU);
			if (fromOSB && hasInternalCalc) {
				stmt.setLong(index++, internalBusinessUnitID);
			}
			rs = stmt.executeQuery();

			// The fetch size is only a capacity hint for the list; a negative hint is treated
			// as zero, and it never limits the number of rows read.
			int size = rs.getFetchSize();
			if (size < 0) {
				size = 0;
			}
			list = new ArrayList<DeliveryScan>(size);

			while(rs.next()) {
				index = 1;
				// Each scan is built in memory only; nothing is written to the database here.
				DeliveryScan ds = new DeliveryScan();
				CustomerLink cl = new CustomerLink(rs.getLong(index++));
				ds.setCustomerLink(cl);

				DistributionPointLink dpl = new DistributionPointLink(rs.getLong(index++));
				// Placeholder unique item with ID 0; the scan timestamp is the time of reading,
				// not a stored value.
				ds.setUniqueItemLink(new UniqueItemLink(0));
				ds.setScanTimeStamp(new Timestamp(System.currentTimeMillis()));

				// A null delivery-point ID leaves the link null, and the delivery-point code read
				// next is then discarded.
				long id = rs.getLong(index++);
				if (rs.wasNull()) {
					ds.setDeliveryPointLink(null);
				} else {
					ds.setDeliveryPointLink(new DeliveryPointLink(id));
				}

				ds.setProductLink(new ProductLink(rs.getLong(index++)));

				ds.setSizeDefinitionLink(new SizeDefinitionLink(rs.getLong(index++)));

				ds.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));

				final String code = rs.getString(index++);
				if (ds.getDeliveryPointLink() != null) {
					ds.getDeliveryPointLink().setCode(code);
				}

				ds.setTotalNumberOfPieces(rs.getInt(index++));
				dpl.setDistributionPointNumber(rs.getLong(index++));
				dpl.setDescription(rs.getString(index++));
				dpl.setLegacyDistributionPointNumber(rs.getString(index++));

				// Department link with ID -1: only the department number is known from this query.
				DepartmentLink dl = new DepartmentLink(-1);
				dl.setDepartmentNumber(rs.getLong(index++));

				// The same CustomerLink instance is shared by the scan and the department link.
				cl.setCustomerNumber(rs.getLong(index++));
				dl.setCustomerLink(cl);
				dpl.setDepartmentLink(dl);
				ds.setDistributionPointLink(dpl);
				// Fixed values for a generated standard scan: washing charged, not from stock,
				// item not customer owned, adjustment -1, no-delivery 0, origin 1.
				ds.setChargeWashing(true);
				ds.setFromStock(false);
				ds.getUniqueItemLink().setCustomerOwned(false);
				ds.setDelNotAdjustment(-1);
				ds.setOutScanNoDelivery(0);
				ds.setOrigin(1);

				ds.setBusinessUnit(new BusinessUnit(processBU));
				list.add(ds);
			}
		} catch(Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			// The close is wrapped so that a failure while closing also goes to the handler
			// instead of escaping the finally block.
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex);
			}
		}
		return list;
	}

	/**
	 * Standard amount for one distribution point, product, size and finishing method on the
	 * weekday of deliveryDate, summed over all its standard deliveries. It is 0 when a packing
	 * note for that exact date already has a line with a standard amount above 0 for the item,
	 * when nothing matches, or after a handled error.
	 */
	@Override
	public int getAmountStandardDelivery(long distributionPointID, Date deliveryDate, long productID, long sizeID, long finishingMethodID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		int amount = 0;
		int dayID = ABSDateUtils.getABSDayOfWeek(deliveryDate);

		String sqlStatement = "select  sum(SVA.Amount) from standarddeliveryamount SVA, standarddeliveryline SVL, standarddelivery SV,PRODUCTLISTPERDISTRIBPOINT pd " +
				"where SV.distributionpoint_id = ? " +
				"  and SVA.Day_Id = ? " +
				"AND PD.DISTRIBUTIONPOINT_ID = SV.distributionpoint_id " +
				"and svl.Productlistperdistribpoint_Id = PD.PRODUCTLISTPERDISTRIBPOINT_ID " +
				"and SVA.STANDARDDELIVERYLINE_ID = SVL.STANDARDDELIVERYLINE_ID " +
				"and SVL.STANDARDDELIVERY_ID = SV.STANDARDDELIVERY_ID " +
				"and PD.PRODUCT_ID =? " +
				"and pd.Sizedefinition_Id =? " +
				"and PD.FINISHINGMETHOD_ID =? " +
				"and not exists (select /*+ index(PN XIE13PACKINGNOTE) index(PNL XAK2PACKINGNOTELINE) */ 1 from packingnote PN,Packingnoteline PNL" +
				"                  where PNL.Product_Id = PD.PRODUCT_ID" +
				"                 and PNL.STANDARDAMOUNT > 0" +
				"                 AND pnl.Sizedefinition_Id = pd.Sizedefinition_Id" +
				"                 AND PNL.FINISHINGMETHOD_ID = PD.FINISHINGMETHOD_ID" +
				"                 and PNL.Packingnote_Id = PN.Packingnote_Id" +
				"                 and PN.Deliverydate = ?" +
				"                 and PN.Distributionpoint_Id = SV.Distributionpoint_Id" +
				"                 ) ";

		try {
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, distributionPointID);
			stmt.setInt(index++, dayID);
			stmt.setLong(index++, productID);
			stmt.setLong(index++, sizeID);
			stmt.setLong(index++, finishingMethodID);
			stmt.setDate(index++, deliveryDate);

			rs = stmt.executeQuery();

			if (rs.next()) {
				amount = rs.getInt(1);
			}
		} catch(Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return amount;

	}

	/**
	 * Clears the plant department, and stamps user and time, on every standard delivery of the
	 * customer whose plant department belongs to plantId; deliveries with another plant's
	 * department, or none, are left untouched.
	 */
	@Override
	public void updateStandardDeliveryPlantDepartmentToNull(long custID, long plantId) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		String sqlStatement = " update STANDARDDELIVERY " +
				" set PLANTDEPARTMENT_ID = ? , " +
				" SYSTEMUSER_ID = ? , " +
				" TIMESTAMP = ? " +
				" where STANDARDDELIVERY_ID IN " +
				" (select distinct STANDARDDELIVERY_ID " +
				" from STANDARDDELIVERY, DISTRIBUTIONPOINT, DEPARTMENT " +
				" where STANDARDDELIVERY.DISTRIBUTIONPOINT_ID = DISTRIBUTIONPOINT.DISTRIBUTIONPOINT_ID " +
				" and DISTRIBUTIONPOINT.DEPARTMENT_ID = DEPARTMENT.DEPARTMENT_ID " +
				" and DEPARTMENT.CUSTOMER_ID = ? " +
				" and STANDARDDELIVERY.PLANTDEPARTMENT_ID in " +
				" (select PD.PLANTDEPARTMENT_ID " +
				" from PLANTDEPARTMENT PD " +
				" where PD.PLANT_ID = ?)) ";

		int index = 1;

		try {
			stmt = con.prepareStatement(sqlStatement);
			stmt.setNull(index++, java.sql.Types.INTEGER);
			stmt.setLong(index++, getSysUserID());
			// The timestamp is the JVM's local wall-clock time at the moment of binding.
			stmt.setTimestamp(index++, Timestamp.valueOf(LocalDateTime.now()));
			stmt.setLong(index++, custID);
			stmt.setLong(index, plantId);

			stmt.executeUpdate();
		} catch(Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Sets one plant department on every standard delivery of the customer, whatever each had
	 * before; plantDepartmentID -1 stores NULL. User and timestamp are updated on all those rows.
	 */
	@Override
	public void updateStandardDeliveryPlantDepartmentForCustomer(long custID, long plantDepartmentID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		String sqlStatement = " update STANDARDDELIVERY " +
				" set plantDepartment_ID = ? , " +
				" systemUser_ID = ? , " +
				" timestamp = ? " +
				" where STANDARDDELIVERY_ID in " +
				" (SELECT distinct STANDARDDELIVERY_ID " +
				" from STANDARDDELIVERY, DISTRIBUTIONPOINT, DEPARTMENT " +
				" where STANDARDDELIVERY.distributionpoint_id = " +
				" DISTRIBUTIONPOINT.distributionpoint_id " +
				" and DISTRIBUTIONPOINT.department_id = DEPARTMENT.department_id " +
				" and DEPARTMENT.customer_id = ?) ";

		int index = 1;

		try {
			stmt = con.prepareStatement(sqlStatement);
			if (plantDepartmentID != -1L) {
				stmt.setLong(index, plantDepartmentID);
			} else {
				stmt.setNull(index, java.sql.Types.INTEGER);
			}
			// The index advances once after either branch, so the user ID lands on parameter 2.
			index++;
			stmt.setLong(index++, getSysUserID());
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, custID);

			stmt.executeUpdate();
		} catch(Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Returns [department number, distribution point number] for the delivery, in that order, or
	 * an empty list when the delivery does not exist.
	 */
	@Override
	public ArrayList<Long> getInfoForLog(long stdDeliveryID) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Long> al = new ArrayList<>(2);

		String sqlStatement = "SELECT dep.departmentnumber, dp.distributionpointnumber\n" +
				"  FROM standarddelivery sd, distributionpoint dp, department dep\n" +
				" WHERE sd.distributionpoint_id = dp.distributionpoint_id\n" +
				"   AND dp.department_id = dep.department_id\n" +
				"   AND sd.standarddelivery_id = ?";

		int index = 1;

		try {
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(index++, stdDeliveryID);

			rs = stmt.executeQuery();

			if (rs.next()) {
				index = 1;
				al.add(rs.getLong(index++));
				al.add(rs.getLong(index++));
			}
		} catch(Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(stmt);
		}
		return al;
	}

	/**
	 * With this module on, getStandardDeliveries selects two more transport-article columns.
	 */
	private boolean hasLoadOptimiser() {
		return systemSettingsAndModulesMgr.hasModule(ABSModules.LOADOPTIMIZER);
	}

	/**
	 * Return standard delivery (with only the attributes id,
	 * CORRECTOVERDELIVERIES, CORRECTSHORTAGES) for a plpd
	 */
	@Override
	public PersistentObject getDeliveryStandardforPLPD(long plpdID) throws ServerArchipelException {

		// The first delivery whose line uses the product-list entry is returned; without ORDER BY,
		// when several deliveries use it, the database decides which comes first.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		StandardDelivery sd = null;
		String sqlStatement = null;

		try {
			sqlStatement = "SELECT SD.STANDARDDELIVERY_ID, SD.CORRECTOVERDELIVERIES, SD.CORRECTSHORTAGES " +
					" FROM STANDARDDELIVERY SD, STANDARDDELIVERYLINE SDL " +
					" WHERE SD.STANDARDDELIVERY_ID = SDL.STANDARDDELIVERY_ID " +
					" AND SDL.PRODUCTLISTPERDISTRIBPOINT_ID = ?";

			stmt = con.prepareStatement(sqlStatement);

			stmt.setLong(1, plpdID);

			rs = stmt.executeQuery();

			int i = 1;

			if(rs.next()){
				sd = new StandardDelivery(rs.getLong(i++));
				sd.setCorrectOverDeliveries("Y".equals(rs.getString(i++)));
				sd.setCorrectShortages("Y".equals(rs.getString(i++)));
			}

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}finally {
			DbUtils.close(rs, stmt);
		}

		return sd;

	}

	/**
	* Update SD.ALLOWRECALCPLANNEDDATA for standard delivery from customer with id customerID
	*/
    @Override
	public void updateSDForPlannedData(long customerID) throws ServerArchipelException {
        // Only rows with a non-zero flag are touched, so deliveries already at 0 keep their user
        // and timestamp; nothing changes unless the customer's own ALLOWRECALCPLANNEDDATA is 0.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;

        try {
            String sqlStatement = "update standarddelivery sd\n" +
				"   set sd.allowrecalcplanneddata = 0,\n" +
				"       sd.systemuser_id          = ?,\n" +
				"       sd.timestamp              = ?\n" +
				" where sd.allowrecalcplanneddata <> 0\n" +
				"   and sd.distributionpoint_id in\n" +
				"       (select dp.distributionpoint_id\n" +
				"          from distributionpoint dp, \n" +
				"               department dep, \n" +
                                "               customer c\n" +
				"         where dp.department_id = dep.department_id\n" +
				"           and dep.customer_id = c.customer_id\n" +
                                "           and c.customer_id = ?\n" +
				"           and c.allowrecalcplanneddata = 0)";

            stmt = con.prepareStatement(sqlStatement);

			int idx = 1;
            stmt.setLong(idx++, getSysUserID());
			stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(idx++, customerID);

			stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        } finally {
            DbUtils.close(stmt);
        }
    }
	
	

	/**
	 * Collects the standard deliveries to process for one customer and delivery date. They must be
	 * on active distribution points of active departments and match cleanReturn, and their plant
	 * department must have no code or fall within the code range of the processing plant. Optional
	 * department, distribution-point and delivery-point filters, and a bulk restriction in
	 * allocation mode, narrow this further. Rows are sorted by delivery-point code, optionally
	 * after truck-load position. Consecutive rows with the same IDs reuse one Department and one
	 * DistributionPoint object.
	 */
	@Override
	public ArrayList<StandardDelivery> getStandardDeliveries(DTOGetStandardDelivery dtoGetStandardDelivery) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<StandardDelivery> resultArrayList = new ArrayList<StandardDelivery>();
		String sqlStatement = null;
		boolean isAllocationMethod = false;
		try {
			// The customer's ALLOCATIONMETHOD, read as a BigDecimal; any value above 0 turns
			// allocation mode on. A failure goes to the handler and, if that returns, leaves the
			// mode off.
			isAllocationMethod = ((BigDecimal) HelperService.getObjectByCode("CUSTOMER", "ALLOCATIONMETHOD",
					1, new String[] { "CUSTOMER_ID" }, 
					new Object[] { dtoGetStandardDelivery.getCustomerID() }))
					.intValue() > 0;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}

		// Read before the query; a failed setting read is only logged and counts as 0.
		int allowNonBulkDepDelVar = getAllowNonBulkDepDelVarSS();
		boolean hasLoadOptimiser = hasLoadOptimiser();
		try {
			sqlStatement = "select DIP.DEPARTMENT_ID, SDL.DISTRIBUTIONPOINT_ID, SDL.STANDARDDELIVERY_ID, SDL.SEQUENCENUMBER, "
					+ "SDL.PLANTDEPARTMENT_ID, PD.CODE, "
					+ "SDL.TRANSPORTARTICLE_ID, SDL.DELIVERSTERILE, SDL.GENERATEZEROLINES, SDL.NUMBEROFTRANSPORTARTICLES, SDL.LASTPACKINGDATE, "
					+ "SDL.CORRECTSHORTAGES, SDL.CORRECTOVERDELIVERIES, SDL.TRUCKLOADPOSITION, SDL.WEIGHINGCATEGORY_ID, SDL.COMBINEDTRANSPORTATIONNR, "
					+ "SDL.LINENREDUCTION, SDL.CONSUMPTIONDAYS, SDL.RECALCULATEMINSTOCKQTY, SDL.RECALCULATESTDDELIVERYQTY, SDL.ALLOWRECALCPLANNEDDATA, "
					+ "SDL.MAXDAYSBEFORETOGENPACKN ";

			// With the load optimiser, two subselects add the transport article's maximum fill
			// percentage and volume factor right after MAXDAYSBEFORETOGENPACKN, moving the start
			// of the generic fields by two.
			if (hasLoadOptimiser) {
				sqlStatement += " , (select TR.MAXFILLPERCENTAGE from TRANSPORTARTICLE TR where TR.TRANSPORTARTICLE_ID = SDL.TRANSPORTARTICLE_ID), "
						+ " (select TR.VOLUMEFACTOR from TRANSPORTARTICLE TR where TR.TRANSPORTARTICLE_ID = SDL.TRANSPORTARTICLE_ID) ";
			}

			// Generic distribution-point fields come first, then department fields; the reader
			// locates both from idx and pdDistributionPoint.getTableFieldsCount.
			sqlStatement += ", " + getGenericTableFields("DIP", DistributionPoint.class) + ", "
							+ getGenericTableFields("DEP", Department.class);

			// nvl maps a missing plant-department code to a blank, so deliveries without one
			// always pass; otherwise the code must lie between the minimum and maximum codes and
			// belong to the processing plant. Departments that have a DELIVERYDAY row for the
			// weekday of the delivery date are excluded by the NOT EXISTS.
			sqlStatement += "from STANDARDDELIVERY SDL " +
					"left outer join PLANTDEPARTMENT PD on SDL.PLANTDEPARTMENT_ID = PD.PLANTDEPARTMENT_ID , " +
					"DISTRIBUTIONPOINT DIP, " +
					"DEPARTMENT DEP, " +
					"DELIVERYPOINT DP " + " where SDL.DISTRIBUTIONPOINT_ID = DIP.DISTRIBUTIONPOINT_ID " +
					"and DIP.ACTIVE = 'Y' " +
					"and DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID "+
					"and DEP.ACTIVE = 'Y' "+
					"and DIP.DELIVERYPOINT_ID = DP.DELIVERYPOINT_ID and DEP.CUSTOMER_ID = ? " +
					"and SDL.CLEANRETURN = ? " +
					"and (nvl(PD.CODE, ' ') = ' ' or ( PD.CODE >= ? and PD.CODE <= ? and PD.PLANT_ID = ?)) "+
					"and not exists (select DELIVERYDAY.DAY_ID from DELIVERYDAY, DAY "
					+ "where DELIVERYDAY.DEPARTMENT_ID = DEP.DEPARTMENT_ID "
					+ "and DELIVERYDAY.DAY_ID = DAY.DAY_ID and DAY.DAYNUMBER = ?)"+
					" ";

			// The distribution-point range applies only together with a department range:
			// getMinDipNo is ignored when getMinDepartmentNo is -1.
			if (dtoGetStandardDelivery.getMinDepartmentNo() != -1) {

				sqlStatement += " and DEP.DEPARTMENTNUMBER >= ? and DEP.DEPARTMENTNUMBER <= ? ";
				if (dtoGetStandardDelivery.getMinDipNo() != -1) {
					sqlStatement += " and DIP.DISTRIBUTIONPOINTNUMBER >= ? and DIP.DISTRIBUTIONPOINTNUMBER <= ? ";
				}
			}
			if (dtoGetStandardDelivery.getDeliveryPointID() != -1) { // not null
				sqlStatement += " and DIP.DELIVERYPOINT_ID = ? ";
			}
			// In allocation mode with ALLOWNONBULKDEPDELVAR 0, only bulk-delivery departments and
			// departments excluded from bulk delivery remain; any other setting adds nothing.
			if (isAllocationMethod) {
				sqlStatement += (allowNonBulkDepDelVar == 0 ? "and (DEP.BULKDELIVERIESDEPT = 'Y' or DEP.EXCLUDEFROMBULKDELIVERY = 'Y')" : "");
			}

			// The truck-load sort puts TRUCKLOADPOSITION before the delivery-point code; both
			// orders then continue by combined transportation number, department, distribution
			// point and sequence.
			if (dtoGetStandardDelivery.isTruckLoadSort()) {
				sqlStatement += " order by SDL.TRUCKLOADPOSITION, " + 
								"DP.CODE, " +
								"SDL.COMBINEDTRANSPORTATIONNR, " +
								"DEP.DEPARTMENTNUMBER, "+
								"DIP.DISTRIBUTIONPOINTNUMBER, "+
								"SDL.SEQUENCENUMBER ";
			} else {
				sqlStatement += " order by DP.CODE, " +
								"SDL.COMBINEDTRANSPORTATIONNR, " + 
								"DEP.DEPARTMENTNUMBER, "+
								"DIP.DISTRIBUTIONPOINTNUMBER, "+
								"SDL.SEQUENCENUMBER ";
			}



			stmt = con.prepareStatement(sqlStatement);
			// Fixed parameters come first (customer, clean return as Y or N, minimum and maximum
			// code, plant, weekday), then the optional ranges and delivery point in the order
			// their text was appended.
			int idx=1;
			stmt.setLong(idx++, dtoGetStandardDelivery.getCustomerID());
			stmt.setString(idx++, dtoGetStandardDelivery.isCleanReturn() ? "Y" : "N");
			stmt.setString(idx++, dtoGetStandardDelivery.getMinPackingDepartmentCode());
			stmt.setString(idx++, dtoGetStandardDelivery.getMaxPackingDepartmentCode());
			stmt.setLong(idx++, dtoGetStandardDelivery.getProcessingPlantID());
			stmt.setInt(idx++, ABSDateUtils.getABSDayOfWeek(dtoGetStandardDelivery.getDeliveryDate()));
			if (dtoGetStandardDelivery.getMinDepartmentNo() != -1) {
				stmt.setLong(idx++, dtoGetStandardDelivery.getMinDepartmentNo());
				stmt.setLong(idx++, dtoGetStandardDelivery.getMaxDepartmentNo());
				if (dtoGetStandardDelivery.getMinDipNo() != -1) {
					stmt.setLong(idx++, dtoGetStandardDelivery.getMinDipNo());
					stmt.setLong(idx++, dtoGetStandardDelivery.getMaxDipNo());
				}
			}

			if (dtoGetStandardDelivery.getDeliveryPointID() != -1) { // not null
				stmt.setLong(idx++, dtoGetStandardDelivery.getDeliveryPointID());
			}

			rs = stmt.executeQuery();

			// Sentinels with ID -1, so the first row creates fresh objects; after that a
			// department or distribution point is rebuilt only when its ID differs from the
			// previous row's.
			Department dep = new Department(-1);
			DistributionPoint dip = new DistributionPoint(-1);

			while (rs.next()) {
				idx=1;
				long depID = rs.getLong(idx++);
				long dipID = rs.getLong(idx++);

				StandardDelivery sd = new StandardDelivery(rs.getLong(idx++));
				sd.setSequenceNumber(rs.getByte(idx++));
				// With a plant department present its code is read; when absent, idx++ skips the
				// code column to stay aligned.
				long id = rs.getLong(idx++);
				//check if id is null, if is not null try to set the plantdepartment for sd
				if(!rs.wasNull()){
					sd.setPlantDepartment(new  PlantDepartment(id));
					sd.getPlantDepartment().setCode(rs.getString(idx++));		
				}else{
					idx++;
				}
				sd.setTransportArticle(new TransportArticle(rs.getLong(idx++)));
				sd.setDeliverSterile("Y".equals(rs.getString(idx++)));
				// Clean return is not read from the row; the WHERE clause already made it equal to
				// the requested value.
				sd.setCleanReturn(dtoGetStandardDelivery.isCleanReturn());
				sd.setGeneratingZeroLines("Y".equals(rs.getString(idx++)));
				sd.setNumberOfTransportArticles(rs.getByte(idx++));
				sd.setLastPackingDate(rs.getDate(idx++));

				sd.setCorrectShortages("Y".equals(rs.getString(idx++)));
				sd.setCorrectOverDeliveries("Y".equals(rs.getString(idx++)));
				sd.setTruckLoadPosition(rs.getString(idx++));
				// A null weighing category, combined transportation number or number of
				// consumption days leaves that property as the new StandardDelivery has it.
				long wighingCategoryId = rs.getLong(idx++);
				if (!rs.wasNull()) {
					sd.setWeighingCategory(new WeighingCategory(wighingCategoryId));
				}
				int nr = rs.getInt(idx++);
				if (!rs.wasNull()) {
					sd.setCombinedTransportationNr(nr);
				}
				sd.setLinenReduction(rs.getInt(idx++));
				int day = rs.getInt(idx++);
				if (!rs.wasNull()) {
					sd.setConsumptionDays(day);
				}
				sd.setRecalculateMinStockQty("Y".equals(rs.getString(idx++)));
				sd.setRecalculateStdDeliveryQty("Y".equals(rs.getString(idx++)));
				sd.setAllowRecalcPlannedData(rs.getInt(idx++));
				sd.setMaxDaysBeforeToGenPackN(rs.getInt(idx++));

				if (hasLoadOptimiser) {
					/*
					 * with the load optimiser the transport article also gets its
					 * maxFillPercentage and volumefactor
					 */
					sd.getTransportArticle().setMaxFillPercentage(rs.getInt(idx++));
					sd.getTransportArticle().setVolumeFactor(rs.getDouble(idx++));
				}

				// Department fields sit after all distribution-point fields, hence the offset; a
				// new Department also gets its delivery days, one extra query each time the
				// department differs from the previous row's.
				if (dep.getID() != depID) {
					dep = new Department(depID);
					pdDepartment.readDataIntoObject(rs, dep,
							idx + pdDistributionPoint.getTableFieldsCount());
					dep.setAllDeliveryDays(pdDepartment.loadDeliveryDays(depID));
				}

				// The department is refreshed first, so a new distribution point is linked to the
				// department of the same row.
				if (dip.getID() != dipID) {
					dip = new DistributionPoint(dipID);
					pdDistributionPoint.readDataIntoObject(rs, dip, idx);
					dip.setDepartment(dep);
				}
				// Consecutive deliveries of one distribution point share the same
				// DistributionPoint object.
				sd.setDistributionPoint(dip);
				resultArrayList.add(sd);
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return resultArrayList;
	}

	/**
	 * ALLOWNONBULKDEPDELVAR as an int, or 0 when reading it fails; the error is only logged.
	 */
	private int getAllowNonBulkDepDelVarSS(){
		int allowNonBulkDepDelVar = 0;
		try {
			allowNonBulkDepDelVar = systemSettingsAndModulesMgr.getIntSettingValue("ALLOWNONBULKDEPDELVAR");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}
		return allowNonBulkDepDelVar;
	}


	/**
	 * ID of a standard delivery on any distribution point of the customer, whichever row the
	 * database returns first, or -1 when the customer has none.
	 */
	@Override
	public long getDeliveryStandardForCustomer(long customerID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = null;
		try {
			sqlStatement = "SELECT STANDARDDELIVERY_ID from STANDARDDELIVERY, DISTRIBUTIONPOINT, DEPARTMENT " + 
                "where STANDARDDELIVERY.distributionpoint_id = " + 
                "DISTRIBUTIONPOINT.distributionpoint_id " + 
                "and DISTRIBUTIONPOINT.department_id = DEPARTMENT.department_id " + 
                "and DEPARTMENT.customer_id = ? ";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, customerID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				return rs.getLong(1);
			}

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return -1;
	}

	/**
	 * Standard deliveries of the distribution point with that sequence whose last packing date
	 * equals date, each filled by loadInfo, one extra query per row; an empty list when none
	 * match.
	 */
	@Override
	public List<StandardDelivery> getDeliveryStandardsForPackingNote(long distributionPointID, int sequence,
			                                                        Date date) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<StandardDelivery> resultArrayList = null;
		long id;
		String sqlStatement = null;
		try {
			sqlStatement = "SELECT STANDARDDELIVERY_ID "
					+ "FROM STANDARDDELIVERY "
					+ "WHERE DISTRIBUTIONPOINT_ID = ? "
					+ "AND SEQUENCENUMBER = ? "
					+ "AND LASTPACKINGDATE = ? ";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, distributionPointID);
			stmt.setInt(2, sequence);
			stmt.setDate(3, date);

			rs = stmt.executeQuery();
			resultArrayList = new ArrayList<StandardDelivery>();

			while (rs.next()) {
				id = rs.getLong(1);
				StandardDelivery sd = new StandardDelivery(id);
				loadInfo(sd);
				resultArrayList.add(sd);
			}

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return resultArrayList;
	}

	/**
	 * Same as the three-argument form, without loading the plant department.
	 */
	@Override
	public StandardDelivery getDeliveryStandard(long distributionPointID,
			byte sequence) throws ServerArchipelException {
		return getDeliveryStandard(distributionPointID, sequence, false);
	}

	/**
	 * Finds the delivery by distribution point and sequence and loads it with loadInfo. It then
	 * replaces the weighing category, and the plant department when loadPlantDept is set, with
	 * objects filled from the outer-joined columns, and loads the transport article info. Returns
	 * null when nothing matches. Column layout: 1 is the delivery ID, 2 the weighing-category ID,
	 * 3 onward the weighing-category generic fields, then the plant-department fields.
	 */
	@Override
	public StandardDelivery getDeliveryStandard(long distributionPointID,
			byte sequence, boolean loadPlantDept) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		StandardDelivery sd = null;
		long id;
		String sqlStatement = null;
		try {
			sqlStatement = "SELECT SD.STANDARDDELIVERY_ID, " + "SD.WEIGHINGCATEGORY_ID,  " +
					getGenericTableFields("W", WeighingCategory.class) + 
					(loadPlantDept ? ("," + getGenericTableFields("PD", PlantDepartment.class)) : "") + 
					" FROM STANDARDDELIVERY SD " +
					"left outer join WEIGHINGCATEGORY W ON W.WEIGHINGCATEGORY_ID = SD.WEIGHINGCATEGORY_ID" +
					(loadPlantDept ? " left outer join PLANTDEPARTMENT PD ON PD.PLANTDEPARTMENT_ID = SD.PLANTDEPARTMENT_ID" : "") +
					" WHERE SD.DISTRIBUTIONPOINT_ID = ? "
					+ "AND SD.SEQUENCENUMBER = ? ";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, distributionPointID);
			stmt.setInt(2, sequence);

			rs = stmt.executeQuery();

			if (rs.next()) {
				id = rs.getLong(1);
				sd = new StandardDelivery(id);
				long weighingCategoryID= rs.getLong(2);
				loadInfo(sd);
				// loadInfo has no access to rs, so wasNull still reports on column 2; a null
				// weighing category keeps what loadInfo set from the same column.
				if (!rs.wasNull()) {
					sd.setWeighingCategory(new WeighingCategory(weighingCategoryID));
					pdWeighingCategory.readDataIntoObject(rs, sd.getWeighingCategory(), 3);
				}
				if (loadPlantDept) {
					// Plant-department fields start right after the weighing-category fields, at 3
					// plus their count; the first of them is read as the ID, and wasNull on it
					// decides whether a plant department exists.
					long plantDeptID = rs.getLong((3 + pdWeighingCategory.getTableFieldsCount()));
					if (!rs.wasNull()) {
						sd.setPlantDepartment(new PlantDepartment(plantDeptID));
						pdPlantDepartment.readDataIntoObject(rs, sd.getPlantDepartment(), 3 + pdWeighingCategory.getTableFieldsCount());
					}
				}
				if (sd.getTransportArticle() != null) {
					genericLoadInfo(sd.getTransportArticle());
				}
			}

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return sd;
	}

	/**
	 * Product ID of a line of the delivery with that distribution point and sequence, whichever
	 * row the database returns first, or -1 when the delivery has no lines or does not exist.
	 */
	@Override
	public long getFirstProductOfDeliveryStandard(long distributionPointID,
			byte sequenceNumber) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = null;
		try {
			sqlStatement = "select p.product_id  "
					+ "from productlistperdistribpoint p, standarddelivery s, standarddeliveryline l "
					+ "where s.distributionpoint_id = ? "
					+ "and s.sequencenumber = ? "
					+ "and  s.standarddelivery_id = l.standarddelivery_id "
					+ "and  l.productlistperdistribpoint_id = p.productlistperdistribpoint_id ";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, distributionPointID);
			stmt.setByte(2, sequenceNumber);
			rs = stmt.executeQuery();
			if (rs.next()) {
				return rs.getLong(1);
			}

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return -1;
	}

	/**
	 * ID of one standard delivery of the distribution point, whatever its sequence, taken from the
	 * first row returned, or -1 when none exists.
	 */
	@Override
	public long getDeliveryStandardForDistributionPoint(
			long distributionPointID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = null;
		try {
			sqlStatement = "SELECT STANDARDDELIVERY_ID from STANDARDDELIVERY "
					+ "where STANDARDDELIVERY.distributionpoint_id = ? ";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, distributionPointID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				return rs.getLong(1);
			}

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return -1;
	}
  
  /** {@inheritDoc} */
  @Override
  @SuppressWarnings("boxing")
  public List<StandardDelivery> getAllDeliveryStandardsFor(final DTOStandardDelivery standardDelivery, final Date date) throws ServerArchipelException
  {
    // Loads each standard delivery of one distribution point, optionally for one sequence, with
    // lines fully loaded by genericLoad. A line is kept when its product has no unprocessed
    // origin-3 delivery variation without packing note on date, and its activity is processed by
    // the session business unit. Its customer product list must also be active on date with the
    // same size, or with the size-star size when no same-size list is active. Optional parts
    // mirror retrieveAllDeliveryStandards.
    Connection con;
    PreparedStatement stmt;
    ResultSet rs;
    List<StandardDelivery> resultArrayList;
    String sqlStatement;
    int idx;
    long id = 0;
    
    con = Transaction.getConnection();
    stmt = null;
    rs = null;
    resultArrayList = null;
    sqlStatement = null;
    idx = 0;
    
    final boolean calculateAvgQty = systemSettingsAndModulesMgr.getBooleanSettingValue("SHOWAVGDELQTY");
    final boolean hasInternalCalc = systemSettingsAndModulesMgr.hasModule(ABSModules.INTERNALCALC);
    
    try
    {
    	// Column 3 is the product size sequence number from PRODUCTSIZE for the line's product and
    	// size.
    	sqlStatement =
    	"SELECT A.STANDARDDELIVERY_ID,B.STANDARDDELIVERYLINE_ID, (select ps.sequencenumber "
    	+ "          from productsize ps "
    	+ "         where ps.product_id = plpdp.product_id "
        + "           and ps.sizedefinition_id = plpdp.sizedefinition_id) sequencenumber ";
    	
        if (calculateAvgQty)
        {
        	// The same 24-week (24 * 7 = 168 days) delivery-history average as in
        	// retrieveAllDeliveryStandards, with four date placeholders.
        	sqlStatement +=
        	",(select /*+ index(a XSPEEDDELIVERYHISTORY) */ sum(a.amountdelivered) "
        	+ "          from deliveryhistory a "
    	    + "         where a.distributionpoint_link_id = PLPDP.DISTRIBUTIONPOINT_ID "
    		+ "           and a.deliverydate >= ? - 24 * 7 "
    		+ "           and a.deliverydate <= ? "
    		+ "           and a.product_link_id = PLPDP.Product_Id "
    		+ "           and a.sizedefinition_link_id = PLPDP.Sizedefinition_Id "
    	    + "           and a.finishingmethod_id = PLPDP.Finishingmethod_Id) delQty, "
    	    + "       (select count(distinct b.deliverydate) "
    	    + "          from deliveryhistory b "
    	    + "         where b.distributionpoint_link_id = plpdp.DISTRIBUTIONPOINT_ID "
    	    + "           and b.deliverydate >= ? - 24 * 7 "
    	    + "           and b.deliverydate <= ?) noDeliveries ";
        }
        
        if(standardDelivery.isAddRQA())
        {        
          // Sum of the rental quantity adjustments up to date for the line's product-list entry;
          // coalesce makes it 0 when there are none.
          sqlStatement +=
	          ", (SELECT (coalesce(sum(R.QUANTITY), 0)) FROM RENTALQTYADJUSTMENT R, PRODUCTLISTPERDISTRIBPOINT PLPD \n"
	          + "                          WHERE R.PRODUCTLISTPERDISTRIBPOINT_ID = PLPDP.PRODUCTLISTPERDISTRIBPOINT_ID    \n"
			  + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t AND PLPD.PRODUCTLISTPERDISTRIBPOINT_ID = R.PRODUCTLISTPERDISTRIBPOINT_ID \n"
	          + "                                AND PLPD.DISTRIBUTIONPOINT_ID = PLPDP.DISTRIBUTIONPOINT_ID\n"
	          + "                                AND PLPD.PRODUCT_ID = PLPDP.PRODUCT_ID AND PLPD.SIZEDEFINITION_ID = PLPDP.SIZEDEFINITION_ID AND PLPD.FINISHINGMETHOD_ID = PLPDP.FINISHINGMETHOD_ID  \n"
	          + "                                AND R.ADJUSTMENTDATE <= ?) CircInventory ";
        }
        
        
        // Plant-specific packing sequence only, with no fallback to the product's own value; null
        // when the plant has no setting.
        sqlStatement +=
        " ,(SELECT PPS.PACKINGSEQUENCE FROM PLANTPRODUCTSETTINGS PPS WHERE PPS.PRODUCT_ID = PLPDP.PRODUCT_ID AND PPS.PLANT_ID = ?) PACKINGPRODUCTSEQUENCE ";
        
        sqlStatement +=
        " FROM STANDARDDELIVERY A,STANDARDDELIVERYLINE B, DISTRIBUTIONPOINT E, PRODUCTLISTPERDISTRIBPOINT PLPDP, DEPARTMENT D, PRODUCTLISTPERCUSTOMER     PLPC ";

        sqlStatement +=
        " WHERE A.DISTRIBUTIONPOINT_ID = ? and A.DISTRIBUTIONPOINT_ID = E.DISTRIBUTIONPOINT_ID AND E.DEPARTMENT_ID = D.DEPARTMENT_ID ";

        // aditWhere is appended after the optional sequence filter, so the sequence placeholder
        // precedes the variation-date placeholder, and binding follows that order.
        String aditWhere =
        " and A.STANDARDDELIVERY_ID = B.STANDARDDELIVERY_ID "
        + " and B.PRODUCTLISTPERDISTRIBPOINT_ID = PLPDP.PRODUCTLISTPERDISTRIBPOINT_ID "
        + "and NOT EXISTS (SELECT DELIVERYVARIATIONS_ID FROM DELIVERYVARIATIONS F "
        + "WHERE F.DISTRIBUTIONPOINT_ID = A.DISTRIBUTIONPOINT_ID "
        + "and F.PRODUCT_ID = PLPDP.PRODUCT_ID and F.SIZEDEFINITION_ID = PLPDP.SIZEDEFINITION_ID "
        + "and F.FINISHINGMETHOD_ID = PLPDP.FINISHINGMETHOD_ID "
        + "and nvl(F.PACKINGNOTE_ID, 0) = 0 "
        + "and F.ORIGIN = 3 AND F.PROCESSED = 'N' "
        + "and F.DELIVERYDATE = ? ) "
        + "  and exists\r\n (select 1\r\n          from PRODUCT P, PRODUCTGROUP PG, CUSTOMERACTIVITIES CA\r\n         where P.PRODUCT_ID = PLPDP.PRODUCT_ID\r\n           and P.PRODUCTGROUP_ID = PG.PRODUCTGROUP_ID\r\n           and CA.CUSTOMER_ID = D.CUSTOMER_ID\r\n           and E.DEPARTMENT_ID = D.DEPARTMENT_ID\r\n           and (CA.PROCESSBUSINESSUNIT_ID = ? " + (hasInternalCalc ? " or CA.INTERNALPROCESSINGBU_ID = ? " : "") + ")"
        + "            and P.PRODUCTGROUP_ID = PG.PRODUCTGROUP_ID\r\n           and CA.ACTIVITY_ID = PG.ACTIVITY_ID)\n";


        // Sequence 0 means every sequence of the distribution point.
        if (standardDelivery.getSequence() != 0)
        {
        	sqlStatement += " AND A.SEQUENCENUMBER = ? ";
        }

        // Merchandise types to exclude are inlined, with no placeholder.
        if(standardDelivery.getExcludeTOM() != null && !standardDelivery.getExcludeTOM().isEmpty())
        {
          aditWhere += " AND (SELECT P.TYPEOFMERCHANDISE FROM PRODUCT P WHERE P.PRODUCT_ID = PLPDP.PRODUCT_ID) " + "not in (" + ABSStringUtils.getStringForInClause(standardDelivery.getExcludeTOM()) + ") ";
        }
        sqlStatement += aditWhere;

        // A size-star product list counts only when no same-size list for the product and
        // finishing method is active on date; the optional Bm4allowsales test inside that NOT
        // EXISTS adds one placeholder.
        sqlStatement +=
        "   and PLPC.Customer_Id = D.CUSTOMER_ID "
        + "   and PLPC.Product_Id = PLPDP.Product_Id "
        + "   and (PLPC.Sizedefinition_Id = PLPDP.Sizedefinition_Id \n"
        + "         OR \n"
        + "        (PLPC.Sizedefinition_Id = ? AND NOT EXISTS (SELECT 1 FROM productlistpercustomer plpc2 WHERE plpc2.customer_id = d.customer_id \n"
        + "                                                    AND plpc2.product_id = PLPDP.product_id AND plpc2.sizedefinition_id = plpdp.sizedefinition_id \n"
        + "                                                    AND plpc2.finishingmethod_id = PLPDP.Finishingmethod_Id \n"
        + "                                                    AND PLPC2.Dateactive <= ? AND PLPC2.Dateinactive >= ? \n"
        + (standardDelivery.getPlpcToBeSkipped() != -1 ? "                                                    AND PLPC.Bm4allowsales " + (standardDelivery.getPlpcToBeSkipped() == 0 ? " <> " : " = ") + " ? \n" : "")
        + "                                                    ) \n"
        + "        ) \n"
        + "      ) \n"
        + "   and PLPC.FINISHINGMETHOD_ID = PLPDP.Finishingmethod_Id "
        + "   AND PLPC.Dateactive <= ? "
        + "   and PLPC.Dateinactive >= ?";
        
        // plpcToBeSkipped -1 means no filter; 0 keeps Bm4allowsales different from 1; any other
        // value keeps it equal to 1, and with includeTOM3 products of merchandise type 3 pass as
        // well.
        if(standardDelivery.getPlpcToBeSkipped() != -1)
        {
          if(standardDelivery.getPlpcToBeSkipped() == 0)
          {
        	  sqlStatement += "   and PLPC.BM4ALLOWSALES <> ?";
          }
          else
          {
        	  if(standardDelivery.isIncludeTOM3())
        	  {
        		  sqlStatement += "   and (PLPC.BM4ALLOWSALES = ? or (select P.TYPEOFMERCHANDISE from PRODUCT P where P.PRODUCT_ID = PLPDP.PRODUCT_ID) = 3)";
        	  }
        	  else
        	  {
        		  sqlStatement += "   and PLPC.BM4ALLOWSALES = ?";
        	  }
          }
        }
        
        stmt = con.prepareStatement(sqlStatement);
        idx = 1;
        
        if (calculateAvgQty)
        {
          stmt.setDate(idx++, date);
          stmt.setDate(idx++, date);
          stmt.setDate(idx++, date);
          stmt.setDate(idx++, date);
        }
        if(standardDelivery.isAddRQA())
        {
          stmt.setDate(idx++, date);          
        }
        // The plant comes first, for the packing-sequence subselect, then the distribution point.
        stmt.setLong(idx++, getSession().getCurrentBusinessUnit().getPlant().getID());
        stmt.setLong(idx++, standardDelivery.getDistributionPointID());
        // The sequence when filtered, then the variation date.
        if (standardDelivery.getSequence() != 0)
        {
          stmt.setInt(idx++, standardDelivery.getSequence());
          stmt.setDate(idx++, date);
        }
        else
        {
          stmt.setDate(idx++, date);
        }
        stmt.setLong(idx++, getSession().getCurrentBusinessUnit().getID());
        if(hasInternalCalc)
        {
          stmt.setLong(idx++, getSession().getCurrentBusinessUnit().getID());
        }
        // Size star, the two PLPC2 validity dates, an optional 1 for the inner Bm4allowsales, the
        // two PLPC validity dates, and an optional 1 for the outer one.
        stmt.setLong(idx++, pdSizeDefinition.getSizeStarID());
        stmt.setDate(idx++, date);
        stmt.setDate(idx++, date);

        if (standardDelivery.getPlpcToBeSkipped() != -1)
          stmt.setInt(idx++, 1);

        stmt.setDate(idx++, date);
        stmt.setDate(idx++, date);
        if (standardDelivery.getPlpcToBeSkipped() != -1)
          stmt.setInt(idx++, 1);

        rs = stmt.executeQuery();

        resultArrayList = new ArrayList<StandardDelivery>();
        // Placeholder object, replaced at the first row unless that row's ID is 0, because id
        // starts at 0.
        StandardDelivery sd = new StandardDelivery();

        while (rs.next())
        {
          idx = 1;
          // A new StandardDelivery starts whenever the ID differs from the previous row's;
          // consecutive rows with the same ID add lines to the current one.
          if (rs.getLong(idx) != id)
          {
            id = rs.getLong(idx++);

            final StandardDelivery sd1 = new StandardDelivery(id);
            sd = sd1;
            resultArrayList.add(sd);
          }
          else
          {
            idx++;
          }

          final StandardDeliveryLine sdl = new StandardDeliveryLine(rs.getLong(idx++));

          // genericLoad fills the whole line, and the next call relies on it having filled the
          // product-list entry; each row costs at least two extra queries.
          genericLoad(sdl);

          genericLoadInfo(sdl.getProductListPerDistrPoint().getSizeDefinition());

          sdl.setDateActiveWeek(rs.getInt(idx++));
          
          if (calculateAvgQty)
          {
            final int delQty = rs.getInt(idx++);
            final int nrDeliv = rs.getInt(idx++);
            
            // Integer average per delivery, for example 30 pieces over 4 deliveries gives 7; left
            // unset when there were no deliveries.
            if (nrDeliv > 0)
              sdl.setNoShifts(delQty / nrDeliv);
          }
          if(standardDelivery.isAddRQA())
          {
        	  sdl.setRqaDTO(rs.getInt(idx++));
          }
         
          // The line is attached before its packing sequence is read; it is the same object, so
          // the update below still reaches it.
          sd.addStandardDeliveryLine(sdl);

          // The packing sequence is the last column in every layout, after the optional average
          // and RQA columns.
          final int plantSpecificProductSequence = rs.getInt(idx++);
          final boolean existsPlantSpecificProductSequence = !rs.wasNull();
          if (existsPlantSpecificProductSequence)
          {
        	sdl.getProductListPerDistrPoint().getProduct().setPackingSequence(plantSpecificProductSequence);
          }          
        }
      }
      catch (final SQLException e)
      {
        ExceptionHandlerServer.handle(e);
      }
      finally
      {
        DbUtils.close(rs, stmt);
      }
      return resultArrayList;
   }

  /** {@inheritDoc} */
  @Override
  public ArrayList getAllSequences(final long distributionPointID) throws ServerArchipelException
  {
    // Sequence numbers of all standard deliveries of the distribution point, as Byte values in
    // database order; empty when there are none, null if the query fails and the handler returns.
    Connection con;
    PreparedStatement stmt;
    ResultSet rs;
    ArrayList sequences;
    String sqlStatement;
    byte seq;
    
    con = Transaction.getConnection();
    stmt = null;
    rs = null;
    sequences = null;
    sqlStatement = null;
    seq = 0;

    try
    {
      sqlStatement =
	      "SELECT SEQUENCENUMBER FROM STANDARDDELIVERY WHERE DISTRIBUTIONPOINT_ID = ? ";
      stmt = con.prepareStatement(sqlStatement);
      stmt.setLong(1, distributionPointID);

      rs = stmt.executeQuery();

      sequences = new ArrayList();
      while (rs.next())
      {
        seq = rs.getByte(1);
        sequences.add(Byte.valueOf(seq));
      }
    }
    catch (final SQLException e)
    {
      ExceptionHandlerServer.handle(e);
    }
    finally
    {
      DbUtils.close(rs, stmt);
    }
    return sequences;
  }
	
	/**
	 * Fills the inherited SQL templates. LOAD lists the columns in the same order as CREATE, so
	 * loadInfo reads them from index 2 onward. STORE sets the same columns without the ID and
	 * takes the ID as its 23rd parameter. LOCK_AND_GET_UPD_INFO locks the row with FOR UPDATE
	 * while reading its user and timestamp.
	 */
	public PDStandardDelivery() {
		CREATE =  "insert into STANDARDDELIVERY (standarddelivery_id, sequencenumber, deliversterile, plantdepartment_id, cleanreturn, transportarticle_id "+
				  "	, generatezerolines, numberoftransportarticles, distributionpoint_id, lastpackingdate, correctshortages, correctoverdeliveries "+
				  "	, truckloadposition, systemuser_id, timestamp, weighingcategory_id, allowrecalcplanneddata, recalculateMinStockQty, recalculateStdDeliveryQty, consumptionDays, combinedTransportationNr " +
				  " , linenreduction, maxdaysbeforetogenpackn) values ("+getParams(23)+")";
		LOAD = "select standarddelivery_id, sequencenumber, deliversterile, plantdepartment_id, cleanreturn, transportarticle_id "+
		 	   "	, generatezerolines, numberoftransportarticles, distributionpoint_id, lastpackingdate, correctshortages, correctoverdeliveries "+
		 	   "	, truckloadposition, systemuser_id, timestamp, weighingcategory_id, allowrecalcplanneddata, recalculateMinStockQty, recalculateStdDeliveryQty, consumptionDays, combinedTransportationNr "+
		 	   ", linenreduction, maxdaysbeforetogenpackn  from STANDARDDELIVERY where standarddelivery_id = ? ";
		STORE = "update STANDARDDELIVERY set sequencenumber = ?, deliversterile = ?, plantdepartment_id = ?, cleanreturn = ?,  "+
				"	transportarticle_id = ?, generatezerolines = ?, numberoftransportarticles = ?, distributionpoint_id = ?, lastpackingdate = ?, correctshortages = ?,  "+
				"	correctoverdeliveries = ?, truckloadposition = ?, systemuser_id = ?, timestamp = ? , weighingcategory_id = ?, allowrecalcplanneddata = ?,  recalculateMinStockQty = ?, recalculateStdDeliveryQty = ?, consumptionDays = ?, combinedTransportationNr = ?, linenreduction = ?, maxdaysbeforetogenpackn = ?   where standarddelivery_id = ? ";
		REMOVE = "delete from STANDARDDELIVERY where standarddelivery_id = ? ";
		LOCK_AND_GET_UPD_INFO = "select systemuser_id, timestamp from STANDARDDELIVERY where standarddelivery_id = ? for update";
	}
	
	/**
	 * Assigns the next available table ID to the new object and inserts its data
	 * by executing the specified parameterized statement.
	 * Return value is the object's ID value.
	 */
	@Override
	public long create( PreparedStatement stmt, StandardDelivery obj, long sysUserID) throws Exception
	{		
		StandardDelivery standardDelivery = obj;
		long id = 0;
		// The new ID from getTableNextID is set on obj before any other parameter is bound, so obj
		// carries it even if the insert then fails.
		id = getTableNextID(Transaction.getConnection(),"STANDARDDELIVERY"); 
		
		// Parameters follow the CREATE column order exactly; flags are written as 'Y' or 'N'.
		int idx = 1;
		stmt.setLong(idx++, id);
		obj.setID(id);

		stmt.setByte(idx++, standardDelivery.getSequenceNumber());  
		stmt.setString(idx++, standardDelivery.isDeliverSterile() ? "Y" : "N");
		// A missing plant department or weighing category is bound as NUMERIC NULL.
		if (standardDelivery.getPlantDepartment() != null){  
			stmt.setLong(idx++, standardDelivery.getPlantDepartment().getID());
		}else{
			stmt.setNull(idx++, java.sql.Types.NUMERIC);
		}
		stmt.setString(idx++, standardDelivery.isCleanReturn() ? "Y" : "N");
		// Transport article and distribution point are required: a null link throws
		// NullPointerException here.
		stmt.setLong(idx++, standardDelivery.getTransportArticle().getID());
		stmt.setString(idx++, standardDelivery.isGeneratingZeroLines() ? "Y" : "N");
		stmt.setByte(idx++, standardDelivery.getNumberOfTransportArticles());  
		stmt.setLong(idx++, standardDelivery.getDistributionPoint().getID());
		stmt.setDate(idx++, standardDelivery.getLastPackingDate());  
		stmt.setString(idx++, standardDelivery.isCorrectShortages() ? "Y" : "N");
		stmt.setString(idx++, standardDelivery.isCorrectOverDeliveries() ? "Y" : "N");
		stmt.setString(idx++, standardDelivery.getTruckLoadPosition()); 
		stmt.setLong(idx++, sysUserID);
		// The timestamp is the server time at binding, not obj's stored timestamp; the user ID
		// comes from the caller.
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		
		if (standardDelivery.getWeighingCategory() != null){  
			stmt.setLong(idx++, standardDelivery.getWeighingCategory().getID());
		}else{
			stmt.setNull(idx++, java.sql.Types.NUMERIC);
		}
		stmt.setInt(idx++, standardDelivery.getAllowRecalcPlannedData());  
		stmt.setString(idx++, standardDelivery.isRecalculateMinStockQty() ? "Y" : "N");
		stmt.setString(idx++, standardDelivery.isRecalculateStdDeliveryQty() ? "Y" : "N");
		stmt.setInt(idx++, standardDelivery.getConsumptionDays());	
		// -999 marks "no combined transportation number" and is stored as NULL
		if (standardDelivery.getCombinedTransportationNr() != -999){
			stmt.setLong(idx++, standardDelivery.getCombinedTransportationNr());
		}else{
			stmt.setNull(idx++, java.sql.Types.NUMERIC);
		}
		stmt.setLong(idx++, standardDelivery.getLinenReduction());
		stmt.setInt(idx++, standardDelivery.getMaxDaysBeforeToGenPackN());
		
		stmt.execute();
		return standardDelivery.getID();
	}
	
	@Override
	protected void actionsAfterCreatePO(StandardDelivery obj) throws ServerArchipelException
	{
		// After an insert, the lines are saved the same way as after an update.
		actionsAfterStorePO(obj);
	}
	
	/**
	 * Updates data with already available ID by executing the specified parameterized statement.
	 */
	@Override
	public void store(PreparedStatement stmt, StandardDelivery obj, long sysUserID) throws Exception
	{
		// Same binding as create without the ID, which is bound last for the WHERE clause.
		StandardDelivery standardDelivery = obj;
		int idx = 1;
		stmt.setByte(idx++, standardDelivery.getSequenceNumber()); 
		stmt.setString(idx++, standardDelivery.isDeliverSterile() ? "Y" : "N");
		if (standardDelivery.getPlantDepartment() != null){  
			stmt.setLong(idx++, standardDelivery.getPlantDepartment().getID());
		}else{
			stmt.setNull(idx++, java.sql.Types.NUMERIC);
		}
		stmt.setString(idx++, standardDelivery.isCleanReturn() ? "Y" : "N");
		stmt.setLong(idx++, standardDelivery.getTransportArticle().getID());
		stmt.setString(idx++, standardDelivery.isGeneratingZeroLines() ? "Y" : "N");
		stmt.setByte(idx++, standardDelivery.getNumberOfTransportArticles());
		stmt.setLong(idx++, standardDelivery.getDistributionPoint().getID());
		stmt.setDate(idx++, standardDelivery.getLastPackingDate());  
		stmt.setString(idx++, standardDelivery.isCorrectShortages() ? "Y" : "N");
		stmt.setString(idx++, standardDelivery.isCorrectOverDeliveries() ? "Y" : "N");
		stmt.setString(idx++, standardDelivery.getTruckLoadPosition());
		stmt.setLong(idx++, sysUserID);
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		if (standardDelivery.getWeighingCategory() != null){  
			stmt.setLong(idx++, standardDelivery.getWeighingCategory().getID());
		}else{
			stmt.setNull(idx++, java.sql.Types.NUMERIC);
		}
		stmt.setInt(idx++, standardDelivery.getAllowRecalcPlannedData());
		stmt.setString(idx++, standardDelivery.isRecalculateMinStockQty() ? "Y" : "N");
		stmt.setString(idx++, standardDelivery.isRecalculateStdDeliveryQty() ? "Y" : "N");
		stmt.setInt(idx++, standardDelivery.getConsumptionDays());	
		if (standardDelivery.getCombinedTransportationNr() != -999){
			stmt.setLong(idx++, standardDelivery.getCombinedTransportationNr());
		}else{
			stmt.setNull(idx++, java.sql.Types.NUMERIC);
		}
		stmt.setLong(idx++, standardDelivery.getLinenReduction());
		stmt.setInt(idx++, standardDelivery.getMaxDaysBeforeToGenPackN());
		stmt.setLong(idx++, (obj.getID()));
		// No updated row means no delivery with that ID exists; it is reported as NO_DATA_FOUND.
		int rows = stmt.executeUpdate();
		if (rows == 0)
			throw new SQLException("","", ExceptionHandlerServer.NO_DATA_FOUND);
	}
	
	@Override
	protected void actionsAfterStorePO(StandardDelivery obj) throws ServerArchipelException
	{
		StandardDelivery standardDelivery = obj;
		// genericStoreAll saves the delivery's line list under its ID.
		genericStoreAll(standardDelivery.getID(), standardDelivery.getAllStandardDeliveryHistories());
	}
	
	/**
	 * Loads the referenced object's data from the database by executing the specified parameterized
	 * query statement with the object's ID.
	 *
	 * @param obj  The <code>StandardDelivery</code> object to load data into
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, StandardDelivery obj) throws Exception
	{
		// Expects stmt prepared from LOAD; it binds only the ID and reads every column by position
		// from 2, leaving linked objects as bare IDs. The statement belongs to the caller, so only
		// the result set is closed here, and a close error goes to the handler.
		StandardDelivery standardDelivery = obj;
		ResultSet rs = null;
		try{
			stmt.setLong(1, standardDelivery.getID());
			rs = stmt.executeQuery();
			// A missing row raises NO_DATA_FOUND, which reaches the caller because this method has
			// no catch.
			if (!rs.next())
				throw new SQLException("","", ExceptionHandlerServer.NO_DATA_FOUND);
			int idx = 2;
			standardDelivery.setSequenceNumber(rs.getByte(idx++));
			standardDelivery.setDeliverSterile("Y".equals(rs.getString(idx++)));
			long id = rs.getLong(idx++);
			if (rs.wasNull()){
				standardDelivery.setPlantDepartment(null);
			}else{
				standardDelivery.setPlantDepartment(new PlantDepartment(id));
			}
			standardDelivery.setCleanReturn("Y".equals(rs.getString(idx++)));
			standardDelivery.setTransportArticle(new TransportArticle(rs.getLong(idx++)));
			standardDelivery.setGeneratingZeroLines("Y".equals(rs.getString(idx++)));
			standardDelivery.setNumberOfTransportArticles(rs.getByte(idx++));
			standardDelivery.setDistributionPoint(new DistributionPoint(rs.getLong(idx++)));
			standardDelivery.setLastPackingDate(rs.getDate(idx++));
			standardDelivery.setCorrectShortages("Y".equals(rs.getString(idx++)));
			standardDelivery.setCorrectOverDeliveries("Y".equals(rs.getString(idx++)));
			standardDelivery.setTruckLoadPosition(rs.getString(idx++));
			standardDelivery.setSystemUserID(rs.getLong(idx++));
			standardDelivery.setTimestamp(rs.getTimestamp(idx++));
			id = rs.getLong(idx++);
			if (rs.wasNull()){
				standardDelivery.setWeighingCategory(null);
			}else{
				standardDelivery.setWeighingCategory(new WeighingCategory(id));
			}
			standardDelivery.setAllowRecalcPlannedData(rs.getInt(idx++));
			// The two recalculation flags accept 'y' as well as 'Y'; the other flags need an exact
			// 'Y'.
			standardDelivery.setRecalculateMinStockQty("Y".equalsIgnoreCase(rs.getString(idx++)));
			standardDelivery.setRecalculateStdDeliveryQty("Y".equalsIgnoreCase(rs.getString(idx++)));
			standardDelivery.setConsumptionDays(rs.getInt(idx++));
			// A null combined transportation number becomes the -999 sentinel.
			int nr = rs.getInt(idx++);
			if (rs.wasNull()){
				standardDelivery.setCombinedTransportationNr(-999);
			}else{
				standardDelivery.setCombinedTransportationNr(nr);
			}
			standardDelivery.setLinenReduction(rs.getInt(idx++));
			standardDelivery.setMaxDaysBeforeToGenPackN(rs.getInt(idx++));
		}finally{
			try{
				DbUtils.close(rs);
			}catch(Exception e2){
				ExceptionHandlerServer.handle(e2);
			}
		}
	}
	
	/**
	 * Passes -1 as the customer ID, which is also what the non-BDE scheme lookups receive.
	 */
	@Override
	public void loadDetailsForConsumptionPoint(PersistentObject obj) throws ServerArchipelException {
		loadDetailsForConsumptionPoint(obj, -1L);
	}

    /**
     * Maps a property name from selection criteria to its qualified column in the collection
     * queries. Names match exactly, case included, so "sequencenumber" and "SEQUENCENUMBER" each
     * have an entry. DEPARTMENT, COSTCENTER and COSTCENTERGROUP columns resolve only in queries
     * that join those tables, and DP columns only when dynamicGetCollection adds the
     * delivery-point join. Unknown names throw IllegalArgumentException.
     */
    @Override
    public String getDBColumnByProperty(String property) {
        if ("distributionpoint_id".equals(property)) {
            return "STANDARDDELIVERY.DISTRIBUTIONPOINT_ID";
        } else if ("sequencenumber".equals(property)) {
            return "STANDARDDELIVERY.SEQUENCENUMBER";
        } else if ("DEPARTMENTNUMBER".equals(property)) {
            return "DEPARTMENT.DEPARTMENTNUMBER";
        } else if ("DEPARTMENTDESCRIPTION".equals(property)) {
            return "DEPARTMENT.DESCRIPTION";
        } else if ("DISTRIBUTIONPOINTNUMBER".equals(property)) {
            return "DISTRIBUTIONPOINT.DISTRIBUTIONPOINTNUMBER";
        } else if ("DISTRIBUTIONPOINTDESCRIPTION".equals(property)) {
            return "DISTRIBUTIONPOINT.DESCRIPTION";
        } else if ("SEQUENCENUMBER".equals(property)) {
            return "STANDARDDELIVERY.SEQUENCENUMBER";
        } else if ("DELIVERSTERILE".equals(property)) {
            return "STANDARDDELIVERY.DELIVERSTERILE";
        } else if ("CLEANRETURN".equals(property)) {
            return "STANDARDDELIVERY.CLEANRETURN";
        } else if ("GENERATEZEROLINES".equals(property)) {
            return "STANDARDDELIVERY.GENERATEZEROLINES";
        } else if ("NUMBEROFTRANSPORTARTICLES".equals(property)) {
            return "STANDARDDELIVERY.NUMBEROFTRANSPORTARTICLES";
        } else if ("LASTPACKINGDATE".equals(property)) {
            return "STANDARDDELIVERY.LASTPACKINGDATE";
        } else if ("CORRECTSHORTAGES".equals(property)) {
            return "STANDARDDELIVERY.CORRECTSHORTAGES";
        } else if ("NUMBEROFTRANSPORTARTICLES".equals(property)) {
            return "STANDARDDELIVERY.NUMBEROFTRANSPORTARTICLES";
        } else if ("CORRECTOVERDELIVERIES".equals(property)) {
            return "STANDARDDELIVERY.CORRECTOVERDELIVERIES";
        } else if ("TRUCKLOADPOSITION".equals(property)) {
            return "STANDARDDELIVERY.TRUCKLOADPOSITION";
        } else if ("PLANTDEPARTMENTCODE".equals(property)) {
            return "PLANTDEPARTMENT.CODE";
        } else if ("PLANTDEPARTMENTDESCRIPTION".equals(property)) {
            return "PLANTDEPARTMENT.DESCRIPTION";
        } else if ("TRANSPORTARTICLECODE".equals(property)) {
            return "TRANSPORTARTICLE.CODE";
        } else if ("WeighingCategory".equals(property)) {
            return "WEIGHINGCATEGORY.CODE";
        } else if ("AllowRecalcPlannedData".equals(property)) {
            return "STANDARDDELIVERY.ALLOWRECALCPLANNEDDATA";
        } else if ("CombinedTransportationNr".equals(property)) {
            return "STANDARDDELIVERY.COMBINEDTRANSPORTATIONNR";
        } else if ("CostCenterCode".equals(property)) {
            return "COSTCENTER.CODE";
        } else if ("CostCenterDesc".equals(property)) {
            return "COSTCENTER.DESCRIPTION";
        } else if ("CostCenterGroupCode".equals(property)) {
            return "COSTCENTERGROUP.CODE";
        } else if ("CostCenterGroupDesc".equals(property)) {
            return "COSTCENTERGROUP.DESCRIPTION";
        } else if ("DELIVERYPOINTCODE".equals(property)) {
            return "DP.CODE";
        } else if ("DELIVERYPOINTDESC".equals(property)) {
            return "DP.DESCRIPTION";
        } else {
            throw new IllegalArgumentException("Wrong property : " + property);
        }
    }

    /**
     * Minimal delivery for web use: IDs plus the distribution point's number and description, the
     * department's number and description, and the customer ID; the department is then completed
     * by genericLoadInfo. Null when the ID does not exist.
     */
    @Override
    public PersistentObject getStandardDeliveryMinInfoForWeb(long standardDeliveryID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        StandardDelivery stdDeliv = null;
        String sqlStatement = null;

        try {
            sqlStatement = "select sd.standarddelivery_id, sd.distributionpoint_id, dp.distributionpointnumber, dp.description, "
                    + "         dp.department_id, d.departmentnumber, d.description, d.customer_id "
                    + "  from standarddelivery sd, distributionpoint dp, department d "
                    + "  where sd.distributionpoint_id = dp.distributionpoint_id "
                    + "        and dp.department_id = d.department_id "
                    + "        and sd.standarddelivery_id = ? ";
            stmt = con.prepareStatement(sqlStatement);

            int idx = 1;
            stmt.setLong(idx++, standardDeliveryID);
            rs = stmt.executeQuery();

            if (rs.next()) {
                idx = 1;
                stdDeliv = new StandardDelivery(rs.getLong(idx++));
                stdDeliv.setDistributionPoint(new DistributionPoint(rs.getLong(idx++)));
                stdDeliv.getDistributionPoint().setDistributionPointNumber(rs.getLong(idx++));
                stdDeliv.getDistributionPoint().setDescription(rs.getString(idx++));
                stdDeliv.getDistributionPoint().setDepartment(new Department(rs.getLong(idx++)));
                stdDeliv.getDistributionPoint().getDepartment().setNumber(rs.getLong(idx++));
                stdDeliv.getDistributionPoint().getDepartment().setDescription(rs.getString(idx++));
                stdDeliv.getDistributionPoint().getDepartment().setCustomer(new Customer(rs.getLong(idx++)));
                genericLoadInfo(stdDeliv.getDistributionPoint().getDepartment());
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return stdDeliv;
    }

    /**
     * Code of the transport article on the distribution point's standard delivery that has a line
     * for the product, size and finishing method; with several, the lowest sequence number wins
     * because of the ORDER BY. Null when none matches.
     */
    @Override
    public String getTransportArticleForLuumakiExport(long distributionPointID,
            long productID, long sizeID, long finMethID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String ret = null;

        try {
            String sqlStatement = "select ta.code "
                    + "from standarddeliveryline sdl, productlistperdistribpoint plpd, standarddelivery sd, transportarticle ta "
                    + "where sdl.standarddelivery_id = sd.standarddelivery_id"
                    + "       and sd.transportarticle_id = ta.transportarticle_id"
                    + "       and sdl.productlistperdistribpoint_id = plpd.productlistperdistribpoint_id"
                    + "       and plpd.product_id = ?"
                    + "       and plpd.sizedefinition_id = ?"
                    + "       and plpd.finishingmethod_id = ?"
                    + "       and sd.distributionpoint_id = ? order by sd.sequencenumber ";
            stmt = con.prepareStatement(sqlStatement);

            int idx = 1;
            stmt.setLong(idx++, productID);
            stmt.setLong(idx++, sizeID);
            stmt.setLong(idx++, finMethID);
            stmt.setLong(idx++, distributionPointID);
            rs = stmt.executeQuery();

            if (rs.next()) {
                ret = rs.getString(1);
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return ret;
    }

    /**
     * Like getTransportArticleForOutscanPool, but reaches the distribution point through the
     * item's UNIQUEITEMNONPOOL row and its WEARERENPLOYMENT row; the language is bound first, then
     * the item ID.
     */
    @Override
    public TransportArticle getTransportArticleForOutscanScreen(long uniqueItemID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        TransportArticle transpArticle = null;

        try {
            String sqlStatement = " select ta.code, "
                    + getCFsDescriptionSubSelect("ta.TRANSPORTARTICLE_ID", "TRANSPORTARTICLE")
                    + "  from standarddelivery  sd, "
                    + "      transportarticle  ta, "
                    + "       distributionpoint dp, "
                    + "      weareremployment  we, "
                    + "      uniqueitemnonpool uin"
                    + "  where sd.transportarticle_id = ta.transportarticle_id "
                    + "       and dp.distributionpoint_id = sd.distributionpoint_id "
                    + "       and we.distributionpoint_id = dp.distributionpoint_id "
                    + "       and uin.weareremployment_id = we.weareremployment_id "
                    + "       and uin.uniqueitem_id = ? ";

            stmt = con.prepareStatement(sqlStatement);

            int idx = 1;
            stmt.setLong(idx++, getSession().getCurrentLanguage().getID());
            stmt.setLong(idx++, uniqueItemID);
            rs = stmt.executeQuery();

            if (rs.next()) {
                transpArticle = new TransportArticle();
                transpArticle.setCode(rs.getString(1));
                transpArticle.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(2)));
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return transpArticle;
    }

    /**
     * Number of transport articles from the first standard-delivery row of the distribution point,
     * with no ORDER BY; 0 when there is none.
     */
    @Override
    public int getNoOfTransportArticlesForPrintingStickers(long distributionPointID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int noOfTransportArticles = 0;

        try {
            String sqlStatement = " select sd.numberoftransportarticles "
                    + " from standarddelivery  sd "
                    + " where sd.distributionpoint_id = ? ";
            stmt = con.prepareStatement(sqlStatement);

            int idx = 1;
            stmt.setLong(idx++, distributionPointID);
            rs = stmt.executeQuery();

            if (rs.next()) {
                noOfTransportArticles = rs.getInt(1);
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return noOfTransportArticles;
    }

    /**
     * Adds up the standard amounts for the weekday of date over lines active on date, optionally
     * for one product. The scope is customerID, else departmentID, else routeID, meaning customers
     * with a stop on the route; the first not equal to -1 wins, and all -1 covers every
     * distribution point. A line drops out when a packing note on date already has a line for the
     * item with a standard or variation amount above 0. It also drops out when a temporary
     * delivery stop covers date by week, by year and week, or by date range.
     */
    @Override
    public int getStandardDelProductAmountSum(long customerID, long departmentID, long routeID, long productID, Date date) throws ServerArchipelException {


        String sqlSelect = "select SVA.AMOUNT ";

        // The FROM text is kept separate so DEPARTMENT can be appended for the customer and route
        // scopes.
        String fromSql = "from standarddeliveryamount SVA, "
                + "standarddeliveryline SVL, "
                + "standarddelivery SV, "
                + "PRODUCTLISTPERDISTRIBPOINT pd, "
                + "DISTRIBUTIONPOINT ";

        String sqlWhere = "where SVA.STANDARDDELIVERYLINE_ID = SVL.STANDARDDELIVERYLINE_ID "
                + "and SVL.STANDARDDELIVERY_ID = SV.STANDARDDELIVERY_ID "
                + "and SV.distributionpoint_id = DISTRIBUTIONPOINT.distributionpoint_id "
                + "and SVL.Productlistperdistribpoint_Id = PD.PRODUCTLISTPERDISTRIBPOINT_ID "
                + "and PD.DISTRIBUTIONPOINT_ID = DISTRIBUTIONPOINT.distributionpoint_id "
                + "and SVA.Day_Id = ? ";
        //no packingnote for this delivery date and distribution point may hold
        //a line for the same product, size and finishing method
        //with a standardamount or variationamount > 0
        sqlWhere +=
                "AND not exists "
                + "(select /*+index(PN XIE13PACKINGNOTE)*/ PN.Packingnote_Id from packingnote PN "
                + "                 where exists "
                + "                             (select /*+index(PNL XAK2PACKINGNOTELINE)*/ PNL.PACKINGNOTELINE_ID from Packingnoteline PNL "
                + "                              where PNL.Product_Id = PD.PRODUCT_ID "
                + "                                   AND (PNL.STANDARDAMOUNT > 0 OR PNL.VARIATIONAMOUNT > 0) "
                + "                             AND PNL.Sizedefinition_Id = PD.Sizedefinition_Id "
                + "                             AND PNL.FINISHINGMETHOD_ID = PD.FINISHINGMETHOD_ID "
                + "                             AND PNL.Packingnote_Id = PN.Packingnote_Id "
                + "                             ) "
                + "                AND PN.Deliverydate = ? "
                + "                 AND PN.Distributionpoint_Id = SV.Distributionpoint_Id "
                + "                ) ";
        //not a deliveryline stopped for week X
        sqlWhere += "   and not exists "
                + "       (select 1 "
                + "          from temporarydeliverystop ws "
                + "         where ws.standarddeliveryline_id = svl.standarddeliveryline_id "
                + "           and ((ws.temporarystopstartweek <= ws.temporarystopendweek "
                + "                     and ? between ws.temporarystopstartweek and ws.temporarystopendweek) "
                + "               or "
                + "               (ws.temporarystopstartweek > ws.temporarystopendweek "
                + "                     and (? >= ws.temporarystopstartweek or ? <= ws.temporarystopendweek)))) ";
        //not a deliveryline stopped for week Y (for year)
        sqlWhere += "   and not exists "
                + "       (select 1 "
                + "          from temporarydeliverystop yws "
                + "         where yws.standarddeliveryline_id = svl.standarddeliveryline_id "
                + "           and ((? = yws.temporarystopstartyear and ? >= yws.tempstopstartweekforyear) "
                + "                   or ? > yws.temporarystopstartyear) "
                + "           and ((? = yws.temporarystopendyear and ? <= yws.tempstopendweekforyear) "
                + "                   or ? < yws.temporarystopendyear)) ";

        //not a deliveryline stopped for date
        sqlWhere += "   and not exists "
                + "       (select 1 "
                + "          from temporarydeliverystop ws "
                + "         where ws.standarddeliveryline_id = svl.standarddeliveryline_id "
                + "           and ws.startdate <= ? "
                + "           and ws.enddate >= ?)";

        // Active on date means started on or before it and ending strictly after it, so a line
        // whose inactive date equals date is excluded.
        sqlWhere += "    and SVL.DATEACTIVE <=  ? \n"
                + "   and SVL.Dateinactive >  ? ";
        //plus, if needed, we add a condition for the product

        if (productID > 0) {
            sqlWhere += "and PD.PRODUCT_ID = ? ";
        }

        // Only one scope applies, checked in the same order when binding.
        if (customerID != -1) {
            fromSql += ",DEPARTMENT ";
            sqlWhere += "and\t"
                    + "DISTRIBUTIONPOINT.department_id = DEPARTMENT.department_id "
                    + " and\tDEPARTMENT.customer_id = ? ";
        } else if (departmentID != -1) {
            sqlWhere += "and DISTRIBUTIONPOINT.DEPARTMENT_ID = ? ";
        } else if (routeID != -1) {
            fromSql += ", DEPARTMENT ";
            sqlWhere += " AND DISTRIBUTIONPOINT.DEPARTMENT_ID = DEPARTMENT.DEPARTMENT_ID "
                    + " AND DEPARTMENT.CUSTOMER_ID IN (SELECT ROUTESTOP.CUSTOMER_ID FROM ROUTESTOP WHERE ROUTESTOP.ROUTE_ID = ? ) ";
        }

        sqlSelect += fromSql + sqlWhere;
        int day_id = ABSDateUtils.getABSDayOfWeek(date);


        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        int amount = 0;
        try {
            stmt = con.prepareStatement(sqlSelect);

            int index = 1;
            // Binding follows the text: weekday, packing-note date, the week number three times
            // for the week stop, then year, week, year, year, week, year for the year-and-week
            // stop, the date twice for the date stop and twice for the line's active range, then
            // the optional product and scope ID.
            stmt.setInt(index++, day_id);
            stmt.setDate(index++, date);
            // Week-range stops wrap past the year end when start is greater than end. Example:
            // start 50, end 3 stops weeks 50 to the year's last week and weeks 1 to 3, so week 52
            // (52 >= 50) and week 2 (2 <= 3) match, while week 10 does not.
            stmt.setInt(index++, ABSDateUtils.getWeekNumber(date));
            stmt.setInt(index++, ABSDateUtils.getWeekNumber(date));
            stmt.setInt(index++, ABSDateUtils.getWeekNumber(date));
            // Year-and-week stops compare the year from getYearNumberOfWeek and the week against
            // the start and end year and week. Example: start year Y week 40, end year Y+1 week
            // 10: a date in Y+1 week 5 matches, because Y+1 > Y and 5 <= 10.
            stmt.setInt(index++, ABSDateUtils.getYearNumberOfWeek(date));
            stmt.setInt(index++, ABSDateUtils.getWeekNumber(date));
            stmt.setInt(index++, ABSDateUtils.getYearNumberOfWeek(date));
            stmt.setInt(index++, ABSDateUtils.getYearNumberOfWeek(date));
            stmt.setInt(index++, ABSDateUtils.getWeekNumber(date));
            stmt.setInt(index++, ABSDateUtils.getYearNumberOfWeek(date));
            stmt.setDate(index++, date);
            stmt.setDate(index++, date);
            stmt.setDate(index++, date);
            stmt.setDate(index++, date);

            if (productID > 0) {
                stmt.setLong(index++, productID);
            }

            if (customerID != -1) {
                stmt.setLong(index++, customerID);
            } else if (departmentID != -1) {
                stmt.setLong(index++, departmentID);
            } else if (routeID != -1) {
                stmt.setLong(index++, routeID);
            }


            rs = stmt.executeQuery();

            // Rows are summed here rather than by SUM in SQL; no rows, or a handled error, give 0.
            while (rs.next()) {
                amount += rs.getInt(1);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        } finally {
            try {
                DbUtils.close(rs, stmt);
            } catch (Exception ex) {
                ExceptionHandlerServer.handle(ex);
            }
        }

        return amount;
    }
}
