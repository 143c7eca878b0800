package obvatia.dal.rest;

import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.dtos.PaginableList;
import obvatia.rest.dtos.PaginationRequestParamDTO;
import obvatia.rest.dtos.route.RouteControlInfoDTO;

import java.sql.Date;

/**
 * Persistence contract for the REST route control endpoint, page by page.
 */
public interface IPDRouteControlRest extends IPersistenceDelegateBasic {

	/**
	 * One page of the route controls with packing status completed, a driving date from fromDrivingDate
	 * to toDrivingDate, and the plant of plantCode (any plant when it is null).
	 */
	PaginableList<RouteControlInfoDTO> getRouteControls(PaginationRequestParamDTO paginationInfo, Date fromDrivingDate,
			Date toDrivingDate, String plantCode) throws ServerArchipelException;
}
