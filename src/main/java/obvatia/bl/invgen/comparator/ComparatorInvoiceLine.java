/*
 * Orders invoice lines through a fixed chain of tie-breaking keys, and checks that this ordering
 * is consistent across all lines of one invoice header. The keys are tried in this order: the
 * re-bill flag, the type sequence from InvoiceEntities, wearer number, a special garment rule,
 * product group code, the optional special-charge code, tax line number, code, and finally whether
 * a parent type is present. The three-argument compare returns either the sign or, on request, the
 * ordinal of the CompareReturnPlace step that decided. The validation methods log that ordinal
 * next to each pair or triple that breaks antisymmetry or the transitivity rules in TRANZ.
 */
package obvatia.bl.invgen.comparator;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.exceptions.ExceptionHandlerServer;

import java.util.Comparator;
import java.util.List;

public class ComparatorInvoiceLine implements Comparator<InvoiceLine> { 

	/**
	 * Supplies the sequence number for each line type, which is the main sort key after the
	 * re-bill flag.
	 */
	InvoiceEntities invoiceEntities;
	/**
	 * Optional code; when null, the special-charge step in compare is skipped entirely.
	 */
	String spCode;
	
	public ComparatorInvoiceLine(InvoiceEntities invoiceEntities) {
		this.invoiceEntities = invoiceEntities;
	}
	
	public ComparatorInvoiceLine(InvoiceEntities invoiceEntities, String spCode) {
		this.invoiceEntities = invoiceEntities;
		this.spCode = spCode;
	}
	
	/**
	 * Each constant names the compare step that settled a result, and its ordinal is what compare
	 * returns when asked for the place. Reordering these constants changes the numbers written to
	 * the log; ZERO has ordinal 0, so a full tie reports 0 in both modes.
	 */
	private enum CompareReturnPlace {
		ZERO,
		INVOICE_LINE_TYPE,
		WEARER_NUMBER,
		SPECIAL_SORTING_ON_GARMENTS,
		PRODUCT_GROUP_CODE,
		SPECIAL_CHARGE, 
		TAX,
		CODE,
		INVOICE_LINE_TYPE_NEGATIVE,
		INVOICE_LINE_TYPE_POSITIVE,
	}
	
