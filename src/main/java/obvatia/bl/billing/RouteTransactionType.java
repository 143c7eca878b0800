package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

/**
 * The type of a route transaction (what the values of the transaction mean), and whether its
 * transactions wait for a manual approval.
 */
public class RouteTransactionType extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	/**
	 * When true, transactions of this type wait for a manual approval. The _YN suffix is part of
	 * the accessor names, so renaming it changes the bean property.
	 */
	private boolean approveManually_YN;

	public RouteTransactionType() {
		this(-1L);
	}

	public RouteTransactionType(long id) {
		super(id);
	}

	public boolean isApproveManually_YN() {
		return approveManually_YN;
	}

	public void setApproveManually_YN(boolean approveManually_YN) {
		this.approveManually_YN = approveManually_YN;
	}
}
