package obvatia.rest.entities;

import obvatia.bl.PersistentObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.Timestamp;

/**
 * A business object as the REST gateway exposes it: its ID and the user and time of its last
 * change (which a write must send back unchanged, see CheckPOTimestampAspect). The business object
 * class is the type argument of the resource class.
 *
 * @param <P> the business object
 */
public abstract class PersistentResource<P extends PersistentObject> {

	private long id;
	private long systemUserID;
	/**
	 * Null until set.
	 */
	private Timestamp timestamp;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getSystemUserID() {
		return systemUserID;
	}

	public void setSystemUserID(long systemUserID) {
		this.systemUserID = systemUserID;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	/** The business object class: the type argument with which the resource class extends this one. */
	@SuppressWarnings("unchecked")
	public Class<P> getGenericClass() {
		// Walks up from the runtime class, so a subclass of a resource class still finds the type
		// argument given to PersistentResource.
		for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
			Type type = c.getGenericSuperclass();
			if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == PersistentResource.class) {
				// The argument must be a plain class. If it is a type variable, this cast fails
				// with a ClassCastException.
				return (Class<P>) ((ParameterizedType) type).getActualTypeArguments()[0];
			}
		}
		// Reached when no class up the chain extends PersistentResource with a type argument, for
		// example a raw extends.
		throw new IllegalStateException(getClass().getName() + " does not name its business object class");
	}
}
