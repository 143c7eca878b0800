/*
 * Holds an emblem font's description and whether it is active, keyed through the PersistentObject
 * constructors, and its accessors only read and write those two fields.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A EmblemFont as the persistence delegates read and store it.
 */
public class EmblemFont extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private boolean active;
	private String description;

	public EmblemFont() {
		super();
	}

	public EmblemFont(long id) {
		super(id);
	}

	public boolean isActive() {
		return active;
	}

	public String getDescription() {
		return description;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
