/*
 * Runs a scheduled write-off of small open balances for every business unit of the session's
 * current plant. It runs in two passes, invoices first and then payments, and each pass has its
 * own log file under one log job ID. Each pass repeatedly fetches one open AR transaction and
 * writes it off in its own new transaction. A write-off creates an offsetting closed AR
 * transaction, adds the amount to a remit batch for the business unit, day and batch payment type,
 * links the two transactions with a cash application, and updates the original row. Failed
 * transaction IDs are collected and passed to the next fetch. The remit batches touched by a pass
 * are closed when that pass ends.
 */
package obvatia.bl.billing;

import obvatia.bl.MethodObject;
import obvatia.bl.POUpdateInfo;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.ContextAbsLogProcessJobCreation;
import obvatia.bl.applicationaccess.LogProcessJob;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.applicationaccess.SystemSettingValues;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDARTransaction;
import obvatia.dal.billing.IPDCashApplication;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDRemitBatch;
import obvatia.dal.billing.PDARTransaction;
import obvatia.dal.billing.PDProcessSmallValueWriteOff;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.RecordChangedException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCollectionsUtils;
import obvatia.util.ABSFolders;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSResourceBundle;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Service;

/**
 * Process for small value write off of open invoices and payments.
 * Each open AR transaction is written off in its own transaction, grouped in remit batches by BU.
 */
@Service 
public class ProcessSmallValueWriteOff implements MethodObject{

    /**
     * Sub-folder name appended to the configured log folder by getLogFolderPath.
     */
    public static final String LOG_DIRECTORY = "processes";
    /**
     * Used in log file messages
     */
    public static final String LOCAL_DATE_LOG_PROCESS_PATTERN = "yyyy-MM-dd";
    
    /**
     * Resource bundle for every sub-log name and log message this process writes.
     */
    private ABSResourceBundle res = ABSResourceBundle.getBundle("ProcessSmallValueWriteOff_Res");
    
    /**
     * Used only by createRemitBatch, to find the status ID for new remit batches.
     */
    private AppServerCache appServerCache;

    /**
     * {@link IPDARTransaction} instance for AR transaction PD facade.
     */
    private IPDARTransaction pdArTransaction;
    
    /**
     * Loads, creates, stores and closes the remit batches that collect the write-off amounts.
     */
    private IPDRemitBatch pdRemitBatch;
    
    private IPDCashApplication pdCashApplication;
    
    /**
     * Used only to write the new paid amount onto the invoice header in the invoice pass.
     */
    private IPDInvoiceHeader pdInvoiceHeader;
    
    private IPDBusinessUnit pdBusinessUnit;
    
    /**
     * Fetches the next open transaction to write off, locks and updates the original AR row, and
     * supplies the payment type codes for the payment pass.
     */
    private PDProcessSmallValueWriteOff pdProcessSmallValueWriteOff;
    
	/**
	 * Entry point for one run of the plant process; the invoice pass always runs before the
	 * payment pass, and both use the same business unit list.
	 */
	public void execute(PlantProcess plantProcess) throws ServerArchipelException {
		Session session = ServerSessionMgr.getCurrentSession();
		long absLogProcessJobId;
		// Reuses the log job already attached to the plant process; otherwise one is created, and
		// the ID may be -1 when no job is created.
		if(plantProcess.getAbsLogProcessJob() != null){
			absLogProcessJobId = plantProcess.getAbsLogProcessJob().getID();
		}else{
			absLogProcessJobId = createAbsLogProcessJob(plantProcess);
		}
		ScheduledProcessLogFile subProcessingLog = null;
		try {
			subProcessingLog = createSubProcessingLog(plantProcess, res.getString("invoiceSubprocessName"),absLogProcessJobId);
			
			long currentPlantID = session.getCurrentPlantID();
			
			List<Long> businessUnitIdsByPlant = pdBusinessUnit.getBusinessUnitIdsByPlant(currentPlantID);
			
			processSmallValueInvoicesWriteOff(subProcessingLog,businessUnitIdsByPlant);
			
			// The invoice log is closed here because the variable is then pointed at the payment
			// log, and the finally block only closes whichever log it refers to last.
			subProcessingLog.end(false);
			
			subProcessingLog = createSubProcessingLog(plantProcess, res.getString("paymentSubprocessName"),absLogProcessJobId);
			
			processSmallValuePaymentWriteOff(subProcessingLog,businessUnitIdsByPlant);
			
		} catch (ServerArchipelException e) {
			if (subProcessingLog != null) {
				subProcessingLog.addMessageLinePlusNewLine(res.getString("msgError")+" "+e.getMessage(),3);
			}
			ExceptionHandlerServer.handleWithLogOnly(e, res.getString("msgError"));
		} finally {
			if (subProcessingLog != null) {
				subProcessingLog.end(false);
			}
		}
	}

