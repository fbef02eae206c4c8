package deit;

/**
 * Signed fixed-point values held in a long with 24 fractional bits: 1.0 is 1 << 24 = 16777216, so
 * 2.5 is 41943040.
 */
public abstract class FixedPoint {

    /**Number of bits to represent fractional part */
    private static int fractionBits = 24;

    /**Number of decimal digits to represent fractional part */
    private static int decimalDigits = 8;

    /**A multiplier to 1.0 that point out the integer part */
    private static long ONE = 1 << fractionBits;

    /**A binary mask AND'ed with a value to make the fractional part from value (ONE-1) */
    private static long FRACTION_MASK = ONE - 1;

    /**A decimal value corresponding to unity (1.0) of fractional part */
    private static long DECIMAL_SCALE = 100000000;

    /**PI in fixed point */
    private static long PI = 52707178L;

    /**Powers of e (e^0 .. e^4) in fixed point */
    private static long[] E_POWERS = new long[]{ONE, 45605201L, 123967790L, 336979391L, 916004956L};

    /**Converts an integer to the fixed point
     * @param integer
     */
    public static long fromInt( long integer ) {
        // No overflow check: integers beyond about plus or minus 2^39 lose their high bits.
        return integer << fractionBits;
    }

    /**Returns the decimal representation of fixed point number.
     * @param value Number value
     * @param n   number of decimal digits to return (e.g. 2 for 1.23 )
     * @return String containing decimal representation fixed point value
     */
    public static String toDecimalString(long value,int n) {
   		if(2 > decimalDigits) n=decimalDigits;    		
 		long m = 10;
 		// m is 10^(n+1), so rounding is half a unit of the last kept digit: n = 2 gives m = 1000
 		// and rounding 0.005.
 		for(int i=0; i<n; i++) m *= 10;
 		long rounding = divide(5L << fractionBits, m << fractionBits);
 		if (value < 0) rounding = -rounding;
    	value += rounding;
    	
        boolean minus = false;
        if (value < 0) {
            minus = true;
            value = -value;
        }

        long head = value >> fractionBits;
        // Fraction scaled to 8 decimal digits: 0.5 (8388608) becomes 50000000, padded with leading
        // zeros.
        long tail = (value & FRACTION_MASK) * DECIMAL_SCALE >> fractionBits;
        String t = Long.toString( tail );
        while (t.length() < decimalDigits) {
            t = "0" + t;
        }
        t = (minus ? "-" : "") + Long.toString( head ) + "." + t;
        int len = t.length();
        // Keeps n of the 8 digits, so n must be 0 to 8. For 1.5 with n = 2: 1.505 prints as
        // "1.50500000" and is cut to "1.50". n = 0 keeps the trailing point.
        t = t.substring(0, len - decimalDigits + n);
        return t;
    }

    /**Divide {numerator,denominator} by using long
     * @param n  Numerator
     * @param d  Denominator
     * @return resulting value
     */
    public static long divide(long n, long d) {
        // Divides two fixed-point values. A zero denominator takes the integer path below and
        // throws ArithmeticException.
        int shift = fractionBits;
        // dividing by 1.0
        if (d == ONE)
        	return n;
        
        // if fraction was zero, then shift only nominator
        if ((d & FRACTION_MASK) == 0) {
            // A denominator with no fractional bits is treated as a plain integer divisor.
            return n / (d >> shift);
        }
        
        // detect sign of the common value
        boolean minus = (n < 0) && (d > 0) || (n > 0) && (d < 0);
        if (n < 0) n = -n;
        if (d < 0) d = -d;

        // decrease nominator and denominator until (n << shift) is in the (2^63) boundary
        while (Math.max( n, d ) >= (1L << (63 - shift))) {
            n = n >> 1;
            d = d >> 1;
            shift--;
        }

        // peform division
        long q = (n << shift) / d;
        // Restores the scaling given up in the loop so q again has 24 fractional bits.
        q = q << (fractionBits - shift);
        return minus ? -q : q;
    }


}
