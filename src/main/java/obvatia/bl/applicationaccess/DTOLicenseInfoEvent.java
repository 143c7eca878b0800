package obvatia.bl.applicationaccess;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Objects;

/**
 * Key of one loaded version of the licence information: ServerMgr.getLicInfo maps these keys,
 * the moments the licence was loaded, to the licence read then; a session keeps the key that was
 * current when it was made.
 */
public class DTOLicenseInfoEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Final because the object is a map key: a changed value would no longer find its entry.
	 */
	private final Timestamp loadedAt;

	public DTOLicenseInfoEvent(Timestamp loadedAt) {
		this.loadedAt = loadedAt;
	}

	public Timestamp getLoadedAt() {
		return loadedAt;
	}

	@Override
	public boolean equals(Object obj) {
		// Equal when both were loaded at the same moment; two keys without a moment are equal too.
		return obj instanceof DTOLicenseInfoEvent && Objects.equals(loadedAt, ((DTOLicenseInfoEvent) obj).loadedAt);
	}

	@Override
	public int hashCode() {
		// Must agree with equals, so both use only the load moment.
		return Objects.hashCode(loadedAt);
	}
}
