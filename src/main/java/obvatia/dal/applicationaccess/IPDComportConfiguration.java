/*
 * Declares child persistence for ComportConfiguration objects, adding no methods of its own.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ComportConfiguration;
import obvatia.dal.IPDPOChild;

public interface IPDComportConfiguration extends IPDPOChild<ComportConfiguration> {
}
