package obvatia.dal.customer;

import obvatia.bl.ABSModules;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DeliveryPointLink;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.scan.DeliveryScan;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
final public class PDStandardDelivery extends PersistenceDelegate<StandardDelivery> implements IPDStandardDelivery{

	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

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

		if (customerID > 0){sqlStatement += "and d1.customer_id = ? ";}
		if (departmentID > 0){sqlStatement += "and c1.department_id = ? ";}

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

		// Both the day of week passed as Day_Id and the packing note window come from the same
		// date.
		int dayID = ABSDateUtils.getABSDayOfWeek(date);

		List<DeliveryScan> list = null;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(sqlStatement);
			// Placeholders are bound in the order they appear in the SQL text: day, optional
			// customer, optional department, the two packing note dates, optional plant
			// department, business unit, then the optional internal business unit. Every
			// conditional bind must use the same condition as the clause that adds its "?".
			int index = 1;
			stmt.setInt(index++, dayID);
			if (customerID > 0){stmt.setLong(index++, customerID);}
			if (departmentID > 0){stmt.setLong(index++, departmentID);}
			// The packing note window runs from one year before the date up to the date itself,
			// e.g. a date in March covers notes from the previous March onward.
			stmt.setDate(index++, ABSDateUtils.getDatePlusYears(date, -1));
			stmt.setDate(index++, date);
			if (plantDepartmentID > 0){stmt.setLong(index++, plantDepartmentID);}
			stmt.setLong(index++, processBU);
			if (fromOSB && hasInternalCalc) {
				stmt.setLong(index++, internalBusinessUnitID);
			}
			rs = stmt.executeQuery();

			// The list is built only when the driver reports a positive fetch size; a zero or
			// negative hint returns an empty list even if rows exist, so a driver change here can
			// hide every result.
			int size = rs.getFetchSize();
			if (size <= 0) {
				return Collections.emptyList();
			}
			list = new ArrayList<DeliveryScan>(rs.getFetchSize());

			while(rs.next()) {
				index = 1;
				DeliveryScan ds = new DeliveryScan();
				CustomerLink cl = new CustomerLink(rs.getLong(index++));
				ds.setCustomerLink(cl);

				DistributionPointLink dpl = new DistributionPointLink(rs.getLong(index++));
				// No real unique item exists for a standard delivery, so a link with id 0 stands
				// in, and it must be set before it is marked as not customer owned further down.
				ds.setUniqueItemLink(new UniqueItemLink(0));
				ds.setScanTimeStamp(new Timestamp(System.currentTimeMillis()));

				// The delivery point column is nullable; wasNull leaves the link null, and the
				// code is only attached when a link exists.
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

				// The packing sequence column is read as the total number of pieces, and the two
				// distribution point remark columns fill the description and the legacy number,
				// matching the select order.
				ds.setTotalNumberOfPieces(rs.getInt(index++));
				dpl.setDistributionPointNumber(rs.getLong(index++));
				dpl.setDescription(rs.getString(index++));
				dpl.setLegacyDistributionPointNumber(rs.getString(index++));

				// The department link gets id -1 because only its number is selected, not its id.
				DepartmentLink dl = new DepartmentLink(-1);
				dl.setDepartmentNumber(rs.getLong(index++));

				cl.setCustomerNumber(rs.getLong(index++));
				dl.setCustomerLink(cl);
				dpl.setDepartmentLink(dl);
				ds.setDistributionPointLink(dpl);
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
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex);
			}
		}
		return list;
	}

	@Override
	public int getAmountStandardDelivery(long distributionPointID, Date deliveryDate, long productID, long sizeID, long finishingMethodID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		int amount = 0;
		int dayID = ABSDateUtils.getABSDayOfWeek(deliveryDate);

		// Sums the standard amount for one distribution point, product, size and finishing method
		// on the weekday of the delivery date, skipping it when a packing note for that exact date
		// already has a standard amount for the item. SUM over no rows gives NULL, which getInt
		// reads as 0.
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
			// PLANTDEPARTMENT_ID is cleared only on standard deliveries of this customer whose
			// plant department belongs to the given plant.
			stmt.setNull(index++, java.sql.Types.INTEGER);
			stmt.setLong(index++, getSysUserID());
			stmt.setTimestamp(index++, Timestamp.valueOf(LocalDateTime.now()));
			stmt.setLong(index++, custID);
			// This is the last placeholder, so the index is not incremented.
			stmt.setLong(index, plantId);

			stmt.executeUpdate();
		} catch(Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(stmt);
		}
	}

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
			// A plant department id of -1 clears the column instead of storing -1.
			if (plantDepartmentID != -1L) {
				stmt.setLong(index, plantDepartmentID);
			} else {
				stmt.setNull(index, java.sql.Types.INTEGER);
			}
			// The index moves forward once here, whichever branch bound the first placeholder.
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

	@Override
	public ArrayList<Long> getInfoForLog(long stdDeliveryID) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Returns the department number followed by the distribution point number, or an empty
		// list when the standard delivery is not found.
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
			// Only the statement is closed here; the result set is left to DbUtils through the
			// statement.
			DbUtils.close(stmt);
		}
		return al;
	}

	private boolean hasLoadOptimiser() {
		return systemSettingsAndModulesMgr.hasModule(ABSModules.LOADOPTIMIZER);
	}

	/**
	 * Return standard delivery (with only the attributes id,
	 * CORRECTOVERDELIVERIES, CORRECTSHORTAGES) for a plpd
	 */
	@Override
	public PersistentObject getDeliveryStandardforPLPD(long plpdID) throws ServerArchipelException {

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

			// Only the first matching row is used when several standard delivery lines share this
			// plpd; the result is null when none match.
			int i = 1;

			if(rs.next()){
				sd = new StandardDelivery(rs.getLong(i++));
				// Only the exact string "Y" counts as true; null or any other value gives false.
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
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;

        try {
            // Resets allowrecalcplanneddata to 0 on the customer's standard deliveries, but only
            // if the customer itself has the flag at 0. Rows already at 0 are left alone, so their
            // user and timestamp stay unchanged.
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
}
