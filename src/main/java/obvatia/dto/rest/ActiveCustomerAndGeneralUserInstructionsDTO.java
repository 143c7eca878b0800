/*
 * Groups instruction texts into four separate lists, crossing specific against general with
 * automatic against not automatic. Every list starts empty, and its getter returns that list
 * itself, so callers add to it in place. The setters replace the reference without copying, and a
 * null passed in makes the matching getter return null.
 */
package obvatia.dto.rest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user instructions active today for a screen: those of the customer (specific) and those of no
 * customer (general), each split into the ones shown automatically and the others.
 */
public class ActiveCustomerAndGeneralUserInstructionsDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Starting as empty lists lets a caller iterate all four without null checks, as long as no
	 * setter has been given null.
	 */
	private List<String> automaticSpecificInstructions = new ArrayList<>();
	private List<String> automaticGeneralInstructions = new ArrayList<>();
	private List<String> nonAutomaticSpecificInstructions = new ArrayList<>();
	private List<String> nonAutomaticGeneralInstructions = new ArrayList<>();

	public List<String> getAutomaticSpecificInstructions() {
		return automaticSpecificInstructions;
	}

	public void setAutomaticSpecificInstructions(List<String> automaticSpecificInstructions) {
		this.automaticSpecificInstructions = automaticSpecificInstructions;
	}

	public List<String> getAutomaticGeneralInstructions() {
		return automaticGeneralInstructions;
	}

	public void setAutomaticGeneralInstructions(List<String> automaticGeneralInstructions) {
		this.automaticGeneralInstructions = automaticGeneralInstructions;
	}

	public List<String> getNonAutomaticSpecificInstructions() {
		return nonAutomaticSpecificInstructions;
	}

	public void setNonAutomaticSpecificInstructions(List<String> nonAutomaticSpecificInstructions) {
		this.nonAutomaticSpecificInstructions = nonAutomaticSpecificInstructions;
	}

	public List<String> getNonAutomaticGeneralInstructions() {
		return nonAutomaticGeneralInstructions;
	}

	public void setNonAutomaticGeneralInstructions(List<String> nonAutomaticGeneralInstructions) {
		this.nonAutomaticGeneralInstructions = nonAutomaticGeneralInstructions;
	}
}
