/*
 * Runs three scheduled plant jobs over unique items: it moves assigned items into circulation,
 * flags items for automatic replacement once they pass their rental lifetime, and adds or removes
 * start- and end-of-season flags. Each driver method runs its own query limited to the plant of a
 * PlantProcess and walks the rows. It hands each item to a method annotated @AbsTransactional with
 * REQUIRES_NEW, called through runThroughProxy(this), so each item is stored in its own committed
 * transaction. Outcomes go to ScheduledProcessLogFile logs, which every driver ends in its finally
 * block. Fields hold only data-access and settings collaborators; all per-run state lives in
 * locals and parameters.
 */
package obvatia.dal.scan;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Season;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDSeason;
import obvatia.dal.garment.IPDFlag;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes the Spring container create a new instance on each lookup. No run data is
 * kept in fields, because every driver keeps its state in locals.
 */
@Service
@Scope("prototype")
public class UniqueItemProcessor implements MethodObject {
	/**
	 * pdUniqueItem also supplies the assigned and in-circulation status IDs and the count of items
	 * to flag. pdFlag resolves the automatic flags by the numeric keys passed to getAutoFlag and
	 * loads flag details for the logs.
	 */
	private IPDUniqueItem pdUniqueItem;
	private IPDWearerEmployment pdWearerEmployment;
	private IPDIssueHistory pdIssueHistory;
	private IPDProductListPerCustomer pdProductListPerCustomer;
	private IPDScan pdScan;
	private IPDUniqueItemFixedInfo pdUniqueItemFixedInfo;
	private IPDSizeDefinition pdSizeDefinition;
	private IPDFlag pdFlag;
	private IPDUniqueItemFlag pdUniqueItemFlag;
	private IPDSeason pdSeason;

	/**
	 * appServerCache is used only for the stay lookup in putSeasonalFlag, and
	 * systemSettingsAndModulesMgr only for the two auto-replacement settings.
	 */
	private AppServerCache appServerCache;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	// ---------------------------------------------------------------------------- //
	//     P U T I N G  I T E M S  I N  C I R C U L A T I O N //
	// ---------------------------------------------------------------------------- //

	public void putItemsInCirculation(PlantProcess plantProcess)
			throws ServerArchipelException {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ScheduledProcessLogFile logOk = null;
		ScheduledProcessLogFile logFailed = null;
		Calendar now = ABSCalendar.getInstance();
		AbsLogProcessJob absLogProcessJob = plantProcess.getAbsLogProcessJob();
		// absLogProcessJobID stays -1 and the destination stays 1 when the plant process has no
		// log job. With a job, the destination becomes 2 if it also writes to a file, else 0.
		long absLogProcessJobID = -1;
		int systemSettingLogDestination = 1;

		try {
			conn = Transaction.getConnection();
			if (absLogProcessJob != null) {
				absLogProcessJobID = absLogProcessJob.getID();
				systemSettingLogDestination = absLogProcessJob
						.isWriteAlsoInFile() ? 2 : 0;
			}
			// Both logs share the process log file name and last-run timestamp. The failed log
			// differs by its "_Failed" suffix, so items that could not be put in circulation are
			// listed apart from those that were.
			logOk = new ScheduledProcessLogFile(plantProcess.getProcess()
					.getLogFileName(), ABSStringUtils
					.getTimestampToString(plantProcess.getLastRun()), null,
					1, absLogProcessJobID,
					systemSettingLogDestination);
			logOk.addMessageLine("");

			logFailed = new ScheduledProcessLogFile(plantProcess.getProcess()
					.getLogFileName(), ABSStringUtils
					.getTimestampToString(plantProcess.getLastRun()),
					"_Failed", 1, absLogProcessJobID,
					systemSettingLogDestination);

			long plantID = plantProcess.getPlant().getID();

			// These objects are created once and shared by every row. putItemInCirc sets each
			// one's ID and reloads it per item rather than allocating new ones.
			Status status = new Status();
			Status prevStatus = new Status();
			UniqueItemNonPool uniqueItem = new UniqueItemNonPool();
			UniqueItemFixedInfo uniqueItemFixedInfo = new UniqueItemFixedInfo();
			TransactionType transactionType = new TransactionType(25L);

			Date today = new Date(now.getTime().getTime());

			// Every item handled here moves from the assigned status, kept as prevStatus, to the
			// in-circulation status.
			prevStatus.setID(pdUniqueItem.getStatusAssignedID());
			status.setID(pdUniqueItem.getStatusInCirculationID());

			// Selects items that are in the assigned status, whose startrentfrom is one of the two
			// bound values, whose business unit belongs to this plant and whose last issue date is
			// not after today. The customer columns feed only the log lines and, through
			// customer_id, the end-of-full-rent lookup.
			StringBuilder psSQL = new StringBuilder()
					.append("select a.uniqueitem_id, a.primaryid, e.customernumber, e.name, e.customer_id  ")
					.append("from uniqueitem a, uniqueitemnonpool b, ")
					.append("weareremployment w, distributionpoint c, ")
					.append("       department d, customer e, businessunit f, uniqueitemfixedinfo uifi ")
					.append(" where a.uniqueitem_id = b.uniqueitem_id   ")
					.append(" and a.uniqueitem_id = uifi.uniqueitem_id ")
					.append("\t  and b.weareremployment_id = w.weareremployment_id ")
					.append("\t  and w.distributionpoint_id = c.distributionpoint_id ")
					.append("\t\tand c.department_id = d.department_id ")
					.append("\t\tand d.customer_id = e.customer_id ")
					.append("\t\tand a.businessunit_id = f.businessunit_id ")
					.append("\t\tand a.status_id = ? ")
					.append("   and a.startrentfrom in (?, ?) ")
					.append("   and f.plant_id = ? ")
					.append("   and uifi.lastissuedate <= ? ");
			stmt = conn.prepareStatement(psSQL.toString());
			stmt.setLong(1, pdUniqueItem.getStatusAssignedID());
			// The startrentfrom filter is bound to 4 and 0; putItemInCirc sets startrentfrom to 0
			// on each item it handles.
			stmt.setInt(2, 4);
			stmt.setInt(3, 0);
			stmt.setLong(4, plantID);
			stmt.setDate(5, new java.sql.Date(System.currentTimeMillis()));
			rs = stmt.executeQuery();
			// Each row is processed while the cursor sits on it, because putItemInCirc reads its
			// five columns straight from rs and must not move it. An exception that escapes
			// putItemInCirc reaches the catch below and ends the loop, so the remaining rows are
			// not processed in this run.
			while (rs.next()) {
				runThroughProxy(this).putItemInCirc(rs, logOk, logFailed, status,
						prevStatus, uniqueItem, uniqueItemFixedInfo,
						transactionType, today);
			}
		} catch (Exception e) {
			// The exception is handed to ExceptionHandlerServer and not rethrown; the finally
			// block still closes the cursor and ends the logs.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
			// Each log is ended only if it was created, and a failure while ending is handled here
			// rather than thrown to the caller.
			try {
				if (logOk != null) {
					logOk.end();
				}
				if (logFailed != null) {
					logFailed.end();
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex);
			}
		}
	}

