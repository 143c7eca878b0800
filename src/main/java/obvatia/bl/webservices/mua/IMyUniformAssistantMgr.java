package obvatia.bl.webservices.mua;

/**
 * The manager of the My Uniform Assistant app that the remote bridge hands out without a session
 * (AppServer.getTarget): the calls reach the Spring bean that implements it.
 */
public interface IMyUniformAssistantMgr {
}
