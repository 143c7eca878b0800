/**
 * Assigns one XML namespace to this package's root element and named schema types.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/AddPackingNoteResponse")
package obvatia.webservice.generated.xmlbindings.addpackingnoteresponse;

import javax.xml.bind.annotation.XmlSchema;
