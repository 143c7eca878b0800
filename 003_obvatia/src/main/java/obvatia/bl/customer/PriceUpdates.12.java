package obvatia.bl.customer;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDCurrency;
import obvatia.dal.customer.IPDGeneralPriceList;
import obvatia.dal.customer.IPDPriceListPerCustomer;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.StringTokenizer;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class PriceUpdates implements MethodObject {
	ABSResourceBundle res;

    private ScheduledProcessLogFile logProcessing = null;
	
	// The progresslistener passed to us
	ProxyCallbackProgressListener proxyPL;
	
	private long businessUnitID;
	private boolean updateChainPriceList;
	private boolean updateMoreCustomerPriceListType;
	private int priceUpdateListType;
	
    private boolean allPriceIndexCodes;
    private String fromPriceIndexCode;
    private String toPriceIndexCode;
    private String priceIndexCode;
	private boolean allPriceList;
	private boolean allMarketSegments;
	private boolean allCustomers;
	private long minCustomerNumber;
	private long maxCustomerNumber;
	private boolean allChains;
	private String fromChainCode;
	private String toChainCode;
    private boolean allProductGroups;
    private boolean allProducts;
    private boolean allSizes;
    private boolean allFinishingMethods;
    private boolean allWeighingCategories;
    private boolean allRepairTypes;
    private boolean allChanges;
    private boolean allSpecialCharges;
    private boolean allWearerFunction;
    private long fromChanges;
    private long toChanges;
    private long fromFrequency;
    private long toFrequency;
	private boolean updateFixedRepairPrice;
	private boolean updatePerMinutePrice;
	private boolean applyPercentage;
	private double percentage;
	private boolean applyCurrency;
	private long currencyID;
	private java.sql.Date startDate;
	private java.sql.Date undoPriceUpdateDate;
	private java.sql.Date undoPriceUpdateDateMinusOne;
	private boolean skipProduct;
	private boolean includeInactive;
	private boolean canCommit;
	
	private int priceType;
	private int totalRecords;
	private int totalRecordsUpdated;
	private int totalRecordsGPLUpdated;
	private int totalRecordsCSPLUpdated;
	private int totalPLCUpdated;

	
	private String msg;
	private String msgPriceTypeCode;
	
    private Session session = ServerSessionMgr.getCurrentSession();
	
	
	private IPDCurrency pdCurrency;
	private IPricesPDHelper pdPrices;
	private IPDGeneralPriceList pdGeneralPriceList;
	private IPDPriceListPerCustomer pdPriceListPerCustomer;
	
	private Currency currency = null;
	private int currencyDecimals = 0;
    
	private ArrayList gplList = new ArrayList();
	private ArrayList customerList = new ArrayList();
	private boolean hasCustomerInsurancePriceProduct;
	
	private String newPriceIndexCode;
	private java.sql.Date newLockDate;

	private static final ThreadLocal<SimpleDateFormat> sdf2 =
		new ThreadLocal<SimpleDateFormat> () {
			@Override protected SimpleDateFormat initialValue() {
				return new SimpleDateFormat("MM/dd/yyyy HH:mm");
			}
	};

	private static final ThreadLocal<SimpleDateFormat> sdf3 =
		new ThreadLocal<SimpleDateFormat> () {
			@Override protected SimpleDateFormat initialValue() {
				return new SimpleDateFormat("MM/dd/yyyy");
			}
	};
	
	
	public void updatePricePerChain(
            		ProxyCallbackProgressListener proxyPL,
            		int settingLogDestination,
            		long absLogProcessJobID,
		    		long businessUnitID, boolean updateChainPriceList, boolean allChains, String fromChainCode, String toChainCode, long currencyID, 
	    			boolean allCustomers, long minCustomerNumber, long maxCustomerNumber,
		    		ArrayList<GeneralPriceList> priceUpdateListTypes, ArrayList<GeneralPriceList> availablePriceTypes, 
	    			boolean allPriceIndexCodes, String priceIndexCode, boolean applyPercentage, double percentage, 
		    		java.sql.Date startDate, String newPriceIndexCode,
		    		java.sql.Date newLockDate, java.sql.Date undoPriceUpdateDate, boolean skipProduct,
		    		boolean includeInactive, boolean canCommit
	    ) throws Exception {
		this.proxyPL = proxyPL;
        
    	this.businessUnitID = businessUnitID;
        this.updateChainPriceList = updateChainPriceList;
        this.allChains = allChains;
        this.fromChainCode = fromChainCode;
        this.toChainCode = toChainCode;
        // A currency filter applies only for a positive id. Zero or a negative id means all
        // currencies, and the log shows "All".
        this.applyCurrency = (currencyID>0);
        this.currencyID = currencyID;
        this.allPriceIndexCodes = allPriceIndexCodes;
        this.priceIndexCode = priceIndexCode;
        this.allCustomers = allCustomers;
        this.minCustomerNumber = minCustomerNumber;
        this.maxCustomerNumber = maxCustomerNumber;
        this.applyPercentage = applyPercentage;
        this.percentage = percentage;
        this.startDate = startDate;
        this.undoPriceUpdateDate = undoPriceUpdateDate;
        // The day before the undo date, e.g. 03/15/2024 gives 03/14/2024. It is derived here once
        // for the whole run.
        this.undoPriceUpdateDateMinusOne = ABSDateUtils.getDatePlusDays(undoPriceUpdateDate,-1);
        this.skipProduct = skipProduct;
        this.includeInactive = includeInactive; 
        this.canCommit = canCommit;
        this.updateMoreCustomerPriceListType = true;
        
        this.newPriceIndexCode = newPriceIndexCode;
        this.newLockDate = newLockDate;
                
		String name = "";
		String logname = "";
		// The list codes are joined as "A, B, C" for the log header. A null or empty list is
		// logged as "All".
		if (priceUpdateListTypes != null && !priceUpdateListTypes.isEmpty()) {
			StringBuilder nameBuilder = new StringBuilder();
			for(GeneralPriceList gpl : priceUpdateListTypes) {
				if (nameBuilder.length() == 0) {
					nameBuilder.append(gpl.getCode());
				} else {
					nameBuilder.append(", ").append(gpl.getCode());
				}
			}
			name = nameBuilder.toString();
		} else {
			name = "All";
		}

		String priceUpdateMode = canCommit ? res.getString("Definitive_Run") : res.getString("Test_Run");
		String priceUpdateModeName = canCommit ? "Definitive" : "TestRun";
		// logname is still "" when it is passed here, because nothing above sets it.
		logProcessing = createLogFile("Priceupdate", logname, priceUpdateModeName, absLogProcessJobID, settingLogDestination);
		
        currency = null;
        currencyDecimals = 0;
        
        try {
        	
			msg = res.getString("Price_update_done_at") + "    : " 
				+ sdf2.get().format(ABSCalendar.getInstance().getTime());
			showMessage(proxyPL, logProcessing, msg, false);

			msg = res.getString("Price_update_mode") + "    : " + priceUpdateMode;
			showMessage(proxyPL, logProcessing, msg, false);
			
			msg = res.getString("Price_update_for") + "    : " + name;
			showMessage(proxyPL, logProcessing, msg, false);
			
			msg = res.getString("Price_update") + "    : " 
				+ (updateChainPriceList ? (res.getString("Chain_Code") + " " + (allChains ? res.getString("All") : (fromChainCode + " " + res.getString("to") + " " + toChainCode))) : res.getString("Customer_Related"));
			showMessage(proxyPL, logProcessing, msg, false);			
			
			msg = res.getString("Only_for_priceindexcode") + "    : " + (allPriceIndexCodes ? res.getString("All") : priceIndexCode);
			showMessage(proxyPL, logProcessing, msg, false);
			
			msg = res.getString("Price_update_currency") + "    : " + (applyCurrency ? pdCurrency.getCurrencyCode(currencyID) : res.getString("All"));
			showMessage(proxyPL, logProcessing, msg, false);
			addNewLineToLog(logProcessing);
			
			
			if (applyPercentage) {
				msg = res.getString("Price_update_percentage") + "    : " + percentage + res.getString("KEY2");
				showMessage(proxyPL, logProcessing, msg, false);
			}
			
			if (startDate != null) {
				java.util.Date sd = new java.util.Date(startDate.getTime());
				
				msg = res.getString("Price_update_start") + "    : " + sdf3.get().format(sd);
				showMessage(proxyPL, logProcessing, msg, false);
			}
			
			msg = res.getString("New_Priceindexcode") + "    : " + (newPriceIndexCode == null?"":newPriceIndexCode);
			showMessage(proxyPL, logProcessing, msg, false);
			msg = res.getString("New_prices_Lockdate") + "    : " + (newLockDate == null?"":sdf3.get().format(new java.util.Date(newLockDate.getTime())));
			showMessage(proxyPL, logProcessing, msg, false);

			if (undoPriceUpdateDate != null) {
				msg = res.getString("Undo_price_update") + "    : " + sdf3.get().format(new java.util.Date(undoPriceUpdateDate.getTime()));
				showMessage(proxyPL, logProcessing, msg, false);
			}

			if (includeInactive) {
				msg = res.getString("Include_Inactive");
				showMessage(proxyPL, logProcessing, msg, false);
			}

			addNewLineToLog(logProcessing);

			
			/*
			 * Initialize counters.
			 */
			totalRecords = 0;
			totalRecordsUpdated = 0;
			int totalGPLUpdated = 0;
			
			addNewLineToLog(logProcessing);
				
			// Filters not set by the per-chain update cover everything
			allProductGroups = true;
			allProducts = true;
			allSizes = true;
			allFinishingMethods = true;
			allWeighingCategories = true;
			allRepairTypes = true;
			allChanges = true;
			fromChanges = -1;
			toChanges = 999;
			allSpecialCharges = true;
			allPriceList = true;
			allMarketSegments = true;
			allWearerFunction = true;
			fromFrequency = 1;
			toFrequency = 53;			
			

			int totalCSPLUpdated = 0;

			// A single index code is used as both ends of the range. When all codes are chosen or
			// the code is empty, the from/to fields keep their earlier values.
			if (!allPriceIndexCodes && !"".equals(priceIndexCode)) {
				fromPriceIndexCode = priceIndexCode;
				toPriceIndexCode = priceIndexCode;
			}

			// A null selection falls back to every available price type. An empty list is kept as
			// it is, so the loop runs zero times.
			if (priceUpdateListTypes == null && availablePriceTypes != null) {
				priceUpdateListTypes = availablePriceTypes;
			}
			
			if (priceUpdateListTypes != null) {
				
				// These flags are set once for the whole selection before the loop starts. The
				// 92-skip test below depends on knowing whether both types are present.
				updateFixedRepairPrice = priceUpdateListTypes.stream().filter(x -> x.getPriceType() == 91).count() > 0;
				updatePerMinutePrice = priceUpdateListTypes.stream().filter(x -> x.getPriceType() == 92).count() > 0;
				proxyPL.setNoOfUnitsBar(priceUpdateListTypes.size());
				
				for(GeneralPriceList gpl : priceUpdateListTypes) {

					priceUpdateListType = gpl.getPriceType();
					// if all minuteprices selected then update in 1 step.
					if (updateFixedRepairPrice && updatePerMinutePrice && priceUpdateListType == 92) {
						continue;
					} else {
						proxyPL.incrementBar();
					}
					
					// fixed repair (91) and per minute (92) are both handled as maintenance price list (9)
					if (priceUpdateListType == 91
							|| priceUpdateListType == 92) {
						priceUpdateListType = 9;
					}
					priceType = determinePriceTypeForPriceUpdatePerChain();
					
					addNewLineToLog(logProcessing);

					msgPriceTypeCode = gpl.getCode();
					
					//show the title of each pricelistType
					getMessageTitle();
					
					if (updateChainPriceList) {
						updatePricesGPL(true);
					}
					
					// Type 15 never gets a per-customer update. Type 19 gets one only when
					// hasCustomerInsurancePriceProduct is set.
					if (!(priceUpdateListType == 19 && !hasCustomerInsurancePriceProduct)
							&& priceUpdateListType != 15) { //not update when type 19 and there are no products with customer insurance price
						updatePricesPLPC(true);
					}
				}
			}
			
			// The index-code and lock-date pass runs only if the update steps collected lists and
			// at least one new value was given. If both new values are null, nothing is written
			// here.
			if ((!gplList.isEmpty() || !customerList.isEmpty())
					&& (newPriceIndexCode != null || newLockDate != null)) {

				// Each general price list gets the new index code and lock date. It also gets a
				// history row with no customer and -999 placeholders in place of price values.
				int noOfPriceLists = gplList.size();
				GeneralPriceList gpl;
				for (int i=0; i < noOfPriceLists; i++) {
					gpl = (GeneralPriceList)gplList.get(i);
					pdGeneralPriceList.updatePerChain(gpl.getID(), newPriceIndexCode, newLockDate);
					
					msg = res.getString("General_Price_List") + "    : " 
							+ gpl.getCode() + " " + gpl.getDescription()
							+ " " + res.getString("oldPriceIndexCode") + "="
							+ (gpl.getPriceIndexCode() == null?"":gpl.getPriceIndexCode()) + ", "
							+ res.getString("oldPriceLockedDate") + "="
							+ (gpl.getPriceUpdateLockDate() == null?"":(""+gpl.getPriceUpdateLockDate())) + ", "
							+ res.getString("New_Priceindexcode") + "="
							+ (newPriceIndexCode == null?"":newPriceIndexCode) + ", "
							+ res.getString("New_prices_Lockdate") + "="
							+ (newLockDate == null?"":sdf3.get().format(new java.util.Date(newLockDate.getTime())));
					
					createPriceUpdateHistory(
							logProcessing,
							gpl,
							null, //customer
							null, null,
							null, null,
							null, null,
							-999, -999
					);
					
					totalGPLUpdated++;
					showMessage(proxyPL, logProcessing, msg, false);
				}

				HashSet priceListPerCustomerToUpdate_HS = new HashSet();
				int noOfCustomerLists = customerList.size();
				Customer customer;
				for (int i = 0; i < noOfCustomerLists; i++) {
					customer = (Customer)customerList.get(i);
					// With a percentage run, customers lost on or before the start date are left
					// out. Without a percentage, every collected customer is kept whatever its
					// lost date.
					if (!applyPercentage
							|| applyPercentage  && (customer.getLostDate() == null || ABSDateUtils.compareSQLDates(startDate, customer.getLostDate()) > 0) ) {
						// The set key joins number, transfer id, association type, loading
						// program, lost date and SIC code id with '*'. The HashSet drops duplicate
						// keys, so a price list reached through more than one earlier step is
						// updated and logged once. Null loading program and lost date become " "
						// so the field count stays at six.
						priceListPerCustomerToUpdate_HS.add(
								customer.getNumber() + "*" + customer.getTransferId() + "*" + customer.getAssociationType() + "*"
								+ (customer.getLoadingProgram() == null?" ":customer.getLoadingProgram()) + "*"
								+ (customer.getLostDate() == null?" ":ABSDateUtils.fromDateToLong(customer.getLostDate())) + "*"
								+ customer.getSicCodeId() + "*"
						);
						// A throwaway GeneralPriceList carries only the customer's chain and
						// loading program, so the history row can show them.
						gpl = new GeneralPriceList();
						gpl.setChain(customer.getChain()); //for showing history
						gpl.setPriceIndexCode(customer.getLoadingProgram()); //for showing history
						createPriceUpdateHistory(
								logProcessing,
								gpl,
								customer,
								null, null,
								null, null,
								null, null,
								-999, -999
						);
						
					} 
				}
				
				// From here on customerList holds String keys, not Customer objects. Any later
				// code that casts its items to Customer would fail.
				customerList.clear();
				customerList.addAll(priceListPerCustomerToUpdate_HS);
				int noOfPriceListPerCustomerToUpdate = customerList.size();
				long priceListPerCutomer_id = -1;
				for (int i=0; i < noOfPriceListPerCustomerToUpdate; i++) {
					String oldPriceIndexCode = null;
					java.sql.Date oldPriceLockedDate = null;
					StringTokenizer st = new StringTokenizer((String)customerList.get(i), "*");
				    byte j = 0;
				    msg = res.getString("PriceListPerCustomer") + "    : ";
				    while ( st.hasMoreTokens() ) {
				    	switch (j++) {
					    	case 0: //customerNumber
					    		String sCustNumber = st.nextToken();
					    		msg += sCustNumber + " ";
					    		break;
					    	case 1: // priceListPerCustomer_ID
					    		priceListPerCutomer_id = Long.parseLong(st.nextToken());
					    		break;
					    	case 2: // priceType
					    		msg += res.getString("PriceType") + " " + PriceUpdates.getPriceListTypeCode(Integer.parseInt(st.nextToken()), session.getLocale()) 
					    				+ " " + res.getString("oldPriceIndexCode") + "=";
					    		break;
					    	case 3: // oldPriceIndexCode
					    		oldPriceIndexCode = st.nextToken();
					    		msg += oldPriceIndexCode + ", ";
					    		break;
					    	// Each key built above has six '*'-separated fields, so j runs 0..5
					    	// and maps one case per field. Empty values were written as " " so no
					    	// field vanishes, because StringTokenizer skips empty tokens and would
					    	// shift every later field into the wrong case.
					    	case 4: // oldPriceLockedDate
					    		String sOldPriceLockedDate = st.nextToken();
					    		// A lost date of " " means none was set. Otherwise the stored long
					    		// is turned back into a date, with the current time used when the
					    		// text does not parse.
					    		oldPriceLockedDate = !" ".equals(sOldPriceLockedDate)?ABSDateUtils.fromLongToDate(ABSNumberUtils.toLong(sOldPriceLockedDate, System.currentTimeMillis())):null;
					    		sOldPriceLockedDate = oldPriceLockedDate!=null?sdf3.get().format(new java.util.Date(oldPriceLockedDate.getTime())):"";
					    		msg += res.getString("oldPriceLockedDate") + "=" + sOldPriceLockedDate;
					    		break;
					    	case 5: // SIC_CODE_ID
					    		// A SIC code id of zero or less is counted as a customer-specific
					    		// price list. Positive ids are still updated below but are not
					    		// added to totalCSPLUpdated.
					    		if (Long.parseLong(st.nextToken()) <= 0) { // sic_code_id <=0
					    			totalCSPLUpdated++;
					    		}
					    		break;
				    	}
				    	
				    }
					msg += ", " + res.getString("New_Priceindexcode") + "="
							+ (newPriceIndexCode == null?"":newPriceIndexCode);
					msg += ", " + res.getString("New_prices_Lockdate") + "="
							+ (newLockDate == null?"":sdf3.get().format(new java.util.Date(newLockDate.getTime())));
					
					showMessage(proxyPL, logProcessing, msg, false);
				    pdPriceListPerCustomer.updatePriceListPerCustomer(priceListPerCutomer_id, newPriceIndexCode, newLockDate);
					totalPLCUpdated += 1;
				}	
				
				// This commit comes after every general and per-customer list has been changed, so
				// all of them are committed together. It is reached only when the block above
				// runs.
				Transaction.commit();
			
			}   
			
			
			// Write totals
			addNewLineToLog(logProcessing);
			// The grand total is built from the field counters. The local totals just above count
			// lists, not prices.
			totalRecordsUpdated = totalRecordsCSPLUpdated + totalRecordsGPLUpdated;
			String msg2 = canCommit ? "" : res.getString("_Test_Run_");
			// In a test run the committed figure is printed as 0, while the "from" figure shows
			// how many would have been updated.
			msg = res.getString("Total_products1") + " "
				+ (canCommit ? totalRecordsUpdated : 0) + " " + res.getString("from2") + " " + totalRecordsUpdated + " " + msg2 + " : "
				+ totalRecordsGPLUpdated + " " + res.getString("generalpricelistprices") + " + " 
				+ totalRecordsCSPLUpdated + " " + res.getString("customerspecificprices");
			showMessage(proxyPL, logProcessing, msg, false);

			msg = res.getString("TotalGPLUpdated") + " "
				+ (canCommit ? totalGPLUpdated : 0) + " " + res.getString("from2") + " " 
				+ totalGPLUpdated + " " + msg2 + " .";
			showMessage(proxyPL, logProcessing, msg, false);
			
			msg = res.getString("TotalCSPLUpdated") + " "
				+ (canCommit ? totalCSPLUpdated : 0) + " " + res.getString("from2") + " " 
				+ totalCSPLUpdated + " " + msg2 + " .";
			showMessage(proxyPL, logProcessing, msg, false);
			
			msg = res.getString("TotalPLCUpdated") + " "
				+ (canCommit ? totalPLCUpdated : 0) + " " + res.getString("from2") + " " 
				+ totalPLCUpdated + " " + msg2 + " .";
			showMessage(proxyPL, logProcessing, msg, false);
			
			// This clears only the parameter, not this.proxyPL. The cancel handler then sees null
			// only if cancellation happens after this point.
			proxyPL = null;
			currency = null;
            pdPrices = null;
		} catch (ProcessCancelledException pce) {
			if (proxyPL != null) {
				proxyPL.setCancelledMessage(pce.getMessage());
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			closeLog(logProcessing);
			logProcessing = null;
		}

	}
	
	/**
	 * Maps the list type held in priceUpdateListType to the price type used for the price updates.
	 * A list type not listed here gives 0.
	 */
	private int determinePriceTypeForPriceUpdatePerChain() {
		
		int priceType = 0;
    	switch (priceUpdateListType) {
    	case 1:
    	case 13:
        case 15:
        case 24:
    		priceType = 1;
    		break;
    	case 2:
    	case 3:
    	case 4:
    	case 11:
    	case 12:
    	case 14:
    	case 16:
    	case 17:
    	case 21:
    	case 22:
    	case 23:
    	case 29:
    		priceType = 2;
    		break;
    	case 5:
    	case 6:
            priceType = 5;
            break;
        case 7:
            priceType = 4;
            break;
        case 8:
            priceType = 3;
            break;
        case 9:
        case 91:
        case 92:
    		priceType = 6;
    		break;
    	case 10:
    		priceType = 7;
    		break;
    	case 18:
    	case 19:
        case 27:
    		priceType = 9;
    		break;
    	case 20:
    		priceType = 10;
    		break;
    	case 25:
    		priceType = 11;
    		break;
    	case 30:
    		priceType = 16;
    		break;
        }
    	return priceType;
	}

}
