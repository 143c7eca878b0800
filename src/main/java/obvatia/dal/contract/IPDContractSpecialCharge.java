/*
 * Declares persistence operations for ContractSpecialCharge records on IPersistenceDelegate typed
 * to that class, and every method throws ServerArchipelException.
 */
package obvatia.dal.contract;

import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.contract.ContractSpecialCharge;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

public interface IPDContractSpecialCharge
    extends IPersistenceDelegate<ContractSpecialCharge> {

  /**
   * Returns a raw List, so callers cast its elements themselves.
   */
  List storeContractSpecialCharges(long oid, List<SpecialCharge> specialCharges) throws ServerArchipelException;

  /**
   * Takes a long oid and a long timestamp, which must not be swapped.
   */
  void removeContractSpecialChargeChilds(long oid, long timeStamp) throws ServerArchipelException;

  void createContractSpecialChargeCust(ContractSpecialCharge contractSpecialCharge, long identifier) throws ServerArchipelException;

  List<ContractSpecialCharge>  loadAllContractSpecialChargesForCustomer(long oid) throws ServerArchipelException;

  /**
   * Both the input list and the result are raw, so element types are not checked at compile time.
   */
  List convertToContractSpecialCharge(List specialCharges, long oid) throws ServerArchipelException;

  void removeContractCustomerSpecialCharges(long customerIdentifier, long updateTimeStamp) throws ServerArchipelException;
}
