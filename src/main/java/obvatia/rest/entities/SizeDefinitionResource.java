package obvatia.rest.entities;

import obvatia.bl.product.SizeDefinition;

/**
 * A size definition as the REST gateway exposes it.
 */
public class SizeDefinitionResource extends PersistentResource<SizeDefinition> {

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
