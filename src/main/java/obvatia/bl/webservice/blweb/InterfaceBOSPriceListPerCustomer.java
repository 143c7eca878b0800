/*
 * Validates and applies a batch of customer price-list assignments sent to a web service. Each
 * entry ties a customer to a price type and, optionally, a general price list, with a priority and
 * an active-to-inactive date span. The header's mode decides whether each entry is created,
 * stored, removed or returned. initialize reads plant settings once per instance, and those flags
 * steer the validation in processPriceListPerCustomer. That method loops over the entries, commits
 * only after every entry succeeds, and turns any failure into an error code for the whole batch.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.plant.Plant;
import obvatia.bl.webservice.process.ProcessPriceListPerCustomer;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDPriceListPerCustomer;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pricelistpercustomerrequest.PriceListPerCustomerRequest;
import obvatia.webservice.generated.xmlbindings.pricelistpercustomerrequest.PriceListPerCustomerType;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each injection its own instance, so the flags, plant and date captured in
 * initialize belong to that one instance.
 */
@Service
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class InterfaceBOSPriceListPerCustomer extends InterfaceBOSGenericWebSrv {

	/**
	 * Price type codes 1 to 9 are the only values isInvalidValue accepts; code 8 is then rejected
	 * for writes in processPriceListPerCustomer.
	 */
	public static final int PRICETYPE_WASH = 1;
	public static final int PRICETYPE_RENT = 2;
	public static final int PRICETYPE_REPLACEMENT = 3;
	public static final int PRICETYPE_SALES = 4;
	public static final int PRICETYPE_WEIGHTS = 5;
	public static final int PRICETYPE_REPAIR = 6;
	public static final int PRICETYPE_EMBLEMS = 7;
	public static final int PRICETYPE_EMBLEM_TEMPLATE = 8;
	public static final int PRICETYPE_GARMENT_INSURANCE = 9;


	/**
	 * When false, every add or update entry must carry a PriceListCode, or it fails with ABS007.
	 */
	boolean allowCustomersSpecificPrice = false;
	/**
	 * Each copy flag matches one price type in isPriorityUsedForCustSpecific; when set, priority 1
	 * is kept for the entry without a price list code.
	 */
	boolean copyRentPrice = false;
	boolean copyWashPrice = false;
	boolean copyReplPrice = false;
	boolean copySalesPrice = false;
	boolean copyWeightPrice = false;
	boolean copyRepairPrice = false;

	/**
	 * Both are captured once in initialize, so the default active date uses the instance's
	 * creation moment, not the moment each entry is processed.
	 */
	Plant plant = null;
	Date curentDate = null;

	protected IPDPriceListPerCustomer pdPriceListPerCustomer;

	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Runs after injection. Each setting is read in its own try, so a missing or failing setting
	 * leaves only that flag false and is logged, while the others still load.
	 */
	@PostConstruct
	private void initialize() {
		curentDate = new Date(System.currentTimeMillis());
		plant=session.getCurrentBusinessUnit().getPlant();		

		try {
			allowCustomersSpecificPrice = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "ALLOWCUSTSPECIFICPRICE");
		}
		catch (Exception ex) {
			allowCustomersSpecificPrice=false;
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
		}
		
		try {
			copyRentPrice = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "COPYRENTPRICE");
		}
		catch (Exception ex) {
			copyRentPrice=false;
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
		}

		try {
			copyWashPrice = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "COPYWASHPRICE");
		}
		catch (Exception ex) {
			copyWashPrice=false;
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
		}

		try {
			copyReplPrice = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "COPYREPLPRICE");
		}
		catch (Exception ex) {
			copyReplPrice=false;
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
		}

		try {
			copySalesPrice = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "COPYSALESPRICE");
		}
		catch (Exception ex) {
			copySalesPrice=false;
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
		}

		try {
			copyWeightPrice = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "COPYWEIGHTPRICE");
		}
		catch (Exception ex) {
			copyWeightPrice=false;
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
		}

		try {
			copyRepairPrice = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "COPYREPAIRPRICE");
		}
		catch (Exception ex) {
			copyRepairPrice=false;
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
		}

	}

	/**
	 * Returns the response XML. After a reissue it returns the reissue value, and after a failure
	 * it returns whatever response the finally block built.
	 */
	@AbsTransactional(doCommit=true)
	public String processPriceListPerCustomer(PriceListPerCustomerRequest prlpcWB, ABSServiceHeader header) throws ServerArchipelException{
		String returnCode = "";
		String codeError = "";
		// Gets one element per processed entry: the loaded object in retrieve mode, otherwise the
		// entry's row ID.
		ArrayList responseArray = new ArrayList();
		String codeAdittion = "";
		String response = "";
		Customer cust = null;
		long custID = -1;
		long prlpc_id = -1;
		long generalPriceListID = -1;
		PriceListPerCustomerType prlpcType = null;

		try {
			returnCode = "OK";
			initializeWebServiceForUsage(hasWS_PRICELISTS, ABSModules.WS_PRICELISTS);

			// No row ID is known yet, so these checks pass -1. The flags kept here only decide
			// whether a failed row lookup below is an error.
			isAddMode(header, -1);
			boolean updateMode = isUpdateMode(header, -1);
			boolean retrieveMode = isRetrieveMode(header, -1);
			boolean deleteMode = isDeleteMode(header);

			// The return value is fixed here, but the finally block still runs and logs an OK
			// result with an empty or freshly converted response.
			String reissue = reIssue(header);
			if (reissue != null) {
				return reissue;
			}			
			// One object is reused across entries, and only its general price list is cleared each
			// time. Retrieve mode swaps in a new object after adding it to the response, so the
			// list never holds the same object twice.
			PriceListPerCustomer prlpc = new PriceListPerCustomer();
			List prLPCs = prlpcWB.getPriceListPerCustomer();
			Iterator prLPCsIt = prLPCs.iterator();
			while (prLPCsIt.hasNext()){
				// Resetting to the -1 sentinel makes the lookup below use a null general price
				// list ID when the entry has no code.
				prlpc_id = -1;
				generalPriceListID = -1;
				prlpc.setGeneralPriceList(null);
				prlpcType = (PriceListPerCustomerType) prLPCsIt.next();
				Date prlpcDateActive = null;
				// Year, month and day are required; missing time parts count as 0, so hours 8
				// alone gives 08:00:00.000.
				if (prlpcType.getDateActive() != null){
					int year = prlpcType.getDateActive().getYear().intValue();
					int month = prlpcType.getDateActive().getMonth().intValue();
					int day = prlpcType.getDateActive().getDay().intValue();
					int minutes = prlpcType.getDateActive().getMinutes() !=null ? prlpcType.getDateActive().getMinutes().intValue() : 0;
					int hour = prlpcType.getDateActive().getHours() != null ? prlpcType.getDateActive().getHours().intValue() : 0;
					int seconds = prlpcType.getDateActive().getSeconds() != null ? prlpcType.getDateActive().getSeconds().intValue() : 0;
					int miliseconds = prlpcType.getDateActive().getMilliseconds() != null ? prlpcType.getDateActive().getMilliseconds().intValue() : 0;
					validateDateTimeStamp(year, month, day, hour, minutes, seconds, miliseconds);
					prlpcDateActive = ABSDateUtils.getDate(year, month, day, hour, minutes, seconds, miliseconds);
				}
				//Validate Customer
				long customerNumber = prlpcType.getCustomerNumber();
				// The customer must resolve first, because its ID keys every later lookup.
				cust = validateCustomer(customerNumber, prlpcDateActive, true);
				custID = cust.getID();

				// Validate General Price List
				boolean isMasterAccountInheritPriceList = false;
				// The code is only unique together with the price type. No matching row gives
				// ABS002, and any other failure is logged and gives ABS999.
				if (prlpcType.getPriceListCode() != null) {
					// Get GeneralPriceList ID by Code
					try {
						generalPriceListID = HelperService.getIDByCode("GENERALPRICELIST", "GENERALPRICELIST_ID", 2, new String[] { "PRICETYPE", "CODE" }, new Object[] { prlpcType.getPriceType(), prlpcType.getPriceListCode() });
					} catch (Exception ex) {
						if (ex instanceof NoDataFoundException|| ex instanceof ExhaustedResultSetException) {
							throw new ABSWebServiceException("ABS002", null, "");
						} else {
							ExceptionHandlerServer.handleWithLogOnly(ex, "");
							throw new ABSWebServiceException("ABS999");
						}
					}
					prlpc.setGeneralPriceList(new GeneralPriceList(generalPriceListID));
					pdGeneralPriceList.load(prlpc.getGeneralPriceList());
				} 
				// Get Price List Per Customer by Code
				try {
					// The lookup is keyed by customer, price type and either null or the resolved
					// general price list ID. prlpc_id changes only if the lookup returns, so a
					// failed lookup in add mode leaves it at -1.
					if (generalPriceListID == -1) {
						prlpc_id = HelperService.getIDByCode("PRICELISTPERCUSTOMER", "PRICELISTPERCUSTOMER_ID", 3, new String[] { "CUSTOMER_ID", "GENERALPRICELIST_ID", "PRICETYPE" }, new Object[] { custID, null, Long.valueOf(prlpcType.getPriceType().intValue()) });
					} else {
						prlpc_id = HelperService.getIDByCode("PRICELISTPERCUSTOMER", "PRICELISTPERCUSTOMER_ID", 3, new String[] { "CUSTOMER_ID", "GENERALPRICELIST_ID", "PRICETYPE" }, new Object[] { custID, generalPriceListID, Long.valueOf(prlpcType.getPriceType().intValue()) });
					}
					prlpc.setID(prlpc_id);
					pdPriceListPerCustomer.load(prlpc);
				} catch (Exception ex) {
					// A lookup failure is logged unless the log level is 2. A missing row is
					// rejected only in update, retrieve or delete mode; in add mode it is the
					// expected outcome.
					if (!(ex instanceof ABSWebServiceException)) {
						if (levelLog != NEVER_LOG) {
							ExceptionHandlerServer.handleWithLogOnly(ex, "");
						}
						if (updateMode || retrieveMode || deleteMode) {
							throw new ABSWebServiceException("ABS002");
						}
					}
					if (ex instanceof ABSWebServiceException) {
						throw (ABSWebServiceException)ex;
					}
				}
				// Set after the load so the entry carries the customer object validated above.
				prlpc.setCustomer(cust);
				
				try {
					// The inherit flag later decides ABS007, GPL009 and whether the write is
					// skipped. Like the blocks below, this handler logs and maps other exceptions
					// to ABS999, unless the log level suppresses logging, and it rethrows
					// ABSWebServiceException unchanged.
					isMasterAccountInheritPriceList = pdCustomer.isMasterAccountInheritPriceList(cust.getID());
				} catch (Exception ex) {
					if (levelLog != NEVER_LOG && (!(ex instanceof ABSWebServiceException))) {
						ExceptionHandlerServer.handleWithLogOnly(ex, "");
						throw new ABSWebServiceException("ABS999");
					}
					if (ex instanceof ABSWebServiceException) {
						throw (ABSWebServiceException)ex;
					}
					throw new ABSWebServiceException("ABS999");
				}				
				
				// Validate price type
				if (isRetrieveMode(header, prlpc_id) || isDeleteMode(header)) {
					// do not do price type validation for retrieve or delete mode.
				} else {
					// An add request whose lookup already found a row is a duplicate, so it gets
					// ABS001.
					if (isAddMode(header, prlpc_id) && prlpc_id > 0){
						throw new ABSWebServiceException("ABS001","","");
					}
					if(isInvalidValue(prlpcType.getPriceType().intValue())) {
						throw new ABSWebServiceException("ABS005","","<PriceType>");
					}
					
					if (prlpcType.getPriceType().intValue() == PRICETYPE_EMBLEM_TEMPLATE){
						throw new ABSWebServiceException("ABS006", "", "");
					}
					prlpc.setPriceType((short)prlpcType.getPriceType().intValue());
					
					// A missing PriceListCode gets ABS007 in four cases: customer-specific prices
					// are off; the customer is its own master account and inherits lists; it is
					// its own master with a fixed relation; or its master account has a fixed
					// relation.
					if (!allowCustomersSpecificPrice && prlpcType.getPriceListCode() == null) {
						throw new ABSWebServiceException("ABS007","","<PriceListCode>");
					}
					
					if (cust.getUseMasterAccount() == Customer.MASTERACCOUNT_ITSELF && isMasterAccountInheritPriceList && prlpcType.getPriceListCode() == null){
						throw new ABSWebServiceException("ABS007","","<PriceListCode>");
					}
					if (cust.getUseMasterAccount() == Customer.MASTERACCOUNT_ITSELF && cust.getMasterAccountRelation() == Customer.MASTERACCOUNTRELATION_FIXED && prlpcType.getPriceListCode() == null){
						throw new ABSWebServiceException("ABS007","","<PriceListCode>");
					}
					if (cust.getUseMasterAccount() == Customer.MASTERACCOUNT_BELONGS_TO && cust.getMasterAccount().getMasterAccountRelation() == Customer.MASTERACCOUNTRELATION_FIXED && prlpcType.getPriceListCode() == null){
						throw new ABSWebServiceException("ABS007","","<PriceListCode>");
					}
										
					// A null answer from the combination check gives CUS002, while false is
					// rejected with GPL004 only in add or update mode.
					if (prlpcType.getPriceListCode() != null) {
						Boolean existsCombination = null;
						try {
							existsCombination = pdGeneralPriceList.existsCodeAndPriceTypeCombination(prlpcType.getPriceListCode(), prlpcType.getPriceType().intValue());
							if (existsCombination == null) {
								throw new ABSWebServiceException("CUS002","","");
							}
						} catch (Exception ex) {
							if (levelLog != NEVER_LOG && (!(ex instanceof ABSWebServiceException))) {
								ExceptionHandlerServer.handleWithLogOnly(ex, "");
								throw new ABSWebServiceException("ABS999");
							}
							if (ex instanceof ABSWebServiceException) {
								throw (ABSWebServiceException)ex;
							}
							throw new ABSWebServiceException("ABS999");
						}
	//					ADD & UPDATE
						if (isAddMode(header, prlpc_id) || isUpdateMode(header, prlpc_id)) {
							if (existsCombination != null && !existsCombination) {
								throw new ABSWebServiceException("GPL004", "", "");
							}
							if (isUpdateMode(header, prlpc_id)) {
								boolean existsCustCombination = false;
								try {
									// Update requires a row for this customer, price type and
									// general price list ID to exist already, otherwise ABS002.
									existsCustCombination = pdPriceListPerCustomer.existsCustAndPriceTypeAndPriceListCodeCombination(custID, prlpcType.getPriceType().intValue(), generalPriceListID);
									if (!existsCustCombination){
										throw new ABSWebServiceException("ABS002","","");
									}
								} catch (Exception ex) {
									if (levelLog != NEVER_LOG && (!(ex instanceof ABSWebServiceException))) {
										ExceptionHandlerServer.handleWithLogOnly(ex, "");
										throw new ABSWebServiceException("ABS999");
									}
									if (ex instanceof ABSWebServiceException) {
										throw (ABSWebServiceException)ex;
									}
									throw new ABSWebServiceException("ABS999");
								}
							}
						}
					}
					// An explicit priority must lie from 1 to 99 inclusive; 0 or 100 gives ABS005.
					if (prlpcType.getPriority() != null && ((prlpcType.getPriority().intValue() < 1 || prlpcType.getPriority().intValue() > 99))) {
						throw new ABSWebServiceException("ABS005", "", "<Priority>");
					}
					
	
					// get first eligible price list priority
					int defaultPriority = 1;
					// With the copy flag on, an explicit priority must be 1 for an entry without a
					// code and anything but 1 for an entry with a code. For example, code plus
					// priority 1 fails with GPL007, and no code with priority 3 fails too.
					if (isPriorityUsedForCustSpecific(prlpcType.getPriceType().intValue())) {
						if (prlpcType.getPriority() != null && (prlpcType.getPriceListCode() == null && (prlpcType.getPriority().intValue() != 1) || (prlpcType.getPriceListCode() != null && prlpcType.getPriority().intValue() == 1))) {
							throw new ABSWebServiceException("GPL007", "", "");
						}
						try {
							// The default priority comes from the first unused priority for this
							// customer and price type; the last argument follows the copy flag for
							// the price type.
							defaultPriority = pdPriceListPerCustomer.getFirstPriorityNotUsed(custID, prlpcType.getPriceType().intValue(), true);
						} catch (Exception ex) {
							if (levelLog != NEVER_LOG && (!(ex instanceof ABSWebServiceException))) {
								ExceptionHandlerServer.handleWithLogOnly(ex, "");
								throw new ABSWebServiceException("ABS999");
							}
							if (ex instanceof ABSWebServiceException) {
								throw (ABSWebServiceException)ex;
							}
							throw new ABSWebServiceException("ABS999");
						}
					} else {
						try {
							defaultPriority = pdPriceListPerCustomer.getFirstPriorityNotUsed(custID, prlpcType.getPriceType().intValue(), false);
						} catch (Exception ex) {
							if (levelLog != NEVER_LOG && (!(ex instanceof ABSWebServiceException))) {
								ExceptionHandlerServer.handleWithLogOnly(ex, "");
								throw new ABSWebServiceException("ABS999");
							}
							if (ex instanceof ABSWebServiceException) {
								throw (ABSWebServiceException)ex;
							}
							throw new ABSWebServiceException("ABS999");
						}
					}
	
					// do the next validation for add and update mode
					if (isAddMode(header, prlpc_id) || isUpdateMode(header, prlpc_id)) {
						// An entry without a code always gets priority 1. An entry with a code
						// keeps its explicit priority or falls back to the default found above.
						if (prlpcType.getPriceListCode() == null) {
							prlpc.setPriority((short) 1);
						} else {
							if (prlpcType.getPriority() == null) {
								prlpc.setPriority((short) defaultPriority);
							} else {
								prlpc.setPriority((short) prlpcType.getPriority().intValue());
							}
						}
							
						// Updating a customer that belongs to a master account whose price lists
						// are inherited gets GPL009.
						if (cust.getUseMasterAccount() == Customer.MASTERACCOUNT_BELONGS_TO && isMasterAccountInheritPriceList && isUpdateMode(header, prlpc_id)) {
							throw new ABSWebServiceException("GPL009", "", "");
						}
					}
					// for add mode check if combination exists in db
					if (isAddMode(header, prlpc_id)) {
						boolean existsCombination = false;
						try {
							existsCombination = pdPriceListPerCustomer.existsCustAndPriceTypeAndPriorityCombination(cust.getID(), prlpc.getPriceType(), prlpc.getPriority());
							if (existsCombination) {
								throw new ABSWebServiceException("GPL008", "", "");
							}
						} catch (Exception ex) {
							if (levelLog != NEVER_LOG && (!(ex instanceof ABSWebServiceException))) {
								ExceptionHandlerServer.handleWithLogOnly(ex, "");
								throw new ABSWebServiceException("ABS999");
							}
							if (ex instanceof ABSWebServiceException) {
								throw (ABSWebServiceException)ex;
							}
							throw new ABSWebServiceException("ABS999");
						}
	
					}
					
					// Without a given DateActive the later of today and the customer's active date is used
					Date defaultDateActive = ABSDateUtils.getMaxDate(curentDate, cust.getDateActive());
					
					// ADD & UPDATE
					if (isAddMode(header, prlpc_id) || isUpdateMode(header, prlpc_id)) {
						// An explicit date is validated while parsing; an absent one takes the
						// later of the instance's current date and the customer's active date.
						if (prlpcType.getDateActive() == null) {
							prlpc.setDateActive(defaultDateActive);
						} else {
							prlpc.setDateActive(prlpcDateActive);
						}					
					}
					
					// Re-reading the stored value means the inactive check below compares against
					// the effective date, default included.
					prlpcDateActive = prlpc.getDateActive();
					
					if (cust.getUseMasterAccount() == Customer.MASTERACCOUNT_BELONGS_TO && isMasterAccountInheritPriceList && isUpdateMode(header, prlpc_id)) {
						throw new ABSWebServiceException("GPL010", "", "");
					}
					
					Date prlpcDateInactive = null;
					// Parsed the same way as DateActive, with time parts defaulting to 0.
					if (prlpcType.getDateInactive() != null){
						int year = prlpcType.getDateInactive().getYear().intValue();
						int month = prlpcType.getDateInactive().getMonth().intValue();
						int day = prlpcType.getDateInactive().getDay().intValue();
						int minutes = prlpcType.getDateInactive().getMinutes() !=null ? prlpcType.getDateInactive().getMinutes().intValue() : 0;
						int hour = prlpcType.getDateInactive().getHours() != null ? prlpcType.getDateInactive().getHours().intValue() : 0;
						int seconds = prlpcType.getDateInactive().getSeconds() != null ? prlpcType.getDateInactive().getSeconds().intValue() : 0;
						int miliseconds = prlpcType.getDateInactive().getMilliseconds() != null ? prlpcType.getDateInactive().getMilliseconds().intValue() : 0;
						validateDateTimeStamp(year, month, day, hour, minutes, seconds, miliseconds);
						prlpcDateInactive = ABSDateUtils.getDate(year, month, day, hour, minutes, seconds, miliseconds);
					}
					// An inactive date equal to the active date passes; only a strictly earlier
					// one gets GPL011.
					if (prlpcDateInactive != null && prlpcDateActive != null && ABSDateUtils.compareSQLDates(prlpcDateInactive, prlpcDateActive) < 0) {
						throw new ABSWebServiceException("GPL011", "", "");
					}
					// Without an explicit inactive date the row stays open-ended up to the maximum
					// date that ABSDateUtils returns.
					Date defaultDateInactive = ABSDateUtils.getABSMaxDate();
					// ADD & UPDATE
					if (isAddMode(header, prlpc_id) || isUpdateMode(header, prlpc_id)) {
						if (prlpcType.getDateInactive() == null) {
							prlpc.setDateInactive(defaultDateInactive);
						} else {
							prlpc.setDateInactive(prlpcDateInactive);
						}
	
					}
	
					ArrayList fields = null;
					ArrayList values = null;
					// fields and values are parallel lists, so index i of one names the column for
					// index i of the other. A period that overlaps another row with the same
					// customer, price type and priority gives GPL012.
					if (isAddMode(header, prlpc_id)) { // check if this combination(cust, priceType, priority) violates life span of any other existing combination(contract)
						try {
							fields = new ArrayList();
							values = new ArrayList();
							fields.add("CUSTOMER_ID");
							fields.add("PRICETYPE");
							fields.add("PRIORITY");
							values.add(Long.valueOf(custID));
							values.add(Integer.valueOf(prlpc.getPriceType()));
							values.add(Integer.valueOf(prlpc.getPriority()));
							if (!pdPriceListPerCustomer.checkLifeSpan(prlpc_id, prlpc.getDateActive(), prlpc.getDateInactive(), fields, values)) {
								throw new ABSWebServiceException("GPL012", "", "");
							}
						} catch (Exception e) {
							if (levelLog != NEVER_LOG && (!(e instanceof ABSWebServiceException))) {
								ExceptionHandlerServer.handleWithLogOnly(e, "");
								throw new ABSWebServiceException("ABS999");
							}
							if (e instanceof ABSWebServiceException) {
								throw (ABSWebServiceException)e;
							}
							throw new ABSWebServiceException("ABS999");
						}
					}
	
					// Store current prlpc object to DB.
					try {
						// Writing is skipped in add or update mode when the customer is its own
						// master account and inherits price lists. The entry then still reports
						// prlpc_id, which is -1 for an add.
						if (cust.getUseMasterAccount() != Customer.MASTERACCOUNT_ITSELF || !isMasterAccountInheritPriceList || (!isUpdateMode(header, prlpc_id) && !isAddMode(header, prlpc_id))){
	
						// if it is UPDATE then make STORE!
						if (isUpdateMode(header, prlpc_id)) {
							pdPriceListPerCustomer.store(prlpc);
						}
						// if it is ADD then make CREATE!
						if (isAddMode(header, prlpc_id)) {
							// The new ID replaces -1 so the response reports the created row.
							prlpc_id = pdPriceListPerCustomer.create(prlpc);
						}
	
						}
					} catch (Exception e) {
						if (levelLog != NEVER_LOG) {
							ExceptionHandlerServer.handleWithLogOnly(e, "");
						}
						// Any store or create failure becomes the generic Error code, which rolls
						// back the whole batch.
						throw new ABSWebServiceException("Error", "", "Error while storing.");
					}
				}
				
				// Delete removes the row found by the lookup; if the lookup had failed, ABS002
				// would already have been thrown.
				if (isDeleteMode(header)) {
					try {
						pdPriceListPerCustomer.remove(prlpc_id);
					} catch (Exception e) {
						if (levelLog != NEVER_LOG) {
							ExceptionHandlerServer.handleWithLogOnly(e, "");
						}
						throw new ABSWebServiceException("Error", "", "Error while deleting.");
					}
				}
				if (isRetrieveMode(header, prlpc_id)) {
					responseArray.add(prlpc);
					prlpc = new PriceListPerCustomer();
				}
				else {
					responseArray.add(prlpc_id);
				}
			}
			// Conversion and commit happen only after every entry has passed, so one failing entry
			// rolls back the entries processed before it.
			response = ProcessPriceListPerCustomer.convertToXML(responseArray, isRetrieveMode(header, custID));
			Transaction.commit();

		} catch (ABSWebServiceException webEx) {
			// A service exception keeps its own code and additional text, while any other
			// exception is logged and reported as the generic Error.
			Transaction.rollback();
			codeError = webEx.getMessage();
			codeAdittion = webEx.getAditionalErrorMessage();
			returnCode = "ERROR";
		}
		catch (Exception ex) {
			Transaction.rollback();
			codeError = "Error";
			codeAdittion = " Error in processing";
			returnCode = "ERROR";
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error !error : "+ex.getMessage()); 
		}
		finally {
			// With logging on and no response yet, as after an error or a reissue, the partial
			// response array is converted so the log and the returned value reflect the entries
			// already handled.
			if (createWebServiceLog) {
				if (response == null || "".equals(response)) {
					try {
						response = ProcessPriceListPerCustomer.convertToXML(responseArray, (isRetrieveMode(header, -1)));
					} catch (Exception e) {
						ExceptionHandlerServer.handleWithLogOnly(e, "");
					}
				}
			}
			try {
				// Failures while logging or setting the message response are only logged, so they
				// never replace the result.
				setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
			}
			catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		}
		return response;
	}

	/**
	 * Returns true for any code outside 1 to 9; for example, 0 or 10 gives true and 4 gives false.
	 */
	private boolean isInvalidValue(int value) {
		if (value != PRICETYPE_WASH && 
			value != PRICETYPE_RENT && 
			value != PRICETYPE_REPLACEMENT && 
			value != PRICETYPE_SALES && 
			value != PRICETYPE_WEIGHTS &&
			value != PRICETYPE_REPAIR &&
			value != PRICETYPE_EMBLEMS &&
			value != PRICETYPE_EMBLEM_TEMPLATE &&
			value != PRICETYPE_GARMENT_INSURANCE) {
				return true;
		}
			
		return false;
	}

	/**
	 * Price types 7, 8 and 9 have no case and always return false, so their priority rule never
	 * applies.
	 */
	private boolean isPriorityUsedForCustSpecific(int priceType) {
		switch (priceType){
		case PRICETYPE_WASH:
			if (copyWashPrice){
				return true;
			}
			break;
		case PRICETYPE_RENT:
			if (copyRentPrice){
				return true;
			}
			break;
		case PRICETYPE_REPLACEMENT:
			if (copyReplPrice){
				return true;
			}
			break;
		case PRICETYPE_SALES:
			if (copySalesPrice){
				return true;
			}
			break;
		case PRICETYPE_WEIGHTS:
			if (copyWeightPrice){
				return true;
			}
			break;
		case PRICETYPE_REPAIR:
			if (copyRepairPrice){
				return true;
			}
			break;
		}
		return false;
	}
	
}
