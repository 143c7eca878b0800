/*
 * Carries a wearer profile update as a mutable bean. Nothing is checked here, so an empty or
 * malformed email or name passes through as sent.
 */
package obvatia.dto.mua.request;

import java.io.Serializable;

/**
 * The wearer profile that the uniform assistant app sends to be stored (IPDWearer.updateMUAWearerProfileInfo).
 */
public class UpdateWearerProfileRequestDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Reads 0 when the request did not set it, which is the only sign in this class that no wearer
	 * was given.
	 */
	private long wearerId;
	private String firstName;
	private String lastName;
	private String email;

	public long getWearerId() {
		return wearerId;
	}

	public void setWearerId(long wearerId) {
		this.wearerId = wearerId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
