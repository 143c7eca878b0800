package obvatia.callback;

import obvatia.spring.IABSServerConfigurationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * Holds the CallbackObjects of the processings that run in this server, by identifier. A
 * processing's object registers itself at its first report; a report that a client makes by
 * identifier creates the object when the processing has not reported yet. The messages of the
 * server itself go to the server consoles, each under its own identifier.
 */
@Component
public class CallbackManager implements ICallbackManager, IABSServerConfigurationManager {

	private static final int SERVER_MESSAGES_KEPT = 500;

	/**
	 * These are static, so every CallbackManager instance shares the same objects, consoles and
	 * messages.
	 */
	private static final Map<String, CallbackObject> callbackObjects = new ConcurrentHashMap<>();
	private static final Set<String> serverConsoles = ConcurrentHashMap.newKeySet();
	// the latest messages of the server, which a console that connects later is shown first
	private static final List<String> serverMessages = new ArrayList<>();

	/** Registers the object under its identifier, in place of an earlier one of that identifier. */
	static void register(CallbackObject callbackObject) {
		callbackObjects.put(callbackObject.getIdentifier(), callbackObject);
	}

	/** Registers an object that a thread of this server watches before the processing reports to it. */
	public void addCallbackObject(CallbackObject callbackObject) {
		callbackObject.setRegistered();
		register(callbackObject);
	}

	private CallbackObject get(String identifier) {
		// computeIfAbsent makes the object at most once per identifier, even when reports for it
		// arrive at the same time.
		return callbackObjects.computeIfAbsent(identifier, id -> {
			CallbackObject callbackObject = new CallbackObject(id);
			callbackObject.setRegistered();
			return callbackObject;
		});
	}

	@Override
	public void setMessage(String identifier, String message) {
		get(identifier).setMessage(message);
	}

	@Override
	public void incrementBar(String identifier) {
		get(identifier).incrementBar();
	}

	@Override
	public void setNoOfUnitsBar(String identifier, int units) {
		get(identifier).setNoOfUnitsBar(units);
	}

	@Override
	public void endProcess(String identifier) {
		get(identifier).endProcess();
	}

	@Override
	public CallbackObject retrieveProgress(String identifier) {
		// Unlike the reports, a progress query creates nothing; an unknown identifier gives null.
		CallbackObject callbackObject = callbackObjects.get(identifier);
		return callbackObject == null ? null : callbackObject.takeProgress();
	}

	@Override
	public void cancelProcess(String identifier) {
		get(identifier).cancelProcess();
	}

	@Override
	public void removeCallbackObject(String identifier) {
		// Removing the identifier also removes a server console, so it gets no more server
		// messages.
		serverConsoles.remove(identifier);
		callbackObjects.remove(identifier);
	}

	/** A message of the server, for every server console. */
	public void addServerMessage(String message) {
		// One lock covers the list and the console registration. A console that registers
		// meanwhile then gets each message exactly once, either from the backlog or here.
		synchronized (serverMessages) {
			serverMessages.add(message);
			// Keeps the latest 500: the 501st message drops the oldest.
			if (serverMessages.size() > SERVER_MESSAGES_KEPT) {
				serverMessages.remove(0);
			}
			serverConsoles.forEach(identifier -> get(identifier).setMessage(message));
		}
	}

	@Override
	public void registerServerConsole(String identifier) {
		synchronized (serverMessages) {
			serverConsoles.add(identifier);
			// A new console first gets the kept messages, oldest first, before any new one.
			serverMessages.forEach(get(identifier)::setMessage);
		}
	}
}
