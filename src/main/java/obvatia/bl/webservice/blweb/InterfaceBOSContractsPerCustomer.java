/*
 * Handles a web-service request that creates, updates or retrieves contracts for one or more
 * customers and returns the result as XML. processContractsPerCustomer reads the mode flags from
 * the header, validates each customer, then either loads all of that customer's contracts or runs
 * each listed contract through processOneContract. processOneContract uses loadContract to find or
 * start the contract, then createContract or storeContract, both of which fill fields through
 * setValuesFromRequest. Every processed customer is gathered for the XML response, and any error
 * rolls back the transaction and returns an ERROR code. anniversaryPriceAdj is read once per bean
 * instance and copied onto every new contract.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.contract.ContractsPerCustomer;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.Employee;
import obvatia.bl.webservice.process.ProcessContractsPerCustomer;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.contract.IPDContractsPerCustomer;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WarningException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.contractspercustomerrequest.ContractType;
import obvatia.webservice.generated.xmlbindings.contractspercustomerrequest.ContractsPerCustomerRequest;
import obvatia.webservice.generated.xmlbindings.contractspercustomerrequest.ContractsPerCustomerType;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class InterfaceBOSContractsPerCustomer extends InterfaceBOSGenericWebSrv
{
	/**
	 * Used both as a filter value and, quoted, as the search field in validateEmployee.
	 */
	private static final String CUSTOMER_DLG_CODE = "Customer";
	private IPDContractsPerCustomer pdContractsPerCustomer;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	/**
	 * Starts at 1 and stays 1 if reading the plant setting fails in initialize.
	 */
	private int anniversaryPriceAdj = 1; 

	@PostConstruct
	private void initialize(){
		try {
			// Runs after injection, so the settings manager and session are available; any failure
			// here is logged and falls back to 1 rather than stopping bean creation.
			anniversaryPriceAdj = systemSettingsAndModulesMgr.getIntSettingValue(session.getCurrentBusinessUnit().getPlant(), "ANNIVERSARYPRICEADJ");
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex,  "Error getting system setting ANNIVERSARYPRICEADJ");
			anniversaryPriceAdj = 1;
		}
	}
	@AbsTransactional(doCommit=true)
	public String processContractsPerCustomer (ContractsPerCustomerRequest ccReq, ABSServiceHeader header) 
	throws ServerArchipelException
	{
		// Stays empty on success; on failure each catch sets it to the error code, which is the
		// exception message (for example "ABS006").
		String returnCode = "";
		String codeError = "";
		ArrayList responseArray= new ArrayList();
		String codeAdittion = "";
		String response = "";
		try{
			returnCode = "OK";
			
			// Runs before any header inspection, so a failure here is reported through the normal
			// error path.
			initializeWebServiceForUsage( hasWS_CUSTOMERCONTRACTS, ABSModules.WS_CUSTOMERCONTRACTS );
			
			//checking the reissue information
			String reissue = reIssue(header);
			if ( reissue != null ) {
				// The value is returned even though the finally block still runs, builds XML from
				// the empty customer list and logs it.
				return reissue;
			}
			
			boolean isJustCreate = isAddMode(header, 1l);
			boolean isJustUpdate = isUpdateMode(header, -1l);
			// Passed to validateCustomer so customer checks can depend on whether the request may
			// write data.
			boolean isAnyFormOfCreateOrUpdate = isJustCreate || isJustUpdate || isCreateOrUpdateMode(header);
			boolean isRetrieve = isRetrieveMode(header, 1l);
			// Delete requests are rejected with ABS006 before any customer is touched.
			if (isDeleteMode(header)) {
				throw new ABSWebServiceException ("ABS006");
			}
			List all = ccReq.getContractsPerCustomer();
			for (Iterator sdIt = all.iterator(); sdIt.hasNext();) {
				ContractsPerCustomerType ccType = (ContractsPerCustomerType)sdIt.next();
				Customer cust = validateCustomer(ccType.getCustomerNumber(), null, false, isAnyFormOfCreateOrUpdate, false);
				pdBusinessUnit.loadInfo(cust.getDefaultBU());
				// Only a retrieve with no listed contracts loads the customer's full contract
				// list; in every other case the list is replaced by just the contracts named in
				// the request.
				if(isRetrieve && (ccType.getContract() == null || ccType.getContract().isEmpty())){
					
					cust.setAllDeliverySchemes(pdContractsPerCustomer.loadAll(cust.getID(), true));
					
				} else {
					cust.setAllDeliverySchemes(new ArrayList());
					for(Iterator it = ccType.getContract().iterator(); it.hasNext();){
						ContractType contractType = (ContractType)it.next();
						ContractsPerCustomer contract = processOneContract(cust, contractType, header, isJustCreate, isJustUpdate, isRetrieve);
						cust.getAllDeliverySchemes().add(contract);
					}
				}
				// Customers are added one by one, so after a failure the list holds only those
				// processed before it.
				responseArray.add(cust);
			}
			
			response = ProcessContractsPerCustomer.convertToXML(responseArray, isRetrieveMode(header, -1l));
			
		} catch (ABSWebServiceException webEx) {
			codeError = webEx.getMessage();
			codeAdittion = webEx.getAditionalErrorMessage();
			returnCode = "ERROR";
			//in case of error every change that has been done must be rolled back
			Transaction.rollback();
		} catch (Exception ex) {
			codeError = "Error";
			codeAdittion = " Error in processing";
			returnCode = "ERROR";
			// Any non-service exception is reported as the generic "Error" code, with its details
			// only in the log.
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error !error : "+ex.getMessage());
			//in case of error every change that has been done must be rolled back
			Transaction.rollback();
		} finally {
			// Runs after an error or a reissue, when response is still empty. It serializes
			// whatever customers were gathered, even though their changes were rolled back.
			if(response == null || "".equals(response))
				try{
					response = ProcessContractsPerCustomer.convertToXML(responseArray, isRetrieveMode(header, -1l));
				} catch (Exception e) {
					ExceptionHandlerServer.handleWithLogOnly(e,  "");
				}
			// Each finally step has its own catch, so the method never throws from here and always
			// returns response.
			try {
				setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex,  "");
			}
		}
		return response;
	}
	
	private ContractsPerCustomer processOneContract(Customer cust, ContractType contractType,
			ABSServiceHeader header, boolean isJustCreate, boolean isJustUpdate, boolean isRetrieve) 
	throws Exception
	{
		// An existing contract is required for update or retrieve, and forbidden for pure create;
		// with create-or-update neither flag is set.
		ContractsPerCustomer cc = loadContract(cust, contractType.getCode(), isJustUpdate || isRetrieve, isJustCreate);
		//checking if must create, store, retrieve or combination
		if ( isCreateOrUpdateMode(header) )
		{
			// In create-or-update mode the loaded ID decides: a known code (ID above 0) is stored,
			// an unknown one (ID -1) is created.
			if ( cc.getID() > 0 ) 
				storeContract(contractType, cc, cust);
			else
				createContract(contractType, cc, cust);
		} else if (isJustUpdate) { 
			storeContract(contractType, cc, cust);
		} else if (isJustCreate) {
			createContract(contractType, cc, cust);
		} else if (!isRetrieveMode(header, -1l)) { 
			// no supported mode was requested
			throw new ABSWebServiceException ("ABS999");
		}
		return cc;
	}

	/**
	 * Enforces that one customer has at most one contract starting on a given date, looking up by
	 * customer ID and start date.
	 */
	private boolean existsContract(long custID, Date dateActive) throws ABSWebServiceException {
		String[] fieldNames = {"CUSTOMER_ID", "DATEACTIVE"};
		Object[] values = {Long.valueOf(custID), dateActive};
		try {
			long ccID = -1l;
			try {
				// A missing row is signalled by ExhaustedResultSetException rather than a return
				// value, so it is mapped to -1 here.
				ccID = HelperService.getIDByCode("CONTRACTSPERCUSTOMER", "CONTRACTSPERCUSTOMER_ID", 2, fieldNames, values);
			} catch (ExhaustedResultSetException erse) {
				//no contract for this customer starts on that date
				ccID = -1l;
			}
			if (ccID > 0l)
				// a contract for this customer already starts on that date
				return true;
			else 
				return false;
		} catch (Exception ex) {
				// An unexpected lookup failure is logged unless levelLog is 2, and gives ABS999.
				if( levelLog == NEVER_LOG || ex instanceof ABSWebServiceException ){
					// Service errors are passed on unchanged; any other failure becomes ABS999.
					if(ex instanceof ABSWebServiceException )
						throw (ABSWebServiceException)ex;
					throw new ABSWebServiceException ("ABS999");
				}
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
			// unexpected exception
			throw new ABSWebServiceException ("ABS999");
		}
	}
	
	/**
	 * Finds a customer's contract by code. Example: code "C1" not found with shouldExist true
	 * gives ABS002; found with shouldNotExist true gives ABS001; found otherwise gives the stored
	 * contract.
	 */
	protected ContractsPerCustomer loadContract(Customer cust, String contractCode, boolean shouldExist, boolean shouldNotExist) 
	throws ABSWebServiceException {
		ContractsPerCustomer contractsPerCustomer = null;
		String[] fieldNames = {"CUSTOMER_ID", "CODE"};
		Object[] values = {Long.valueOf(cust.getID()), contractCode};
		try {
			long ccID = -1l;
			try {
				ccID = HelperService.getIDByCode("CONTRACTSPERCUSTOMER", "CONTRACTSPERCUSTOMER_ID", 2, fieldNames, values);
			} catch (ExhaustedResultSetException erse) {
				//the contractsPerCustomer with code  not found 
				ccID = -1l;
			}
			// With ccID -1 this is a new, unsaved contract; it gets only the code and customer
			// below.
			contractsPerCustomer = new ContractsPerCustomer(ccID);
			// if there is no contractsPerCustomer with that code and we are not just creating, we must throw
			if (ccID <= 0) {
				if (shouldExist)
					throw new ABSWebServiceException ("ABS002");
				else {
					contractsPerCustomer.setCode(contractCode);
					contractsPerCustomer.setCustomer(cust);
				}
			}
			// if there is a contractsPerCustomer with that code and we are only creating, we must throw
			if (ccID > 0) {
				if (shouldNotExist) {
					throw new ABSWebServiceException ("ABS001");
				}
				
				// Fills the object from storage, so later update code overwrites only what the
				// request sets.
				pdContractsPerCustomer.loadInfo(contractsPerCustomer);
			}
		} catch (Exception ex) {
			// An unexpected exception is logged unless levelLog is 2, and gives ABS999.
			if( levelLog == NEVER_LOG || ex instanceof ABSWebServiceException ){
					if(ex instanceof ABSWebServiceException )
						throw (ABSWebServiceException)ex;
					throw new ABSWebServiceException ("ABS999");
			}else{
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
				// unexpected exception
				throw new ABSWebServiceException ("ABS999");
			}	
		}
		return contractsPerCustomer;
	}
	
	/**
	 * Looks up an active employee by number in the plant of the customer's default business unit,
	 * as of today's date.
	 */
	private Employee validateEmployee(long employeeNumber, Customer cust) throws Exception{
		Employee emp = null;
		try{
			SelectionCriteria sc = new SelectionCriteria();
			Date today = new Date(System.currentTimeMillis());
			ArrayList values = new ArrayList();
			values.add(Long.valueOf(cust.getDefaultBU().getPlant().getID()));
			values.add(Long.valueOf(ABSDateUtils.fromDateToLong(today)));
			values.add(CUSTOMER_DLG_CODE);
			sc.addCondition("filterForActivePlantAndDialog", 1, values, 9);
			sc.addCondition("number", 1, Long.valueOf(employeeNumber), 9);
			sc.addCondition("justFirstRecord", 1, Boolean.valueOf(true), 9);
			ArrayList collection = pdEmployee.getCollectionForSearchField(sc, "'"+CUSTOMER_DLG_CODE+"'");
			// Any result other than exactly one employee leaves emp null, and that null becomes
			// the account manager.
			if(collection != null && collection.size() == 1)
				emp = (Employee)collection.get(0);
		} catch (WarningException we){
			// Warning reasons 1 to 4 map to EMP001 to EMP004; any other reason leaves emp null and
			// returns it.
			if(we.getReasonForWarning() == 1)
				throw new ABSWebServiceException("EMP001");
			else if(we.getReasonForWarning() == 2)
				throw new ABSWebServiceException("EMP002");
			else if(we.getReasonForWarning() == 3)
				throw new ABSWebServiceException("EMP003");
			else if(we.getReasonForWarning() == 4)
				throw new ABSWebServiceException("EMP004");
		} catch (Exception ex){
			// This is reached for unexpected exceptions, which are logged unless levelLog is 2 and
			// give ABS999.
			if( levelLog == NEVER_LOG || ex instanceof ABSWebServiceException ){
				throw new ABSWebServiceException ("ABS999");
			}else{
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
				// unexpected exception
				throw new ABSWebServiceException ("ABS999");
			}	
		}
		return emp;
	}
	
	protected static Date validateAnniversaryDate(Date nextAnniversaryDate, Date dateActive) 
	throws ABSWebServiceException {
		// Equal dates pass, since only a negative comparison fails. Example: anniversary 1 March
		// with active date 2 March gives ABS004.
		if (ABSDateUtils.compareSQLDates(nextAnniversaryDate, dateActive)<0)
			throw new ABSWebServiceException("ABS004", null, "Anniversary Date is lower than Active Date");
		return nextAnniversaryDate;
	}
	
	private void setValuesFromRequest(ContractType contractType, ContractsPerCustomer contractsPerCustomer, boolean forCreate,
			Customer cust) throws Exception {
		// Fields the request sets always win. On update, unset fields keep their loaded values; on
		// create, they get defaults.
		if (contractType.isSetDateActive())
			contractsPerCustomer.setDateActive(convertFromDateTimaStampToDate(contractType.getDateActive()));
		else if ( forCreate )
			contractsPerCustomer.setDateActive(new Date(System.currentTimeMillis()));
		
		// A new contract without an end date stays open until the system's maximum date.
		if (contractType.isSetDateInactive()) 
			contractsPerCustomer.setDateInactive(convertFromDateTimaStampToDate(contractType.getDateInactive()));
		else if ( forCreate )
			contractsPerCustomer.setDateInactive(ABSDateUtils.getABSMaxDate());
		
		if (contractType.isSetAccountManagerNumber()) {
			// Validated against the customer's plant; a number that matches no single employee
			// clears the account manager.
			contractsPerCustomer.setAccountManager(validateEmployee(contractType.getAccountManagerNumber().longValue(), cust));
		}
		
		// dateActive must be set above first, because validation and the one-year default both
		// read it. On update it is the stored date unless the request changes it.
		if (contractType.isSetNextAnniversaryDate())
			contractsPerCustomer.setNextAnniversaryDate(validateAnniversaryDate(convertFromDateTimaStampToDate(contractType.getNextAnniversaryDate()), contractsPerCustomer.getDateActive()));
		else if ( forCreate )
			// in case the contract is just being created and the anniversary date is not being set
			// it should be a year following the active date
			contractsPerCustomer.setNextAnniversaryDate(ABSDateUtils.getDatePlusYears(contractsPerCustomer.getDateActive(), 1));

		if (contractType.isSetContinueService()) 
			contractsPerCustomer.setContinueService(contractType.isContinueService());
		else if ( forCreate )
			contractsPerCustomer.setContinueService(true);
		
		// These defaults are applied only on create. continueService keeps the request value when
		// the request set it.
		if (forCreate) {
			// default values for a new contract
			contractsPerCustomer.setContractDocument(null);
			// The sign date copies the active date, which may be the today default set earlier.
			contractsPerCustomer.setSignDate(contractsPerCustomer.getDateActive());
			contractsPerCustomer.setSalesPerson(null);
			contractsPerCustomer.setCommissionPayableSales(false);
			contractsPerCustomer.setCommissionPayableAccMngr(false);
			contractsPerCustomer.setGainReason(null);
			contractsPerCustomer.setGainCompetitor(null);
			contractsPerCustomer.setLostReason(null);
			contractsPerCustomer.setLostCompetitor(null);
			if (!contractType.isSetContinueService())
				contractsPerCustomer.setContinueService(true);
			contractsPerCustomer.setSignalingWeeks(0);
			// The per-instance value read from the plant setting at initialization.
			contractsPerCustomer.setAnniversaryPriceAdj(anniversaryPriceAdj);
			contractsPerCustomer.setCpiBased(true);
			contractsPerCustomer.setPriceUpdateMethod(1);
			contractsPerCustomer.setFixedRentPerc(0);
			contractsPerCustomer.setFixedSpecChargePerc(0);
			contractsPerCustomer.setFixedWashPerc(0);
			contractsPerCustomer.setFixedSalesPerc(0);
			contractsPerCustomer.setFixedReplacePerc(0);
			contractsPerCustomer.setFixedWeightPerc(0);
			contractsPerCustomer.setFixedImageCarePerc(0);
			contractsPerCustomer.setPurchaseOrder(null);
			contractsPerCustomer.setPurchaseOrderValue(0);
			contractsPerCustomer.setPurchaseOrderExpirationDate(null);
			contractsPerCustomer.setEstimatedWeeklySales(0);
		}
	}
	
	/**
	 * Values are applied before the uniqueness check because dateActive may only then be known,
	 * possibly as today's date.
	 */
	private void createContract(ContractType cType, ContractsPerCustomer cc, Customer cust) 
	throws Exception {
		setValuesFromRequest(cType, cc, true, cust);
		// Example: a customer whose contract already starts on 1 January cannot get a second one
		// starting that day; this gives ABS005.
		if (existsContract(cust.getID(), cc.getDateActive())) {
			throw new ABSWebServiceException("ABS005", "", "Combination of customer and dateactive " +
			"must be unique. No two contracts can start on the same date!");
		}
		pdContractsPerCustomer.create(cc);
	}

	
	/**
	 * Updates skip the start-date uniqueness check, so a changed dateActive is not compared with
	 * the customer's other contracts here.
	 */
	private void storeContract(ContractType cType, ContractsPerCustomer cc, Customer cust) 
	throws Exception {
		setValuesFromRequest(cType, cc, false, cust);
		pdContractsPerCustomer.store(cc);
	}

}
