package unnamed;

/***
 * Fixed point math in 16.16 format: a regular two's complement integer whose
 * lower 16 bits hold the fractional part. Angles passed to the trigonometric
 * functions are 16.16 degrees.
 */
public final class FixedMath {
	
	// 0! .. 8! in 16.16
	public static int[] FACTORIALS = {
			0x10000, 0x10000, 0x20000, 0x60000, 0x180000, 
			0x780000, 0x2d00000, 0x13b00000, 0x9d800000
	};
	private static int[] scratch3 = new int[3],
			scratchA = new int[12],
			scratchK = new int[12], scratchJ = new int[12],
			scratchB = new int[12];

	/**
	 * fixed point division.
	 * 
	 * @param in_a
	 * @param in_b
	 * @return
	 */
	static public int divide(int in_a, int in_b) {
		// Shifting the dividend left 32 then right 16 keeps 16 fractional bits in the quotient; a
		// zero divisor throws ArithmeticException.
		return (int) (((long) in_a << 32) / in_b >> 16);
	}

	/**
	 * fixed point multiplication
	 * 
	 * @param in_a
	 * @param in_b
	 * @return
	 */
	static public int multiply(int in_a, int in_b) {
		// The 64-bit product carries 32 fractional bits, so shifting right 16 restores 16.16;
		// results beyond the int range wrap.
		return (int) (((long) in_a * in_b) >> 16);
	}
	
	/**
	 * Convert Integer to Fixed
	 * 
	 * @param in_a
	 * @return
	 */
	static public int fromInt(int in_a) {
		// Integers outside -32768..32767 lose their high bits.
		return in_a << 16;
	}

	/**
	 * Convert Fixed to Integer
	 * 
	 * @param in_a
	 * @return
	 */
	static public int toInt(int in_a) {
		// The arithmetic shift rounds toward negative infinity, so -1.5 (0xFFFE8000) gives -2.
		return in_a >> 16;
	}
	
	public static final int UNIT_X[] = { 65536, 0, 0};
	public static final int UNIT_Y[] = { 0, 65536, 0};
	public static final int UNIT_Z[] = { 0, 0, 65536};
	public static final int NEG_UNIT_X[] = { -65536, 0, 0};
	public static final int NEG_UNIT_Y[] = { 0, -65536, 0};
	public static final int NEG_UNIT_Z[] = { 0, 0, -65536};
	

	/**
	 * Converts a 16.16 angle in radians to degrees: multiplies by 180
	 * (11796480) and divides by PI (205887).
	 * 
	 * @param in
	 * @return
	 */
	static public int radiansToDegrees(int in) {
		// Example: PI (205887) times 180 gives about 180 degrees (0xB40000), within rounding.
		return (int) ((((long) in * 11796480l >> 16 << 32) / 205887l) >> 16);
	}

	/**
	 * An alternative sine function, which evaluates a cosine polynomial
	 * within each 90 degree quadrant.
	 * @param in
	 * @return
	 */
	static public int sinVariant(int in) {
		// 23592960 is 360 degrees in 16.16; both loops fold the angle into 0 up to 360.
		while (in >= 23592960) {
			in -= 23592960;
		}
		while (in < 0) {
			in += 23592960;
		}
		// div is the quadrant number, 0 to 3, from 90 degrees (5898240); the remainder is then
		// turned into radians.
		int div = divide(in, 5898240) >> 16;
		in = (int) ((((long) (in - (90 * div << 16)) * 205887l >> 16 << 32) / 11796480l) >> 16);
		// In quadrants 0 and 2 the sine of the remainder r is the cosine of PI/2 - r.
		if ((div & 1) == 0) {
			in = 102943 - in;
		}
		int neg = 1;
		if (in > 102943 && in <= 205887) {
			in = 205887 - in;
			neg = -1;
		} else if (in > 102943 && in <= 308830){
			in = in - 205887;
			neg = -1;
		} else if (in > 308830) {
			in = 411774 - in;
		}

		in = (int) (((long) in * in) >> 16);
		in = (int) (((((((long) in * 2328l) >> 16)) - (0x7F27)) * in) >> 16);
		in = (65536 + in) * neg;
		// A div outside 0..3 cannot occur after folding, so the switch has no default.
		switch (div) { // adjust the result for the quadrant
			case 0:
				break;
			case 1:
				break;
			case 2:
				in = -in;
				break;
			case 3:
				in = -in;
				break;
		}

		return in;

	}

