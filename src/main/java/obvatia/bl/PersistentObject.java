package obvatia.bl;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of every business object that a persistence delegate stores: the row ID, and the user and
 * time of the last change, which the delegates write on every store and compare before an update
 * (optimistic locking).
 */
public abstract class PersistentObject implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * 0 until the object has a row. Objects with ID 0 are never equal to one another.
	 */
	private long ID;
	private long systemUserID;
	private Timestamp timestamp;

	public PersistentObject() {
		this(0L);
	}

	public PersistentObject(long id) {
		this.ID = id;
	}

	/** An object as read from its row, with the user and time of the row's last change. */
	public PersistentObject(long id, long systemUserID, Timestamp timestamp) {
		this.ID = id;
		this.systemUserID = systemUserID;
		this.timestamp = timestamp;
	}

	public long getID() {
		return ID;
	}

	public void setID(long id) {
		this.ID = id;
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

	/**
	 * Resets the change information; subclasses reset their own properties.
	 */
	public void fillDefaultValues() {
		// 0 and null, as for an object that was never stored.
		this.systemUserID = 0;
		this.timestamp = null;
	}

	/**
	 * A shallow copy of the object; subclasses copy the referenced objects that the copy must not
	 * share.
	 */
	public PersistentObject makeCopy() {
		try {
			// The class is Cloneable, so the catch below cannot be reached from here. Fields such
			// as the Timestamp are shared with the copy.
			return (PersistentObject) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The elements of the first list followed by those of the second that the first does not hold.
	 */
	public static ArrayList union(List first, List second) {
		// A null list counts as empty. The result is always a new list, and duplicates within
		// first are kept.
		ArrayList result = first == null ? new ArrayList() : new ArrayList(first);
		if (second != null) {
			for (Object o : second) {
				// contains goes by equals. Objects of second with ID 0 are always added, and
				// objects with an ID already present are added once only.
				if (!result.contains(o))
					result.add(o);
			}
		}
		return result;
	}

	/**
	 * Two business objects are equal when they are of the same class and have the same ID; an object
	 * that has no ID yet (0) is equal only to itself.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The classes must be the same: a subclass object with the same ID is not equal.
		if (obj == null || obj.getClass() != getClass())
			return false;
		// Two different objects with ID 0 are never equal, even when all their fields match.
		return ID != 0 && ID == ((PersistentObject) obj).ID;
	}

	@Override
	public int hashCode() {
		// Consistent with equals, since same class and ID give the same hash. Setting the ID of an
		// object held as a hash key or set element makes it unfindable.
		return 31 * getClass().hashCode() + Long.hashCode(ID);
	}

	/**
	 * The class and the ID: the key under which the transaction's object cache keeps a loaded
	 * object.
	 */
	@Override
	public String toString() {
		// For example obvatia.bl.POCodeDescription[42]. Objects without a row all print with [0].
		return getClass().getName() + "[" + ID + "]";
	}
}
