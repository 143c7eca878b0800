package obvatia.webservice.generated.xmlbindings.purchaseorderresponse;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PurchaseOrderType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PurchaseOrderType", propOrder = {
    "businessUnitCode",
    "purchaseOrderNumber",
    "orderPriority",
    "supplierNumber",
    "supplierName",
    "stockroomCode",
    "stockroomDescription",
    "buyerCode",
    "deliveryStreet",
    "deliveryCity",
    "deliveryZipcode",
    "orderDate",
    "requestedDate",
    "statusCode",
    "statusDescription",
    "approvalDate",
    "approvalUserName",
    "confirmedDate",
    "confirmedUserName",
    "cancelledDate",
    "cancelledUserName",
    "firstReceivingDate",
    "lastReceivingDate",
    "origin",
    "purchaseOrderType",
    "remark",
    "currencyCode",
    "purchaseOrderLine"
})
public class PurchaseOrderType {

    // BusinessUnitCode and OrderPriority are marked required; JAXB still accepts null here and
    // will not reject it on marshal unless schema validation is on.
    @XmlElement(name = "BusinessUnitCode", required = true)
    protected String businessUnitCode;
    // This is a primitive long, so it defaults to 0 and is always written; the code cannot tell an
    // absent order number from zero.
    @XmlElement(name = "PurchaseOrderNumber")
    protected long purchaseOrderNumber;
    @XmlElement(name = "OrderPriority", required = true)
    protected BigInteger orderPriority;
    // The boxed Long, unlike purchaseOrderNumber, lets a supplier number be absent (null) and left
    // out of the XML.
    @XmlElement(name = "SupplierNumber")
    protected Long supplierNumber;
    @XmlElement(name = "SupplierName")
    protected String supplierName;
    @XmlElement(name = "StockroomCode")
    protected String stockroomCode;
    @XmlElement(name = "StockroomDescription")
    protected String stockroomDescription;
    @XmlElement(name = "BuyerCode")
    protected String buyerCode;
    @XmlElement(name = "DeliveryStreet")
    protected String deliveryStreet;
    @XmlElement(name = "DeliveryCity")
    protected String deliveryCity;
    @XmlElement(name = "DeliveryZipcode")
    protected String deliveryZipcode;
    // Each date field shares the DateTimestamp type, where only year, month and day are required
    // and the time parts may be missing.
    @XmlElement(name = "OrderDate")
    protected DateTimestamp orderDate;
    @XmlElement(name = "RequestedDate")
    protected DateTimestamp requestedDate;
    @XmlElement(name = "StatusCode")
    protected String statusCode;
    @XmlElement(name = "StatusDescription")
    protected String statusDescription;
    @XmlElement(name = "ApprovalDate")
    protected DateTimestamp approvalDate;
    @XmlElement(name = "ApprovalUserName")
    protected String approvalUserName;
    @XmlElement(name = "ConfirmedDate")
    protected DateTimestamp confirmedDate;
    @XmlElement(name = "ConfirmedUserName")
    protected String confirmedUserName;
    @XmlElement(name = "CancelledDate")
    protected DateTimestamp cancelledDate;
    @XmlElement(name = "CancelledUserName")
    protected String cancelledUserName;
    @XmlElement(name = "FirstReceivingDate")
    protected DateTimestamp firstReceivingDate;
    @XmlElement(name = "LastReceivingDate")
    protected DateTimestamp lastReceivingDate;
    // Origin and purchaseOrderType are unbounded integers, so reading them with intValue can
    // silently truncate values outside the int range.
    @XmlElement(name = "Origin")
    protected BigInteger origin;
    @XmlElement(name = "PurchaseOrderType")
    protected BigInteger purchaseOrderType;
    @XmlElement(name = "Remark")
    protected String remark;
    @XmlElement(name = "CurrencyCode")
    protected String currencyCode;
    // The line list has no setter; callers add to the list returned by getPurchaseOrderLine. The
    // propOrder puts these lines last within each order.
    @XmlElement(name = "PurchaseOrderLine")
    protected List<PurchaseOrderType.PurchaseOrderLine> purchaseOrderLine;

