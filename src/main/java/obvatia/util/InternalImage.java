package obvatia.util;

import java.io.Serializable;

/**
 * The bytes of an image (a plant logo, a delivery point photo, a signature) as the database
 * stores them, with their size.
 */
public class InternalImage implements Serializable {
	private static final long serialVersionUID = 1L;

	private byte[] internalImageData;
	private int internalImageSize;

	/**
	 * Takes the bytes and their count as the size.
	 */
	public void setImage(byte[] data) {
		internalImageData = data;
		internalImageSize = data == null ? 0 : data.length;
	}

	public byte[] getInternalImageData() {
		return internalImageData;
	}

	public void setInternalImageData(byte[] internalImageData) {
		this.internalImageData = internalImageData;
	}

	public int getInternalImageSize() {
		return internalImageSize;
	}

	public void setInternalImageSize(int internalImageSize) {
		this.internalImageSize = internalImageSize;
	}
}
