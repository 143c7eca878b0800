/*
 * Carries one emblem attached to a unique item as a plain data bean. Each instance field has a
 * getter and a setter that store and return the value as given, with no validation or derived
 * state. The work order fields (emblem line ID, requested and attached-before quantities, stock
 * location, from-stock) sit beside the emblem's own data, so one object serves both purposes.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.EmblemTemplateLine;
import obvatia.bl.garment.Placement;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;

/**
 * An emblem attached to a unique item (a row of UNIQUEITEMEMBLEM): the emblem template line, the
 * emblem product and size, where it is placed, its embroidery lettering, how many and since when,
 * and, while a work order line's emblems are attached, the quantities requested and attached
 * before and the stock location that they come from.
 */
public class UniqueItemEmblem extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Refers to the item through a UniqueItemLink, so the emblem carries only the item's ID,
	 * primary ID and ownership, not the loaded item.
	 */
	private UniqueItemLink uniqueItemLink;
	/**
	 * The template line is held twice, as a bare ID and as an object. The setters are independent,
	 * so setting the object does not update the ID, or the other way round, and the ID reads 0
	 * until set.
	 */
	private long emblemTemplateLineID;
	private EmblemTemplateLine emblemTemplateLine;
	private Product product;
	private SizeDefinition sizeDefinition;
	private Placement placement;
	private String description;
	/**
	 * A plain int code with no checks, 0 until set.
	 */
	private int emblemType;
	private Date attachDate;
	/**
	 * Any long is accepted here, including 0 and negative values; the default is 0.
	 */
	private long quantity;
	/**
	 * The flag and the three lettering lines are set separately, so clearing the flag leaves the
	 * line texts as they were.
	 */
	private boolean embroideryLettering;
	private String embroideryLetteringLine1;
	private String embroideryLetteringLine2;
	private String embroideryLetteringLine3;
	/**
	 * Reads 0 until set, since it is a primitive long; the setter's parameter keeps the same
	 * capitalised name as the field.
	 */
	private long WOEmblemLineID;
	/**
	 * The requested and attached-before quantities are stored independently, and nothing here
	 * derives the rest from them. For example, requested 5 with 2 attached before leaves the
	 * caller to work out the remaining 3.
	 */
	private long requestedQty;
	private long attachedBeforeQty;
	/**
	 * The stock room location and fromStock are independent: fromStock reads false until set,
	 * whatever location is held.
	 */
	private StockRoomLocation stockRoomLocation;
	private boolean fromStock;

	public UniqueItemEmblem() {
		super();
	}

	/**
	 * Builds the emblem for an existing row by passing its ID to PersistentObject.
	 */
	public UniqueItemEmblem(long id) {
		super(id);
	}

	public UniqueItemLink getUniqueItemLink() {
		return uniqueItemLink;
	}

	public void setUniqueItemLink(UniqueItemLink uniqueItemLink) {
		this.uniqueItemLink = uniqueItemLink;
	}

	public long getEmblemTemplateLineID() {
		return emblemTemplateLineID;
	}

	public void setEmblemTemplateLineID(long emblemTemplateLineID) {
		this.emblemTemplateLineID = emblemTemplateLineID;
	}

	public EmblemTemplateLine getEmblemTemplateLine() {
		return emblemTemplateLine;
	}

	public void setEmblemTemplateLine(EmblemTemplateLine emblemTemplateLine) {
		this.emblemTemplateLine = emblemTemplateLine;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public Placement getPlacement() {
		return placement;
	}

	public void setPlacement(Placement placement) {
		this.placement = placement;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getEmblemType() {
		return emblemType;
	}

	public void setEmblemType(int emblemType) {
		this.emblemType = emblemType;
	}

	public Date getAttachDate() {
		return attachDate;
	}

	public void setAttachDate(Date attachDate) {
		this.attachDate = attachDate;
	}

	public long getQuantity() {
		return quantity;
	}

	public void setQuantity(long quantity) {
		this.quantity = quantity;
	}

	public boolean isEmbroideryLettering() {
		return embroideryLettering;
	}

	public void setEmbroideryLettering(boolean embroideryLettering) {
		this.embroideryLettering = embroideryLettering;
	}

	public String getEmbroideryLetteringLine1() {
		return embroideryLetteringLine1;
	}

	public void setEmbroideryLetteringLine1(String embroideryLetteringLine1) {
		this.embroideryLetteringLine1 = embroideryLetteringLine1;
	}

	public String getEmbroideryLetteringLine2() {
		return embroideryLetteringLine2;
	}

	public void setEmbroideryLetteringLine2(String embroideryLetteringLine2) {
		this.embroideryLetteringLine2 = embroideryLetteringLine2;
	}

	public String getEmbroideryLetteringLine3() {
		return embroideryLetteringLine3;
	}

	public void setEmbroideryLetteringLine3(String embroideryLetteringLine3) {
		this.embroideryLetteringLine3 = embroideryLetteringLine3;
	}

	public long getWOEmblemLineID() {
		return WOEmblemLineID;
	}

	public void setWOEmblemLineID(long WOEmblemLineID) {
		this.WOEmblemLineID = WOEmblemLineID;
	}

	public long getRequestedQty() {
		return requestedQty;
	}

	public void setRequestedQty(long requestedQty) {
		this.requestedQty = requestedQty;
	}

	public long getAttachedBeforeQty() {
		return attachedBeforeQty;
	}

	public void setAttachedBeforeQty(long attachedBeforeQty) {
		this.attachedBeforeQty = attachedBeforeQty;
	}

	public StockRoomLocation getStockRoomLocation() {
		return stockRoomLocation;
	}

	public void setStockRoomLocation(StockRoomLocation stockRoomLocation) {
		this.stockRoomLocation = stockRoomLocation;
	}

	public boolean isFromStock() {
		return fromStock;
	}

	public void setFromStock(boolean fromStock) {
		this.fromStock = fromStock;
	}

}
