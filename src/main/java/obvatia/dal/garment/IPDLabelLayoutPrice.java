package obvatia.dal.garment;

import obvatia.bl.garment.IPOPrice;
import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * The prices of the label layouts (LABELLAYOUTPRICE), each from a start date.
 */
public interface IPDLabelLayoutPrice extends IPersistenceDelegateBasic {

	/** The label layout's price valid on the date: the latest started on or before it; null when none has started. */
	IPOPrice getActualPrice(long labelLayoutID, Date date) throws ServerArchipelException;
}