	/**
	 * Builds a log file named after the sub-process, tagged with the current time. For example,
	 * 14:05 gives a mask ending in "_14h05".
	 */
	public synchronized ScheduledProcessLogFile createSubProcessingLog(PlantProcess plantProcess,String fileName,long absLogProcessJobID) throws ServerArchipelException {
		int settingLogDestination = getSettingLogDestination(plantProcess);
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd'_'HH'h'mm");
		String logMask = formatter.format(LocalDateTime.now());
		String folder = getLogFolderPath();
		return new ScheduledProcessLogFile(fileName,logMask, null, 0, absLogProcessJobID, settingLogDestination,folder,fileName);
	}

	/**
	 * Joins the two parts with no separator, so the configured folder must end with its own
	 * separator. For example, "logs/" becomes "logs/processes", and an empty folder gives just
	 * "processes".
	 */
	public String getLogFolderPath(){
		String getLogFolderPath = getAbsLogFolderPath();
		return getLogFolderPath.length() > 0 ? getLogFolderPath + LOG_DIRECTORY : LOG_DIRECTORY;
	}
	
	/**
	 * @return the absLogFolder
	 */
	public String getAbsLogFolderPath() {
		return ABSFolders.getInstance().getLogFolder();
	}
	
	public int getSettingLogDestination(PlantProcess plantProcess){
		return ScheduledProcessLogFile.getSettingLogDestination(plantProcess.getPlant());
	}
	
    /**
     * Returns -1 when the plant's log destination is negative, is the ASCII-file setting, or when
     * no job object comes back; otherwise returns the new job's ID.
     */
    public long createAbsLogProcessJob(PlantProcess plantProcess){
		AbsLogProcessJob absLogProcessJob = null;
		int settingLogDestination = getSettingLogDestination(plantProcess);
		if( (settingLogDestination > -1) && (settingLogDestination != SystemSettingValues.SS_LOGDESTINATION_ASCII_FILE)){
			LogProcessJob logProcessJob = getBean(LogProcessJob.class);
			ContextAbsLogProcessJobCreation contextAbsLogprocess = new ContextAbsLogProcessJobCreation(null);
			contextAbsLogprocess.setPlantID(plantProcess.getPlant().getID());
			contextAbsLogprocess.setPlantProcessID(plantProcess.getID());
			absLogProcessJob = logProcessJob.createAbsLogProcessJobObject(contextAbsLogprocess);
		}
		return absLogProcessJob!=null?absLogProcessJob.getID():-1;
	}
	
	/**
	 * Payment pass; setLockAndGetUpdateInfo on the AR facade is switched on before the loop and
	 * off after the remit batches are closed.
	 */
	public void processSmallValuePaymentWriteOff(ScheduledProcessLogFile processingLog,List<Long> businessUnitIdsByPlant) throws ServerArchipelException {
		processingLog.addMessageLinePlusNewLine(res.getString("msgStartProcessSmallValuePaymentWriteOff"));
		pdArTransaction.setLockAndGetUpdateInfo(true);
		
		DTOWriteOffARTransaction dtoWriteOffARTransaction = null;
		List<Long> arTransactionIdError = new ArrayList<>();
		Set<Long> remitBatchIdSet = new HashSet<>();
		
		List<Integer> svcPaymentTypeCodes = pdProcessSmallValueWriteOff.getSVCPaymentTypeCodes();
		
		// The SQL fragment may be null when no payment type codes are configured, and it is passed
		// to every fetch unchanged.
		String decodeSVCPaymentType = getDecodeSVCPaymentTypeString(svcPaymentTypeCodes);

		// The loop ends only when the fetch returns null; the null is still passed to
		// processSmallValuePayment, which returns immediately for it.
		do {
			dtoWriteOffARTransaction = pdProcessSmallValueWriteOff.getOneOpenARTransactionForWriteOffPayment(businessUnitIdsByPlant, arTransactionIdError,decodeSVCPaymentType);

			try {
				// The call goes through runThroughProxy(this) rather than straight to this, so
				// each write-off runs as a call to the REQUIRES_NEW transactional method.
				runThroughProxy(this).processSmallValuePayment(dtoWriteOffARTransaction,processingLog,remitBatchIdSet);
			} catch (ServerArchipelException e) {
				String logMessage = MessageFormat.format(res.getString("msgWriteOffError"),
						String.valueOf(dtoWriteOffARTransaction.getBillToCustomerLinKNumber()),
						String.valueOf(dtoWriteOffARTransaction.getArTransactionId()),
						e.getMessage());
				processingLog.addMessageLinePlusNewLine(logMessage);
				addARTransactionIdError(dtoWriteOffARTransaction, arTransactionIdError);
			}
		} while (dtoWriteOffARTransaction != null);
		
		// Closes only the batches that completed write-offs recorded in the set.
		closeRemitBatchSet(remitBatchIdSet);
		
		pdArTransaction.setLockAndGetUpdateInfo(false);
		
		processingLog.addMessageLinePlusNewLine(res.getString("msgFinishProcessSmallValuePaymentWriteOff"));
	}

