/*
 * Turns the user groups that were read into a UserGroupResponse XML. convertToXML makes one
 * UserGroupType per group through a single ObjectFactory and copies the texts and flags. It sends
 * the three stored dashboard codes through dashboard and the password complexity index through
 * PASSWORD_COMPLEXITIES. WebServiceProcess then marshals the response with the JAXB context of its
 * own class.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.applicationaccess.UserGroup;
import obvatia.webservice.generated.xmlbindings.usergroupresponse.DashboardType;
import obvatia.webservice.generated.xmlbindings.usergroupresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.usergroupresponse.UserGroupResponse;
import obvatia.webservice.generated.xmlbindings.usergroupresponse.UserGroupType;

import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * Builds the UserGroupResponse XML of the user group web service (InterfaceBOSUserGroup) from the
 * user groups that were read, the stored codes given back in the words that the request uses
 * (dashboard access, password complexity). Without user groups, the empty response.
 */
public final class ProcessUserGroup {

	/**
	 * Indexed by the stored password complexity, so the order must stay: 0 gives "No rules", 1
	 * "Minimum Length" and 2 the last entry.
	 */
	private static final String[] PASSWORD_COMPLEXITIES = { "No rules", "Minimum Length", "Microsoft Password Complexity rules" };

	private ProcessUserGroup() {
	}

	public static String convertToXML(List<UserGroup> userGroups) throws JAXBException {
		ObjectFactory objFactory = new ObjectFactory();
		UserGroupResponse response = objFactory.createUserGroupResponse();
		if (userGroups != null) {
			for (UserGroup userGroup : userGroups) {
				UserGroupType type = objFactory.createUserGroupType();
				type.setGroupName(userGroup.getGroupName());
				type.setDescription(userGroup.getDescription());
				type.setActive(userGroup.isActive());
				type.setRemark(userGroup.getRemark());
				type.setSingleTask(userGroup.isSingleTask());
				type.setContactManagerActive(userGroup.isContactManagerActive());
				type.setEnableLeaseBuyBack(userGroup.isEnableLeaseBuyBack());
				type.setAllowChangeCustomerPaymentTerm(userGroup.isAllowChngCustPaymentTerm());
				type.setDashBoard(dashboard(userGroup.getDashboard()));
				type.setAuthRightsContract(userGroup.isAuthRightsContract());
				type.setAuthRightsPriceList(userGroup.isAuthRightsPricelist());
				// The response takes the password requirement as a number: true becomes 1, false
				// 0.
				type.setPassWordRequired(userGroup.isPasswordRequired() ? 1 : 0);
				type.setMultipleLoginAllowedCheck(userGroup.isMultipleLoginAllowed());
				type.setPassWordChangeAllowedFromMenu(userGroup.isPasswordChangeAllowed());
				// A stored code outside 0 to 2, such as 3 or -1, leaves the complexity unset
				// instead of failing on the array index.
				if (userGroup.getPasswordComplexity() >= 0 && userGroup.getPasswordComplexity() < PASSWORD_COMPLEXITIES.length) {
					type.setPassWordComplexity(PASSWORD_COMPLEXITIES[userGroup.getPasswordComplexity()]);
				}
				// Cast to the int that the response element takes.
				type.setMinPassWordLength((int) userGroup.getMinPasswordLength());
				type.setNoAccessInvoicedTillDate(userGroup.isInvoicedTillDate());
				// The wearer and client switchboards use the same dashboard code mapping as the
				// dashboard itself.
				type.setSwitchBoardWearers(dashboard(userGroup.getDashboardWearer()));
				type.setSwitchBoardClients(dashboard(userGroup.getDashboardClient()));
				response.getUserGroup().add(type);
			}
		}
		return WebServiceProcess.convertObjectToXML(response);
	}

	/**
	 * The access of a stored dashboard code: 0 no access, 1 inquiry only, 2 inquiry and modify.
	 */
	private static DashboardType dashboard(byte dashboard) {
		switch (dashboard) {
		case 0:
			return DashboardType.NO_ACCESS;
		case 1:
			return DashboardType.INQUIRY_ONLY;
		case 2:
			return DashboardType.INQUIRY_AND_MODIFY;
		// Any code other than 0, 1 or 2 sets the element to null.
		default:
			return null;
		}
	}
}
