/*
 * Generates periodical invoices for a list of customers, one customer at a time, and logs and
 * totals the outcome. initializeGeneralData must run first: it sets globalParam and picks the
 * customers, and initializeFixedData then opens the log files and sizes the progress bar.
 * doGenerate sends each customer into generateCustomerInvoice inside a transaction. That method
 * hands the customer to a fresh CustomerInvoiceGeneratorPeriodical, and for PWB clients to one
 * ClientInvoiceGenerator per client, with all of them sharing the inherited invoiceEntities.
 * endOperations then reports the counters gathered along the way.
 */
package obvatia.bl.invgen;

import obvatia.bl.ABSModules;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.billing.ActivityPerInvoice;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DiscountListPerCustomer;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.invgen.cust.ClientInvoiceGenerator;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.invgen.cust.CustomerInvoiceGeneratorPeriodical;
import obvatia.bl.product.Activity;
import obvatia.bl.pwb.Client;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDActivityPerInvoice;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.dal.pwb.IPDInventoryCategoryProduct;
import obvatia.dto.invgen.InvoiceParametersForGlobalUseDTO;
import obvatia.dto.invgen.InvoiceParametersForPeriodicalInvoiceDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes Spring return a new instance from each getBean call, so globalParam, the
 * loggers and the counters belong to a single generation run.
 */
@Service
@Scope(value = "prototype")
public class InvoiceGeneratorPeriodical extends AbstractInvoiceGenerator<Customer>{

	protected IPricesPDHelper pdPrices;

	protected IPDInventoryCategoryProduct pdInventoryCategoryProduct;
	protected IPDActivityPerInvoice pdActivityPerInvoice;
	
	/**
	 * Set only in initializeGeneralData; initializeFixedData and generateCustomerInvoice
	 * dereference it, so they depend on that call having happened first.
	 */
	private InvoiceParametersForPeriodicalInvoiceDTO globalParam;
	/**
	 * Holds the toDateInAdvance value captured before any customer is processed, so each pass in
	 * generateCustomerInvoice can put it back.
	 */
	private Date toDateInAdvanceGeneral;
	/**
	 * Fields in log lines are joined with this, e.g. "1001;Smith;2023-01-31;reason" for a customer
	 * that is not invoiced.
	 */
	protected final static String LOG_SEPARATOR = ";";
	
	@Override
	protected List<?> collect(Customer po, GlobalCollection name, InvoiceParametersForGlobalUseDTO param)
			throws ServerArchipelException {
		return null;
	}

	@Override
	protected void lockSequences() throws ServerArchipelException {

	}

	@Override
	protected boolean validateParameters(Customer obj) throws ServerArchipelException {
		return true;
	}

	@Override
	protected void initializeFixedData(List<Customer> customerList, InvoiceParametersForGlobalUseDTO param) throws ServerArchipelException {
		String dialogCode = invoiceParametersForGlobalUseDTO.getDialogcode();
		int debugLevel = getInvoiceSettingAndModulesReader().getDEBUG_LEVEL();
		pdPrices = Main.getBean(IPricesPDHelper.class);
		// Only revenue runs give the missing-price and not-processed log names the "ForRevenue"
		// suffix; the other log names are the same for both kinds of run.
		String suffix = (((InvoiceParametersForPeriodicalInvoiceDTO)param).isGenerateRevenueInvoices() ? "ForRevenue" : "");
		toDateInAdvanceGeneral = globalParam.getToDateInAdvance();
		// When the run comes from the invoice job, no loggers are created here;
		// setLogFilesForInvoiceJob is expected to have supplied them.
		if (!globalParam.isRunFromInvoiceJob()) {
			logMissingPrices = initializeInvoiceLogger(param.getCallbackobject(), MISSING_PRICE_FILE_NAME + suffix, dialogCode, debugLevel, invoiceLog.getAbsLogProcessJobID());
			logNotProcessedNotes = initializeInvoiceLogger(param.getCallbackobject(), NOT_PROCESSED_FILE_NAME + suffix, dialogCode, debugLevel, invoiceLog.getAbsLogProcessJobID());
			logNotInvoicedActivities = initializeInvoiceLogger(param.getCallbackobject(), NOT_INVOICED_ACTIVITTIES_FILE_NAME, dialogCode, debugLevel, invoiceLog.getAbsLogProcessJobID());
			// The not-closed-batches logger exists only with the PWB basis module, which is why
			// endOperations checks it for null before using it.
			if (getInvoiceSettingAndModulesReader().isModulePWBBasis()) {
				logNotClosedBatches = initializeInvoiceLogger(param.getCallbackobject(), NOT_CLOSED_BATCHES_FILE_NAME, dialogCode, debugLevel, invoiceLog.getAbsLogProcessJobID());
			}
			logNotInvoicedCustomers = initializeInvoiceLogger(param.getCallbackobject(), NOT_INVOICED_CUSTOMERS_FILE_NAME, dialogCode, debugLevel, invoiceLog.getAbsLogProcessJobID());
			logMissingPrices.initLogMissingPrices();
			logNotProcessedNotes.initLogNotProcessedNotes();
			logNotInvoicedActivities.initLogNotInvoicedActivities();
			if (getInvoiceSettingAndModulesReader().isModulePWBBasis()) {
				logNotClosedBatches.initLogNotClosedBatches();
			}
			logNotInvoicedCustomers.initLogNotInvoicedCustomers();
		}
		logSystemSettingsAndModules(true);
		// One unit per customer; doGenerateAndCommit advances the bar once per customer, but the
		// simulation path does not.
		setNoOfUnitsBar(customerList.size());
	}

