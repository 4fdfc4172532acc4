/*
 * Does double arithmetic through BigDecimal, building each operand from its Double.toString text
 * so the decimal shown is used rather than the exact binary value; add(0.1, 0.2) thus gives 0.3
 * instead of 0.30000000000000004. Overloads with setPrecision round the exact result HALF_UP to
 * that many decimal places before turning it back into a double. NaN or infinite inputs make the
 * BigDecimal string constructor throw NumberFormatException.
 */
package com.my.tools.java.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class MathUtils {
	
	public static double add(double num1, double num2) {
        BigDecimal b1 = new BigDecimal(num1+"");
        BigDecimal b2 = new BigDecimal(num2+"");
        
        return b1.add(b2).doubleValue();
    }
	
	public static double add(double num1, double num2, int setPrecision) {
        BigDecimal b1 = new BigDecimal(num1+"");
        BigDecimal b2 = new BigDecimal(num2+"");
        
        return b1.add(b2).setScale(setPrecision, RoundingMode.HALF_UP).doubleValue();
    }
	
	public static double subtract(double num1, double num2) {

        BigDecimal b1 = new BigDecimal(num1+"");
        BigDecimal b2 = new BigDecimal(num2+"");
        
        return b1.subtract(b2).doubleValue();
    }
	
	public static double subtract(double num1, double num2, int setPrecision) {

        BigDecimal b1 = new BigDecimal(num1+"");
        BigDecimal b2 = new BigDecimal(num2+"");
        
        return b1.subtract(b2).setScale(setPrecision, RoundingMode.HALF_UP).doubleValue();
    }
	
	public static double multiply(double num1, double num2) {

        BigDecimal b1 = new BigDecimal(num1+"");
        BigDecimal b2 = new BigDecimal(num2+"");
        
        return b1.multiply(b2).doubleValue();
    }
	
	public static double multiply(double num1, double num2, int setPrecision) {

        BigDecimal b1 = new BigDecimal(num1+"");
        BigDecimal b2 = new BigDecimal(num2+"");
        
        return b1.multiply(b2).setScale(setPrecision, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Uses 8 decimal places: divide(2, 3) gives 0.66666667.
     */
    public static double divide(double num1, double num2) {
    	return divide(num1, num2, 8);
    }
    
    /**
     * 提供（相对）精确的除法运算。
     */
	public static double divide(double num1, double num2, int setPrecision) {

        BigDecimal b1 = new BigDecimal(num1+"");
        BigDecimal b2 = new BigDecimal(num2+"");
        
        return b1.divide(b2, new MathContext(30)).setScale(setPrecision, RoundingMode.HALF_UP).doubleValue();
    }
	
	/**
	 * The result takes the sign of num1: remainder(-7, 3) is -1.0.
	 */
	public static double remainder(double num1, double num2) {

        BigDecimal b1 = new BigDecimal(num1+"");
        BigDecimal b2 = new BigDecimal(num2+"");
        
        return b1.remainder(b2).doubleValue();
    }
	
	/**
	 * Truncates toward zero: divideToIntegralValue(-7, 3) is -2.0.
	 */
	public static double divideToIntegralValue(double num1, double num2) {

        BigDecimal b1 = new BigDecimal(num1 + "");
        BigDecimal b2 = new BigDecimal(num2 + "");
        
        return b1.divideToIntegralValue(b2).doubleValue();
    }
}
