package obvatia.bl.garment;

import java.sql.Date;

/**
 * A price that is valid from a start date on, as the price delegates' getActualPrice hand it on: the invoice
 * lines read its amount; the anniversary price update sets a new amount and start date.
 */
public interface IPOPrice {

	double getPrice();

	void setPrice(double price);

	/**
	 * Only the start date can be set; this interface has no getter for it.
	 */
	void setStartDate(Date startDate);
}
