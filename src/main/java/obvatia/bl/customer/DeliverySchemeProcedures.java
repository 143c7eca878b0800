package obvatia.bl.customer;

import obvatia.bl.Main;
import obvatia.bl.delivery.ExchangeCartSchedule;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.plant.Plant;
import obvatia.dal.customer.IPDCustomerVisitDays;
import obvatia.dal.delivery.IPDRoute;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.dto.customer.DeliverySchemeProceduresUtil;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.DatabaseSettingsCache;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * The rules of the delivery schemes: in which weeks a scheme of a given frequency and offset delivers, counted from
 * the reference week of the database settings, and on which date a customer is next visited.
 */
@Service
public class DeliverySchemeProcedures {

	private static final int DAYS_IN_WEEK = 7;
	/**
	 * 366 covers a leap year, so a yearly search never falls a day short.
	 */
	private static final int DAYS_IN_YEAR = 366;

	private IPDCustomerVisitDays pdCustomerVisitDays;
	private IPDRouteStop pdRouteStop;
	private IPDRoute pdRoute;

	/**
	 * The customer's route stop on which it is delivered on the date: active then, on a route driven on the date's day
	 * of the week, of the plant (when given) and the route (when routeID > 0), at the delivery point or, when the
	 * customer has no stop there, at none in particular. The route stop comes with its route loaded; null when there
	 * is none.
	 */
	public RouteStop getRouteStopForCustomer(Date date, long customerID, long deliveryPointID, Plant plant, int routeID) throws ServerArchipelException {
		// First the stop at exactly this delivery point.
		RouteStop routeStop = pdRouteStop.getRouteStopForCustomerForDate(customerID, date, routeID, deliveryPointID);
		if (routeStop == null) {
			// -1 asks for a stop at any delivery point.
			routeStop = pdRouteStop.getRouteStopForCustomerForDate(customerID, date, routeID, -1);
			// The fallback only counts when the stop is tied to no delivery point. A stop at
			// another point is not this customer's stop here.
			if (routeStop != null && routeStop.getDeliveryPoint() != null) {
				return null;
			}
		}
		if (routeStop == null) {
			return null;
		}
		// The route on the stop may be partial. Loading it by ID gives the plant and driving day
		// that the check below needs.
		Route route = new Route(routeStop.getRoute().getID());
		pdRoute.loadInfo(route);
		routeStop.setRoute(route);
		// A route without a plant never matches when a plant is asked for.
		if (plant != null && (route.getPlant() == null || route.getPlant().getID() != plant.getID())) {
			return null;
		}
		return routeStop;
	}

	/**
	 * The customer's route stop of its next delivery of the type of merchandise (none: 0 or less) from the date on (from the day
	 * after it when afterDate), of the department when departmentID > 0, at the delivery point as getRouteStopForCustomer takes it;
	 * null when the customer has no next delivery or no route stop on it.
	 */
	public RouteStop getNextRouteStopForCustomer(Date date, long customerID, int departmentID, int typeOfMerchandise, boolean afterDate,
			long deliveryPointID) throws ServerArchipelException {
		// Passing true means no exception is thrown. The maximum date stands for "no next
		// delivery".
		Date next = getNextDeliveryDate(date, customerID, departmentID, typeOfMerchandise, true, afterDate);
		if (next.equals(ABSDateUtils.getABSMaxDate())) {
			return null;
		}
		// A null plant and route -1 accept any plant and any route.
		return getRouteStopForCustomer(next, customerID, deliveryPointID, null, -1);
	}

	/**
	 * Whether the week of the year (the year that the week belongs to) is a delivery week of a scheme with the
	 * frequency and offset.
	 */
	public static boolean isWeekDeliveryWeek(int year, int week, int frequency, int offsetWeek) {
		// Reference week and year are read from the settings bean on each call.
		DatabaseSettingsCache settings = Main.getBean(DatabaseSettingsCache.class);
		return DeliverySchemeProceduresUtil.isDeliveryWeek(settings.getReferenceWeek(), settings.getReferenceYear(), year, week, frequency,
				offsetWeek);
	}

	/**
	 * Whether the customer's scheme delivers in the week of the date (a delivery week of its frequency and offset).
	 */
	public static boolean isDeliverySchemeActive(CustomerDeliverySchemePerWeek scheme, Date date) {
		// The week's year, not the calendar year, so a date in early January that falls in the
		// previous year's last week pairs with that previous year.
		return isWeekDeliveryWeek(ABSDateUtils.getYearNumberOfWeek(date), ABSDateUtils.getWeekNumber(date), scheme.getFrequency(), scheme.getOffsetWeek());
	}

