/*
 * Static helpers for checking whether entity data complies with its contract copy. Each row to
 * check is a map from column name to a ContractPair holding the entity's value and the contract's
 * value. isCompliant requires every pair except the entity and entity-line id pairs to be equal.
 * isPriceCompliant compares only the price in effect today, chosen through parallel start-date
 * lists, and isEmbroideryColorCompliant compares colour id lists position by position. On the
 * first failure each check stops, appends a short description to an optional StringBuilder, logs
 * the full pair at debug level and returns false. There are also helpers that filter and convert
 * JDBC column values and trim SQL text.
 */
package obvatia.bl.contract;

import obvatia.util.ABSDateUtils;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

public class ContractCompliancyHelper {
	
	/**
	 * Selects between the emblem-template family (ET, with lines ETL) and the wearer-function
	 * family (WF, with standard inventory lines SDI) for labels and map keys.
	 */
	public enum ComponentGroup {
		ET, WF
	}
	
	/**
	 * Each constant carries the name of its contract counterpart, returned by getContractEntity.
	 */
	public enum Entity {
			EMBLEMTEMPLATE("CONTRACTEMBTEMP"),
			EMBLEMTEMPLATEPRICE("CONTRACTEMBTEMPPRICE"),
			EMBLEMTEMPLATELINE("CONTRACTEMBTEMPLINE"),
			EMBLEMTEMPLATELINEPRICE("CONTRACTEMBTEMPLINEPRICE"),
			EMBROIDERYCOLOR("CONTRACTEMBROIDERYCOLOR"),
			WEARERFUNCTION("CONTRACTWEARERFUNCTION"), 
			DEFAULTWEARERPRICE("CONTRACTDEFWEARERPRICE"),
			STANDARDINVENTORY("CONTRACTSTDINVENTORY"),
			DEFAULTWEARERINVPRICE("CONTRACTDEFWEARINVPRICE");
		
		private String contractEntity;
		
		Entity(String contractEntity) {
			this.contractEntity = contractEntity;
		}
		
		public String getContractEntity() {
			return contractEntity;
		}
		
	}

  /**
   * Map keys for the entity and entity-line id pairs are the enum constant names, e.g.
   * "EMBLEMTEMPLATE".
   */
  public static final String EMBLEMTEMPLATE = Entity.EMBLEMTEMPLATE.name();
  public static final String EMBLEMTEMPLATELINE = Entity.EMBLEMTEMPLATELINE.name();
  public static final String CODE = "CODE";
  public static final String DESCRIPTION = "DESCRIPTION";
  public static final String STARTDATE = "STARTDATE";
  public static final String PRICE = "PRICE";
  public static final String SEQUENCENUMBER = "SEQUENCENUMBER";
  public static final String COLORID = "COLOR_ID";
  public static final String ET = "ET";
  public static final String ETL = "ETL";
  public static final String ET_ID = ET + "_ID";
  /**
   * Labels the emblem-template line id in failure output.
   */
  public static final String ETL_ID = "ETLine_ID";
  public static final String WEARERFUNCTION = Entity.WEARERFUNCTION.name();
  public static final String STANDARDINVENTORY = Entity.STANDARDINVENTORY.name();
  public static final String WF = "WF";
  public static final String SDI = "SDI";
  public static final String WF_ID = WF + "_ID";
  public static final String SDI_ID = SDI + "_ID";

  public static final String COMPLIED_FAILED = "!!! NOT Complied >>> ";
  public static final String COMPLIED_OK = "!!! OK Complied !!! ";

  protected static final Logger logger = Logger.getLogger(ContractCompliancyHelper.class);
	
	/**
	 * Immutable pair of an entity value and its contract value.
	 */
	public static class ContractPair<V, CV> {
		private final V value;
		private final CV contractValue;
		
		public ContractPair(V value, CV contractValue) {
			this.value = value;
			this.contractValue = contractValue;
		}
	 
		
		public V getValue() {
			return value;
		}

		public CV getContractValue() {
			return contractValue;
		}

