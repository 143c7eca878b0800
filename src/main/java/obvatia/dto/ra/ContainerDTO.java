package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The container data that a delegate or service hands on.
 */
public class ContainerDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
