package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.product.SortingColor;

/**
 * A customer process list (a row of CUSTOMERPROCESSLIST): the workstation where a department's
 * batch is processed and the sorting color that it gets there.
 */
public class CustomerProcessList extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Workstation workstation;
	/**
	 * The bean property is sortingcolor with a lowercase 'c', from getSortingcolor; renaming
	 * changes it for mapping by name.
	 */
	private SortingColor sortingcolor;

	public CustomerProcessList() {
		super();
	}

	public CustomerProcessList(long id) {
		super(id);
	}

	public Workstation getWorkstation() {
		return workstation;
	}

	public void setWorkstation(Workstation workstation) {
		this.workstation = workstation;
	}

	public SortingColor getSortingcolor() {
		return sortingcolor;
	}

	public void setSortingcolor(SortingColor sortingcolor) {
		this.sortingcolor = sortingcolor;
	}

}
