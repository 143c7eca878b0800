package obvatia.webservice.generated.xmlbindings.packingassistantpoolscanresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * obvatia.webservice.generated.xmlbindings.packingassistantpoolscanresponse
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */

@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * obvatia.webservice.generated.xmlbindings.packingassistantpoolscanresponse
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link PackingAssistantProductType }
	 * 
	 */
	public PackingAssistantProductType createPackingAssistantProductType() {
		// Each nested and top-level type in the response needs a factory method here, otherwise
		// JAXB cannot build it when unmarshalling.
		return new PackingAssistantProductType();
	}

	/**
	 * Create an instance of {@link PackingAssistantPackingNoteLineType }
	 * 
	 */
	public PackingAssistantPackingNoteLineType createPackingAssistantPackingNoteLineType() {
		return new PackingAssistantPackingNoteLineType();
	}

	/**
	 * Create an instance of {@link PackingAssistantFlagType }
	 * 
	 */
	public PackingAssistantFlagType createPackingAssistantFlagType() {
		return new PackingAssistantFlagType();
	}

	/**
	 * Create an instance of {@link PackingAssistantPoolScanResponse }
	 * 
	 */
	public PackingAssistantPoolScanResponse createPackingAssistantPoolScanResponse() {
		return new PackingAssistantPoolScanResponse();
	}

	/**
	 * Create an instance of {@link PackingAssistantProductType.PR }
	 * 
	 */
	public PackingAssistantProductType.PR createPackingAssistantProductTypePR() {
		// Nested static classes get their own methods, named by joining the outer and inner class
		// names.
		return new PackingAssistantProductType.PR();
	}

	/**
	 * Create an instance of {@link PackingAssistantPackingNoteLineType.PAPNL }
	 * 
	 */
	public PackingAssistantPackingNoteLineType.PAPNL createPackingAssistantPackingNoteLineTypePAPNL() {
		return new PackingAssistantPackingNoteLineType.PAPNL();
	}

	/**
	 * Create an instance of {@link PackingAssistantFlagType.PAF }
	 * 
	 */
	public PackingAssistantFlagType.PAF createPackingAssistantFlagTypePAF() {
		return new PackingAssistantFlagType.PAF();
	}

}
