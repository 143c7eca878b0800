package obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse;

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
  public PackingAssistantUserInstructionsType createPackingAssistantUserInstructionsType () {
    // Each factory method returns a new, empty instance; no shared state is kept between calls.
    return new PackingAssistantUserInstructionsType();
  }

  /**
   * Creates a new instance of the Java content interface derived from the schema-derived
   * implementation class. This <code>create*</code> method may be used by client applications
   * to create new (empty) instances of schema derived content.
   * 
   * @return A new instance of the specified implementation type.
   */
  public PackingAssistantContainerType createPackingAssistantContainerType () {
    // The returned container starts with a null list; the first call to getPACT() creates it.
    return new PackingAssistantContainerType();
  }

  /**
   * Creates a new instance of the Java content interface derived from the schema-derived
   * implementation class. This <code>create*</code> method may be used by client applications
   * to create new (empty) instances of schema derived content.
   * 
   * @return A new instance of the specified implementation type.
   */
  public PackingAssistantPackingNoteResponse createPackingAssistantPackingNoteResponse () {
    // All three child elements of the new response start null, so none is written until it is set.
    return new PackingAssistantPackingNoteResponse();
  }

  /**
   * Creates a new instance of the Java content interface derived from the schema-derived
   * implementation class. This <code>create*</code> method may be used by client applications
   * to create new (empty) instances of schema derived content.
   * 
   * @return A new instance of the specified implementation type.
   */
  public PackingAssistantPackingNoteType createPackingAssistantPackingNoteType () {
    // Primitive attributes start at 0 or false and strings at null, even though the schema marks
    // every attribute as required.
    return new PackingAssistantPackingNoteType();
  }

  /**
   * Creates a new instance of the Java content interface derived from the schema-derived
   * implementation class. This <code>create*</code> method may be used by client applications
   * to create new (empty) instances of schema derived content.
   * 
   * @return A new instance of the specified implementation type.
   */
  public PackingAssistantPackingNoteDetailType createPackingAssistantPackingNoteDetailType () {
    // Long fields start at 0 and required strings at null, so a caller must fill in DD, CPD and TA
    // for the output to match the schema.
    return new PackingAssistantPackingNoteDetailType();
  }

  /**
   * Creates a new instance of the Java content interface derived from the schema-derived
   * implementation class. This <code>create*</code> method may be used by client applications
   * to create new (empty) instances of schema derived content.
   * 
   * @return A new instance of the specified implementation type.
   */
  public PackingAssistantRouteChangeType createPackingAssistantRouteChangeType () {
    return new PackingAssistantRouteChangeType();
  }

  /**
   * Creates a new instance of the Java content interface derived from the schema-derived
   * implementation class. This <code>create*</code> method may be used by client applications
   * to create new (empty) instances of schema derived content.
   * 
   * @return A new instance of the specified implementation type.
   */
  public PackingAssistantUserInstructionsType.PAUIT createPackingAssistantUserInstructionsTypePAUIT () {
    // Nested type; the factory needs an entry for it so the binding context can create PAUIT items
    // when reading input.
    return new PackingAssistantUserInstructionsType.PAUIT();
  }

  /**
   * Creates a new instance of the Java content interface derived from the schema-derived
   * implementation class. This <code>create*</code> method may be used by client applications
   * to create new (empty) instances of schema derived content.
   * 
   * @return A new instance of the specified implementation type.
   */
  public PackingAssistantContainerType.PACT createPackingAssistantContainerTypePACT () {
    // Nested type; the factory needs an entry for it so the binding context can create PACT items
    // when reading input.
    return new PackingAssistantContainerType.PACT();
  }

}
