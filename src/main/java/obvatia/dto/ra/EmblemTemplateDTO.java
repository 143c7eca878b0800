package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The emblem template data that a delegate or service hands on.
 */
public class EmblemTemplateDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