	@AbsTransactional
	public void doGenerateOnlySimulate(Customer customer) throws ServerArchipelException {
		
		generateCustomerInvoice(customer);
		
	}
	
	@Override
	public ArrayList doGenerate(Customer customer) throws ServerArchipelException {

		// A simulation job is committed only when the STORETESTINVINVOICEJOB setting is on.
		// Otherwise it takes the method without doCommit and without REQUIRES_NEW, and the
		// progress bar is not advanced.
		if(globalParam.isSimulationJob() && !getInvoiceSettingAndModulesReader().getBooleanSystemSetting("STORETESTINVINVOICEJOB")){
			// The call is made on the object returned by runThroughProxy rather than on this, so
			// the AbsTransactional settings of the called method are in effect.
			this.runThroughProxy(this).doGenerateOnlySimulate(customer);
		}else {
			this.runThroughProxy(this).doGenerateAndCommit(customer);
		}
		
		// Returns the shared invoicesGenerated field, not a list built only for this customer.
		return invoicesGenerated;	
		
	}
	
	/**
	 * doCommit with REQUIRES_NEW gives each customer its own committed transaction, so a failure
	 * for one customer is kept apart from the customers already done.
	 */
	@AbsTransactional(doCommit=true, propagation = AbsPropagation.REQUIRES_NEW)
	public void doGenerateAndCommit(Customer customer) throws ServerArchipelException {
		
		generateCustomerInvoice(customer);
		incrementProgressBar();
		
	}
	