		@Override
		public int hashCode() {
			// XOR of both hashes, so (a,b) and (b,a) share a hash code; equals still compares
			// position by position, which keeps equal pairs at equal hashes.
			return (value == null ? 0 : value.hashCode()) ^
					(contractValue == null ? 0 : contractValue.hashCode());
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof ContractPair)) {
				return false;
			}
			ContractPair<?,?> p = (ContractPair<?,?>) o;
			return 
					Objects.equals(p.getValue(), this.value) && 
							Objects.equals(p.getContractValue(), this.contractValue);
		}

		@Override
		public String toString() {
			return "(" + value + "," + contractValue + ")";
		}


		/**
		 * True when both sides are equal by Objects.equals, so two nulls count as compliant.
		 */
		public boolean isSymetric() {
			return Objects.equals(this.value, this.contractValue);
		}
		
	}
	
	/**
	 * Returns true for columns to leave out: SYSTEMUSER_ID and TIMESTAMP by name, and any column
	 * whose JDBC type is not NUMERIC, VARCHAR, DATE or TIMESTAMP. For example, an INTEGER or CLOB
	 * column is filtered.
	 */
	public static boolean filterQueryColumns(String columnName, int columnType) {
    if ("SYSTEMUSER_ID".equals(columnName) || "TIMESTAMP".equals(columnName))
      return true;
		if (columnType == Types.NUMERIC || columnType == Types.VARCHAR || 
				columnType == Types.DATE || columnType == Types.TIMESTAMP)
			return false;
		 
		return true;
	}
	
	/**
	 * BigDecimal values become a double for PRICE and a long for SEQUENCENUMBER and for names
	 * ending in "_ID"; other BigDecimals pass unchanged. For example, COLOR_ID 7 becomes 7L.
	 */
	public static Object castColumnValue(String columnName, Object columnValue) {
		if ((columnValue instanceof BigDecimal)) {
			if (columnName.equals("PRICE"))
				return ((BigDecimal)columnValue).doubleValue();
			
			if (columnName.equals("SEQUENCENUMBER"))
				return ((BigDecimal)columnValue).longValue(); 
			
			// The length check keeps substring from throwing on names shorter than three
			// characters.
			if (columnName.length() >= 3 && "_ID".equals(columnName.substring(columnName.length() - 3)))
				return ((BigDecimal)columnValue).longValue();
		}
		
		// Converts to java.sql.Date with the same millisecond value, so compared values share one
		// type.
		if ((columnValue instanceof Timestamp))
			return new Date(((Timestamp)columnValue).getTime());
		
		return columnValue;
			
	}
	
	/**
	 * Drops the last two characters and prefixes "C_": "WF_ID" becomes "C_WF_". Names shorter than
	 * two characters throw.
	 */
	public static String synonimAsContract(String columnName) {
		return "C_" + columnName.substring(0, columnName.length() - 2);
	}
	
	/**
	 * Cuts the last two characters and appends a space, e.g. "SET A=1, B=2, " becomes "SET A=1,
	 * B=2 ". Input must have at least two characters.
	 */
	public static String removeLastCharSqlStatement(String sqlStatement) {
		StringBuilder sb = new StringBuilder(sqlStatement);    		
		return sb.substring(0, sb.length() - 2).concat(" ").toString();
	}
	
	/**
	 * Stops at the first date that compareSQLDates reports as after today and returns the index
	 * before it. With ascending dates this is the entry in effect today. For example, [2020, 2021,
	 * a future date] gives 1. If all dates are past, the last index is returned; an empty list or
	 * a future first date gives -1.
	 */
	public static int findCurrentDateIndex(List<Date> dateList) {
		int currDateIdx = -1;
		for (int i = 0; i < dateList.size(); i++) {
			currDateIdx = i;
			if (ABSDateUtils.compareSQLDates(dateList.get(i), Date.valueOf(LocalDate.now())) > 0) {
				currDateIdx = i - 1;
				break;
			}
		}
		
		return currDateIdx;
	}
	
	/**
	 * Anything other than ET, including null, maps to the wearer-function key.
	 */
	public static Object getEntityName(ComponentGroup cg) {
		return cg == ComponentGroup.ET ? EMBLEMTEMPLATE : WEARERFUNCTION;
	}

	public static Object getEntityLineName(ComponentGroup cg) {
		return cg == ComponentGroup.ET ? EMBLEMTEMPLATELINE : STANDARDINVENTORY;
	}

	/**
	 * Puts each "{" of the list's toString on a new indented line, so maps in the list print one
	 * per line.
	 */
	public static String outputEntityList(String entityLabel, List entityList) {
		return String.format(">> [ %s ] ", entityLabel) +
				entityList.toString().replace("{", "\n\t{");
	}
	
	/**
	 * Produces e.g. " / ET (12,12) / ETL (3,4)". The map must hold the entity id pair; the line
	 * part appears only when a line pair is present.
	 */
	public static String outputColumnId(Map<String, ContractPair> compliancyMap, ComponentGroup cg) {
		if (compliancyMap == null || cg == null)
			return null;
		  
		String entity = cg == ComponentGroup.ET ? ET : WF;
		String entityLine = cg == ComponentGroup.ET ? ETL : SDI;
		return " / " + outputColumnContractPair(entity, compliancyMap.get(ContractCompliancyHelper.getEntityName(cg)).getValue(), compliancyMap.get(ContractCompliancyHelper.getEntityName(cg)).getContractValue()) +
				(compliancyMap.get(ContractCompliancyHelper.getEntityLineName(cg)) != null ? " / " + outputColumnContractPair(entityLine, compliancyMap.get(ContractCompliancyHelper.getEntityLineName(cg)).getValue(), compliancyMap.get(ContractCompliancyHelper.getEntityLineName(cg)).getContractValue()) : "");
	}
	
	public static String outputColumnCode(Map<String, ContractPair> compliancyMap, ComponentGroup cg) {
		if (compliancyMap == null || cg == null)
			return null;
		
		String entity = cg == ComponentGroup.ET ? ET : WF;
    String entityLine = cg == ComponentGroup.ET ? ETL_ID : SDI_ID;
		// With the CODE pair the label is capitalised ("ET" prints as "Et=..."). Without it the
		// entity id pair is used under the raw label "ET_ID" or "WF_ID", and a missing pair prints
		// an empty value.
		boolean capitalize = true;

		ContractPair cp = compliancyMap.get(CODE);
		if (cp == null) {
			entity = cg == ComponentGroup.ET ? ET_ID : WF_ID;
      cp = compliancyMap.get(ContractCompliancyHelper.getEntityName(cg));
			capitalize = false;
		}
    ContractPair cpLine = compliancyMap.get(ContractCompliancyHelper.getEntityLineName(cg));
		return " / " + outputColumnValue(entity, cp != null ? cp.getValue() : "", capitalize) +
				(cpLine != null ? " / " + outputColumnValue(entityLine, cpLine.getValue(), false) : "");
	}
	
	public static String outputColumnContractPair(String attribute, Object value, Object contractValue) {
		return attribute + " " + new ContractPair<>(value, contractValue);
	}

	public static String outputColumnValue(String attribute, Object value, boolean capitalize) {
		return (capitalize ? StringUtils.capitalize(attribute.toLowerCase()) : attribute) + "=" + value;
	}
  
	public static boolean isCompliant(List<Map<String, ContractPair>> compliancyList, ComponentGroup cg) {
	  return isCompliant(compliancyList, cg, null);
	}
	
	/**
	 * An empty list is compliant. The entity and line id pairs are skipped, so ids that differ
	 * never fail the check.
	 */
	public static boolean isCompliant(List<Map<String, ContractPair>> compliancyList, ComponentGroup cg, StringBuilder compliancyFailedOutput) {
		for (Map<String, ContractPair> compliancyMap : compliancyList) {
      for (String column : compliancyMap.keySet()) {
      	if (getEntityName(cg).equals(column) || getEntityLineName(cg).equals(column))
      		continue;
      		
      	if (!compliancyMap.get(column).isSymetric()) {
        	outputCompliancyFailed(column, compliancyMap.get(column).getValue(), compliancyMap.get(column).getContractValue(), 
					cg, compliancyMap, compliancyFailedOutput);
          return false;
        }
      }
		}
		return true;
	}

	/**
	 * Each map needs PRICE and STARTDATE pairs whose values are parallel lists, price i starting
	 * at date i. For example, prices [10.0, 12.0] with the second date past, against contract
	 * prices [10.0] with a past date, give indexes 1 and 0, so 12.0 != 10.0 fails.
	 */
	public static boolean isPriceCompliant(List<Map<String, ContractPair>> compliancyList, ComponentGroup cg, StringBuilder compliancyFailedOutput) {
		for (Map<String, ContractPair> compliancyMap : compliancyList) {
			List<Double> priceValues = (List)compliancyMap.get(PRICE).getValue(); 
			List<Double> priceContractValues = (List)compliancyMap.get(PRICE).getContractValue(); 
			
			int currPriceIdx = findCurrentDateIndex((List)compliancyMap.get(STARTDATE).getValue());
			int currContractPriceIdx = findCurrentDateIndex((List)compliancyMap.get(STARTDATE).getContractValue());
			// Fails when only one side has a price in effect today; the missing side is reported
			// as the text "null".
			if ((currPriceIdx != -1 && currContractPriceIdx == -1) ||
				(currPriceIdx == -1 && currContractPriceIdx != -1)) {
				outputCompliancyFailed(PRICE, (currPriceIdx != -1 ? priceValues.get(currPriceIdx) : "null"), (currContractPriceIdx != -1 ? priceContractValues.get(currContractPriceIdx) : "null"), 
					cg, compliancyMap, compliancyFailedOutput);
				return false;
			}
			
			if (currPriceIdx != -1 && currContractPriceIdx != -1) {
				if (priceValues.get(currPriceIdx).doubleValue() != priceContractValues.get(currContractPriceIdx).doubleValue()) {
					outputCompliancyFailed(PRICE, priceValues.get(currPriceIdx), priceContractValues.get(currContractPriceIdx), 
					cg, compliancyMap, compliancyFailedOutput);
					return false;
		    	}
			}
		}
		return true;
	}
	
	public static boolean isPriceCompliant(List<Map<String, ContractPair>> compliancyList, ComponentGroup cg) {
 	  return isPriceCompliant(compliancyList, cg, null);
 }
	
	/**
	 * Runs the general ET check first. The colour id lists are then compared index by index up to
	 * the length of the entity list, so the contract list must be at least as long.
	 */
	public static boolean isEmbroideryColorCompliant(List<Map<String, ContractPair>> compliancyList, StringBuilder compliancyFailedOutput) {
		if (!isCompliant(compliancyList, ComponentGroup.ET, compliancyFailedOutput))
			return false;
		
		for (Map<String, ContractPair> compliancyMap : compliancyList) {
			List<Long> colorIdValues = (List)compliancyMap.get(COLORID).getValue();
			List<Long> colorIdContractValues = (List)compliancyMap.get(COLORID).getContractValue();
			
			for (int i = 0; i < colorIdValues.size(); i++) {
				if (colorIdValues.get(i).longValue() != colorIdContractValues.get(i).longValue()) {
					outputCompliancyFailed(COLORID, colorIdValues.get(i), colorIdContractValues.get(i), 
							null, null, compliancyFailedOutput);
					return false;
				}
			}
		}
		return true;
	}
	
	public static boolean isEmbroideryColorCompliant(List<Map<String, ContractPair>> compliancyList) {
		return isEmbroideryColorCompliant(compliancyList, null);
	}
	
	/**
	 * Only the entity value and its code go to the caller's builder, while the debug log gets both
	 * values and the ids.
	 */
	private static void outputCompliancyFailed(String column, Object value, Object contractValue, 
		ComponentGroup cg, Map<String, ContractPair> compliancyMap, StringBuilder compliancyFailedOutput) {
		
		if (compliancyFailedOutput != null) {
			String compliancyFailedString = outputColumnValue(column, value, true) +
					outputColumnCode(compliancyMap, cg);
			compliancyFailedOutput.append(compliancyFailedString);
		}
		
		logCompliancyFailed(column, value, contractValue, cg, compliancyMap);
	}
	
	private static void logCompliancyFailed(String column, Object value, Object contractValue, 
			ComponentGroup cg, Map<String, ContractPair> compliancyMap) {
		// The message is built only when debug logging is on.
		if (ContractCompliancyHelper.logger.isDebugEnabled()) {
			String compliancyFailedLogString =  outputColumnContractPair(column, value, contractValue) +
					outputColumnId(compliancyMap, cg);
			logger.debug(COMPLIED_FAILED + compliancyFailedLogString);
		}
	}
	
}
