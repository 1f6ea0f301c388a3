/*
 * Process-wide singleton that formats a number with caller-chosen grouping and decimal separators,
 * then places the result into a String.format pattern. init must run before format, since only
 * init sets mFormatter; a later init replaces the earlier setup.
 */
package com.velvania.solutions.framework.utilities;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Formatter {

	private static Formatter instance;

 	private DecimalFormat mFormatter;
	
	public static Formatter getInstance(){
		if(instance == null){
			instance = new Formatter();
		}
		
		return instance;
	}
	
	public void init(char groupingSeparator, char decimalSeparator){
		
		DecimalFormatSymbols df = new DecimalFormatSymbols(Locale.US);
		df.setGroupingSeparator(groupingSeparator);
		df.setDecimalSeparator(decimalSeparator);
		
		mFormatter = new DecimalFormat();
		mFormatter.setDecimalFormatSymbols(df);
		
	}
	
	public void init(String unitPattern, char groupingSeparator, char decimalSeparator){
	
		DecimalFormatSymbols df = new DecimalFormatSymbols(Locale.US);
		df.setGroupingSeparator(groupingSeparator);
		df.setDecimalSeparator(decimalSeparator);
		
		mFormatter = new DecimalFormat(unitPattern);
		mFormatter.setDecimalFormatSymbols(df);
		
	}
	
	/**
	 * After init("#,##0.##", '.', ','), format("Rp %s", 1234.5) gives "Rp 1.234,5".
	 */
	public String format(String format, Object price){
		return String.format(format, mFormatter.format(price));
	}
}