	/**
	 * Checks three comparison results for a violated transitivity rule.
	 * 
	 * @param ab result of comparing the first with the second
	 * @param bc result of comparing the second with the third
	 * @param ac result of comparing the first with the third
	 * @return the violated rule, or null if none was found
	 */
	private String TRANZ(int ab, int bc, int ac) {
		// When several conditions match, later ones overwrite earlier ones, so the last matching
		// rule text is returned. The texts keep the tokens ab, bc and ac, which
		// isValidTransitivity rewrites into readable names. For example, ab=-1, bc=-1 and ac=0
		// yields "ab < 0 bc < 0 ac >= 0".
		String tranz = null;
		
		if(ab==0) {
			if(bc<0 && ac>=0) {
				tranz = "ab == 0 bc < 0 ac >= 0";
			}
			if(bc>0 && ac<=0) {
				tranz = "ab == 0 bc > 0 ac <= 0";
			}
			if(bc==0 && ac!=0) {
				tranz = "ab == 0 bc == 0 ac != 0";
			}
		}
		else if(ab<0) {
			if(bc<0 && ac>=0) {
				tranz = "ab < 0 bc < 0 ac >= 0";
			}
			if(bc==0 && ac>=0) {
				tranz = "ab < 0 bc == 0 ac >= 0";
			}
		}
		else if(ab>0) {
			if(bc>0 && ac<=0) {
				tranz = "ab > 0 bc > 0 ac <= 0";
			}
			if(bc==0 && ac<=0) {
				tranz = "ab > 0 bc == 0 ac <= 0";
			}
		}
		
		return tranz;
	}

	
	/**
	 * Runs compare over every ordered pair and every ordered triple of the header's lines, so the
	 * cost grows with the cube of the line count. It logs every breach rather than stopping at the
	 * first one, and returns false if any breach was found.
	 */
	public boolean isValidTransitivity(InvoiceHeader invoiceHeader){
		boolean isValidTransitivity = true;
		
		List<InvoiceLine> lines = invoiceHeader.getInvoiceLines();

		for (InvoiceLine first : lines) {
			
			for (InvoiceLine second : lines) {
				
				// A line is also compared with itself here, so the antisymmetry test below also
				// demands compare(x, x) == 0. If it returned v, then v != -v would hold for any v
				// other than 0.
				final int firstCompSecond = compare(first, second);
				final int secondCompFirst = compare(second, first);
					
				//x.compareTo(y) == - (y.compareTo(x))
				if(firstCompSecond != -secondCompFirst) {
					ExceptionHandlerServer.addToLog("INVOICEHEADER\t:: " + invoiceHeader);
					ExceptionHandlerServer.addToLog("Invalidated for: { " + String.format("comp(FIRST,SECOND) [ =%s ] <> -comp(SECOND,FIRST) [ =%s ]", firstCompSecond, secondCompFirst) + " }");
					// Re-runs each comparison in place mode so the log shows which
					// CompareReturnPlace step produced each of the conflicting results.
					ExceptionHandlerServer.addToLog("return(FIRST, SECOND)at [ " + compare(first, second, true) + " ], return(SECOND, FIRST)at [ " + compare(second, first, true) + " ]");
					ExceptionHandlerServer.addToLog("FIRST\t:: " + first + "\nSECOND\t:: " + second);
					ExceptionHandlerServer.addToLog("FIRST\t:: " + first.toStringLogCompare() + "\nSECOND\t:: " + second.toStringLogCompare());
					isValidTransitivity = false;
				}
					
				for (InvoiceLine third : lines) {
					
					final int secondCompThird = compare(second, third);
					final int firstCompThird = compare(first, third);
					
					// compare(first, second) is computed once per pair and reused for every third
					// line; only the two comparisons involving the third line are repeated.
					String TRANZ = TRANZ(firstCompSecond, secondCompThird, firstCompThird);
					
					if(TRANZ != null) {
						ExceptionHandlerServer.addToLog("INVOICEHEADER\t:: " + invoiceHeader);
						// Rewrites the short tokens from TRANZ into the comparison names used in
						// the other log lines.
						TRANZ = TRANZ.replace("ab", "comp(FIRST,SECOND)").replace("bc", "comp(SECOND,THIRD)").replace("ac", "comp(FIRST,THIRD)");
						ExceptionHandlerServer.addToLog("Invalidated as rule: { " + TRANZ + " }");
						ExceptionHandlerServer.addToLog("Invalidated for values: { " + String.format("comp(FIRST,SECOND) [ =%s ] comp(SECOND,THIRD) [ =%s ] comp(FIRST,THIRD) [ =%s ]", firstCompSecond, secondCompThird, firstCompThird) + " }");
						ExceptionHandlerServer.addToLog("return(FIRST,SECOND)at [ " + compare(first, second, true) + " ], return(SECOND,THIRD)at [ " + compare(second, third, true) + " ] and return(FIRST,THIRD)at [ " + compare(first, third, true) + " ]");
						ExceptionHandlerServer.addToLog("FIRST\t:: " + first + "\nSECOND\t:: " + second + "\nTHIRD\t:: " + third);
						ExceptionHandlerServer.addToLog("FIRST\t:: " + first.toStringLogCompare() + "\nSECOND\t:: " + second.toStringLogCompare() + "\nTHIRD\t:: " + third.toStringLogCompare());
						isValidTransitivity = false;
					}
				}
			}
		}
		
		return isValidTransitivity;
	}
	
	/**
	 * Gives the plain sign result that sorting code expects.
	 */
	@Override
	public int compare(InvoiceLine invoiceLine1, InvoiceLine invoiceLine2) {
		return compare(invoiceLine1, invoiceLine2, false);
	}
	
