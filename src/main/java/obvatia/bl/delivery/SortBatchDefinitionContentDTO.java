package obvatia.bl.delivery;

import java.io.Serializable;

/**
 * A sort batch of a sort batch definition (a row of SORTBATCHDEFINITIONCONTENT), as IPDRouteStop.getAllSortBatchDefinitionsContents
 * hands it on: the definition and the sort batch.
 */
public class SortBatchDefinitionContentDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Plain IDs rather than objects, so the DTO serializes without loading either side; both stay
	 * 0 until set.
	 */
	private long sortBatchDefinitionID;
	private long sortBatchID;

	public long getSortBatchDefinitionID() {
		return sortBatchDefinitionID;
	}

	public void setSortBatchDefinitionID(long sortBatchDefinitionID) {
		this.sortBatchDefinitionID = sortBatchDefinitionID;
	}

	public long getSortBatchID() {
		return sortBatchID;
	}

	public void setSortBatchID(long sortBatchID) {
		this.sortBatchID = sortBatchID;
	}
}
