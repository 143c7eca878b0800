package obvatia.bl.delivery;

import java.io.Serializable;

/**
 * The sort batch definition content data that a delegate or service hands on.
 */
public class SortBatchDefinitionContentDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
