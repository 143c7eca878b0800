package obvatia.dal.garment;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.garment.GarmentService;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.plant.Plant;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.scan.IPDUniqueItemNonPool;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSCollectionsUtils;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;

import java.sql.Date;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Clean-up wearers scheduled job. Process inactivates and deletes wearers based on the system settings.
 * <li>System setting WEARERINACTIVEWITHNOCIRC stores the number of days (date = today - x days) used as reference date for inactivating wearers.
 * <li>System setting WEARERDELETEWHENINACTIVE stores the number of days (date = today - x days) used as reference date for deleting inactive wearers
 * that have no unique non pool items registered to their name.
 * 
 */
@Service
@Scope("prototype")
public class ProcessCleanUpWearers implements MethodObject {

	/** Resource bundle. */
	protected static ABSResourceBundle res = ABSResourceBundle.getBundle("ProcessCleanUpWearers_Res");

	/** Garment service. */
	private GarmentService garmentService;

	/** Plant process being run. */
	private PlantProcess plantProcess;

	/** System setting. Number of days to validate a Wearer as Inactive */
	private int settingWearerInactiveAfterDays;

	/** System setting. Number of days to remove Inactive Wearers */
	private int settingWearerDeleteAfterDays;

	/** Number of lines without errors. */
	private long linesOk;

	/** Number of lines with error. */
	private long linesErr;

	/* Constants. */
	private static final String SPACE = " ";
	private static final String DOT = ".";
	private static final String TAB = "\t";
	private static final String COLON = ":";
	private static final String SEPARATOR = "-------------------------------------------------------------------------------------------------------------------";

	/** Persistence delegate. */
	private IPDWorkOrder pdWorkOrder;

	/** Persistence delegate. */
	private IPDWearer pdWearer;

	/** Persistence delegate. */
	private IPDWearerEmployment pdWearerEmployment;

	/** Persistence delegate. */
	private IPDWearerInventory pdWearerInventory;

	/** Persistence delegate. */
	private IPDLocker pdLocker;

	/** Persistence delegate. */
	private IPDCustomer pdCustomer;

	/** Persistence delegate. */
	private IPDUniqueItemNonPool pdUniqueItemNonPool;

	/**
	 * Single Wearer instance reused for every ID by getWearerByID, so each lookup overwrites the
	 * previous wearer's fields; a reference kept across loop iterations sees the next wearer's
	 * data.
	 */
	private Wearer wearer;

	/** SystemSettingsAndModulesMgr instance */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * @param plantProcess
	 */
	public void initialize(PlantProcess plantProcess) {
		this.plantProcess = plantProcess;
		// A fresh Wearer per initialize call; with prototype scope each injected instance gets its
		// own, but getWearerByID still reuses it within one run.
		this.wearer = new Wearer();
	}

