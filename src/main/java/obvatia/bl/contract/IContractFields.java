/*
 * Maps contract screen field names to display labels through an enum whose constants each pair a
 * name with a label looked up in the Contract_Res bundle as the enum is initialised. getFieldLabel
 * turns a name into a label by searching the constants. Two constants build their label at call
 * time from a system setting, which is fetched from the application server once and then cached in
 * a static field. The remaining methods answer whether a name belongs to a fixed group: one
 * compares against a fixed set of constants, and two build a static list of names on their first
 * call and test membership in it.
 */
package obvatia.bl.contract;

import obvatia.bl.applicationaccess.systemsettingvalues.PrepAndEmbChargeOn1stInv;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;

import java.util.ArrayList;

/**
 * Contract field names and their display labels
 */
public class IContractFields
{

	/**
	 * Loaded during class initialisation; every enum constructor call below reads its label from
	 * this bundle, so it must exist before FIELDS is initialised.
	 */
	static private ABSResourceBundle res = ABSResourceBundle.getBundle("Contract_Res");
	
	/**
	 * Used only for the two labels that depend on the first-invoice charge setting.
	 */
	static private ABSResourceBundle resContractComponents = ABSResourceBundle.getBundle("ContractComponents_Res");
	
	public static enum FIELDS {
		CMB_PAYMENT_TERMS("cmbPaymentTerms", res.getString("colPaymentTermsCode")),
		SF_FINANCIAL_CHARGE_DAYS("sfFinancialChargeDays", res.getString("colFinanceChargeDays")),
		RB_PUT_ON("rbPutOn", res.getString("colPutFinanceChargeOn")),
		CMB_PAYMENT_TYPE("cmbPaymentType", res.getString("cmbPaymentType")),
		RB_CREDIT_CARD_PAYMENT("rbCreditCardPayment", res.getString("rbCreditCardPayment")),
		BTN_SCHEDULE("btnSchedule", res.getString("btnSchedule")),
		TXT_PREP_CHARGE_PRICE("txtPrepChargePrice", res.getString("colChargePrepCharge")),
		CMB_INVOICE_FREQUENCY("cmbInvoiceFrequency", res.getString("colInvoiceFrequencyCode")),
		CB_STATEMENT_PER_CUSTOMER("cbStatementPerCustomer", res.getString("colStatementPerCustomer")),
		BTN_COMMENT_ON_STATEMENT("btnCommentOnStatement", res.getString("colStatementComments")),
		BTN_COMMENT_ON_INVOICE("btnCommentOnInvoice", res.getString("colInvoiceComments")),
		CB_ATTACH_INVOICE("cbAttachInvoice", res.getString("colAttachInvoiceCopies")),
		CMB_FREQUENCY_STATEMENT("cmbFrequencyStatement", res.getString("colStatementFrequencyCode")),
		RB_SEND_STATEMENT("rbSendStatement", res.getString("colSendStatement")),
		TXT_MIN_INVOICE_AMOUNT("txtMinInvoiceAmount",res.getString("colMinimumInvoiceAmount")),
		CB_SEND_BY_EMAIL_STAT("cbSendByEmailStat", res.getString("colSendStatementByEmail")),
		CB_ALLOW_AUTOMATIC_SALES("cbAllowAutomaticSales", res.getString("colAllowAutomaticSales")),
		CMB_NAME_LABEL_LAYOUT("cmbNameLabelLayout",res.getString("colNameLabelLayout")),
		CB_SPLIT_INVOICES_PER_ACTIVITY("cbSplitInvoicesPerActivity", res.getString("colSplitInvoicesPerActivity")),
		CB_CHARGE_LOSS_FOR_POOL_AFTER_XDAYS("cbChargeLossForPoolAfterXDays", res.getString("colChargeLossForPoolAfterXDays")),
		SF_CHARGE_LOSS_FOR_POOL_NO_DAYS("sfChargeLossForPoolNoDays", res.getString("colChargeLossForPoolNoDays")),
		CMB_CUSTOMER_RELATED("cmbCustomerRelated", res.getString("colCustomerRelated")),
		CB_SOIL_COUNT("cbSoilCount", res.getString("colSoilCount")),
		CB_INTERNET_ORDERING("cbInternetOrdering", res.getString("colInternetOrdering")),
		CB_CUSTOM_GARMENT_CHARGE("cbCustomGarmentCharge", res.getString("colCustomGarmentCharge")),
		CB_USE_PROD_SIZE_SURCHARGE_PRICING("cbUseProdSizeSurchargePricing", res.getString("colUseProdSizeSurchargePricing")),
		/**
		 * Labels need not be unique: this key is shared with BUDGET_PROTECTION_GROUP and
		 * PLPC_BUDGET_PROTECTION_FIELD, and DELIVERY_GROUP shares one with CPL_DELIVERY, so a
		 * label cannot be mapped back to a single constant.
		 */
		BUDGET_PROTECTION_FIELD("customerBudgetProtectionField", res.getString("colBudgetProtection")),
		/**
		 * From here on several names are table or panel names rather than control names;
		 * isGroupAttribute treats some of them as groups.
		 */
		BILLING_GROUP("Table_CONTRACTPRODUCTBILLING", res.getString("colBilling")),
		PRICING_GROUP("ContractProductPricing", res.getString("colPricing")),
		LOGISTICS_GROUP("Table_CONTRACTPRODUCTORDERDELIVERY", res.getString("colLogistics")),
		MISCELLANEOUS_GROUP("Table_CONTRACTPRODUCTMISCELLANEOUS", res.getString("colMiscellaneous")),
		PRODUCTS_GROUP("Contract Product - Products", res.getString("colProducts")),
		BUDGET_PROTECTION_GROUP("Table_CONTRACTPRODUCTBGPROTECTION", res.getString("colBudgetProtection")),
		IMAGECARE_GROUP("ContractProductImageCare", res.getString("colImageCare")),
		PLPC_BUDGET_PROTECTION_FIELD("plpcBudgetProtectionField", res.getString("colBudgetProtection")),
		PLPC_IMAGECARE_FIELD("plpcImageCareField", res.getString("colImageCare")),
		CMB_ALLOW_RETURN_TO_STOCK("cmbAllowReturnToStock", res.getString("colAllowReturnToStock")),
		CB_AUTO_SOIL("cbAutoSoil", res.getString("cbAutoSoil")),
		TXT_AUTO_SOIL("txtAutoSoil", res.getString("txtAutoSoil")),
		PO_REQUIRED("PORequired", res.getString("rbPORequired")),
		EMBLEM_TEMPLATE_GROUP("Table_CONTRACTEMBTEMP", res.getString("colEmblemTemplates")),
		CMB_GARMENT_RENT_SPECIFICATION("cmbGarmentRentSpecification", res.getString("colGarmentRentSpecification")),
		WEARER_FUNCTION_GROUP("Table_CONTRACTWEARERFUNCTION", res.getString("colWearerFunctions")),
		CB_SPECIAL_SIZE_CHARGE("cbSpecialSizeCharge", res.getString("lblSpecialSizeCharge")),
		CB_GRM_CHARGE_RESIDUAL_VALUE("cbChargeResidualValue", res.getString("lblChargeResidualValue")),
		CB_GRM_CHARGE_LOSS_CHARGE("cbChargeLossCharge", res.getString("lblChargeLoss")),
		CB_MERCHANDISE_BUYOUT_CHARGE("cbMerchandiseBuyoutCharge",res.getString("lblMerchandiseBuyoutCharge")),
		CHARGE_REPAIRS("cbChargeRepairs",res.getString("chargeRepairs")),
		CHARGE_REPAIRS_COG("cbChargeRepairsCOG",res.getString("chargeRepairsCOG")),
		VARIABLE_SERVICES("cbVariableServices",res.getString("variableServices")),
		CBRB_SYSTEMATIC_REPLACEMENT("cbrbSystematicReplacement", res.getString("cbrbSystematicReplacement")),
		RB_PRICE_USAGE("rbPriceUsage", res.getString("rbPriceUsage")),
		BTN_GROUP_INV_BILLING_TYPE("btnGroupInvBillingType", res.getString("btnGroupInvBillingType")),
		BTN_CHARGE_WASHES_ONLY_COG4("btnChargeWashesOnlyCOG4", res.getString("btnChargeWashesOnlyCOG4")),
		TXT_CASH_DELAY_CHARGE_PRICE("txtCashDelayChargePrice", res.getString("colCashDelayCharge")),
		TXT_EXCHANGE_CHARGE_PRICE("txtExchangeChargePrice", res.getString("colExchangeCharge")),
		/**
		 * These two store a bundle key, not resolved text, as their label; getLabel never returns
		 * it and builds the text from the system setting instead.
		 */
		CB_NO_EMBLEM_CHARGE_1ST_INVOICE("cbNoEmblemCharge1stInvoice", "lblNoEmblemCharge1stInvoice"),
		CB_NO_PREP_CHARGE_1ST_INVOICE("cbNoPrepCharge1stInvoice", "lblNoPrepCharge1stInvoice"),
		SPECIAL_CHARGE_GROUP("Table_CONTRACTSPECIALCHARGE", res.getString("colSpecialCharges")),
		DELIVERY_GROUP("Table_CONTRACTPRODUCTDELFREQCOMPL", res.getString("lblDeliveryFrequency")),
		CPL_DELIVERY("cmbDeliveryScheme", res.getString("lblDeliveryFrequency")),
		CB_NON_GARM_CHARGE_RESIDUAL_VALUE("cbNonGarmChargeResidualValue", res.getString("lblNonGarmChargeResidualValue")),
		CB_NON_GARM_CHARGE_LOSS_CHARGE("cbNonGarmChargeLossCharge", res.getString("lblNonGarmChargeLossCharge")),
		CMB_RA_ACCESS_TEMPLATES("cmbRAAccessTemplate", res.getString("cmbRAAccessTemplate")),
		BM6_GROUP("Table_CONTRACTPRODUCTBM6", res.getString("lblBM6"));

