/*
 * Runs the anniversary price update for one plant. run reads the plant's settings, computes a
 * check date a set number of days ahead, opens two logs (automatic updates and a signal list),
 * queries the due customers and passes each row to processCustomer. processCustomer reads the row
 * by column position; customers set for automatic adjustment get each price category raised
 * through a chain of updater beans and their contract's next anniversary date moved on a year,
 * while the others whose anniversary is near the check date are only listed in the signal log. The
 * fields plantID, hasImageCare and hasCustomerInsurancePriceProduct are written in run and read in
 * processCustomer, so run must set them first on the same instance.
 */
package obvatia.dal.plant;

import obvatia.bl.ABSModules;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.contract.ContractsPerCustomer;
import obvatia.bl.garment.GarmentService;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.dto.billing.DTOPriceUpdate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup its own instance, which matters because run keeps per-plant
 * state in fields that processCustomer reads afterwards.
 */
@Service
@Scope("prototype")
public class AnniversaryPriceUpdateProcess implements MethodObject {

	private ABSResourceBundle resPrice;
	/**
	 * Written in run and bound as the plant parameter of the route description lookup in
	 * processCustomer.
	 */
	private long plantID;
	/**
	 * Set in run from the plant's modules; when false, processCustomer skips the image care
	 * updater.
	 */
	private boolean hasImageCare;
	/**
	 * Set in run from the plant's modules; when false, no insurance updater of either kind is
	 * called.
	 */
	private boolean hasCustomerInsurancePriceProduct;

	protected GarmentService garmentService;

	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	@PostConstruct
	public void init() {
		// The bundle takes the locale of the server session current when the bean is built, so
		// every log text follows that session's language.
		resPrice = ABSResourceBundle.getBundle("PriceUpdateMessages_Res", ServerSessionMgr.getCurrentSession()
				.getLocale());
	}

