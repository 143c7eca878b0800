/*
 * Holds a special charge tied to a contract, adding the contract's ID, code and description to the
 * data inherited from the generic special charge.
 */
package obvatia.bl.contract;

import obvatia.bl.billing.GenericSpecialCharge;

public class ContractSpecialCharge extends GenericSpecialCharge
{	
	public static final String CONTRACT = "CONTRACT";
	
	private long contractID;
	private String contractCode;
	private String contractDesc;
	
	public ContractSpecialCharge()
	{
		// The no-argument form passes -1 as the ID.
		this(-1);
	}
	
	public ContractSpecialCharge(long id)
	{
		super(id);
		// Runs after super(id), so the ID is set first; this override sets nothing, leaving
		// contractID at 0 and the code and description null.
		fillDefaultValues();
	}
	
	@Override
	public void fillDefaultValues()
	{
		
	}
	
	public long getContractID() {
		return contractID;
	}

	public void setContractID(long contractID) {
		this.contractID = contractID;
	}

	public String getContractDesc() {
		return contractDesc;
	}

	public void setContractDesc(String contractDesc) {
		this.contractDesc = contractDesc;
	}

	public String getContractCode() 
	{
		return contractCode;
	}

	public void setContractCode(String contractCode) 
	{
		this.contractCode = contractCode;
	}

}
