package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The product counts data that a delegate or service hands on.
 */
public class ProductCountsDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
