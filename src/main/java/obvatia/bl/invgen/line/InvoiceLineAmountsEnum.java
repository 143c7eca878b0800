package obvatia.bl.invgen.line;

/**
 * The quantities that the delivery notes of an invoice give for a product list line
 * (InvoiceEntities.getCalculatedAmountsPerPLPC).
 */
public enum InvoiceLineAmountsEnum {
	/**
	 * Each constant names one quantity of the calculated amounts per product list line.
	 */
	DELIVEREDAMOUNT,
	AUTOREPLACEAMOUNT,
	DELIVEREDAMOUNTCOG,
	AMOUNTTOMINUS,
	REPLACEAMOUNT,
	REPLACEAMOUNTLOSS,
	DELIVEREDAMOUNTINCLUDINGNOCHARGE,
	DELIVEREDQTYPERINVENTORY,
	UNIQUEITEMSERVICEAMOUNT;
}
