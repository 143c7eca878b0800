/*
 * Fixes the ERP transfer-table delegate contract to contact person rows and adds nothing to it.
 */
package obvatia.dal.erp;

import obvatia.bl.erp.Erp_I_ContactPerson;

public interface IPDErp_I_ContactPerson extends IPDErp_I_General<Erp_I_ContactPerson> {
}
