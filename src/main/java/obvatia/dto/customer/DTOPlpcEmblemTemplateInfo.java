package obvatia.dto.customer;

import java.io.Serializable;

/**
 * The plpc emblem template info data that a delegate or service hands on.
 */
public class DTOPlpcEmblemTemplateInfo implements Serializable {
	private static final long serialVersionUID = 1L;

}
