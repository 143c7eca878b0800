package com.vertexinc.oseries.services.lookuptaxareas90;

import com.vertexinc.oseries.services.types90.VertexEnvelope;

/**
 * Stand-in for the port of the tax-area lookup web service, an outside server (see
 * LookupTaxAreasWSService90).
 */
public interface LookupTaxAreasWS90 {

	VertexEnvelope lookupTaxAreas90(VertexEnvelope request);
}