	public void run(PlantProcess plantProcess) throws ServerArchipelException {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ScheduledProcessLogFile logAutomaticUpdate = null;
		ScheduledProcessLogFile logSignalList = null;

		double cpiPerc = 0;
		boolean isWearerInvPrice = false;
		boolean groupByRoute = false;
		int daysInAdvance = 0;

		Date checkDate = null;
		int settingLogDestination = -1;
		long absLogProcessJobID = -1L;

		try {
			conn = Transaction.getConnection();

			// Without a log job the id stays -1 and is passed to both logs as is.
			if (plantProcess.getAbsLogProcessJob() != null)
				absLogProcessJobID = plantProcess.getAbsLogProcessJob().getID();

			// Get Parameters
			plantID = plantProcess.getPlant().getID();
			// The CPI percentage is rounded to 6 decimals; customers with price update method 1
			// use it for every category.
			cpiPerc = (ABSNumberUtils.round(
					systemSettingsAndModulesMgr.getFloatSettingValue(plantProcess.getPlant(), "CPI_INCREASEPERCENTAGE"),
					6));
			// Consulted only for contracts whose garment rent specification is not 3 or 5, to
			// choose the wearer inventory updater.
			isWearerInvPrice = systemSettingsAndModulesMgr.getBooleanSettingValue(plantProcess.getPlant(),
					"WEARERINVENTPRICE");

			daysInAdvance = systemSettingsAndModulesMgr.getIntSettingValue(plantProcess.getPlant(),
					"DAYSINADVANCEANNIVUPD");

			// The check date is today plus the configured days, e.g. 14 days in advance selects
			// anniversaries up to two weeks ahead.
			checkDate = ABSDateUtils.getDatePlusDays(Date.valueOf(LocalDate.now()), daysInAdvance);

			// Both module flags are stored in fields because processCustomer runs per row and
			// reads them there.
			hasImageCare = systemSettingsAndModulesMgr.hasModuleForPlant(plantProcess.getPlant().getCode(),ABSModules.IMAGECARE);
			hasCustomerInsurancePriceProduct = systemSettingsAndModulesMgr.hasModuleForPlant(plantProcess.getPlant().getCode(),ABSModules.CUSTOMERINSURANCEPRICEPRODUCT);
			
			// Route grouping also decides whether the customer query selects the route column,
			// which processCustomer reads last.
			groupByRoute = systemSettingsAndModulesMgr.getBooleanSettingValue(plantProcess.getPlant(),
					"GROUPBYROUTEANNIVUPD");
			settingLogDestination = systemSettingsAndModulesMgr.getIntSettingValue(plantProcess.getPlant(),
					"LOGDESTINATION");

			// The two logs share a base file name with suffixes "s" and "SignalList", and the same
			// job id and destination.
			logAutomaticUpdate = createLog(plantProcess.getProcess().getLogFileName() + "s", plantProcess, daysInAdvance,
					checkDate, settingLogDestination, absLogProcessJobID);
			logSignalList = createLog(plantProcess.getProcess().getLogFileName() + "SignalList", plantProcess,
					daysInAdvance, checkDate, settingLogDestination, absLogProcessJobID);
			// Only the signal list gets this title; the automatic log starts with the check date
			// line written by createLog.
			logSignalList.addMessageLinePlusNewLine(resPrice.getString("msgUpdPriceAnniversaryDate_2"));
			logSignalList.addMessageLine("");

			// When grouping by route the column header is written per route group inside
			// processCustomer instead of once here.
			if (!groupByRoute)
				writeHeaderLogSign(logSignalList);

			// phase 1: prepare the select statement to search for all the
			// contracts where the automatic price update must be performed

			stmt = Main.getBean(AnniversaryPriceUpdatePDHelper.class).preparePriceUpdateAtAnniversaryDateCustomer(conn,
					groupByRoute);
			// The query expects the plant id followed by the check date four times, in exactly
			// this order.
			int index = 1;
			stmt.setLong(index++, plantID);
			stmt.setDate(index++, checkDate);
			stmt.setDate(index++, checkDate);
			stmt.setDate(index++, checkDate);
			stmt.setDate(index++, checkDate);

			rs = stmt.executeQuery();

			boolean success = true;
			while (rs.next())
				try {
					// Because && short-circuits, once one customer has failed the remaining rows
					// are still fetched but processCustomer is not called for them. The call goes
					// through runThroughProxy(this) rather than a direct call; processCustomer
					// carries the nested transactional annotation.
					success = success
							&& runThroughProxy(this).processCustomer(rs, cpiPerc, groupByRoute, logAutomaticUpdate,
									logSignalList, isWearerInvPrice, checkDate);
				} catch (ServerArchipelException sae) {
					// A thrown exception counts as a failure just like a false return.
					success = false;
				}
			// This exception lands in the catch below, so a failed run is reported through
			// ExceptionHandlerServer like any other error.
			if (!success)
				throw new ServerArchipelException("Process Anniversary price update failed.");

		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			// The result set and statement are closed before the logs are ended; the connection is
			// not closed here.
			DbUtils.close(rs, stmt);

			// Each log is ended only if it was created, since a failure while reading settings
			// leaves both null.
			try {
				if (logAutomaticUpdate != null)
					logAutomaticUpdate.end();
				if (logSignalList != null)
					logSignalList.end();
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex);
			}
		}
	}

	/**
	 * Builds a log stamped with the process's last run and writes the check date with its
	 * derivation, e.g. "<label> 2024-... (today + 14 days)" style text from the bundle.
	 */
	private ScheduledProcessLogFile createLog(final String name, final PlantProcess plantProcess,
			final int daysInAdvance, Date checkDate, final int settingLogDestination, final long absLogProcessJobID)
			throws ServerArchipelException {
		final ScheduledProcessLogFile logAutomaticUpdate = new ScheduledProcessLogFile(name,
				ABSStringUtils.getTimestampToString(plantProcess.getLastRun()), absLogProcessJobID,
				settingLogDestination);

		logAutomaticUpdate.addMessageLinePlusNewLine(resPrice.getString("msgUpdPriceAnniversaryDate_13") + " "
				+ checkDate + " (" + (resPrice.getString("msgUpdPriceAnniversaryDate_today") + " + " + daysInAdvance
						+ " " + resPrice.getString("msgUpdPriceAnniversaryDate_days")) + ")");
		logAutomaticUpdate.addMessageLine("");

		return logAutomaticUpdate;
	}

	/**
	 * Writes a two-row column header framed by 150-dash rules whose widths match the cells written
	 * by writeLineLogSign.
	 */
	private void writeHeaderLogSign(ScheduledProcessLogFile log) throws ServerArchipelException {
		log.addMessageLinePlusNewLine(ABSStringUtils.rightPad("-", 150, '-'));
		// The upper row starts with 35 blanks plus a space, 36 characters, which equals the
		// customer number and name cells (9 + 1 + 24 + 2), so its labels sit above the date, weeks
		// and type columns.
		log.addMessageLinePlusNewLine(ABSStringUtils.rightPad(" ", 35, ' ')
				+ " "
				+ ABSStringUtils.rightPad(resPrice.getString("msgUpdPriceAnniversaryDate_22"), 12, ' ')
				+ "  "
				+ ABSStringUtils.rightPad(resPrice.getString("msgUpdPriceAnniversaryDate_24"), 15, ' ')
				+ "  "
				+ ABSStringUtils.rightPad(resPrice.getString("msgUpdPriceAnniversaryDate_26"), 5, ' ')
				+ "  "
				+ ABSStringUtils.rightPad(" ", 57, ' '));

		// Number and name cells are left aligned and the seven percentage headings right aligned,
		// each followed by "%" to match the values.
		log.addMessageLinePlusNewLine(ABSStringUtils.rightPad(resPrice.getString("msgUpdPriceAnniversaryDate_20"), 9,
				' ')
				+ " "
				+ ABSStringUtils.rightPad(resPrice.getString("msgUpdPriceAnniversaryDate_21"), 24, ' ')
				+ "  "
				+ ABSStringUtils.rightPad(resPrice.getString("msgUpdPriceAnniversaryDate_23"), 12, ' ')
				+ "  "
				+ ABSStringUtils.rightPad(resPrice.getString("msgUpdPriceAnniversaryDate_25"), 15, ' ')
				+ "  "
				+ ABSStringUtils.rightPad(resPrice.getString("msgUpdPriceAnniversaryDate_27"), 5, ' ')
				+ "  "
				+ ABSStringUtils.LeftPad(resPrice.getString("msgUpdPriceAnniversaryDate_4") + "%", 7, ' ')
				+ "  "
				+ ABSStringUtils.LeftPad(resPrice.getString("msgUpdPriceAnniversaryDate_5") + "%", 7, ' ')
				+ "  "
				+ ABSStringUtils.LeftPad(resPrice.getString("msgUpdPriceAnniversaryDate_30") + "%", 12, ' ')
				+ "  "
				+ ABSStringUtils.LeftPad(resPrice.getString("msgUpdPriceAnniversaryDate_7") + "%", 7, ' ')
				+ "  "
				+ ABSStringUtils.LeftPad(resPrice.getString("msgUpdPriceAnniversaryDate_8") + "%", 7, ' ')
				+ "  "
				+ ABSStringUtils.LeftPad(resPrice.getString("msgUpdPriceAnniversaryDate_SpecCharge") + "%", 7, ' ')
				+ "  " + ABSStringUtils.LeftPad(resPrice.getString("msgUpdPriceAnniversaryDate_31") + "%", 7, ' ')
				+ "  ");
		log.addMessageLinePlusNewLine(ABSStringUtils.rightPad("-", 150, '-'));
	}

	/**
	 * Formats with exactly two decimals in the default locale without grouping, left padded to 5
	 * characters; e.g. 3.5 becomes " 3.50".
	 */
	private String formatPercentage(double val) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		// With at most two integer digits, NumberFormat drops higher digits, so 123.45 is written
		// as "23.45".
		nf.setMaximumIntegerDigits(2);
		nf.setGroupingUsed(false);
		return ABSStringUtils.LeftPad(nf.format(val), 5, ' ');
	}

	/**
	 * Writes one signal list row; the 15-wide column shows whatever the caller passes as weeks,
	 * and processCustomer passes the 26-week average turnover there.
	 */
	private void writeLineLogSign(ScheduledProcessLogFile log, String customerNumber, String customerName, Date dt,
			long weeks, boolean cpiBased, double rent, double wash, double repl, double sales, double weight,
			double specChargePercentage) throws ServerArchipelException {

		// A new SimpleDateFormat per call avoids sharing this non-thread-safe formatter between
		// calls.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// The name cell is trimmed to 24 characters so long names cannot shift the later columns.
		log.addMessageLinePlusNewLine(ABSStringUtils.rightPad(customerNumber, 9, ' ')
				+ " "
				+ ABSStringUtils.rightPadAndTrim(customerName, 24, ' ')
				+ "  "
				+ ABSStringUtils.rightPad(df.format(dt), 12, ' ')
				+ "  "
				+ ABSStringUtils.LeftPad("" + weeks, 15, ' ')
				+ "  "
				+ ABSStringUtils.rightPad(
						cpiBased ? resPrice.getString("msgUpdPriceAnniversaryDate_28") : resPrice
								.getString("msgUpdPriceAnniversaryDate_29"), 5, ' ')
				+ "  "
				+ ABSStringUtils.LeftPad(cpiBased || rent == 0 ? " " : formatPercentage(rent) + "%", 7, ' ')
				+ "  "
				+ ABSStringUtils.LeftPad(cpiBased || wash == 0 ? " " : formatPercentage(wash) + "%", 7, ' ')
				+ "  "
				+ ABSStringUtils.LeftPad(cpiBased || repl == 0 ? " " : formatPercentage(repl) + "%", 12, ' ')
				+ "  "
				+ ABSStringUtils.LeftPad(cpiBased || sales == 0 ? " " : formatPercentage(sales) + "%", 7, ' ')
				+ "  "
				+ ABSStringUtils.LeftPad(cpiBased || weight == 0 ? " " : formatPercentage(weight) + "%", 7, ' ')
				+ "  "
				+ ABSStringUtils.LeftPad(cpiBased || rent == 0 ? " " : formatPercentage(rent) + "%", 7, ' ')
				+ "  "
				+ ABSStringUtils.LeftPad(cpiBased || specChargePercentage == 0 ? " " : formatPercentage(specChargePercentage) + "%", 7, ' ')
				+ "  ");
	}

	/**
	 * Sums the customer's invoice totals excluding VAT over the last 26 weeks and divides by 26,
	 * rounding to a whole number; e.g. a sum of 5200 gives 200.
	 */
	private long getAverageTurnoverOverLast26Weeks(long customerID) throws ServerArchipelException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			con = Transaction.getConnection();
			String sqlStatement = "select sum(a.totalamountexclvat) from invoiceheader a, status s "
					+ "where a.status_id = s.status_id " + "and s.statustype = ? " + "and s.code = ? "
					+ "and a.invoicedate >= ? " + "and a.invoicedate <= ? " + "and a.deltocustomer_link_id = ? ";

			stmt = con.prepareStatement(sqlStatement);
			// Only invoices whose status has type "IN" and code "2" are counted.
			stmt.setString(1, "IN");
			stmt.setString(2, "2");
			// The window runs from today minus 26 weeks to today, both ends included.
			stmt.setDate(3, ABSDateUtils.getDatePlusWeeks(new java.sql.Date(System.currentTimeMillis()), -26));
			stmt.setDate(4, new java.sql.Date(System.currentTimeMillis()));
			stmt.setLong(5, customerID);

			rs = stmt.executeQuery();
			// SUM over no rows yields NULL, which getDouble reads as 0, so a customer without
			// invoices gets 0.
			if (rs.next())
				return (Math.round(rs.getDouble(1) / 26));
			return 0;
		} catch (Exception e) {
			// Any failure is handled here and reported as 0, so the signal row is still written.
			ExceptionHandlerServer.handle(e);
			return 0;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Handles one customer row and returns false when it failed; a customer skipped for a missing
	 * price index returns true.
	 */
	@AbsTransactional(propagation = AbsPropagation.NESTED, doCommit = true)
	public boolean processCustomer(final ResultSet rsCustomer, final double cpiPercentage, final boolean groupByRoute,
			final ScheduledProcessLogFile logAutomaticUpdate, final ScheduledProcessLogFile logSignalList,
			final boolean isWearerInvPrice, final Date checkDate) throws ServerArchipelException {
		boolean success = true;
		boolean skipCustomer = false;

		int index = 1;
		int signWeeks = 0;
		boolean cpiBased = false;
		int decimals = 0;
		int priceUpdateMethod = 0;

		double washLogPercentage = 0.0;
		double washCogPercentage = 0.0;
		double rentPercentage = 0.0;
		double salesPercentage = 0.0;
		double replacementPercentage = 0.0;
		double weightPercentage = 0.0;
		double insurancePercentage = 0.0;
		double imageCarePercentage = 0.0;
		double customerBgProtectionPercentage = 0.0;
		double specChargePercentage = 0.0;
		double wearerPercentage = 0.0;
		double wearerInventoryPercentage = 0.0;
		double emblemTemplatePercentage = 0.0;
		double repairPercetange = 0.0;

		int customerInsurancePriceType = 0;
		String customerNumber = null;
		String customerName = null;
		long customerID = 0;
		long contractID = 0;
		int anniversaryPriceAdjustment = 0;
		Date nextDate = null;
		Date startDateMax = null;

		// Database objects
		PreparedStatement stmtRoute = null;
		ResultSet rsRoute = null;
		Connection conn = null;

		try {

			// The first seven columns are fixed: customer id, adjustment mode, next anniversary
			// date, signal weeks, CPI flag, decimals and price update method.
			customerID = rsCustomer.getLong(index++);
			anniversaryPriceAdjustment = rsCustomer.getInt(index++);
			nextDate = rsCustomer.getDate(index++);
			// The later of today and the next anniversary date is passed to every updater as the
			// start date.
			startDateMax = ABSDateUtils.getMaxDate(Date.valueOf(LocalDate.now()), nextDate);
			signWeeks = rsCustomer.getInt(index++);
			cpiBased = "Y".equals(rsCustomer.getString(index++));
			decimals = rsCustomer.getInt(index++);
			priceUpdateMethod = rsCustomer.getInt(index++);

			// Every handled method leaves index at 27 for the customer number: method 0 reads
			// columns 8 to 14 and skips 12, method 1 skips 19 from 8, and method 2 skips 7 and
			// reads columns 15 to 26.
			if (priceUpdateMethod == 0) {
				washLogPercentage = rsCustomer.getDouble(index++);
				// Method 0 has one wash percentage for both wash kinds and uses rent for both
				// wearer percentages; insurance, bg protection, emblem and repair stay 0.
				washCogPercentage = washLogPercentage;
				rentPercentage = rsCustomer.getDouble(index++);
				salesPercentage = rsCustomer.getDouble(index++);
				replacementPercentage = rsCustomer.getDouble(index++);
				weightPercentage = rsCustomer.getDouble(index++);
				imageCarePercentage = rsCustomer.getDouble(index++);
				specChargePercentage = rsCustomer.getDouble(index++);
				wearerPercentage = rentPercentage;
				wearerInventoryPercentage = rentPercentage;
				index += 12;
			} else if (priceUpdateMethod == 1) {
				// Method 1 applies the plant's CPI percentage to every category.
				washLogPercentage = cpiPercentage;
				washCogPercentage = cpiPercentage;
				rentPercentage = cpiPercentage;
				salesPercentage = cpiPercentage;
				replacementPercentage = cpiPercentage;
				weightPercentage = cpiPercentage;
				insurancePercentage = cpiPercentage;
				imageCarePercentage = cpiPercentage;
				customerBgProtectionPercentage = cpiPercentage;
				specChargePercentage = cpiPercentage;
				wearerPercentage = cpiPercentage;
				wearerInventoryPercentage = cpiPercentage;
				emblemTemplatePercentage = cpiPercentage;
				repairPercetange = cpiPercentage;
				index += 19;
			} else if (priceUpdateMethod == 2) {
				index += 7;

				// washlog is null
				washLogPercentage = rsCustomer.getDouble(index++);
				// A NULL wash log percentage marks the customer as having no price index; it is
				// skipped after number and name are read for the message.
				if (rsCustomer.wasNull())
					skipCustomer = true;

				washCogPercentage = rsCustomer.getDouble(index++);
				rentPercentage = rsCustomer.getDouble(index++);
				salesPercentage = rsCustomer.getDouble(index++);
				replacementPercentage = rsCustomer.getDouble(index++);
				weightPercentage = rsCustomer.getDouble(index++);
				insurancePercentage = rsCustomer.getDouble(index++);
				// Image care and bg protection reuse the insurance percentage under method 2.
				imageCarePercentage = insurancePercentage;
				customerBgProtectionPercentage = insurancePercentage;
				specChargePercentage = rsCustomer.getDouble(index++);
				wearerPercentage = rsCustomer.getDouble(index++);
				wearerInventoryPercentage = rsCustomer.getDouble(index++);
				emblemTemplatePercentage = rsCustomer.getDouble(index++);
				repairPercetange = rsCustomer.getDouble(index++);
			}

			customerNumber = String.valueOf(rsCustomer.getLong(index++));
			customerName = rsCustomer.getString(index++);

			if (skipCustomer) {
				logAutomaticUpdate.addMessageLinePlusNewLine(MessageFormat.format(
						resPrice.getString("msgNoPriceIndex"), customerNumber));
				return true;
			}

			// Contract id, garment rent specification and insurance price type follow at columns
			// 29 to 31.
			contractID = rsCustomer.getLong(index++);
			// Garment rent specifications 3 and 5 allow the wearer-employment updater.
			int garmentRentSpecification = rsCustomer.getInt(index++);
			boolean allowWearerTotalPrice = garmentRentSpecification == 3 || garmentRentSpecification == 5;
			customerInsurancePriceType = rsCustomer.getInt(index++);

			conn = Transaction.getConnection();
			if (groupByRoute)
				stmtRoute = Main.getBean(AnniversaryPriceUpdatePDHelper.class)
						.preparePriceUpdateAtAnniversaryDateRoute(conn);
			DTOPriceUpdate dtoPriceUpdate = new DTOPriceUpdate();

			// The route number column exists only when grouping by route; a NULL route becomes
			// -999 and gets no description lookup.
			if (groupByRoute) {
				dtoPriceUpdate.setRouteNumber(rsCustomer.getLong(index++));
				dtoPriceUpdate.setRouteDescription(null);

				if (rsCustomer.wasNull()) {
					dtoPriceUpdate.setRouteNumber(-999);
					dtoPriceUpdate.setRouteNumberString(null);
				} else
					dtoPriceUpdate.setRouteNumberString(String.valueOf(dtoPriceUpdate.getRouteNumber()));

				// dtoPriceUpdate is created anew in each call, so the old route numbers compared
				// here are those of a fresh DTOPriceUpdate.
				if (dtoPriceUpdate.getRouteNumber() != -999
						&& (dtoPriceUpdate.getRouteNumber() != dtoPriceUpdate.getRouteNumberOldAutomaticUpdate() || dtoPriceUpdate
								.getRouteNumber() != dtoPriceUpdate.getRouteNumberOldSignalOnly())) {
					stmtRoute.setLong(1, dtoPriceUpdate.getRouteNumber());
					stmtRoute.setLong(2, plantID);

					rsRoute = stmtRoute.executeQuery();
					rsRoute.next();

					dtoPriceUpdate.setRouteDescription(rsRoute.getString(1));
				}
			}

			// Adjustment mode 2 updates prices now; any other mode only adds the customer to the
			// signal list when in range.
			if (anniversaryPriceAdjustment == 2) {
				try {
					if (groupByRoute && dtoPriceUpdate.getRouteNumber() != dtoPriceUpdate.getRouteNumberOldAutomaticUpdate()) {
						logAutomaticUpdate.addMessageLine("");
						logAutomaticUpdate.addMessageLine("");
						logAutomaticUpdate.addMessageLine("");
						logAutomaticUpdate.addMessageLine("");
						logAutomaticUpdate.addMessageLine("");
						logAutomaticUpdate.addMessageLinePlusNewLine(resPrice.getString("msgUpdPriceAnniversaryDate_14")
								+ ": " + dtoPriceUpdate.getRouteNumberString() + " "
								+ dtoPriceUpdate.getRouteDescription());
					}
					dtoPriceUpdate.setRouteNumberOldAutomaticUpdate(dtoPriceUpdate.getRouteNumber());

					logAutomaticUpdate.addLinePrice(customerNumber, customerName, "", "");
					
					ContractsPerCustomer contractsPerCustomer = new ContractsPerCustomer();

					// Updaters run in this order, each with its own percentage, the customer's
					// decimals and the shared start date, writing to the automatic log.
					Main.getBean(WashCogAnniversaryPriceUpdater.class).create(customerID, washCogPercentage, decimals, startDateMax, logAutomaticUpdate);
					Main.getBean(WashLogAnniversaryPriceUpdater.class).create(customerID, washLogPercentage, decimals, startDateMax, logAutomaticUpdate);
					Main.getBean(RentAnniversaryPriceUpdater.class).create(customerID, rentPercentage, decimals, startDateMax, logAutomaticUpdate);
					Main.getBean(SalesAnniversaryPriceUpdater.class).create(customerID, salesPercentage, decimals, startDateMax, logAutomaticUpdate);
					Main.getBean(ReplacementAnniversaryPriceUpdater.class).create(customerID, replacementPercentage, decimals, startDateMax, logAutomaticUpdate);
					Main.getBean(SpecialChargeAnniversaryPriceUpdater.class).create(customerID, specChargePercentage, decimals, startDateMax, logAutomaticUpdate);
					Main.getBean(WeightAnniversaryPriceUpdater.class).create(customerID, weightPercentage, decimals, startDateMax, logAutomaticUpdate);
					Main.getBean(DefaultWearerAnniversaryPriceUpdater.class).create(customerID, wearerPercentage, decimals, startDateMax, logAutomaticUpdate);

					Main.getBean(DefaultWearerInvAnniversaryPriceUpdater.class).create(customerID, wearerInventoryPercentage, decimals, startDateMax,
							logAutomaticUpdate);

					// Emblem template, emblem template line, repair and bg protection updaters run
					// only for methods other than 0, which supply no percentages for them.
					if (priceUpdateMethod != 0) {
						Main.getBean(EmblemTemplateAnniversaryPriceUpdater.class).create(customerID, emblemTemplatePercentage, decimals, startDateMax,
								logAutomaticUpdate);
						
						Main.getBean(EmblemTemplateLineAnniversaryPriceUpdater.class)
								.create(customerID, emblemTemplatePercentage, decimals, startDateMax, logAutomaticUpdate);
						
						Main.getBean(RepairAnniversaryPriceUpdater.class).create(customerID, repairPercetange, decimals, startDateMax, logAutomaticUpdate);
						Main.getBean(CustomerBgProtectionAnniversaryPriceUpdater.class).create(customerID, customerBgProtectionPercentage, decimals,
								startDateMax, logAutomaticUpdate);
					}
					
					if (hasImageCare)
						Main.getBean(ImageCareAnniversaryPriceUpdater.class).create(customerID, imageCarePercentage, decimals, startDateMax,
								logAutomaticUpdate);

					// Specifications 3 and 5 use the wearer employment updater; otherwise the
					// wearer inventory updater runs only if the plant setting asks for it, never
					// both.
					if (allowWearerTotalPrice)
						Main.getBean(WearerEmploymentAnniversaryPriceUpdater.class).create(customerID, wearerPercentage, decimals, startDateMax, logAutomaticUpdate);

					else if (isWearerInvPrice)
						Main.getBean(WearerInventoryAnniversaryPriceUpdater.class).create(customerID, wearerInventoryPercentage, decimals, startDateMax,
								logAutomaticUpdate);

					if (hasCustomerInsurancePriceProduct) {
						// Insurance price type 1 uses the PLPC updater, any other type the
						// customer insurance updater.
						if (customerInsurancePriceType == 1)
							Main.getBean(PLPCInsuranceAnniversaryPriceUpdater.class).create(customerID, insurancePercentage, decimals, startDateMax,
									logAutomaticUpdate);
						else
							Main.getBean(CustomerInsuranceAnniversaryPriceUpdater.class).create(customerID, insurancePercentage, decimals, startDateMax,
									logAutomaticUpdate);
					}

					// Update Contracts Per Customer
					contractsPerCustomer.setID(contractID);
					// The contract is reloaded by id, its current anniversary date is logged, then
					// the date is moved 12 months on and stored.
					contractsPerCustomer = garmentService.genericLoadInfo(contractID, ContractsPerCustomer.class);
					logAutomaticUpdate.addMessageLinePlusNewLine(resPrice.getString("msgIncreasedNextAnniversaryDate")
							+ " " + contractsPerCustomer.getNextAnniversaryDate().toString() + " "
							+ resPrice.getString("msgwithOneYear"));

					// We update the next anniversary date (+1 year)
					contractsPerCustomer.setNextAnniversaryDate(ABSDateUtils.getDatePlusMonths(
							contractsPerCustomer.getNextAnniversaryDate(), 12));

					garmentService.genericStore(contractsPerCustomer);
				} catch (ServerArchipelException ex) {
					// A failing updater or store logs a rollback line for the customer and makes
					// the method return false.
					ExceptionHandlerServer.handle(ex);
					logAutomaticUpdate.addMessageLinePlusNewLine(resPrice.getString("msgRollbackForCustomer") + " "
							+ customerNumber + " " + customerName);
					success = false;
				}
			} else {
				// The customer is listed only when the check date lies within signWeeks weeks
				// either side of the anniversary; with signWeeks 4, an anniversary 3 weeks after
				// the check date is listed, one 5 weeks after is not.
				if (ABSDateUtils.getDatePlusWeeks(nextDate, -signWeeks).compareTo(checkDate) <= 0
						&& ABSDateUtils.getDatePlusWeeks(nextDate, signWeeks).compareTo(checkDate) >= 0) {

					if (groupByRoute && dtoPriceUpdate.getRouteNumber() != dtoPriceUpdate.getRouteNumberOldSignalOnly()) {
						logSignalList.addMessageLine("");
						logSignalList.addMessageLine("");
						logSignalList.addMessageLine("");
						logSignalList.addMessageLinePlusNewLine(resPrice
								.getString("msgUpdPriceAnniversaryDate_14") + ": "
								+ dtoPriceUpdate.getRouteNumberString() + " " + dtoPriceUpdate.getRouteDescription());
						writeHeaderLogSign(logSignalList);
					}
					dtoPriceUpdate.setRouteNumberOldSignalOnly(dtoPriceUpdate.getRouteNumber());

					// The wash cell shows the wash cog percentage.
					writeLineLogSign(logSignalList, customerNumber, customerName, nextDate,
							getAverageTurnoverOverLast26Weeks(customerID), cpiBased, rentPercentage,
							washCogPercentage, replacementPercentage, salesPercentage, weightPercentage
							, specChargePercentage
							);
				}
			}
			dtoPriceUpdate.setRouteNumberOld(dtoPriceUpdate.getRouteNumber());
		} catch (Exception ex) {
			// Any other error, including a route lookup failure, marks the customer as failed.
			ExceptionHandlerServer.handle(ex);
			success = false;
		} finally {
			// The route statement is prepared per customer when grouping, so it is closed here on
			// every call.
			DbUtils.close(rsRoute, stmtRoute);
		}
		return success;
	}
}
