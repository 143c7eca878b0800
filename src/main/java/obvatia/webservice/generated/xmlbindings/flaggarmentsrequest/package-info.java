/**
 * Places this package's root element and named types, such as UniqueItem, under its namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/FlagGarmentsRequest")
package obvatia.webservice.generated.xmlbindings.flaggarmentsrequest;

import javax.xml.bind.annotation.XmlSchema;