	/**
	 * The first date, from the given date on (or from the day after it when afterFromDate), on which the customer is
	 * visited: a visit day of one of its active delivery schemes in a delivery week of that scheme. Only the days of
	 * the department when departmentID > 0, and of the type of merchandise when typeOfMerchandise > 0. When the
	 * customer has no such visit days the result is the maximum date if maxDateWhenNone, else a
	 * ServerArchipelException.
	 */
	public Date getNextDeliveryDate(Date fromDate, long customerID, long departmentID, int typeOfMerchandise, boolean maxDateWhenNone,
			boolean afterFromDate) throws ServerArchipelException {
		List<CustomerDeliverySchemePerWeek> schemes = pdCustomerVisitDays.getVisitDaysPerScheme(customerID, departmentID, typeOfMerchandise);
		DatabaseSettingsCache settings = Main.getBean(DatabaseSettingsCache.class);
		// With afterFromDate, the from date itself never qualifies.
		Date start = afterFromDate ? ABSDateUtils.getDatePlusDays(fromDate, 1) : fromDate;
		Date next = getNextVisitDate(start, schemes, settings.getReferenceWeek(), settings.getReferenceYear());
		if (next != null) {
			return next;
		}
		if (maxDateWhenNone) {
			return ABSDateUtils.getABSMaxDate();
		}
		throw new ServerArchipelException("No visit days or delivery scheme for customer " + customerID);
	}

	/**
	 * The next delivery date of a standard delivery line of the customer by its delivery scheme, as
	 * getNextDeliveryDate(fromDate, scheme, line, checkTemporaryStops, customerID, maxDateWhenNone, false).
	 */
	public Date getNextDeliveryDate(Date fromDate, CustomerDeliverySchemePerWeek scheme, StandardDeliveryLine line, boolean checkTemporaryStops,
			long customerID, boolean maxDateWhenNone) throws ServerArchipelException {
		return getNextDeliveryDate(fromDate, scheme, line, checkTemporaryStops, customerID, maxDateWhenNone, false);
	}

	/**
	 * The next delivery date of a standard delivery line of the customer by its delivery scheme: the first date from
	 * the given date on (or from the day after it when afterFromDate) that lies in a delivery week of the scheme, on
	 * a driving day of the scheme's route stops (on a visit day of the scheme when it has no route stops, and on a
	 * visit day of the customer's scheme of that ID when it holds neither), and, when checkTemporaryStops, outside
	 * the temporary stops of the line. When there is no such date within a year the result is the maximum date if
	 * maxDateWhenNone, else a ServerArchipelException.
	 */
	public Date getNextDeliveryDate(Date fromDate, CustomerDeliverySchemePerWeek scheme, StandardDeliveryLine line, boolean checkTemporaryStops,
			long customerID, boolean maxDateWhenNone, boolean afterFromDate) throws ServerArchipelException {
		List<Integer> dayNumbers = new ArrayList<Integer>();
		if (scheme.getAllRoutes() != null) {
			for (Object stop : scheme.getAllRoutes()) {
				// Each entry must be a RouteStop with its route set, or the cast or getRoute()
				// fails.
				Day day = ((RouteStop) stop).getRoute().getDrivingDay();
				if (day != null) {
					// Falls back to the ID when the number is 0, because days are keyed with ID
					// equal to day number.
					dayNumbers.add(day.getDayNumber() > 0 ? day.getDayNumber() : (int) day.getID());
				}
			}
		}
		ArrayList days = scheme.getAllDays();
		// The customer's schemes are loaded only when neither route driving days nor the scheme's
		// own days are present.
		if (dayNumbers.isEmpty() && days == null) {
			// -1 and 0 ask for the visit days of all departments and all types of merchandise.
			for (CustomerDeliverySchemePerWeek visitDays : pdCustomerVisitDays.getVisitDaysPerScheme(customerID, -1L, 0)) {
				// There is no break, so when several schemes share the ID, the last one's days are
				// used.
				if (visitDays.getID() == scheme.getID()) {
					days = visitDays.getAllDays();
				}
			}
		}
		// Route driving days take precedence. The scheme's days are used only when no route gave
		// one.
		if (dayNumbers.isEmpty() && days != null) {
			for (Object day : days) {
				dayNumbers.add((int) ((Day) day).getDayNumber());
			}
		}
		DatabaseSettingsCache settings = Main.getBean(DatabaseSettingsCache.class);
		Date start = afterFromDate ? ABSDateUtils.getDatePlusDays(fromDate, 1) : fromDate;
		// Frequency 0 or less is treated as weekly, both in the bound and in the week test.
		int frequency = Math.max(1, scheme.getFrequency());
		// Searches a year plus one full cycle. For example, frequency 4 gives 366 + 28 = 394 days.
		// With no day numbers the loop is skipped.
		for (int plus = 0; !dayNumbers.isEmpty() && plus < DAYS_IN_YEAR + frequency * DAYS_IN_WEEK; plus++) {
			Date date = ABSDateUtils.getDatePlusDays(start, plus);
			// line is read only when checkTemporaryStops is true, so it may be null otherwise.
			if (dayNumbers.contains(ABSDateUtils.getABSDayOfWeek(date))
					&& DeliverySchemeProceduresUtil.isDeliveryWeek(settings.getReferenceWeek(), settings.getReferenceYear(),
							ABSDateUtils.getYearNumberOfWeek(date), ABSDateUtils.getWeekNumber(date), frequency, scheme.getOffsetWeek())
					&& !(checkTemporaryStops && (line.hasWeekStop(date) || line.hasDateStop(date)))) {
				return date;
			}
		}
		if (maxDateWhenNone) {
			return ABSDateUtils.getABSMaxDate();
		}
		throw new ServerArchipelException("No delivery date by delivery scheme " + scheme.getID() + " for customer " + customerID);
	}