		/** The name */
		String name;
		/**
		 * Resolved text for every constant except the two first-invoice constants, whose value
		 * getLabel bypasses.
		 */
		String label;

		/**
		 * FIELDS enum constructor
		 *
		 * @param aName
		 * @param aLabel
		 */
		private FIELDS(String aName, String aLabel) {
			name = aName;
			label = aLabel;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}
		
		/**
		 * @return the label
		 */
		public String getLabel()
		{
			// Enum constants are singletons, so identity comparison picks out the two constants
			// whose wording depends on the first-invoice charge setting.
			if (this == IContractFields.FIELDS.CB_NO_EMBLEM_CHARGE_1ST_INVOICE)
			{
				return PrepAndEmbChargeOn1stInv.getNoEmblemCharge1stInvoiceText(getSystemSettingPrepAndEmbChargeOn1stInv(), resContractComponents);
			}
			if (this == IContractFields.FIELDS.CB_NO_PREP_CHARGE_1ST_INVOICE)
			{
				return PrepAndEmbChargeOn1stInv.getNoPrepCharge1stInvoiceText(getSystemSettingPrepAndEmbChargeOn1stInv(), resContractComponents);
			}
			return label;
		}
		
		/**
		 * Shared by all constants; null means the setting has not yet been fetched. Once set it is
		 * never refreshed, so later changes to the setting are not seen while this class stays
		 * loaded.
		 */
		private static Integer ssPREPANDEMBCHARGEON1STINV;
		private static int getSystemSettingPrepAndEmbChargeOn1stInv()
		{
			if (ssPREPANDEMBCHARGEON1STINV == null)
			{
				// Only the first call reaches the application server; every later call returns the
				// cached value.
				ssPREPANDEMBCHARGEON1STINV = ProxyAppServer.getInstance().getIntegerSettingValue("PREPANDEMBCHARGEON1STINV");
			}
			// Unboxed to int for the caller.
			return ssPREPANDEMBCHARGEON1STINV;
		}
		
	}
	
