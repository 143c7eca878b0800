package obvatia.webservice.generated.xmlbindings.packingassistantpackingnoterequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * A factory that creates new instances of the Java classes derived from the schema.
 * The factory itself does not maintain any state.
 */
@XmlRegistry
public class ObjectFactory {
  
  /**
   * Creates a new instance of the Java content interface derived from the schema-derived
   * implementation class. This <code>create*</code> method may be used by client applications
   * to create new (empty) instances of schema derived content.
   * 
   * @return A new instance of the specified implementation type.
   */
  public PackingAssistantPackingnoteRequest createPackingAssistantPackingnoteRequest () {
    // Each call returns a fresh request with every primitive field at zero and every optional Long
    // field null, so a caller must set the required values before marshalling.
    return new PackingAssistantPackingnoteRequest();
  }
}