	private void generateCustomerInvoice(Customer customer) throws ServerArchipelException {
		
		// A new customer-level generator is fetched for each customer and linked back to this one
		// through setParentAbstractInvoiceGenerator.
		CustomerInvoiceGeneratorPeriodical cig = Main.getBean(CustomerInvoiceGeneratorPeriodical.class);
		cig.setParentAbstractInvoiceGenerator(this);
		
		InvoiceParametersForCustomerDTO custParams = new InvoiceParametersForCustomerDTO();
		custParams.setCustomer(customer);
		custParams.setCheckFreeOfCharge(true);
		// All three values depend only on whether the customer has its own invoice address.
		// Without one, the address and both extra names come from the debtor, even if the customer
		// has extra names of its own.
		custParams.setAddress(customer.getInvoiceAddress() != null ? customer.getInvoiceAddress() : customer.getDebtor().getInvoiceAddress());
		custParams.setExtraName1(customer.getInvoiceAddress() != null ? customer.getExtraname1() : customer.getDebtor().getExtraname1());
		custParams.setExtraName2(customer.getInvoiceAddress() != null ? customer.getExtraname2() : customer.getDebtor().getExtraname2());
		cig.setGlobalParam(invoiceParametersForGlobalUseDTO);
		cig.setTheSameCustomer(false);
		// A cut-off date gives type 1, its absence gives type 4. For example, a run with cut-off
		// date set invoices not-yet-invoiced activity as type 1, while an additional-invoice run
		// without one uses type 4.
		custParams.setInvoiceType(globalParam.getCutOffDate() != null ? 1 : 4);
		ArrayList custActivities = null;
		ArrayList customerActivitiesForDifferentInvoice = cig.getCustomerActivitiesForDifferentInvoice( custActivities,
				globalParam.getFromDateInAdvance(), custParams);
		boolean isInvoicedPerActivity = cig.hasModule(ABSModules.INVOICEPERACTIVITY) && customer.isSplitInvoicesPerActivity();
		// With per-activity splitting on a type 1 run, a customer that has no customer activity
		// including non-activity-related charges is logged with its last invoice date, counted as
		// not invoiced and skipped.
		if (isInvoicedPerActivity 
				&& custParams.getInvoiceType() == 1 
				&& !pdCustomerActivities.existsCAIncludeNotActivityRelCharges(customer.getID()))
		{
			writeErrorLOG(res.getString("Customer")+" "+customer.getNumber()+": "+res.getString("msgNoActivity"));
			addToLog(logNotInvoicedCustomers, customer.getNumber()+LOG_SEPARATOR+customer.getName()+LOG_SEPARATOR+pdCustomer.getLastInvoiceDate(customer.getID()) + LOG_SEPARATOR + res.getString("msgNoActivity"), 3);
			incrementNoOfNotInvoicedCustomers();	
			return;
		}
		
		Iterator itCustomerActivitiesForDifferentInvoice = null; 
		if (customerActivitiesForDifferentInvoice != null && !customerActivitiesForDifferentInvoice.isEmpty()) {
			itCustomerActivitiesForDifferentInvoice = customerActivitiesForDifferentInvoice.iterator();
		}
		boolean customerChanged = false;
		long prevCustID = -1;
		// Clears what the shared invoiceEntities kept from the previous customer, so first
		// invoice, unbilled activities, packing notes and client start out empty for this one.
		invoiceEntities.resetInvoiceEntitiesForCustomer();
		invoiceEntities.setFirstInvoiceCreated(null);
		invoiceEntities.setActivitiesNotInvoiced(new HashSet<Activity>());
		invoiceEntities.setPackingNotesAlreadyInvoicedForSC(new ArrayList<>());
		invoiceEntities.setDirectInvoiceAllServices(globalParam.isDirectInvoiceAllServices());
		invoiceEntities.setClient(null);
		// The body runs at least once even when no activity groups exist; each later pass handles
		// the next group from the iterator.
		do {
			
			if(itCustomerActivitiesForDifferentInvoice != null && itCustomerActivitiesForDifferentInvoice.hasNext()){
				Object obj = itCustomerActivitiesForDifferentInvoice.next();
				// An element that is not an ArrayList leaves custActivities as it was from the
				// previous pass.
				if (obj instanceof ArrayList) {
					custActivities = (ArrayList) obj;	
				}
			}
			customerChanged  = prevCustID != customer.getID();
			// With no grouped activities, type 4 or revenue runs load every activity the customer
			// has invoiced under the run's business unit.
			if (custActivities == null && (custParams.getInvoiceType()==4 || globalParam.isGenerateRevenueInvoices())) {
				custActivities = pdCustomerActivities.getAllActivitiesInvoicedByBU(customer.getID(), globalParam.getInvoiceBU().getID(), null , -1, -1);
			}
			invoiceEntities.setCustomerActivities(custActivities);
			custParams.setCustomerChanged(customerChanged);
			
			if (cig.hasModule(ABSModules.CAPPEDCLIENTINVOICES) || cig.hasModule(ABSModules.CLIENTCEILINGAMOUNT) ) {
				invoiceEntities.setAllInventoryCategory(pdInventoryCategoryProduct.getAllInventoryCategoryUseForInvoicingPerCustomer(customer.getID(), customer.getCountry().getID()));
			}
			cig.resetDataToProcess();
			// Puts back the run-wide value, so each pass starts from the same toDateInAdvance
			// whatever happened to it in the previous pass.
			globalParam.setToDateInAdvance(toDateInAdvanceGeneral);
			if (globalParam.isPwbCustomers()) {
				cig.doGenerate(customer, invoiceEntities, custParams);
				
			} else {
				
				// In revenue runs, a list whose second element is itself a list is narrowed to
				// that sublist; by the variable's name, it holds the activities without
				// invoice-per-activity.
				if (
									globalParam.isGenerateRevenueInvoices() 
									&& custActivities != null 
									&& custActivities.size() > 1
									&& custActivities.get(1) instanceof ArrayList)
				{
					ArrayList custActivitiesWithoutInvoicePerActivity = (ArrayList)custActivities.get(1);
					invoiceEntities.setCustomerActivities(custActivitiesWithoutInvoicePerActivity);
				}
				invoiceEntities.setInvoiceCustomer(true);
			}
			
			// Because of the prevCustID test, PWB clients are invoiced only on the first pass for
			// a customer, and only when the customer itself is invoiced or the type is 4.
			if (globalParam.isPwbClients() && prevCustID != customer.getID() && (invoiceEntities.isInvoiceCustomer() || custParams.getInvoiceType() == 4)) {
				//if customer changed for the current invoice, load the 'customerResidentialSettings' in the customer object, if customer has PWB Clients
				pdCustomer.loadCustomerResidentialSettings(customer);
				cig.setParameters(custParams);
				// Start date falls back in order: the run's from-date, then the earliest
				// invoiced-till date of the activities, then the customer's active date.
				if (invoiceEntities.getStartDate() == null) {
					Date minDate  = cig.getUtilityBean().calculateMinInvoicedTillDate(invoiceEntities.getCustomerActivities());
					if (minDate == null) {
						minDate = customer.getDateActive();
					}
					invoiceEntities.setStartDate(globalParam.getFromDate() == null ? minDate : globalParam.getFromDate());
				}
				if (invoiceEntities.getEndDate() == null) {
					// End date is the run's to-date, or the cut-off date when no to-date is given.
					invoiceEntities.setEndDate(globalParam.getToDate() == null ? globalParam.getCutOffDate() : globalParam.getToDate());
				}
				cig.setInvoiceEntities(invoiceEntities);
				ArrayList<Client> clientsPerCustomer = (ArrayList<Client>)cig.getInitialCollection(CustomerCollection.CLIENTS);
				if (clientsPerCustomer != null && !clientsPerCustomer.isEmpty()) {
					
					ClientInvoiceGenerator clientInvoiceGenerator;
					InvoiceParametersForClientDTO clientParam;
					InvoiceHeader invoiceHeader;
					
					// One parameter object is built per customer and reused for every client.
					// Price lists, discount lists and the PLPC and weighing-category lines are
					// loaded once; client, cluster and type are overwritten on each turn of the
					// loop.
					clientParam = setInfoClientParams();
					clientParam.setInvoiceBU(globalParam.getInvoiceBU());
					// Both lists use the invoice end date, so the prices and discounts come from
					// the lists active at the end of the period.
					clientParam.setwPriceLists(pdPrices.getAllActivePriceLists(customer, 1, invoiceEntities.getEndDate(), PriceListPerCustomer.class));
					clientParam.setwDiscountLists(pdPrices.getAllActivePriceLists(customer, 1, invoiceEntities.getEndDate(), DiscountListPerCustomer.class));
					clientParam.setPlpcLines(cig.getInitialCollection(CustomerCollection.PLPC));
					clientParam.setWcpcLines(cig.getInitialCollection(CustomerCollection.WEIGHINGCATEGORYPERCUSTOMER));

					writeMessage(res.getString("Customer")+" "+customer.getNumber());
					for(Client client : clientsPerCustomer) {
						client.setCustomer(customer);
						writeMessage(res.getString("msgInvClient")+": "+client.getClientNumber()+" "+client.getName());
						// Each client gets a new generator wired to the same customer generator
						// and invoiceEntities; only a non-null header counts as an invoice.
						clientInvoiceGenerator  = Main.getBean(ClientInvoiceGenerator.class);
						clientInvoiceGenerator.setCustomerInvoiceGenerator(cig);
						invoiceEntities.setClient(client);
						// Replaces the type 1 set by setInfoClientParams with the same cut-off
						// rule used for the customer.
						clientParam.setInvoiceType(globalParam.getCutOffDate() != null ? 1 : 4);
						clientParam.setClient(client);
						clientParam.setCluster(globalParam.getCluster());
						clientParam.setGenerateRevenueInvoices(globalParam.isGenerateRevenueInvoices());
						invoiceHeader = clientInvoiceGenerator.processClient(client, invoiceEntities, clientParam);
						if (invoiceHeader != null) {
							addInvoiceGenerated(invoiceHeader);
						}
					}
				}
			}
			prevCustID=customer.getID();
		} while(itCustomerActivitiesForDifferentInvoice != null && itCustomerActivitiesForDifferentInvoice.hasNext());
		
		//activities not invoiced are logged and, when closing the period, stored in ActivityPerInvoice
		if (invoiceEntities.getActivitiesNotInvoiced() != null && invoiceEntities.getActivitiesNotInvoiced().size() > 0 && getInvoiceSettingAndModulesReader().isInvoicePerActivity()
				&& invoiceEntities.firstInvoiceCreated != null && invoiceEntities.firstInvoiceCreated.getNextPeriodStartDate() == null) {
			// Reached only when invoicing per activity, when at least one invoice was created and
			// when that first invoice has no next period start date.
			Iterator activitiesInvoicedIt = invoiceEntities.getActivitiesNotInvoiced().iterator();
			while(activitiesInvoicedIt.hasNext()) {
				Activity activity = (Activity)activitiesInvoicedIt.next();
				// When the period is closed, each unbilled activity is recorded against the first
				// invoice created. Any failure to store it is rethrown as
				// InvoiceGenerationException with only the message kept.
				if(globalParam.isCloseActivitiesForPeriod()) {
					ActivityPerInvoice activityPerInvoice = new ActivityPerInvoice();		
					activityPerInvoice.setInvoiceHeader(invoiceEntities.firstInvoiceCreated);
					activityPerInvoice.setActivity(activity);
					activityPerInvoice.setRestoreCutOffDate(false);
					try {
						pdActivityPerInvoice.create(activityPerInvoice);
					}catch (Exception ex) {
						throw new InvoiceGenerationException(ex.getMessage());					
					}
				}
				// The third field is the first invoice's end date when the period is closed, and
				// empty otherwise.
				addToLog(
						logNotInvoicedActivities, 
						customer.getNumber() + LOG_SEPARATOR + activity.getCode() + LOG_SEPARATOR + (globalParam.isCloseActivitiesForPeriod() ? invoiceEntities.firstInvoiceCreated.getEndDate() :""), 
						3);
				incrementNoOfNotInvoicedActivities();
			}
		}
		
	}

