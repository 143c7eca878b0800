package obvatia.dal.rest;

import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.dtos.PaginableList;
import obvatia.rest.dtos.PaginationRequestParamDTO;
import obvatia.rest.dtos.RouteRequestParamDTO;
import obvatia.rest.dtos.route.StopInfoDTO;

/**
 * Persistence contract for the REST route endpoints: the stops of a route control, page by page.
 */
public interface IPDStopRest extends IPersistenceDelegateBasic {

	/** One page of the stops of the route control of the route number, driving date and plant. */
	PaginableList<StopInfoDTO> getRouteControlStops(PaginationRequestParamDTO paginationInfo, RouteRequestParamDTO routeInfo)
			throws ServerArchipelException;
}
