/*
 * Data holder for an image attached to a delivery point, with the employee linked to it, a
 * description, a name and a size. The database flag comes through the IPOChild accessors. The
 * setters store their values unchanged, and no method links one field to another.
 */
package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Employee;
import obvatia.util.InternalImage;

/**
 * A delivery point image (DELIVERYPOINTIMAGE table). It is stored as a line of its owner (database flag).
 */
public class DeliveryPointImage extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as 'X' for each new image until setDbFlag changes it.
	 */
	private char dbFlag = 'X';
	private boolean active;
	private DeliveryPoint deliveryPoint;
	private String description;
	private Employee employee;
	private InternalImage image;
	/**
	 * The name and size are kept apart from the image itself. Nothing here recomputes them when
	 * setImage is called, so a caller that replaces the image must update both.
	 */
	private String imageName;
	private int imageSize;

	public DeliveryPointImage() {
		super();
	}

	public DeliveryPointImage(long id) {
		super(id);
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public DeliveryPoint getDeliveryPoint() {
		return deliveryPoint;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Employee getEmployee() {
		return employee;
	}

	public void setEmployee(Employee employee) {
		this.employee = employee;
	}

	public InternalImage getImage() {
		return image;
	}

	public void setImage(InternalImage image) {
		this.image = image;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public int getImageSize() {
		return imageSize;
	}

	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
	}
}
