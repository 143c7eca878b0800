/*
 * Moves customers from one business unit to another, either as their processing unit or as their
 * invoicing unit, one customer at a time or for every customer on a delivery route, and separately
 * sets ranges of customers inactive. Each per-customer run first calls a chain of check methods
 * that report outstanding documents to a per-customer log file and to a progress listener. Only
 * when every blocking check passes and the run is not a test does it issue the database updates.
 * The route transfer validates the route as a whole, calls the per-customer transfer for each
 * customer on the progress sub-bar and combines their three-element results into its own log. The
 * inactivation loop reuses the same checks and commits each passing customer through
 * inactivateCustomer in its own transaction.
 */
package obvatia.bl.customer;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.ARTransactionPaymentTypeDescription;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.SoilTicket;
import obvatia.bl.billing.Stop;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WearerInventoryCredit;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.Activity;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.callback.CallbackObject;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.delivery.IPDDeliveryVariations;
import obvatia.dto.DTONumberBoolean;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSServerUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.FileEncodingWriter;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Spring service bean. The pd... data-access members, billingService, createLogFile, hasModule and
 * the setting readers are not declared in this class, so they come from AbstractTransferProcedures
 * or its ancestors.
 */
@Service
public class TransferCustomerProcedures extends AbstractTransferProcedures
{

	/**
	 * Supplies the per-plant INTERNALCALC module check for the target plant and the global
	 * CHECKINVOICEBUSINESSUNIT flag, both read at the start of each per-customer transfer.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Used only on the process-BU update path, to move the customer's unprocessed delivery
	 * variations once the internal processing BU has been updated.
	 */
	private IPDDeliveryVariations pdDeliveryVariations;

