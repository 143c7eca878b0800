/*
 * Builds SQL text for the open amount still owed on an invoice or a statement, from open debit
 * rows of ARTRANSACTION, by joining a select clause to a from-and-where clause.
 */
package obvatia.dal.billing;

public interface IOpenAmountARTransaction {

	     /**
	      * The argument is pasted as-is after 'INVOICEHEADER_ID = ', so '?' gives a query with one
	      * parameter to bind; it yields one AMOUNT minus TOTALAPPLIEDAMOUNT value per matching
	      * debit, not a total.
	      */
	     default String getSQLForOpenAmountForInvoice(String bindingForInvoiceHeaderID) {
	    	 return getColumnsForOpenAmountForInvoice() + getFromAndWhereForOpenAmount(bindingForInvoiceHeaderID);
	     }
	     
	     /**
	      * Sums that difference, so the statement query returns a single total.
	      */
	     default String getSQLForOpenAmountForStatement(String bindingForInvoiceHeaderStatementID) {
	    	 return getColumnsForOpenAmountForStatement() + getFromAndWhereForOpenAmountForStatement(bindingForInvoiceHeaderStatementID);
	     }
	 	
	 	default String getColumnsForOpenAmountForInvoice() {
	 		return "select DEBIT_AR.AMOUNT - DEBIT_AR.TOTALAPPLIEDAMOUNT ";
	 	}
	 	
	 	default String getColumnsForOpenAmountForStatement() {
	 		return "select sum(DEBIT_AR.AMOUNT - DEBIT_AR.TOTALAPPLIEDAMOUNT) ";
	 	}
	 	
	 	default String getFromAndWhereForOpenAmount(String bindingForInvoiceHeaderID) {
	 		return "  from ARTRANSACTION DEBIT_AR " +
	                "  join ARTRANSACTIONTYPE ART " + 
	                "    on DEBIT_AR.ARTRANSACTIONTYPE_ID = ART.ARTRANSACTIONTYPE_ID " +
	                " where DEBIT_AR.DEBITCREDIT = 'D' " +
	                "   and DEBIT_AR.ISOPEN_YN = 'Y' " +
	                "   and ART.TYPENUMBER = 1 " + 
	                "  and DEBIT_AR.INVOICEHEADER_ID = " + bindingForInvoiceHeaderID;
	 	}
	 	
     	/**
     	 * Counts only debits that also appear on a statement line of the same invoice header and
     	 * are either type number 3 on line type 13 or of usage 5; the parentheses keep the OR
     	 * inside the other conditions.
     	 */
     	default String getFromAndWhereForOpenAmountForStatement(String bindingForInvoiceHeaderID) {
     		return "\t  from ARTRANSACTION DEBIT_AR\n" +
     			   "  join ARTRANSACTIONTYPE ART\n" + 
     			   "    on DEBIT_AR.ARTRANSACTIONTYPE_ID = ART.ARTRANSACTIONTYPE_ID\n" +
     			   "  join STATEMENTLINE SL\n" +
     			   "    on DEBIT_AR.ARTRANSACTION_ID = SL.ARTRANSACTION_ID\n" +
     			   "   and SL.INVOICEHEADER_ID = DEBIT_AR.INVOICEHEADER_ID\n" +
     			   " where DEBIT_AR.INVOICEHEADER_ID = " + bindingForInvoiceHeaderID + "\n" +
     			   "   and DEBIT_AR.DEBITCREDIT = 'D'\n" +
     			   "   and DEBIT_AR.ISOPEN_YN = 'Y'\n" +
     			   "   and ((ART.TYPENUMBER = 3 and SL.INVOICELINETYPE_ID = 13)\n" +
     			   "   or ART.USAGE = 5)";
	 	}
	 
}
