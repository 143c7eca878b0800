package obvatia.bl.applicationaccess;

import java.io.Serializable;

/**
 * The value of a flex field, typed by the data type of its characteristic: 1 number (Double),
 * 2 text (String), 3 date (java.sql.Date), 5 one of the characteristic's predefined values
 * (CharacteristicPredefValue).
 */
public class FlexObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private int datatype;
	/**
	 * Its class must match datatype, for example a Double for 1; setValue takes any object and
	 * checks nothing.
	 */
	private Object value;

	public int getDatatype() {
		return datatype;
	}

	public void setDatatype(int datatype) {
		this.datatype = datatype;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