    /**
     * Gets the value of the businessUnitCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBusinessUnitCode() {
        return businessUnitCode;
    }

    /**
     * Sets the value of the businessUnitCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBusinessUnitCode(String value) {
        this.businessUnitCode = value;
    }

    /**
     * Gets the value of the purchaseOrderNumber property.
     * 
     */
    public long getPurchaseOrderNumber() {
        return purchaseOrderNumber;
    }

    /**
     * Sets the value of the purchaseOrderNumber property.
     * 
     */
    public void setPurchaseOrderNumber(long value) {
        this.purchaseOrderNumber = value;
    }

    /**
     * Gets the value of the orderPriority property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getOrderPriority() {
        return orderPriority;
    }

    /**
     * Sets the value of the orderPriority property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setOrderPriority(BigInteger value) {
        this.orderPriority = value;
    }

    /**
     * Gets the value of the supplierNumber property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getSupplierNumber() {
        return supplierNumber;
    }

    /**
     * Sets the value of the supplierNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setSupplierNumber(Long value) {
        this.supplierNumber = value;
    }

    /**
     * Gets the value of the supplierName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSupplierName() {
        return supplierName;
    }

    /**
     * Sets the value of the supplierName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSupplierName(String value) {
        this.supplierName = value;
    }

    /**
     * Gets the value of the stockroomCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStockroomCode() {
        return stockroomCode;
    }

    /**
     * Sets the value of the stockroomCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStockroomCode(String value) {
        this.stockroomCode = value;
    }

    /**
     * Gets the value of the stockroomDescription property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStockroomDescription() {
        return stockroomDescription;
    }

    /**
     * Sets the value of the stockroomDescription property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStockroomDescription(String value) {
        this.stockroomDescription = value;
    }

    /**
     * Gets the value of the buyerCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBuyerCode() {
        return buyerCode;
    }

    /**
     * Sets the value of the buyerCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBuyerCode(String value) {
        this.buyerCode = value;
    }

    /**
     * Gets the value of the deliveryStreet property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDeliveryStreet() {
        return deliveryStreet;
    }

    /**
     * Sets the value of the deliveryStreet property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDeliveryStreet(String value) {
        this.deliveryStreet = value;
    }

    /**
     * Gets the value of the deliveryCity property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDeliveryCity() {
        return deliveryCity;
    }

    /**
     * Sets the value of the deliveryCity property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDeliveryCity(String value) {
        this.deliveryCity = value;
    }

    /**
     * Gets the value of the deliveryZipcode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDeliveryZipcode() {
        return deliveryZipcode;
    }

    /**
     * Sets the value of the deliveryZipcode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDeliveryZipcode(String value) {
        this.deliveryZipcode = value;
    }

    /**
     * Gets the value of the orderDate property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimestamp }
     *     
     */
    public DateTimestamp getOrderDate() {
        return orderDate;
    }

    /**
     * Sets the value of the orderDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimestamp }
     *     
     */
    public void setOrderDate(DateTimestamp value) {
        this.orderDate = value;
    }

    /**
     * Gets the value of the requestedDate property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimestamp }
     *     
     */
    public DateTimestamp getRequestedDate() {
        return requestedDate;
    }

    /**
     * Sets the value of the requestedDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimestamp }
     *     
     */
    public void setRequestedDate(DateTimestamp value) {
        this.requestedDate = value;
    }

    /**
     * Gets the value of the statusCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStatusCode() {
        return statusCode;
    }

    /**
     * Sets the value of the statusCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStatusCode(String value) {
        this.statusCode = value;
    }

    /**
     * Gets the value of the statusDescription property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStatusDescription() {
        return statusDescription;
    }

    /**
     * Sets the value of the statusDescription property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStatusDescription(String value) {
        this.statusDescription = value;
    }

    /**
     * Gets the value of the approvalDate property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimestamp }
     *     
     */
    public DateTimestamp getApprovalDate() {
        return approvalDate;
    }

    /**
     * Sets the value of the approvalDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimestamp }
     *     
     */
    public void setApprovalDate(DateTimestamp value) {
        this.approvalDate = value;
    }

    /**
     * Gets the value of the approvalUserName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getApprovalUserName() {
        return approvalUserName;
    }

    /**
     * Sets the value of the approvalUserName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setApprovalUserName(String value) {
        this.approvalUserName = value;
    }

    /**
     * Gets the value of the confirmedDate property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimestamp }
     *     
     */
    public DateTimestamp getConfirmedDate() {
        return confirmedDate;
    }

