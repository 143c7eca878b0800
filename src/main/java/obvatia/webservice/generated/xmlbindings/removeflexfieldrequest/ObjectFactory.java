package obvatia.webservice.generated.xmlbindings.removeflexfieldrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Builds the root type and both nested static classes of the remove request.
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.RemoveFlexFieldRequest
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link RemoveFlexFieldRequest }
     * 
     */
    public RemoveFlexFieldRequest createRemoveFlexFieldRequest() {
        return new RemoveFlexFieldRequest();
    }

    /**
     * Create an instance of {@link RemoveFlexFieldRequest.FlexFieldGroup }
     * 
     */
    public RemoveFlexFieldRequest.FlexFieldGroup createRemoveFlexFieldRequestFlexFieldGroup() {
        // The nested classes are static, so no enclosing instance is needed.
        return new RemoveFlexFieldRequest.FlexFieldGroup();
    }

    /**
     * Create an instance of {@link RemoveFlexFieldRequest.FlexFieldGroup.FlexField }
     * 
     */
    public RemoveFlexFieldRequest.FlexFieldGroup.FlexField createRemoveFlexFieldRequestFlexFieldGroupFlexField() {
        return new RemoveFlexFieldRequest.FlexFieldGroup.FlexField();
    }

}
