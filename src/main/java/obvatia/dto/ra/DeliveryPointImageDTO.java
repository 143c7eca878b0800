/*
 * Carries one image of a delivery point, with its name and description, as a mutable Serializable
 * bean whose getters return exactly what the setters stored.
 */
package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The delivery point image data that a delegate or service hands on.
 */
public class DeliveryPointImageDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long deliveryPointId;
	private long deliveryPointImageId;
	/**
	 * The image itself travels as a String; this class does no encoding or decoding, so the sender
	 * and the reader must agree on its form.
	 */
	private String image;
	private String imageDesc;
	private String imageName;

	public long getDeliveryPointId() {
		return deliveryPointId;
	}

	public void setDeliveryPointId(long deliveryPointId) {
		this.deliveryPointId = deliveryPointId;
	}

	public long getDeliveryPointImageId() {
		return deliveryPointImageId;
	}

	public void setDeliveryPointImageId(long deliveryPointImageId) {
		this.deliveryPointImageId = deliveryPointImageId;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImageDesc() {
		return imageDesc;
	}

	public void setImageDesc(String imageDesc) {
		this.imageDesc = imageDesc;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
}
