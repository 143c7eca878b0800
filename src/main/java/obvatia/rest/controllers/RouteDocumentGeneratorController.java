/*
 * Exposes three gateway endpoints under /generators, and each one runs the same two steps against
 * AutomatedRouteDocumentGeneratorService. It first calls validateRequestParams on the request,
 * then makes one service call whose DTO becomes the response body. The two POST calls read the
 * request from a JSON body, while the status GET binds the same DTO type from query parameters.
 * When any of them raises RestWebServicesException, refuse answers with a GatewayResponseDTO that
 * carries only that exception's error code, sent with the exception's HTTP status.
 */
package obvatia.rest.controllers;

import obvatia.bl.rest.GatewayResponseDTO;
import obvatia.bl.rest.RouteDocumentGeneratorGetStatusResponseDTO;
import obvatia.bl.rest.RouteDocumentGeneratorRequestDTO;
import obvatia.bl.rest.RouteDocumentGeneratorResponseDTO;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.exceptions.gateway.RestWebServicesException;
import obvatia.rest.gateway.service.AutomatedRouteDocumentGeneratorService;

import io.swagger.annotations.ApiOperation;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The route document generator of the gateway (the paths of WebServiceProcess.AutomatedGeneratorsEnum): starts the
 * generation of the put-up documents or the invoices of the route control of a plant, route number and driving date,
 * and reads the route control's generation status. A refused request is answered with its error code (RSCnnn) and
 * HTTP status.
 */
@RestController
@RequestMapping("/generators")
@AbsTransactional
public class RouteDocumentGeneratorController implements GenericController {

	/**
	 * The only collaborator, and all work is delegated to it: every handler passes the request to
	 * validateRequestParams before its action and never reads the request itself.
	 */
	private AutomatedRouteDocumentGeneratorService automatedRouteDocumentGeneratorService;

	@ApiOperation(value = "Start the generation of the put-up documents of the route control defined by plant code, route number and driving date"
			+ " (yyyyMMdd) in input.", notes = "The documents are generated in the background: errorCode OK means that the generation started.")
	@PostMapping(path = "/putupdocs")
	public RouteDocumentGeneratorResponseDTO generatePutUpDocuments(@RequestBody RouteDocumentGeneratorRequestDTO request)
			throws ServerArchipelException, RestWebServicesException {
		// Validation comes first, so a refused request never reaches startPutUpDocsProcessService;
		// if validation throws RestWebServicesException, refuse below answers instead of this
		// method.
		automatedRouteDocumentGeneratorService.validateRequestParams(request);
		return automatedRouteDocumentGeneratorService.startPutUpDocsProcessService(request);
	}

	@ApiOperation(value = "Start the generation of the invoices of the route control defined by plant code, route number and driving date"
			+ " (yyyyMMdd) in input.", notes = "The invoices are generated in the background: errorCode OK means that the generation started.")
	@PostMapping(path = "/invoices")
	public RouteDocumentGeneratorResponseDTO generateInvoices(@RequestBody RouteDocumentGeneratorRequestDTO request)
			throws ServerArchipelException, RestWebServicesException {
		automatedRouteDocumentGeneratorService.validateRequestParams(request);
		return automatedRouteDocumentGeneratorService.startInvoiceProcessService(request);
	}

	@ApiOperation("Get the put-up document, invoice generation and PDA status of the route control defined by plant code, route number and"
			+ " driving date (yyyyMMdd) in input.")
	@GetMapping(path = "/status")
	public RouteDocumentGeneratorGetStatusResponseDTO getStatus(RouteDocumentGeneratorRequestDTO request)
			throws ServerArchipelException, RestWebServicesException {
		// There is no @RequestBody here, so for this GET Spring binds the DTO's properties from
		// the query string. Validation then sees only the parameters that were sent.
		automatedRouteDocumentGeneratorService.validateRequestParams(request);
		return automatedRouteDocumentGeneratorService.getRouteControlStatusService(request);
	}

	/**
	 * Spring applies this handler to this controller's own handlers only. ServerArchipelException,
	 * also declared by them, is not caught here.
	 */
	@ExceptionHandler(RestWebServicesException.class)
	public ResponseEntity<GatewayResponseDTO> refuse(RestWebServicesException e) {
		// The body carries the error code alone. The HTTP status is taken from the exception, so
		// it is chosen wherever the exception is built, not here.
		GatewayResponseDTO response = new GatewayResponseDTO();
		response.setErrorCode(e.getErrorCode());
		return ResponseEntity.status(e.getHttpStatus()).body(response);
	}
}
