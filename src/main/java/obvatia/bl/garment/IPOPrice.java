package obvatia.bl.garment;

/**
 * A price that is valid from a start date on, as the price delegates' getActualPrice hand it on: the invoice
 * lines read its amount.
 */
public interface IPOPrice {

	double getPrice();
}
