package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * An entry of the log of the transactions that invoicing sent to the Vertex tax service.
 */
public class VertexTransactionLog extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public VertexTransactionLog() {
		this(-1L);
	}

	public VertexTransactionLog(long id) {
		super(id);
	}
}
