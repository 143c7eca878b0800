package soap.servicemodel.ebizcharge;

/**
 * Stand-in for one condition of a payment search: field, operator ("eq") and value (the eBizCharge
 * payment SOAP service is an outside server, see EBizService).
 */
public class SearchFilter {

	private String fieldName;
	private String comparisonOperator;
	private String fieldValue;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getComparisonOperator() {
		return comparisonOperator;
	}

	public void setComparisonOperator(String comparisonOperator) {
		this.comparisonOperator = comparisonOperator;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}
}