	/**
	 * The next delivery date of an exchange cart: the first date from today on whose day of the week (1 Monday ...
	 * 7 Sunday) is the day of one of its delivery schedules; null when they have none.
	 */
	public Date getNextDeliveryDateForExchangeCart(List<ExchangeCartSchedule> schedules) {
		// Today by the JVM clock and default time zone. Delivery schemes and weeks play no part
		// here.
		Date today = new Date(System.currentTimeMillis());
		// Seven days cover each day of the week once. An empty schedule list gives null.
		for (int plus = 0; plus < DAYS_IN_WEEK; plus++) {
			Date date = ABSDateUtils.getDatePlusDays(today, plus);
			for (ExchangeCartSchedule schedule : schedules) {
				Day day = schedule.getDay();
				// Uses the day number, or the ID when the number is 0, compared with the day of
				// the week.
				if (day != null && (day.getDayNumber() > 0 ? day.getDayNumber() : day.getID()) == ABSDateUtils.getABSDayOfWeek(date)) {
					return date;
				}
			}
		}
		return null;
	}

	/**
	 * The first date from the start date on whose day of the week (1 Monday ... 7 Sunday) is a day of one of the
	 * schemes, in a delivery week of that scheme counted from the reference week; null when no scheme has a day. A
	 * scheme of frequency n has a delivery week among every n weeks, so the search ends after n weeks.
	 */
	static Date getNextVisitDate(Date start, List<CustomerDeliverySchemePerWeek> schemes, int referenceWeek, int referenceYear) {
		// Starting at 1 keeps a one-week search for an empty list or frequencies of 0 or less.
		int maxFrequency = 1;
		for (CustomerDeliverySchemePerWeek scheme : schemes) {
			maxFrequency = Math.max(maxFrequency, scheme.getFrequency());
		}
		// For example, schemes of frequency 1 and 3 are searched over 3 × 7 = 21 days.
		for (int plus = 0; plus < maxFrequency * DAYS_IN_WEEK; plus++) {
			Date date = ABSDateUtils.getDatePlusDays(start, plus);
			int dayNumber = ABSDateUtils.getABSDayOfWeek(date);
			int year = ABSDateUtils.getYearNumberOfWeek(date);
			int week = ABSDateUtils.getWeekNumber(date);
			for (CustomerDeliverySchemePerWeek scheme : schemes) {
				// Dates are tried in order, so the earliest qualifying date wins whichever scheme
				// gives it.
				if (hasDay(scheme, dayNumber) && DeliverySchemeProceduresUtil.isDeliveryWeek(referenceWeek, referenceYear, year, week,
						scheme.getFrequency(), scheme.getOffsetWeek())) {
					return date;
				}
			}
		}
		return null;
	}

	/**
	 * Compares the day number only, with no ID fallback, so a day numbered 0 never matches.
	 */
	private static boolean hasDay(CustomerDeliverySchemePerWeek scheme, int dayNumber) {
		if (scheme.getAllDays() == null) {
			return false;
		}
		for (Object day : scheme.getAllDays()) {
			if (((Day) day).getDayNumber() == dayNumber) {
				return true;
			}
		}
		return false;
	}
}
