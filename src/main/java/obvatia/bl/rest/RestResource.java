package obvatia.bl.rest;

import obvatia.bl.PersistentObject;

/**
 * A resource of the REST API gateway (RESTRESOURCE): its name and whether the plant's modules allow
 * its usage (the number stored for it).
 */
public class RestResource extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String resourceName;
	/**
	 * The value is stored as given, as an int that reads 0 until set.
	 */
	private int allowUsage;

	/**
	 * There is no no-arg constructor, so every resource is built with its ID.
	 */
	public RestResource(long restResourceID) {
		super(restResourceID);
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public int getAllowUsage() {
		return allowUsage;
	}

	public void setAllowUsage(int allowUsage) {
		this.allowUsage = allowUsage;
	}
}
