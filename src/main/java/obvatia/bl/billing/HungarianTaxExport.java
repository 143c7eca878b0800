/*
 * Collects unexported invoices of three categories (regular, consolidated and credit), fills in
 * their tax lines, their VAT amounts for currencies other than "HUF" and their lines under the
 * "HU_HU" language, then sends them through a REST client in batches of at most 100. Two entry
 * points drive the same path: doProcessForScheduler reports into a scheduled log file for a
 * PlantProcess, while doProcessForResend works on given invoice IDs and reports to a progress
 * listener. Each batch first needs an unexpired token, and its result is then stored on the header
 * tax-export record of each invoice in it. Line tax-export records are created while the lists are
 * built, before anything is sent, and the request sequence number is persisted after every
 * non-empty split run.
 */
package obvatia.bl.billing;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.applicationaccess.SystemSettingValues;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantTaxExportSettings;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.callback.CallbackObject;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceHeaderCurrency;
import obvatia.dal.billing.IPDInvoiceHeaderTaxExport;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.billing.IPDInvoiceLineTaxExport;
import obvatia.dal.billing.IPDInvoiceLineVariousCurrency;
import obvatia.dal.customer.IPDCountry;
import obvatia.dal.customer.IPDCurrency;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.plant.IPDPlantTaxExportSettings;
import obvatia.dto.ws.taxhu.DTOInvoiceLineRequest;
import obvatia.dto.ws.taxhu.DTOInvoiceVATSummary;
import obvatia.dto.ws.taxhu.DTOManageInvoiceRequest;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.ws.taxhu.clientrestws.RestClientTaxHU;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class HungarianTaxExport implements MethodObject {

	/**
	 * Largest number of invoices sent in one manageInvoices call; splitAndProcessRequest cuts
	 * longer lists into chunks of this size.
	 */
	private static final int EXPORTED_INVOICE_LIST_SIZE = 100;

	/**
	 * Source of the invoices to export: the scheduler query takes the plant process and the resend
	 * query the ID list, both by category number.
	 */
	private IPDInvoiceHeader pdInvoiceHeader;

	private IPDInvoiceLine pdInvoiceLine;

	private IPDInvoiceLineTaxExport pdInvoiceLineTaxExport;

	private IPDInvoiceHeaderTaxExport pdInvoiceHeaderTaxExport;

	private IPDCountry pdCountry;

	private IPDInvoiceHeaderCurrency pdInvoiceHeaderCurrency;

	private IPDCurrency pdCurrency;

	/**
	 * Loads the plant's export settings and writes back their request sequence number.
	 */
	private IPDPlantTaxExportSettings pdPlantTaxExportSettings;

	private IPDPlant pdPlant;

	private IPDInvoiceLineVariousCurrency pdInvoiceLineVariousCurrency;

	private IPDLanguage pdLanguage;

	/**
	 * Loads the current plant's full data through pdPlant; a ServerArchipelException goes to the
	 * exception handler and null is returned, so callers must accept a null plant.
	 */
	private Plant getPlant() throws ServerArchipelException {

		try {
			Plant plant = getCurrentPlant();
			pdPlant.load(plant);
			return plant;
		} catch (ServerArchipelException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		}
	}

	/**
	 * Builds the tax-export settings keyed by the plant ID, loads them and copies the plant code
	 * onto them; returns null for a null plant or when loading fails.
	 */
	private PlantTaxExportSettings getPlantTaxExportSettings(Plant plant) throws ServerArchipelException {

		PlantTaxExportSettings plantTaxExportSettings = null;

		if (plant == null)
			return null;

		try {
			plantTaxExportSettings = new PlantTaxExportSettings(plant.getID());
			pdPlantTaxExportSettings.load(plantTaxExportSettings);
			plantTaxExportSettings.setPlantCode(plant.getCode());

			return plantTaxExportSettings;

		} catch (ServerArchipelException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		}
	}

	/**
	 * Returns null only if a ServerArchipelException escapes, and both entry points then stop
	 * early; the client gets the settings, which may be null, and the plant.
	 */
	private RestClientTaxHU getRestClientTaxHU() {

		try {
			Plant plant = getPlant();
			return new RestClientTaxHU(getPlantTaxExportSettings(plant), plant);
		} catch (ServerArchipelException e) {
			return null;
		}
	}

	/**
	 * Sends the invoices whose IDs are given, in its own committed transaction, reporting to the
	 * caller's progress listener. The bar gets one unit per ID, while each batch call advances it
	 * by one step. Errors go to the listener and the handler instead of being rethrown, and the
	 * finally block ends the listener run.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void doProcessForResend(CallbackObject pl, List<Long> invoiceIDsList) throws ServerArchipelException {

		RestClientTaxHU wsClient = getRestClientTaxHU();
		// A second plant load; these settings go to the batch calls, while the sequence number is
		// later read from the client's own settings.
		PlantTaxExportSettings plantTaxExportSettings = getPlantTaxExportSettings(getPlant());

		if (wsClient == null) {
			return;
		}

		ABSResourceBundle res = ABSResourceBundle.getBundle("HungarianTaxExport_Res",
				ABSStringUtils.getLocale(getCurrentLanguage().getCode()));

		ProxyCallbackProgressListener proxyPL = null;

		try {
			proxyPL = new ProxyCallbackProgressListener(pl);
			// Only a non-null ID list starts the listener run and sizes the bar, so 250 IDs give a
			// bar of 250 units.
			if (invoiceIDsList != null) {
				proxyPL.startProcess();
				proxyPL.setNoOfUnitsBar(invoiceIDsList.size());
			}

			// A null PlantProcess selects the resend queries, which filter by invoiceIDsList
			// instead of by plant process.
			List<DTOManageInvoiceRequest> normalInvoiceList = processNormalInvoicesForExport(null, invoiceIDsList);
			List<DTOManageInvoiceRequest> creditInvoiceList = processCreditInvoiceList(null, invoiceIDsList);

			// With nothing to send, one bar step and a warning are shown before returning, and the
			// finally block still runs.
			if (normalInvoiceList.isEmpty() && creditInvoiceList.isEmpty()) {
				if (proxyPL != null) {
					proxyPL.incrementBar();
					proxyPL.setWarningMessage(res.getString("msgNoMoreNotExportedInvoices"));
					proxyPL.endProcess(ServerSessionMgr.getCurrentSession());
				}
				return;
			}

			// Normal invoices are sent before credit invoices, and each list is split on its own,
			// so a batch never mixes the two lists.
			splitAndProcessRequest(proxyPL, normalInvoiceList, null, null, res, wsClient, plantTaxExportSettings);
			splitAndProcessRequest(proxyPL, creditInvoiceList, null, null, res, wsClient, plantTaxExportSettings);

		} catch (Exception e) {

			if (proxyPL != null) {
				proxyPL.setErrorMessage(res.getString("msgError") + " " + e.getMessage());
			}
			ExceptionHandlerServer.handle(e, res.getString("msgError"));
		} finally {
			if (proxyPL != null) {
				proxyPL.endProcess(ServerSessionMgr.getCurrentSession());
			}
		}

	}

	/**
	 * Sends the list in consecutive chunks of EXPORTED_INVOICE_LIST_SIZE through
	 * callManageInvoiceService, in list order. An empty list returns at once without touching the
	 * sequence number. On failure the message goes to endProcessLog and the exception is rethrown;
	 * in every non-empty case the sequence number from the client's settings is written to the
	 * database.
	 */
	public void splitAndProcessRequest(ProxyCallbackProgressListener proxyPL,
			List<DTOManageInvoiceRequest> invoiceList, ScheduledProcessLogFile logProcessing, PlantProcess plantprocess,
			ABSResourceBundle res, RestClientTaxHU wsClient, PlantTaxExportSettings plantTaxExportSettings)
			throws Exception {

		if (invoiceList.isEmpty()) {
			return;
		}

		try {

			// Fewer than 100 invoices go in a single call; exactly 100 takes the else branch but
			// still yields one call.
			if (invoiceList.size() < EXPORTED_INVOICE_LIST_SIZE) {
				callManageInvoiceService(plantprocess, logProcessing, invoiceList, proxyPL, res, wsClient,
						plantTaxExportSettings);
			} else {

				// Ceiling division: 250 invoices give 2 + 1 = 3 calls, and 200 give 2 + 0 = 2.
				int numberOfServiceCalls = (invoiceList.size() / EXPORTED_INVOICE_LIST_SIZE)
						+ (invoiceList.size() % EXPORTED_INVOICE_LIST_SIZE == 0 ? 0 : 1);

				for (int i = 0; i < numberOfServiceCalls; i++) {

					List<DTOManageInvoiceRequest> invoiceSubList = null;

					// Every chunk except the last is full; for 250 the ranges are [0,100),
					// [100,200) and then [200,250). subList returns views on invoiceList, not
					// copies.
					if (i < numberOfServiceCalls - 1) {
						invoiceSubList = invoiceList.subList(i * EXPORTED_INVOICE_LIST_SIZE,
								(i + 1) * EXPORTED_INVOICE_LIST_SIZE);

					} else {
						invoiceSubList = invoiceList.subList(i * EXPORTED_INVOICE_LIST_SIZE, invoiceList.size());
					}
					callManageInvoiceService(plantprocess, logProcessing, invoiceSubList, proxyPL, res, wsClient,
							plantTaxExportSettings);
				}
			}
		} catch (Exception ex) {

			endProcessLog(logProcessing, proxyPL, ex.getMessage());
			throw ex;
		} finally {
			// Runs in finally, so the number is saved even when a batch failed; the call goes
			// through the proxy from runThroughProxy rather than as a plain self-call, so the
			// annotation on updatereqSeqNoINDB comes into play.
			runThroughProxy(this).updatereqSeqNoINDB(wsClient.getSettings());
		}
	}

	/**
	 * Exports every invoice that the scheduler queries return for the plant process, in its own
	 * committed transaction, and writes progress to a scheduled log file. Errors, including those
	 * thrown on purpose after logging, are caught here, written at level 3 and passed to the
	 * exception handler; the log is ended in finally.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void doProcessForScheduler(PlantProcess plantprocess) throws ServerArchipelException {

		ABSResourceBundle res = ABSResourceBundle.getBundle("HungarianTaxExport_Res",
				ABSStringUtils.getLocale(getCurrentLanguage().getCode()));

		RestClientTaxHU wsClient = getRestClientTaxHU();
		PlantTaxExportSettings plantTaxExportSettings = getPlantTaxExportSettings(getPlant());

		ScheduledProcessLogFile logProcessing = null;

		try {
			// The log is created before the client check, so a plant without a client still gets
			// an error line in its log.
			logProcessing = createScheduledProcessLogFile(plantprocess);

			// The exception thrown here is caught by this method's own catch block, which adds a
			// second error line.
			if (wsClient == null) {
				if (logProcessing != null) {
					logProcessing.addMessageLinePlusNewLine(
							res.getString("msgErrorPlantNotConfiguredForUsingHUTaxExport"), 3);
					logProcessing.end();
					throw new ServerArchipelException(
							res.getString("msgErrorPlantNotConfiguredForUsingHUTaxExport"));

				}
				return;
			}

			// PROCESS NORMAL INVOICES (INCLUDED CONSOLIDATED)
			List<DTOManageInvoiceRequest> invoiceList = processNormalInvoicesForExport(plantprocess, null);

			// PROCESS CREDIT INVOICES
			List<DTOManageInvoiceRequest> creditInvoiceList = processCreditInvoiceList(plantprocess, null);

			// logProcessing cannot be null here, since createScheduledProcessLogFile returns a
			// newly constructed object.
			if (invoiceList.isEmpty() && creditInvoiceList.isEmpty()) {
				logProcessing.addMessageLinePlusNewLine(res.getString("msgNoMoreNotExportedInvoices"), 2);
				logProcessing.end();
				return;
			}

			splitAndProcessRequest(null, invoiceList, logProcessing, plantprocess, res, wsClient,
					plantTaxExportSettings);
			splitAndProcessRequest(null, creditInvoiceList, logProcessing, plantprocess, res, wsClient,
					plantTaxExportSettings);

		} catch (Exception e) {
			if (logProcessing != null) {
				logProcessing.addMessageLinePlusNewLine(res.getString("msgError") + " " + e.getMessage(), 3);
			}
			ExceptionHandlerServer.handle(e, res.getString("msgError"));
		} finally {
			if (logProcessing != null) {
				logProcessing.end();
			}
		}

	}

	/**
	 * Sends one batch: gets a token, refreshes it while it is expired, calls manageInvoices,
	 * reports the batch result and stores it on each invoice of the batch. With a log file,
	 * failures are written, the log is ended and a ServerArchipelException is thrown; with only a
	 * listener, the listener run is ended with the error.
	 */
	public void callManageInvoiceService(PlantProcess plantprocess, ScheduledProcessLogFile logProcessing,
			List<DTOManageInvoiceRequest> invoiceList, ProxyCallbackProgressListener proxyPl, ABSResourceBundle res,
			RestClientTaxHU wsClient, PlantTaxExportSettings plantTaxExportSettings) throws Exception {

		HuTaxToken token = wsClient.getToken();

		// A token with no decoded value stops the batch; with a log file endProcessLog throws,
		// otherwise the method returns without sending.
		if (token.getDecodedToken() == null) {
			endProcessLog(logProcessing, proxyPl, token.getErrorCode() + " " + token.getMessage());
			return;

		}

		// Up to two extra token requests are made while the token is expired, so getToken is
		// called at most three times per batch.
		int maxNumberOfTrials = 2;

		for (int i = 0; isExpiredToken(token) && i < maxNumberOfTrials; i++) {
			token = wsClient.getToken();
		}

		// Still expired after the retries: both the log path and the listener path throw, and with
		// neither the batch is skipped without a message.
		if (isExpiredToken(token)) {
			if (logProcessing != null) {
				logProcessing.addMessageLinePlusNewLine(res.getString("msgTokenExpired"), 3);
				logProcessing.end();
				throw new ServerArchipelException(res.getString("msgTokenExpired"));
			}

			if (proxyPl != null) {
				proxyPl.incrementBar();
				proxyPl.setErrorMessage(res.getString("msgTokenExpired"));
				proxyPl.endProcess(ServerSessionMgr.getCurrentSession());
				throw new ServerArchipelException(res.getString("msgTokenExpired"));
			}
			return;
		}

		// One result object covers the whole batch; its status, error code and message apply to
		// every invoice in invoiceList.
		InvoiceHeaderTaxExport invoiceHeaderTaxExportForAllInvoices = wsClient.manageInvoices(invoiceList, token);

		// export status 2: failed
		if (invoiceHeaderTaxExportForAllInvoices.getExportStatus() == 2) {

			// With a log file the error code is also used as a resource-bundle key for the thrown
			// message, so each returned error code needs an entry in the bundle.
			if (logProcessing != null) {

				logProcessing.addMessageLinePlusNewLine(
						invoiceHeaderTaxExportForAllInvoices.getErrorCode() + " "
								+ invoiceHeaderTaxExportForAllInvoices.getMessage(),
						3);
				logProcessing.end();
				throw new ServerArchipelException(
						res.getString(invoiceHeaderTaxExportForAllInvoices.getErrorCode()));

			} else if (proxyPl != null) {
				proxyPl.incrementBar();
				proxyPl.setErrorMessage(invoiceHeaderTaxExportForAllInvoices.getErrorCode() + " "
						+ invoiceHeaderTaxExportForAllInvoices.getMessage());
				proxyPl.endProcess(ServerSessionMgr.getCurrentSession());
			}

		}

		// export status 1: exported with warning
		if (invoiceHeaderTaxExportForAllInvoices.getExportStatus() == 1) {

			if (logProcessing != null) {
				logProcessing.addMessageLinePlusNewLine(invoiceHeaderTaxExportForAllInvoices.getMessage(), 2);
			}

			if (proxyPl != null) {
				proxyPl.setWarningMessage(invoiceHeaderTaxExportForAllInvoices.getMessage());
			}
		}

		// Any status other than 2 counts as exported; a warning batch gets the message above plus
		// these success lines.
		if (invoiceHeaderTaxExportForAllInvoices.getExportStatus() != 2) {
			if (logProcessing != null) {
				getDebugLevel(plantprocess);

				// Debug level 6 lists every invoice number; any other level, including the 0
				// returned when the setting cannot be read, logs only the count and the summed
				// amount.
				if (getDebugLevel(plantprocess) == 6) {
					logProcessing.addMessageLinePlusNewLine(
							res.getString("msgSuccessfullyExportedInvoices") + " : "
									+ getInvoiceNumbersString(invoiceList),
							1);

				} else {

					logProcessing.addMessageLinePlusNewLine(
							res.getString("msgSuccessfullyExportedNoOfInvoices") + " : " + invoiceList.size(),
							1);
					logProcessing
							.addMessageLinePlusNewLine(
									res.getString("msgTotalAmountExported") + " : "
											+ getTotalAmountExported(invoiceList),
									1);
				}
			}

			if (proxyPl != null) {
				proxyPl.setMessage(res.getString("msgSuccessfullyExportedNoOfInvoices") + " : "
						+ invoiceList.size());
				proxyPl.setMessage(res.getString("msgTotalAmountExported") + " : "
						+ getTotalAmountExported(invoiceList));
			}

		}

		// Runs for every status, so each invoice's outcome is stored even for a failed batch.
		updateInvoiceHeaderTaxExportForEachInvoice(invoiceList, invoiceHeaderTaxExportForAllInvoices,
				wsClient.getSettings());
		if (proxyPl != null) {
			proxyPl.incrementBar();
		}
	}

	/**
	 * Reports a failure to whichever sink exists. With a log file it writes the message at level
	 * 3, ends the log and throws; otherwise it ends the listener run after one bar step without
	 * throwing. With neither, nothing happens.
	 */
	private void endProcessLog(ScheduledProcessLogFile logProcessing, ProxyCallbackProgressListener proxyPl,
			String message) throws ServerArchipelException {

		if (logProcessing != null) {

			logProcessing.addMessageLinePlusNewLine(message, 3);
			logProcessing.end();
			throw new ServerArchipelException(message);

		} else if (proxyPl != null) {
			proxyPl.incrementBar();
			proxyPl.setErrorMessage(message);
			proxyPl.endProcess(ServerSessionMgr.getCurrentSession());
		}
	}

	/**
	 * Reads the DEBUG_LEVEL setting of the process's plant, or of the current plant when there is
	 * no process; any exception is only logged, and the result is then 0.
	 */
	public int getDebugLevel(PlantProcess plantprocess) {

		Plant p;

		if (plantprocess == null) {
			p = getCurrentPlant();
		} else {
			p = plantprocess.getPlant();
		}

		int debugLevel = 0;

		try {

			debugLevel = getIntSettingValue(p, "DEBUG_LEVEL");

		} catch (Exception e) {
			ExceptionHandlerServer.addToLogOnly("Could not get debug Level");

		}

		return debugLevel;
	}

	/**
	 * Joins the numbers as "A1, B2, " and then removes the second-to-last character, the final
	 * comma, which gives "A1, B2 " with a trailing space.
	 */
	public String getInvoiceNumbersString(List<DTOManageInvoiceRequest> invoiceList) {

		StringBuilder sbl = new StringBuilder("");

		for (DTOManageInvoiceRequest invoice : invoiceList) {
			sbl.append((invoice.getInvoiceNumber()) + ", ");
		}

		sbl.deleteCharAt(sbl.length() - 2);

		return sbl.toString();

	}

	/**
	 * Adds up each invoice's getPayThisAmount as a double and returns it through String.valueOf,
	 * so 100.5 and 200 give "300.5".
	 */
	public String getTotalAmountExported(List<DTOManageInvoiceRequest> invoiceList) {

		double totalAmountExported = 0.0d;

		for (DTOManageInvoiceRequest invoice : invoiceList) {
			totalAmountExported += invoice.getPayThisAmount();
		}

		return String.valueOf(totalAmountExported);
	}

	/**
	 * Writes the batch result to each invoice's header tax-export record, updating the record if
	 * it exists and creating it otherwise. The same result object is reused for every invoice,
	 * with its ID and request number overwritten before each write.
	 */
	public void updateInvoiceHeaderTaxExportForEachInvoice(List<DTOManageInvoiceRequest> invoiceList,
			InvoiceHeaderTaxExport invoiceHeaderTaxExportForAllInvoices, PlantTaxExportSettings plantTaxExportSettings)
			throws ServerArchipelException {

		for (DTOManageInvoiceRequest invoice : invoiceList) {

			InvoiceHeaderTaxExport invoiceHeaderTaxExport = invoiceHeaderTaxExportForAllInvoices;
			invoiceHeaderTaxExport.setID(invoice.getInvoiceHeaderID());
			// The request number is the settings' current sequence number as text, so all invoices
			// of one batch share it.
			invoiceHeaderTaxExport.setRequestNumber("" + plantTaxExportSettings.getRequestSequenceNR());

			if (pdInvoiceHeaderTaxExport.existsRecord(invoiceHeaderTaxExport.getID())) {
				pdInvoiceHeaderTaxExport.store(invoiceHeaderTaxExport);
			} else {
				pdInvoiceHeaderTaxExport.create(invoiceHeaderTaxExport);

			}
		}
	}

	/**
	 * A token counts as expired unless its validity end is strictly after now, so one ending
	 * exactly now is expired.
	 */
	public boolean isExpiredToken(HuTaxToken token) {
		Date currentDate = new Date(System.currentTimeMillis());
		return !(token.getTokenValidityTo().after(currentDate));
	}

	/**
	 * Puts regular invoices first and consolidated ones after them in a new list; whether
	 * plantprocess is null decides between the scheduler and resend queries.
	 */
	public List<DTOManageInvoiceRequest> processNormalInvoicesForExport(PlantProcess plantprocess,
			List<Long> invoiceIDsList) throws ServerArchipelException {

		List<DTOManageInvoiceRequest> regularInvoiceList = processRegularInvoice(plantprocess, invoiceIDsList);
		List<DTOManageInvoiceRequest> consolidatedInvoiceList = processConsolidatedInvoiceList(plantprocess,
				invoiceIDsList);
		List<DTOManageInvoiceRequest> totalList = new ArrayList<DTOManageInvoiceRequest>();
		totalList.addAll(regularInvoiceList);
		totalList.addAll(consolidatedInvoiceList);

		return totalList;

	}

	/**
	 * Fetches category 3 invoices, then for each one loads its tax lines, applies the currency
	 * handling, loads the credited invoice's lines under the "HU_HU" language and makes sure each
	 * line has a tax-export record. Each returned invoice must carry its credited invoice info,
	 * since its header ID is read here.
	 */
	public List<DTOManageInvoiceRequest> processCreditInvoiceList(PlantProcess plantprocess, List<Long> invoiceIDsList)
			throws ServerArchipelException {

		List<DTOManageInvoiceRequest> creditedInvoiceList = null;

		// invoice category 3: credit invoices
		if (plantprocess != null)
			creditedInvoiceList = pdInvoiceHeader.getInvoicesForSchedulerHUTaxExport(plantprocess, 3);
		else
			creditedInvoiceList = pdInvoiceHeader.getInvoicesForResendHUTaxExport(3, invoiceIDsList);

		// Looked up once per call; when the list is non-empty this language must exist, because
		// its ID is read inside the loop.
		Language hungarianLanguage = pdLanguage.getLanguageForCode("HU_HU");

		for (DTOManageInvoiceRequest ih : creditedInvoiceList) {

			ih.setInvoiceTaxLines(pdInvoiceLine.getAllTaxLinesforHUTaxExport(ih.getInvoiceHeaderID()));
			processPaymentCurrency(plantprocess, ih);

			List<DTOInvoiceLineRequest> creditedInvLines = pdInvoiceLine.getAllLinesForCreditedInvoicesHUTaxExport(
					ih.getInvoiceHeaderID(), ih.getCreditedInvoiceInfo().getInvoiceHeaderID(),
					hungarianLanguage.getID());
			ih.setInvoiceLines(creditedInvLines);

			createLineTaxExport(ih.getInvoiceHeaderID(), creditedInvLines);
		}

		return creditedInvoiceList;
	}

	/**
	 * Same steps as for credit invoices, for category 2, with lines taken from the consolidated
	 * query.
	 */
	public List<DTOManageInvoiceRequest> processConsolidatedInvoiceList(PlantProcess plantprocess,
			List<Long> invoiceIDsList) throws ServerArchipelException {

		List<DTOManageInvoiceRequest> consolidatedInvoiceList;

		// invoice category 2: consolidated invoices
		if (plantprocess != null) {
			consolidatedInvoiceList = pdInvoiceHeader.getInvoicesForSchedulerHUTaxExport(plantprocess, 2);
		} else {
			consolidatedInvoiceList = pdInvoiceHeader.getInvoicesForResendHUTaxExport(2, invoiceIDsList);
		}

		Language hungarianLanguage = pdLanguage.getLanguageForCode("HU_HU");

		for (DTOManageInvoiceRequest ih : consolidatedInvoiceList) {

			ih.setInvoiceTaxLines(pdInvoiceLine.getAllTaxLinesforHUTaxExport(ih.getInvoiceHeaderID()));
			processPaymentCurrency(plantprocess, ih);
			ih.setInvoiceLines(
					pdInvoiceLine.getAllLinesForConsolidatedHUTaxExport(ih.getInvoiceHeaderID(), hungarianLanguage.getID()));
			createLineTaxExport(ih.getInvoiceHeaderID(), ih.getInvoiceLines());
		}

		return consolidatedInvoiceList;
	}

	/**
	 * Same steps for category 1, with lines taken from the regular-invoice query.
	 */
	public List<DTOManageInvoiceRequest> processRegularInvoice(PlantProcess plantprocess, List<Long> invoiceIDsList)
			throws ServerArchipelException {

		List<DTOManageInvoiceRequest> regularInvoiceList = null;

		// invoice category 1: regular invoices
		if (plantprocess != null) {
			regularInvoiceList = pdInvoiceHeader.getInvoicesForSchedulerHUTaxExport(plantprocess, 1);

		} else {

			regularInvoiceList = pdInvoiceHeader.getInvoicesForResendHUTaxExport(1, invoiceIDsList);
		}

		Language hungarianLanguage = pdLanguage.getLanguageForCode("HU_HU");

		for (DTOManageInvoiceRequest ih : regularInvoiceList) {

			ih.setInvoiceTaxLines(pdInvoiceLine.getAllTaxLinesforHUTaxExport(ih.getInvoiceHeaderID()));
			processPaymentCurrency(plantprocess, ih);
			ih.setInvoiceLines(pdInvoiceLine.getAllLinesForRegularInvoicesHUTaxExport(ih.getInvoiceHeaderID(),
					hungarianLanguage.getID()));
			createLineTaxExport(ih.getInvoiceHeaderID(), ih.getInvoiceLines());
		}

		return regularInvoiceList;
	}

	/**
	 * For invoices whose currency code is not "HUF", takes the VAT amounts from the type-2 records
	 * in the plant country's currency. The header VAT is the pay amount minus rounding minus the
	 * total excluding VAT, so 1270 − 0 − 1000 = 270, and each tax line's VAT comes from its own
	 * line record. "HUF" invoices and invoices without a header record are left as loaded.
	 */
	protected void processPaymentCurrency(PlantProcess plantprocess, DTOManageInvoiceRequest ih)
			throws ServerArchipelException {

		if (!"HUF".equals(ih.getCurrencyCode())) {

			long countryID;
			// The country comes from the current plant in resend mode and from the process's plant
			// in scheduler mode.
			if (plantprocess == null) {
				countryID = this.getCurrentPlant().getCountry().getID();
			} else {
				countryID = plantprocess.getPlant().getCountry().getID();
			}

			InvoiceHeaderCurrency invoiceHeaderCurrency = getInvoiceHeaderCurrency(ih.getInvoiceHeaderID(), countryID);
			
			if(invoiceHeaderCurrency != null) {
				ih.setInvoiceVatAmountHUF(invoiceHeaderCurrency.getPayThisAmount() 
						- invoiceHeaderCurrency.getRoundingAmount()
						- invoiceHeaderCurrency.getTotalAmountExclVAT());
				// The decimal count is that of the loaded header record's currency.
				ih.setActualCurrencyDecimals(pdCurrency.getCurrencyDecimals(invoiceHeaderCurrency.getCurrency().getID()));
				for (DTOInvoiceVATSummary taxLine : ih.getInvoiceTaxLines()) {
					InvoiceLineVariousCurrency invoiceLineVariousCurrency = getInvoiceLineVariousCurrency(
							taxLine.getInvoiceLineID(), countryID);
					// Tax lines without a matching line record are left unchanged.
					if (invoiceLineVariousCurrency != null) {
						taxLine.setVatAmountHUF(invoiceLineVariousCurrency.getVatAmount());
					}
				}
			}

		}
	}

	/**
	 * Creates a line tax-export record with line number and header ID for each line that has none
	 * yet; lines that already have one are skipped, so building the same invoice again adds no
	 * duplicates.
	 */
	public void createLineTaxExport(Long invoiceHeaderID, List<DTOInvoiceLineRequest> creditedInvLines)
			throws ServerArchipelException {

		for (DTOInvoiceLineRequest invoiceLineRequest : creditedInvLines) {
			InvoiceLineTaxExport lineExport = new InvoiceLineTaxExport(invoiceLineRequest.getInvoiceLineID());

			if (!pdInvoiceLineTaxExport.existsInvoiceLineTaxExport(invoiceLineRequest.getInvoiceLineID())) {
				lineExport.setLineNumber(invoiceLineRequest.getLineNumber());
				lineExport.setInvoiceHeaderID(invoiceHeaderID);
				pdInvoiceLineTaxExport.create(lineExport);
			}
		}

	}

	/**
	 * Loads the header's type-2 currency record in the currency of the given country. It returns
	 * null when no such record exists, which processPaymentCurrency treats as nothing to fill in,
	 * while other ServerArchipelExceptions propagate.
	 */
	protected InvoiceHeaderCurrency getInvoiceHeaderCurrency(long invocieHeaderID, long plantCountryID)
			throws ServerArchipelException {

		long plantCurrencyID = pdCountry.getCurrencyIdForCountry(plantCountryID);

		InvoiceHeaderCurrency invoiceHeaderCurrency = new InvoiceHeaderCurrency(invocieHeaderID);
		invoiceHeaderCurrency.setCurrency(new Currency(plantCurrencyID));
		invoiceHeaderCurrency.setInvoiceCurrencyType(2);

		try {
			pdInvoiceHeaderCurrency.load(invoiceHeaderCurrency);
			return invoiceHeaderCurrency;
		} catch (NoDataFoundException e) {
			return null;
		}

	}

	/**
	 * Same lookup for a single invoice line; a missing record gives null.
	 */
	protected InvoiceLineVariousCurrency getInvoiceLineVariousCurrency(long invoiceLineID, long plantCountryID)
			throws ServerArchipelException {

		long plantCurrencyID = pdCountry.getCurrencyIdForCountry(plantCountryID);

		InvoiceLineVariousCurrency invoiceLineVariousCurrency = new InvoiceLineVariousCurrency(invoiceLineID);
		invoiceLineVariousCurrency.setCurrency(new Currency(plantCurrencyID));
		invoiceLineVariousCurrency.setInvoiceCurrencyType(2);

		try {
			pdInvoiceLineVariousCurrency.load(invoiceLineVariousCurrency);
			return invoiceLineVariousCurrency;
		} catch (NoDataFoundException e) {
			return null;
		}

	}

	/**
	 * Creates the files for the log process.
	 * 
	 * @param plantprocess
	 *            the plantprocess parameter for the method.
	 * @return the newly created file
	 * @throws ServerArchipelException
	 *             thrown if any error occurs
	 */
	public ScheduledProcessLogFile createScheduledProcessLogFile(PlantProcess plantprocess)
			throws ServerArchipelException {
		// -1 stands for no log job; a job ID is taken only when the log destination setting is
		// non-negative, is not the ASCII-file destination and the process has a job.
		long absLogProcessJobID = -1;
		int settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(plantprocess.getPlant());
		if ((settingLogDestination > -1) && (settingLogDestination != SystemSettingValues.SS_LOGDESTINATION_ASCII_FILE)) {
			AbsLogProcessJob absLogProcessJob = plantprocess.getAbsLogProcessJob();
			if (absLogProcessJob != null) {
				absLogProcessJobID = absLogProcessJob.getID();
			}
		}
		ScheduledProcessLogFile logProcessing = new ScheduledProcessLogFile(plantprocess.getProcess().getLogFileName(),
				ABSStringUtils.getTimestampToString(plantprocess.getLastRun()), null, 0, absLogProcessJobID,
				settingLogDestination);
		// The log starts with an empty line.
		logProcessing.addMessageLinePlusNewLine("");

		return logProcessing;

	}

	/**
	 * Stores the given settings' sequence number under their ID. Through the proxy, as in
	 * splitAndProcessRequest, this runs in its own committed transaction.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void updatereqSeqNoINDB(PlantTaxExportSettings plantTaxExportSettings) throws ServerArchipelException {

		pdPlantTaxExportSettings.updateReqSeqNo(plantTaxExportSettings.getRequestSequenceNR(),
				plantTaxExportSettings.getID());
	}

}
