package obvatia.webservice.generated.xmlbindings.increasewearerinventoryrequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Elements are written in the order product, size, maximum, changes per week.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WearerInventory", propOrder = {
    "productCode",
    "sizeCode",
    "maxInventory",
    "changesPerWeek"
})
public class WearerInventory {

    /**
     * Productcode.
     * 
     */
    @XmlElement(name = "ProductCode", required = true)
    protected String productCode;
    /**
     * Codering bestaande uit de afkorting van de maat en de individuele maat (S/ 55/ 50x53/ L t/m XXXL 16/ 32 t/m 54).
     * 
     */
    @XmlElement(name = "SizeCode", required = true)
    protected String sizeCode;
    /**
     * De maximaal als voorraad voor dit lid en deze functie gewenste aantal artikelen
     * 
     */
    @XmlElement(name = "MaxInventory", required = true)
    protected BigInteger maxInventory;
    /**
     * Indien een grotere voorraad van dit artikel gewenst is dan het maximum aantal wisselingen is per week is deze in te vullen met het aantal extra wisselingen per week van het gewenste product. Indien niet van toepassing (de gewenste voorraad is niet groter dan het maximum aantal mutaties per week ) dit veld leeg laten.
     * 
     */
    @XmlElement(name = "ChangesPerWeek")
    protected BigInteger changesPerWeek;

    /**
     * Productcode.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProductCode() {
        return productCode;
    }

    /**
     * Sets the value of the productCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProductCode(String value) {
        this.productCode = value;
    }

    /**
     * Gets a value indicating whether {@link #productCode} is set.
     * 
     * @return
     *     returns true if {@link #productCode} is set.
     */
    public boolean isSetProductCode() {
        return (this.productCode!= null);
    }

    /**
     * Codering bestaande uit de afkorting van de maat en de individuele maat (S/ 55/ 50x53/ L t/m XXXL 16/ 32 t/m 54).
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSizeCode() {
        return sizeCode;
    }

    /**
     * Sets the value of the sizeCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSizeCode(String value) {
        this.sizeCode = value;
    }

    /**
     * Gets a value indicating whether {@link #sizeCode} is set.
     * 
     * @return
     *     returns true if {@link #sizeCode} is set.
     */
    public boolean isSetSizeCode() {
        return (this.sizeCode!= null);
    }

    /**
     * De maximaal als voorraad voor dit lid en deze functie gewenste aantal artikelen
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getMaxInventory() {
        return maxInventory;
    }

    /**
     * Sets the value of the maxInventory property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setMaxInventory(BigInteger value) {
        this.maxInventory = value;
    }

    /**
     * Gets a value indicating whether {@link #maxInventory} is set.
     * 
     * @return
     *     returns true if {@link #maxInventory} is set.
     */
    public boolean isSetMaxInventory() {
        return (this.maxInventory!= null);
    }

    /**
     * Indien een grotere voorraad van dit artikel gewenst is dan het maximum aantal wisselingen is per week is deze in te vullen met het aantal extra wisselingen per week van het gewenste product. Indien niet van toepassing (de gewenste voorraad is niet groter dan het maximum aantal mutaties per week ) dit veld leeg laten.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getChangesPerWeek() {
        return changesPerWeek;
    }

    /**
     * Sets the value of the changesPerWeek property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setChangesPerWeek(BigInteger value) {
        this.changesPerWeek = value;
    }

    /**
     * Gets a value indicating whether {@link #changesPerWeek} is set.
     * 
     * @return
     *     returns true if {@link #changesPerWeek} is set.
     */
    public boolean isSetChangesPerWeek() {
        // Distinguishes an omitted element (null) from an explicit 0.
        return (this.changesPerWeek!= null);
    }

}
