package obvatia.bl.scan;

import obvatia.bl.PersistentObjectDesc;

/**
 * A scheme of grace periods before a customer is charged for lost items (a row of
 * LOSSGRACESCHEME, with descriptions per language); a customer refers to one.
 */
public class LossGraceScheme extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	/**
	 * No fields of its own; its id and descriptions come from PersistentObjectDesc.
	 */
	public LossGraceScheme() {
		super();
	}

	public LossGraceScheme(long id) {
		super(id);
	}
}