	/**
	 * Builds an SQL DECODE that maps each upper-cased credit description back to its code, with -1
	 * for anything else. For codes [3, 7] the result is "DECODE(UPPER(SVC.PAYMENTTYPE), '<DESC3>',
	 * 3, '<DESC7>', 7, -1)". A null or empty list returns null.
	 */
	public String getDecodeSVCPaymentTypeString(List<Integer> svcPaymentTypeCodes) {
		if(ABSCollectionsUtils.isEmpty(svcPaymentTypeCodes)){
			return null;
		}
		StringBuilder decodeSVCPaymentType = new StringBuilder("DECODE(UPPER(SVC.PAYMENTTYPE)");
		
		for (Integer svcPaymentTypeCode : svcPaymentTypeCodes) {
			decodeSVCPaymentType.append(", '").append(ARTransactionPaymentTypeDescription.getCreditDescription(svcPaymentTypeCode).toUpperCase()).append("', ").append(svcPaymentTypeCode);
		}
		decodeSVCPaymentType.append(", -1)");
		
		return decodeSVCPaymentType.toString();
	}
	
	/**
	 * Reuses an open batch for the transaction's business unit, today's date and the given batch
	 * payment type, or creates one. The invoice pass passes 14 and the payment pass passes 15, so
	 * the two passes ask for different batches.
	 */
	public RemitBatch createOrLoadRemitBatchByBUId(DTOWriteOffARTransaction dtoWriteOffARTransaction, int remitBatchPaymentType) throws ServerArchipelException {
		long businessUnitId = dtoWriteOffARTransaction.getBusinessUnitId();
		Date currentDate = new Date(System.currentTimeMillis());
		RemitBatch remitBatch = pdRemitBatch.loadOpenRemitBatchForBUDateAndPaymentType(null,businessUnitId,currentDate,remitBatchPaymentType);
		if(remitBatch == null){
			remitBatch = createRemitBatch(dtoWriteOffARTransaction,currentDate,remitBatchPaymentType);
		}
		return remitBatch;
	}

	public void closeRemitBatchSet(Set<Long> remitBatchList) throws ServerArchipelException {
		for(Long remitbId : remitBatchList){
			pdRemitBatch.closeRemitBatch(remitbId);
		}
	}

