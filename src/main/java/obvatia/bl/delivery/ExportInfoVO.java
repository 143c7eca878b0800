package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * An export info vo.
 */
public class ExportInfoVO extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ExportInfoVO() {
		super();
	}

	public ExportInfoVO(long id) {
		super(id);
	}
}
