package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The 16.16 arithmetic that the match code builds its distances and angles on. */
public class FixedMathTest {

	/**
	 * 1.0 in 16.16. For example, ONE * 3 / 2 is 98304, which is 1.5.
	 */
	private static final int ONE = 65536;

	@Test
	public void arithmeticKeepsSixteenFractionBits() {
		assertEquals(ONE * 3 / 2, FixedMath.divide(3 * ONE, 2 * ONE));
		assertEquals(-ONE / 4, FixedMath.divide(-ONE, 4 * ONE));
		assertEquals(3 * ONE, FixedMath.multiply(ONE * 3 / 2, 2 * ONE));
		// toInt rounds down, not toward zero: -1.5 gives -2.
		assertEquals(-2, FixedMath.toInt(-ONE * 3 / 2));
	}

	@Test
	public void rootsAndAngles() {
		assertEquals(2 * ONE, FixedMath.sqrt(4 * ONE), 2);
		assertEquals(500, FixedMath.sqrtScaled(300 * 300 + 400 * 400), 1);
		// arcSin(1) is PI/2 radians, 90 degrees; arcSin(-0.5) is -30 degrees
		assertEquals(102943, FixedMath.arcSin(ONE), 256);
		// Adding ONE / 2 before toInt rounds to the nearest whole number, so a result a little
		// under 90 still gives 90.
		assertEquals(90, FixedMath.toInt(FixedMath.radiansToDegrees(FixedMath.arcSin(ONE)) + ONE / 2));
		assertEquals(-30, FixedMath.toInt(FixedMath.radiansToDegrees(FixedMath.arcSin(-ONE / 2)) + ONE / 2));
		// cos and sinVariant of 16.16 degrees, in each quadrant: a unit's point on a heading
		assertEquals(ONE, FixedMath.cos(0), 700);
		assertEquals(-ONE / 2, FixedMath.cos(120 * ONE), 700);
		assertEquals(ONE, FixedMath.sinVariant(90 * ONE), 700);
		// 46341 is about 0.7071 * 65536, the sine of 135 degrees. -56756 is about -0.866 * 65536,
		// at 300 degrees.
		assertEquals(46341, FixedMath.sinVariant(135 * ONE), 700);
		assertEquals(-56756, FixedMath.sinVariant(300 * ONE), 700);
	}
}