	/**
	 * Scans the constants in declaration order and returns the label of the first whose name
	 * equals aName exactly, case included. For example "cbAutoSoil" matches CB_AUTO_SOIL and
	 * returns the text for the key cbAutoSoil, while an unknown name or null matches nothing and
	 * yields an empty string.
	 */
	public static String getFieldLabel(String aName)
	{
		for (IContractFields.FIELDS fEnum : IContractFields.FIELDS.values())
		{
			// Reads the package-private field directly; calling equals on the stored name means a
			// null aName gives false rather than throwing.
			if (fEnum.name.equals(aName))
			{
				return fEnum.getLabel();
			}
		}
		
		return "" ; //$NON-NLS-1$
	}
	
	/**
	 * True only for the names of BILLING_GROUP, PRICING_GROUP, LOGISTICS_GROUP,
	 * MISCELLANEOUS_GROUP, BUDGET_PROTECTION_GROUP, IMAGECARE_GROUP, DELIVERY_GROUP, BM6_GROUP and
	 * PLPC_BUDGET_PROTECTION_FIELD. PRODUCTS_GROUP, EMBLEM_TEMPLATE_GROUP, WEARER_FUNCTION_GROUP,
	 * SPECIAL_CHARGE_GROUP and PLPC_IMAGECARE_FIELD are not included, and null gives false.
	 */
	public static boolean isGroupAttribute(String aFieldName)
	{
		return IContractFields.FIELDS.PLPC_BUDGET_PROTECTION_FIELD.getName().equals(aFieldName)
				|| IContractFields.FIELDS.BILLING_GROUP.getName().equals(aFieldName)
				|| IContractFields.FIELDS.PRICING_GROUP.getName().equals(aFieldName) 
				|| IContractFields.FIELDS.LOGISTICS_GROUP.getName().equals(aFieldName)
				|| IContractFields.FIELDS.MISCELLANEOUS_GROUP.getName().equals(aFieldName)
				|| IContractFields.FIELDS.BUDGET_PROTECTION_GROUP.getName().equals(aFieldName)
				|| IContractFields.FIELDS.IMAGECARE_GROUP.getName().equals(aFieldName)
				|| IContractFields.FIELDS.DELIVERY_GROUP.getName().equals(aFieldName)
				|| IContractFields.FIELDS.BM6_GROUP.getName().equals(aFieldName);
	}
	