	/**
	 * New batches start with a zero total and the status found for "RB"/"1" in the session locale.
	 * updateRemitBatch later adds each write-off amount to that total.
	 */
	public RemitBatch createRemitBatch(DTOWriteOffARTransaction dtoWriteOffARTransaction,Date currentDate, int remitBatchPaymentType) throws ServerArchipelException {
		long businessUnitId = dtoWriteOffARTransaction.getBusinessUnitId();
		RemitBatch remitBatch = new RemitBatch();
		BusinessUnit businessUnit = new BusinessUnit(businessUnitId);
		businessUnit.setCode(dtoWriteOffARTransaction.getBusinessUnitCode());
		remitBatch.setBusinessUnit(businessUnit);
		remitBatch.setPaymentType(remitBatchPaymentType);
		long statusInProgressID = appServerCache.getStatusID("RB", "1", ServerSessionMgr.getCurrentSession().getLocale());
		remitBatch.setStatus(new Status(statusInProgressID));
		remitBatch.setBatchDate(currentDate);
		remitBatch.setTotalAmount(0);
		pdRemitBatch.create(remitBatch);
		// Reloaded after creation so the object matches the stored row before updateRemitBatch
		// stores its total and its ID is recorded for closing.
		pdRemitBatch.load(remitBatch);
		return remitBatch;
	}
	/**
	 * Invoice pass; same fetch, process and collect-errors loop as the payment pass, but the fetch
	 * takes no payment type fragment and the AR lock flag is not changed.
	 */
	public void processSmallValueInvoicesWriteOff(ScheduledProcessLogFile processingLog,List<Long> businessUnitIdsByPlant) throws ServerArchipelException {
		processingLog.addMessageLinePlusNewLine(res.getString("msgStartProcessSmallValueInvoiceWriteOff"));
		DTOWriteOffARTransaction dtoWriteOffARTransaction = null;
		List<Long> arTransactionIdError = new ArrayList<>();	
		Set<Long> remitBatchIdSet = new HashSet<>();
		do {
			dtoWriteOffARTransaction = pdProcessSmallValueWriteOff.getOneOpenARTransactionForWriteOffInvoice(businessUnitIdsByPlant,arTransactionIdError);

			try {
				runThroughProxy(this).processSmallValueInvoice(dtoWriteOffARTransaction,processingLog,remitBatchIdSet);
			} catch (ServerArchipelException e) {
				String logMessage = MessageFormat.format(res.getString("msgWriteOffError"),
						String.valueOf(dtoWriteOffARTransaction.getBillToCustomerLinKNumber()),
						String.valueOf(dtoWriteOffARTransaction.getArTransactionId()),
						e.getMessage());
				processingLog.addMessageLinePlusNewLine(logMessage);
				addARTransactionIdError(dtoWriteOffARTransaction, arTransactionIdError);
			}
		} while (dtoWriteOffARTransaction != null);
		
		closeRemitBatchSet(remitBatchIdSet);
		
		processingLog.addMessageLinePlusNewLine(res.getString("msgFinishProcessSmallValueInvoiceWriteOff"));
	}

	/**
	 * The recorded IDs are passed to every later fetch in the same pass only; each pass starts
	 * with an empty list.
	 */
	public void addARTransactionIdError(DTOWriteOffARTransaction dtoWriteOffARTransaction, List<Long> arTransactionIdError) {
		arTransactionIdError.add(dtoWriteOffARTransaction.getArTransactionId());
	}

	/**
	 * Runs in its own committed transaction per invoice, so earlier write-offs stay in place when
	 * a later one throws. The order is: lock the original, get the batch, create the credit, add
	 * to the batch total, link them, update the original, then update the invoice.
	 */
	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void processSmallValueInvoice(DTOWriteOffARTransaction dtoARTransaction,ScheduledProcessLogFile processingLog,Set<Long> remitBatchIdSet) throws ServerArchipelException {
		if(dtoARTransaction == null){
			return;
		}
		// The lock's update info is kept so updateArTransaction can check that the row has not
		// changed since it was fetched.
		POUpdateInfo updateInfo = pdProcessSmallValueWriteOff.lockARTransaction(dtoARTransaction.getArTransactionId());

		RemitBatch remitBatch = createOrLoadRemitBatchByBUId(dtoARTransaction,14);

		ARTransaction creditArTransaction = createDebitOrCreditArTransaction(dtoARTransaction,remitBatch,"C");

		updateRemitBatch(dtoARTransaction,remitBatch);
		
		createCashApplication(dtoARTransaction,creditArTransaction,"C");

		updateArTransaction(dtoARTransaction.getArTransactionId(),dtoARTransaction.getAmount(),dtoARTransaction.getTimestamp(),updateInfo);

		double writtenOffSmallValue = getWrittenOffSmallValue(dtoARTransaction);
		// The new paid amount is the header's paid amount plus the written-off value. For example,
		// 99.97 plus 0.03 gives 100.00.
		updateInvoiceHeaderAmount(dtoARTransaction.getInvoiceHeaderId(),dtoARTransaction.getIhPaidAmount() + writtenOffSmallValue);

		String logMessage = MessageFormat.format(res.getString("msgInvoiceWriteOff"),
				String.valueOf(dtoARTransaction.getBillToCustomerLinKNumber()),
				String.valueOf(writtenOffSmallValue),
				String.valueOf(dtoARTransaction.getInvoiceNumber()),
				new SimpleDateFormat(LOCAL_DATE_LOG_PROCESS_PATTERN).format(dtoARTransaction.getArtransactionDate()));

		processingLog.addMessageLinePlusNewLine(logMessage);
		// The batch ID is recorded only after every step succeeded, so a failed write-off does not
		// add its batch to the set.
		remitBatchIdSet.add(remitBatch.getID());
	}
	
