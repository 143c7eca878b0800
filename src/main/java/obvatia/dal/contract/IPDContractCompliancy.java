/*
 * Declares persistence operations for ContractCompliancy records keyed by a contract ID together
 * with an attribute ID, an attribute name or a combined-with ID. It also adds one default method
 * that reads a stored compliancy value and falls back to a compliancy rule that the caller
 * supplies.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractCompliancy;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.SQLException;
import java.util.HashMap;

public interface IPDContractCompliancy
  extends IPersistenceDelegate<ContractCompliancy> {

  void deleteContractCompliancyForContractIDAndContractAttributeID(long contractID,
                                                                          long contractAttributeID) throws
      ServerArchipelException;

  void updateContractCompliancyForContractIDAndCombinedWithID(long contractID,
                                                                     long combinedWithID,
                                                                     int compliancy) throws
      ServerArchipelException;

  /**
   * Returns a HashMap from String to Integer, while the product group variant below maps Integer
   * to Integer.
   */
  HashMap<String, Integer> getComplianceRulesForContractAttribute(long contractAttributeID) throws
      ServerArchipelException;

  /**
   * The rule is an int and the field is named by a String, so a misspelt field name is not caught
   * at compile time.
   */
  void updateCompliancyRuleForAllContractProducts(long contractID,
      int compliancyRule, String contractFieldName) throws ServerArchipelException;

  int getContractCompliancyForContractAttributeName(long contractID, String contractFieldName) throws
      ServerArchipelException;

  HashMap<Integer, Integer> getCompliancyRulesForContractProductGroups(long contractID) throws
      ServerArchipelException;

  void updateCompliancyRuleForEmblemTemplates(long contractId,int compliancyRule)throws ServerArchipelException;

  void updateCompliancyRuleForWearerFunctions(long contractId,int compliancyRule)throws ServerArchipelException;

  void deleteContractCompliancyForContractIDAndContractAttributeName(long contractID, String contractFieldName) throws ServerArchipelException;

  boolean existContractProductCompliancyRuleForPLPC(long contractID)throws ServerArchipelException;

  // 999 marks "no compliancy stored"; the given rule is used then
  default public int getCompliancy(long contractID, int compliancyRule, String contractFieldName) throws SQLException{
    int result = 999;

    try{
      // Uses the same lookup as any direct caller of
      // getContractCompliancyForContractAttributeName, so this default depends on whatever the
      // implementation returns.
      result = getContractCompliancyForContractAttributeName(contractID, contractFieldName);
      // For example, with compliancyRule 2 a stored value of 999 yields 2, while a stored value of
      // 1 yields 1.
      return result == 999 ? compliancyRule : result;
    }catch(ServerArchipelException sae){
      // Converts the checked ServerArchipelException into an SQLException, so callers of this
      // default method handle SQLException instead and can identify this case by the vendor code
      // NO_DATA_FOUND from getErrorCode.
      throw new SQLException("","", ExceptionHandlerServer.NO_DATA_FOUND);
    }
  }
}