    /**
     * Sets the value of the confirmedDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimestamp }
     *     
     */
    public void setConfirmedDate(DateTimestamp value) {
        this.confirmedDate = value;
    }

    /**
     * Gets the value of the confirmedUserName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConfirmedUserName() {
        return confirmedUserName;
    }

    /**
     * Sets the value of the confirmedUserName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConfirmedUserName(String value) {
        this.confirmedUserName = value;
    }

    /**
     * Gets the value of the cancelledDate property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimestamp }
     *     
     */
    public DateTimestamp getCancelledDate() {
        return cancelledDate;
    }

    /**
     * Sets the value of the cancelledDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimestamp }
     *     
     */
    public void setCancelledDate(DateTimestamp value) {
        this.cancelledDate = value;
    }

    /**
     * Gets the value of the cancelledUserName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCancelledUserName() {
        return cancelledUserName;
    }

    /**
     * Sets the value of the cancelledUserName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCancelledUserName(String value) {
        this.cancelledUserName = value;
    }

    /**
     * Gets the value of the firstReceivingDate property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimestamp }
     *     
     */
    public DateTimestamp getFirstReceivingDate() {
        return firstReceivingDate;
    }

    /**
     * Sets the value of the firstReceivingDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimestamp }
     *     
     */
    public void setFirstReceivingDate(DateTimestamp value) {
        this.firstReceivingDate = value;
    }

    /**
     * Gets the value of the lastReceivingDate property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimestamp }
     *     
     */
    public DateTimestamp getLastReceivingDate() {
        return lastReceivingDate;
    }

    /**
     * Sets the value of the lastReceivingDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimestamp }
     *     
     */
    public void setLastReceivingDate(DateTimestamp value) {
        this.lastReceivingDate = value;
    }

    /**
     * Gets the value of the origin property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getOrigin() {
        return origin;
    }

    /**
     * Sets the value of the origin property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setOrigin(BigInteger value) {
        this.origin = value;
    }

    /**
     * Gets the value of the purchaseOrderType property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getPurchaseOrderType() {
        return purchaseOrderType;
    }

    /**
     * Sets the value of the purchaseOrderType property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setPurchaseOrderType(BigInteger value) {
        this.purchaseOrderType = value;
    }

    /**
     * Gets the value of the remark property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRemark() {
        return remark;
    }

    /**
     * Sets the value of the remark property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRemark(String value) {
        this.remark = value;
    }

    /**
     * Gets the value of the currencyCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Sets the value of the currencyCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCurrencyCode(String value) {
        this.currencyCode = value;
    }

    /**
     * Gets the value of the purchaseOrderLine property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the purchaseOrderLine property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPurchaseOrderLine().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PurchaseOrderType.PurchaseOrderLine }
     * 
     * 
     */
    public List<PurchaseOrderType.PurchaseOrderLine> getPurchaseOrderLine() {
        // The list is created on first access, so this getter never returns null and changes to
        // the returned list change this object.
        if (purchaseOrderLine == null) {
            purchaseOrderLine = new ArrayList<PurchaseOrderType.PurchaseOrderLine>();
        }
        return this.purchaseOrderLine;
    }

    public boolean isSetBusinessUnitCode() {
        return (this.businessUnitCode!= null);
    }

    /**
     * A primitive property is always set.
     * 
     */
    public boolean isSetPurchaseOrderNumber() {
        // Always true because a long cannot be null; an order number never set reads as 0 and is
        // still written.
        return true;
    }

    public boolean isSetOrderPriority() {
        // For wrapper and object fields, set means non-null, so an empty string or zero still
        // counts as present.
        return (this.orderPriority!= null);
    }

    public boolean isSetSupplierNumber() {
        return (this.supplierNumber!= null);
    }

    public boolean isSetSupplierName() {
        return (this.supplierName!= null);
    }

    public boolean isSetStockroomCode() {
        return (this.stockroomCode!= null);
    }

    public boolean isSetStockroomDescription() {
        return (this.stockroomDescription!= null);
    }

    public boolean isSetBuyerCode() {
        return (this.buyerCode!= null);
    }

    public boolean isSetDeliveryStreet() {
        return (this.deliveryStreet!= null);
    }

