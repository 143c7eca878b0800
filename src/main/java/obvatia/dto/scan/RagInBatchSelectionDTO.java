package obvatia.dto.scan;

import java.io.Serializable;

/**
 * The selection of the items to rag in a batch (IPDNonUniqueItem, IPDUniqueItem).
 */
public class RagInBatchSelectionDTO implements Serializable {
	private static final long serialVersionUID = 1L;
}
