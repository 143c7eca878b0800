package obvatia.bl.rest;

/**
 * The answer to a start request of the route document generation (putup documents or invoices).
 */
public class RouteDocumentGeneratorResponseDTO extends GatewayResponseDTO {
}
