package obvatia.rest.entities;

import obvatia.bl.product.FinishingMethod;

/**
 * A finishing method as the REST gateway exposes it.
 */
public class FinishingMethodResource extends PersistentResource<FinishingMethod> {

	/**
	 * Only the code is added to the ID and audit fields inherited from PersistentResource.
	 */
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
