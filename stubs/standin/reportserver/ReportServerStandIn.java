package standin.reportserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the report servers, a renderer that is not rebuilt. It listens on this machine at the address that
 * the system property reportserver.url names (http://127.0.0.1:PORT/reportserver) and answers the URLs that the report
 * engine's stand-in (PrintingEngineManager) builds, CLUSTER/REPORT?operation=N&PROMPT=VALUE...: the export operation (2)
 * gets a PDF document of one page that names the report and lists its prompts; any other request gets an empty
 * answer, as a server that is there. It reads no report data and lays out no report.
 */
public final class ReportServerStandIn {
	public static final String PATH = "/reportserver";
	private static final String OPERATION_EXPORT = "2";

	private final HttpServer server;

	private ReportServerStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, this::answer);
		server.start();
	}

	/** Starts the stand-in on the port (0: any free one). */
	public static ReportServerStandIn start(int port) throws IOException {
		return new ReportServerStandIn(port);
	}

	/** Runs the stand-in beside the server: the port is the first argument, 8090 by default. */
	public static void main(String[] args) throws IOException {
		ReportServerStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("Report server stand-in at " + standIn.getURL());
	}

	public String getURL() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getRawPath().substring(PATH.length()).split("/");
		Map<String, String> prompts = new LinkedHashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0)
				prompts.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
		}
		if (path.length != 3 || !OPERATION_EXPORT.equals(prompts.remove("operation"))) {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			return;
		}
		byte[] pdf = render(decode(path[2]), prompts);
		exchange.getResponseHeaders().set("Content-Type", "application/pdf");
		exchange.sendResponseHeaders(200, pdf.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(pdf);
		}
	}

	// one page: the report's name, then a line per prompt
	private static byte[] render(String report, Map<String, String> prompts) throws IOException {
		try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			PDPage page = new PDPage();
			document.addPage(page);
			try (PDPageContentStream content = new PDPageContentStream(document, page)) {
				content.beginText();
				content.setFont(PDType1Font.HELVETICA, 10);
				content.setLeading(14);
				content.newLineAtOffset(50, 740);
				content.showText(report);
				for (Map.Entry<String, String> prompt : prompts.entrySet()) {
					content.newLine();
					content.showText(prompt.getKey() + " = " + prompt.getValue());
				}
				content.endText();
			}
			document.save(out);
			return out.toByteArray();
		}
	}

	private static String decode(String value) {
		return URLDecoder.decode(value, StandardCharsets.UTF_8);
	}
}