	/**
	 * Runs the inactivate step before the delete step, so a wearer inactivated in this run can
	 * only be deleted once its inactive date is older than the delete reference date.
	 */
	public void run() throws ServerArchipelException {

		ScheduledProcessLogFile log = null;
		try {
			// Stays -1 when the plant process has no log job attached, and that value is passed on
			// to the log file.
			long absLogProcessJobID = -1;
			AbsLogProcessJob absLogProcessJob = plantProcess.getAbsLogProcessJob();
			if (absLogProcessJob != null) {
				absLogProcessJobID = absLogProcessJob.getID();
			}
			log = new ScheduledProcessLogFile(plantProcess.getProcess().getLogFileName(), ABSStringUtils.getTimestampToString(plantProcess.getLastRun()), "", 0,
				absLogProcessJobID, ScheduledProcessLogFile.getSettingLogDestination(plantProcess.getPlant()), null);

			// Reads both settings before anything is logged or changed; a failure here is logged
			// and rethrown, so neither step runs.
			readSystemSettings(log, plantProcess.getPlant());
			log.addMessageLinePlusNewLine("");
			long errorsAllSteps = 0;

			// A setting of zero or less disables this step entirely, and its header and trailer
			// are not written.
			if (settingWearerInactiveAfterDays > 0) {
				logHeader(log, res.getString("msgInactivateUnused"));

				inactivateUnusedWearers(log);

				// The trailer reports the counters reset by logHeader, so totals cover this step
				// only.
				logTrailer(log, "msgWearersInactivated");
				errorsAllSteps += linesErr;
			}

			if (settingWearerDeleteAfterDays > 0) {
				logHeader(log, res.getString("msgDeleteInactive"));

				deleteInactiveWearers(log);

				logTrailer(log, "msgWearersDeleted");
				errorsAllSteps += linesErr;
			}

			log.addMessageLinePlusNewLine("");
			// Error counts of both steps are summed here, because logHeader resets linesErr for
			// each step.
			if (plantProcess != null && errorsAllSteps > 0) {
				// status: finished with errors
				plantProcess.setStatus(6);
			}

		} catch (Exception ex) {
			// Appends a generic error line before rethrowing so the log shows the run did not
			// finish normally.
			if (log != null) {// log stays null if the failure happened before it was created
				log.addMessageLinePlusNewLine(res.getString("msgError"));
			}
			throw ex;
		} finally {
			// log.end runs on success and failure; its own exception is only logged so it cannot
			// mask the original one.
			try {
				if (log != null) {
					log.end();
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		}
	}

	/**
	 * Inactivate unused wearers. The wearers are selected for the plant with a reference date of today minus X days. X is stored in
	 * WEARERINACTIVEWITHNOCIRC system setting. Wearers that still have open work orders are skipped.
	 * 
	 * @param log
	 * @throws ServerArchipelException
	 */
	private void inactivateUnusedWearers(ScheduledProcessLogFile log) throws ServerArchipelException {
		// Inactive date is stamped as the current moment, while the selection cutoff below is
		// today minus the setting, e.g. setting 30 selects wearers by a date 30 days back.
		Date now = new Date(System.currentTimeMillis());
		Date refDate = ABSDateUtils.getDatePlusDays(new Date(System.currentTimeMillis()), -settingWearerInactiveAfterDays);
		// False selects candidates for inactivation; the delete step passes true for the same
		// query.
		ArrayList allWearers = pdWearer.getAllWearersByDateAndPlantForInactivateOrDelete(refDate, plantProcess.getPlant().getID(), false);

		Iterator it = allWearers.iterator();

		Wearer currentWearer;
		while (it.hasNext()) {
			// The returned object is the shared wearer field, reloaded for this ID.
			currentWearer = getWearerByID((Long) it.next());
			List<WorkOrder> openWorkOrderList = pdWorkOrder.getOpenWorkOrders(currentWearer.getID(), true);

			// A wearer with any open work order is left active and counted as an error line.
			if (ABSCollectionsUtils.isNotEmpty(openWorkOrderList)) {
				log.addMessageLinePlusNewLine(currentWearer.getCustomer().getNumber() + TAB + TAB + currentWearer.getWearerNumber() + TAB + TAB
						+ res.getString("msgStillHas"));
				// No exception handling here: a persistence failure for one wearer stops the whole
				// step, unlike the delete step.
				linesErr++;
				continue;
			}

			currentWearer.setDateInactive(now);
			currentWearer.setChangeDateInactive(true);
			// Lockers are detached from each employment, keeping the locker's delivery point on
			// the employment so delivery still has a target; 'U' marks the employment for update.
			Iterator ite = currentWearer.getWearerEmployments().iterator();
			while (ite.hasNext()) {
				WearerEmployment we = (WearerEmployment) ite.next();
				if (we.getLocker() != null) {
					we.setDeliveryPoint(we.getLocker().getDeliveryPoint());
					we.setLocker(null);
					we.setDbFlag('U');
				}
			}

			// Persists the wearer and the changed employments together.
			garmentService.updateWearerAndLockerOnTrans(currentWearer, false, false, true, false);

			log.addMessageLinePlusNewLine(currentWearer.getCustomer().getNumber() + TAB + TAB + currentWearer.getWearerNumber() + TAB + TAB
					+ res.getString("msgInactivated"));
			linesOk++;
		}
	}

	/**
	 * Get the wearer object by ID. All the dependency objects will be loaded too.
	 * 
	 * @param id
	 * @return
	 * @throws ServerArchipelException
	 */
	private Wearer getWearerByID(Long id) throws ServerArchipelException {
		// Overwrites the shared wearer in place; customer and employments are reloaded each time
		// so no data from the previous wearer remains.
		wearer.setID(id);
		pdWearer.loadInfo(wearer);
		pdCustomer.loadInfo(wearer.getCustomer());
		wearer.setWearerEmployments(pdWearerEmployment.loadAll(wearer.getID()));

		Iterator ite = wearer.getWearerEmployments().iterator();
		while (ite.hasNext()) {
			WearerEmployment we = (WearerEmployment) ite.next();
			// Back-reference so each employment points to the wearer object loaded here.
			we.setWearer(wearer);

			// Inventories are loaded per employment, one query each.
			we.setWearerInventories(pdWearerInventory.getInfoWearerInventory(we.getID()));
		}

		return wearer;
	}

	/**
	 * Delete inactive wearers. The wearers are selected for the plant with a reference date of today minus <code>settingWearerDeleteAfterDays</code>
	 * days. If no unique non pool items exist for the wearer, then the wearer (together with his employments) will be deleted.
	 * 
	 * @param log
	 * @throws ServerArchipelException
	 */
	private void deleteInactiveWearers(ScheduledProcessLogFile log) throws ServerArchipelException {
		Date refDate = ABSDateUtils.getDatePlusDays(new Date(System.currentTimeMillis()), -settingWearerDeleteAfterDays);
		// True selects already inactive wearers whose inactive date is before the reference date.
		ArrayList<Long> allWearers = pdWearer.getAllWearersByDateAndPlantForInactivateOrDelete(refDate, plantProcess.getPlant().getID(), true);

		Iterator<Long> it = allWearers.iterator();
		Wearer currentWearer;
		while (it.hasNext()) {
			currentWearer = getWearerByID(it.next());
			try {
				// A wearer who still has unique non pool items is kept and counted as an error
				// line.
				if (!pdUniqueItemNonPool.existsUINPForWearer(currentWearer.getID())) {
					deleteWearer(currentWearer);
					linesOk++;
					log.addMessageLinePlusNewLine(currentWearer.getCustomer().getNumber() + TAB + TAB + currentWearer.getWearerNumber() + TAB + TAB
							+ res.getString("msgDeleted"));
				} else {
					log.addMessageLinePlusNewLine(currentWearer.getCustomer().getNumber() + TAB + TAB + currentWearer.getWearerNumber() + TAB + TAB
							+ res.getString("msgExistUINP"));
					linesErr++;
				}
			} catch (ServerArchipelException e) {
				ExceptionHandlerServer.addToLogOnly("");
				log.addMessageLinePlusNewLine(currentWearer.getCustomer().getNumber() + TAB + TAB + currentWearer.getWearerNumber() + TAB + TAB
						+ res.getString("msgError"));
				linesErr++;
			}
		}
	}

	/**
	 * Delete a wearer together with his employments. Lockers connected only to this wearer's employment will be released.
	 * 
	 * @param wearer
	 * @throws ServerArchipelException
	 */
	private void deleteWearer(Wearer wearer) throws ServerArchipelException {
		// Employments are removed one by one before the wearer row, so no employment is left
		// pointing at a removed wearer.
		Iterator<WearerEmployment> it = wearer.getWearerEmployments().iterator();
		while (it.hasNext()) {
			WearerEmployment we = it.next();
			this.pdWearerEmployment.setWearer(wearer);
			// A locker is released only when at most this employment is connected; a locker shared
			// with other employments is left as is.
			if ((we.getLocker() != null) && (pdLocker.getNoOfConnectedEmployments(we.getLocker().getID()) <= 1)) {
				Locker locker = we.getLocker();
				pdLocker.loadInfo(locker);
				// Status 1 is written together with clearing the connected employment.
				locker.setLockerStatus((short) 1);
				locker.setConnectedWearerEmp(null);
				pdLocker.store(locker);
			}
			pdWearerEmployment.remove(we.getID());
		}

		pdWearer.remove(wearer.getID());
	}

	/**
	 * @param log
	 * @param additionalMessage
	 * @throws ServerArchipelException
	 */
	public void logHeader(ScheduledProcessLogFile log, String additionalMessage) throws ServerArchipelException {
		log.addMessageLinePlusNewLine(res.getString("msgProcess"));
		log.addMessageLinePlusNewLine(additionalMessage);
		log.addMessageLinePlusNewLine(res.getString("msgStartDateTime") + COLON + TAB
			+ DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm:ss").format(LocalDateTime.now()));
		log.addMessageLinePlusNewLine("");
		log.addMessageLinePlusNewLine(res.getString("lblCustomer") + TAB + res.getString("lblWearer") + TAB + TAB + res.getString("lblStatus"));
		log.addMessageLinePlusNewLine(SEPARATOR);

		// Counters restart for each section; logTrailer reports the values collected since this
		// call.
		linesOk = 0;
		linesErr = 0;

	}

	/**
	 * @param log
	 * @param okKey
	 * @throws ServerArchipelException
	 */
	public void logTrailer(ScheduledProcessLogFile log, String okKey) throws ServerArchipelException {
		log.addMessageLinePlusNewLine(SEPARATOR);
		log.addMessageLinePlusNewLine(res.getString(okKey) + TAB + linesOk + TAB + res.getString("msgErrLines") + TAB + linesErr);
		log.addMessageLinePlusNewLine(res.getString("msgEndDateTime") + COLON + TAB
			+ DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm:ss").format(LocalDateTime.now()));
		log.addMessageLinePlusNewLine("");
	}

	/**
	 * Read the needed system settings
	 * 
	 * @param log
	 * @param plant
	 * @throws ServerArchipelException
	 */
	public void readSystemSettings(ScheduledProcessLogFile log, Plant plant) throws ServerArchipelException {
		try {
			// Delete setting is read first; if it fails the inactivate setting is never read.
			settingWearerDeleteAfterDays = systemSettingsAndModulesMgr.getIntSettingValue(plant, "WEARERDELETEWHENINACTIVE");
		} catch (Exception ex) {
			log.addMessageLinePlusNewLine(messExportStppedForSystemSetting("msgErrSetting", "WEARERDELETEWHENINACTIVE"));
			throw ex;
		}

		try {
			settingWearerInactiveAfterDays = systemSettingsAndModulesMgr.getIntSettingValue(plant, "WEARERINACTIVEWITHNOCIRC");
		} catch (Exception ex) {
			log.addMessageLinePlusNewLine(messExportStppedForSystemSetting("msgErrSetting", "WEARERINACTIVEWITHNOCIRC"));
			throw ex;
		}

	}

	/**
	 * Builds the error message of missing/malformed system settings
	 * 
	 * @param resMsg
	 * @param sysSetting
	 * @return
	 */
	private String messExportStppedForSystemSetting(String resMsg, String sysSetting) {
		// Result is the resource text, a space, the setting name and a final dot.
		return res.getString(resMsg) + SPACE + sysSetting + DOT;
	}

}