    public boolean isSetDeliveryCity() {
        return (this.deliveryCity!= null);
    }

    public boolean isSetDeliveryZipcode() {
        return (this.deliveryZipcode!= null);
    }

    public boolean isSetOrderDate() {
        return (this.orderDate!= null);
    }

    public boolean isSetRequestedDate() {
        return (this.requestedDate!= null);
    }

    public boolean isSetStatusCode() {
        return (this.statusCode!= null);
    }

    public boolean isSetStatusDescription() {
        return (this.statusDescription!= null);
    }

    public boolean isSetApprovalDate() {
        return (this.approvalDate!= null);
    }

    public boolean isSetApprovalUserName() {
        return (this.approvalUserName!= null);
    }

    public boolean isSetConfirmedDate() {
        return (this.confirmedDate!= null);
    }

    public boolean isSetConfirmedUserName() {
        return (this.confirmedUserName!= null);
    }

    public boolean isSetCancelledDate() {
        return (this.cancelledDate!= null);
    }

    public boolean isSetCancelledUserName() {
        return (this.cancelledUserName!= null);
    }

    public boolean isSetFirstReceivingDate() {
        return (this.firstReceivingDate!= null);
    }

    public boolean isSetLastReceivingDate() {
        return (this.lastReceivingDate!= null);
    }

    public boolean isSetOrigin() {
        return (this.origin!= null);
    }

    public boolean isSetPurchaseOrderType() {
        return (this.purchaseOrderType!= null);
    }

    public boolean isSetRemark() {
        return (this.remark!= null);
    }

    public boolean isSetCurrencyCode() {
        return (this.currencyCode!= null);
    }

    // An empty list counts as not set, matching how it marshals to no PurchaseOrderLine elements.
    public boolean isSetPurchaseOrderLine() {
        return ((this.purchaseOrderLine!= null)&&(!this.purchaseOrderLine.isEmpty()));
    }

