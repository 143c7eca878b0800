package obvatia.dto.uhf;

import java.io.Serializable;

/**
 * A value of the reader view graph of a workstation (IPDWorkstation).
 */
public class ReaderViewWorkstationGraphValueDTO implements Serializable {
	private static final long serialVersionUID = 1L;
}