	/**
	 * Puts the item on the current row of rs into circulation inside a new transaction that
	 * commits on return. The shared status, item, fixed-info and transaction type objects are
	 * reused across calls, and the outcome is appended to logOk or logFailed.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void putItemInCirc(ResultSet rs,
			ScheduledProcessLogFile logOk, ScheduledProcessLogFile logFailed,
			Status status, Status prevStatus, UniqueItemNonPool uniqueItem,
			UniqueItemFixedInfo uniqueItemFixedInfo,
			TransactionType transactionType, Date today) throws SQLException,
			ServerArchipelException {

		// These reads and the row lock happen before the try. An SQLException from them therefore
		// goes to the caller and ends the driver loop instead of producing a logFailed line.
		long uniqueItemID = rs.getLong(1);
		String primaryID = rs.getString(2);
		long customerNumber = rs.getLong(3);
		String customerName = rs.getString(4);
		long customerID = rs.getLong(5);

		Connection conn = Transaction.getConnection();
		// SELECT ... FOR UPDATE locks the item row for the rest of this transaction, so other
		// writers wait until the commit. Only the lock matters; the result set is not read.
		PreparedStatement stmtLock = conn
				.prepareStatement("select uniqueitem_id from uniqueitem where uniqueitem_id = ? for update");
		stmtLock.setLong(1, uniqueItemID);
		stmtLock.executeQuery();
		try {

			uniqueItem.setID(uniqueItemID);
			pdUniqueItem.loadInfo(uniqueItem);
			loadWearerEmployment(uniqueItem);
			// The item gets the in-circulation status with the assigned status as its previous
			// status, a status change time of now, and startrentfrom 0. It is then written back
			// with storeInfo.
			uniqueItem.setStatus(status);
			uniqueItem.setPrevStatus(prevStatus);
			uniqueItem.setStatusChangeDate(new Timestamp(System
					.currentTimeMillis()));
			uniqueItem.setStartRentFrom(0);
			pdUniqueItem.storeInfo(uniqueItem);

			uniqueItemFixedInfo.setID(uniqueItemID);
			pdUniqueItemFixedInfo.loadInfo(uniqueItemFixedInfo);

			// The first issue date is kept once set and is filled with today only when null. The
			// last issue date always becomes today, and the issue count goes up by one, e.g. 3
			// becomes 4.
			uniqueItemFixedInfo
					.setFirstIssueDate(uniqueItemFixedInfo.getFirstIssueDate() == null ? today
							: uniqueItemFixedInfo.getFirstIssueDate());
			uniqueItemFixedInfo.setLastIssueDate(today);
			uniqueItemFixedInfo
					.setNumberOfIssues(1 + uniqueItemFixedInfo.getNumberOfIssues());
			// The end of full rent comes from the customer's product list entry for the item's
			// product, size definition and finishing method, given the days in circulation of the
			// previous issue. If any of these three is missing on the loaded item, the call throws
			// and the item goes to logFailed.
			uniqueItemFixedInfo
					.setEndDateFullRent(pdProductListPerCustomer
							.getEndDateFullRent(customerID, uniqueItem
									.getProduct().getID(), uniqueItem
									.getSizeDefinition().getID(), uniqueItem
									.getFinishingMethod().getID(),
									uniqueItemFixedInfo
											.getDaysInCircPrevIssue()));
			pdUniqueItemFixedInfo.storeInfo(uniqueItemFixedInfo);

			// Records a server-side scan of the issue with zero days late, taking the reason code
			// and quality grade from the fixed info. The shared transactionType is attached to
			// every scan of the run.
			Scan scan = uniqueItem.makeScan();
			scan.setBusinessUnit(uniqueItem.getBusinessUnit());
			scan.setScanStation("SERVER");
			scan.setIssueDate(today);
			scan.setTransactionType(transactionType);
			scan.setDaysLate(0);
			scan.setReasonCode(uniqueItemFixedInfo.getReasonCode());
			scan.setQualityGrade(uniqueItemFixedInfo.getQualityGrade());
			pdScan.create(scan);

			// The success line is written only after all the stores above have succeeded.
			pdIssueHistory.updateInCirculationDate(uniqueItemID, today);
			logOk.addLine(primaryID, String.valueOf(customerNumber),
					customerName);
		} catch (Exception ex) {
			// Any failure after the lock is recorded in the failed log and handled without
			// rethrowing, so the driver moves on to the next row.
			logFailed
					.addLine(primaryID, String.valueOf(customerNumber),
							customerName);
			ExceptionHandlerServer.handle(ex);
		} finally {
			// The lock statement is closed on both paths; the row lock itself lasts until the
			// transaction ends.
			DbUtils.close(stmtLock);
		}
	}

	private void loadWearerEmployment(UniqueItemNonPool uniqueItem)
			throws ServerArchipelException {
		// Looks up the wearer employment ID in UNIQUEITEMNONPOOL by the item ID and loads its
		// related data onto the item. Only a positive ID is attached.
		try {
			long wearerEmploymentID = HelperService.getIDByCode(
					"UNIQUEITEMNONPOOL", "UNIQUEITEM_ID",
					"WEAREREMPLOYMENT_ID", Long.valueOf(uniqueItem.getID()));
			if (wearerEmploymentID > 0) {
				uniqueItem.setWearerEmployment(new WearerEmployment(
						wearerEmploymentID));
				pdWearerEmployment.loadRelatedInfo(uniqueItem
						.getWearerEmployment());
			}
		} catch (ExhaustedResultSetException ers) {
			// An ExhaustedResultSetException is only logged, so an item without a matching row
			// continues without this method setting a wearer employment.
			ExceptionHandlerServer.handleWithLogOnly(ers, "");
		}
	}

	// ---------------------------------------------------------------------------- //
	//     P U T T I N G  A U T O M A T I C  F L A G  (Auto replacement)//
	// ---------------------------------------------------------------------------- //

	public void putAutoReplacementFlag(PersistentObject obj)
			throws ServerArchipelException {
		// obj must be a PlantProcess; any other type fails with a ClassCastException before a log
		// file is opened.
		PlantProcess plantprocess = (PlantProcess) obj;

		Connection conn = null;
		PreparedStatement stmt = null;
		PreparedStatement stmtLock = null;
		PreparedStatement stmtUI1 = null;
		PreparedStatement stmtUI2 = null;
		PreparedStatement stmtUI3 = null;
		PreparedStatement stmtUI4 = null;
		ResultSet rs = null;
		ResultSet rsUpd = null;
		ScheduledProcessLogFile logOk = null;
		int countUIOk = 0;
		int countUI = 0;
		Calendar now = ABSCalendar.getInstance();
		long flagID = 0;

		// Each setting that cannot be read is logged and stays 0. A percentage of 0 selects the
		// branch that flags every qualifying item rather than a share of them.
		int autoReplaceMinimum = 0;
		try {
			autoReplaceMinimum = systemSettingsAndModulesMgr
					.getIntSettingValue("AUTOREPLACEMINIMUM");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e,
					"Error reading system setting AUTOREPLACEMINIMUM");
		}

		int autoReplacePercentage = 0;
		try {
			autoReplacePercentage = systemSettingsAndModulesMgr
					.getIntSettingValue("AUTOREPLACEPERCENTAGE");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e,
					"Error reading system setting AUTOREPLACEPERCENTAGE");
		}

		// Without a log job the ID stays -1 and the destination 1; otherwise the destination is 2
		// or 0 depending on isWriteAlsoInFile, as in putItemsInCirculation.
		AbsLogProcessJob absLogProcessJob = plantprocess.getAbsLogProcessJob();
		long absLogProcessJobID = -1;
		int systemSettingLogDestination = 1;
		try {
			conn = Transaction.getConnection();
			Date startDate = new Date(now.getTime().getTime());

			if (absLogProcessJob != null) {
				absLogProcessJobID = absLogProcessJob.getID();
				systemSettingLogDestination = absLogProcessJob
						.isWriteAlsoInFile() ? 2 : 0;
			}
			logOk = new ScheduledProcessLogFile(plantprocess.getProcess()
					.getLogFileName(), ABSStringUtils
					.getTimestampToString(plantprocess.getLastRun()), null,
					4, absLogProcessJobID,
					systemSettingLogDestination);

			// The log opens with the plant, process, user, both settings and the subprocess name,
			// each written as a resource-bundle label followed by its value.
			logOk.addMessageLinePlusNewLine(getResourceBundle().getString(
					"msgPlant")
					+ plantprocess.getPlant().getCode());
			logOk.addMessageLinePlusNewLine(getResourceBundle().getString(
					"msgPlantProcess")
					+ plantprocess.getProcess().getDescription());
			logOk.addMessageLinePlusNewLine(getResourceBundle().getString(
					"msgSystemUser")
					+ ServerSessionMgr.getCurrentSession().getSysUserProfile()
							.getName());
			logOk.addMessageLinePlusNewLine(getResourceBundle().getString(
					"msgPercentage")
					+ autoReplacePercentage);
			logOk.addMessageLinePlusNewLine(getResourceBundle().getString(
					"msgReplaceMinimum")
					+ autoReplaceMinimum);
			logOk.addMessageLinePlusNewLine(getResourceBundle().getString(
					"msgSubprocessName")
					+ plantprocess.getProcess().getLogFileName());

			// getAutoFlag is called twice, once for the null check and once for the ID. A null
			// result becomes -1, which is logged and thrown below.
			flagID = pdFlag.getAutoFlag(2) != null ? pdFlag
					.getAutoFlag(2).getID() : -1;
			long sizeStarID = pdSizeDefinition.getSizeStarID();
			long plantID = plantprocess.getPlant().getID();
			if (flagID == -1) {
				logOk.addMessageLinePlusNewLine("Error reading flag AUTOMATICFLAG_AUTOREPLACEMENT");
				// ServerArchipelException is not caught by the SQLException handler. It leaves the
				// method after the finally block writes a success count of 0 and ends the log.
				throw new ServerArchipelException(
						"Error reading flag AUTOMATICFLAG_AUTOREPLACEMENT");
			}

			// One flag record starting today is built once, and the same single-element list is
			// passed to storeAllFlags for every item.
			UniqueItemFlag uif = new UniqueItemFlag();
			uif.setDbFlag('I');
			uif.setID(flagID);
			uif.setStartDate(startDate);
			uif.setFreeText("");
			ArrayList<UniqueItemFlag> uniqueItemFlags = new ArrayList<UniqueItemFlag>(
					1);
			uniqueItemFlags.add(uif);
			Flag flag = new Flag(flagID);
			pdFlag.loadInfo(flag);
			logOk.addMessageLinePlusNewLine(getResourceBundle().getString(
					"msgFlag")
					+ flag.getCode());

			// Header row of the per-line report; its nine columns match the addLine4 calls below.
			// In the data rows the seventh column holds the computed share and the last column the
			// number flagged now.
			logOk.addLine4(" ", getResourceBundle().getString(
					"lblCustomer_number"), getResourceBundle().getString(
					"lblProduct_code"), getResourceBundle().getString(
					"lblSize_code"), getResourceBundle().getString("lblInCirc"),
					getResourceBundle().getString("lblBeyond"),
					autoReplacePercentage + "%",
					getResourceBundle().getString("lblAlreadyFlagged"),
					getResourceBundle().getString("lblFlaggedNow"));

			// A percentage from 1 to 99 uses the V_AUTOREPLACEUNIQUEITEM queries and caps each
			// line at the computed count. Any other value, such as 0 or 100, uses the join queries
			// and flags every item they return. Only the pair for the chosen branch is prepared,
			// so the other two statements stay null.
			if (autoReplacePercentage > 0 && autoReplacePercentage < 100) {
				stmtUI3 = conn.prepareStatement(getSqlForUiAndAutoReplacePerc(true));
				stmtUI4 = conn.prepareStatement(getSqlForUiAndAutoReplacePerc(false));
			} else {
				stmtUI1 = conn.prepareStatement(getSqlForUi(true));
				stmtUI2 = conn.prepareStatement(getSqlForUi(false));
			}

			// Lists each distinct customer, product and size that has automatic replacement after
			// lifetime enabled, for customers whose default business unit is in this plant. Each
			// row also carries the residual value scheme's calculation weeks and flag delay.
			// Ordering by customer, product and descending size keeps the rows of one customer and
			// product together.
			StringBuilder psSQL = new StringBuilder()
					.append("select distinct b.customer_id, b.customernumber, b.name, ")
					.append("                   a.product_id, a.sizedefinition_id, d.calculationweeks, e.code, f.code, a.finishingmethod_id, d.flagdelay \t")
					.append("from productlistpercustomer a, customer b, businessunit c, residualvaluescheme d, product e, sizedefinition f ")
					.append("\twhere a.autoreplafterlifetime = 'Y' ")
					.append("\t\tand a.customer_id = b.customer_id ")
					.append("\t\tand b.defaultbusinessunit_id = c.businessunit_id ")
					.append("\t\tand a.residualvaluescheme_id = d.residualvaluescheme_id ")
					.append("\t\tand a.product_id = e.product_id ")
					.append("\t\tand a.sizedefinition_id = f.sizedefinition_id ")
					.append("\t\tand c.plant_id = ? order by 1, 4, 5 desc");
			stmt = conn.prepareStatement(psSQL.toString());
			stmt.setLong(1, plantID);
			rs = stmt.executeQuery();
			// prevCustomerID and prevProductID detect when a new customer or product starts, so
			// sizes only holds fixed sizes of the current pair.
			long prevCustomerID = -1;
			long prevProductID = -1;
			ArrayList<Long> sizes = new ArrayList<Long>();
			while (rs.next()) {
				long customerID = rs.getLong(1);
				long customerNumber = rs.getLong(2);
				String customerName = rs.getString(3);
				long productID = rs.getLong(4);
				long sizeID = rs.getLong(5);
				int calcWeeks = rs.getInt(6);
				String productCode = rs.getString(7);
				String sizeCode = rs.getString(8);
				long fmID = rs.getLong(9);
				int flagDelay = rs.getInt(10);
				if (prevCustomerID > 0 && prevProductID > 0
						&& (prevCustomerID != customerID || prevProductID != productID)) {
					// new customer or product: empty list of sizes / *
					sizes.clear();
				}
				// For a star-size row, sizes holds only the fixed sizes already read for this
				// customer and product. Which sizes it excludes therefore depends on the
				// descending size order placing them before the star size.
				if (sizeID != sizeStarID) { // fill list with all sizes
					// encountered for fixed sizes
					sizes.add(sizeID);
				}

				// The sizes list is passed only for the star size, so the count can leave out
				// fixed sizes that are counted on their own rows; fixed-size rows pass null.
				ArrayList infoFlagged = pdUniqueItem
						.countNoOfItemsToBeFlagged(customerID, productID,
								sizeID, flagID, calcWeeks, flagDelay,
								autoReplaceMinimum, autoReplacePercentage,
								(sizeID != sizeStarID ? null : sizes));

				// Result positions are 0 for items to flag now, 1 for beyond lifetime, 2 for in
				// circulation and 3 for already flagged.
				int nowFlagged = (Integer) infoFlagged.get(0);
				int beyondLifetime = (Integer) infoFlagged.get(1);
				int inCirc = (Integer) infoFlagged.get(2);
				int flagged = (Integer) infoFlagged.get(3);
				// flag all found U.I. through the proxy
				// ==> one uniqueitem per transaction
				if (autoReplacePercentage > 0 && autoReplacePercentage < 100) {
					// With nothing to flag under the percentage rule, only the log line is
					// written and the prev IDs are updated.
					if (nowFlagged == 0) {
						// The seventh column is roundUp of beyondLifetime × percentage / 100, e.g.
						// of 2.1 for 7 items at 30 percent.
						logOk.addLine4(String.valueOf(customerNumber),
								customerName, productCode, sizeCode,
								"" + inCirc, "" + beyondLifetime, ""
										+ ABSNumberUtils
												.roundUp(beyondLifetime
														* autoReplacePercentage
														/ 100.0), "" + flagged,
								"" + nowFlagged);
						prevCustomerID = customerID;
						prevProductID = productID;
						continue; // next
					}
					try {
						// Fixed sizes bind customer, product, size and flag delay. The star size
						// drops the size parameter, matching the two SQL shapes of
						// getSqlForUiAndAutoReplacePerc.
						if (sizeID != sizeStarID) {
							stmtUI3.setLong(1, customerID);
							stmtUI3.setLong(2, productID);
							stmtUI3.setLong(3, sizeID);
							stmtUI3.setInt(4, flagDelay);
							rsUpd = stmtUI3.executeQuery();
						} else {
							stmtUI4.setLong(1, customerID);
							stmtUI4.setLong(2, productID);
							stmtUI4.setInt(3, flagDelay);
							rsUpd = stmtUI4.executeQuery();
						}
						countUI = 0;
						// rsUpd.next() runs before the cap test, and the loop stops as soon as
						// nowFlagged items are stored. Because the view query orders by days in
						// circulation, washes and repairs, the most used items are flagged first.
						while (rsUpd.next() && countUI < nowFlagged) {
							long uiID = rsUpd.getLong(1);
							// On a star-size row, items whose size definition (column 3) is in
							// sizes are skipped and not counted, because their own fixed-size rows
							// handle them.
							if ((sizeID == sizeStarID)
									&& sizes.contains(rsUpd.getLong(3))) {
								continue;
							}
							try {
								// Each item is stored in its own transaction through the proxy. A
								// UniqueConstrainedException is ignored and not counted, while
								// other errors are handled and the loop goes on.
								runThroughProxy(this).storeAllFlags(uniqueItemFlags,
										uiID);
								countUIOk++;
								countUI++;
							} catch (UniqueConstrainedException e) {
							} catch (Exception ex) {
								ExceptionHandlerServer.handle(ex);
							}
						}
					} catch (ExhaustedResultSetException e) {
					} catch (Exception ex) {
						// An ExhaustedResultSetException is dropped without logging, and other
						// errors are handled. Either way, the report line below is still written
						// for this row.
						ExceptionHandlerServer.handle(ex);
					} finally {
						// rsUpd is closed and cleared after each row's query, so the next row
						// starts with no open cursor from this one.
						if (rsUpd != null) {
							rsUpd.close();
						}
						rsUpd = null;
					}
				} else {
					try {
						if (sizeID != sizeStarID) {
							// Parameters follow getSqlForUi: customer, in-circulation status,
							// product, size, finishing method, flag delay, today and calculation
							// weeks. The star-size statement omits the size.
							stmtUI1.setLong(1, customerID);
							stmtUI1.setLong(2, pdUniqueItem
									.getStatusInCirculationID());
							stmtUI1.setLong(3, productID);
							stmtUI1.setLong(4, sizeID);
							stmtUI1.setLong(5, fmID);
							stmtUI1.setInt(6, flagDelay);
							// The last two parameters make the last-issue bound today - calcWeeks
							// * 7, e.g. today minus 28 for 4 calculation weeks.
							stmtUI1.setDate(7, new java.sql.Date(System
									.currentTimeMillis()));
							stmtUI1.setInt(8, calcWeeks);
							rsUpd = stmtUI1.executeQuery();
						} else {
							stmtUI2.setLong(1, customerID);
							stmtUI2.setLong(2, pdUniqueItem
									.getStatusInCirculationID());
							stmtUI2.setLong(3, productID);
							stmtUI2.setLong(4, fmID);
							stmtUI2.setInt(5, flagDelay);
							stmtUI2.setDate(6, new java.sql.Date(System
									.currentTimeMillis()));
							stmtUI2.setInt(7, calcWeeks);
							rsUpd = stmtUI2.executeQuery();
						}
						countUI = 0;
						// This branch has no cap and no size skipping: every returned item is
						// flagged, including on star-size rows.
						while (rsUpd.next()) {
							long uiID = rsUpd.getLong(1);
							try {
								runThroughProxy(this).storeAllFlags(uniqueItemFlags,
										uiID);
								countUIOk++;
								countUI++;
							} catch (UniqueConstrainedException e) {
							} catch (Exception ex) {
								ExceptionHandlerServer.handle(ex);
							}
						}
					} catch (ExhaustedResultSetException e) {
					} catch (Exception ex) {
						ExceptionHandlerServer.handle(ex);
					} finally {
						if (rsUpd != null) {
							rsUpd.close();
						}
						rsUpd = null;
					}
				}
				// The last column reports countUI, the items actually stored for this row, not the
				// count from countNoOfItemsToBeFlagged.
				logOk.addLine4(String.valueOf(customerNumber), customerName,
						productCode, sizeCode, "" + inCirc, "" + beyondLifetime,
						"" + ABSNumberUtils.roundUp(beyondLifetime
								* autoReplacePercentage / 100.0), "" + flagged,
						"" + countUI);
				prevCustomerID = customerID;
				prevProductID = productID;
			}
		} catch (SQLException e) {
			// flagID is still 0 only if the SQLException came before the flag lookup assigned it,
			// or if the lookup gave 0. In that case the missing-flag message is logged instead of
			// the exception being handled.
			if (flagID == 0) {
				logOk.addMessageLine(getResourceBundle().getString("msgNo_flag_defined_for_auto_replacement"), -1, true);
			} else {
				ExceptionHandlerServer.handle(e);
			}

		} finally {
			// All statements and cursors are closed here; the statements of the branch not taken
			// are still null.
			DbUtils.close(rs, stmt);
			DbUtils.close(rsUpd);

			DbUtils.close(stmtLock);

			DbUtils.close(stmtUI1);
			DbUtils.close(stmtUI2);

			DbUtils.close(stmtUI3);
			DbUtils.close(stmtUI4);

			try {
				if (logOk != null) {
					// The total of items flagged across all rows is written before the log is
					// ended, even when the method leaves through an exception.
					logOk.addMessageLine(countUIOk + " " + getResourceBundle().getString("msgUI_success"), -1, true);
					logOk.end();
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex);
			}
		}
	}

	private String getSqlForUiAndAutoReplacePerc(boolean checkForSizeDefinition) {
		// Reads candidate items from V_AUTOREPLACEUNIQUEITEM for a customer, a product and
		// optionally a size definition. It keeps items whose GETDATEDIFF from the end of full rent
		// exceeds 7 × flag delay, e.g. above 14 for a delay of 2. Parameters are customer,
		// product, optional size and flag delay. Column 3 returns the size definition so that
		// star-size rows can skip fixed sizes.
		StringBuilder psSQL = new StringBuilder()
				.append("select UNIQUEITEM_ID, \t\t\tPRIMARYID, \t\t\tSIZEDEFINITION_ID ")
				.append(" from V_AUTOREPLACEUNIQUEITEM ")
				.append(" where CUSTOMER_ID = ? ")
				.append("  AND PRODUCT_ID = ?")
				.append(checkForSizeDefinition ? "   AND SIZEDEFINITION_ID = ?"
						: "")
				.append("   AND GETDATEDIFF(SYSDATE, ENDDATEFULLRENT) > 7 * ?")
				.append(" ORDER BY DAYSINCIRC DESC, \t\tNROFWASHES DESC, \t\tNROFREPAIRS DESC, \t\tPRIMARYID ");
		return psSQL.toString();
	}

	private String getSqlForUi(boolean checkForSizeDefinition) {
		// Joins each item to its customer through wearer employment, distribution point and
		// department. It filters on status, product, optional size definition, finishing method,
		// GETDATEDIFF from end of full rent above 7 × flag delay, and a last issue date no later
		// than the given date minus weeks × 7. With the size filter it takes eight parameters,
		// without it seven.
		StringBuilder psSQL = new StringBuilder()
			.append("select A.UNIQUEITEM_ID, \t\tA.PRIMARYID, \t\tW.WEARERNUMBER ")
			.append("\tfrom UNIQUEITEM A, \t\tUNIQUEITEMNONPOOL B, \t\tWEAREREMPLOYMENT C, \t\tDISTRIBUTIONPOINT D, \t\tDEPARTMENT E, \t\tUNIQUEITEMFIXEDINFO F, \t\tWEARER W ")
			.append("\twhere A.UNIQUEITEM_ID = B.UNIQUEITEM_ID \t\tAND B.WEAREREMPLOYMENT_ID = C.WEAREREMPLOYMENT_ID \t\tAND C.DISTRIBUTIONPOINT_ID = D.DISTRIBUTIONPOINT_ID \t\tAND D.DEPARTMENT_ID = E.DEPARTMENT_ID \t\tAND A.UNIQUEITEM_ID = F.UNIQUEITEM_ID \t\tAND C.WEARER_ID = W.WEARER_ID ")
			.append("\t\tAND E.CUSTOMER_ID = ? \t\tAND A.STATUS_ID = ? \t\tAND A.PRODUCT_ID = ? ")
			.append(checkForSizeDefinition ? "\t\tAND A.SIZEDEFINITION_ID = ? " : "")
			.append("\t\tAND A.FINISHINGMETHOD_ID = ? \t\tAND GETDATEDIFF(SYSDATE, F.ENDDATEFULLRENT) > 7 * ? ")
			.append("   AND F.LASTISSUEDATE <= ? - ? * 7 ");
		return psSQL.toString();
	}
	
	/**
	 * Stores every flag passed here.
	 * @param uniqueItemFlags list of UniqueItemFlags to store
	 * @param uiID ID of the Unique Item for which the flag is to be stored
	 * 
	 * @throws ServerArchipelException
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void storeAllFlags(ArrayList<UniqueItemFlag> uniqueItemFlags, long uiID) throws ServerArchipelException {
		// Declared REQUIRES_NEW with commit, and every caller here reaches it through
		// runThroughProxy(this), so one item's flags are committed apart from the others. The
		// delegate takes the item ID before the list.
		pdUniqueItemFlag.storeAllFlags(uiID, uniqueItemFlags);
	}
	
	
	// -------------------------------------------------------------------- //
	//         P U T T I N G  S E A S O N A L  F L A G                      //
	// -------------------------------------------------------------------- //

	public void putSeasonalFlag(PlantProcess plantProcess)
			throws ServerArchipelException {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ScheduledProcessLogFile logOk = null;

		try {
			// This log uses the "_Ok" suffix and the shorter constructor, without a log job ID or
			// destination.
			logOk = new ScheduledProcessLogFile(plantProcess.getProcess()
					.getLogFileName(), ABSStringUtils
					.getTimestampToString(plantProcess.getLastRun()), "_Ok",
					0);
			logOk.addMessageLine("");
			long flagEndOfSeasonID = -1;
			long flagStartOfSeasonID = -1;
			long stayDepStockID = -1;

			// When getAutoFlag returns null, the ID stays -1 and the run continues. Only an
			// exception from the lookup logs a message and returns, and the finally block still
			// ends the log.
			try {
				flagEndOfSeasonID = pdFlag
						.getAutoFlag(9) != null ? pdFlag
						.getAutoFlag(9).getID()
						: -1;
			} catch (Exception e) {
				logOk.addMessageLine(getResourceBundle().getString(
						"msgPDUniqueNoFlagDefinedES"));
				return;
			}

			try {
				flagStartOfSeasonID = pdFlag
						.getAutoFlag(10) != null ? pdFlag
						.getAutoFlag(10).getID()
						: -1;
			} catch (Exception e) {
				logOk.addMessageLine(getResourceBundle().getString(
						"msgPDUniqueNoFlagDefinedSS"));
				return;
			}

			try {
				// The stay ID is read from appServerCache in the session locale. Items in this
				// stay get start-of-season flags and are excluded from end-of-season handling.
				stayDepStockID = appServerCache.getStayID(
						1,
						37, ServerSessionMgr
								.getCurrentSession().getLocale());
			} catch (Exception e) {
				logOk.addMessageLine(getResourceBundle().getString(
						"msgPDUniqueNoDepStockStay"));
				return;
			}
			conn = Transaction.getConnection();
			long plantID = plantProcess.getPlant().getID();
			java.sql.Date today = new java.sql.Date(
					System.currentTimeMillis());
			// Both new flags start on the Monday of the week that contains the date seven days
			// from today.
			java.sql.Date oneWeekLater = ABSDateUtils.getDatePlusDays(today, 7);

			int thisWeek = ABSDateUtils.getWeekNumber(today);
			// thisWeek is a bare week number, while next week's number is taken together with its
			// own year, so the Monday is resolved in the year that week belongs to.
			int[] nextYearWeek = ABSDateUtils.getYearWeekNumber(oneWeekLater);
			int nextYear = nextYearWeek[0];
			int nextWeek = nextYearWeek[1];
			java.sql.Date mondayNextWeek = ABSDateUtils.getDateFromYearWeekDay(
					nextYear, nextWeek, Calendar.MONDAY);

			UniqueItemFlag uifStartSeason = new UniqueItemFlag(
					flagStartOfSeasonID);
			// loadInfo fills the flag's code and descriptions, which the season summaries print.
			pdFlag.loadInfo(uifStartSeason);
			uifStartSeason.setDbFlag('I');
			uifStartSeason.setStartDate(mondayNextWeek);
			uifStartSeason.setFreeText("");

			UniqueItemFlag uifEndSeason = new UniqueItemFlag(flagEndOfSeasonID);
			pdFlag.loadInfo(uifEndSeason);
			uifEndSeason.setDbFlag('I');
			uifEndSeason.setStartDate(mondayNextWeek);
			uifEndSeason.setFreeText("");

			UniqueItemFlag uifEndSeasonToDelete = new UniqueItemFlag(
					flagEndOfSeasonID);
			// The delete entry only needs the end-of-season flag ID and the 'D' marker; no dates
			// or text are set on it.
			uifEndSeasonToDelete.setDbFlag('D');

			ArrayList<UniqueItemFlag> uniqueItemFlagsStartSeason = new ArrayList<UniqueItemFlag>(
					1);
			uniqueItemFlagsStartSeason.add(uifStartSeason);
			ArrayList<UniqueItemFlag> uniqueItemFlagsEndSeason = new ArrayList<UniqueItemFlag>(
					1);
			uniqueItemFlagsEndSeason.add(uifEndSeason);
			ArrayList<UniqueItemFlag> uniqueItemFlagsEndSeasonToDelete = new ArrayList<UniqueItemFlag>(
					1);
			uniqueItemFlagsEndSeasonToDelete.add(uifEndSeasonToDelete);

			// The three counters gather per-season totals. They are logged and reset whenever the
			// season ID changes, and logged once more after the loop for the last season.
			long previousSeasonID = -1;
			long noFlagsStartSeason = 0;
			long noFlagsEndSeason = 0;
			long noFlagsEndSeasonDeleted = 0;
			Season season = null;
			String seasonTypeDescr = "";
			// Items in the stay read above (stay 37) only get start-of-season flags. Columns 5 and 6 give
			// the start date of any existing start-of-season flag and end-of-season flag.
			String sqlStatement = "select uinp.uniqueitem_id, s.season_id, s.code, ui.stay_id,   (select uif.startdate from uniqueitemflag uif where uif.uniqueitem_id = ui.uniqueitem_id                                and uif.flag_id = ? ),  (select uif.startdate from uniqueitemflag uif where uif.uniqueitem_id = ui.uniqueitem_id                                and uif.flag_id = ? ),   seasontype_desc.description \t"
					+ "from uniqueitem ui, uniqueitemnonpool uinp, wearerinventory wi, season s, seasontype st "
					+ PersistenceDelegate
							.getCFsDescription(
									"st.seasontype_id",
									"seasontype",
									ServerSessionMgr.getCurrentSession()
											.getCurrentLanguage().getID())
					+ "     , weareremployment we, wearer w, customer c, businessunit bu  "
					+ "\twhere uinp.wearerinventory_id = wi.wearerinventory_id "
					+ "\t\tand wi.season_id = s.season_id "
					+ "\t\tand st.seasontype_id = s.seasontype_id "
					+ "\t\tand st.active = 'Y' "
					+ "\t\tand uinp.weareremployment_id = we.weareremployment_id "
					+ "   and we.wearer_id = w.wearer_id "
					+ "   and w.customer_id = c.customer_id "
					+ "\t\tand c.seasonautoflagallowed = 'Y' "
					+ "   and uinp.uniqueitem_id = ui.uniqueitem_id "
					+ "   and bu.businessunit_id = ui.businessunit_id "
					+ "   and bu.plant_id = ? "
					+ "   order by s.code ";
			// Parameters are the start-of-season flag ID for column 5, the end-of-season flag ID
			// for column 6, and then the plant.
			stmt = conn.prepareStatement(sqlStatement);
			stmt.setLong(1, flagStartOfSeasonID);
			stmt.setLong(2, flagEndOfSeasonID);
			stmt.setLong(3, plantID);

			rs = stmt.executeQuery();
			while (rs.next()) {
				long uiID = rs.getLong(1);
				season = new Season(rs.getLong(2));
				// A change of season ID flushes the previous season's non-zero counters. At this
				// point seasonTypeDescr still holds the previous row's value, because it is read
				// from the new row only further down.
				if (previousSeasonID != season.getID()) {
					if (previousSeasonID != -1) {
						if (noFlagsEndSeason > 0) {
							logOk.addMessageLine(getResourceBundle().getString(
									"msgPDUniqueSeason")
									+ ":\t"
									+ season.getCode()
									+ "\t"
									+ seasonTypeDescr);
							logOk.addMessageLine(getResourceBundle().getString(
									"msgPDUniquePutFlagEnd")
									+ ":\t"
									+ uifEndSeason.getCode()
									+ " "
									+ (uifEndSeason.getDescription(ServerSessionMgr
											.getCurrentSession()
											.getCurrentLanguage()) == null ? ""
											: uifEndSeason
													.getDescription(
															ServerSessionMgr
																	.getCurrentSession()
																	.getCurrentLanguage())
													.getDescription()));
							logOk.addMessageLine(getResourceBundle().getString(
									"msgPDUniqueNoGarmPut")
									+ ":\t" + noFlagsEndSeason);
							logOk.addMessageLine("\n");
						}
						if (noFlagsStartSeason > 0) {
							logOk.addMessageLine(getResourceBundle().getString(
									"msgPDUniqueSeason")
									+ ":\t"
									+ season.getCode()
									+ "\t"
									+ seasonTypeDescr);
							logOk.addMessageLine(getResourceBundle().getString(
									"msgPDUniquePutFlagStart")
									+ ":\t"
									+ uifStartSeason.getCode()
									+ " "
									+ (uifStartSeason.getDescription(ServerSessionMgr
											.getCurrentSession()
											.getCurrentLanguage()) == null ? ""
											: uifStartSeason
													.getDescription(
															ServerSessionMgr
																	.getCurrentSession()
																	.getCurrentLanguage())
													.getDescription()));
							logOk.addMessageLine(getResourceBundle().getString(
									"msgPDUniqueNoGarmPut")
									+ ":\t" + noFlagsStartSeason);
						}
						if (noFlagsEndSeasonDeleted > 0) {
							logOk.addMessageLine(getResourceBundle().getString(
									"msgPDUniqueSeason")
									+ ":\t"
									+ season.getCode()
									+ "\t"
									+ seasonTypeDescr);
							logOk.addMessageLine(getResourceBundle().getString(
									"msgPDUniqueRemoveFlagEnd")
									+ ":\t"
									+ uifEndSeason.getCode()
									+ " "
									+ (uifEndSeason.getDescription(ServerSessionMgr
											.getCurrentSession()
											.getCurrentLanguage()) == null ? ""
											: uifEndSeason
													.getDescription(
															ServerSessionMgr
																	.getCurrentSession()
																	.getCurrentLanguage())
													.getDescription()));
							logOk.addMessageLine(getResourceBundle().getString(
									"msgPDUniqueNoGarmRem")
									+ ":\t" + noFlagsEndSeasonDeleted);
						}
					}
					// reset
					noFlagsStartSeason = 0;
					noFlagsEndSeason = 0;
					noFlagsEndSeasonDeleted = 0;
				}
				season.setCode(rs.getString(3));
				long stayID = rs.getLong(4);
				java.sql.Date startSeasonFlag_StartDate = null;
				// A null date here means the subquery found no flag of that kind for the item.
				startSeasonFlag_StartDate = rs.getDate(5);
				if (rs.wasNull()) {
					startSeasonFlag_StartDate = null;
				}
				java.sql.Date endSeasonFlag_StartDate = null;
				endSeasonFlag_StartDate = rs.getDate(6);
				if (rs.wasNull()) {
					endSeasonFlag_StartDate = null;
				}
				seasonTypeDescr = rs.getString(7);
				// previousSeasonID is updated only after the flush check above, so each group is
				// flushed once, when the next season starts.
				previousSeasonID = season.getID();

				// The season weeks are reloaded for every row, including rows of the same season.
				// minWeek and maxWeek are then compared with the plain week numbers computed
				// above.
				season.setAllWeeks(pdSeason.loadAllSeasonWeeks(season.getID()));
				int minWeek = season.getMinWeek();
				int maxWeek = season.getMaxWeek();
				// End-of-season flag: items outside the stay, with no end flag yet, in a season
				// whose last week is the current week. For example, a season spanning weeks 10–20
				// that is run in week 20 gets end flags starting Monday of the following week.
				if (endSeasonFlag_StartDate == null && maxWeek == thisWeek
						&& stayID != stayDepStockID) {
					try {
						runThroughProxy(this)
								.storeAllFlags(uniqueItemFlagsEndSeason, uiID);
						noFlagsEndSeason++;
					} catch (UniqueConstrainedException e) {
					} catch (Exception ex) {
						ExceptionHandlerServer.handle(ex);
					}
				}
				// Start-of-season work happens when the season's first week is next week. Stay
				// items without a start flag get one, and for other items an end flag whose start
				// date is before today is removed.
				if (minWeek == nextWeek) {
					// set flag start of season
					if (startSeasonFlag_StartDate == null
							&& stayID == stayDepStockID) {
						try {
							runThroughProxy(this).storeAllFlags(
									uniqueItemFlagsStartSeason, uiID);
							noFlagsStartSeason++;
						} catch (UniqueConstrainedException e) {
						} catch (Exception ex) {
							ExceptionHandlerServer.handle(ex);
						}
					}
					// end-flag set in the past: delete it
					if (stayID != stayDepStockID && endSeasonFlag_StartDate != null
							&& ABSDateUtils.compareSQLDates(
									endSeasonFlag_StartDate, today) < 0) {
						try {
							// Unlike the inserts, this call has no UniqueConstrainedException
							// catch, so any failure goes to ExceptionHandlerServer before the loop
							// continues.
							runThroughProxy(this).storeAllFlags(
									uniqueItemFlagsEndSeasonToDelete, uiID);
							noFlagsEndSeasonDeleted++;
						} catch (Exception ex) {
							ExceptionHandlerServer.handle(ex);
						}
					}
				}
			}
			// log for last season
			if (previousSeasonID != -1) {
				if (noFlagsEndSeason > 0) {
					logOk.addMessageLine(getResourceBundle().getString(
							"msgPDUniqueSeason")
							+ ":\t"
							+ season.getCode() + "\t" + seasonTypeDescr);
					logOk.addMessageLine(getResourceBundle().getString(
							"msgPDUniquePutFlagEnd")
							+ ":\t"
							+ uifEndSeason.getCode()
							+ " "
							+ (uifEndSeason.getDescription(ServerSessionMgr
									.getCurrentSession().getCurrentLanguage()) == null ? ""
									: uifEndSeason
											.getDescription(
													ServerSessionMgr
															.getCurrentSession()
															.getCurrentLanguage())
											.getDescription()));
					logOk.addMessageLine(getResourceBundle().getString(
							"msgPDUniqueNoGarmPut")
							+ ":\t" + noFlagsEndSeason);
					logOk.addMessageLine("\n");
				}
				if (noFlagsStartSeason > 0) {
					logOk.addMessageLine(getResourceBundle().getString(
							"msgPDUniqueSeason")
							+ ":\t"
							+ season.getCode() + "\t" + seasonTypeDescr);
					logOk.addMessageLine(getResourceBundle().getString(
							"msgPDUniquePutFlagStart")
							+ ":\t"
							+ uifStartSeason.getCode()
							+ " "
							+ (uifStartSeason.getDescription(ServerSessionMgr
									.getCurrentSession().getCurrentLanguage()) == null ? ""
									: uifStartSeason
											.getDescription(
													ServerSessionMgr
															.getCurrentSession()
															.getCurrentLanguage())
											.getDescription()));
					logOk.addMessageLine(getResourceBundle().getString(
							"msgPDUniqueNoGarmPut")
							+ ":\t" + noFlagsStartSeason);
				}
				if (noFlagsEndSeasonDeleted > 0) {
					logOk.addMessageLine(getResourceBundle().getString(
							"msgPDUniqueSeason")
							+ ":\t"
							+ season.getCode() + "\t" + seasonTypeDescr);
					logOk.addMessageLine(getResourceBundle().getString(
							"msgPDUniqueRemoveFlagEnd")
							+ ":\t"
							+ uifEndSeason.getCode()
							+ " "
							+ (uifEndSeason.getDescription(ServerSessionMgr
									.getCurrentSession().getCurrentLanguage()) == null ? ""
									: uifEndSeason
											.getDescription(
													ServerSessionMgr
															.getCurrentSession()
															.getCurrentLanguage())
											.getDescription()));
					logOk.addMessageLine(getResourceBundle().getString(
							"msgPDUniqueNoGarmRem")
							+ ":\t" + noFlagsEndSeasonDeleted);
				}
			}

		} catch (Exception ex) {
			// Errors are handled and not rethrown. An exception partway keeps the flags already
			// committed per item, but skips the remaining rows and the final summary.
			ExceptionHandlerServer.handle(ex);
		} finally {
			// Closing and ending sit in separate try blocks, so a failure while closing the cursor
			// still lets the log be ended.
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex);
			}

			try {
				if (logOk != null) {
					logOk.end();
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex);
			}
		}
	}
	
	/**
	 * Create or update UniqueItemFlag for PLPC
	 * @param customer_ID customer ID
	 * @param prodID product ID
	 * @param fmID finishing method ID
	 * @param sdID size definition ID
	 * @param flagStartDate start date for the flag
	 * @throws ServerArchipelException
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void createOrUpdateUniqueItemFlagForPLPC(long customer_ID, long prodID, long fmID, long sdID, java.sql.Date flagStartDate) throws ServerArchipelException{
		// Passes customer, product, finishing method, size definition and start date unchanged to
		// pdUniqueItemFlag inside a new committed transaction.
		pdUniqueItemFlag.createOrUpdateUniqueItemFlagForPLPC(customer_ID, prodID, fmID, sdID, flagStartDate);
	}
	
	/**
	 * Create or update UniqueItemServiceFlag for PLPC
	 * @param customerID customer ID
	 * @param prodID product ID
	 * @param fmID finishing method ID
	 * @param sdID size definition ID
	 * @param flagStartDate start date for the flag
	 * @throws ServerArchipelException
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void createOrUpdateUniqueItemServiceFlagForPLPC(long customerID, long prodID, long fmID, long sdID, java.sql.Date flagStartDate) throws ServerArchipelException{
		// Same pass-through as createOrUpdateUniqueItemFlagForPLPC, but to
		// createOrUpdateUniqueItemServiceFlagForPLPC.
		pdUniqueItemFlag.createOrUpdateUniqueItemServiceFlagForPLPC(customerID, prodID, fmID, sdID, flagStartDate);
	}
	
	/** 
	 * Returns the resource bundle for the default locale
	 * 
	 * @return ABSResourceBundle
	 */
	private ABSResourceBundle getResourceBundle(){
		// The bundle is looked up on every call with the JVM default locale, not the session
		// language used for season type descriptions in the seasonal query.
		return ABSResourceBundle.getBundle("PersistenceDelegateMessages_Res", Locale.getDefault());
	}
}
