package obvatia.dal.customer;
import obvatia.bl.HelperService;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.TransportArticle;
import obvatia.bl.delivery.DTOGetStandardDelivery;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.WeighingCategory;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.plant.IPDPlantDepartment;
import obvatia.dal.product.IPDWeighingCategory;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDStandardDelivery extends
		PersistenceDelegate<StandardDelivery> implements IPDStandardDelivery {

	private IPDPlantDepartment pdPlantDepartment;
	private IPDDistributionPoint pdDistributionPoint;
	private IPDDepartment pdDepartment;
	private IPDWeighingCategory pdWeighingCategory;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	
	

	@Override
	public ArrayList<StandardDelivery> getStandardDeliveries(DTOGetStandardDelivery dtoGetStandardDelivery) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<StandardDelivery> resultArrayList = new ArrayList<StandardDelivery>();
		String sqlStatement = null;
		boolean isAllocationMethod = false;
		try {
			// A customer counts as using the allocation method only when ALLOCATIONMETHOD is above
			// zero; if the lookup throws, the flag stays false and the bulk filter is never added.
			isAllocationMethod = ((BigDecimal) HelperService.getObjectByCode("CUSTOMER", "ALLOCATIONMETHOD",
					1, new String[] { "CUSTOMER_ID" }, 
					new Object[] { dtoGetStandardDelivery.getCustomerID() }))
					.intValue() > 0;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}

		// Read before the query is built because the setting and the allocation flag together
		// decide whether the bulk-department filter is appended; a failed lookup leaves the
		// setting at 0, which keeps the filter on.
		int allowNonBulkDepDelVar = getAllowNonBulkDepDelVarSS();
		boolean hasLoadOptimiser = hasLoadOptimiser();
		try {
			sqlStatement = "select DIP.DEPARTMENT_ID, SDL.DISTRIBUTIONPOINT_ID, SDL.STANDARDDELIVERY_ID, SDL.SEQUENCENUMBER, "
					+ "SDL.PLANTDEPARTMENT_ID, PD.CODE, "
					+ "SDL.TRANSPORTARTICLE_ID, SDL.DELIVERSTERILE, SDL.GENERATEZEROLINES, SDL.NUMBEROFTRANSPORTARTICLES, SDL.LASTPACKINGDATE, "
					+ "SDL.CORRECTSHORTAGES, SDL.CORRECTOVERDELIVERIES, SDL.TRUCKLOADPOSITION, SDL.WEIGHINGCATEGORY_ID, SDL.COMBINEDTRANSPORTATIONNR, "
					+ "SDL.LINENREDUCTION, SDL.CONSUMPTIONDAYS, SDL.RECALCULATEMINSTOCKQTY, SDL.RECALCULATESTDDELIVERYQTY, SDL.ALLOWRECALCPLANNEDDATA, "
					+ "SDL.MAXDAYSBEFORETOGENPACKN ";

			// These two subselects sit after MAXDAYSBEFORETOGENPACKN and before the generic
			// distribution point fields, so every column index read later shifts by two when the
			// load optimiser is on.
			if (hasLoadOptimiser) {
				sqlStatement += " , (select TR.MAXFILLPERCENTAGE from TRANSPORTARTICLE TR where TR.TRANSPORTARTICLE_ID = SDL.TRANSPORTARTICLE_ID), "
						+ " (select TR.VOLUMEFACTOR from TRANSPORTARTICLE TR where TR.TRANSPORTARTICLE_ID = SDL.TRANSPORTARTICLE_ID) ";
			}

			// Distribution point fields come first and department fields after them; the row
			// reader relies on this order to find the department block at idx plus the
			// distribution point field count.
			sqlStatement += ", " + getGenericTableFields("DIP", DistributionPoint.class) + ", "
							+ getGenericTableFields("DEP", Department.class);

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

			// -1 means no range; the distribution point range is only applied together with a
			// department range, so a dip range given without a department range is ignored.
			if (dtoGetStandardDelivery.getMinDepartmentNo() != -1) {

				sqlStatement += " and DEP.DEPARTMENTNUMBER >= ? and DEP.DEPARTMENTNUMBER <= ? ";
				if (dtoGetStandardDelivery.getMinDipNo() != -1) {
					sqlStatement += " and DIP.DISTRIBUTIONPOINTNUMBER >= ? and DIP.DISTRIBUTIONPOINTNUMBER <= ? ";
				}
			}
			if (dtoGetStandardDelivery.getDeliveryPointID() != -1) { // not null
				sqlStatement += " and DIP.DELIVERYPOINT_ID = ? ";
			}
			if (isAllocationMethod) {
				sqlStatement += (allowNonBulkDepDelVar == 0 ? "and (DEP.BULKDELIVERIESDEPT = 'Y' or DEP.EXCLUDEFROMBULKDELIVERY = 'Y')" : "");
			}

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
			// Parameters are bound in the same order the placeholders were appended above; each
			// optional block must be bound under the same condition that added its SQL, or every
			// later index is off by one.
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

			// Rows arrive sorted so rows of one department and distribution point are adjacent;
			// these placeholders with ID -1 make the first row always load fresh objects, and
			// later rows reuse the previous objects while the IDs stay the same.
			Department dep = new Department(-1);
			DistributionPoint dip = new DistributionPoint(-1);

			while (rs.next()) {
				idx=1;
				long depID = rs.getLong(idx++);
				long dipID = rs.getLong(idx++);

				StandardDelivery sd = new StandardDelivery(rs.getLong(idx++));
				sd.setSequenceNumber(rs.getByte(idx++));
				// A NULL plant department ID reads as 0, so wasNull decides; the code column is
				// skipped rather than read when there is no plant department, keeping idx aligned.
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
				sd.setCleanReturn(dtoGetStandardDelivery.isCleanReturn());
				sd.setGeneratingZeroLines("Y".equals(rs.getString(idx++)));
				sd.setNumberOfTransportArticles(rs.getByte(idx++));
				sd.setLastPackingDate(rs.getDate(idx++));

				sd.setCorrectShortages("Y".equals(rs.getString(idx++)));
				sd.setCorrectOverDeliveries("Y".equals(rs.getString(idx++)));
				sd.setTruckLoadPosition(rs.getString(idx++));
				// Weighing category, combined transportation number and consumption days are only
				// set when the column is not NULL, so their defaults on StandardDelivery survive
				// for empty columns.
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

				// The department is only reread when the ID changes; its fields start after all
				// distribution point fields, e.g. with idx 23 and 10 distribution point fields,
				// department fields begin at column 33.
				if (dep.getID() != depID) {
					dep = new Department(depID);
					pdDepartment.readDataIntoObject(rs, dep,
							idx + pdDistributionPoint.getTableFieldsCount());
					dep.setAllDeliveryDays(pdDepartment.loadDeliveryDays(depID));
				}

				// A new distribution point is linked to the department current at this row, which
				// was already refreshed above if it changed.
				if (dip.getID() != dipID) {
					dip = new DistributionPoint(dipID);
					pdDistributionPoint.readDataIntoObject(rs, dip, idx);
					dip.setDepartment(dep);
				}
				sd.setDistributionPoint(dip);
				resultArrayList.add(sd);
			}

		} catch (Exception e) {
			// Any failure while building or reading is passed to the handler; when it does not
			// throw, the rows collected so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return resultArrayList;
	}

	/**
	 * Falls back to 0 and only logs when the setting cannot be read.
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
	 * Returns the first standard delivery found for any department of the customer, with no
	 * ordering, or -1 when there is none.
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
	 * Returns the standard deliveries of one distribution point and sequence whose last packing
	 * date equals the given date, each loaded through loadInfo; the list is null only when the
	 * handler returns after a failure before it is created.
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

	@Override
	public StandardDelivery getDeliveryStandard(long distributionPointID,
			byte sequence) throws ServerArchipelException {
		return getDeliveryStandard(distributionPointID, sequence, false);
	}

	/**
	 * Returns null when no standard delivery matches; the weighing category columns start at
	 * column 3 and, when requested, the plant department columns follow right after them.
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
				// wasNull refers to this column even though loadInfo runs in between, because
				// loadInfo reads nothing from this result set.
				long weighingCategoryID= rs.getLong(2);
				loadInfo(sd);
				if (!rs.wasNull()) {
					sd.setWeighingCategory(new WeighingCategory(weighingCategoryID));
					pdWeighingCategory.readDataIntoObject(rs, sd.getWeighingCategory(), 3);
				}
				if (loadPlantDept) {
					// The plant department ID is read from the first plant department column; NULL
					// there means the outer join found no plant department.
					long plantDeptID = rs.getLong((3 + pdWeighingCategory.getTableFieldsCount()));
					if (!rs.wasNull()) {
						sd.setPlantDepartment(new PlantDepartment(plantDeptID));
						pdPlantDepartment.readDataIntoObject(rs, sd.getPlantDepartment(), 3 + pdWeighingCategory.getTableFieldsCount());
					}
				}
				// The transport article set by loadInfo gets its own fields loaded here.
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
	 * Returns the product of some line of the matching standard delivery, with no ordering, or -1
	 * when it has no lines.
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
	 * Returns one standard delivery ID of the distribution point, with no ordering, or -1 when
	 * there is none.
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

}