	public void updateInvoiceHeaderAmount(long invoiceHeaderId, double amount) throws ServerArchipelException {
		pdInvoiceHeader.updateColumn("INVOICEHEADER", "PAIDAMOUNT", invoiceHeaderId, amount);
	}

	/**
	 * Optimistic check: if the locked row's timestamp differs from the one read by the fetch,
	 * RecordChangedException aborts this write-off before the original row is updated.
	 */
	public void updateArTransaction(long arTransactionId,double amount,Timestamp timestamp, POUpdateInfo updateInfo) throws ServerArchipelException {
		if(!updateInfo.getTimestamp().equals(timestamp)){
			throw new RecordChangedException(updateInfo);
		}
		pdProcessSmallValueWriteOff.updateARTransactionForWrittenOffSmallValue(arTransactionId,amount);
	}

	/**
	 * "D" (payment pass) makes the new transaction the debit side and the original the credit
	 * side; any other value (invoice pass passes "C") does the reverse.
	 */
	public CashApplication createCashApplication(DTOWriteOffARTransaction dtoARTransaction, ARTransaction creditOrDebitArTransaction,String debitOrCredit) throws ServerArchipelException {
		CashApplication cashApplication = new CashApplication();
		if("D".equals(debitOrCredit)){
			cashApplication.setDebitARTransaction(creditOrDebitArTransaction);
			cashApplication.setCreditARTransaction(new ARTransaction(dtoARTransaction.getArTransactionId()));
		}else{
			cashApplication.setDebitARTransaction(new ARTransaction(dtoARTransaction.getArTransactionId()));
			cashApplication.setCreditARTransaction(creditOrDebitArTransaction);
		}
		cashApplication.setApplyDate(new Date(System.currentTimeMillis()));
		cashApplication.setApplyTimestamp(new Timestamp(System.currentTimeMillis()));
		cashApplication.setApplySystemUserID(getCurrentSystemUser().getID());
		// The applied amount is the same rounded open amount used for the new AR transaction and
		// the batch total.
		cashApplication.setAmount(getWrittenOffSmallValue(dtoARTransaction));
		cashApplication.setOrigin((byte) 0);
		pdCashApplication.createInfo(cashApplication);
		return cashApplication;
	}

	/**
	 * Adds this write-off to the batch's running total and stores it; repeated calls on one batch
	 * accumulate.
	 */
	public void updateRemitBatch(DTOWriteOffARTransaction dtoWriteOffARTransaction,RemitBatch remitBatch) throws ServerArchipelException {
		double totalAmount = remitBatch.getTotalAmount();
		remitBatch.setTotalAmount(totalAmount + getWrittenOffSmallValue(dtoWriteOffARTransaction));
		pdRemitBatch.store(remitBatch);
	}

