package obvatia.bl.webservice.process;

import obvatia.bl.DescriptionObject;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.session.Session;
import obvatia.webservice.generated.xmlbindings.productgroupresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.productgroupresponse.ProductGroupResponse;
import obvatia.webservice.generated.xmlbindings.productgroupresponse.ProductGroupType;

import java.io.IOException;
import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * Builds the ProductGroupResponse XML of the product group web service (InterfaceBOSWebSrv): the
 * IDs of the product groups that were handled; a group that still carries its code (read, not
 * stored) is answered with its data too: description in the session's language, activity, tax group and turnover group codes, flags and
 * legacy code.
 */
public final class ProcessProductGroup {

	private ProcessProductGroup() {
	}

	/**
	 * The empty ProductGroupResponse, sent with an error.
	 */
	public static String convertNULLToXML() throws JAXBException, IOException {
		return WebServiceProcess.convertObjectToXML(new ObjectFactory().createProductGroupResponse());
	}

	/**
	 * productGroups must not be null; there is no null check here. Every group adds its ID, but a
	 * group with a null or empty code adds no detail entry. So the ID list and the detail list
	 * need not line up.
	 */
	public static String convertProductGroupToXML(Session session, List<?> productGroups) throws JAXBException, IOException {
		ObjectFactory objFactory = new ObjectFactory();
		ProductGroupResponse response = objFactory.createProductGroupResponse();
		for (Object entry : productGroups) {
			ProductGroup pg = (ProductGroup) entry;
			response.getProductGroupID().add(pg.getID());
			if (pg.getCode() == null || pg.getCode().isEmpty()) {
				continue;
			}
			ProductGroupType type = objFactory.createProductGroupType();
			type.setCode(pg.getCode());
			// A null session skips the description, as does a group with no description in that
			// language.
			DescriptionObject description = session == null ? null : pg.getDescription(session.getCurrentLanguage());
			if (description != null) {
				type.setDescription(description.getDescription());
			}
			type.setActive(pg.isActive());
			if (pg.getActivity() != null) {
				type.setActivityCode(pg.getActivity().getCode());
			}
			if (pg.getTaxGroup() != null) {
				type.setTaxGroupCode(pg.getTaxGroup().getCode());
			}
			// code() maps a missing turnover group to null, which leaves that element unset.
			type.setRentTurnoverGroupCode(code(pg.getRentTurnoverGroup()));
			type.setWashTurnoverGroupCode(code(pg.getWashTurnoverGroup()));
			type.setReplacementTurnoverGroupCode(code(pg.getReplacementTurnoverGroup()));
			type.setSalesTurnoverGroupCode(code(pg.getSalesTurnoverGroup()));
			type.setLossTurnoverGroupCode(code(pg.getLossTurnoverGroup()));
			type.setAdvanceTurnoverGroupCode(code(pg.getAdvanceTurnoverGroup()));
			type.setCorrectionsTurnoverGroupCode(code(pg.getCorrectionsTurnoverGroup()));
			type.setWashCOGTurnoverGroupCode(code(pg.getWashCOGTurnoverGroup()));
			// The exclude flags take the correction getters' values unchanged.
			type.setExcludeCorrShortages(pg.isCorrectionShortages());
			type.setExcludeCorrOverdeliveries(pg.isCorrectionOverDeliveries());
			type.setLegacyCode(pg.getLegacyProductGroupCode());
			response.getProductGroup().add(type);
		}
		return WebServiceProcess.convertObjectToXML(response);
	}

	private static String code(TurnoverGroup turnoverGroup) {
		return turnoverGroup == null ? null : turnoverGroup.getCode();
	}
}