	@Override
	protected void initializeFixedDataPersistentObjectDependent(Customer obj) throws ServerArchipelException {
		
	}

	@Override
	public void doUpdateStatusOfPersistentObject(Customer obj) throws ServerArchipelException {
		
	}

	@Override
	public boolean initializeGeneralData(InvoiceParametersForGlobalUseDTO param) throws ServerArchipelException {
		// Reads the inherited invoiceParametersForGlobalUseDTO field, not the param argument, and
		// casts it to the periodical type.
		globalParam = (InvoiceParametersForPeriodicalInvoiceDTO) invoiceParametersForGlobalUseDTO;
		writeInitialMessages(globalParam);
		invoiceEntities.setSimulationJob(globalParam.isSimulationJob());
		ArrayList<Customer> customers = getCustomersToInvoice(globalParam);
		// Returning false means there is nothing to invoice; inputPersistentObjects is then left
		// unset.
		if (customers == null || customers.isEmpty()) {
			writeErrorLOG(res.getString("tproxyPL_ErrorMessage"));
			return false;
		}
		writeMessage( customers.size() + " " + res.getString("msgNoCust"));
		// with a debug level set, at most 100 customers are invoiced
		if (getInvoiceSettingAndModulesReader().getDEBUG_LEVEL() > 0 && customers.size() > 100) {
			writeErrorLOG(res.getString("msgDebugInvoice"));
			return false;
		}
		inputPersistentObjects = customers;
		return true;
	}
	