    // After this call the next getter returns a new empty list, so references taken earlier no
    // longer change this order.
    public void unsetPurchaseOrderLine() {
        this.purchaseOrderLine = null;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "productCode",
        "productDescription",
        "supplierProductCode",
        "sizeCode",
        "sizeDescription",
        "supplierSizeCode",
        "quantityOrdered",
        "quantityReceived",
        "quantityCancelled",
        "quantityConfirmed",
        "purchasePrice",
        "uniqueItem",
        "remark"
    })
    public static class PurchaseOrderLine {

        // ProductCode and SizeCode are the only required elements on a line; every quantity, the
        // price and the flag may be absent and are then null.
        @XmlElement(name = "ProductCode", required = true)
        protected String productCode;
        @XmlElement(name = "ProductDescription")
        protected String productDescription;
        @XmlElement(name = "SupplierProductCode")
        protected String supplierProductCode;
        @XmlElement(name = "SizeCode", required = true)
        protected String sizeCode;
        @XmlElement(name = "SizeDescription")
        protected String sizeDescription;
        @XmlElement(name = "SupplierSizeCode")
        protected String supplierSizeCode;
        // The quantities are independent values; nothing here checks that received, cancelled or
        // confirmed stay within the quantity ordered.
        @XmlElement(name = "QuantityOrdered")
        protected BigInteger quantityOrdered;
        @XmlElement(name = "QuantityReceived")
        protected BigInteger quantityReceived;
        @XmlElement(name = "QuantityCancelled")
        protected BigInteger quantityCancelled;
        @XmlElement(name = "QuantityConfirmed")
        protected BigInteger quantityConfirmed;
        // The price is a Float, so decimal amounts are stored in binary floating point; for
        // example 0.1 is kept only approximately.
        @XmlElement(name = "PurchasePrice")
        protected Float purchasePrice;
        // With a Boolean wrapper, an absent UniqueItem element yields null rather than false, so
        // callers must handle all three states.
        @XmlElement(name = "UniqueItem")
        protected Boolean uniqueItem;
        @XmlElement(name = "Remark")
        protected String remark;

        /**
         * Gets the value of the productCode property.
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
         * Gets the value of the productDescription property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getProductDescription() {
            return productDescription;
        }

        /**
         * Sets the value of the productDescription property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setProductDescription(String value) {
            this.productDescription = value;
        }

        /**
         * Gets the value of the supplierProductCode property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getSupplierProductCode() {
            return supplierProductCode;
        }

        /**
         * Sets the value of the supplierProductCode property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setSupplierProductCode(String value) {
            this.supplierProductCode = value;
        }

        /**
         * Gets the value of the sizeCode property.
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
         * Gets the value of the sizeDescription property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getSizeDescription() {
            return sizeDescription;
        }

        /**
         * Sets the value of the sizeDescription property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setSizeDescription(String value) {
            this.sizeDescription = value;
        }

        /**
         * Gets the value of the supplierSizeCode property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getSupplierSizeCode() {
            return supplierSizeCode;
        }

        /**
         * Sets the value of the supplierSizeCode property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setSupplierSizeCode(String value) {
            this.supplierSizeCode = value;
        }

        /**
         * Gets the value of the quantityOrdered property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getQuantityOrdered() {
            return quantityOrdered;
        }

        /**
         * Sets the value of the quantityOrdered property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setQuantityOrdered(BigInteger value) {
            this.quantityOrdered = value;
        }

        /**
         * Gets the value of the quantityReceived property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getQuantityReceived() {
            return quantityReceived;
        }

        /**
         * Sets the value of the quantityReceived property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setQuantityReceived(BigInteger value) {
            this.quantityReceived = value;
        }

        /**
         * Gets the value of the quantityCancelled property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getQuantityCancelled() {
            return quantityCancelled;
        }

        /**
         * Sets the value of the quantityCancelled property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setQuantityCancelled(BigInteger value) {
            this.quantityCancelled = value;
        }

        /**
         * Gets the value of the quantityConfirmed property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getQuantityConfirmed() {
            return quantityConfirmed;
        }

        /**
         * Sets the value of the quantityConfirmed property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setQuantityConfirmed(BigInteger value) {
            this.quantityConfirmed = value;
        }

        /**
         * Gets the value of the purchasePrice property.
         * 
         * @return
         *     possible object is
         *     {@link Float }
         *     
         */
        public Float getPurchasePrice() {
            return purchasePrice;
        }

        /**
         * Sets the value of the purchasePrice property.
         * 
         * @param value
         *     allowed object is
         *     {@link Float }
         *     
         */
        public void setPurchasePrice(Float value) {
            this.purchasePrice = value;
        }

        /**
         * Gets the value of the uniqueItem property.
         * 
         * @return
         *     possible object is
         *     {@link Boolean }
         *     
         */
        public Boolean isUniqueItem() {
            // The getter uses the "is" prefix because the type is Boolean, and it can return null;
            // unboxing straight into a boolean throws when the value is absent.
            return uniqueItem;
        }

        /**
         * Sets the value of the uniqueItem property.
         * 
         * @param value
         *     allowed object is
         *     {@link Boolean }
         *     
         */
        public void setUniqueItem(Boolean value) {
            this.uniqueItem = value;
        }

        /**
         * Gets the value of the remark property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getRemark() {
            return remark;
        }

        /**
         * Sets the value of the remark property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setRemark(String value) {
            this.remark = value;
        }

        public boolean isSetProductCode() {
            return (this.productCode!= null);
        }

        public boolean isSetProductDescription() {
            return (this.productDescription!= null);
        }

        public boolean isSetSupplierProductCode() {
            return (this.supplierProductCode!= null);
        }

        public boolean isSetSizeCode() {
            return (this.sizeCode!= null);
        }

        public boolean isSetSizeDescription() {
            return (this.sizeDescription!= null);
        }

        public boolean isSetSupplierSizeCode() {
            return (this.supplierSizeCode!= null);
        }

        public boolean isSetQuantityOrdered() {
            return (this.quantityOrdered!= null);
        }

        public boolean isSetQuantityReceived() {
            return (this.quantityReceived!= null);
        }

        public boolean isSetQuantityCancelled() {
            return (this.quantityCancelled!= null);
        }

        public boolean isSetQuantityConfirmed() {
            return (this.quantityConfirmed!= null);
        }

        public boolean isSetPurchasePrice() {
            return (this.purchasePrice!= null);
        }

        // False here means the element was missing, which differs from an explicit false value.
        public boolean isSetUniqueItem() {
            return (this.uniqueItem!= null);
        }

        public boolean isSetRemark() {
            return (this.remark!= null);
        }

    }

}
