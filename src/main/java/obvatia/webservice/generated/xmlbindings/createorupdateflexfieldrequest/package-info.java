/**
 * Flex field request root and named types take this namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/CreateOrUpdateFlexFieldRequest")
package obvatia.webservice.generated.xmlbindings.createorupdateflexfieldrequest;

import javax.xml.bind.annotation.XmlSchema;