	/**
	 * Sets type 1 and the run's invoice date; generateCustomerInvoice later replaces the type for
	 * each client.
	 */
	private InvoiceParametersForClientDTO setInfoClientParams() {
		InvoiceParametersForClientDTO clientParams = new InvoiceParametersForClientDTO();
		clientParams.setInvoiceType(1);
		clientParams.setInvoiceDate(invoiceParametersForGlobalUseDTO.getInvoiceDate());
		return clientParams;
	}
	
	/**
	 * Writes the run header: the business unit, then either the cluster or the frequency with the
	 * customer range, then the mode of the run and its dates.
	 */
	private void writeInitialMessages(InvoiceParametersForPeriodicalInvoiceDTO globalParam) {
		writeMessage(res.getString("Invoice_Business_Unit")+" "+globalParam.getInvoiceBU().getCode()+" "+globalParam.getInvoiceBU().getDescription());
		if (globalParam.getCluster() != null) {
			writeMessage(res.getString("Cluster")+" "+globalParam.getCluster().getCode()+" "+globalParam.getCluster().getDescription());
		} else {
			writeMessage(res.getString("Frequency" )+" "+globalParam.getInvoiceFrequency().getInvoiceFrequencyNumber()+" "+globalParam.getInvoiceFrequency().getDescription(session.getCurrentLanguage()));
			if(!globalParam.isAllCustomers()){
				writeMessage(res.getString("From_Customer")+" "+globalParam.getMinCustomerNo()+" "+res.getString("to")+" "+globalParam.getMaxCustomerNo());
			}
		}
		// With no cut-off date and not correction-only, the run is described as additional
		// invoices for the from/to period; the other branch names correction-only,
		// not-yet-invoiced or in-advance runs.
		if(globalParam.getCutOffDate() == null && !globalParam.isOnlyGenerateCorectionInv()) {
			writeMessage(res.getString("Additional_invoices"));
			writeMessage("\t"+res.getString("From_Date")+" " + ABSDateUtils.getDefaultDateFormat().format(globalParam.getFromDate()) + " "+res.getString("to")+" "+ABSDateUtils.getDefaultDateFormat().format(globalParam.getToDate()));
		} else {
			if (globalParam.isOnlyGenerateCorectionInv()) {
				writeMessage(res.getString("msgOnlyGenInvForCorr"));
				if (globalParam.isGenerateCreditInvoice()) {
					writeMessage("\t"+res.getString("msgGenerateCreditInvoices"));
				}
			} else if (globalParam.getFromDateInAdvance() == null){
				writeMessage(res.getString("Not_yet_invoiced"));
			} else {
				writeMessage(res.getString("InvoicedInAdv"));
			}
			// The in-advance note is added only when in-advance dates are set and the
			// corrections-in-advance module is present; a missing cut-off date is printed as the
			// text "null".
			writeMessage("\t"+res.getString("Cut_Off_Date")+" "+ (globalParam.getFromDateInAdvance() != null && getInvoiceSettingAndModulesReader().hasModule(ABSModules.CORRECTIONSINVOICESINADVANCE) 
																																									? "("+res.getString("msgInvServUntDate")+") " : "") +": " + (globalParam.getCutOffDate() != null ? ABSDateUtils.getDefaultDateFormat().format(globalParam.getCutOffDate()) : "null"));
		}
		writeMessage(res.getString("Invoice_Date") +" "+ ABSDateUtils.getDefaultDateFormat().format(globalParam.getInvoiceDate()));
		if (globalParam.getFromDateInAdvance() != null) {
			writeMessage(res.getString("InvoicedInAdv1") +" " +ABSDateUtils.getDefaultDateFormat().format(globalParam.getFromDateInAdvance())
					+ " "+res.getString("to")+" "+ ABSDateUtils.getDefaultDateFormat().format(globalParam.getToDateInAdvance()));
		}
		if (globalParam.isOnlySales()) {
			writeMessage(res.getString("msgOnlySalesNotes"));
		}
	}

