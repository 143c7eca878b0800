package obvatia.ws.taxhu.clientrestws;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The XML of the requests to the tax authority's invoice service and of the invoices that they carry: documents are
 * built element by element and written as UTF-8 XML; an invoice goes into a manage invoice request base64 encoded.
 */
public final class ManageInvoiceRequestAdapter {

	/**
	 * Holds only static helpers and is never instantiated.
	 */
	private ManageInvoiceRequestAdapter() {
	}

	public static Document newDocument(String rootName) throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().newDocument();
		document.appendChild(document.createElement(rootName));
		return document;
	}

	/** Adds the child element with the text (none when the text is null) and returns it. */
	public static Element add(Element parent, String name, Object text) {
		Element element = parent.getOwnerDocument().createElement(name);
		// A null text leaves the element empty, which is how the callers build containers such as
		// invoiceHead.
		if (text != null)
			element.setTextContent(String.valueOf(text));
		parent.appendChild(element);
		return element;
	}

	/** The document (the DOM node that an adapter converts an invoice to) as XML text. */
	public static String getXML(Object document) throws TransformerException {
		TransformerFactory factory = TransformerFactory.newInstance();
		factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
		Transformer transformer = factory.newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		// An invoice's hash is taken over this indented output, so changing the output properties
		// changes the invoice hashes.
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource((Node) document), new StreamResult(writer));
		return writer.toString();
	}

	/** The invoice as the manage invoice request carries it: its XML base64 encoded. */
	public static String getInvoiceData(Document invoice) throws TransformerException {
		// The base64 text, not the XML itself, is what the manage invoice request hashes and
		// carries.
		return Base64.getEncoder().encodeToString(getXML(invoice).getBytes(StandardCharsets.UTF_8));
	}

	public static Document parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// A document type declaration makes parsing fail.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/** The text of the first element with the name, null when there is none. */
	public static String text(Document document, String name) {
		// The search by tag name covers the whole document, so the first match at any depth wins.
		// An empty element gives empty text, not null.
		return document.getElementsByTagName(name).getLength() == 0 ? null : document.getElementsByTagName(name).item(0).getTextContent();
	}
}
