package obvatia.dal.rest;

import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.dtos.PaginableList;
import obvatia.rest.dtos.PaginationRequestParamDTO;
import obvatia.rest.dtos.customer.ContactPersonInfoDTO;

/**
 * Persistence contract for the REST customer contact person endpoint, page by page.
 */
public interface IPDContactPersonRest extends IPersistenceDelegateBasic {

	/** One page of the customers' contact persons changed since the page's timestamp. */
	PaginableList<ContactPersonInfoDTO> getCustomerContactPersons(PaginationRequestParamDTO paginationInfo) throws ServerArchipelException;
}