	/**
	 * For each log that got entries, reports the count together with the log file name, then the
	 * number of invoices and the total amount rounded to three decimals.
	 */
	@Override
	protected void endOperations(List<Customer> inputParams) throws ServerArchipelException {

		boolean hasModulePWBBASIS = getInvoiceSettingAndModulesReader().hasModule(ABSModules.PWBBASIS);
		if (noOfMissingPrices > 0) {
			writeErrorLOG(res.getString(" proxyPL_ErrorMessage2")+" "+noOfMissingPrices+" "+res.getString("missing_prices_see_")+logMissingPrices.getLogProcessing().getLogFileName()+">");
		}
		if (noOfNotProcessedNotes > 0) {
			writeErrorLOG(res.getString(" proxyPL_ErrorMessage2")+" "+noOfNotProcessedNotes+" "+res.getString("not_processed_notes")+logNotProcessedNotes.getLogProcessing().getLogFileName()+">");
		}
		if (noOfNotInvoicedActivities > 0 && logNotInvoicedActivities != null) {
			writeErrorLOG(res.getString(" proxyPL_ErrorMessage2")+" "+noOfNotInvoicedActivities+" "+res.getString("not_invoiced_activities")+logNotInvoicedActivities.getLogProcessing().getLogFileName()+">");
		}
		if (noOfNotClosedBatches > 0 && logNotClosedBatches != null) {
			writeErrorLOG(hasModulePWBBASIS, res.getString(" proxyPL_ErrorMessage2")+" "+noOfNotClosedBatches+" "+res.getString("not_cloased_batches")+logNotClosedBatches.getLogProcessing().getLogFileName()+">");
		}
		if (noOfNotInvoicedCustomers > 0 && logNotInvoicedCustomers != null) {
			writeErrorLOG(res.getString(" proxyPL_ErrorMessage2")+" "+noOfNotInvoicedCustomers+" "+res.getString("not_invoiced_customers")+logNotInvoicedCustomers.getLogProcessing().getLogFileName()+">");
		}
		writeMessage(res.getString("Number_of_invoices")+" "+noOfInvoicesGenerated);
		// Only cut-off runs also report the last generated amount, labelled with the frequency
		// number when a frequency is set.
		if (globalParam.getCutOffDate() != null) {
			writeMessage(res.getString("Total_invoice_amount")+" "+ABSNumberUtils.round(generatedAmount,3) +", "+res.getString("last_gen_invoice")+" " +(globalParam.getInvoiceFrequency() != null ? res.getString("frequency") + globalParam.getInvoiceFrequency().getInvoiceFrequencyNumber() :" ")+" " +ABSNumberUtils.round(lastGeneratedAmount,3));
		} else {
			writeMessage(res.getString("Total_invoice_amount")+" "+ABSNumberUtils.round(generatedAmount,3));
		}
	}
	

