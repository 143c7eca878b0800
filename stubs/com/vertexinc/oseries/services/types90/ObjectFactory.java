package com.vertexinc.oseries.services.types90;

/**
 * Stand-in for the factory of the tax services' types (the tax services are outside servers, see
 * com.vertexinc.oseries.services.StandInPort).
 */
public class ObjectFactory {

	public VertexEnvelope createVertexEnvelope() {
		return new VertexEnvelope();
	}
}
