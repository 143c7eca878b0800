package com.vertexinc.oseries.services.types90;

/**
 * Stand-in for the answer of the tax calculation service to a quotation (the tax services are
 * outside servers, see com.vertexinc.oseries.services.StandInPort). No file reads a part of it, so
 * it carries none.
 */
public class QuotationResponseType {
}
