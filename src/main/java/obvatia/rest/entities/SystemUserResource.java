package obvatia.rest.entities;

import java.io.Serializable;

/**
 * A system user as the REST apps log in with it.
 */
public class SystemUserResource implements Serializable {
	private static final long serialVersionUID = 1L;
}
