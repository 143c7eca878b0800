package obvatia.ws.util;

import obvatia.dto.ws.freedompay.LoggingDataDTO;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Writes the requests and responses (and faults) of a call to an outside web service to the log,
 * with the logging data of the call. A new handler for each client (prototype bean), since it
 * holds the logging data of its call.
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class SOAPLoggingHandler implements SOAPHandler<SOAPMessageContext> {

	private static final Logger log = Logger.getLogger(SOAPLoggingHandler.class);

	/**
	 * Set by whoever creates the handler; when it is not set, the log lines show "null" in its
	 * place.
	 */
	private LoggingDataDTO loggingDataDTO;

	public void setLoggingDataDTO(LoggingDataDTO loggingDataDTO) {
		this.loggingDataDTO = loggingDataDTO;
	}

	@Override
	public boolean handleMessage(SOAPMessageContext context) {
		logMessage(context, false);
		// true lets the handler chain go on, so logging never stops a message.
		return true;
	}

	@Override
	public boolean handleFault(SOAPMessageContext context) {
		logMessage(context, true);
		// true lets fault processing go on; the fault is only logged.
		return true;
	}

	@Override
	public void close(MessageContext context) {
		log.debug("SOAP exchange closed " + loggingDataDTO);
	}

	/** Headers that this handler understands: none. */
	@Override
	public Set<QName> getHeaders() {
		return Collections.emptySet();
	}

	private void logMessage(SOAPMessageContext context, boolean fault) {
		// An absent property counts as inbound, so such a message is logged as a response.
		boolean outbound = Boolean.TRUE.equals(context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY));
		String direction = (outbound ? "SOAP request" : "SOAP response") + (fault ? " (fault)" : "");
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The whole envelope is serialized in memory, so the log line holds the full message.
			context.getMessage().writeTo(out);
			String text = direction + " " + loggingDataDTO + ": " + out.toString(StandardCharsets.UTF_8.name());
			// Faults go to error level so that they show even when debug is off.
			if (fault) {
				log.error(text);
			} else {
				log.debug(text);
			}
		} catch (Exception e) {
			log.warn(direction + " could not be logged: " + e.getMessage());
		}
	}
}
