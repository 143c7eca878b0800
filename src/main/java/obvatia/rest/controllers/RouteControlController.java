/*
 * Serves paginated GET endpoints under /routeControls: route controls within a driving-date range,
 * and the stops and delivery points of one route named by driving date, plant code and route
 * number. Each handler packs cursor, since-timestamp and limit into a PaginationRequestParamDTO,
 * converts java.time values to java.sql Date and Timestamp, and hands off to one data-access field
 * that returns a PaginableList. Clients page by sending back the cursor and lastTimestamp from
 * each response until the cursor returns 0.
 */
package obvatia.rest.controllers;

import static obvatia.rest.dtos.PaginableList.DEFAULT_CURSOR;
import static obvatia.rest.dtos.PaginableList.DEFAULT_LIMIT;
import static obvatia.rest.dtos.PaginableList.DEFAULT_TIMESTAMP;

import obvatia.dal.AbsTransactional;
import obvatia.dal.rest.IPDDeliveryPointRest;
import obvatia.dal.rest.IPDRouteControlRest;
import obvatia.dal.rest.IPDStopRest;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.dtos.PaginableList;
import obvatia.rest.dtos.PaginationRequestParamDTO;
import obvatia.rest.dtos.RouteRequestParamDTO;
import obvatia.rest.dtos.customer.DeliveryPointInfoDTO;
import obvatia.rest.dtos.route.RouteControlInfoDTO;
import obvatia.rest.dtos.route.StopInfoDTO;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/routeControls")
@AbsTransactional
public class RouteControlController implements GenericController {

    private IPDRouteControlRest pdRouteControl;

    private IPDStopRest pdStop;

    private IPDDeliveryPointRest pdDeliveryPoint;

