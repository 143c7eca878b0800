package obvatia.bl.webservices.rest;

/**
 * The manager of the garment dispenser API that the remote bridge hands out without a session
 * (AppServer.getTarget): the calls reach the Spring bean that implements it.
 */
public interface IGarmentDispenserApiMgr {
}
