package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.rest.RestResource;

/**
 * The rights of a system user of the REST API gateway on a REST resource (RESTRESOURCEUSER):
 * retrieve, create, update and delete, each as the number stored in its column.
 */
public class RestResourceUser extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private RestResource restResource;
	private SystemUserDTO restSystemUser;
	/**
	 * Each right is the raw column number. Nothing here limits it to 0 or 1.
	 */
	private int allowRetrieve;
	private int allowCreate;
	private int allowUpdate;
	private int allowDelete;

	/**
	 * Unlike the other persistent classes here, there is no no-argument constructor, so every
	 * instance needs an ID.
	 */
	public RestResourceUser(long restResourceUserID) {
		super(restResourceUserID);
	}

	public RestResource getRestResource() {
		return restResource;
	}

	public void setRestResource(RestResource restResource) {
		this.restResource = restResource;
	}

	public SystemUserDTO getRestSystemUser() {
		return restSystemUser;
	}

	public void setRestSystemUser(SystemUserDTO restSystemUser) {
		this.restSystemUser = restSystemUser;
	}

	public int getAllowRetrieve() {
		return allowRetrieve;
	}

	public void setAllowRetrieve(int allowRetrieve) {
		this.allowRetrieve = allowRetrieve;
	}

	public int getAllowCreate() {
		return allowCreate;
	}

	public void setAllowCreate(int allowCreate) {
		this.allowCreate = allowCreate;
	}

	public int getAllowUpdate() {
		return allowUpdate;
	}

	public void setAllowUpdate(int allowUpdate) {
		this.allowUpdate = allowUpdate;
	}

	public int getAllowDelete() {
		return allowDelete;
	}

	public void setAllowDelete(int allowDelete) {
		this.allowDelete = allowDelete;
	}
}
