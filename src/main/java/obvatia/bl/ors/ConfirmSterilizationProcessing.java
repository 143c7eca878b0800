package obvatia.bl.ors;

import obvatia.bl.MethodObject;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.Employee;
import obvatia.bl.product.TreatmentType;
import obvatia.bl.scan.UniqueORPack;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.ors.IPDCart;
import obvatia.dal.ors.IPDSterilizationRun;
import obvatia.dal.ors.IPDUniqueORPack;
import obvatia.dal.ors.IPDUniqueORPackSterile;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The result of a sterilizer's run for the carts scanned at it: a new sterilization run of the charge number
 * holds the carts. Confirmed, each pack on the carts is sterile (stay 3/40, OR status 30) with the charge number
 * as its batch number and the carts are free again. Rejected (the run's status 2, with reason and employee),
 * the packs are cancelled and the carts freed, or the packs stay on the carts for another run, or they are
 * unloaded from the carts and the carts freed.
 */
@Service
@Scope("prototype")
public class ConfirmSterilizationProcessing implements MethodObject {

	/**
	 * Every run is created with this status, rejected runs included; rejectRun then writes the
	 * rejected status through the delegate, and the returned object keeps this value.
	 */
	private static final int STATUS_STERILIZED = 1;
	/**
	 * Cancel type given to each pack cancelled because its run was rejected.
	 */
	private static final int CANCELTYPE_REJECTED_STERILIZATION = 2;

	private IPDSterilizationRun pdSterilizationRun;
	private IPDCart pdCart;
	private IPDUniqueORPack pdUniqueORPack;
	private IPDUniqueORPackSterile pdUniqueORPackSterile;
	private AppServerCache appServerCache;

	/**
	 * Read once when the prototype bean is built, so each instance works for the session current
	 * at its creation.
	 */
	private final Session session = ServerSessionMgr.getCurrentSession();

	public long confirmSterilization(ArrayList carts, ArrayList characteristics, long sterilizerID, String chargeNumber, long treatmentTypeID,
			long employeeID) throws ServerArchipelException {
		// The run is created first because every sterile record and both cart updates below refer
		// to its ID.
		SterilizationRun run = createRun(carts, sterilizerID, chargeNumber, treatmentTypeID, employeeID);
		// Stay 3/40 is looked up once, in the session's locale, and applied to every pack.
		long staySterilized = appServerCache.getStayID(3, 40, session.getLocale());
		// One timestamp for all packs of the run.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		for (long cartID : getCartIDs(carts)) {
			for (Object content : pdCart.getCurrentContents(null, cartID)) {
				// The sterile record takes the pack's ID; a content that is not a UniqueORPack
				// fails this cast.
				UniqueORPackSterile sterile = new UniqueORPackSterile(((UniqueORPack) content).getID());
				sterile.setSterilizationRun(run);
				sterile.setSterilizationTimestamp(now);
				// An employee ID of 0 or less leaves the pack without a sterilization employee.
				sterile.setSterilizationEmployee(employeeID > 0 ? new Employee(employeeID) : null);
				sterile.setCart(new Cart(cartID));
				pdUniqueORPackSterile.create(sterile);
				pdSterilizationRun.updatePackForSterilizationRun(sterile, staySterilized, chargeNumber);
			}
		}
		// Runs after the loop and by run ID, so it reaches every sterile record just created.
		pdUniqueORPackSterile.updateStatusPacks(run.getID());
		// The carts are freed only after their contents were read above.
		pdCart.updateCartToAvailable(run.getID());
		return run.getID();
	}

	public long rejectSterilizationCancelPacks(ArrayList carts, long sterilizerID, String chargeNumber, long treatmentTypeID, long employeeID,
			long rejectReasonCodeID) throws ServerArchipelException {
		SterilizationRun run = rejectRun(carts, sterilizerID, chargeNumber, treatmentTypeID, employeeID, rejectReasonCodeID);
		for (long cartID : getCartIDs(carts)) {
			for (Object content : pdCart.getCurrentContents(null, cartID)) {
				// Each pack is cancelled with the reason, employee and charge number of the
				// rejected run.
				pdUniqueORPack.cancelPack(((UniqueORPack) content).getID(), rejectReasonCodeID, employeeID, chargeNumber, CANCELTYPE_REJECTED_STERILIZATION);
			}
		}
		pdCart.updateCartToAvailable(run.getID());
		return run.getID();
	}

	public long rejectSterilizationResterilize(ArrayList carts, long sterilizerID, String chargeNumber, long treatmentTypeID, long employeeID,
			long rejectReasonCodeID) throws ServerArchipelException {
		SterilizationRun run = rejectRun(carts, sterilizerID, chargeNumber, treatmentTypeID, employeeID, rejectReasonCodeID);
		for (long cartID : getCartIDs(carts)) {
			// The carts are only disconnected: the packs stay on them and the carts are not made
			// available, so they can go into another run.
			pdCart.disconnectCart(cartID);
		}
		return run.getID();
	}

	public long rejectSterilizationUnloadCart(ArrayList carts, long sterilizerID, String chargeNumber, long treatmentTypeID, long employeeID,
			long rejectReasonCodeID) throws ServerArchipelException {
		SterilizationRun run = rejectRun(carts, sterilizerID, chargeNumber, treatmentTypeID, employeeID, rejectReasonCodeID);
		for (long cartID : getCartIDs(carts)) {
			for (Object content : pdCart.getCurrentContents(null, cartID)) {
				pdUniqueORPack.unloadFromCart(((UniqueORPack) content).getID(), employeeID);
			}
		}
		pdCart.updateCartToAvailable(run.getID());
		return run.getID();
	}

	private SterilizationRun rejectRun(ArrayList carts, long sterilizerID, String chargeNumber, long treatmentTypeID, long employeeID,
			long rejectReasonCodeID) throws ServerArchipelException {
		// The rejection is written after the run exists because it needs the run's ID.
		SterilizationRun run = createRun(carts, sterilizerID, chargeNumber, treatmentTypeID, employeeID);
		pdSterilizationRun.updateRejectionStatusReasonCodeAndEmployee(run.getID(), rejectReasonCodeID, employeeID);
		// A reason code ID of 0 or less leaves the run without a reason code.
		run.setRejectReasonCode(rejectReasonCodeID > 0 ? new ReasonCode(rejectReasonCodeID) : null);
		return run;
	}

	// the run of the charge at the sterilizer, in the session's business unit, with the carts connected to it
	private SterilizationRun createRun(ArrayList carts, long sterilizerID, String chargeNumber, long treatmentTypeID, long employeeID)
			throws ServerArchipelException {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		SterilizationRun run = new SterilizationRun();
		run.setTreatmentType(treatmentTypeID > 0 ? new TreatmentType(treatmentTypeID) : null);
		run.setChargeNumber(chargeNumber);
		run.setEmployee(employeeID > 0 ? new Employee(employeeID) : null);
		run.setBusinessUnit(session.getCurrentBusinessUnit());
		run.setSterilizer(sterilizerID > 0 ? new Sterilizer(sterilizerID) : null);
		run.setSterilizationTimestamp(now);
		run.setSterilizationDate(new Date(now.getTime()));
		run.setStatus(STATUS_STERILIZED);
		pdSterilizationRun.create(run);
		// Connecting needs the ID that create gives the run; all carts are connected before any
		// pack is handled.
		pdCart.connectCartToSterilizationRun(run.getID(), getCartIDs(carts));
		return run;
	}

	// the carts as the scan gives them (CartInfo) or as carts
	private static ArrayList<Long> getCartIDs(List<?> carts) {
		ArrayList<Long> ids = new ArrayList<>();
		for (Object cart : carts) {
			// Each entry must be a CartInfo or a Cart; any other type fails the cast, and a null
			// entry throws on getID.
			ids.add(cart instanceof CartInfo ? ((CartInfo) cart).getCart().getID() : ((Cart) cart).getID());
		}
		return ids;
	}
}