	/**
	 * Builds the offsetting AR transaction. For "C" it uses type 6 and payment type 14, and for
	 * anything else type 2 and payment type 9. Amount and total applied are both the open amount,
	 * and it is saved closed with the write-off origin and a reference to the original
	 * transaction.
	 */
	public ARTransaction createDebitOrCreditArTransaction(DTOWriteOffARTransaction dtoWriteOffARTransaction,RemitBatch remitBatch,String debitOrCredit) throws ServerArchipelException {
		ARTransaction creditOrDebitArTransaction = new ARTransaction();
		BusinessUnit businessUnit = new BusinessUnit(dtoWriteOffARTransaction.getBusinessUnitId());
		businessUnit.setCode(dtoWriteOffARTransaction.getBusinessUnitCode());
		creditOrDebitArTransaction.setBusinessUnit(businessUnit);
		// Customer links are set only for IDs above zero; zero or negative IDs leave the link
		// unset.
		if(dtoWriteOffARTransaction.getBillToCustomerLinKId()  > 0){
			creditOrDebitArTransaction.setBillToCustomerLinK(new CustomerLink(dtoWriteOffARTransaction.getBillToCustomerLinKId()));
		}
		if(dtoWriteOffARTransaction.getDelToCustomerLinkId() > 0){
			creditOrDebitArTransaction.setDelToCustomerLink(new CustomerLink(dtoWriteOffARTransaction.getDelToCustomerLinkId()));
		}
		
		creditOrDebitArTransaction.setArtransactionDate(new Date(System.currentTimeMillis()));
		creditOrDebitArTransaction.setDebitCredit(debitOrCredit);
		int arTransactionTypeId = "C".equals(debitOrCredit) ? 6 : 2;
		creditOrDebitArTransaction.setARTransactionType(new ARTransactionType(arTransactionTypeId));
		creditOrDebitArTransaction.setCurrency(new Currency(dtoWriteOffARTransaction.getCurrencyId()));
		
		double writtenOffSmallValue = getWrittenOffSmallValue(dtoWriteOffARTransaction);
		
		creditOrDebitArTransaction.setAmount(writtenOffSmallValue);
		creditOrDebitArTransaction.setTotalAppliedAmount(writtenOffSmallValue);
		creditOrDebitArTransaction.setPaymenttype("C".equals(debitOrCredit) ? 14 : 9);
		creditOrDebitArTransaction.setRemitBatch(remitBatch);
		creditOrDebitArTransaction.setProcessBusinessUnit(new BusinessUnit(dtoWriteOffARTransaction.getProcessBUId()));
		creditOrDebitArTransaction.setOriginalArtransaction(dtoWriteOffARTransaction.getArTransactionId());
		creditOrDebitArTransaction.setOrigin(PDARTransaction.ORIGIN_WRITE_OFF);
		creditOrDebitArTransaction.setIsOpen_YN(false);
		creditOrDebitArTransaction.setInvoiceNumber(dtoWriteOffARTransaction.getInvoiceNumber());
		
		long plantCountryCurrencyId = dtoWriteOffARTransaction.getPlantCountryCurrencyId();
		// The plant country currency is set only when the ID is above zero; the transaction
		// currency is always set.
		if(plantCountryCurrencyId > 0){
			creditOrDebitArTransaction.setPlantCountryCurrency(new Currency(plantCountryCurrencyId));
		}
		
		pdArTransaction.create(creditOrDebitArTransaction);
		return creditOrDebitArTransaction;
	}

	/**
	 * Open amount of the transaction, rounded to the invoice amount decimals.
	 */
	public double getWrittenOffSmallValue(DTOWriteOffARTransaction dtoWriteOffARTransaction) {
		// For amount 100.00, total applied 99.97 and 2 decimals, the result is 0.03.
		return ABSNumberUtils.round(dtoWriteOffARTransaction.getAmount() - dtoWriteOffARTransaction.getTotalAppliedAmount(),	dtoWriteOffARTransaction.getInvoiceAmountDecimals());
	}
	
	/**
	 * Payment write-off in its own committed transaction. It follows the invoice steps with a
	 * debit transaction and batch payment type 15, and leaves any invoice header unchanged.
	 */
	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void processSmallValuePayment(DTOWriteOffARTransaction dtoARTransaction,ScheduledProcessLogFile processingLog,Set<Long> remitBatchIdSet) throws ServerArchipelException {
		if(dtoARTransaction == null){
			return;
		}

		POUpdateInfo updateInfo = pdProcessSmallValueWriteOff.lockARTransaction(dtoARTransaction.getArTransactionId());

		RemitBatch remitBatch = createOrLoadRemitBatchByBUId(dtoARTransaction,15);

		ARTransaction debitArTransaction = createDebitOrCreditArTransaction(dtoARTransaction,remitBatch,"D");

		updateRemitBatch(dtoARTransaction,remitBatch);
		
		createCashApplication(dtoARTransaction,debitArTransaction,"D");

		updateArTransaction(dtoARTransaction.getArTransactionId(),dtoARTransaction.getAmount(),dtoARTransaction.getTimestamp(),updateInfo);

		double writtenOffSmallValue = getWrittenOffSmallValue(dtoARTransaction);


		// The payment log line adds the transaction type code, the credit description of the
		// payment type and the payment reference, instead of the invoice number.
		String logMessage = MessageFormat.format(res.getString("msgPaymentWriteOff"),
				String.valueOf(dtoARTransaction.getBillToCustomerLinKNumber()),
				String.valueOf(writtenOffSmallValue),
				dtoARTransaction.getArTransactionTypeCode(),
				ARTransactionPaymentTypeDescription.getCreditDescription(dtoARTransaction.getPaymentType()),
				dtoARTransaction.getPaymentReference(),
				new SimpleDateFormat(LOCAL_DATE_LOG_PROCESS_PATTERN).format(dtoARTransaction.getArtransactionDate()));

		processingLog.addMessageLinePlusNewLine(logMessage);
		remitBatchIdSet.add(remitBatch.getID());
	}
}
