/*
 * Declares child persistence for ContractUserGroup, with a batch load that groups lines by
 * contract ID and a yes/no qualification check per contract product ID.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractUserGroup;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Persistence contract for ContractUserGroup.
 */
public interface IPDContractUserGroup extends IPDPOChild<ContractUserGroup> {
	Map<Long, List<ContractUserGroup>> loadAllByContractIds(Collection<Long> contractIds) throws ServerArchipelException;

	boolean isQualifiedUser(long contractProductID) throws ServerArchipelException;
}