	/**
	 * Null until the first call to isCustomerBillingInfoAttribute, which fills it with eleven
	 * field names and reuses it from then on.
	 */
	private static ArrayList<String> customerBillinInfoAttributes; 
	
	/**
	 * Return true if passed parameter is contract attribute that comes from Customer Billing Info
	 *
	 * @param contractAttributeName
	 * @return
	 */
	public static boolean isCustomerBillingInfoAttribute(String contractAttributeName)
	{
		// Built once; adding a name here changes the answer for every later caller, since the list
		// is never rebuilt.
		if (customerBillinInfoAttributes == null)
		{
			customerBillinInfoAttributes = new ArrayList<String>();
			
			customerBillinInfoAttributes.add(IContractFields.FIELDS.CB_SEND_BY_EMAIL_STAT.getName());
			customerBillinInfoAttributes.add(IContractFields.FIELDS.CMB_PAYMENT_TERMS.getName());
			customerBillinInfoAttributes.add(IContractFields.FIELDS.RB_PUT_ON.getName());
			customerBillinInfoAttributes.add(IContractFields.FIELDS.RB_SEND_STATEMENT.getName());
			customerBillinInfoAttributes.add(IContractFields.FIELDS.CMB_FREQUENCY_STATEMENT.getName());
			customerBillinInfoAttributes.add(IContractFields.FIELDS.CB_ATTACH_INVOICE.getName());
			customerBillinInfoAttributes.add(IContractFields.FIELDS.CB_STATEMENT_PER_CUSTOMER.getName());
			customerBillinInfoAttributes.add(IContractFields.FIELDS.SF_FINANCIAL_CHARGE_DAYS.getName());
			
			// The last three entries join the eight statement and payment fields above; the order
			// does not matter because only membership is tested.
			customerBillinInfoAttributes.add(IContractFields.FIELDS.CB_SPLIT_INVOICES_PER_ACTIVITY.getName());
			customerBillinInfoAttributes.add(IContractFields.FIELDS.CB_CHARGE_LOSS_FOR_POOL_AFTER_XDAYS.getName());
			customerBillinInfoAttributes.add(IContractFields.FIELDS.SF_CHARGE_LOSS_FOR_POOL_NO_DAYS.getName());			
		}
		
		// ArrayList.contains compares with equals in a linear scan; no entry is null, so a null
		// argument gives false. For example "cmbPaymentTerms" gives true and "cbSoilCount" gives
		// false.
		return customerBillinInfoAttributes.contains(contractAttributeName);
	}
	
