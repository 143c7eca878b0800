/*
 * Marker type for the temporary rent stop persistence delegate; it declares no methods.
 */
package obvatia.dal.customer.rentbm1cpwmax;

public interface IPDPLPCTempRentStop {
}
