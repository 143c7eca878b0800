package obvatia.dal.billing;

import obvatia.bl.billing.RouteControlRADownload;
import obvatia.dal.IPersistenceDelegate;

/**
 * The persistence of the Route Assistant's downloads of route controls (PDRouteControlRADownload).
 */
public interface IPDRouteControlRADownload extends IPersistenceDelegate<RouteControlRADownload> {
}
