package obvatia.rest.controllers;

import obvatia.dal.AbsTransactional;
import obvatia.dal.rest.IPDDeliveryPointRest;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.dtos.PaginableList;
import obvatia.rest.dtos.PaginationRequestParamDTO;
import obvatia.rest.dtos.customer.DeliveryPointInfoDTO;

import io.swagger.annotations.ApiOperation;

import java.sql.Timestamp;
import java.time.LocalDateTime;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Exposes a REST API for DeliveryPoint
 * 
 *
 */
@RestController
@AbsTransactional
@RequestMapping("/deliveryPoints")
public class DeliveryPointController implements GenericController {

	private IPDDeliveryPointRest pdDeliveryPoint;
	
	/**
	 * Selects a collection of {@link DeliveryPointInfoDTO DeliveryPointInfoDTO}s containing only
	 * the delivery points that were created or modified since the time passed as parameter<br>
	 * If the response {@code cursor} > 0, call the service with {@code cursor} and {@code lastTimestamp}
	 * parameters from the previous response until {@code cursor} = 0
	 * 
	 * @param sinceTimestamp - a {@link LocalDateTime} value indicating the moment from which the changes are returned
	 * @param cursor - last cursor value returned
	 * @param limit - number of recs to be return per call
	 * @return {@code PaginableList<DeliveryPointInfoDTO>} - a list of delivery points changed or created since the timestamp passed as parameter
	 * @throws ServerArchipelException - in case of an error, such as: server related exceptions, invalid record, timestamps related exception etc
	 */	
	@ApiOperation(value = "Get changed delivery points since {sinceTimestamp}", 
			notes = "If the response cursor > 0, call the service with cursor and lastTimestamp parameters from the previous response until cursor = 0")
	@ResponseBody
	@GetMapping(path = "")
	public PaginableList<DeliveryPointInfoDTO> getDeliveryPointList(
			@RequestParam(defaultValue = "1970-01-01T01:00:00.000") @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) LocalDateTime sinceTimestamp, 
			@RequestParam(defaultValue = "0") long cursor, 
			@RequestParam(defaultValue="500") int limit) throws ServerArchipelException {
		// The since-time is converted with Timestamp.valueOf, which uses the JVM default time
		// zone.
		PaginationRequestParamDTO paginationInfo = new PaginationRequestParamDTO(cursor, Timestamp.valueOf(sinceTimestamp), limit);
		// Passes -1 where CustomerController passes a customer number, because this endpoint takes
		// no customer to filter by.
		return pdDeliveryPoint.getDeliveryPoints(paginationInfo, -1, null);
	}
}
