package obvatia.rest.entities;

import obvatia.bl.delivery.ContainerType;

/**
 * A container type as the REST gateway exposes it.
 */
public class ContainerTypeResource extends PersistentResource<ContainerType> {

	/**
	 * These are added to the ID and audit fields inherited from PersistentResource. active is
	 * false until set.
	 */
	private String code;
	private boolean active;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
