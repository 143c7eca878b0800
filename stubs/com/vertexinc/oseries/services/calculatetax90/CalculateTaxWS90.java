package com.vertexinc.oseries.services.calculatetax90;

import com.vertexinc.oseries.services.types90.VertexEnvelope;

/**
 * Stand-in for the port of the tax calculation web service, an outside server (see
 * CalculateTaxWSService90).
 */
public interface CalculateTaxWS90 {

	VertexEnvelope calculateTax90(VertexEnvelope request);
}
