package obvatia.bl.delivery;

import obvatia.bl.ABSModules;
import obvatia.bl.MethodObject;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.server.SystemSettingsAndModulesMgr;

import javax.annotation.PostConstruct;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives every lookup of this bean a new instance. Each instance reads the settings
 * and modules once, in initialize, and then holds that snapshot. A later change to a setting is
 * only seen by instances created after the change.
 */
@Service
@Scope("prototype")
public class InterfaceBOSWebSrvCustomer implements MethodObject {
	
	/**
	 * The session is taken at construction, before initialize runs, from whatever ServerSessionMgr
	 * reports as current at that moment. The plant used for every setting below comes from this
	 * session's current business unit. An instance created under one session keeps reading that
	 * session's values.
	 */
	protected  Session        session   = ServerSessionMgr.getCurrentSession();
	private    SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	//---------------------------system settings
	String settingDeliveryNoteLayout = null;
	String settingConsignmentNoteLayout = null;
	String settingReplacementGrade = null;
	int settingDebtorChange = 0;
	int settingCustomerAssociation = 0;
	int settingReturnLinnen = 0;
	int settingStandardQtyDefinition = 0;
	int settingConsignmentNoteLevel = 0;
	int settingInvoiceMethod = 0;
	int settingDefaultPaymentType = 0;
	int settingBankAccountObligated = 0;
	int settingDelinquentAfter = 0;
	int settingFinanceChargePutOn = 0;
	int settingFinanceChargeDays = 0;
	int settingSendStatement = 0;
	int settingReturnGarments = 0;
	int settingShowOnDeliveryNote = 0;
	int settingGarmentRentSpecification = 0;
	int settingRepairRented = 0;
	int settingRepairCog = 0;
	int settingPrepEmblemSpecification = 0;
	int settingDaysNoPrepCharge = 0;
	int settingSortBatchInterface = 0;
	int settingBillingTab = 0;
	float settingMinimumInvoiceAmount = 0f;
	float settingCreditLimit = 0f;
	boolean settingPostalCodeLookup = false;
	boolean settingOtherBuBillTo = false;
	boolean settingInscanBasedForecast = false;
	boolean settingDeliveryDaysUS = false;
	boolean settingSuppressPrintDelNote = false;
	boolean settingClusterObligated = false;
	boolean settingSoilCount = false;
	boolean settingMinInvoiceAmntTobeReached = false;
	boolean settingBankInstitution = false;
	boolean settingSuppressPrintDelNoteBatch = false;
	boolean settingCodeGarmentsUniquely = false;
	boolean settingCogAllowedOnlyPlpc = false;
	boolean settingAllowAutomaticSales = false;
	boolean settingSwingSuitDelivery = false;
	boolean settingRentSpecification1 = false;
	boolean settingRentSpecification2 = false;
	boolean settingRentSpecification3 = false;
	boolean settingRentSpecification4 = false;
	boolean settingRentSpecification5 = false;
	boolean settingRentSpecification6 = false;
	boolean settingRestockFeeDefault = false;
	boolean settingChargeResidualValue = false;
	boolean settingChargeLossCharge = false;
	boolean settingChargeWashFirstIssue = false;
	boolean settingGeneralPrepChargeDefault = false;
	boolean settingFlatRatedTypeCharge = false;
	/**
	 * The starting value of 10 matches the fallback used when COCDEFINITION cannot be read.
	 */
	int settingCocDefinition = 10;
	boolean hasBde = false; 
	boolean hasPostalCode = false;
	boolean hasLvmInternet = false;
	boolean hasBklInternet = false;
	boolean hasSortingSystem = false;
	boolean hasMAG = false;
	boolean hasKNT = false;
	boolean hasKNTCompletness = false;
	boolean hasPointForSale = false;
	boolean hasInvoicePerActivity = false;
	boolean hasExtInvoiceStralfors = false;
	boolean hasEDIFAKT = false;
	boolean hasEDIFAKTOIO = false;
	boolean hasAssistedSorting = false;
	boolean hasAmtsort = false;
	boolean hasExtendedCodeUniqueCog = false;
	boolean hasDepositStock = false;
	boolean hasPWBBASIS = false;
	/**
	 * This holds the raw COMBINELOCKERGD value with no normalisation, and it is 0 when the setting
	 * is unavailable.
	 */
	int ssCombineLockerGD = 0;
	/**
	 * These four fields have no initialiser, so Java starts them at false. The two scan-module
	 * flags are always overwritten below, and the other two keep false if their setting read
	 * fails.
	 */
	boolean hasRouteAsssitantDeliveryScan;
	boolean hasRouteAssistantSoilScan;
	boolean ssDefCustomerOnSiteDeliveryScan;
	boolean defaultDefCustomerOnSiteDelScan;
	//---------------------------system settings
	
