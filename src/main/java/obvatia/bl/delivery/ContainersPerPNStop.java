/*
 * Persistent object that refers to one packing note; both constructors leave the reference null
 * until setPackingNote is called.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A containers per pn stop.
 */
public class ContainersPerPNStop extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private PackingNote packingNote;

	public ContainersPerPNStop() {
		super();
	}

	public ContainersPerPNStop(long id) {
		super(id);
	}

	public PackingNote getPackingNote() {
		return packingNote;
	}

	public void setPackingNote(PackingNote packingNote) {
		this.packingNote = packingNote;
	}
}
