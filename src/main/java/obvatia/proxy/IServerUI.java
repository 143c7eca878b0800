package obvatia.proxy;

/**
 * A window that shows the state and the messages of a server (the server console).
 */
public interface IServerUI {

	/**
	 * A Swing frame expects calls on the event thread; ProxyServerUI hands them over.
	 */
	void addMessage(String message);

	void showState(int state);

	void setTitle(String nsHost, int nsPort, String dbSid, String dbUser, int restPort);
}