	/**
	 * Each step returns as soon as its key differs, so a later key only matters when all earlier
	 * keys tie. When compareReturnPlace is true, a deciding step returns its enum ordinal in place
	 * of the sign.
	 */
	public int compare(InvoiceLine invoiceLine1, InvoiceLine invoiceLine2, boolean compareReturnPlace) {
		

		// When exactly one of the two lines is a re-bill, the re-bill line sorts after the other
		// one.
		if ((invoiceLine1.isReBill() && !invoiceLine2.isReBill())
				|| (!invoiceLine1.isReBill() && invoiceLine2.isReBill())) {
			return invoiceLine1.isReBill() ? 1 : -1;
		}
		
		// A line with a parent type is sorted by that parent's sequence, which places it in the
		// same group as lines of the parent type.
		final InvoiceLineType type1 = invoiceLine1.getParentInvoiceLineType() == null ? invoiceLine1.getInvoiceLineType() : invoiceLine1.getParentInvoiceLineType();
		final InvoiceLineType type2 = invoiceLine2.getParentInvoiceLineType() == null ? invoiceLine2.getInvoiceLineType() : invoiceLine2.getParentInvoiceLineType();
		
		int compValue = compareNumbers(invoiceEntities.getInvoiceLineSequence(type1.getType()), invoiceEntities.getInvoiceLineSequence(type2.getType()));
		
		if (compValue != 0) {
			return compareReturnPlace ? CompareReturnPlace.INVOICE_LINE_TYPE.ordinal() : compValue;
		}
		
		if(invoiceLine1 instanceof InvoiceLineProduct && invoiceLine2 instanceof InvoiceLineProduct) {
		
			final InvoiceLineProduct invoiceLineProduct1 = (InvoiceLineProduct) invoiceLine1;
			final InvoiceLineProduct invoiceLineProduct2 = (InvoiceLineProduct) invoiceLine2;
			
			// A missing wearer employment or wearer counts as wearer number 0, so such lines sort
			// before any line with a positive wearer number.
			final long wn1 = invoiceLineProduct1.getWearerEmployment() != null && invoiceLineProduct1.getWearerEmployment().getWearer() != null ? invoiceLineProduct1.getWearerEmployment().getWearer().getWearerNumber() : 0;
			final long wn2 = invoiceLineProduct2.getWearerEmployment() != null && invoiceLineProduct2.getWearerEmployment().getWearer() != null ? invoiceLineProduct2.getWearerEmployment().getWearer().getWearerNumber() : 0;
			
			compValue = compareNumbers(wn1, wn2);
			
			if(compValue != 0) {
				return compareReturnPlace ? CompareReturnPlace.WEARER_NUMBER.ordinal() : compValue;
			}
			
		}
		
		if(invoiceLine1 instanceof InvoiceLineProduct && invoiceLine2 instanceof InvoiceLineProduct) {
			
			InvoiceLineProduct invoiceLineProduct1 = (InvoiceLineProduct) invoiceLine1;
			InvoiceLineProduct invoiceLineProduct2 = (InvoiceLineProduct) invoiceLine2;
			
			// Two type-1, subtype-2 product lines with the same wearer employment and the same
			// line number are treated as equal here. This ends the comparison with 0 even if later
			// keys would differ.
			if(invoiceLineProduct1.getInvoiceLineType().getType() == 1 && 
					invoiceLineProduct2.getInvoiceLineType().getType() == 1 && 
						invoiceLineProduct1.getWearerEmployment() != null &&
							invoiceLineProduct2.getWearerEmployment() != null &&
								invoiceLineProduct1.getWearerEmployment().equals(invoiceLineProduct2.getWearerEmployment())&&
									invoiceLineProduct1.getInvoiceLineSubType() == 2L &&
										invoiceLineProduct2.getInvoiceLineSubType() == 2L &&
											invoiceLineProduct1.getLineNumber() == invoiceLineProduct2.getLineNumber()) {
				
				return compareReturnPlace? CompareReturnPlace.SPECIAL_SORTING_ON_GARMENTS.ordinal() : 0;
			}
			
			else if(invoiceLineProduct1.getWearerEmployment() != null && invoiceLineProduct2.getWearerEmployment() != null && invoiceLineProduct1.getWearerEmployment().equals(invoiceLineProduct2.getWearerEmployment())) {
				
				if(invoiceLineProduct1.getInvoiceLineType().getType() == 1 && 
						invoiceLineProduct1.getInvoiceLineSubType() == 2L && 
							invoiceLineProduct2.getInvoiceLineType().getType() != 1) {
					return compareReturnPlace ? CompareReturnPlace.SPECIAL_SORTING_ON_GARMENTS.ordinal() : -1;
				}
				
				else if(invoiceLineProduct2.getInvoiceLineType().getType() == 1 && 
						invoiceLineProduct2.getInvoiceLineSubType() == 2L && 
							invoiceLineProduct1.getInvoiceLineType().getType() != 1) {
					return compareReturnPlace ? CompareReturnPlace.SPECIAL_SORTING_ON_GARMENTS.ordinal() : 1;
				}
				
			}
			
			
		}
		
		if(invoiceLine1 instanceof InvoiceLineProduct && invoiceLine2 instanceof InvoiceLineProduct) {
			
			final InvoiceLineProduct invoiceLineProduct1 = (InvoiceLineProduct) invoiceLine1;
			final InvoiceLineProduct invoiceLineProduct2 = (InvoiceLineProduct) invoiceLine2;
			
			// A missing product group counts as a null code, and compareStrings puts null before
			// any code.
			compValue = compareStrings(invoiceLineProduct1.getProductGroup() != null ? invoiceLineProduct1.getProductGroup().getCode() : null, invoiceLineProduct2.getProductGroup() != null ? invoiceLineProduct2.getProductGroup().getCode() : null);
			
			if(compValue != 0) {
				return compareReturnPlace ? CompareReturnPlace.PRODUCT_GROUP_CODE.ordinal() : compValue;
			}
			
		}
		
		// Among type-16 lines, the one whose code equals spCode goes after the others. If both or
		// neither match, the comparison falls through to later keys. Codes must be non-null here,
		// because getCode().equals would throw on null.
		if(spCode != null && invoiceLine1.getInvoiceLineType().getType() == 16 && invoiceLine2.getInvoiceLineType().getType() == 16) {
			
			if(!invoiceLine1.getCode().equals(spCode) && invoiceLine2.getCode().equals(spCode)) {
				return compareReturnPlace ? CompareReturnPlace.SPECIAL_CHARGE.ordinal() : -1;
			}
			
			else if(invoiceLine1.getCode().equals(spCode) && !invoiceLine2.getCode().equals(spCode)) {
				return compareReturnPlace ? CompareReturnPlace.SPECIAL_CHARGE.ordinal() : 1;
			}
		}

		// Two type-18 lines are ordered by line number, and the code step below skips them.
		if(invoiceLine1.getInvoiceLineType().getType() == 18 && invoiceLine2.getInvoiceLineType().getType() == 18) {
			
			compValue = compareNumbers(invoiceLine1.getLineNumber(), invoiceLine2.getLineNumber());
			
			if(compValue != 0) {
				return compareReturnPlace ? CompareReturnPlace.TAX.ordinal() : compValue;
			}
			
		}
		
		// Codes are compared only when neither line is type 12 or 18, or when both are type 12. A
		// type-12 line against a type-5 line, for example, skips this step and moves on to the
		// parent check.
		if( (invoiceLine1.getInvoiceLineType().getType() != 12 && invoiceLine2.getInvoiceLineType().getType() != 12 &&
				invoiceLine1.getInvoiceLineType().getType() != 18 && invoiceLine2.getInvoiceLineType().getType() != 18) ||
				(invoiceLine1.getInvoiceLineType().getType() == 12 && invoiceLine2.getInvoiceLineType().getType() == 12) ) {
			
			compValue = compareStrings(invoiceLine1.getCode(), invoiceLine2.getCode());
			
			if(compValue != 0) {
				return compareReturnPlace ? CompareReturnPlace.CODE.ordinal(): compValue;
			}
			
		}
		
		// Once all earlier keys tie, a line without a parent type goes before a line that has one.
		if(invoiceLine1.getParentInvoiceLineType() == null && invoiceLine2.getParentInvoiceLineType() != null) {
			return compareReturnPlace ? CompareReturnPlace.INVOICE_LINE_TYPE_NEGATIVE.ordinal() : -1;
		}
		else if(invoiceLine1.getParentInvoiceLineType() != null && invoiceLine2.getParentInvoiceLineType() == null) {
			return compareReturnPlace ? CompareReturnPlace.INVOICE_LINE_TYPE_POSITIVE.ordinal() : 1;
		}
		
		return compareReturnPlace ? CompareReturnPlace.ZERO.ordinal() : 0;
	}
	
