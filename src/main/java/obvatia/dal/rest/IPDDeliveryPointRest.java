package obvatia.dal.rest;

import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.dtos.PaginableList;
import obvatia.rest.dtos.PaginationRequestParamDTO;
import obvatia.rest.dtos.RouteRequestParamDTO;
import obvatia.rest.dtos.customer.DeliveryPointInfoDTO;

/**
 * Persistence contract for the REST delivery point endpoints, page by page.
 */
public interface IPDDeliveryPointRest extends IPersistenceDelegateBasic {

	/**
	 * One page of the delivery points changed since the page's timestamp; only those of the customer
	 * with customerNumber when it is above 0, and only those with a stop on the route control of
	 * routeInfo when it is not null.
	 */
	PaginableList<DeliveryPointInfoDTO> getDeliveryPoints(PaginationRequestParamDTO paginationInfo, long customerNumber,
			RouteRequestParamDTO routeInfo) throws ServerArchipelException;
}
