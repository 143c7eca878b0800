/*
 * Tests ProxyAppServer.createProxy with a handler that plays the server. Each proxy call becomes a
 * RemoteInvocation that is serialized, deserialized and run by reflection on a Counter. The answer
 * goes back as a serialized RemoteInvocationResult holding either the return value or the thrown
 * cause, and the proxy returns that value or rethrows that exception. Further tests check that
 * invocations compare equal by session and callback after a round trip, and which failures
 * ProxyAppServer.reconnectable accepts.
 */
package obvatia.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import obvatia.callback.CallbackObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

/**
 * A call of a manager proxy travels as a serialized RemoteInvocation to the server, which runs it
 * and sends back the value or the exception; a repeated processing call is recognised.
 */
class RemoteBridgeProxyTest {

	/**
	 * process takes a CallbackObject, which gives the equality test a call whose identity depends
	 * on its callback.
	 */
	public interface ICounter {
		int add(int a, int b);

		void process(String what, CallbackObject callback) throws Exception;
	}

	static class Counter implements ICounter {
		public int add(int a, int b) {
			return a + b;
		}

		public void process(String what, CallbackObject callback) throws Exception {
			// Always throws, so the proxy's path for an exception result is covered.
			throw new IllegalStateException("cannot process " + what);
		}
	}

	/**
	 * A round trip through Java serialization that returns a fresh copy, so any non-serializable
	 * part fails here. The cast holds because readObject returns an object of the class just
	 * written.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T travel(T object) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			return (T) in.readObject();
		}
	}

	/** The server side of the bridge: the invocation arrives serialized and runs on the target. */
	private static RemoteInvocationResult serve(RemoteInvocation invocation, Object target) throws Exception {
		RemoteInvocation arrived = travel(invocation);
		try {
			// The method is looked up on the deserialized copy, so the reflective call works on
			// what actually arrived.
			Method method = arrived.getLocalMethod();
			return travel(new RemoteInvocationResult(method.invoke(target, arrived.getArguments().toArray())));
		} catch (InvocationTargetException e) {
			return travel(new RemoteInvocationResult(e.getCause()));
		}
	}

	@Test
	void callsReturnTheValueOrThrowTheExceptionOfTheServer() {
		Counter target = new Counter();
		// The lambda takes the place of the transport: every call on proxy runs through serve
		// against the same Counter.
		ICounter proxy = (ICounter) ProxyAppServer.createProxy(ICounter.class, invocation -> serve(invocation, target), "session-1", null);

		assertEquals(5, proxy.add(2, 3));
		// A null callback is passed through to the server side unchanged.
		IllegalStateException e = assertThrows(IllegalStateException.class, () -> proxy.process("x", null));
		assertEquals("cannot process x", e.getMessage());
	}

	@Test
	void aProcessingCallIsTheSameOneAgainWhenItsSessionAndCallbackAre() throws Exception {
		Method process = ICounter.class.getMethod("process", String.class, CallbackObject.class);
		RemoteInvocation first = new RemoteInvocation(ICounter.class, process, new Object[] { "x", new CallbackObject("cb1") }, "s1", null);
		// Only again makes the round trip, so equals and hashCode must hold between an original
		// and a deserialized copy with separate CallbackObject instances.
		RemoteInvocation again = travel(new RemoteInvocation(ICounter.class, process, new Object[] { "x", new CallbackObject("cb1") }, "s1", null));

		assertEquals(first, again);
		assertEquals(first.hashCode(), again.hashCode());
		// Same session, but the callback id differs (cb2).
		assertNotEquals(first, new RemoteInvocation(ICounter.class, process, new Object[] { "x", new CallbackObject("cb2") }, "s1", null));
		// Same callback, but the session differs (s2).
		assertNotEquals(first, new RemoteInvocation(ICounter.class, process, new Object[] { "x", new CallbackObject("cb1") }, "s2", null));
	}

	@Test
	void lostSessionsAndConnectionsAskForAReconnect() {
		// A ConnectException that is only the cause of a RuntimeException still counts as
		// reconnectable.
		assertEquals(true, ProxyAppServer.reconnectable(new RuntimeException(new java.rmi.ConnectException("refused"))));
		assertEquals(true, ProxyAppServer.reconnectable(new obvatia.bl.session.UserDisconnectedException()));
		assertEquals(false, ProxyAppServer.reconnectable(new IllegalStateException("other")));
	}
}