	/**
	 * Shares its name with the method below, which Java allows because fields and methods are
	 * looked up separately; null until that method's first call.
	 */
	private static ArrayList<String> checkValueNullFieldForEnforceRuleList; 
	
	/**
	 * Return true if passed parameter is a contract attribute whose null value is checked when enforcing rules
	 *
	 * @param contractAttributeName
	 * @return
	 */
	public static boolean checkValueNullFieldForEnforceRuleList(String contractAttributeName)
	{
		// Filled with twelve field names on the first call only; later calls reuse the same list.
		if (checkValueNullFieldForEnforceRuleList == null)
		{
			checkValueNullFieldForEnforceRuleList = new ArrayList<String>();

			checkValueNullFieldForEnforceRuleList.add(IContractFields.FIELDS.CB_ALLOW_AUTOMATIC_SALES.getName());
			checkValueNullFieldForEnforceRuleList.add(IContractFields.FIELDS.CB_ATTACH_INVOICE.getName());			
			
			checkValueNullFieldForEnforceRuleList.add(IContractFields.FIELDS.CB_GRM_CHARGE_LOSS_CHARGE.getName());

			checkValueNullFieldForEnforceRuleList.add(IContractFields.FIELDS.CB_CHARGE_LOSS_FOR_POOL_AFTER_XDAYS.getName());
			checkValueNullFieldForEnforceRuleList.add(IContractFields.FIELDS.CB_GRM_CHARGE_RESIDUAL_VALUE.getName());
			
			checkValueNullFieldForEnforceRuleList.add(IContractFields.FIELDS.CB_CUSTOM_GARMENT_CHARGE.getName());
			checkValueNullFieldForEnforceRuleList.add(IContractFields.FIELDS.CB_INTERNET_ORDERING.getName());
			// CMB_PAYMENT_TERMS also appears in the customer billing info list; the two lists are
			// independent and may overlap.
			checkValueNullFieldForEnforceRuleList.add(IContractFields.FIELDS.CMB_PAYMENT_TERMS.getName());

			checkValueNullFieldForEnforceRuleList.add(IContractFields.FIELDS.CB_SOIL_COUNT.getName());
			
			checkValueNullFieldForEnforceRuleList.add(IContractFields.FIELDS.CB_SPLIT_INVOICES_PER_ACTIVITY.getName());
			
			checkValueNullFieldForEnforceRuleList.add(IContractFields.FIELDS.CB_STATEMENT_PER_CUSTOMER.getName());
			
			checkValueNullFieldForEnforceRuleList.add(IContractFields.FIELDS.CB_USE_PROD_SIZE_SURCHARGE_PRICING.getName());		
		}
		
		// True only for an exact, case-sensitive match with one of the listed names; null or an
		// unknown name gives false.
		return checkValueNullFieldForEnforceRuleList.contains(contractAttributeName);
	}
}