	/**
	 * Cosine of a 16.16 degree angle, the sine of the angle plus 90 degrees: folded into 0 up to
	 * 360 degrees and then converted to radians before the odd polynomial runs.
	 */
	static public int cos(int in) {
		in += 5898240;
		while (in >= 23592960) {
			in -= 23592960;
		}
		while (in < 0) {
			in += 23592960;
		}
		in = (int) ((((long) in * 205887l >> 16 << 32) / 11796480l) >> 16);
		
		int neg = 1;
		if (in > 102943 && in <= 205887) {
			in = 205887 - in;
		} else if (in > 205887 && in <= 308830) {
			in -= 205887;
			neg = -1;
		} else if (in > 308830) {
			in = 411774 - in;
			neg = -1;
		}

		// The same reflection bounds as sinVariant are used: 102943 is PI/2, 205887 is PI, 308830
		// is 3PI/2 and 411774 is 2PI.
		int sq = (int) (((long) in * in) >> 16);
		in = (int) (((((498l * sq >> 16) - 0x00002A82l) * sq >> 16) + 65536l) * in >> 16);
		return neg * in;

	}
	/**
	 * Returns the square root of the number. This computation assumes 16:16
	 * resolution.
	 * 
	 * @param n
	 *            Fixed Point Equivalent of the number to be square root'ed
	 * @return Fixed Point Equivalent of the calculated square root
	 */
	static public int sqrt(int n) {
		// The first guess is (1 + n) / 2 and eight Newton steps refine it; n of 0 stays at 0 and
		// negative n gives no real root.
		int r = (65536 + n) >> 1;

		int i;
		for (i = 0; i < 8; ++i) {
			r = (r + (int) (((long) n << 32) / r >> 16)) >> 1;
		}

		return r;
	}
	/**
	 * Returns the square root of the number, shifted right by 8 bits.
	 * 
	 * @param n
	 *            Fixed Point Equivalent of the number to be square root'ed
	 * @return the calculated square root shifted right by 8 bits
	 */
	static public int sqrtScaled(int n) {
		int r = (65536 + n) >> 1;

		int i;
		for (i = 0; i < 8; ++i) {
			r = (r + (int) (((long) n << 32) / r >> 16)) >> 1;
		}
		// Example: sqrt(4.0) is 0x20000, and shifting right 8 gives 0x200.
		return (r >> 8);
	}

	/**
	 * Returns the arc sine in 16.16 radians.
	 */
	static public int arcSin(int in) {
		// The input is a 16.16 value in -1..1; it is folded to positive here and the sign is put
		// back at the end.
		int neg = 0;
		if (in < 0) {
			neg = 1;
			in = -in;
		}
		// r approaches sqrt(1 - in), using the same Newton iteration as sqrt.
		int x = 65536 - in;
		int r = (x + 65536) >> 1;

		int i;
		for (i = 0; i < 8; ++i) {
			r = (r + (int) (((long) x << 32) / r >> 16)) >> 1;
		}

		// The result is PI/2 minus sqrt(1 - x) times a cubic in x; 0x1921F is PI/2 in 16.16.
		long poly = ((((((-1228l * in) >> 16) + 0x1302l) * in >> 16) - 0x364Dl) * in >> 16) + 0x1921Bl;

		in = (int) (0x1921Fl - (((long) r * poly) >> 16));

		if (neg == 1) {
			in = -in;
		}

		return in;

	}

}
