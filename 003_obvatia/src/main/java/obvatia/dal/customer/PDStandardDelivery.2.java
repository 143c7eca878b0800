package obvatia.dal.customer;
import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.CostCenterGroup;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.CustomerDeliverySchemePerWeek;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.customer.TransportArticle;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.WeighingCategory;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.delivery.DTOStandardDeliveryLineLoadParameters;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.DatabaseSettingsCache;
import obvatia.util.ABSDateUtils;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Repository;

@Repository
public final class PDStandardDelivery extends PersistenceDelegate<StandardDelivery> implements IPDStandardDelivery {

	private IPDStandardDeliveryLine pdStandardDeliveryHistory;

	private IPDDepartment pdDepartment;

	private IPDProductListPerCustomer pdProductListPerCustomer;

	private IPDCustomerDeliveryScheme pdCustomerDeliveryScheme;

	private DatabaseSettingsCache databaseSettingsCache;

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
		StandardDelivery standardDelivery = (StandardDelivery) obj;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = null;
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

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, standardDelivery.getID());
			rs = stmt.executeQuery();
			if (rs.next()) {
				// Columns are read strictly in select-list order through idx; adding, removing or
				// reordering a column in the query requires the same change here, or every later
				// value shifts.
				int idx = 1;
				/* StandardDelivery details */
				standardDelivery.setDeliverSterile("Y".equals(rs.getString(idx++)) ? true : false);
				// A null plant department id maps to no plant department; getLong alone would
				// return 0 and create an object for a non-existent row.
				long id = rs.getLong(idx++);
				if (rs.wasNull()) {
					standardDelivery.setPlantDepartment(null);
				} else {
					PlantDepartment pd = new PlantDepartment(id);
					genericLoad(pd);
					standardDelivery.setPlantDepartment(pd);
				}
				standardDelivery.setCleanReturn("Y".equals(rs.getString(idx++)) ? true : false);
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
				// The weighing category is optional; wasNull keeps a null column from becoming a
				// category with id 0.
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
				// The department's plant department comes from a left outer join, so its id may be
				// null and is read as 0 here, giving a PlantDepartment with id 0 and null code and
				// description.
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
				int nr = rs.getInt(idx++);
				if (rs.wasNull()) {
					// A null combined transportation number is stored as -999 rather than 0, so 0
					// stays a real value distinct from "not set".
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
				long costCenterGroupId = rs.getLong(idx++);
				// When the cost center group is missing its code and description columns are
				// skipped, so idx must still advance by two to keep the last two columns aligned.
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
				sdlLoadDTO.setId(standardDelivery.getID());
				sdlLoadDTO.setLoadAditional(true);
				standardDelivery.setAllStandardDeliveryHistories(pdStandardDeliveryHistory.loadAll(sdlLoadDTO));
				/* Delivery days for department */
				standardDelivery.getDistributionPoint().getDepartment().setAllDeliveryDays(
						pdDepartment.loadDeliveryDays(standardDelivery.getDistributionPoint().getDepartment().getID()));
				
				// The weighing category info is loaded again only for SHL; it was already loaded
				// once above when present.
				if(CustomerCode.SHL.getCode().equalsIgnoreCase(databaseSettingsCache.getCompanyShortName()) && standardDelivery.getWeighingCategory() != null) {
					genericLoadInfo(standardDelivery.getWeighingCategory());
				}
				
				// The current date is taken once so all lines are judged against the same day.
				Date currentDate = new Date(System.currentTimeMillis());
				int year = ABSDateUtils.getYearNumber(currentDate);
				// The month argument is 0 for January here.
				Date firstJanuary = ABSDateUtils.getDateFromYearMonthDay(year, 0, 1);
				if (standardDelivery.getAllStandardDeliveryHistories() != null
						&& !standardDelivery.getAllStandardDeliveryHistories().isEmpty()) {
					StandardDeliveryLine sdl = null;
					long prevPLPC_ID = -1;
					ProductListPerCustomer plpc = null;
					// Delivery schemes per (customer, delivery scheme) already loaded for this standard delivery
					Map<Pair<Long,Long>,CustomerDeliverySchemePerWeek> cdswCache = new HashMap<Pair<Long,Long>,CustomerDeliverySchemePerWeek>();
					
					for (Iterator it = standardDelivery.getAllStandardDeliveryHistories().iterator(); it
							.hasNext();) {
						sdl = (StandardDeliveryLine) it.next();
						if (CustomerCode.BDE.getCode().equalsIgnoreCase(databaseSettingsCache.getCompanyShortName())) {
							//Need to recalculate different informations : NextDeliveryDate and Schemes
							if (sdl.getProductListPerCustomerID() > 0
									&& ABSDateUtils.compareSQLDates(sdl.getDateInactive(), currentDate) >= 0) {
								// Lines sharing a product list id are handled one after another,
								// so the list is loaded once and reused; this only saves loads
								// when the lines arrive grouped by that id.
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
									// The next delivery date is searched from today, or from the
									// activation date when the line starts in the future.
									Date dateCons = currentDate.after(sdl.getDateActive()) ? currentDate : sdl
											.getDateActive();
									// plpc is always set by the branch above when this line is
									// reached, since that branch runs for every line passing the
									// outer check.
									sdl.setNextDeliveryDate(deliverySchemeProcedures.getNextDeliveryDate(dateCons,
											sdl.getDeliveryScheme(), sdl, true, plpc.getCustomer()
													.getID(), true, true));
								}
                                // Visit counts are computed from January 1 of the current year;
                                // the total is set to the same value.
                                sdl.setNoShifts(calculateVisitScheme(sdl, standardDelivery.getDistributionPoint(),firstJanuary));
                                sdl.setTotalNoShifts(sdl.getNoShifts());
							}
							// For BDE the per-customer scheme lookup below is never used; every
							// line stops here.
							continue;
						}
						if (sdl.getDeliveryScheme() != null) {
							// The key pairs the given customer id with the scheme id, so lines
							// with the same scheme reuse one shared scheme object.
							Pair<Long,Long> cdswCacheKey = new Pair<Long,Long>(customerID, sdl.getDeliveryScheme().getID());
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
				// A missing standard delivery row is reported as no data found, not as an empty
				// object.
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		} catch (ServerArchipelException | SQLException e) {
			// Both exception types go to the central handler; the statement and result set are
			// still closed in finally.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

	}
	
	/**
	 * Key of two values for hash maps; equals and hashCode treat null parts as equal to null and
	 * hash them as 0.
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
			// XOR of the two hashes: (1, 2) and (2, 1) collide but stay unequal through equals.
			return (this.left == null ? 0 : this.left.hashCode()) ^ (this.right == null ? 0 : this.right.hashCode());
		}

		@Override
		public boolean equals(Object o) {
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
		StandardDelivery standardDelivery = (StandardDelivery) obj;
		if (standardDelivery.getPlantDepartment() != null) {
			genericLoadInfo(standardDelivery.getPlantDepartment());
		}
		// The transport article and distribution point must already be set on the object; they are
		// not null-checked.
		genericLoadInfo(standardDelivery.getTransportArticle());
		genericLoadInfo(standardDelivery.getDistributionPoint());
		genericLoadInfo(standardDelivery.getDistributionPoint().getDepartment());
		// The department comes from the distribution point, so that one must be loaded before its
		// department.
		genericLoadDetails(standardDelivery.getDistributionPoint().getDepartment());
		/* All standard delivery lines */
		DTOStandardDeliveryLineLoadParameters sdlLoadDTO = new DTOStandardDeliveryLineLoadParameters();
		sdlLoadDTO.setId(standardDelivery.getID());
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
		// For BDE the delivery point is loaded first because scheme filling below uses its id.
		if (CustomerCode.BDE.getCode().equalsIgnoreCase(databaseSettingsCache.getCompanyShortName())) {
			Date currentDate = new Date(System.currentTimeMillis());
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
						// Same grouping as the consumption point load: consecutive lines with one
						// product list share it unless prices depend on frequency.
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
		// The price frequency is -1 when the line has no delivery scheme.
		ProductListPerCustomer plpc = new ProductListPerCustomer(sdl.getProductListPerCustomerID());
		genericLoadInfo(plpc);
		plpc = pdProductListPerCustomer.getAllPricesForPlpc(plpc, currentDate,
				sdl.getDeliveryScheme() == null ? -1 : sdl.getDeliveryScheme().getFrequency());
		return plpc;
	}
}