    /**
     * The fromDrivingDate default is a SpEL expression that Spring evaluates per request, so it is
     * today's date on the server. The toDrivingDate default 2000-01-31 acts only as a marker for
     * "not sent".
     */
    @ApiOperation(value = "Get route controls having packing status completed, driving dates in the specified " +
            "interval fromDrivingDate, toDrivingDate and belonging to the specified plant." +
            "When fromDrivingDate not sent, then the routecontrols having drivingdate = current date are searched for." +
            "When toDrivingDate not sent, then the routecontrols having drivingdate = fromDrivingdate are searched for." +
            "When plant code not sent, the route controls from any plant are retrieved.",
            notes = "If the response cursor > 0, call the service with cursor and lastTimestamp parameters from" +
                    " the previous response until cursor = 0.")
    @GetMapping(path = "")
    @ResponseBody
    public PaginableList<RouteControlInfoDTO> getRouteControls(
            @ApiParam(name = "sinceTimestamp", value = "since timestamp.Ex: 2000-01-31T01:00:00.000")
            @RequestParam(defaultValue = DEFAULT_TIMESTAMP) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) LocalDateTime sinceTimestamp,
            @RequestParam(defaultValue = DEFAULT_CURSOR) long cursor,
            @ApiParam(name = "limit", value = "Number of returned records per page, Ex: limit=100." +
                    " When missing, the defalut value is 500")
            @RequestParam(defaultValue = DEFAULT_LIMIT) int limit,
            @ApiParam(name = "fromDrivingDate", value = "from Driving Date.Ex: 2022-10-25")
            @RequestParam(defaultValue = "#{T(java.time.LocalDate).now()}")
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate fromDrivingDate,
            @RequestParam(defaultValue = "2000-01-31") @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate toDrivingDate,
            @RequestParam(defaultValue = "") String plantCode) throws ServerArchipelException {
        // A toDrivingDate equal to the marker collapses the range to one day; for example,
        // fromDrivingDate=2022-10-25 with no toDrivingDate searches 2022-10-25 to 2022-10-25. An
        // explicitly sent 2000-01-31 is handled the same way.
        if(toDrivingDate.equals(LocalDate.of(2000,1,31))) {
            toDrivingDate = fromDrivingDate;
        }
        // Timestamp.valueOf keeps the same local date and time fields; with no sinceTimestamp
        // sent, this is 1970-01-01T01:00.
        PaginationRequestParamDTO paginationInfo = new PaginationRequestParamDTO(cursor, Timestamp.valueOf(sinceTimestamp), limit);
        // The empty default plantCode becomes null, which the operation text describes as matching
        // route controls from any plant.
        return pdRouteControl.getRouteControls(paginationInfo, Date.valueOf(fromDrivingDate), Date.valueOf(toDrivingDate),
            plantCode.isEmpty() ? null : plantCode);
    }

    @ApiOperation(value = "Get stops belonging to the route control defined by driving date, plant code and route number in input.",
            notes = "If the response cursor > 0, call the service with cursor and lastTimestamp parameters from" +
                    " the previous response until cursor = 0")
    @GetMapping(path = "/stops")
    @ResponseBody
    public PaginableList<StopInfoDTO> getStopControls(
            @ApiParam(name = "sinceTimestamp", value = "since timestamp.Ex: 2000-01-31T01:00:00.000")
            @RequestParam(defaultValue = DEFAULT_TIMESTAMP) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) LocalDateTime sinceTimestamp,
            @RequestParam(defaultValue = DEFAULT_CURSOR) long cursor,
            @RequestParam(defaultValue = DEFAULT_LIMIT) int limit,
            @ApiParam(name = "drivingDate", value = "driving Date.Ex: 2022-10-25")
            @RequestParam @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate drivingDate,
            @RequestParam String plantCode,
            @RequestParam int routeNumber) throws ServerArchipelException {
        // drivingDate, plantCode and routeNumber have no defaults, so Spring rejects a request
        // missing any of them before this runs.
        PaginationRequestParamDTO paginationInfo = new PaginationRequestParamDTO(cursor, Timestamp.valueOf(sinceTimestamp), limit);
        // The constructor order is route number, then driving date, then plant code.
        RouteRequestParamDTO routeInfo = new RouteRequestParamDTO(routeNumber, Date.valueOf(drivingDate), plantCode);
        return pdStop.getRouteControlStops(paginationInfo, routeInfo);
    }

    @ApiOperation(value = "Get delivery points belonging to the route defined by driving date, route number and plant code in input.",
            notes = "If the response cursor > 0, call the service with cursor and lastTimestamp parameters from" +
                    " the previous response until cursor = 0")
    @GetMapping(path = "/deliveryPoints")
    @ResponseBody
    public PaginableList<DeliveryPointInfoDTO> getDeliveryPointsPerRoute(
            @ApiParam(name = "sinceTimestamp", value = "since timestamp.Ex: 2000-01-31T01:00:00.000")
            @RequestParam(defaultValue = DEFAULT_TIMESTAMP) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) LocalDateTime sinceTimestamp,
            @RequestParam(defaultValue = DEFAULT_CURSOR) long cursor,
            @RequestParam(defaultValue = DEFAULT_LIMIT) int limit,
            @ApiParam(name = "drivingDate", value = "driving Date.Ex: 2022-10-25")
            @RequestParam @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate drivingDate,
            @RequestParam String plantCode,
            @RequestParam int routeNumber) throws ServerArchipelException {
        PaginationRequestParamDTO paginationInfo = new PaginationRequestParamDTO(cursor, Timestamp.valueOf(sinceTimestamp), limit);
        // Built the same way as in getStopControls; java.sql.Date is the same class imported above
        // as Date.
        RouteRequestParamDTO routeInfo = new RouteRequestParamDTO(routeNumber, java.sql.Date.valueOf(drivingDate), plantCode);
        // Besides the pagination and route info, the lookup receives a fixed -1L as its second
        // argument.
        return pdDeliveryPoint.getDeliveryPoints(paginationInfo, -1L, routeInfo);
    }

}
