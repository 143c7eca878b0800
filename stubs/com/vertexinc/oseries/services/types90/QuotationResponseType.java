package com.vertexinc.oseries.services.types90;

/**
 * Stand-in for the answer of the tax calculation service to a quotation (the tax services are
 * outside servers, see com.vertexinc.oseries.services.StandInPort). The client hands it on as it
 * is, without reading a part of it.
 */
public class QuotationResponseType {
}
