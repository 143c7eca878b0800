/*
 * Carries an image's name, code and integer type together with a linked WebServiceTransaction, as
 * a mutable bean over PersistentObjectDesc; every getter returns what its setter last stored,
 * without checks or copies.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.webservice.WebServiceTransaction;

/**
 * A Image as the persistence delegates read and store it.
 */
public class Image extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; the setter keeps the given reference, so later changes to that transaction
	 * show through here.
	 */
	private WebServiceTransaction webServiceTransaction;
	private String imageName;
	private String code;
	private int imageType;

	public Image() {
		super();
	}

	public Image(long id) {
		super(id);
	}

	public WebServiceTransaction getWebServiceTransaction() {
		return webServiceTransaction;
	}

	public void setWebServiceTransaction(WebServiceTransaction webServiceTransaction) {
		this.webServiceTransaction = webServiceTransaction;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getImageType() {
		return imageType;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}
}
