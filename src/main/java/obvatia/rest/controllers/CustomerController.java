package obvatia.rest.controllers;

import obvatia.dal.AbsTransactional;
import obvatia.dal.rest.IPDAddressRest;
import obvatia.dal.rest.IPDContactPersonRest;
import obvatia.dal.rest.IPDCustomerRest;
import obvatia.dal.rest.IPDDeliveryPointRest;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.dtos.PaginableList;
import obvatia.rest.dtos.PaginationRequestParamDTO;
import obvatia.rest.dtos.customer.ContactPersonInfoDTO;
import obvatia.rest.dtos.customer.CustomerAddressesDTO;
import obvatia.rest.dtos.customer.CustomerInfoDTO;
import obvatia.rest.dtos.customer.DeliveryPointInfoDTO;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Exposes a REST API for Customer/Hotel
 * 
 *
 */
@RestController
@RequestMapping("/customers")
@AbsTransactional
public class CustomerController implements GenericController {

	private IPDCustomerRest pdCustomer;
	private IPDContactPersonRest pdContactPerson;
	private IPDAddressRest pdAddress;
	private IPDDeliveryPointRest pdDeliveryPoint;

	/**
	 * Selects a collection of {@link CustomerInfoDTO CustomerInfoDTO}s containing only one entry is returned
	 * identified by the customer number provided
	 * 
	 * @param customerNumber - a unique identifier of a Customer
	 * @param fields - the DTO fields to be returned
	 * @return {@code CustomerInfoDTO} - the customer information
	 * @throws ServerArchipelException - in case of an error, such as: server related exceptions, invalid record, timestamps related exception etc
	 */
	@GetMapping(path = "/number:{customerNumber}")
	public CustomerInfoDTO getCustomer(@PathVariable long customerNumber, @RequestParam(required = false) List<String> fields)
			throws ServerArchipelException {
		// A customer number of 0 returns null without querying. getChangedCustomerList passes 0
		// for this same argument when listing all changed customers.
		if (customerNumber == 0)
			return null;
		// Cursor 0, a since-time of 1970-01-01 00:00 and a limit of 1 ask for just the first
		// matching record. The list endpoints default to 01:00 instead.
		PaginationRequestParamDTO paginationInfo = new PaginationRequestParamDTO(0, Timestamp.valueOf(LocalDateTime.of(LocalDate.of(1970, 01, 01), LocalTime.of(0, 0))), 1);

		PaginableList<CustomerInfoDTO> custList = pdCustomer.getCustomers(paginationInfo, fields, customerNumber);
		// No match gives a null result rather than an error.
		if (!custList.getResourceList().isEmpty())
			return custList.getResourceList().get(0);
		else
			return null;
	}

