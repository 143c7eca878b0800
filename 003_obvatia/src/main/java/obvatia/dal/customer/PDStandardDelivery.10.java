package obvatia.dal.customer;

import obvatia.bl.DescriptionObject;
import obvatia.bl.HelperService;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.CostCenterGroup;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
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
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDStandardDelivery extends PersistenceDelegate<StandardDelivery> implements IPDStandardDelivery {

	private IPDDepartment pdDepartment;
	private IPDCustomerTransportArticle pdCustomerTransportArticle;
	protected HelperService helperService;
	
	/**
	 * Select list of all columns of Standard Deliveries for a customer.
	 */
	@Override
	public ArrayList dynamicGetCollection(long customerID, boolean onlyActive, boolean activeDeps, long webUserID, int fromWeb, SelectionCriteria sc, String visibleColumns) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList resultArrayList = null;
		String sqlStatement = null;

		// Wrapping the list in commas lets isVisibleCol match whole column numbers; an empty or
		// null list becomes a bare comma so no column counts as visible.
		if (visibleColumns != null && !"".equals(visibleColumns)) {
			visibleColumns = "," +visibleColumns +"," ;
		}else{
			visibleColumns = ",";
		}
		
		boolean showCode = isVisibleCol(visibleColumns,26);
		boolean showDescription = isVisibleCol(visibleColumns,27);
		
		try {
			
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

			// Only plant department, weighing category and cost center group are outer joined; a
			// standard delivery whose distribution point, department, transport article or cost
			// center row is missing drops out of the result.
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
			
			// Restricts to departments the web user is linked to for this customer; a web user ID
			// of zero or less disables the filter and its bind parameter.
			if( webUserID > 0 ){
				sqlStatement = sqlStatement + " and exists (select 1 from WEBUSERDEPARTMENT WDEP, WEBUSERCUSTOMER WCUST where WDEP.DEPARTMENT_ID = DEPARTMENT.DEPARTMENT_ID and WCUST.WEBUSER_ID = ? and WCUST.CUSTOMER_ID = DEPARTMENT.CUSTOMER_ID and WDEP.WEBUSERCUSTOMER_ID = WCUST.WEBUSERCUSTOMER_ID) ";
			}
			
			
			// Mode 1 keeps deliveries with a currently active line that has standard delivery
			// amounts for an active product; mode 2 requires norm stock amounts and ordering
			// method 1 instead.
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
			// Mode 3 is tested separately, so it limits to the first sequence with planned data
			// recalculation allowed, and adds no bind parameter.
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
			
			sqlStatement = sqlStatement + " ORDER BY DEPARTMENT.DEPARTMENTNUMBER, DISTRIBUTIONPOINT.DISTRIBUTIONPOINTNUMBER ";
			// sc is dereferenced here without a null check, so callers must pass criteria even
			// though the where clause above tolerates null.
			sc.setOrderedColumns(null);

			// The first bind parameter belongs to the description sub-select in the column list,
			// so binding must start with the language ID unless only a count is selected;
			// customer, web user and criteria values follow in that order.
			String sqlToExecute = persistenceDelegateHelper.prepareDynamicSql(sc, sqlStatement, sqlColumns, "STANDARDDELIVERY.STANDARDDELIVERY_ID", this);

			stmt = con.prepareStatement(sqlToExecute);
	
            int index = 1;
            // A count select carries no description sub-select, so the language ID is left unbound
            // and the customer ID takes position 1.
            if (!isCountSelect(sc)) {
				stmt.setLong(index++, getSession().getCurrentLanguage().getID());
            }

			stmt.setLong(index++, customerID);
			
			
			if (webUserID > 0) {
				stmt.setLong(index++, webUserID);
			}

			if ( sqlWhere != null ) {
				doBindVariables(index++, stmt, sc);
			}
			doBindRowLoadVariables(stmt, sc);
			rs = stmt.executeQuery();
			// Count the rows
			resultArrayList  = new ArrayList(rs.getFetchSize());
			// A count select returns a single row whose first column is the count; the list then
			// holds one Long instead of StandardDelivery objects.
			if (isCountSelect(sc) && rs.next()) {
				resultArrayList.add(rs.getLong(1));
				return resultArrayList;
			}
			
			// Starts at -1 so the first row always loads delivery days; rows are ordered by
			// department number, so each department's days are loaded once per run of equal
			// numbers.
			long depNr = -1;
			
			while (rs.next()) {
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
				
				// From here the reads advance a running index, because how many columns follow
				// depends on showCode and showDescription; the order of reads must match the
				// select list exactly.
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
					// A null combined transportation number is stored as -999.
					sd.setCombinedTransportationNr(-999);
				} else {
					sd.setCombinedTransportationNr(nr);
				}
				sd.getDistributionPoint().setCostCenter(new CostCenter(rs.getLong(idx++)));
				sd.getDistributionPoint().getCostCenter().setCode(rs.getString(idx++));
				sd.getDistributionPoint().getCostCenter().setDescription(rs.getString(idx++));
				sd.getDistributionPoint().getCostCenter().setBudgetRelevant("Y".equals(rs.getString(idx++)));				
				
				long costCenterGroupId = rs.getLong(idx++);
				if (rs.wasNull()) {
					sd.getDistributionPoint().getCostCenter().setCostCenterGroup(null);
					// When the cost center group is null its code and description columns are
					// skipped so that later reads stay aligned with the select list.
					idx++;
					idx++;
				} else {
					sd.getDistributionPoint().getCostCenter().setCostCenterGroup(new CostCenterGroup(costCenterGroupId));
					sd.getDistributionPoint().getCostCenter().getCostCenterGroup().setCode(rs.getString(idx++));
					sd.getDistributionPoint().getCostCenter().getCostCenterGroup().setDescription(rs.getString(idx++));
				}
				
				idx = bindDeliveryPointFromRS(idx, sd, rs, showCode, showDescription);
				resultArrayList.add(sd);
			}			
		} catch (Exception e) {
			// Errors are passed to the handler; if it returns, the list built so far, or null if
			// the query never ran, is returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return resultArrayList;
	}
	
	private int bindDeliveryPointFromRS(int idx, StandardDelivery sd,
			ResultSet rs, boolean showCode, boolean showDescription) throws SQLException {
		if( !showCode && !showDescription) {
			return idx;
		}
		// The delivery point ID is selected only when code or description is shown, and it sits
		// after the cost center group columns; with neither shown no delivery point column exists
		// and the index is returned unchanged.
		long id = rs.getLong(idx++);
		// Only the columns added by selectDistributionPointColumns are present
		if (rs.wasNull()) {
			sd.getDistributionPoint().setDeliveryPoint(null);
			// A null delivery point still has its code and description columns in the row, so the
			// index skips past them to stay aligned.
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
	 * Adds the delivery point ID plus the chosen code and description columns; must stay in step
	 * with getStringForDistribPoint, which adds the DP alias these columns refer to, and with
	 * bindDeliveryPointFromRS, which reads them.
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
	 * Joins DELIVERYPOINT as DP only when at least one of its columns is selected; outer join so
	 * distribution points without a delivery point still return a row.
	 */
	private String getStringForDistribPoint(boolean showCode,
			boolean showDescription) {
		if( !showCode && !showDescription ) {
			return "";
		}
		return " left outer join DELIVERYPOINT DP\r\n    on DISTRIBUTIONPOINT.DELIVERYPOINT_ID = DP.DELIVERYPOINT_ID ";
	}

	@Override
	public void createStandarDeliveryForDP(DistributionPoint dp) throws ServerArchipelException {
    	// Starts a first-sequence standard delivery with no plant department, one transport
    	// article and the customer's shortage and overdelivery correction settings.
    	Customer customer = dp.getDepartment().getCustomer();
    	StandardDelivery sd = new StandardDelivery();
        sd.setDistributionPoint(dp);
        PlantDepartment plantDep = null;
        sd.setPlantDepartment(plantDep);
        
        // The transport article is the customer's default for the table-wide default article of
        // the session locale.
        TransportArticle defaultTransportArticle = pdCustomerTransportArticle.getDefaultCustomerTransportArticle(customer.getID(), (new TransportArticle(helperService.getDefaultForTable("TRANSPORTARTICLE", getSession().getLocale()))).getID());
        
        sd.setTransportArticle(defaultTransportArticle);
        
        sd.setSequenceNumber((byte)1);
        sd.setDeliverSterile(false);
        sd.setCleanReturn(false);
        sd.setGeneratingZeroLines(false);
        sd.setNumberOfTransportArticles((byte)1);
        sd.setCorrectShortages(customer.isCorrectShortages());
        sd.setCorrectOverDeliveries(customer.isCorrectOverDeliveries());
        
        int linenReduction = customer.getLinenReduceFactor();
        // A positive linen reduce factor becomes 2 for factors 4 or 6 and 1 for any other positive
        // value; zero or negative factors are kept unchanged.
        if (linenReduction > 0) {
			linenReduction = (customer.getLinenReduceFactor() == 4) || (customer.getLinenReduceFactor() == 6) ? 2 : 1;
        }
        sd.setLinenReduction(linenReduction);
        
        create(sd);
	}

	@Override
	public TransportArticle getTransportArticleForConsNote(long distributionPointID) throws ServerArchipelException {
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		TransportArticle transportArticle = null;
		
		try {
			// The first bind parameter is the language ID for the description sub-select and the
			// second the distribution point.
			String sqlStatement = " select TA.CODE, " +
					getCFsDescriptionSubSelect("TA.TRANSPORTARTICLE_ID", "TRANSPORTARTICLE") +
					" from STANDARDDELIVERY SD, TRANSPORTARTICLE TA\n" + 
					" where SD.TRANSPORTARTICLE_ID = TA.TRANSPORTARTICLE_ID\n" + 
					"   and SD.DISTRIBUTIONPOINT_ID = ?";
			
			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			stmt.setLong(idx++, getSession().getCurrentLanguage().getID());
			stmt.setLong(idx, distributionPointID);
			rs = stmt.executeQuery();
			
			// Only the first matching standard delivery is used; if none exists null is returned,
			// and the article carries code and description but no ID.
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
	
	
}
