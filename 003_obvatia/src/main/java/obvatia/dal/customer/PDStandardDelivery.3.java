package obvatia.dal.customer;

import obvatia.bl.AmountPerDay;
import obvatia.bl.Main;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.CustomerDeliverySchemePerWeek;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.Season;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.customer.TransportArticle;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.WeighingCategory;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.customer.DeliverySchemeProceduresUtil;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.DatabaseSettingsCache;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDStandardDelivery extends PersistenceDelegate<StandardDelivery> implements IPDStandardDelivery {

	private IPDStandardDeliveryLine pdStandardDeliveryHistory;

	private IPDCustomerDeliveryScheme pdCustomerDeliveryScheme;

	private DatabaseSettingsCache databaseSettingsCache;

	/**
	 * Fill the CustomerDeliverySchemePerWeek object specific for BDE 
	 * @throws ServerArchipelException
	 */
	private CustomerDeliverySchemePerWeek fillCustomerDeliverySchemePerWeekBDE(
			StandardDeliveryLine sdl, final long delPointID)
			throws ServerArchipelException {
		// The returned scheme is trimmed in place. A route stop is dropped when it belongs to
		// another delivery point, or when its driving day has no standard delivery for this line.
		// Stops without a delivery point only go through the second check.
		CustomerDeliverySchemePerWeek cdspw = pdCustomerDeliveryScheme
				.getCustomerDeliverySchemePerWeek(sdl.getProductListPerCustomer().getCustomer()
				.getID(), sdl.getDeliveryScheme().getID());
		if (cdspw.getAllRoutes() != null && !cdspw.getAllRoutes().isEmpty()) {

			// Removal goes through the iterator so the route list can shrink while it is walked.
			Iterator itr = cdspw.getAllRoutes().iterator();

			RouteStop rs = null;
			while (itr.hasNext()) {

				rs = (RouteStop) itr.next();

				if (rs.getDeliveryPoint() != null
						&& rs.getDeliveryPoint().getID() != delPointID) {
					itr.remove();
					continue;
				}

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
		HashMap hm = new HashMap(); // <Integer, ArrayList>
		// Weeks 1 to 54 each get seven day slots; week 54 stands for week 1 of the next year when
		// that week starts in December.
		for (int j=1; j <= 54; j++) {
			ArrayList days = new ArrayList(); // one status per day of the week, 0 = no delivery
			for (int i=1; i <= 7; i++) {
				days.add(Integer.valueOf(0));
			}
			hm.put(j, days);
		}

		if (dip != null && dip.getDepartment() != null && dip.getDepartment().getCustomer() != null) {

			int year = ABSDateUtils.getYearNumber(currentDate);
			DeliveryScheme ds = stdl.getDeliveryScheme();
			if (ds == null)
				return 0;

			ArrayList deliveryweeks = null;

			Season season = stdl.getSeason();

			int referenceWeek = databaseSettingsCache.getReferenceWeek();
			int referenceYear = databaseSettingsCache.getReferenceYear();

			deliveryweeks = DeliverySchemeProceduresUtil
					.getDeliveryWeeksForYear(referenceWeek, referenceYear, year,
							ds.getFrequency(), ds.getOffsetWeek());

			// If the next delivery after the last listed week would fall in the week after the
			// final week of the year, it lands in week 1 of next year. For example, with 52 weeks,
			// frequency 2 and last week 51: 51 + 2 = 53 = 52 + 1. That week is only kept, as week
			// 54, when it starts in December.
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

					// Negative amounts are skipped, but zero amounts still mark a delivery day.
					if (apd.getAmount() < 0) {
						continue;
					}

					// The day number is a 1-based weekday and is used as day - 1 into the seven
					// slots, so it must be between 1 and 7.
					int day = apd.getDayNumber();

					Iterator it3 = deliveryweeks.iterator();
					while (it3.hasNext()) {

						int week = (Integer) it3.next();

						// When the line has a season, weeks outside it are skipped.
						if (season != null && !season.containsWeek(week)) {
							continue;
						}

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

						int no_del = 2;
						// A date inside a week stop of the line leaves the slot unmarked.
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

			int counter = 0;
			int weeks = ABSDateUtils.getWeeksInYear(year);

			// Only status 1 is counted. Week 53 is skipped in years with fewer weeks, and week 54
			// is never counted because it belongs to the next year.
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

		// Everything below is worked out relative to today. The shift count covers the current
		// year, starting from its first January.
		Date currentDate = new Date(System.currentTimeMillis());

		// Calculate total number of shifts in one year.
		int year = ABSDateUtils.getYearNumber(currentDate);
		Date firstJanuary = ABSDateUtils.getDateFromYearMonthDay(year, 0, 1);
		ProductListPerCustomer plpc = null;

		// Only lines with a product list that are not yet inactive are filled. Other lines come
		// back unchanged apart from the guards above.
		if (standardDeliveryLine.getProductListPerCustomerID() > 0
				&& ABSDateUtils.compareSQLDates(standardDeliveryLine.getDateInactive(), currentDate) >= 0) {

			plpc = fillProductListPerCustomerBDE(standardDeliveryLine,
					currentDate);
			standardDeliveryLine.setProductListPerCustomer(plpc);
			if (standardDeliveryLine.getDeliveryScheme() != null) {

				standardDeliveryLine.setDeliveryScheme(fillCustomerDeliverySchemePerWeekBDE(standardDeliveryLine,
										standardDeliveryLine.getStandardDelivery().getDistributionPoint().getDeliveryPoint().getID()));
			}

			// plpc is dereferenced here, so fillProductListPerCustomerBDE must return a non-null
			// product list with a customer.
			standardDeliveryLine.setNextDeliveryDate(Main.getBean(DeliverySchemeProcedures.class).getNextDeliveryDate(currentDate,
					standardDeliveryLine.getDeliveryScheme(), standardDeliveryLine, true, plpc.getCustomer().getID(), true));
			standardDeliveryLine.setNoShifts(calculateVisitScheme(
					standardDeliveryLine,
					standardDeliveryLine.getStandardDelivery().getDistributionPoint(),
					firstJanuary));
			// The total is set equal to the per-line count.
			standardDeliveryLine.setTotalNoShifts(standardDeliveryLine.getNoShifts());
		}
		return standardDeliveryLine;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc)throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList resultArrayList = null;

		String sqlStatement = null;

		try {
			sqlStatement = "SELECT STANDARDDELIVERY.STANDARDDELIVERY_ID, STANDARDDELIVERY.SEQUENCENUMBER, STANDARDDELIVERY.PLANTDEPARTMENT_ID, STANDARDDELIVERY.TRANSPORTARTICLE_ID, STANDARDDELIVERY.DISTRIBUTIONPOINT_ID, STANDARDDELIVERY.DELIVERSTERILE, STANDARDDELIVERY.CLEANRETURN, STANDARDDELIVERY.GENERATEZEROLINES, STANDARDDELIVERY.NUMBEROFTRANSPORTARTICLES, STANDARDDELIVERY.LASTPACKINGDATE, STANDARDDELIVERY.CORRECTSHORTAGES, STANDARDDELIVERY.CORRECTOVERDELIVERIES, STANDARDDELIVERY.TRUCKLOADPOSITION, STANDARDDELIVERY.SYSTEMUSER_ID, STANDARDDELIVERY.TIMESTAMP, WEIGHINGCATEGORY.WEIGHINGCATEGORY_ID, WEIGHINGCATEGORY.CODE FROM STANDARDDELIVERY left outer join  PLANTDEPARTMENT on STANDARDDELIVERY.PLANTDEPARTMENT_ID = PLANTDEPARTMENT.PLANTDEPARTMENT_ID \t  left outer join  WEIGHINGCATEGORY on STANDARDDELIVERY.WEIGHINGCATEGORY_ID = WEIGHINGCATEGORY.WEIGHINGCATEGORY_ID , DISTRIBUTIONPOINT, TRANSPORTARTICLE WHERE STANDARDDELIVERY.DISTRIBUTIONPOINT_ID = DISTRIBUTIONPOINT.DISTRIBUTIONPOINT_ID AND  STANDARDDELIVERY.TRANSPORTARTICLE_ID = TRANSPORTARTICLE.TRANSPORTARTICLE_ID";
			

			// The selection is appended with AND because the base query already has a WHERE for
			// its inner joins. Variables are only bound when there is a where clause.
			String sqlWhere = getSQLWhere(sc);

			if ( sqlWhere != null ) {
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}

			stmt = con.prepareStatement(sqlStatement);

			if ( sqlWhere != null ) {
				doBindVariables(stmt, sc);
			}

			rs = stmt.executeQuery();
			StandardDelivery sd=null;

			// The fetch size only serves as the initial capacity.
			resultArrayList = new ArrayList(rs.getFetchSize());

			while (rs.next()) {

				sd = new StandardDelivery(rs.getLong(1));
				sd.setSequenceNumber(rs.getByte(2));

					// The plant department is left-joined and may be absent. wasNull is used
					// because getLong returns 0 for NULL.
					long id = rs.getLong(3);
					if (rs.wasNull()) {
						sd.setPlantDepartment(null);
					}else {
					sd.setPlantDepartment(new PlantDepartment(id));}


				sd.setTransportArticle(new TransportArticle(rs.getLong(4)));
				sd.setDistributionPoint(new DistributionPoint(rs.getLong(5)));
				// Any value other than "Y", including NULL, reads as false.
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


					// The weighing category is left-joined as well. Its code is only read when the
					// id is present.
					long id1 = rs.getLong(16);
					if (rs.wasNull()) {
						sd.setWeighingCategory(null);
					}else {
					sd.setWeighingCategory(new WeighingCategory(id1));
					sd.getWeighingCategory().setCode(rs.getString(17));}

				
				// Load partially joined objects.
				if (sd.getPlantDepartment() != null) genericLoadInfo(sd.getPlantDepartment());
				// The transport article and distribution point come from inner joins, so they
				// always exist. The distribution point must be loaded before its department is
				// read on the next line.
				genericLoadInfo(sd.getTransportArticle());
				genericLoadInfo(sd.getDistributionPoint());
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

	@Override
	public List<StandardDelivery> getCollection(long customerID, boolean onlyActive)
			throws ServerArchipelException {
		// -1 stands for no web user filter. The activeDeps flag defaults to false.
		return getCollection(customerID, onlyActive, false, -1L);
	}

	public List<StandardDelivery> getCollection(long customerID, boolean onlyActive, boolean activeDeps)
			throws ServerArchipelException {
		return getCollection (customerID, onlyActive, activeDeps, -1L);
	}
	
	@Override
	public List<StandardDelivery> getCollection(long customerID,
			boolean onlyActive, boolean activeDeps, long webUserID) throws ServerArchipelException {
		// -1 is passed as the fromWeb default.
		return getCollection (customerID, onlyActive, activeDeps, webUserID, -1);
	}
	
	@Override
	public List<StandardDelivery> getCollection(long customerID,
			boolean onlyActive, boolean activeDeps, long webUserID, int fromWeb) throws ServerArchipelException {
		// No extra selection is added by this overload.
		return getCollection (customerID, onlyActive, activeDeps, webUserID, fromWeb, null);
	}

}
