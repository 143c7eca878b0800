package soap.servicemodel.ebizcharge;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the conditions of a payment search, all of which a payment must meet (the eBizCharge
 * payment SOAP service is an outside server, see EBizService).
 */
public class ArrayOfSearchFilter {

	private final List<SearchFilter> searchFilter = new ArrayList<SearchFilter>();

	public List<SearchFilter> getSearchFilter() {
		return searchFilter;
	}
}