	/**
	 * Compares directly rather than subtracting, so the result is always -1, 0 or 1 and cannot
	 * overflow with large long values. For example, n1=3 and n2=7 gives -1.
	 */
	private int compareNumbers(long n1, long n2) {
		
		if (n1 == n2) {
			return 0;
		}
		
		return n1 < n2 ? -1 : 1;
	}
	
	/**
	 * Null sorts before any string, and two nulls are equal. Non-null strings use
	 * String.compareTo, which can return values other than ±1 but keeps the sign reversed when the
	 * arguments are swapped.
	 */
	private int compareStrings(String s1, String s2) {
		
		if (s1 == null && s2 == null) {
			return 0;
		}
		
		if (s1 == null) {
			return -1;
		}
		
		if (s2 == null) {
			return 1;
		}
		
		// Lexicographic by char value, so "B" sorts before "a".
		return s1.compareTo(s2);
	}
	
	/**
	 * Performs the same antisymmetry check as isValidTransitivity but tests only one transitivity
	 * rule: greater-than followed by greater-than must give greater-than.
	 */
	public boolean isValidTransitivityOLD(InvoiceHeader invoiceHeader){
		boolean isValidTransitivity = true;
		
		List<InvoiceLine> lines = invoiceHeader.getInvoiceLines();

		for (InvoiceLine first : lines) {
			
			for (InvoiceLine second : lines) {
				
				final int firstCompSecond = compare(first, second);
				final int secondCompFirst = compare(second, first);
					
				//x.compareTo(y) == - (y.compareTo(x))
				if(firstCompSecond != -secondCompFirst) {
					ExceptionHandlerServer.addToLog("INVOICEHEADER\t:: " + invoiceHeader);
					ExceptionHandlerServer.addToLog("FIRST\t:: " + first + "\nSECOND\t:: " + second);
					ExceptionHandlerServer.addToLog("compare(FIRST, SECOND) is [ " + firstCompSecond + " ], but swapping paramteres: compare(SECOND, FIRST) is [ " + secondCompFirst + " ]");
					ExceptionHandlerServer.addToLog("FIRST\t:: " + first.toStringLogCompare() + "\nSECOND\t:: " + second.toStringLogCompare());
					ExceptionHandlerServer.addToLog("return(FIRST, SECOND)at [ " + compare(first, second, true) + " ], return(SECOND, FIRST)at [ " + compare(second, first, true) + " ]");
					isValidTransitivity = false;
				}
					
				// The third-line loop runs only when first compares greater than second, so
				// triples whose first comparison is zero or negative are never checked.
				if(firstCompSecond>0) {
					
					for (InvoiceLine third : lines) {
						
						final int secondCompThird = compare(second, third);
						
						if(secondCompThird>0) {
							
							final int firstCompThird = compare(first, third);
							
							// A result of 0 also counts as a breach, because first > second >
							// third requires first > third.
							if(firstCompThird<=0) {
								ExceptionHandlerServer.addToLog("INVOICEHEADER\t:: " + invoiceHeader);
								ExceptionHandlerServer.addToLog("FIRST\t:: " + first + "\nSECOND\t:: " + second + "\nTHIRD\t:: " + third);
								ExceptionHandlerServer.addToLog("compare(FIRST, SECOND) > 0 and compare(SECOND, THIRD) > 0, but compare(FIRST, THIRD) " + (firstCompThird==0 ? "== 0" : "< 0"));
								ExceptionHandlerServer.addToLog("FIRST\t:: " + first.toStringLogCompare() + "\nSECOND\t:: " + second.toStringLogCompare() + "\nTHIRD\t:: " + third.toStringLogCompare());
								ExceptionHandlerServer.addToLog("return(FIRST, SECOND)at [ " + compare(first, second, true) + " ], return(SECOND, THIRD)at [ " + compare(second, third, true) + " ] and return(FIRST, THIRD)at [ " + compare(first, third, true) + " ]");
								isValidTransitivity = false;
							}
							
						}
					}
					
				}
			}
		}
		
		return isValidTransitivity;
	}

}
