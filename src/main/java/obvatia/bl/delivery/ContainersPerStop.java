package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A containers per stop.
 */
public class ContainersPerStop extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int numberStickers;

	public ContainersPerStop() {
		super();
	}

	public ContainersPerStop(long id) {
		super(id);
	}

	public int getNumberStickers() {
		return numberStickers;
	}

	public void setNumberStickers(int numberStickers) {
		this.numberStickers = numberStickers;
	}
}