	/**
	 * Transfers every customer on a route to toBU and returns true only if the route checks pass
	 * and every customer transfer succeeds. It rejects the route when packing route controls are
	 * still open or when its customers do not share one processing BU, or one invoice BU in
	 * invoice mode. A route with the same number and day at the target plant also makes the result
	 * false, but the customers are still processed. After the per-customer loop it moves the route
	 * to the new plant and exports the customers, only when the overall result is still true.
	 */
	public boolean transferRoute(final CallbackObject pl,
			final obvatia.bl.delivery.Route route,
			final BusinessUnit fromBU,
			final BusinessUnit toBU,
			final boolean testRun,
			final boolean isProcessBU)
			throws ServerArchipelException
	{
		// The route log and every per-customer log share this folder. The route log lists the
		// per-customer file names, so a reader can go from one to the other.
		final String folderName = "TransferCustomers";
		// gets the bundle
		final ABSResourceBundle res = ABSResourceBundle.getBundle("TransferCustomer_Res");
		// Created inside the try so the finally block can close it. If opening fails it stays null
		// and the close is skipped.
		FileWriter logProcessing = null;
		// get the proxy
		final ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(pl);
		// get the "can't write into the log" message
		final String loggingError = ABSResourceBundle.getBundle("ServerMessages_Res").getString("Cannot_write_into_log");
		// Overall route result. It becomes true once the log is open, is cleared by any
		// route-level check that fails, and is then ANDed with each customer's result. One failing
		// customer therefore makes the whole route false.
		boolean bool = false;
		// initialize the date format
		final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		String title1 = null;
		String msg = null;
		// Width in characters of the first log column. Both the driving-date list and the
		// existing-route table pad or cut to it.
		final int COL1 = 25;
		final int COL2 = 25;
		// Number of units for the main progress bar, computed below from the customer count.
		int noOfUnits = 0;
		try
		{
			// start the process and load the route info
			proxyPL.startProcess();
			// Reused by the uniformity loops and the transfer loop. After an early loop exit it
			// holds the last customer examined.
			Customer customer = null;
			// Fills in the route number, description and driving day that the header and the
			// destination-route lookup read.
			pdRoute.loadInfo(route);
			// open or create the log file
			logProcessing = new FileEncodingWriter(createLogFile("TransferRoute_" + route.getRouteNumber(), folderName));
			// Set only after the log writer exists. An IOException from createLogFile or the
			// writer leaves the result false.
			bool = true;
			// write header into the log of processing
			ABSServerUtils.showMessage(res.getString("msgRoute") + ": " + route.getRouteNumber() + " " + route.getDescription(), proxyPL, logProcessing,
					loggingError);
			ABSServerUtils.showMessage(isProcessBU ? res.getString("rbProcessBU") : res.getString("rbInvoiceBU"), proxyPL, logProcessing, loggingError);
			ABSServerUtils.showMessage((isProcessBU ? res.getString("msgFromPrBU") : res.getString("msgFromInvBU")) + ": " + fromBU.getCode() + " "
					+ fromBU.getDescription() + ",  " + res.getString("msgPlant") + " " + fromBU.getPlant().getCode() + " " + fromBU.getPlant().getName(),
					proxyPL, logProcessing, loggingError);
			ABSServerUtils.showMessage((isProcessBU ? res.getString("msgToPrBU") : res.getString("msgToInvBU")) + ": " + toBU.getCode() + " "
					+ toBU.getDescription() + ",  " + res.getString("msgPlant") + " " + toBU.getPlant().getCode() + " " + toBU.getPlant().getName(),
					proxyPL, logProcessing, loggingError);
			// The blank line separates the header from the check results.
			ABSServerUtils.showMessage(" ", proxyPL, logProcessing, loggingError);
			// Route controls for this route whose packing is not complete. Any of them blocks the
			// whole route before customers are touched.
			final ArrayList notCompletedRoutes = pdRouteControl.getNotCompletePackingRouteControls(route.getID());
			// Blocking case: lists every open route control by driving date and returns false
			// without transferring anyone.
			if (notCompletedRoutes != null && !notCompletedRoutes.isEmpty())
			{
				ABSServerUtils.showErrorMessage(res.getString("msgRouteHasPutUpDocuments"), proxyPL, logProcessing, loggingError);
				title1 = res.getString("msgDrivingDate");
				// Column header: the date title padded to 25 characters, two spaces, then the
				// route title.
				msg = ABSStringUtils.rightPad(title1, COL1, ' ') + "  " + res.getString("msgRoute");
				ABSServerUtils.showMessage(msg, proxyPL, logProcessing, loggingError);
				RouteControl rc = null;
				// Each open route control prints its own driving date next to this route's number
				// and description.
				for (final Iterator it = notCompletedRoutes.iterator(); it.hasNext();)
				{
					rc = (RouteControl)it.next();
					title1 = dateFormat.format(rc.getDrivingDate());
					msg = ABSStringUtils.rightPad(title1, COL1, ' ') + "  " + route.getRouteNumber() + " " + route.getDescription();
					ABSServerUtils.showMessage(msg, proxyPL, logProcessing, loggingError);
				}
				ABSServerUtils.showErrorMessage(" ", proxyPL, logProcessing, loggingError);
				// The bar is set to one unit and advanced once so the listener shows the job as
				// finished. The finally block still closes the log and ends the process after this
				// return.
				bool = false;
				proxyPL.setNoOfUnitsBar(1);
				proxyPL.incrementBar();
				return false;

			}
			// All customers with a stop on this route. The list is read once and reused for the
			// checks, the transfer loop and the export.
			final ArrayList allCustomers = pdRouteStop.getCustomersForRoute(route.getID());
			if (allCustomers != null && !allCustomers.isEmpty())
			{
				boolean found = false;
				// In process mode every customer must share the default BU of the first customer.
				// For example, default BUs 5, 5, 7 stop the loop at the third customer with found
				// set.
				if (isProcessBU)
				{
					// The reference ID is taken from the first list element, so the list must be
					// non-empty here, which the enclosing condition ensures.
					final long prevBUid = ((Customer)allCustomers.get(0)).getDefaultBU().getID();
					// The !found condition stops the scan at the first mismatch instead of reading
					// the remaining customers.
					for (final Iterator it = allCustomers.iterator(); it.hasNext() && !found;)
					{
						customer = (Customer)it.next();
						if (prevBUid != customer.getDefaultBU().getID())
						{
							found = true;
						}
					}
				}
				else
				{
					ArrayList invBUids = null;
					// In invoice mode the rule differs: a customer fails only when it has more
					// than one invoice BU among its activities. Customers with different single
					// invoice BUs are not compared with each other.
					for (final Iterator it = allCustomers.iterator(); it.hasNext() && !found;)
					{
						customer = (Customer)it.next();
						// One query per customer until the first customer with more than one
						// invoice BU, so long routes cost one lookup per customer in the worst
						// case.
						invBUids = pdCustomerActivities.getAllInvoiceBUForCustomer(customer.getID());
						if (invBUids != null && invBUids.size() > 1)
						{
							found = true;
						}
					}
				}
				// Either uniformity failure aborts the route in the same way as open route
				// controls: an error message, a one-unit bar and a false return.
				if (found)
				{
					if (isProcessBU)
					{
						ABSServerUtils.showErrorMessage(res.getString("msgRouteCustomersNotOnSameBU") + " " + res.getString("msgRouteCustomersNotOnSameBU1"),
								proxyPL, logProcessing, loggingError);
					}
					else
					{
						ABSServerUtils.showErrorMessage(res.getString("msgRouteCustomersNotOnSameInvoiceBU"), proxyPL, logProcessing, loggingError);
					}
					ABSServerUtils.showMessage(" ", proxyPL, logProcessing, loggingError);
					bool = false;
					proxyPL.setNoOfUnitsBar(1);
					proxyPL.incrementBar();
					return false;
				}
			}

			// The bar covers one unit per customer plus one, and two more are added below. For
			// example, 4 customers give 4 + 1 + 2 = 7 units, and a route with no customers gives 1
			// + 2 = 3.
			if (allCustomers != null && !allCustomers.isEmpty())
			{
				noOfUnits = allCustomers.size() + 1;
			}
			else
			{
				noOfUnits = 1;
			}
			noOfUnits = noOfUnits + 2;
			// This count is replaced by the customer count before the transfer loop, so only the
			// increments made before that point run against it.
			proxyPL.setNoOfUnitsBar(noOfUnits);
			// Loads the target BU so that its plant ID is available for the destination-route
			// lookup and the plant update.
			pdBusinessUnit.loadInfo(toBU);
			if (isProcessBU)
			{
				// In process mode the route keeps its number and driving day at the new plant. A
				// route already found with that number and day at the target plant is reported in
				// a small table.
				final Route destRoute = pdRoute.getRouteByNumberDayAndPlant(route.getRouteNumber(), route.getDrivingDay().getID(), toBU.getPlant().getID());
				if (destRoute != null)
				{
					ABSServerUtils.showErrorMessage(res.getString("msgRouteAlreadyExists"), proxyPL, logProcessing, loggingError);
					// Table header: day in 15 characters, route in 25 (COL1), then the plant
					// column.
					title1 = ABSStringUtils.rightPad(res.getString("msgDay"), 15, ' ') + "  " + ABSStringUtils.rightPad(res.getString("msgRoute"), COL1, ' ')
							+ "  " + res.getString("msgRoutePlant");
					ABSServerUtils.showMessage(title1, proxyPL, logProcessing, loggingError);
					title1 = "";
					// The localized day description may be missing. The value is then null, or an
					// empty or blank string, and the day ID is printed instead.
					if (destRoute.getDrivingDay().getDescription(getCurrentLanguage()) != null)
					{
						title1 = destRoute.getDrivingDay().getDescription(getCurrentLanguage()).getDescription();
					}
					if (title1 == null || "".equalsIgnoreCase(title1.trim()))
					{
						title1 = destRoute.getDrivingDay().getID() + "";
					}
					// Cuts the day text to the 15-character column. For example, a 21-character
					// description keeps only its first 15 characters.
					if (title1.length() > 15)
					{
						title1 = title1.substring(0, 15);
					}
					// Route number plus description, cut to COL1 = 25 characters so the plant
					// column stays aligned.
					String hlp = destRoute.getRouteNumber() + " " + destRoute.getDescription();
					if (hlp.length() > COL1)
					{
						hlp = hlp.substring(0, COL1);
					}
					msg = ABSStringUtils.rightPad(title1, 15, ' ') + "  " + ABSStringUtils.rightPad(hlp, COL1, ' ') + "  " + destRoute.getPlant().getCode()
							+ " " + destRoute.getPlant().getName();
					ABSServerUtils.showMessage(msg, proxyPL, logProcessing, loggingError);
					ABSServerUtils.showMessage(" ", proxyPL, logProcessing, loggingError);
					// Only the overall result is cleared here. Processing continues, so the
					// customers below are still transferred and logged, while the route plant
					// update and the export after the loop are skipped.
					bool = false;
				}
			}
			// Advances the main bar for the route checks.
			proxyPL.incrementBar();
			// write header
			msg = "";
			// Summary table header: customer number in 12 characters, status in 10, then the
			// per-customer log file name.
			msg = ABSStringUtils.rightPad(res.getString("msgCustomer"), 12, ' ') + "  " + ABSStringUtils.rightPad(res.getString("msgStatus"), 10, ' ')
					+ "  " + res.getString("msgLogFileName");
			ABSServerUtils.showMessage(msg, proxyPL, logProcessing, loggingError);
			int totalOk = 0;
			int totalErr = 0;
			if (allCustomers != null && !allCustomers.isEmpty())
			{
				// Resets the main bar to one unit per customer. Each customer's own steps move the
				// sub-unit bar inside transferCustomer.
				proxyPL.setNoOfUnitsBar(allCustomers.size());
				boolean b = false;
				String logFileName = null;
				long customerNumber = 0;
				ArrayList result = null;
				for (final Iterator it = allCustomers.iterator(); it.hasNext();)
				{
					customer = (Customer)it.next();
					b = false;
					logFileName = null;
					customerNumber = 0;
					// Passes withinRouteTransfer true and no plant department. Each customer
					// therefore reports on the sub-unit bar, skips the route-stop and
					// route-control checks, and keeps its plant department.
					result = transferCustomer(proxyPL, customer, fromBU, toBU, null, isProcessBU, testRun, true, res, folderName);
					// The inner method always builds three entries, as (customer number, success,
					// log file name). The guards keep the defaults 0, false and null if an entry
					// is missing, so a customer that failed before loading shows as number 0 with
					// log file null.
					if (result != null && result.size() == 3)
					{
						customerNumber = result.get(0) == null ? 0 : ((Long)result.get(0)).longValue();
						b = result.get(1) == null ? false : ((Boolean)result.get(1)).booleanValue();
						logFileName = (String)result.get(2);
					}
					// the customer status
					msg = ABSStringUtils.rightPad("" + customerNumber, 12, ' ') + "  "
							+ ABSStringUtils.rightPad(b ? res.getString("msgStatusOk") : res.getString("magStatusFailed"), 10, ' ') + "  " + logFileName;
					// write log message for this customer
					ABSServerUtils.showMessage(msg, proxyPL, logProcessing, loggingError);
					// A single failed customer makes the route result false, but the loop
					// continues so every customer gets a status line and is counted.
					bool = bool && b;
					if (b)
					{
						totalOk++;
					}
					else
					{
						totalErr++;
					}
					proxyPL.incrementBar();
				}
			}
			else
			{
				// A route with no customers is reported as an error and makes the result false.
				ABSServerUtils.showErrorMessage(res.getString("msgRouteNoCustomers"), proxyPL, logProcessing, loggingError);
				bool = false;
			}
			proxyPL.incrementBar();
			// Reached as true only when the route checks passed, a destination route was not
			// found, and every customer succeeded. Since the empty-route case clears the flag,
			// allCustomers is non-empty here.
			if (bool)
			{
				if (isProcessBU)
				{
					// Moves the route record to the target plant, passing -1 for the depot. In
					// invoice mode the route stays where it is.
					pdRoute.updatePlantIDAndDepotID(route.getID(), toBU.getPlant().getID(), -1);
				}
				// A test run still moves the route record above, but it skips the customer export.
				if (!testRun)
				{
					// export customer to Axapta
					for (final Iterator it = allCustomers.iterator(); it.hasNext();)
					{
						customer = (Customer)it.next();
						// Exports each customer through the customer data layer once the route
						// transfer as a whole has succeeded.
						pdCustomer.export_AxaptaDK(customer, null);
					}
				}
			}
			ABSServerUtils.showMessage(" ", proxyPL, logProcessing, loggingError);
			// Totals of succeeded and failed customers, counted in the loop from each customer's
			// result flag.
			ABSServerUtils.showMessage(totalOk + " " + res.getString("totalOk"), proxyPL, logProcessing, loggingError);
			ABSServerUtils.showMessage(totalErr + " " + res.getString("totalErr"), proxyPL, logProcessing, loggingError);
			ABSServerUtils.showMessage(" ", proxyPL, logProcessing, loggingError);
			// The final verdict follows the same overall flag used to gate the plant update and
			// the export.
			if (bool)
			{
				ABSServerUtils.showMessage(res.getString("magTransferOk"), proxyPL, logProcessing, loggingError);
			}
			else
			{
				ABSServerUtils.showErrorMessage(res.getString("magTransferFailed"), proxyPL, logProcessing, loggingError);
			}
			ABSServerUtils.showMessage(" ", proxyPL, logProcessing, loggingError);
			proxyPL.incrementBar();
		}
		catch (IOException ex)
		{
			// Only IOException is caught here, from creating or writing the route log. Other
			// exceptions still pass through the finally block and reach the caller.
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("proxyPL_ErrorMessage1"));
			bool = false;
		}
		finally
		{
			// close the file
			try
			{
				// The null check covers the case where opening the log failed. Close errors are
				// logged and not thrown, so they cannot hide the method's result.
				if (logProcessing != null)
				{
					logProcessing.close();
				}
			}
			catch (Exception ex)
			{
				ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Error_closing_log"));
			}
			// Always ends the listener's process for the current session, including the early
			// returns above.
			proxyPL.endProcess(ServerSessionMgr.getCurrentSession());
		}
		return bool;
	}

	/**
	 * Transfers the customer and all its unprocessed transactions to another Business Unit
	 * 
	 * @param pl - CallbackObject for the callback
	 * @param customer - the Customer to transfer
	 * @param fromBU - the old Business Unit
	 * @param toBU - the new Business Unit
	 * @param plantDep - the new plant department, may be null
	 * @param isProcessBU - true if changed the processing BU; otherwise, false if changed the invoicing BU
	 * @param testRun - true for test run - the data will not be updated in the DB
	 * @return true if the transfer succeeded; otherwise, false
	 * @throws ServerArchipelException - in case of error
	 */
	public boolean transferCustomer(final CallbackObject pl,
			final Customer customer,
			final BusinessUnit fromBU,
			final BusinessUnit toBU,
			final PlantDepartment plantDep,
			final boolean isProcessBU,
			final boolean testRun)
			throws ServerArchipelException
	{
		// Same folder as the route transfer, so single-customer logs and route-driven customer
		// logs end up together.
		final String folderName = "TransferCustomers";
		// gets the bundle
		final ABSResourceBundle res = ABSResourceBundle.getBundle("TransferCustomer_Res");
		// get the proxy
		final ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(pl);
		// Stays false if the delegate throws, which the catch below handles.
		boolean bool = false;
		try
		{
			// set to running
			proxyPL.startProcess();
			// perform the operation
			bool = transferCustomer(proxyPL, customer, fromBU, toBU, plantDep, isProcessBU, testRun, res, folderName);
			// The export runs only after the delegate reports success. A failed or cancelled
			// transfer leaves the customer's exported data as it was.
			if (bool)
			{
				// export customer to Axapta
				pdCustomer.export_AxaptaDK(customer, null);
			}
		}
		catch (Exception ex)
		{
			// Any exception is logged without rethrowing, so callers see only a false result.
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("proxyPL_ErrorMessage1"));
			bool = false;
		}
		finally
		{
			// end the process
			proxyPL.endProcess(ServerSessionMgr.getCurrentSession());
		}
		return bool;
	}

	/**
	 * Transfers the customer and all its unprocessed transactions to another Business Unit
	 */
	private boolean transferCustomer(final ProxyCallbackProgressListener proxyPL,
			final Customer customer,
			final BusinessUnit fromBU,
			final BusinessUnit toBU,
			final PlantDepartment plantDep,
			final boolean isProcessBU,
			final boolean testRun,
			final ABSResourceBundle res,
			final String folderName)
			throws ServerArchipelException
	{
		// Runs the list-returning transfer with withinRouteTransfer false, so progress goes to the
		// main bar and the listener receives every message.
		final ArrayList result =
				transferCustomer(proxyPL, customer, fromBU, toBU, plantDep, isProcessBU, testRun, false, res, folderName);
		// Extracts the success flag from entry 1. A short list or a null flag maps to false rather
		// than throwing.
		if (result != null && result.size() == 3 && result.get(1) != null)
		{
			return ((Boolean)result.get(1)).booleanValue();
		}
		else
		{
			return false;
		}
	}

	/**
	 * Transfers the customer and all its unprocessed transactions to another Business Unit;
	 * returns the customer number, the success flag and the log file name
	 */
	private ArrayList transferCustomer(final ProxyCallbackProgressListener proxyPL,
			final Customer customer,
			final BusinessUnit fromBU,
			final BusinessUnit toBU,
			final PlantDepartment plantDep,
			final boolean isProcessBU,
			final boolean testRun,
			final boolean withinRouteTransfer,
			final ABSResourceBundle messagesRes,
			final String folderName)
			throws ServerArchipelException
	{
		// Fallback text handed to every showMessage call, for when writing to the log fails.
		final String loggingError = ABSResourceBundle.getBundle("ServerMessages_Res").getString("Cannot_write_into_log");
		// Filled only after the finally block, so the caller gets the three entries even when the
		// try block failed with an Exception.
		final ArrayList result = new ArrayList(3);
		// Remains 0 until the customer is loaded, so an early failure shows customer 0 in the
		// route summary.
		long custNr = 0;
		String logFileNameStr = null;
		boolean bool = false;
		FileWriter logProcessing = null;
		// Cleared by any blocking check and by a failed internal-BU update. Warning-only checks
		// never touch it. It gates the update block and is ANDed into the returned flag.
		boolean checkSucceeded = true;
		boolean settlementActive = false;
		boolean toBUhasInternalCalc = false;
		// If reading the setting fails below, this keeps its initial true and the extra invoice
		// checks still run. settlementActive instead stays false and skips the AR check.
		boolean shouldCheckInvoiceBusinessUnit = true;
		// Decides whether a default-BU change is also pushed to the customer interface with the
		// new plant code.
		final boolean hasCRMInterface = hasModule(ABSModules.CRMINTERFACE);
		// Read outside the try blocks, so an exception here propagates to the caller before any
		// log file is created.
		toBUhasInternalCalc = systemSettingsAndModulesMgr.hasModuleForPlant(
				toBU.getPlant().getCode(), ABSModules.INTERNALCALC);
		try
		{
			// The settlement setting is read from the source plant, not the target.
			settlementActive = getBooleanSettingValue(fromBU.getPlant(), "SETTLEMENTACTIVE");
			shouldCheckInvoiceBusinessUnit = systemSettingsAndModulesMgr.getBooleanSettingValue("CHECKINVOICEBUSINESSUNIT");
		}
		catch (final Exception e)
		{
			// Failures are only reported, and the transfer continues with whatever defaults the
			// two flags still hold.
			ExceptionHandlerServer.handle(e);
		}

		try
		{
			// set no of units
			if (withinRouteTransfer)
			{
				// Sets 21 units for process mode and 13 for invoice mode. On the process path the
				// checks advance 17 times (18 with internal calculation). The update branch then
				// advances 2 times, or 3 when outside a route and the plants differ, while a
				// failed or test run advances 3. The final step adds 1 more, so a failed process
				// run without internal calculation totals 21.
				proxyPL.setNoOfSubunitsBar(isProcessBU ? 21 : 13);
			}
			else
			{
				proxyPL.setNoOfUnitsBar(isProcessBU ? 21 : 13);
			}
			// load the info
			pdCustomer.load(customer);
			// Captured right after loading so the result carries the number even if a later step
			// throws.
			custNr = customer.getNumber();
			// Both plants are loaded so the messages below can print their codes and names.
			pdPlant.loadInfo(fromBU.getPlant());
			pdPlant.loadInfo(toBU.getPlant());
			if (withinRouteTransfer)
			{
				proxyPL.incrementSubUnitsBar();
			}
			else
			{
				proxyPL.incrementBar();
			}
			// create the log file
			final File f = createLogFile("TransferCustomer_" + customer.getNumber(), folderName);
			logFileNameStr = f.getName();
			// open the log writer
			logProcessing = new FileEncodingWriter(f);
			// Inside a route transfer the listener argument is null while the customer's own log
			// writer is still passed. Throughout this method the per-customer detail follows this
			// pattern.
			ABSServerUtils.showMessage(
					messagesRes.getString("msgCustomer") + ": " + customer.getNumber() + " " + customer.getName(), withinRouteTransfer ? null : proxyPL,
					logProcessing, loggingError);
			ABSServerUtils.showMessage((isProcessBU ? messagesRes.getString("msgFromPrBU") : messagesRes.getString("msgFromInvBU")) + ": "
					+ fromBU.getCode() + " " + fromBU.getDescription() + ",  " + messagesRes.getString("msgPlant") + " " + fromBU.getPlant().getCode() + " "
					+ fromBU.getPlant().getName(), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
			ABSServerUtils.showMessage((isProcessBU ? messagesRes.getString("msgToPrBU") : messagesRes.getString("msgToInvBU")) + ": " + toBU.getCode()
					+ " " + toBU.getDescription() + ",  " + messagesRes.getString("msgPlant") + " " + toBU.getPlant().getCode() + " "
					+ toBU.getPlant().getName(), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
			// Introduces the numbered reminders that follow when the plants differ.
			ABSServerUtils.showMessage(messagesRes.getString("msgPleaseCheckAndC") + ":", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);

			// check for the same plant, if not
			// then output several message
			if (!fromBU.getPlant().equals(toBU.getPlant()))
			{
				// Counter for the reminder numbers. pos++ yields 1, 2, 3 and 4 for the settings,
				// invoice line types, invoice frequency and statement frequency lines.
				int pos = 1;
				ABSServerUtils.showMessage("\t" + pos++ + "\t" + messagesRes.getString("msgSystemSetting") + " " + fromBU.getPlant().getCode() + " "
						+ messagesRes.getString("msgHaveSimilar") + " " + toBU.getPlant().getCode(), withinRouteTransfer ? null : proxyPL, logProcessing,
						loggingError);
				ABSServerUtils.showMessage("\t" + pos++ + "\t" + messagesRes.getString("msgInvLineTypes") + " " + toBU.getPlant().getCode(),
						withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				ABSServerUtils.showMessage("\t" + pos++ + "\t" + messagesRes.getString("msgInvFreq") + " "
						+ customer.getInvoiceFrequency().getFactoryDescription() + " " + messagesRes.getString("msgApplicable") + " "
						+ toBU.getPlant().getCode(), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				ABSServerUtils.showMessage("\t" + pos++ + "\t" + messagesRes.getString("msgStatementFreq") + "  " + messagesRes.getString("msgForPlant") + " "
						+ fromBU.getPlant().getCode() + " " + messagesRes.getString("msgIsSetForPlant") + " " + toBU.getPlant().getCode(),
						withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
			}

			// Process path: runs the processing-side checks, then the unique-ID range comparison,
			// and optionally the internal-processing check.
			if (isProcessBU)
			{
				ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				ABSServerUtils.showMessage(messagesRes.getString("msgCheckActivities"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				// Activities the customer uses at fromBU that toBU does not process. Any such
				// activity blocks the transfer and is listed by code and description.
				final ArrayList allNotProcessedActivities = pdCustomerActivities.getActivitiesNotProcessedByNewBU(customer.getID(), fromBU.getID(),
						toBU.getID());
				if (allNotProcessedActivities != null && !allNotProcessedActivities.isEmpty())
				{
					// Blocking, but the remaining checks still run so the log lists every problem
					// in one pass.
					checkSucceeded = false;
					// check for not processed transactions;
					// if any exist then cannot continue with the next
					// processing step
					ABSServerUtils.showErrorMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					ABSServerUtils.showErrorMessage(messagesRes.getString("msgTheFollAct") + " " + toBU.getCode() + ". "
							+ messagesRes.getString("msgPleaseRec") + ".", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					for (final Iterator it = allNotProcessedActivities.iterator(); it.hasNext();)
					{
						final Activity act = (Activity)it.next();
						// A null description prints as an empty string. The description object
						// itself is assumed to be non-null here.
						ABSServerUtils.showErrorMessage(act.getCode() + "\t"
								+ (act.getDescription(getCurrentLanguage()).getDescription() == null ? "" : act.getDescription(getCurrentLanguage())
										.getDescription()), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					}
				}
				if (withinRouteTransfer)
				{
					proxyPL.incrementSubUnitsBar();
				}
				else
				{
					proxyPL.incrementBar();
				}
				ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				ABSServerUtils.showMessage(messagesRes.getString("msgCheckDelScans"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				// Each boolean check both writes its own details and returns false on outstanding
				// records. The return value is folded into checkSucceeded without stopping the
				// chain.
				if (!checkDeliveryScans(customer, fromBU, withinRouteTransfer ? null : proxyPL, logProcessing, messagesRes))
				{
					checkSucceeded = false;
				}
				if (withinRouteTransfer)
				{
					proxyPL.incrementSubUnitsBar();
				}
				else
				{
					proxyPL.incrementBar();
				}
				ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				ABSServerUtils.showMessage(messagesRes.getString("msgCheckPN"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				// Same pattern for packing notes not yet processed at fromBU.
				if (!checkProcessPackingNotes(customer, fromBU, withinRouteTransfer ? null : proxyPL, logProcessing, messagesRes))
				{
					checkSucceeded = false;
				}
				if (withinRouteTransfer)
				{
					proxyPL.incrementSubUnitsBar();
				}
				else
				{
					proxyPL.incrementBar();
				}
				ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				ABSServerUtils.showMessage(messagesRes.getString("msgCheckWT"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				// Same pattern for weighing tickets not yet processed at fromBU.
				if (!checkWeighingTickets(customer, fromBU, withinRouteTransfer ? null : proxyPL, logProcessing, messagesRes))
				{
					checkSucceeded = false;
				}
				if (withinRouteTransfer)
				{
					proxyPL.incrementSubUnitsBar();
				}
				else
				{
					proxyPL.incrementBar();
				}
				ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				ABSServerUtils.showMessage(messagesRes.getString("msgCheckGDTr"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				// Garment transactions not yet exported block in the same way.
				if (!checkOutstandingGDTrans(customer, fromBU, withinRouteTransfer ? null : proxyPL, logProcessing, messagesRes))
				{
					checkSucceeded = false;
				}
				if (withinRouteTransfer)
				{
					proxyPL.incrementSubUnitsBar();
				}
				else
				{
					proxyPL.incrementBar();
				}
				ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				ABSServerUtils.showMessage(messagesRes.getString("msgCheckLBL"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				// Unprinted labels only produce a warning, so there is no return value to fold in.
				checkLabels(customer, fromBU, withinRouteTransfer ? null : proxyPL, logProcessing, messagesRes);
				if (withinRouteTransfer)
				{
					proxyPL.incrementSubUnitsBar();
				}
				else
				{
					proxyPL.incrementBar();
				}
				// check for not to create duplicate route stops
				if (!withinRouteTransfer)
				{
					// The route-stop and route-control checks run only for a single-customer
					// transfer between plants. Inside a route transfer the route itself was
					// checked by the caller.
					if (!fromBU.getPlant().equals(toBU.getPlant()))
					{
						ABSServerUtils.showMessage("\r\n", proxyPL, logProcessing, loggingError);
						ABSServerUtils.showMessage(messagesRes.getString("msgCheckRS"), proxyPL, logProcessing, loggingError);
						// Existing route stops at the old plant only produce a warning naming the
						// target plant. Without a check of the route stops there, a new stop at
						// the target plant could duplicate one.
						final ArrayList routeStops = pdRouteStop.getRouteStopsForCustomerAndPlant(customer.getID(), fromBU.getPlant().getID());
						// The >= 1 test is an emptiness test. The list is assumed to be non-null
						// only through the explicit null check.
						if (routeStops != null && routeStops.size() >= 1)
						{
							ABSServerUtils.showWarningMessage(messagesRes.getString("msgPleaseCheckRS") + " " + toBU.getPlant().getCode(), proxyPL,
									logProcessing, loggingError);
						}
						ABSServerUtils.showMessage("\r\n", proxyPL, logProcessing, loggingError);
						ABSServerUtils.showMessage(messagesRes.getString("msgCheckRC"), proxyPL, logProcessing, loggingError);
						// Outstanding route controls at the old plant and BU block the transfer.
						if (!checkOutstandingRC(customer, fromBU, proxyPL, logProcessing, messagesRes))
						{
							checkSucceeded = false;
						}
					}
				}
				if (withinRouteTransfer)
				{
					proxyPL.incrementSubUnitsBar();
				}
				else
				{
					proxyPL.incrementBar();
				}
				ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				ABSServerUtils.showMessage(messagesRes.getString("msgCheckWO"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				// Open work orders and soil tickets below only warn and never change
				// checkSucceeded.
				checkWorkOrders(customer, fromBU, withinRouteTransfer ? null : proxyPL, logProcessing, messagesRes);
				if (withinRouteTransfer)
				{
					proxyPL.incrementSubUnitsBar();
				}
				else
				{
					proxyPL.incrementBar();
				}

				ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				ABSServerUtils.showMessage(messagesRes.getString("msgCheckST"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				checkSoilTickets(customer, fromBU, withinRouteTransfer ? null : proxyPL, logProcessing, messagesRes);
				if (withinRouteTransfer)
				{
					proxyPL.incrementSubUnitsBar();
				}
				else
				{
					proxyPL.incrementBar();
				}

				ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				ABSServerUtils.showMessage(messagesRes.getString("msgCheckIdenticalUI"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				// Unique items of this customer whose identifiers clash between fromBU and toBU.
				// The call runs with the last argument true here and false at the second call, and
				// each finding blocks the transfer.
				ArrayList identicalUniqueItems = pdUniqueItem.getIdenticalUniqueItems(customer.getID(), fromBU.getID(), toBU.getID(), true);
				if (identicalUniqueItems != null && identicalUniqueItems.size() >= 1)
				{
					checkSucceeded = false;
					ABSServerUtils.showErrorMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					ABSServerUtils.showErrorMessage(messagesRes.getString("msgTheFollUI") + " " + toBU.getCode() + " ." + messagesRes.getString("msgPleaseProcess")
							+ " .", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);

					for (final Iterator it = identicalUniqueItems.iterator(); it.hasNext();)
					{
						final String idCode = (String)it.next();
						ABSServerUtils.showErrorMessage(idCode, withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					}
				}
				if (withinRouteTransfer)
				{
					proxyPL.incrementSubUnitsBar();
				}
				else
				{
					proxyPL.incrementBar();
				}
				ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				ABSServerUtils.showMessage(messagesRes.getString("msgCheckIdenticalUIS"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				// Second variant of the same lookup, listed under the "secondary" heading. The
				// list variable is reused.
				identicalUniqueItems = pdUniqueItem.getIdenticalUniqueItems(customer.getID(), fromBU.getID(), toBU.getID(), false);
				if (identicalUniqueItems != null && identicalUniqueItems.size() >= 1)
				{
					checkSucceeded = false;
					ABSServerUtils.showErrorMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					ABSServerUtils.showErrorMessage(messagesRes.getString("msgTheFollUISec") + " " + toBU.getCode() + " ."
							+ messagesRes.getString("msgPleaseProcess") + " .", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					for (final Iterator it = identicalUniqueItems.iterator(); it.hasNext();)
					{
						final String idCode = (String)it.next();
						ABSServerUtils.showErrorMessage(idCode, withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					}
				}
				if (withinRouteTransfer)
				{
					proxyPL.incrementSubUnitsBar();
				}
				else
				{
					proxyPL.incrementBar();
				}
				ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				ABSServerUtils.showMessage(messagesRes.getString("msgFindMinMax"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				// Four identifier bounds of the customer's unique items at fromBU, one call per
				// flag combination. Each call advances the bar, and any bound may be null.
				final String minPrimaryId = pdUniqueItem.getMinMaxID(customer.getID(), fromBU.getID(), true, true);
				if (withinRouteTransfer)
				{
					proxyPL.incrementSubUnitsBar();
				}
				else
				{
					proxyPL.incrementBar();
				}
				final String maxPrimaryId = pdUniqueItem.getMinMaxID(customer.getID(), fromBU.getID(), true, false);
				if (withinRouteTransfer)
				{
					proxyPL.incrementSubUnitsBar();
				}
				else
				{
					proxyPL.incrementBar();
				}
				final String minSecondaryId = pdUniqueItem.getMinMaxID(customer.getID(), fromBU.getID(), false, true);
				if (withinRouteTransfer)
				{
					proxyPL.incrementSubUnitsBar();
				}
				else
				{
					proxyPL.incrementBar();
				}
				final String maxSecondaryId = pdUniqueItem.getMinMaxID(customer.getID(), fromBU.getID(), false, false);
				if (withinRouteTransfer)
				{
					proxyPL.incrementSubUnitsBar();
				}
				else
				{
					proxyPL.incrementBar();
				}
				boolean minPrimaryIdFits = false;
				boolean maxPrimaryIdFits = false;
				boolean minSecondaryIdFits = false;
				boolean maxSecondaryIdFits = false;
				ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				ABSServerUtils.showMessage(messagesRes.getString("msgCheckIDCodes"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				// Selects the target BU's unique-ID configurations with package type 1. The
				// identifiers found above are compared against their formats.
				final SelectionCriteria sc = new SelectionCriteria();
				sc.addCondition("businessUnit", 1, Long.valueOf(toBU.getID()), 9);
				sc.addCondition("packageType", 1, Integer.valueOf(1), 9);
				ArrayList idCodeRanges = pdUniqueIdConfiguration.getCollection(sc);
				if (idCodeRanges != null && idCodeRanges.size() >= 1)
				{
					// A flag turns true as soon as any configuration's format matches, so one
					// matching range is enough for each bound.
					for (final Iterator it = idCodeRanges.iterator(); it.hasNext();)
					{
						final UniqueIdConfiguration uiConf = (UniqueIdConfiguration)it.next();
						if (uiConf.doesMatchConfiguration(uiConf.getFormat(), minPrimaryId))
						{
							minPrimaryIdFits = true;
						}
						if (uiConf.doesMatchConfiguration(uiConf.getFormat(), maxPrimaryId))
						{
							maxPrimaryIdFits = true;
						}
						if (uiConf.doesMatchConfiguration(uiConf.getFormat(), minSecondaryId))
						{
							minSecondaryIdFits = true;
						}
						if (uiConf.doesMatchConfiguration(uiConf.getFormat(), maxSecondaryId))
						{
							maxSecondaryIdFits = true;
						}
					}
				}
				if (withinRouteTransfer)
				{
					proxyPL.incrementSubUnitsBar();
				}
				else
				{
					proxyPL.incrementBar();
				}
				// Warning only: checkSucceeded is not changed. A bound is reported when it exists
				// but matches no configuration, and a null bound never warns. For example, a
				// minimum that matches and a maximum that does not give one warning line, for the
				// maximum only.
				if ((!minPrimaryIdFits && minPrimaryId != null) || (!maxPrimaryIdFits && maxPrimaryId != null)
						|| (!minSecondaryIdFits && minSecondaryId != null) || (!maxSecondaryIdFits && maxSecondaryId != null))
				{
					ABSServerUtils.showErrorMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					ABSServerUtils.showWarningMessage(messagesRes.getString("msgPleaseUpdateID") + " " + toBU.getCode() + " "
							+ messagesRes.getString("msgToAlsoInclude"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					if (!minPrimaryIdFits && minPrimaryId != null)
					{
						ABSServerUtils.showWarningMessage(messagesRes.getString("msgMinPr") + " " + minPrimaryId, withinRouteTransfer ? null : proxyPL,
								logProcessing, loggingError);
					}
					if (!maxPrimaryIdFits && maxPrimaryId != null)
					{
						ABSServerUtils.showWarningMessage(messagesRes.getString("msgMaxPr") + " " + maxPrimaryId, withinRouteTransfer ? null : proxyPL,
								logProcessing, loggingError);
					}
					if (!minSecondaryIdFits && minSecondaryId != null)
					{
						ABSServerUtils.showWarningMessage(messagesRes.getString("msgMinSec") + " " + minSecondaryId, withinRouteTransfer ? null : proxyPL,
								logProcessing, loggingError);
					}
					if (!maxSecondaryIdFits && maxSecondaryId != null)
					{
						ABSServerUtils.showWarningMessage(messagesRes.getString("msgMaxSec") + " " + maxSecondaryId, withinRouteTransfer ? null : proxyPL,
								logProcessing, loggingError);
					}
				}
				// Runs only when the target plant has the INTERNALCALC module, which also adds one
				// bar increment.
				if (toBUhasInternalCalc)
				{
					ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					ABSServerUtils.showMessage(messagesRes.getString("msgCheckInternalProcessingBUs"), withinRouteTransfer ? null : proxyPL, logProcessing,
							loggingError);
					// Fails when some customer activity has no internal processing BU for toBU.
					if (!checkInternalProcessingBU(customer, toBU, withinRouteTransfer ? null : proxyPL, logProcessing, messagesRes))
					{
						checkSucceeded = false;
					}
					if (withinRouteTransfer)
					{
						proxyPL.incrementSubUnitsBar();
					}
					else
					{
						proxyPL.incrementBar();
					}
				}
			}
			else
			{
				// Invoice path: the frequency must be loaded, because its number selects between
				// the two checks below.
				pdInvoiceFrequency.loadInfo(customer.getInvoiceFrequency());
				// A non-zero frequency number lists activities that are not yet invoiced at
				// fromBU, with their cut-off dates. A zero number checks route controls that are
				// not yet invoiced instead.
				if (customer.getInvoiceFrequency().getInvoiceFrequencyNumber() != 0)
				{
					ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					ABSServerUtils.showMessage(messagesRes.getString("msgCheckNotInvAct"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					// These activities are printed as errors but checkSucceeded is left unchanged,
					// so they do not block the update.
					final ArrayList notInvoicedActivities = pdCustomerActivities.getActivitiesNotInvoicedYet(customer.getID(), fromBU.getID());
					if (notInvoicedActivities != null && notInvoicedActivities.size() >= 1)
					{
						// check for not invoiced activities;
						ABSServerUtils.showErrorMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
						ABSServerUtils.showErrorMessage(messagesRes.getString("msgThereAreAct") + ".", withinRouteTransfer ? null : proxyPL, logProcessing,
								loggingError);
						ABSServerUtils.showErrorMessage(messagesRes.getString("msgActivity") + "\t\t\t" + messagesRes.getString("msgInvoicedtill"),
								withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
						for (final Iterator it = notInvoicedActivities.iterator(); it.hasNext();)
						{
							final CustomerActivities ca = (CustomerActivities)it.next();
							ABSServerUtils.showErrorMessage(ca.getActivity().getCode()
									+ "\t"
									+ ((ca.getActivity().getDescription(getCurrentLanguage()) == null || ca.getActivity().getDescription(
											getCurrentLanguage()).getDescription() == null) ? "" : ca.getActivity().getDescription(getCurrentLanguage())
											.getDescription()) + "\t" + ca.getCutOffDate(), withinRouteTransfer ? null : proxyPL, logProcessing,
									loggingError);
						}
						// don't stop the processing with this error; look
						// for the next error
					}
				}
				else
				{
					ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					ABSServerUtils.showMessage(messagesRes.getString("msgCheckNotInvRC"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					// Blocking for frequency number 0: route controls not yet invoiced at fromBU.
					if (!checkNotInvoicedRC(customer, fromBU, withinRouteTransfer ? null : proxyPL, logProcessing, messagesRes))
					{
						checkSucceeded = false;
					}
				}
				if (withinRouteTransfer)
				{
					proxyPL.incrementSubUnitsBar();
				}
				else
				{
					proxyPL.incrementBar();
				}

				ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				ABSServerUtils.showMessage(messagesRes.getString("msgCheckNotFinalInv"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
				// Invoices at fromBU that are not finalized block in both frequency cases.
				if (!checkNotFinalInvoices(customer, fromBU, withinRouteTransfer ? null : proxyPL, logProcessing, messagesRes))
				{
					checkSucceeded = false;
				}
				if (withinRouteTransfer)
				{
					proxyPL.incrementSubUnitsBar();
				}
				else
				{
					proxyPL.incrementBar();
				}
				// The eleven checks below run only when CHECKINVOICEBUSINESSUNIT is true, or when
				// reading it failed, and each advances the bar once.
				if (shouldCheckInvoiceBusinessUnit)
				{
					ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					ABSServerUtils.showMessage(messagesRes.getString("msgCheckPN"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					if (!checkInvoicePackingNotes(customer, fromBU, withinRouteTransfer ? null : proxyPL, logProcessing, messagesRes))
					{
						checkSucceeded = false;
					}
					if (withinRouteTransfer)
					{
						proxyPL.incrementSubUnitsBar();
					}
					else
					{
						proxyPL.incrementBar();
					}

					ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					ABSServerUtils.showMessage(messagesRes.getString("msgCheckInvWT"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					if (!checkInvoiceWeighingTickets(customer, fromBU, withinRouteTransfer ? null : proxyPL, logProcessing, messagesRes))
					{
						checkSucceeded = false;
					}
					if (withinRouteTransfer)
					{
						proxyPL.incrementSubUnitsBar();
					}
					else
					{
						proxyPL.incrementBar();
					}

					ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					ABSServerUtils.showMessage(messagesRes.getString("msgCheckWIC"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					// The wearer-inventory-credit check takes no BU, so it covers the customer's
					// credits regardless of fromBU.
					if (!checkWearerInventoryCredit(customer, withinRouteTransfer ? null : proxyPL, logProcessing, messagesRes))
					{
						checkSucceeded = false;
					}
					if (withinRouteTransfer)
					{
						proxyPL.incrementSubUnitsBar();
					}
					else
					{
						proxyPL.incrementBar();
					}

					ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					ABSServerUtils.showMessage(messagesRes.getString("msgCheckEmblemHist"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					if (!checkEmblemHistory(customer, fromBU, withinRouteTransfer ? null : proxyPL, logProcessing, messagesRes))
					{
						checkSucceeded = false;
					}
					if (withinRouteTransfer)
					{
						proxyPL.incrementSubUnitsBar();
					}
					else
					{
						proxyPL.incrementBar();
					}

					ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					ABSServerUtils.showMessage(messagesRes.getString("msgCheckGarmHist"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					if (!checkGarmentHistory(customer, fromBU, withinRouteTransfer ? null : proxyPL, logProcessing, messagesRes))
					{
						checkSucceeded = false;
					}
					if (withinRouteTransfer)
					{
						proxyPL.incrementSubUnitsBar();
					}
					else
					{
						proxyPL.incrementBar();
					}

					ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					ABSServerUtils.showMessage(messagesRes.getString("msgCheckRepH"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					if (!checkRepairHistory(customer, fromBU, withinRouteTransfer ? null : proxyPL, logProcessing, messagesRes))
					{
						checkSucceeded = false;
					}
					if (withinRouteTransfer)
					{
						proxyPL.incrementSubUnitsBar();
					}
					else
					{
						proxyPL.incrementBar();
					}

					ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					ABSServerUtils.showMessage(messagesRes.getString("msgCheckIssHist"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					if (!checkIssueHistory(customer, fromBU, withinRouteTransfer ? null : proxyPL, logProcessing, messagesRes))
					{
						checkSucceeded = false;
					}
					if (withinRouteTransfer)
					{
						proxyPL.incrementSubUnitsBar();
					}
					else
					{
						proxyPL.incrementBar();
					}

					ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					ABSServerUtils.showMessage(messagesRes.getString("msgCheckResVal"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					// Runs the out-of-circulation check twice, first with isResidualValue true and
					// then with false. Each run has its own messages and can block on its own.
					if (!checkOutOfCirculationHistory(customer, fromBU, withinRouteTransfer ? null : proxyPL, logProcessing, true, messagesRes))
					{
						checkSucceeded = false;
					}
					if (withinRouteTransfer)
					{
						proxyPL.incrementSubUnitsBar();
					}
					else
					{
						proxyPL.incrementBar();
					}
					ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					ABSServerUtils.showMessage(messagesRes.getString("msgCheckRestFee"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					// Second pass of the out-of-circulation check, with isResidualValue false.
					if (!checkOutOfCirculationHistory(customer, fromBU, withinRouteTransfer ? null : proxyPL, logProcessing, false, messagesRes))
					{
						checkSucceeded = false;
					}
					if (withinRouteTransfer)
					{
						proxyPL.incrementSubUnitsBar();
					}
					else
					{
						proxyPL.incrementBar();
					}
					ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					ABSServerUtils.showMessage(messagesRes.getString("msgCheckLabels"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					if (!checkPrintQueue(customer, fromBU, withinRouteTransfer ? null : proxyPL, logProcessing, messagesRes))
					{
						checkSucceeded = false;
					}
					if (withinRouteTransfer)
					{
						proxyPL.incrementSubUnitsBar();
					}
					else
					{
						proxyPL.incrementBar();
					}
					ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					ABSServerUtils.showMessage(messagesRes.getString("msgCheckMiscCharge"), withinRouteTransfer ? null : proxyPL, logProcessing,
							loggingError);
					if (!checkMiscellaneousCharge(customer, fromBU, withinRouteTransfer ? null : proxyPL, logProcessing, messagesRes))
					{
						checkSucceeded = false;
					}

					if (withinRouteTransfer)
					{
						proxyPL.incrementSubUnitsBar();
					}
					else
					{
						proxyPL.incrementBar();
					}

				}

				// Open AR credits or debits block only when the source plant has SETTLEMENTACTIVE
				// set.
				if (settlementActive)
				{
					ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					ABSServerUtils.showMessage(messagesRes.getString("msgCheckARTrans"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					// checkARTransaction is not followed by a bar increment.
					if (!checkARTransaction(customer, fromBU, withinRouteTransfer ? null : proxyPL, logProcessing, messagesRes))
					{
						checkSucceeded = false;
					}
				}

			}
			// The only gate for database writes. A test run, or any failed blocking check, skips
			// every update and runs the increments in the else branch instead.
			if (checkSucceeded && (!testRun))
			{
				if (isProcessBU)
				{
					ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					ABSServerUtils.showMessage(messagesRes.getString("msgConvertActivity") + " " + toBU.getCode(), withinRouteTransfer ? null : proxyPL,
							logProcessing, loggingError);
					// Switches the customer's activities from fromBU to toBU. It returns those
					// toBU already processed, which are only listed as warnings.
					final ArrayList actAlreadyProcessedByToBU = pdCustomerActivities.updateProcessBU(customer.getID(), fromBU.getID(), toBU.getID());
					// An empty or null list means every activity was switched without conflict.
					if (actAlreadyProcessedByToBU != null && actAlreadyProcessedByToBU.size() >= 1)
					{
						ABSServerUtils.showWarningMessage(messagesRes.getString("msgActivitiesAlready"), withinRouteTransfer ? null : proxyPL, logProcessing,
								loggingError);
						for (final Iterator it = actAlreadyProcessedByToBU.iterator(); it.hasNext();)
						{
							final CustomerActivities ca = (CustomerActivities)it.next();
							// don't stop the processing with this warning
							ABSServerUtils.showWarningMessage(ca.getActivity().getCode()
									+ "\t"
									+ (ca.getActivity().getDescription(getCurrentLanguage()).getDescription() == null ? "" : ca.getActivity()
											.getDescription(getCurrentLanguage()).getDescription()), withinRouteTransfer ? null : proxyPL, logProcessing,
									loggingError);
						}
					}
					if (withinRouteTransfer)
					{
						proxyPL.incrementSubUnitsBar();
					}
					else
					{
						proxyPL.incrementBar();
					}
					// transfer the unique items
					ABSServerUtils.showMessage(messagesRes.getString("msgConvertUniqueIDs") + " " + toBU.getCode(), withinRouteTransfer ? null : proxyPL,
							logProcessing, loggingError);
					// Moves the customer's unique items to toBU, after the clash and range checks
					// above.
					pdUniqueItem.transferUniqueItemsToNewBU(customer.getID(), fromBU.getID(), toBU.getID());
					// Stops and route stops at the old plant are handled only for a
					// single-customer move between plants. A route transfer moves the route
					// instead.
					if (!(withinRouteTransfer) && !fromBU.getPlant().equals(toBU.getPlant()))
					{
						// Stops of this customer at the old plant, each needing cancelling or
						// re-assignment.
						final ArrayList stops = pdStop.getStopsForCustomerAndPlant(customer.getID(), fromBU.getPlant().getID());
						if (stops != null && stops.size() >= 1)
						{
							ABSServerUtils.showMessage("\r\n", proxyPL, logProcessing, loggingError);
							ABSServerUtils.showMessage(messagesRes.getString("msgStops") + " " + fromBU.getPlant().getCode(), proxyPL, logProcessing,
									loggingError);
							for (final Iterator it = stops.iterator(); it.hasNext();)
							{
								final Stop stop = (Stop)it.next();
								// A stop is cancelled only when its route control's packing is not
								// completed and its status is not 1. Packed stops are kept.
								if (stop.getRouteControl().getPackingstatus() != RouteControl.PACKINGSTATUS_COMPLETED && stop.getStatus() != 1)
								{
									billingService.cancelStop(stop.getID(), false);
								}
								ABSServerUtils.showMessage(messagesRes.getString("msgStraightEvenReturn") + " " + stop.getStopNumber(), proxyPL,
										logProcessing, loggingError);
								// Straight-even-return records are moved to toBU for every stop,
								// whether or not the stop was cancelled.
								pdStraightEvenReturn.updateRecordsForChangeBU(stop.getID(), fromBU.getID(), toBU.getID());
							}
						}
						// Always the main bar, because this branch runs only outside a route
						// transfer.
						proxyPL.incrementBar();
						// This second lookup has no null guard, unlike the warning check earlier.
						final ArrayList routeStops = pdRouteStop.getRouteStopsForCustomerAndPlant(customer.getID(), fromBU.getPlant().getID());
						if (routeStops.size() >= 1)
						{
							ABSServerUtils.showMessage(messagesRes.getString("msgRouteStop"), proxyPL, logProcessing, loggingError);
							for (final Iterator it = routeStops.iterator(); it.hasNext();)
							{
								final RouteStop routeStop = (RouteStop)it.next();
								final String[] colNames =
								{
									"ROUTESTOP_ID"
								};
								final Object[] colValues =
								{
									routeStop.getID()
								};
								// Reads DATEINACTIVE of this same ROUTESTOP row by its ID and
								// passes it to inactivateRouteStop through the object.
								final Date dateInactive = HelperService.getObjectByCode("ROUTESTOP", "DATEINACTIVE", 1, colNames, colValues, Date.class);
								routeStop.setInactiveDate(dateInactive);
								pdRouteStop.inactivateRouteStop(routeStop.getID(), routeStop.getInactiveDate());
							}
						}
					}
					if (withinRouteTransfer)
					{
						proxyPL.incrementSubUnitsBar();
					}
					else
					{
						proxyPL.incrementBar();
					}
					// change also the default Business Unit, if it was the old
					// one
					if (customer.getDefaultBU().equals(fromBU))
					{
						// The default BU is replaced only when it equals fromBU. A customer whose
						// default already points elsewhere keeps it.
						ABSServerUtils.showMessage(messagesRes.getString("msgCustBU"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
						pdCustomer.updateColumn("CUSTOMER", "DEFAULTBUSINESSUNIT_ID", customer.getID(), toBU.getID());
						// With the CRM interface module the customer's plant code there is updated
						// to the target plant as well.
						if (hasCRMInterface)
						{
							pdCustomerInterface.updatePlantForCustomer(toBU.getPlant().getCode(), customer.getNumber());
						}
					}

					// Plant departments only change when the move crosses plants.
					if (!fromBU.getPlant().equals(toBU.getPlant()))
					{
						// May be null when the target plant has no default department. The
						// standard delivery update then receives -1.
						final PlantDepartment defaultPlantDepartment = pdPlantDepartment.getDefaultPlantDepartment(toBU.getPlant().getID());
						// The customer's own plant department is replaced only when a department
						// was supplied and the current one belongs to the old plant. Route
						// transfers pass null, so there only the standard delivery is updated.
						if (plantDep != null && customer.getPlantDepartment() != null && customer.getPlantDepartment().getPlant() != null
								&& customer.getPlantDepartment().getPlant().getID() == fromBU.getPlant().getID())
						{
							pdCustomer.updateColumn("CUSTOMER", "PLANTDEPARTMENT_ID", customer.getID(), plantDep.getID());
							pdDepartment.updatePlantDepartmensForCustomerDepartments(customer.getID(), plantDep.getID());
						}
						// Standard deliveries always switch to the target plant's default
						// department when plants differ.
						pdStandardDelivery.updateStandardDeliveryPlantDepartmentForCustomer(
								customer.getID(),
								defaultPlantDepartment == null ? -1 : defaultPlantDepartment.getID());
					}

					// also change the customer PLF products to the new BU
					pdProductListPerCustomer.updateRentBUFromPLPC(customer.getID(), fromBU.getID(), toBU.getID());
					// Residential rent records follow the same fromBU to toBU move as the product
					// list just above.
					pdResidentialRent.updateResidentialRentBU(customer.getID(), fromBU.getID(), toBU.getID());
					// The result carries a success flag and a number. The number is passed on to
					// the delivery-variation update below, whatever the flag says.
					final DTONumberBoolean resultDto = pdCustomerActivities.updateInternalProcessBU(customer.getID(), toBU.getID(), toBUhasInternalCalc);
					// A false flag makes the returned result false even though the updates above
					// were already issued. The messages here always go to the listener, even
					// inside a route transfer.
					if (!resultDto.isBooleanValue())
					{
						checkSucceeded = false;
						ABSServerUtils.showErrorMessage("\r\n", proxyPL, logProcessing, loggingError);
						ABSServerUtils.showErrorMessage(messagesRes.getString("msgNoInternalProcessingBU") + ".", proxyPL, logProcessing, loggingError);
					}
					else
					{
						ABSServerUtils.showMessage("\r\n", withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
						ABSServerUtils.showMessage(messagesRes.getString("msgUpdatingInternalBUs") + " " + toBU.getCode(), withinRouteTransfer ? null
								: proxyPL,
								logProcessing, loggingError);
					}

					ABSServerUtils.showMessage(messagesRes.getString("msgCustDelVar"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					// Moves delivery variations not yet processed from fromBU to toBU, using the
					// number from the internal-BU update.
					pdDeliveryVariations.updateNotProcessedDeliveryVariationsForTransferCustomer(customer.getID(), fromBU.getID(), toBU.getID(),
							resultDto.getNumberValue());
				}
				else
				{
					// Invoice path update: a single increment before the activity switch, matching
					// the single increment of the else branch below.
					if (withinRouteTransfer)
					{
						proxyPL.incrementSubUnitsBar();
					}
					else
					{
						proxyPL.incrementBar();
					}
					// invoice BU selected
					ABSServerUtils.showMessage(messagesRes.getString("msgUpdateInvAct"), withinRouteTransfer ? null : proxyPL, logProcessing, loggingError);
					// Switches the invoice BU on the customer's activities from fromBU to toBU.
					pdCustomerActivities.updateInvoiceBU(customer.getID(), fromBU.getID(), toBU.getID());
					// As with the default BU, only a default invoice BU equal to fromBU is
					// replaced.
					if (customer.getDefaultInvoiceBU().equals(fromBU))
					{
						ABSServerUtils.showMessage(messagesRes.getString("msgCustInvoiceBU"), withinRouteTransfer ? null : proxyPL, logProcessing,
								loggingError);
						pdCustomer.updateColumn("CUSTOMER", "DEFAULTINVOICEBUSINESSUNIT_ID", customer.getID(), toBU.getID());
					}
				}
			}
			else
			{
				// increment the progress bars
				if (isProcessBU)
				{
					// Makes up the increments the update branch would have made, so the bar ends
					// at the same position: 3 in process mode and 1 in invoice mode.
					if (withinRouteTransfer)
					{
						proxyPL.incrementSubUnitsBar();
						proxyPL.incrementSubUnitsBar();
						proxyPL.incrementSubUnitsBar();
					}
					else
					{
						proxyPL.incrementBar();
						proxyPL.incrementBar();
						proxyPL.incrementBar();
					}
				}
				else
				{
					if (withinRouteTransfer)
					{
						proxyPL.incrementSubUnitsBar();
					}
					else
					{
						proxyPL.incrementBar();
					}
				}
			}
			// Final step of every run, failed or not.
			if (withinRouteTransfer)
			{
				proxyPL.incrementSubUnitsBar();
			}
			else
			{
				proxyPL.incrementBar();
			}
			// Means only that no exception occurred. Check failures still reach the caller through
			// checkSucceeded.
			bool = true;
		}
		catch (final ProcessCancelledException pce)
		{
			// Cancellation ends the run quietly. No error message is set on the listener.
			bool = false;
		}
		catch (final Exception ex)
		{
			// Other exceptions are shown on the listener with their message and logged, and the
			// run counts as failed.
			proxyPL.setErrorMessage(messagesRes.getString("proxyPL_ErrorMessage1") + ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, messagesRes.getString("proxyPL_ErrorMessage1"));
			bool = false;
		}
		finally
		{
			// close the file
			try
			{
				// Closing happens before the result list is built, so the named log file is
				// complete when the caller reads its name.
				if (logProcessing != null)
				{
					logProcessing.close();
				}
			}
			catch (final Exception ex)
			{
				ExceptionHandlerServer.handleWithLogOnly(ex, messagesRes.getString("Error_closing_log"));
			}
		}
		// Indices 0 to 2 are added in order, and the callers read them by position.
		result.add(0, Long.valueOf(custNr));
		// Success requires both a clean run and passing checks. For example, a run without
		// exceptions but with one outstanding packing note gives bool true, checkSucceeded false
		// and a result of false.
		result.add(1, Boolean.valueOf(bool && checkSucceeded));
		result.add(2, logFileNameStr);
		return result;
	}

	/**
	 * Checks whether there are outstanding delivery scans for the customer
	 */
	protected boolean checkDeliveryScans(final Customer customer, final BusinessUnit fromBU, final ProxyCallbackProgressListener proxyPL,
			final FileWriter logProcessing, final ABSResourceBundle res)
			throws ServerArchipelException
	{
		// Each check looks up the logging-error text again instead of receiving it.
		final String loggingError = ABSResourceBundle.getBundle("ServerMessages_Res").getString("Cannot_write_into_log");
		// check for not processed delivery Scans;
		// if any exist then cannot continue with the next
		// processing step
		final ArrayList allNotProcessedDeliveryScans = pdDeliveryScan.getOutstandingRecords(customer.getID(), fromBU.getID());
		// True unless outstanding delivery scans are found.
		boolean checkSucceeded = true;
		// Each scan row is a list of department, product and piece count, printed as one
		// tab-separated line.
		if (allNotProcessedDeliveryScans != null && !allNotProcessedDeliveryScans.isEmpty())
		{
			checkSucceeded = false;
			ABSServerUtils.showErrorMessage("\r\n", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showErrorMessage(res.getString("msgThereAre") + ". " + res.getString("msgPleaseAdd") + ".", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showErrorMessage(
					res.getString("msgDepartment") + "\t" + res.getString("msgProduct") + "\t" + res.getString("msgNoPieces"), proxyPL, logProcessing,
					loggingError);
			// Reused for each row. Entry 1 is cast to String and the other two are converted by
			// concatenation.
			ArrayList line = null;
			for (final Iterator it = allNotProcessedDeliveryScans.iterator(); it.hasNext();)
			{
				line = (ArrayList)it.next();
				// The department is padded to 10 characters so the product column lines up.
				ABSServerUtils.showErrorMessage(ABSStringUtils.rightPad("" + line.get(0), 10, ' ') + "\t" + (String)line.get(1) + "\t" + line.get(2),
						proxyPL, logProcessing, loggingError);
			}
		}
		// Reports only whether records exist. The caller decides whether to continue.
		return checkSucceeded;
	}

	/**
	 * Lists packing notes of the customer not yet processed at fromBU and returns false if there
	 * are any. The returned flag is the only effect besides the log output.
	 */
	protected boolean checkProcessPackingNotes(final Customer customer,
			final BusinessUnit fromBU,
			final ProxyCallbackProgressListener proxyPL,
			final FileWriter logProcessing,
			final ABSResourceBundle res)
			throws ServerArchipelException
	{
		// Fallback text for log write failures, as in every check.
		final String loggingError = ABSResourceBundle.getBundle("ServerMessages_Res").getString("Cannot_write_into_log");
		// check for not processed packing notes
		final ArrayList outstandingPN = pdPackingNote.getOutstandingNotes(customer.getID(), fromBU.getID());
		boolean checkSucceeded = true;
		// An empty or null list passes.
		if (outstandingPN != null && (!outstandingPN.isEmpty()))
		{
			checkSucceeded = false;
			ABSServerUtils.showErrorMessage("\r\n", proxyPL, logProcessing, loggingError);

			ABSServerUtils.showErrorMessage(res.getString("msgTheFollPack") + ". " + res.getString("msgPleaseProcess") + ".", proxyPL, logProcessing,
					loggingError);
			ABSServerUtils.showErrorMessage(res.getString("msgDelNote") + "\t" + res.getString("msgDeliverydate"), proxyPL, logProcessing, loggingError);
			PackingNote pn = null;
			for (final Iterator it = outstandingPN.iterator(); it.hasNext();)
			{
				pn = (PackingNote)it.next();
				// One line per note: note number and delivery date, tab separated.
				ABSServerUtils.showErrorMessage(pn.getNoteNumber() + "\t" + pn.getDeliveryDate(), proxyPL, logProcessing, loggingError);
			}
		}
		return checkSucceeded;
	}

	/**
	 * Lists weighing tickets not yet processed at fromBU, marking each as soil or clean, and
	 * returns false if there are any.
	 */
	protected boolean checkWeighingTickets(final Customer customer,
			final BusinessUnit fromBU,
			final ProxyCallbackProgressListener proxyPL,
			final FileWriter logProcessing,
			final ABSResourceBundle res)
			throws ServerArchipelException
	{
		final String loggingError = ABSResourceBundle.getBundle("ServerMessages_Res").getString("Cannot_write_into_log");
		// check for not processed weighing tickets
		final ArrayList outstandingTickets = pdWeighingTicket.getOutstandingTickets(customer.getID(), fromBU.getID());
		boolean checkSucceeded = true;
		if (outstandingTickets != null && (!outstandingTickets.isEmpty()))
		{
			checkSucceeded = false;
			ABSServerUtils.showErrorMessage("\r\n", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showErrorMessage(res.getString("msgTheFollWeig") + ". " + res.getString("msgPleaseProcess") + ".", proxyPL, logProcessing,
					loggingError);
			ABSServerUtils.showErrorMessage(res.getString("msgTicketnumber") + "\t" + res.getString("msgWeighingdate") + "\t" + res.getString("msgType"),
					proxyPL, logProcessing, loggingError);
			WeighingTicket wt = null;
			for (final Iterator it = outstandingTickets.iterator(); it.hasNext();)
			{
				wt = (WeighingTicket)it.next();
				// Unlike the invoice variant further down, the ticket number is not padded here.
				ABSServerUtils.showErrorMessage(wt.getTicketNumber()
						+ "\t" + wt.getWeighingDate()
						+ "\t " + (wt.isSoilTicket() ? res.getString("Soil") : res.getString("Clean")), proxyPL, logProcessing, loggingError);
			}
		}
		return checkSucceeded;
	}

	/**
	 * Fails when garment transactions for the customer at fromBU are still not exported. Only an
	 * existence flag is queried, so no details are listed.
	 */
	protected boolean checkOutstandingGDTrans(final Customer customer, final BusinessUnit fromBU, final ProxyCallbackProgressListener proxyPL,
			final FileWriter logProcessing,
			final ABSResourceBundle res)
			throws ServerArchipelException
	{
		final String loggingError = ABSResourceBundle.getBundle("ServerMessages_Res").getString("Cannot_write_into_log");
		// check for Outstanding Garments Transactions
		final boolean existOutstandingGDTrans = pdGDTransaction.existOutstandingTransactions(customer.getID(), fromBU.getID());
		boolean checkSucceeded = true;
		// A single message, since the query returns only a boolean.
		if (existOutstandingGDTrans)
		{
			checkSucceeded = false;
			ABSServerUtils.showErrorMessage("\r\n", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showErrorMessage(res.getString("msgThereAreNotExp") + ". " + res.getString("msgPleaseExp") + ".", proxyPL, logProcessing,
					loggingError);
		}
		return checkSucceeded;
	}

	/**
	 * Warns about labels not yet printed for the customer at fromBU. It has no return value, so it
	 * can never block a transfer or inactivation.
	 */
	protected void checkLabels(final Customer customer, final BusinessUnit fromBU, final ProxyCallbackProgressListener proxyPL, final FileWriter logProcessing,
			final ABSResourceBundle res)
			throws ServerArchipelException
	{
		final String loggingError = ABSResourceBundle.getBundle("ServerMessages_Res").getString("Cannot_write_into_log");
		// check for not printed labels; only a warning is shown
		final boolean existNotPrintedLabels = pdPrintQueue.existNotPrintedLabels(customer.getID(), fromBU.getID());
		// Two warning lines at most, with no per-label detail.
		if (existNotPrintedLabels)
		{
			ABSServerUtils.showWarningMessage("\r\n", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showWarningMessage(res.getString("msgThereAreStill") + ". " + res.getString("msgPleaseCheck"), proxyPL, logProcessing,
					loggingError);
		}
	}

	/**
	 * Lists route controls still outstanding for the customer at fromBU's plant and BU, each with
	 * route number and driving date, and returns false if there are any.
	 */
	protected boolean checkOutstandingRC(final Customer customer, final BusinessUnit fromBU, final ProxyCallbackProgressListener proxyPL, final FileWriter logProcessing,
			final ABSResourceBundle res)
			throws ServerArchipelException
	{
		final String loggingError = ABSResourceBundle.getBundle("ServerMessages_Res").getString("Cannot_write_into_log");
		// check for outstanding RC
		final ArrayList outstandingRC = pdRouteControl.getOutstandingRecords(customer.getID(), fromBU.getPlant().getID(), fromBU.getID());
		boolean checkSucceeded = true;
		// Here the >= 1 test doubles as the emptiness test after the null check.
		if (outstandingRC != null && outstandingRC.size() >= 1)
		{
			checkSucceeded = false;
			ABSServerUtils.showErrorMessage("\r\n", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showErrorMessage(res.getString("msgRoute") + "\t" + res.getString("msgDrivingdate"), proxyPL, logProcessing, loggingError);
			RouteControl rc = null;
			for (final Iterator it = outstandingRC.iterator(); it.hasNext();)
			{
				rc = (RouteControl)it.next();
				ABSServerUtils.showErrorMessage(rc.getRoute().getRouteNumber() + "\t" + rc.getDrivingDate(), proxyPL, logProcessing, loggingError);
			}
		}
		return checkSucceeded;
	}

	/**
	 * Warns about open work orders of the customer at fromBU, listing number and needed date. Like
	 * checkLabels it never blocks.
	 */
	protected void checkWorkOrders(final Customer customer, final BusinessUnit fromBU, final ProxyCallbackProgressListener proxyPL, final FileWriter logProcessing,
			final ABSResourceBundle res)
			throws ServerArchipelException
	{
		final String loggingError = ABSResourceBundle.getBundle("ServerMessages_Res").getString("Cannot_write_into_log");
		// check for outstanding work order; only a warning is shown
		final ArrayList outstandingWO = pdWorkOrder.getOutstandingWorkOrders(customer.getID(), fromBU.getID());
		if (outstandingWO != null && outstandingWO.size() >= 1)
		{
			// A blank error line precedes the warnings here, while the other warning checks use a
			// warning line.
			ABSServerUtils.showErrorMessage("\r\n", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showWarningMessage(res.getString("msgThereAreWO") + ". " + res.getString("msgPleaseCC") + ".", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showWarningMessage(res.getString("msgWONo") + "\t" + res.getString("msgNeededdate"), proxyPL, logProcessing, loggingError);
			WorkOrder wo = null;
			for (final Iterator it = outstandingWO.iterator(); it.hasNext();)
			{
				wo = (WorkOrder)it.next();
				// Work order numbers are padded to 15 characters before the needed date.
				ABSServerUtils.showWarningMessage(ABSStringUtils.rightPad(wo.getWorkOrderNumber() + "", 15, ' ') + "\t" + wo.getNeededDate(), proxyPL,
						logProcessing, loggingError);
			}
		}
	}

	/**
	 * Warns about soil tickets still outstanding at fromBU, listing number and count date. It
	 * never blocks.
	 */
	protected void checkSoilTickets(final Customer customer, final BusinessUnit fromBU, final ProxyCallbackProgressListener proxyPL, final FileWriter logProcessing,
			final ABSResourceBundle res)
			throws ServerArchipelException
	{
		final String loggingError = ABSResourceBundle.getBundle("ServerMessages_Res").getString("Cannot_write_into_log");
		// check for outstanding soil tickets; only a warning is shown
		final ArrayList outstandingST = pdSoilTicket.getOutstandingTickets(customer.getID(), fromBU.getID());
		if (outstandingST != null && outstandingST.size() >= 1)
		{
			ABSServerUtils.showWarningMessage("\r\n", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showWarningMessage(res.getString("msgThereAreNoST") + ". " + res.getString("msgPleaseProcess") + ".", proxyPL, logProcessing,
					loggingError);
			ABSServerUtils.showWarningMessage(res.getString("msgSoilTicketNo") + "\t" + res.getString("msgCountdate"), proxyPL, logProcessing, loggingError);
			SoilTicket st = null;
			for (final Iterator it = outstandingST.iterator(); it.hasNext();)
			{
				st = (SoilTicket)it.next();
				// Soil ticket numbers are padded to 15 characters before the count date.
				ABSServerUtils.showWarningMessage(ABSStringUtils.rightPad(st.getSoilTicketNumber() + "", 15, ' ') + "\t" + st.getCountDate(), proxyPL,
						logProcessing, loggingError);
			}
		}
	}

	/**
	 * Lists invoices of the customer at the given BU that are not finalized, with number and date,
	 * and returns false if there are any. Inactivation passes the invoice BU here.
	 */
	protected boolean checkNotFinalInvoices(final Customer customer, final BusinessUnit fromBU, final ProxyCallbackProgressListener proxyPL, final FileWriter logProcessing,
			final ABSResourceBundle res)
			throws ServerArchipelException
	{
		final String loggingError = ABSResourceBundle.getBundle("ServerMessages_Res").getString("Cannot_write_into_log");
		// check not finalized invoices
		final ArrayList notFinalizedInv = pdInvoiceHeader.getNotFinalizedInvoices(customer.getID(), fromBU.getID());
		boolean checkSucceeded = true;
		if (notFinalizedInv != null && (!notFinalizedInv.isEmpty()))
		{
			checkSucceeded = false;
			ABSServerUtils.showErrorMessage("\r\n", proxyPL, logProcessing, loggingError);

			ABSServerUtils.showErrorMessage(res.getString("msgUnsettled") + ". " + res.getString("msgPleaseSettle") + ".", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showErrorMessage(res.getString("msgInvoicenumber") + "\t" + res.getString("msgInvoicedate"), proxyPL, logProcessing, loggingError);
			InvoiceHeader ih = null;
			for (final Iterator it = notFinalizedInv.iterator(); it.hasNext();)
			{
				ih = (InvoiceHeader)it.next();
				// Invoice numbers are padded to 15 characters so the dates line up.
				ABSServerUtils.showErrorMessage(ABSStringUtils.rightPad(ih.getInvoiceNumber() + "", 15, ' ') + "\t" + ih.getInvoiceDate(), proxyPL,
						logProcessing, loggingError);
			}
		}
		return checkSucceeded;
	}

	/**
	 * Lists packing notes delivered but not yet invoiced at the given BU and returns false if
	 * there are any. It differs from checkProcessPackingNotes by its query and by the padded note
	 * number.
	 */
	protected boolean checkInvoicePackingNotes(final Customer customer, final BusinessUnit fromBU, final ProxyCallbackProgressListener proxyPL, final FileWriter logProcessing,
			final ABSResourceBundle res)
			throws ServerArchipelException
	{
		final String loggingError = ABSResourceBundle.getBundle("ServerMessages_Res").getString("Cannot_write_into_log");
		// check for not invoiced packing notes
		final ArrayList outstandingPN = pdPackingNote.getOutstandingNotInvoicedNotes(customer.getID(), fromBU.getID());
		boolean checkSucceeded = true;
		// An empty or null list passes.
		if (outstandingPN != null && (!outstandingPN.isEmpty()))
		{
			checkSucceeded = false;
			ABSServerUtils.showErrorMessage("\r\n", proxyPL, logProcessing, loggingError);

			ABSServerUtils.showErrorMessage(res.getString("msgThePackDel") + ". " + res.getString("msgPleaseInvoice") + ".", proxyPL, logProcessing,
					loggingError);
			ABSServerUtils.showErrorMessage(res.getString("msgDelNote") + "\t" + res.getString("msgDeliverydate"), proxyPL, logProcessing, loggingError);
			PackingNote pn = null;
			for (final Iterator it = outstandingPN.iterator(); it.hasNext();)
			{
				pn = (PackingNote)it.next();
				ABSServerUtils.showErrorMessage(ABSStringUtils.rightPad(pn.getNoteNumber() + "", 15, ' ') + "\t" + pn.getDeliveryDate(), proxyPL, logProcessing, loggingError);
			}
		}
		return checkSucceeded;
	}

	/**
	 * Lists route controls not yet invoiced at the given BU, with driving date, route number and
	 * description, and returns false if there are any. Callers use it only when the invoice
	 * frequency number is 0.
	 */
	protected boolean checkNotInvoicedRC(final Customer customer, final BusinessUnit fromBU, final ProxyCallbackProgressListener proxyPL, final FileWriter logProcessing,
			final ABSResourceBundle res)
			throws ServerArchipelException
	{
		final String loggingError = ABSResourceBundle.getBundle("ServerMessages_Res").getString("Cannot_write_into_log");
		// check for not invoiced route controls
		final ArrayList notInvoicedRec = pdRouteControl.getOutstandingNotInvoicedRecords(customer.getID(), fromBU.getID());
		boolean checkSucceeded = true;
		if (notInvoicedRec != null && (!notInvoicedRec.isEmpty()))
		{
			checkSucceeded = false;
			ABSServerUtils.showErrorMessage("\r\n", proxyPL, logProcessing, loggingError);

			ABSServerUtils.showErrorMessage(res.getString("msgThereAreRoutes") + ". " + res.getString("msgPleaseComplete") + ".", proxyPL, logProcessing,
					loggingError);
			ABSServerUtils.showErrorMessage(res.getString("msgDrivingdate") + "\t" + res.getString("msgRoute"), proxyPL, logProcessing, loggingError);
			RouteControl rc = null;
			for (final Iterator it = notInvoicedRec.iterator(); it.hasNext();)
			{
				rc = (RouteControl)it.next();
				// Date first, then the route number and its description.
				ABSServerUtils.showErrorMessage(rc.getDrivingDate() + " \t" + rc.getRoute().getRouteNumber() + "\t" + rc.getRoute().getDescription(), proxyPL, logProcessing, loggingError);
			}
		}
		return checkSucceeded;
	}

	/**
	 * Lists weighing tickets not yet invoiced at the given BU, marked soil or clean, and returns
	 * false if there are any.
	 */
	protected boolean checkInvoiceWeighingTickets(final Customer customer, final BusinessUnit fromBU, final ProxyCallbackProgressListener proxyPL,
			final FileWriter logProcessing,
			final ABSResourceBundle res)
			throws ServerArchipelException
	{
		final String loggingError = ABSResourceBundle.getBundle("ServerMessages_Res").getString("Cannot_write_into_log");
		// check for not invoiced weighing tickets
		final ArrayList outstandingTickets = pdWeighingTicket.getOutstandingNotInvoicedTickets(customer.getID(), fromBU.getID());
		boolean checkSucceeded = true;
		if (outstandingTickets != null && (!outstandingTickets.isEmpty()))
		{
			checkSucceeded = false;
			ABSServerUtils.showErrorMessage("\r\n", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showErrorMessage(res.getString("msgFollWT") + ". " + res.getString("msgPleaseInvoice") + ".", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showErrorMessage(res.getString("msgTicketnumber") + "\t" + res.getString("msgWeighingdate") + "\t" + res.getString("msgType"),
					proxyPL, logProcessing, loggingError);
			WeighingTicket wt = null;
			for (final Iterator it = outstandingTickets.iterator(); it.hasNext();)
			{
				wt = (WeighingTicket)it.next();
				// Ticket numbers are padded to 15 characters, unlike checkWeighingTickets.
				ABSServerUtils.showErrorMessage(ABSStringUtils.rightPad(wt.getTicketNumber() + "", 15, ' ') + "\t" + wt.getWeighingDate() + "\t "
						+ (wt.isSoilTicket() ? res.getString("Soil") : res.getString("Clean")), proxyPL, logProcessing, loggingError);
			}
		}
		return checkSucceeded;
	}

	/**
	 * Queries EMBLEMHISTORY twice. Records found with the first boolean argument true block the
	 * check, and records found with it false only add a warning. In both queries the remaining two
	 * flags are true and false.
	 */
	protected boolean checkEmblemHistory(final Customer customer, final BusinessUnit fromBU, final ProxyCallbackProgressListener proxyPL, final FileWriter logProcessing,
			final ABSResourceBundle res)
			throws ServerArchipelException
	{
		final String loggingError = ABSResourceBundle.getBundle("ServerMessages_Res").getString("Cannot_write_into_log");
		boolean checkSucceeded = true;
		// Only this first query affects the returned flag.
		boolean existRecordsNotInvoiced = pdInvoiceHeader.existsNotInvoicedInfo("EMBLEMHISTORY", customer.getID(), fromBU.getID(), true, true, false);
		if (existRecordsNotInvoiced)
		{
			checkSucceeded = false;
			ABSServerUtils.showErrorMessage("\r\n", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showErrorMessage(res.getString("msgEmblems") + ".", proxyPL, logProcessing, loggingError);
		}
		// The warning-only query. It runs even when the first query already failed, so both
		// messages can appear.
		existRecordsNotInvoiced = pdInvoiceHeader.existsNotInvoicedInfo("EMBLEMHISTORY", customer.getID(), fromBU.getID(), false, true, false);
		if (existRecordsNotInvoiced)
		{
			ABSServerUtils.showWarningMessage("\r\n", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showWarningMessage(res.getString("msgEmblems1") + ".", proxyPL, logProcessing, loggingError);
		}
		return checkSucceeded;
	}

	/**
	 * Same two-query pattern as the emblem check, for GARMENTSALESHISTORY, but with the second
	 * boolean argument false in both queries.
	 */
	protected boolean checkGarmentHistory(final Customer customer, final BusinessUnit fromBU, final ProxyCallbackProgressListener proxyPL, final FileWriter logProcessing,
			final ABSResourceBundle res)
			throws ServerArchipelException
	{
		final String loggingError = ABSResourceBundle.getBundle("ServerMessages_Res").getString("Cannot_write_into_log");
		boolean checkSucceeded = true;
		// Blocking query for the garment sales history.
		boolean existRecordsNotInvoiced = pdInvoiceHeader.existsNotInvoicedInfo("GARMENTSALESHISTORY", customer.getID(), fromBU.getID(), true, false, false);
		if (existRecordsNotInvoiced)
		{
			checkSucceeded = false;
			ABSServerUtils.showErrorMessage("\r\n", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showErrorMessage(res.getString("msgGarm") + ".", proxyPL, logProcessing, loggingError);
		}
		// Warning-only query for the garment sales history.
		existRecordsNotInvoiced = pdInvoiceHeader.existsNotInvoicedInfo("GARMENTSALESHISTORY", customer.getID(), fromBU.getID(), false, false, false);
		if (existRecordsNotInvoiced)
		{
			ABSServerUtils.showWarningMessage("\r\n", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showWarningMessage(res.getString("msgGarm1") + ".", proxyPL, logProcessing, loggingError);
		}
		return checkSucceeded;
	}

	/**
	 * Same two-query pattern for ISSUEHISTORY, with the same flag values as the emblem check.
	 */
	protected boolean checkIssueHistory(final Customer customer, final BusinessUnit fromBU, final ProxyCallbackProgressListener proxyPL, final FileWriter logProcessing,
			final ABSResourceBundle res)
			throws ServerArchipelException
	{
		final String loggingError = ABSResourceBundle.getBundle("ServerMessages_Res").getString("Cannot_write_into_log");
		boolean checkSucceeded = true;
		boolean existRecordsNotInvoiced = pdInvoiceHeader.existsNotInvoicedInfo("ISSUEHISTORY", customer.getID(), fromBU.getID(), true, true, false);
		if (existRecordsNotInvoiced)
		{
			checkSucceeded = false;
			ABSServerUtils.showErrorMessage("\r\n", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showErrorMessage(res.getString("msgPrep") + ".", proxyPL, logProcessing, loggingError);
		}
		existRecordsNotInvoiced = pdInvoiceHeader.existsNotInvoicedInfo("ISSUEHISTORY", customer.getID(), fromBU.getID(), false, true, false);
		if (existRecordsNotInvoiced)
		{
			ABSServerUtils.showWarningMessage("\r\n", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showWarningMessage(res.getString("msgPrep1") + ".", proxyPL, logProcessing, loggingError);
		}
		return checkSucceeded;
	}

	/**
	 * Same two-query pattern for PRINTQUEUE, reported as charges.
	 */
	protected boolean checkPrintQueue(final Customer customer, final BusinessUnit fromBU, final ProxyCallbackProgressListener proxyPL, final FileWriter logProcessing,
			final ABSResourceBundle res)
			throws ServerArchipelException
	{
		final String loggingError = ABSResourceBundle.getBundle("ServerMessages_Res").getString("Cannot_write_into_log");
		boolean checkSucceeded = true;
		boolean existRecordsNotInvoiced = pdInvoiceHeader.existsNotInvoicedInfo("PRINTQUEUE", customer.getID(), fromBU.getID(), true, true, false);
		if (existRecordsNotInvoiced)
		{
			checkSucceeded = false;
			ABSServerUtils.showErrorMessage("\r\n", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showErrorMessage(res.getString("msgCharges") + ".", proxyPL, logProcessing, loggingError);
		}
		existRecordsNotInvoiced = pdInvoiceHeader.existsNotInvoicedInfo("PRINTQUEUE", customer.getID(), fromBU.getID(), false, true, false);
		if (existRecordsNotInvoiced)
		{
			ABSServerUtils.showWarningMessage("\r\n", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showWarningMessage(res.getString("msgCharges1") + ".", proxyPL, logProcessing, loggingError);
		}
		return checkSucceeded;
	}

	/**
	 * Same two-query pattern for MISCELLANEOUSCHARGE, with the second boolean argument false as in
	 * the garment check.
	 */
	protected boolean checkMiscellaneousCharge(final Customer customer, final BusinessUnit fromBU, final ProxyCallbackProgressListener proxyPL, final FileWriter logProcessing,
			final ABSResourceBundle res)
			throws ServerArchipelException
	{
		final String loggingError = ABSResourceBundle.getBundle("ServerMessages_Res").getString("Cannot_write_into_log");
		boolean checkSucceeded = true;
		boolean existRecordsNotInvoiced = pdInvoiceHeader.existsNotInvoicedInfo("MISCELLANEOUSCHARGE", customer.getID(), fromBU.getID(), true, false, false);
		if (existRecordsNotInvoiced)
		{
			checkSucceeded = false;
			ABSServerUtils.showErrorMessage("\r\n", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showErrorMessage(res.getString("msgMisc") + ".", proxyPL, logProcessing, loggingError);
		}
		existRecordsNotInvoiced = pdInvoiceHeader.existsNotInvoicedInfo("MISCELLANEOUSCHARGE", customer.getID(), fromBU.getID(), false, false, false);
		if (existRecordsNotInvoiced)
		{
			ABSServerUtils.showWarningMessage("\r\n", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showWarningMessage(res.getString("msgMisc1") + ".", proxyPL, logProcessing, loggingError);
		}
		return checkSucceeded;
	}

	/**
	 * Same two-query pattern for OUTOFCIRCULATIONHISTORY. isResidualValue goes into the last query
	 * argument and picks the residual-value or restitution-fee messages, so callers run it once
	 * with each value.
	 */
	protected boolean checkOutOfCirculationHistory(final Customer customer, final BusinessUnit fromBU, final ProxyCallbackProgressListener proxyPL,
			final FileWriter logProcessing,
			final boolean isResidualValue,
			final ABSResourceBundle res)
			throws ServerArchipelException
	{
		final String loggingError = ABSResourceBundle.getBundle("ServerMessages_Res").getString("Cannot_write_into_log");
		boolean checkSucceeded = true;
		// Blocking query for the isResidualValue variant passed in.
		boolean existRecordsNotInvoiced =
				pdInvoiceHeader.existsNotInvoicedInfo("OUTOFCIRCULATIONHISTORY", customer.getID(), fromBU.getID(), true, false, isResidualValue);
		if (existRecordsNotInvoiced)
		{
			checkSucceeded = false;
			ABSServerUtils.showErrorMessage("\r\n", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showErrorMessage((isResidualValue ? res.getString("msgResVal") : res.getString("msgRestFee")) + ".", proxyPL, logProcessing,
					loggingError);
		}
		// Warning-only query. Both queries pass the same isResidualValue.
		existRecordsNotInvoiced = pdInvoiceHeader.existsNotInvoicedInfo("OUTOFCIRCULATIONHISTORY", customer.getID(), fromBU.getID(), false, false, isResidualValue);
		if (existRecordsNotInvoiced)
		{
			ABSServerUtils.showWarningMessage("\r\n", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showWarningMessage((isResidualValue ? res.getString("msgResVal1") : res.getString("msgRestFee1")) + ".", proxyPL, logProcessing,
					loggingError);
		}
		return checkSucceeded;
	}

	/**
	 * Same two-query pattern for REPAIRHISTORY, with the same flag values as the emblem check.
	 */
	protected boolean checkRepairHistory(final Customer customer, final BusinessUnit fromBU, final ProxyCallbackProgressListener proxyPL, final FileWriter logProcessing,
			final ABSResourceBundle res)
			throws ServerArchipelException
	{
		final String loggingError = ABSResourceBundle.getBundle("ServerMessages_Res").getString("Cannot_write_into_log");
		boolean checkSucceeded = true;
		boolean existRecordsNotInvoiced = pdInvoiceHeader.existsNotInvoicedInfo("REPAIRHISTORY", customer.getID(), fromBU.getID(), true, true, false);
		if (existRecordsNotInvoiced)
		{
			checkSucceeded = false;
			ABSServerUtils.showErrorMessage("\r\n", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showErrorMessage(res.getString("msgRepCharges") + ".", proxyPL, logProcessing, loggingError);
		}
		existRecordsNotInvoiced = pdInvoiceHeader.existsNotInvoicedInfo("REPAIRHISTORY", customer.getID(), fromBU.getID(), false, true, false);
		if (existRecordsNotInvoiced)
		{
			ABSServerUtils.showWarningMessage("\r\n", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showWarningMessage(res.getString("msgRepCharges1") + ".", proxyPL, logProcessing, loggingError);
		}
		return checkSucceeded;
	}

	/**
	 * Fails when open AR credits or debits exist for the customer at the given BU. The detail
	 * lines list only the open credit transactions.
	 */
	protected boolean checkARTransaction(final Customer customer, final BusinessUnit fromBU, final ProxyCallbackProgressListener proxyPL,
			final FileWriter logProcessing,
			final ABSResourceBundle res)
			throws ServerArchipelException
	{
		final String loggingError = ABSResourceBundle.getBundle("ServerMessages_Res").getString("Cannot_write_into_log");
		// The existence test covers credits and debits, but the listing below reads only credits.
		// If only debits are open, the check fails with a blank line and no detail.
		final boolean openARTRansactions = pdARTransaction.existsOpenCreditsDebits(customer.getID(), fromBU.getID());
		boolean checkSucceeded = true;
		if (openARTRansactions)
		{
			checkSucceeded = false;
			// Fetched only in the failing case, to build the detail lines.
			final List<ARTransaction> arTransactionsList = pdARTransaction.getOpenCreditARTransactions(customer.getID(), fromBU.getID());
			ABSServerUtils.showErrorMessage("\r\n", proxyPL, logProcessing, loggingError);
			// One error line per credit: date, first type description, credit payment-type text,
			// remittance reference ("_" when null) and amount.
			arTransactionsList.forEach(arTransaction -> ABSServerUtils.showErrorMessage(
					res.getString("msgPleaseCheckAR")
							+ res.getString("msgDate") + ":" + arTransaction.getArtransactionDate() + ", "
							+ res.getString("msgType").toLowerCase() + ":" + arTransaction.getARTransactionType().getAllDescriptions().get(0) + ", "
							+ res.getString("msgPaymentType") + ":" + ARTransactionPaymentTypeDescription.getCreditDescription(arTransaction.getPaymenttype())
							+ ", "
							+ res.getString("msgReference") + ":" + (arTransaction.getRemitIdentification() != null ? arTransaction.getRemitIdentification() : "_")
							+ ", "
							+ res.getString("msgAmount").toLowerCase() + ":" + arTransaction.getAmount(), proxyPL, logProcessing, loggingError)
					);
		}

		return checkSucceeded;
	}

	/**
	 * Lists wearer inventory credits of the customer not yet credited and returns false if there
	 * are any. It takes no BU, so every unit is covered.
	 */
	protected boolean checkWearerInventoryCredit(final Customer customer, final ProxyCallbackProgressListener proxyPL, final FileWriter logProcessing, final ABSResourceBundle res)
			throws ServerArchipelException
	{
		final String loggingError = ABSResourceBundle.getBundle("ServerMessages_Res").getString("Cannot_write_into_log");
		// Each element is a two-entry list of a Long wearer number and the WearerInventoryCredit.
		final ArrayList notCreditedWICs = pdWearerInventoryCredit.getNotCreditedWearerInventoryCredits(customer.getID());

		if (notCreditedWICs != null && notCreditedWICs.size() >= 1)
		{
			ABSServerUtils.showErrorMessage("\r\n", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showErrorMessage(res.getString("msgThereAreWIC"), proxyPL, logProcessing, loggingError);

			ABSServerUtils.showErrorMessage(ABSStringUtils.rightPad(res.getString("msqWearerNumber"), 15, ' ') + "\t" + ABSStringUtils.rightPad(
					res.getString("msgReturnDate"), 12, ' ') + "\t" + ABSStringUtils.LeftPad(res.getString("msgQuantity"), 8, ' ') + "\t" + ABSStringUtils.LeftPad(
					res.getString("msgAmount"), 10, ' '), proxyPL, logProcessing, loggingError);

			for (final Iterator it = notCreditedWICs.iterator(); it.hasNext();)
			{
				final ArrayList element = (ArrayList)it.next();
				// Entry 0 is unboxed directly, so it must be a non-null Long.
				final long wearerNumber = ((Long)element.get(0)).longValue();
				final WearerInventoryCredit wic = (WearerInventoryCredit)element.get(1);

				ABSServerUtils.showErrorMessage(ABSStringUtils.rightPad(wearerNumber + "", 15, ' ') + "\t" + ABSStringUtils.rightPad(wic.getReturnDate() + "", 12, ' ') + "\t" + 
							ABSStringUtils.LeftPad(wic.getQuantity() + "", 8, ' ') + "\t" + ABSStringUtils.LeftPad(wic.getAmount() + "", 10, ' '), proxyPL, logProcessing,
							loggingError);
			}
			// Returns as soon as the listing is written. Padding gives wearer 15, date 12,
			// quantity 8 and amount 10 characters, with quantity and amount right-aligned.
			return false;
		}
		return true;
	}

	/**
	 * Fails when some activity of the customer has no valid internal processing BU for toBU.
	 * Transfers call it only when the target plant has internal calculation.
	 */
	protected boolean checkInternalProcessingBU(final Customer customer, final BusinessUnit toBU,
			final ProxyCallbackProgressListener proxyPL, final FileWriter logProcessing, final ABSResourceBundle res)
			throws ServerArchipelException
	{
		// Fallback text for log write failures.
		final String loggingError = ABSResourceBundle.getBundle("ServerMessages_Res").getString("Cannot_write_into_log");
		// check for activities without an internal processing BU;
		// if any exist then cannot continue with the next
		// processing step
		if (pdCustomerActivities.existsInvalidActivityForTransfer(customer.getID(), toBU.getID()))
		{
			ABSServerUtils.showErrorMessage("\r\n", proxyPL, logProcessing, loggingError);
			ABSServerUtils.showErrorMessage(res.getString("msgNoInternalProcessingBU"),
					proxyPL, logProcessing, loggingError);
			// Early return, with a single error message and no listing.
			return false;
		}
		return true;
	}

	/**
	 * Checks whether there are loss charges not invoiced yet for the customer
	 */
	protected boolean checkOutstandingLoss(final Customer customer, final BusinessUnit fromBU, final ProxyCallbackProgressListener proxyPL,
			final FileWriter logProcessing,
			final ABSResourceBundle res)
			throws ServerArchipelException
	{
		// Fallback text for log write failures.
		final String loggingError = ABSResourceBundle.getBundle("ServerMessages_Res").getString("Cannot_write_into_log");
		boolean checkSucceeded = true;
		// Today's date as a SQL date, used for both the product-list query and the
		// wearer-inventory query.
		final Date currentDate = new Date(System.currentTimeMillis());
		// Loads the passed BU in place so its plant and language are available. This fills in the
		// caller's object.
		pdBusinessUnit.load(fromBU);
		// Not wrapped in a try, so a failing setting read propagates to the caller.
		final int weeksWarnLossCharge = getIntSettingValue(fromBU.getPlant(), "WEEKSWARNLOSSCHARGE");
		List<WearerInventory> oldWInvLines = null;
		// Product-list entries with loss charges due up to today, in the language of the BU's
		// plant.
		final ArrayList plpcForLossNotInvoiced = pdProductListPerCustomer.getPLPCForLossChargesToInvoice(customer, currentDate,
				fromBU.getPlant().getLanguage().getID());
		// the header is written only before the first line
		boolean writeLog = true;
		// writeLog makes the three header lines appear once, before the first finding from either
		// branch.
		if (plpcForLossNotInvoiced != null && plpcForLossNotInvoiced.size() >= 1)
		{
			for (final Iterator it = plpcForLossNotInvoiced.iterator(); it.hasNext();)
			{
				final ProductListPerCustomer plpc = (ProductListPerCustomer)it.next();
				// Merchandise type 2 goes through the wearer-inventory branch, and only when the
				// customer charges loss. Every other type is judged on the product list itself.
				if (plpc.getProduct().getTypeOfMerchandise() != 2)
				{
					// Outstanding quantity is inventory in circulation minus quantity returned.
					// For example, 10 in circulation and 7 returned leave 3, which is listed,
					// while 7 and 7 leave 0 and pass.
					if (plpc.getInventoryInCirc() - plpc.getQuantityReturned() > 0)
					{
						// The first finding writes the header and fails the check. Later findings
						// only add lines.
						if (writeLog)
						{
							ABSServerUtils.showErrorMessage("\r\n", proxyPL, logProcessing, loggingError);
							ABSServerUtils.showErrorMessage(res.getString("msgThereAreLoss"), proxyPL, logProcessing, loggingError);
							ABSServerUtils.showErrorMessage(ABSStringUtils.rightPad(res.getString("msqWearerNumber"), 15, ' ') + "\t"
									+ ABSStringUtils.rightPad(res.getString("msgProduct"), 12, ' ') + "\t"
									+ ABSStringUtils.LeftPad(res.getString("msgSize"), 8, ' ') + "\t"
									+ ABSStringUtils.LeftPad(res.getString("msgAmount"), 10, ' '), proxyPL, logProcessing, loggingError);
							checkSucceeded = false;
							writeLog = false;
						}
						// Product-level lines leave the wearer column blank and show the
						// outstanding quantity in the amount column.
						ABSServerUtils.showErrorMessage(ABSStringUtils.rightPad(" ", 15, ' ') + "\t"
								+ ABSStringUtils.rightPad("" + plpc.getProduct().getCode(), 12, ' ') + "\t"
								+ ABSStringUtils.LeftPad("" + plpc.getSizeDefinition().getCode(), 8, ' ') + "\t"
								+ ABSStringUtils.LeftPad("" + (plpc.getInventoryInCirc() - plpc.getQuantityReturned()), 10, ' '), proxyPL, logProcessing,
								loggingError);
					}
				}
				else if (customer.isChargeLossCharge())
				{
					// Read again for each qualifying product-list entry, using the plant's
					// WEEKSWARNLOSSCHARGE. The lines are then filtered by lineBelongToPlpc.
					oldWInvLines = pdWearerInventory.getOldWearerInvOrWithReplacedItemsToInvoice(customer.getID(), currentDate, weeksWarnLossCharge);
					if (oldWInvLines != null)
					{
						final Iterator wInvIterator = oldWInvLines.iterator();
						// Defaults to false when reading the setting fails. Its negation is passed
						// to loadLossChargedQty.
						boolean settlementActive = false;
						try
						{
							settlementActive = getBooleanSettingValue(fromBU.getPlant(), "SETTLEMENTACTIVE");
						}
						catch (final Exception e)
						{
							ExceptionHandlerServer.handle(e);
						}
						while (wInvIterator.hasNext())
						{
							final WearerInventory wInv = (WearerInventory)wInvIterator.next();
							// Stores the loaded charged quantity on the line before the
							// subtraction below reads it.
							wInv.setLossChargedQty(pdWearerInventory.loadLossChargedQty(wInv.getID(), !settlementActive));
							// Counts a line only if it matches this entry's product, size (or "*")
							// and finishing method, and still has a positive remainder. For
							// example, 5 in circulation minus 2 charged minus 1 counted on goods
							// gives 2 and is listed.
							if (lineBelongToPlpc(plpc, wInv.getProduct(), wInv.getSizeDefinition(), wInv.getFinishingMethod())
									&& wInv.getCircInventory() - wInv.getLossChargedQty() - wInv.getCircInvCOG() > 0)
							{
								if (writeLog)
								{
									ABSServerUtils.showErrorMessage("\r\n", proxyPL, logProcessing, loggingError);
									ABSServerUtils.showErrorMessage(res.getString("msgThereAreLoss"), proxyPL, logProcessing, loggingError);
									ABSServerUtils.showErrorMessage(ABSStringUtils.rightPad(res.getString("msqWearerNumber"), 15, ' ') + "\t"
											+ ABSStringUtils.rightPad(res.getString("msgProduct"), 12, ' ') + "\t"
											+ ABSStringUtils.LeftPad(res.getString("msgSize"), 8, ' ') + "\t"
											+ ABSStringUtils.LeftPad(res.getString("msgAmount"), 10, ' '), proxyPL, logProcessing, loggingError);
									checkSucceeded = false;
									writeLog = false;
								}
								// Loads product and size so their codes can be printed. The wearer
								// number comes through the employment on the line.
								pdProduct.load(wInv.getProduct());
								pdSizeDefinition.load(wInv.getSizeDefinition());
								ABSServerUtils.showErrorMessage(ABSStringUtils.rightPad("" + wInv.getWearerEmployment().getWearer().getWearerNumber(), 15, ' ')
										+ "\t" + ABSStringUtils.rightPad("" + wInv.getProduct().getCode(), 12, ' ') + "\t"
										+ ABSStringUtils.LeftPad("" + wInv.getSizeDefinition().getCode(), 8, ' ') + "\t"
										+ ABSStringUtils.LeftPad("" + (wInv.getCircInventory() - wInv.getLossChargedQty() - wInv.getCircInvCOG()), 10, ' '),
										proxyPL, logProcessing, loggingError);
							}
						}
					}
				}
			}
		}
		// True only when neither branch found any outstanding quantity.
		return checkSucceeded;
	}

	/**
	 * Inactivates customers
	 */
	public void inactivateCustomers(final CallbackObject pl,
			final long minCustomer,
			final long maxCustomer,
			final SelectionCriteria sc,
			final boolean testRun)
			throws Exception
	{
		// Separate folder for inactivation logs. All runs use the file name "InactivateCustomers".
		final String folderName = "InactivateCustomers";
		// gets the bundle
		final ABSResourceBundle res = ABSResourceBundle.getBundle("TransferCustomer_Res");
		// get the "can't write into the log" message
		final String loggingError = ABSResourceBundle.getBundle("ServerMessages_Res").getString("Cannot_write_into_log");
		// Created inside the try so the finally block can close it.
		FileWriter logProcessing = null;
		final ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(pl);
		// Read from the session BU's plant. A failing read leaves it false, which skips the AR
		// check.
		boolean settlementActive = false;
		// Stays -1 when the read fails. Since -1 is not 1, the AR check then still depends only on
		// settlementActive.
		int cashApplicationUsed = -1;
		// Only customers of the session's current business unit are selected, and process-side
		// checks run against this BU.
		final BusinessUnit fromBU = getCurrentBusinessUnit();
		try
		{
			// Read failures are reported through the handler and the run continues with the
			// default.
			settlementActive = getBooleanSettingValue(fromBU.getPlant(), "SETTLEMENTACTIVE");
		}
		catch (final Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		try
		{
			// Read failures are reported through the handler and the run continues with the
			// default.
			cashApplicationUsed = getIntSettingValue(fromBU.getPlant(), "CASHAPPLICATIONUSED");
		}
		catch (final Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		try
		{
			// Starts the listener process; the finally block ends it, including after the early
			// return.
			proxyPL.startProcess();
			proxyPL.setMessage(res.getString("titleInactivateCustomers"));
			proxyPL.setMessage(res.getString("msgFromCustomer") + " " + minCustomer + " " + res.getString("msgto") + " " + maxCustomer);
			// create the log file
			logProcessing =
					new FileEncodingWriter(createLogFile("InactivateCustomers", folderName));
			// Writes the number range directly to the log as well as to the listener.
			logProcessing.write(res.getString("msgFromCustomer") + " " + minCustomer + " " + res.getString("msgto") + " " + maxCustomer + "\r\n");

			// The conditions are added to the caller's SelectionCriteria, which is changed by this
			// call. They bound the customer number by minCustomer and maxCustomer, fix the BU and
			// require active_YN "Y".
			sc.addCondition("customernumber", 4, Long.valueOf(minCustomer), 9);
			sc.addCondition("customernumber", 5, Long.valueOf(maxCustomer), 9);
			sc.addCondition("businessunit_id", 1, Long.valueOf(fromBU.getID()), 9);
			sc.addCondition("active_YN", 1, "Y", 9);
			// The selected customers, read once before the loop.
			final ArrayList customers = pdCustomer.getCollectionForSearchField(sc);
			// An empty selection sets an error on the listener and returns. The finally block
			// still closes the log.
			if (customers == null || customers.isEmpty())
			{
				proxyPL.setErrorMessage(res.getString("msgNoCustomers"));
				return;
			}
			Customer customer = null;
			Date currentDate = null;
			// One unit per customer, though each customer advances the bar twice in the loop
			// below.
			proxyPL.setNoOfUnitsBar(customers.size());
			for (final Iterator it = customers.iterator(); it.hasNext();)
			{
				customer = (Customer)it.next();
				// load the info
				pdCustomer.loadInfo(customer);
				pdInvoiceFrequency.loadInfo(customer.getInvoiceFrequency());
				// The customer's invoice BU. The invoice-side checks use it in place of the
				// session BU.
				final long invoiceBUID = pdCustomerActivities.getInvoiceBUForCustomer(customer.getID());
				// Built from the ID alone. When the ID is -1 the invoice checks still run with it,
				// but the grace-period and loss checks below are skipped.
				final BusinessUnit invoiceBU = new BusinessUnit(invoiceBUID);

				ABSServerUtils.showMessage("", proxyPL, logProcessing, loggingError);
				ABSServerUtils.showMessage(res.getString("msgCustomer") + " " + customer.getNumber() + " " + customer.getName(), proxyPL, logProcessing,
						loggingError);
				// Reset for each customer, so one customer's failure never affects the next.
				boolean checkSucceeded = true;

				// Same processing-side checks as a process-BU transfer, here all run against the
				// session BU.
				if (!checkDeliveryScans(customer, fromBU, proxyPL, logProcessing, res))
				{
					checkSucceeded = false;
				}

				if (!checkProcessPackingNotes(customer, fromBU, proxyPL, logProcessing, res))
				{
					checkSucceeded = false;
				}
				if (!checkWeighingTickets(customer, fromBU, proxyPL, logProcessing, res))
				{
					checkSucceeded = false;
				}
				if (!checkOutstandingGDTrans(customer, fromBU, proxyPL, logProcessing, res))
				{
					checkSucceeded = false;
				}
				// Warning-only checks, without effect on checkSucceeded.
				checkLabels(customer, fromBU, proxyPL, logProcessing, res);
				if (!checkOutstandingRC(customer, fromBU, proxyPL, logProcessing, res))
				{
					checkSucceeded = false;
				}
				checkWorkOrders(customer, fromBU, proxyPL, logProcessing, res);
				checkSoilTickets(customer, fromBU, proxyPL, logProcessing, res);

				// not invoiced route controls are checked only for invoice frequency number 0
				if (customer.getInvoiceFrequency().getInvoiceFrequencyNumber() == 0)
				{
					// As in the transfer, route controls not yet invoiced are checked only for
					// frequency number 0, and with the invoice BU.
					if (!checkNotInvoicedRC(customer, invoiceBU, proxyPL, logProcessing, res))
					{
						checkSucceeded = false;
					}
				}
				// The invoice-side checks all use the customer's invoice BU. Each failure is
				// folded into checkSucceeded and the remaining checks still run.
				if (!checkNotFinalInvoices(customer, invoiceBU, proxyPL, logProcessing, res))
				{
					checkSucceeded = false;
				}
				if (!checkInvoicePackingNotes(customer, invoiceBU, proxyPL, logProcessing, res))
				{
					checkSucceeded = false;
				}
				if (!checkInvoiceWeighingTickets(customer, invoiceBU, proxyPL, logProcessing, res))
				{
					checkSucceeded = false;
				}
				if (!checkEmblemHistory(customer, invoiceBU, proxyPL, logProcessing, res))
				{
					checkSucceeded = false;
				}
				if (!checkGarmentHistory(customer, invoiceBU, proxyPL, logProcessing, res))
				{
					checkSucceeded = false;
				}
				if (!checkIssueHistory(customer, invoiceBU, proxyPL, logProcessing, res))
				{
					checkSucceeded = false;
				}
				if (!checkMiscellaneousCharge(customer, invoiceBU, proxyPL, logProcessing, res))
				{
					checkSucceeded = false;
				}
				if (!checkOutOfCirculationHistory(customer, invoiceBU, proxyPL, logProcessing, true, res))
				{
					checkSucceeded = false;
				}
				if (!checkOutOfCirculationHistory(customer, invoiceBU, proxyPL, logProcessing, false, res))
				{
					checkSucceeded = false;
				}
				// Mid-loop increment, so each customer moves the bar twice in total.
				proxyPL.incrementBar();
				if (!checkPrintQueue(customer, invoiceBU, proxyPL, logProcessing, res))
				{
					checkSucceeded = false;
				}
				if (!checkRepairHistory(customer, invoiceBU, proxyPL, logProcessing, res))
				{
					checkSucceeded = false;
				}

				// The AR check runs only when settlement is active and CASHAPPLICATIONUSED is not
				// 1.
				if (settlementActive && cashApplicationUsed != 1)
				{
					if (!checkARTransaction(customer, invoiceBU, proxyPL, logProcessing, res))
					{
						checkSucceeded = false;
					}
				}

				// Not tied to a BU, so credits anywhere block the inactivation.
				if (!checkWearerInventoryCredit(customer, proxyPL, logProcessing, res))
				{
					checkSucceeded = false;
				}

				// For customers charged for loss, the grace period is taken from the invoice BU's
				// plant.
				if (customer.isChargeLossCharge() && invoiceBUID != -1)
				{
					final BusinessUnit bu = new BusinessUnit(invoiceBUID);
					pdBusinessUnit.loadInfo(bu);
					// Given in weeks and turned into days below.
					final int weeksLossGracePeriod = getIntSettingValue(bu.getPlant(), "WEEKSLOSSGRACEPERIOD");
					currentDate = new Date(System.currentTimeMillis());
					// Blocks while the inactive date plus the grace period still lies after today.
					// For example, 4 weeks add 28 days, so a customer marked inactive 10 days ago
					// is still blocked.
					if (ABSDateUtils.compareSQLDates(ABSDateUtils.getDatePlusDays(customer.getDateInactive(), weeksLossGracePeriod * 7), currentDate) > 0)
					{
						checkSucceeded = false;
						ABSServerUtils.showErrorMessage("\r\n", proxyPL, logProcessing, loggingError);
						ABSServerUtils.showErrorMessage(res.getString("msgCustomerGracePeriod"), proxyPL, logProcessing, loggingError);
					}
				}
				// Skipped when there is no invoice BU. Otherwise outstanding loss quantities block
				// the inactivation.
				if (invoiceBUID != -1 && !checkOutstandingLoss(customer, invoiceBU, proxyPL, logProcessing, res))
				{
					checkSucceeded = false;
				}
				
				// The "check OK" line is written in test runs as well.
				if (checkSucceeded == true)
				{
					ABSServerUtils.showMessage(res.getString("msgCheckOk"), proxyPL, logProcessing, loggingError);
				}

				// Real runs inactivate only customers that passed every blocking check. The others
				// are left active and only logged.
				if (checkSucceeded && (!testRun))
				{
					// Called through the proxy instead of on this, so the transactional annotation
					// on inactivateCustomer applies. Each customer then commits in its own new
					// transaction, and a later failure does not undo earlier inactivations.
					runThroughProxy(this).inactivateCustomer(customer);
					ABSServerUtils.showMessage(res.getString("msgSetCustomerInactive"), proxyPL, logProcessing,
							loggingError);
				}
				// Second increment for this customer.
				proxyPL.incrementBar();
			}
		}
		catch (final Exception ex)
		{
			// Puts the failure text with the exception message on the listener before rethrowing.
			proxyPL.setErrorMessage(res.getString("msgFailInactivateCustomer") + ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgFailInactivateCustomer"));
			// Rethrown after logging, so the caller sees the failure. Customers already
			// inactivated stay committed.
			throw ex;
		}
		finally
		{
			// close the file
			try
			{
				if (logProcessing != null)
				{
					logProcessing.close();
				}
			}
			catch (final Exception ex)
			{
				ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Error_closing_log"));
			}
			// Runs after the log is closed, on both the normal and the exceptional path.
			proxyPL.endProcess(ServerSessionMgr.getCurrentSession());
		}
	}

	/**
	 * Sets the customer inactive in a new transaction
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void inactivateCustomer(final Customer customer)
			throws ServerArchipelException
	{
		// Writes "N" to the ACTIVE column of the customer row. The annotation gives it its own
		// committed transaction when it is called through the proxy.
		pdCustomer.updateColumn("CUSTOMER", "ACTIVE", customer.getID(), "N");
	}

	/**
	 * Checks whether the line matches the product list entry; the size "*" matches every size
	 */
	protected boolean lineBelongToPlpc(final ProductListPerCustomer plpc, final Product product, final SizeDefinition sizeDef, final FinishingMethod finMeth)
	{
		// All three parts must hold. For example, an entry with size code "*" matches a wearer
		// line of the same product and finishing method in any size, while a size-specific entry
		// needs an equal size definition.
		return plpc.getProduct().equals(product)
				&& (plpc.getSizeDefinition().equals(sizeDef) || "*".equals(plpc.getSizeDefinition().getCode()))
				&& plpc.getFinishingMethod().equals(finMeth);
	}
}
