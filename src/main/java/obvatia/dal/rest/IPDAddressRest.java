package obvatia.dal.rest;

import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.dtos.PaginableList;
import obvatia.rest.dtos.PaginationRequestParamDTO;
import obvatia.rest.dtos.customer.CustomerAddressesDTO;

/**
 * Persistence contract for the REST customer address endpoint, page by page.
 */
public interface IPDAddressRest extends IPersistenceDelegateBasic {

	/** One page of the customers (with their addresses) changed since the page's timestamp. */
	PaginableList<CustomerAddressesDTO> getCustomerAddressList(PaginationRequestParamDTO paginationInfo) throws ServerArchipelException;
}
