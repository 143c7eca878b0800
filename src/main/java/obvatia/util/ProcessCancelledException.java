package obvatia.util;

import obvatia.exceptions.ServerArchipelException;

public class ProcessCancelledException extends ServerArchipelException {
	public ProcessCancelledException(String m){super(m);}
}
