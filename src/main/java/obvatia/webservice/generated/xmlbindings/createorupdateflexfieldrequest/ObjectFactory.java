/*
 * Registry from which JAXB creates the flex field request tree: the root, its nested FlexField
 * entries and their PredefinedValues. Each method returns a new object; lists inside stay null
 * until their getters create them.
 */
package obvatia.webservice.generated.xmlbindings.createorupdateflexfieldrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public CreateOrUpdateFlexFieldRequest createCreateOrUpdateFlexFieldRequest() {
        return new CreateOrUpdateFlexFieldRequest();
    }

    public CreateOrUpdateFlexFieldRequest.FlexField createCreateOrUpdateFlexFieldRequestFlexField() {
        return new CreateOrUpdateFlexFieldRequest.FlexField();
    }

    public CreateOrUpdateFlexFieldRequest.FlexField.PredefinedValues createCreateOrUpdateFlexFieldRequestFlexFieldPredefinedValues() {
        return new CreateOrUpdateFlexFieldRequest.FlexField.PredefinedValues();
    }

}