	@PostConstruct
	private void initialize() {

		//read in system settings *********************
		Plant plant = session.getCurrentBusinessUnit().getPlant();
		// Each setting is read in its own try block and failures are only logged, never rethrown.
		// A setting that cannot be read leaves its field at the declared default: null for
		// strings, 0 for numbers, false for booleans. One bad setting therefore does not stop the
		// remaining settings from being read.
		try {
			// The layout and replacement grade strings stay null when their read fails, so users
			// of these fields have to allow for null.
			settingDeliveryNoteLayout = systemSettingsAndModulesMgr.getStringSettingValue(plant, "DELIVERYNOTELAYOUT");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting DELIVERYNOTELAYOUT");
		}
		try {
			settingConsignmentNoteLayout = systemSettingsAndModulesMgr.getStringSettingValue(plant, "CONSIGNMENTNOTELAYOUT");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting CONSIGNMENTNOTELAYOUT");
		}
		try {
			settingReplacementGrade = systemSettingsAndModulesMgr.getStringSettingValue(plant, "REPLACEMENTGRADE");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting REPLACEMENTGRADE");
		}
		// Integer settings follow, and each one stays 0 unless its read succeeds.
		try {
			settingDebtorChange = systemSettingsAndModulesMgr.getIntSettingValue(plant, "DEBTORCHANGE");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting DEBTORCHANGE");
		}
		try {
			// The key RETURNLINEN is spelled differently from the field name. Use the key as
			// written when looking it up in the settings.
			settingReturnLinnen = systemSettingsAndModulesMgr.getIntSettingValue(plant, "RETURNLINEN");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting RETURNLINEN");
		}
		try {
			settingConsignmentNoteLevel = systemSettingsAndModulesMgr.getIntSettingValue(plant, "CONSIGNMENTNOTELEVEL");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting CONSIGNMENTNOTELEVEL");
		}
		try {
			settingCustomerAssociation = systemSettingsAndModulesMgr.getIntSettingValue(plant, "CUSTOMERASSOCIATION");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting CUSTOMERASSOCIATION");
		}
		try {
			settingStandardQtyDefinition = systemSettingsAndModulesMgr.getIntSettingValue(plant, "STANDARDQTYDEFINITION");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting STANDARDQTYDEFINITION");
		}
		try {
			settingInvoiceMethod = systemSettingsAndModulesMgr.getIntSettingValue(plant, "INVOICEMETHOD");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting INVOICEMETHOD");
		}
		// The minimum invoice amount and the credit limit are read as floats and default to 0 on
		// failure.
		try {
			settingMinimumInvoiceAmount = systemSettingsAndModulesMgr.getFloatSettingValue(plant, "MINIMUMINVOICEAMOUNT");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting MINIMUMINVOICEAMOUNT");
		}
		try {
			settingCreditLimit = systemSettingsAndModulesMgr.getFloatSettingValue(plant, "CREDITLIMIT");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting CREDITLIMIT");
		}
		try {
			settingDefaultPaymentType = systemSettingsAndModulesMgr.getIntSettingValue(plant, "DEFAULTPAYMENTTYPE");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting DEFAULTPAYMENTTYPE");
		}
		try {
			settingBankAccountObligated = systemSettingsAndModulesMgr.getIntSettingValue(plant, "BANKACCOUNTOBLIGATED");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting BANKACCOUNTOBLIGATED");
		}
		try {
			settingDelinquentAfter = systemSettingsAndModulesMgr.getIntSettingValue(plant, "DELINQUENTAFTER");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting DELINQUENTAFTER");
		}
		try {
			settingFinanceChargeDays = systemSettingsAndModulesMgr.getIntSettingValue(plant, "FINANCECHARGEDAYS");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting FINANCECHARGEDAYS");
		}
		try {
			settingFinanceChargePutOn = systemSettingsAndModulesMgr.getIntSettingValue(plant, "FINANCECHARGEPUTON");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting FINANCECHARGEPUTON");
		}
		try {
			settingSendStatement = systemSettingsAndModulesMgr.getIntSettingValue(plant, "SENDSTATEMENT");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting SENDSTATEMENT");
		}
		try {
			settingReturnGarments = systemSettingsAndModulesMgr.getIntSettingValue(plant, "RETURNGARMENTS");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting RETURNGARMENTS");
		}
		try {
			settingShowOnDeliveryNote = systemSettingsAndModulesMgr.getIntSettingValue(plant, "SHOWONDELIVERYNOTE");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting SHOWONDELIVERYNOTE");
		}
		try {
			settingGarmentRentSpecification = systemSettingsAndModulesMgr.getIntSettingValue(plant, "GARMENTRENTSPECIFICATION");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting GARMENTRENTSPECIFICATION");
		}
		try {
			settingRepairRented = systemSettingsAndModulesMgr.getIntSettingValue(plant, "REPAIRRENTED");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting REPAIRRENTED");
		}
		try {
			settingRepairCog = systemSettingsAndModulesMgr.getIntSettingValue(plant, "REPAIRCOG");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting REPAIRCOG");
		}
		try {
			settingPrepEmblemSpecification = systemSettingsAndModulesMgr.getIntSettingValue(plant, "PREPEMBLEMSPECIFICATION");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting PREPEMBLEMSPECIFICATION");
		}
		try {
			settingDaysNoPrepCharge = systemSettingsAndModulesMgr.getIntSettingValue(plant, "DAYSNOPREPCHARGE");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting DAYSNOPREPCHARGE");
		}
		try {
			settingSortBatchInterface = systemSettingsAndModulesMgr.getIntSettingValue(plant, "SORTBATCHINTERFACE");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting SORTBATCHINTERFACE");
		}
		try {
			settingBillingTab = systemSettingsAndModulesMgr.getIntSettingValue(plant, "BILLINGTAB");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting BILLINGTAB");
		}

		
		// From here on the settings are booleans, and each one stays false unless its read
		// succeeds.
		try {
			settingOtherBuBillTo = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "OTHERBUBILLTO");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting OTHERBUBILLTO");
		}
		try {
			settingPostalCodeLookup = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "POSTALCODELOOKUP");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting POSTALCODELOOKUP");
		}
		try {
			settingSoilCount = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "SOILCOUNT");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting SOILCOUNT");
		}
		try {
			settingInscanBasedForecast = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "INSCANBASEDFORECAST");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting INSCANBASEDFORECAST");
		}
		try {
			// The key DELIVERYDAYS_US contains an underscore, unlike the other keys.
			settingDeliveryDaysUS = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "DELIVERYDAYS_US");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting DELIVERYDAYS_US");
		}
		try {
			settingSuppressPrintDelNote = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "SUPPRESSPRINTDELNOTE");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting SUPPRESSPRINTDELNOTE");
		}
		try {
			settingClusterObligated = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "CLUSTEROBLIGATED");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting CLUSTEROBLIGATED");
		}
		try {
			settingMinInvoiceAmntTobeReached = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "MININVOICEAMNTTOBEREACHED");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting MININVOICEAMNTTOBEREACHED");
		}
		try {
			settingBankInstitution = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "BANKINSTITUTION");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting BANKINSTITUTION");
		}
		try {
			settingSuppressPrintDelNoteBatch = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "SUPPRESSPRINTDELNOTEBATCH");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting SUPPRESSPRINTDELNOTEBATCH");
		}
		try {
			settingCodeGarmentsUniquely = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "CODEGARMENTSUNIQUELY");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting CODEGARMENTSUNIQUELY");
		}
		try {
			settingCogAllowedOnlyPlpc = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "COGALLOWEDONLYPLPC");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting COGALLOWEDONLYPLPC");
		}
		try {
			settingAllowAutomaticSales = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "ALLOWAUTOMATICSALES");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting ALLOWAUTOMATICSALES");
		}
		try {
			settingSwingSuitDelivery = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "SWINGSUITDELIVERY");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting SWINGSUITDELIVERY");
		}
		// All six rent specification flags share one try block. If reading, say,
		// RENTSPECIFICATION3 throws, flags 1 and 2 keep their read values while 3 to 6 stay false.
		// The one log message cannot tell which of the six failed.
		try {
			settingRentSpecification1 = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "RENTSPECIFICATION1");
			settingRentSpecification2 = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "RENTSPECIFICATION2");
			settingRentSpecification3 = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "RENTSPECIFICATION3");
			settingRentSpecification4 = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "RENTSPECIFICATION4");
			settingRentSpecification5 = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "RENTSPECIFICATION5");
			settingRentSpecification6 = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "RENTSPECIFICATION6");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting RENTSPECIFICATION1-RENTSPECIFICATION6");
		}
		try {
			settingRestockFeeDefault = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "RESTOCKFEEDEFAULT");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting RESTOCKFEEDEFAULT");
		}
		try {
			settingChargeResidualValue = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "CHARGERESIDUALVALUE");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting CHARGERESIDUALVALUE");
		}
		try {
			settingChargeLossCharge = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "CHARGELOSSCHARGE");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting CHARGELOSSCHARGE");
		}
		try {
			settingChargeWashFirstIssue = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "CHARGEWASHFIRSTISSUE");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting CHARGEWASHFIRSTISSUE");
		}
		try {
			settingGeneralPrepChargeDefault = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "GENERALPREPCHARGEDEFAULT");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting GENERALPREPCHARGEDEFAULT");
		}
		try {
			settingFlatRatedTypeCharge = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "FLATRATEDTYPECHARGE");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting FLATRATEDTYPECHARGE");
		}

		// COCDEFINITION is normalised to exactly two values. A stored 2 becomes 20, and any other
		// stored value becomes 10. For example, 2 gives 20, while 0, 1 or 3 all give 10. Code
		// reading settingCocDefinition can therefore rely on it being only 10 or 20, never the raw
		// setting.
		try {
			settingCocDefinition = systemSettingsAndModulesMgr.getIntSettingValue(plant, "COCDEFINITION");
			if(settingCocDefinition==2){
				settingCocDefinition=20;
			} else {
				settingCocDefinition=10;
			}
		} catch (Exception e) {
			// On a read failure the value falls back to 10, the same value as the field
			// initialiser and the non-2 branch. So 10 is the only result when the setting cannot
			// be read.
			ExceptionHandlerServer.handleWithLogOnly(e, "Error retrieving system setting COCDEFINITION");
			settingCocDefinition=10;
		}
		
		// If COMBINELOCKERGD cannot be read, the field is set back to 0, which is also its
		// declared starting value.
		try {
			ssCombineLockerGD = systemSettingsAndModulesMgr.getIntSettingValue(plant, "COMBINELOCKERGD");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error retrieving system setting COMBINELOCKERGD");
			ssCombineLockerGD=0;
		}
		
		// The same key is read twice. This block reads its boolean value, and the next block asks
		// whether the plant is only using the default for that key. The two results are
		// independent, and either may fail without affecting the other.
		try {
			ssDefCustomerOnSiteDeliveryScan = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "DEFCUSTOMERONSITEDELSCAN");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error retrieving system setting DEFCUSTOMERONSITEDELSCAN");
		}

		// This flag records whether DEFCUSTOMERONSITEDELSCAN is taken from the default rather than
		// set for the plant. If the call throws, the flag stays false.
		try {
			defaultDefCustomerOnSiteDelScan = systemSettingsAndModulesMgr.isSettingUsedAsDefault(plant, "DEFCUSTOMERONSITEDELSCAN");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error retrieving default value for system setting DEFCUSTOMERONSITEDELSCAN");
		}
		//read in system settings *********************
		
		
		//module options ******************************
		hasBde = systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.BDE);
		// The BDE module overrides COCDEFINITION and forces 10, even when the setting says 2. This
		// must stay after the COCDEFINITION block. If it were moved above it, the setting would
		// overwrite the forced value and a BDE plant could end up with 20.
		if(hasBde==true){
			settingCocDefinition=10;
		}
		// Each module flag is assigned directly from the module check for this plant, so no value
		// set earlier in this method survives here.
		hasPostalCode 			= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.POSTALCODE);
		hasLvmInternet 			= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.LVMINTERNET);
		hasBklInternet 			= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.BKLINTERNET);
		hasSortingSystem 		= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.SORTINGSYSTEM);
		hasMAG 					= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.MAG);
		hasKNT 					= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.KNT);
		hasKNTCompletness 		= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.KNTCOMPLETENESS);
		hasPointForSale 		= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.POINTOFSALE);
		hasInvoicePerActivity 	= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.INVOICEPERACTIVITY);
		hasExtInvoiceStralfors 	= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.EXTINVOICESTRALFORS);
		hasEDIFAKT 				= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.EDIFAKT);
		hasEDIFAKTOIO 			= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.EDIFAKTOIO);
		hasAssistedSorting 		= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.ASSISTEDSORTING);
		hasAmtsort 				= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.AMTSORT);
		hasExtendedCodeUniqueCog = systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.EXTENDEDCODEUNIQUECOG);
		hasDepositStock 		= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.DEPOSITSTOCK);
		hasPWBBASIS 			= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.PWBBASIS);
		// The field name is kept with its spelling as declared, so every reference must match it
		// exactly.
		hasRouteAsssitantDeliveryScan= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.ROUTEASSISTANTDELIVERYSCAN);
		hasRouteAssistantSoilScan = systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.ROUTEASSISTANTSOILSCAN);
		//module options ******************************

	}


}