	/**
	 * Used by the invoice job to wrap job log files in place of the loggers that
	 * initializeFixedData would create. The not-closed-batches logger is set only with the PWB
	 * basis module, matching initializeFixedData.
	 */
	public void setLogFilesForInvoiceJob(ScheduledProcessLogFile logFileProcessing,
			ScheduledProcessLogFile logFileNotInvoicedActivities,
			ScheduledProcessLogFile logFileMissingPrices,
			ScheduledProcessLogFile logFileNotProcessedNotes,
			ScheduledProcessLogFile logFileNotClosedBatches,
			ScheduledProcessLogFile logFileNotInvoicedCustomers){
				invoiceLog = invoiceLoggerForInvoiceJob(logFileProcessing);
				logMissingPrices = invoiceLoggerForInvoiceJob(logFileMissingPrices);
				logNotProcessedNotes = invoiceLoggerForInvoiceJob(logFileNotProcessedNotes);
				logNotInvoicedActivities = invoiceLoggerForInvoiceJob(logFileNotInvoicedActivities);
				if (getInvoiceSettingAndModulesReader().isModulePWBBasis()) {
					logNotClosedBatches = invoiceLoggerForInvoiceJob(logFileNotClosedBatches);	
				}
				logNotInvoicedCustomers = invoiceLoggerForInvoiceJob(logFileNotInvoicedCustomers);
	}
}
