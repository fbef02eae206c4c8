/*
 * Signed fixed-point arithmetic on plain ints with 12 fraction bits, so 1.0 is 4096. fromInt and
 * fromString convert values into this form, toInt rounds them back to integers, and divide keeps
 * the scale while guarding against overflow.
 */
package deit;

/**
 * Арифметика с фиксированной точкой, 12 бит дробной части.
 */
public abstract class FixedMath {
	private static int FRACTION_BITS		= 12;
	private static int DECIMAL_DIGITS		= 4;

	private static int ONE					= 1<<FRACTION_BITS;
	private static int FRACTION_MASK		= (0xFFFFFFFF) >>> (32 - FRACTION_BITS);
	private static int DECIMAL_SCALE		= 10000;		//10 ^ DECIMAL_DIGITS

	private static int[] EMPTY_ARRAY		= new int[0];

	private static int PI = 12868;

	public static int toInt(int value)
	{
		// Rounds half away from zero by working on the magnitude: 1.5 (6144) plus 0.5 (2048) is
		// 8192, which shifts down to 2, and -1.5 gives -2.
		if (value < 0)
			return -(roundHalfUp(-value, 0) >> FRACTION_BITS);
		else
			return roundHalfUp(value, 0) >> FRACTION_BITS;
	}

	public static int fromInt(int value)
	{
		return value << FRACTION_BITS;
	}

	public static int fromString(String s)
	{
		int i = 0;

		if (s.charAt(0) == '-')
			i = 1;

		// Дробная часть числа; без точки "-1" + 1 даёт нулевую дробь.
		String rightPartString = "-1";

		int j;

		if ((j = s.indexOf('.')) >= 0) {
			rightPartString = s.substring(j + 1, s.length());

			while (rightPartString.length() < DECIMAL_DIGITS)
				rightPartString = rightPartString + '0';

			if (rightPartString.length() > DECIMAL_DIGITS)
				rightPartString = rightPartString.substring(0, DECIMAL_DIGITS);
		} else
			j = s.length();

		int l = 0;

		// If nothing lies between the sign and the point, as in ".5", the integer part stays 0 and
		// no empty string is parsed.
		if (i != j)
			l = Integer.parseInt(s.substring(i, j));

		int k = Integer.parseInt(rightPartString) + 1;

		l = (l << FRACTION_BITS) + (k << FRACTION_BITS) / DECIMAL_SCALE;

		if (i == 1) 
				l = -l;

		return l;
	}

	private static int roundHalfUp(int value, int fraction)
	{
		fraction = 5 << FRACTION_BITS;
		int half = divide(fraction, 10 << FRACTION_BITS);
		if (value < 0)
			half = -half;
		return value + half;
	}

	public static int divide(int dividend, int divisor)
	{
		if (divisor == ONE)
			return dividend;

		// A divisor with no fraction bits is a whole number, so dividing by its integer part keeps
		// the scale: 6.0 (24576) divided by 2.0 (8192) gives 24576 / 2 = 12288, which is 3.0.
		if ((divisor & FRACTION_MASK) == 0)
			return dividend / (divisor >> FRACTION_BITS);

		boolean negative =
			(dividend < 0 && divisor > 0) || (dividend > 0 && divisor < 0);
		if (dividend < 0)
			dividend = -dividend;
		if (divisor < 0)
			divisor = -divisor;
		
		int fractionBits = FRACTION_BITS;

		// Уменьшаем операнды, пока сдвиг делимого не перестанет переполняться.
		while ((dividend >= divisor ? dividend : divisor) >= (1 << (31 - fractionBits))) {
			dividend >>= 1;
			divisor >>= 1;
			fractionBits--;
		}

		// Shifting the dividend first keeps the quotient scaled: 1.5 (6144) divided by 0.5 (2048)
		// gives (6144 << 12) / 2048 = 12288, which is 3.0. Any bits the loop dropped are shifted
		// back in on the next line.
		int returnValue = (dividend << fractionBits) / divisor;

		returnValue <<= (FRACTION_BITS - fractionBits);
		return negative ? -returnValue : returnValue;
	}

	public static int abs(int num) {
		return num < 0 ? -num : num;
	}
}