	/**
	 * Selects a collection of {@link CustomerInfoDTO CustomerInfoDTO}s containing only the customers
	 * that were created or modified since the time passed as parameter<br>
	 * If the response {@code cursor} > 0, call the service with {@code cursor} and {@code lastTimestamp}
	 * parameters from the previous response until {@code cursor} = 0
	 * 
	 * @param sinceTimestamp - a {@link LocalDateTime} value indicating the moment from which the changes are returned
	 * @param cursor - last cursor value returned
	 * @param limit - number of recs to be return per call
	 * @param fields - the DTO fields to be returned (possible values: mainInfo,generalInfo,orderingInfo,webPortalInfo,deliveryInfo,containerInfo,
	 * 					billingInfo,garmentInfo,specialInfo,ediInfo,masterAccInfo,lockerManagementInfo,deliveryDaysInfo)
	 * @return {@code PaginableList<CustomerInfoDTO>} - a list of customers changed or created since the timestamp passed as parameter
	 * @throws ServerArchipelException - in case of an error, such as: server related exceptions, invalid record, timestamps related exception etc
	 */
	@ApiOperation(value = "Get new or modified customers since {sinceTimestamp}", 
			notes = "If the response cursor > 0, call the service with cursor and lastTimestamp parameters from the previous response until cursor = 0")
	@GetMapping(path = "")
	public PaginableList<CustomerInfoDTO> getChangedCustomerList(
			@ApiParam(name = "sinceTimestamp", value = "since timestamp.Ex: 2000-10-31T01:30:00.000") @RequestParam(defaultValue = "1970-01-01T01:00:00.000") @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) LocalDateTime sinceTimestamp, 
			@ApiParam(name = "cursor", value = "Last cursor value returned Ex: cursor=2534") @RequestParam(defaultValue = "0") long cursor, 
			@ApiParam(name = "limit", value = "Number of returned records per page, Ex: limit=100. When missing, the defalut value is 500") @RequestParam(defaultValue = "500") int limit,
			@ApiParam(name = "fields", value = "List of field categories (nodes) to be returned. When missing, all fields are returned; mainInfo category is always returned. Ex: fields=generalInfo,masterAccInfo. "
					+ "Possible values:mainInfo,generalInfo,orderingInfo,webPortalInfo,deliveryInfo,containerInfo,billingInfo,garmentInfo,specialInfo,ediInfo,masterAccInfo,lockerManagementInfo,deliveryDaysInfo")
							@RequestParam(required = false) List<String> fields)
			throws ServerArchipelException {
		// Cursor, since-time and limit are passed through unchecked. Timestamp.valueOf reads the
		// LocalDateTime in the JVM default time zone. A customer number of 0 applies no
		// single-customer selection.
		return pdCustomer.getCustomers(new PaginationRequestParamDTO(cursor, Timestamp.valueOf(sinceTimestamp), limit), fields, 0);
	}
	
	/**
	 * Selects a collection of {@link ContactPersonInfoDTO ContactPersonInfoDTO}s containing the contact persons
	 * of the customers that were created or modified since the time passed as parameter
	 * 
	 * @param sinceTimestamp	the moment from which the changes are searched for
	 * @param cursor			last cursor value returned
	 * @param limit				number of recs to be return per call
	 * @return {@code PaginableList<ContactPersonInfoDTO>} - a list of contact persons changed or created since the timestamp
	 * 			passed as parameter
	 * @throws ServerArchipelException - in case of an error, such as: server related exceptions, invalid record, timestamps related exception etc
	 */
	@ApiOperation("Get customer contact persons of modified customers/contact persons since {sinceTimestamp}")
	@GetMapping(path = "/contactPersons")
	public PaginableList<ContactPersonInfoDTO> getCustomerContactPersons(
			@RequestParam(defaultValue = "1970-01-01T01:00:00.000") @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) LocalDateTime sinceTimestamp, 
			@RequestParam(defaultValue = "0") long cursor, 
			@RequestParam(defaultValue="500") int limit) throws ServerArchipelException {
		// Same paging contract as the customer list: repeat with the returned cursor and timestamp
		// until cursor is 0.
		return pdContactPerson.getCustomerContactPersons(new PaginationRequestParamDTO(cursor, Timestamp.valueOf(sinceTimestamp), limit));
	}

	/**
	 * Selects a collection of {@link CustomerAddressesDTO CustomerAddressesDTO}s containing the customers 
	 * and their addresses that were created or modified since the time passed as parameter
	 * 
	 * @param sinceTimestamp	the moment from which the changes are searched for
	 * @param cursor			last cursor value returned
	 * @param limit				number of recs to be return per call
	 * @return {@code PaginableList<CustomerAddressesDTO>} - a list of customers addresses changed or created since the timestamp
	 * 			passed as parameter along with their respective customer data
	 * @throws ServerArchipelException - in case of an error, such as: server related exceptions, invalid record, timestamps related exception etc
	 */
	@ApiOperation("Get customers addresses of modified customers/addresses since {sinceTimestamp}")
	@GetMapping(path = "/addresses")
	public PaginableList<CustomerAddressesDTO> getCustomerAddresses(
			@RequestParam(defaultValue = "1970-01-01T01:00:00.000") @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) LocalDateTime sinceTimestamp, 
			@RequestParam(defaultValue = "0") long cursor, 
			@RequestParam(defaultValue="500") int limit) throws ServerArchipelException {
		// Same paging contract as the customer list; the since-time is interpreted in the JVM
		// default time zone.
		return pdAddress.getCustomerAddressList(new PaginationRequestParamDTO(cursor, Timestamp.valueOf(sinceTimestamp), limit));
	}

	/**
	 * Selects a collection of {@link DeliveryPointInfoDTO DeliveryPointInfoDTO}s containing only 
	 * the delivery points that belong to the customer with customer number customerNumber and are created or modified since the time passed as parameter<br>
	 * If the response {@code cursor} > 0, call the service with {@code cursor} and {@code lastTimestamp}
	 * parameters from the previous response until {@code cursor} = 0
	 * 
	 * @param customerNumber - the customer number
	 * @param sinceTimestamp - a {@link LocalDateTime} value indicating the moment from which the changes are returned
	 * @param cursor - last cursor value returned
	 * @param limit - number of recs to be return per call
	 * @return {@code PaginableList<DeliveryPointInfoDTO>} - a list of delivery points for a customer changed or created since the timestamp passed as parameter
	 * @throws ServerArchipelException - in case of an error, such as: server related exceptions, invalid record, timestamps related exception etc
	 */
	@ApiOperation(value="Get customer delivery points for a given customer number", 
			notes = "If the response cursor > 0, call the service with cursor and lastTimestamp parameters from the previous response until cursor = 0")
	@GetMapping(path = "/number:{customerNumber}/deliveryPoints")
	public PaginableList<DeliveryPointInfoDTO> getDeliveryPointList(
			@PathVariable long customerNumber, 
			@RequestParam(defaultValue = "1970-01-01T01:00:00.000") @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) LocalDateTime sinceTimestamp, 
			@RequestParam(defaultValue = "0") long cursor, 
			@RequestParam(defaultValue="500") int limit) throws ServerArchipelException {
		// Customer number 0 returns null without querying, matching getCustomer.
		if (customerNumber == 0)
			return null;
		// Results are restricted to this customer number; the trailing argument is passed as null.
		return pdDeliveryPoint.getDeliveryPoints(new PaginationRequestParamDTO(cursor, Timestamp.valueOf(sinceTimestamp), limit), customerNumber, null);
	}
	
}
