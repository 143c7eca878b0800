package obvatia.dal.rest;

import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.dtos.PaginableList;
import obvatia.rest.dtos.PaginationRequestParamDTO;
import obvatia.rest.dtos.customer.CustomerInfoDTO;

import java.util.List;

/**
 * Persistence contract for the REST customer endpoints; it adds one paged lookup to the basic
 * delegate operations.
 */
public interface IPDCustomerRest extends IPersistenceDelegateBasic {

	/**
	 * Returns one page of customer info, with the categories of fields named in the list, narrowed
	 * to the given customer number.
	 */
	public PaginableList<CustomerInfoDTO> getCustomers(
			PaginationRequestParamDTO paginationRequestParamDTO,
			List<String> fields,
			long customerNumber) throws ServerArchipelException;

}
