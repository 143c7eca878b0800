/*
 * Checks that MailSender delivers one mail over plain SMTP to every To, Cc and Bcc address with a
 * file attached, and that it refuses a mail with no recipient. The first test opens a loopback
 * listener and runs receiveOneMail on another thread through CompletableFuture while the test
 * thread sends. That thread fills the recipient list, and the test reads the list only after the
 * future completes, so every write is seen. The DATA text that the future returns is then searched
 * for the subject, the body, the attachment name and the absence of the Bcc address.
 */
package obvatia.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Sends a mail with an attachment to a one-session SMTP listener on loopback and reads what
 * arrived.
 */
class MailSenderTest {

	@Test
	void sendsToEveryRecipientWithTheAttachment(@TempDir Path folder) throws Exception {
		// The upper-case extension is kept so the filename check at the end shows that the name
		// arrives unchanged.
		File invoice = folder.resolve("Invoice_1001.PDF").toFile();
		Files.write(invoice.toPath(), "%PDF-1.4 invoice".getBytes(StandardCharsets.US_ASCII));
		// Port 0 lets the system choose a free port, which getLocalPort reads back. The loopback
		// address keeps the listener off other interfaces.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			List<String> recipients = new ArrayList<>();
			// The blocking accept runs on the common pool, so sendEmail on this thread can connect
			// while the receiver waits.
			CompletableFuture<String> data = CompletableFuture.supplyAsync(() -> receiveOneMail(server, recipients));

			MailSender mailSender = new MailSender();
			mailSender.setSmtpServer("127.0.0.1");
			mailSender.setMailPort(server.getLocalPort());
			// Keeps the session in plain text, since the receiver only reads lines and offers no
			// TLS upgrade.
			mailSender.setUseSTARTTLS(false);
			// The three address arrays give the RCPT order asserted below: customer, then office,
			// then archive. The last array lists the attachment paths.
			mailSender.sendEmail(new String[] { "customer@example.com" }, new String[] { "office@example.com" },
					new String[] { "archive@example.com" }, "billing@example.com", "Invoice 1001", "See the attachment.",
					new String[] { invoice.getPath() });

			// Waits at most ten seconds for the receiver to see QUIT. A timeout fails the test
			// instead of hanging it.
			String message = data.get(10, TimeUnit.SECONDS);
			assertEquals(List.of("<customer@example.com>", "<office@example.com>", "<archive@example.com>"), recipients);
			assertTrue(message.contains("Subject: Invoice 1001"));
			assertTrue(message.contains("See the attachment."));
			assertTrue(message.contains("filename=Invoice_1001.PDF"));
			// The Bcc address must reach the server only as an RCPT, so it appears in recipients
			// but nowhere in the DATA text.
			assertFalse(message.contains("archive@example.com"), "Bcc must not show in the mail");
		}
	}

	@Test
	void aMailWithoutRecipientIsRefused() {
		MailSender mailSender = new MailSender();
		mailSender.setSmtpServer("127.0.0.1");
		assertThrows(SendEmailException.class,
				() -> mailSender.sendEmail(new String[0], null, null, "billing@example.com", "Invoice", "Body"));
	}

	/**
	 * Plays a one-connection SMTP server: it greets with 220, answers 354 to DATA, 221 to QUIT and
	 * 250 to everything else. It records each RCPT address and returns the DATA lines joined by
	 * newlines.
	 */
	private static String receiveOneMail(ServerSocket server, List<String> recipients) {
		try (Socket client = server.accept();
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
				PrintWriter out = new PrintWriter(client.getOutputStream(), true)) {
			StringBuilder data = new StringBuilder();
			// SMTP clients wait for this greeting before sending their first command.
			out.print("220 localhost\r\n");
			out.flush();
			String line;
			while ((line = in.readLine()) != null) {
				// Commands match in any case, while the original line keeps the address as sent.
				// substring(8) skips the 8 characters of "RCPT TO:", so "RCPT TO:<a@b>" records
				// "<a@b>".
				String command = line.toUpperCase();
				if (command.startsWith("RCPT TO:")) {
					recipients.add(line.substring(8).trim());
				}
				if (command.startsWith("DATA")) {
					out.print("354 go ahead\r\n");
					out.flush();
					// The mail text ends at a line holding only a dot, and that line is not
					// appended.
					while (!(line = in.readLine()).equals(".")) {
						data.append(line).append('\n');
					}
					// No other branch runs after DATA, so this reply is flushed by the shared
					// flush at the end of the loop.
					out.print("250 queued\r\n");
				} else if (command.startsWith("QUIT")) {
					out.print("221 bye\r\n");
					out.flush();
					// Leaving the loop closes the socket and streams through try-with-resources.
					break;
				} else {
					out.print("250 OK\r\n");
				}
				out.flush();
			}
			return data.toString();
		} catch (Exception e) {
			// Wrapped because the supplier cannot throw checked exceptions; data.get then reports
			// the failure as an ExecutionException.
			throw new IllegalStateException(e);
		}
	}
}
