package obvatia.dal.customer;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.CostCenterGroup;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.TransportArticle;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.WeighingCategory;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDStandardDelivery extends PersistenceDelegate<StandardDelivery> implements IPDStandardDelivery {
	
	private IPDDepartment pdDepartment;
	
	@Override
	public List<StandardDelivery> getCollection(long customerID, boolean onlyActive, boolean activeDeps, long webUserID, int fromWeb, SelectionCriteria sc) throws ServerArchipelException {
		// The connection belongs to the current transaction, so only the statement and result set
		// are closed here.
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
			// If both onlyActive and activeDeps are set, the department condition appears twice.
			// This does not change the result.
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
			String sqlWhere = null;
			// A null criteria object, or one that yields no WHERE fragment, adds no condition and
			// binds no further variables.
			if (sc != null) {
				sqlWhere = getSQLWhere(sc);
				if (sqlWhere != null)
					sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}
			// Sorting by department number is what lets the loop below load delivery days once per
			// department run instead of once per row.
			sqlStatement = sqlStatement + " ORDER BY DEPARTMENT.DEPARTMENTNUMBER, " + "DISTRIBUTIONPOINT.DISTRIBUTIONPOINTNUMBER ";
			stmt = con.prepareStatement(sqlStatement);
			// The first placeholder is in the select list, inside the transport article
			// description subselect, so the language ID is bound before the customer ID. Any
			// placeholder added to the select list or the FROM clause shifts every index after it.
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			stmt.setLong(2, customerID);
			if (webUserID > 0)
				stmt.setLong(3, webUserID);
			if (sqlWhere != null)
				doBindVariables(webUserID > 0 ? 4 : 3, stmt, sc);
			rs = stmt.executeQuery();
			// The fetch size is only a capacity hint for the list. It does not limit the number of
			// rows read.
			resultArrayList = new ArrayList<>(rs.getFetchSize());
			long depNr = -1;
			while (rs.next()) {
				// The sequence number and the number of transport articles are read as bytes, so
				// they must fit in -128..127.
				sd = new StandardDelivery(rs.getLong(1));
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
				if (rs.wasNull())
					sd.setPlantDepartment(null);
				else {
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
				// Setting DISTRIBUTIONPOINT Customer Department ID
				sd.getDistributionPoint().setDepartment(new Department(rs.getLong(22)));
				// DISTRIBUTIONPOINT's Active attribute
				sd.getDistributionPoint().setActive("Y".equalsIgnoreCase(rs.getString(25)));
				// STANDARDDELIVERY's WeighingCategory (from a 'left outer join', may be null)
				id = rs.getLong(23);
				if (rs.wasNull())
					sd.setWeighingCategory(null);
				else {
					sd.setWeighingCategory(new WeighingCategory(id));
					sd.getWeighingCategory().setCode(rs.getString(24));
				}
				// From here on, columns are read in exactly the order of the select list, starting
				// at column 26. Adding or removing a select column between
				// DEPARTMENT.DEPARTMENTNUMBER and COSTCENTERGROUP.DESCRIPTION requires the same
				// change in this sequence.
				int idx = 26;
				sd.getDistributionPoint().getDepartment().setNumber(rs.getLong(idx++));
				sd.getDistributionPoint().getDepartment().setDescription(rs.getString(idx++));
				// The department's cost center gets only an ID, while the distribution point's
				// cost center below is filled completely.
				sd.getDistributionPoint().getDepartment().setCostCenter(new CostCenter(rs.getLong(idx++)));
				long cpID = rs.getLong(idx++);
				// The contact person is optional. A NULL column yields no ContactPerson instead of
				// one with ID 0.
				sd.getDistributionPoint().getDepartment().setContactPerson(rs.wasNull() ? null : new ContactPerson(cpID));
				sd.getDistributionPoint().getDepartment().setOccupancy(rs.getShort(idx++));
				sd.getDistributionPoint().getDepartment().setStandardPackAmount("Y".equals(rs.getString(idx++)));
				// The loaded value is also stored as the previous value, so later changes to the
				// standard pack amount can be detected against it.
				sd.getDistributionPoint().getDepartment().setPreviousStandardPackAmount(sd.getDistributionPoint().getDepartment().isStandardPackAmount());
				sd.getDistributionPoint().getDepartment().setActive("Y".equals(rs.getString(idx++)));
				// The customer is taken from the parameter rather than from a column. This matches
				// the filter on DEPARTMENT.CUSTOMER_ID.
				sd.getDistributionPoint().getDepartment().setCustomer(new Customer(customerID));
				sd.getDistributionPoint().getDepartment().setDelNoteToEmail("Y".equals(rs.getString(idx++)));
				sd.getDistributionPoint().getDepartment().setLegacyDepartmentCode(rs.getString(idx++));
				sd.getDistributionPoint().getDepartment().setBulkDeliveries("Y".equals(rs.getString(idx++)));
				sd.getDistributionPoint().getDepartment().setExcludeFromBulkDelivery("Y".equals(rs.getString(idx++)));
				long idPD = rs.getLong(idx++);
				if (rs.wasNull())
					sd.getDistributionPoint().getDepartment().setPlantDepartment(null);
				else
					sd.getDistributionPoint().getDepartment().setPlantDepartment(new PlantDepartment(idPD));
				sd.getDistributionPoint().getDepartment().setSortAddress(rs.getString(idx++));
				sd.getDistributionPoint().getDepartment().setExportDate(rs.getDate(idx++));
				// Delivery days are fetched only when the department number differs from the
				// previous row. The new Department object of every later row in the same run
				// therefore keeps no delivery days. The -1 start makes sure the first row always
				// loads them.
				if (depNr != sd.getDistributionPoint().getDepartment().getNumber()) {
					depNr = sd.getDistributionPoint().getDepartment().getNumber();
					sd.getDistributionPoint().getDepartment().setAllDeliveryDays(pdDepartment.loadDeliveryDays(sd.getDistributionPoint().getDepartment().getID()));
				}
				sd.setAllowRecalcPlannedData(rs.getInt(idx++));
				int nr = rs.getInt(idx++);
				// wasNull refers to the getInt just above, so no other read may be placed between
				// them.
				if (rs.wasNull())
					sd.setCombinedTransportationNr(-999);
				else
					sd.setCombinedTransportationNr(nr); // make sure -999 is not valid transportation NR!
				// Costcenter of the STANDARDDELIVERY's DISTRIBUTIONPOINT
				sd.getDistributionPoint().setCostCenter(new CostCenter(rs.getLong(idx++)));
				sd.getDistributionPoint().getCostCenter().setCode(rs.getString(idx++));
				sd.getDistributionPoint().getCostCenter().setDescription(rs.getString(idx++));
				sd.getDistributionPoint().getCostCenter().setBudgetRelevant("Y".equals(rs.getString(idx++)));
				long costCenterGroupId = rs.getLong(idx++);
				// Without a cost center group, its code and description columns are skipped so
				// that idx stays aligned with the select list.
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
			// If the handler returns instead of throwing, the method returns null when the failure
			// came before the query ran, or otherwise the rows read so far.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return resultArrayList;
	}
	
}
