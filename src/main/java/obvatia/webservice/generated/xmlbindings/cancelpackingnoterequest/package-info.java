/**
 * Qualifies the CancelPackingNoteRequest root element and CancelPackingNote type with this
 * namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/CancelPackingNoteRequest")
package obvatia.webservice.generated.xmlbindings.cancelpackingnoterequest;

import javax.xml.bind.annotation.XmlSchema;
