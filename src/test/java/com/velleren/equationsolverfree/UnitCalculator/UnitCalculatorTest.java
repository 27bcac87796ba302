/*
 * Checks UnitCalculator through solve, canSolve and getErrorText, and checks Unit's conversion,
 * compatibility and formatting on the results. Because the calculator keeps its error text in
 * static state, each check reads it right after the solve it belongs to.
 */
package com.velleren.equationsolverfree.UnitCalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UnitCalculatorTest
{
	private static double value(String expression)
	{
		Unit unit = UnitCalculator.solve(expression);
		assertEquals(expression, "No Error", UnitCalculator.getErrorText());
		// Rounding to 10 significant figures removes binary noise, so 0.1 + 0.2 compares as
		// exactly 0.3.
		return unit.getResultantNumber(10);
	}

	@Test
	public void precedenceAndImplicitMultiplication()
	{
		assertEquals(14, value("2+3×4"), 0);
		assertEquals(13, value("2(3+4)−1"), 0);
		assertEquals(16, value("8/2*4"), 0);
		assertEquals(-4, value("-2^2"), 0);
		// ^ groups from the right, and unary minus binds looser than ^.
		assertEquals(512, value("2^3^2"), 0);
		assertEquals(0.5, value("2^-1"), 0);
		assertEquals(2000, value("2×10^3"), 0);
		assertEquals(2 * Math.PI, value("2π"), 1e-9);
		assertEquals(1.6180339887, value("φ"), 1e-9);
		assertEquals(0.3, value("0.1 + 0.2"), 0);
	}

	@Test
	public void functions()
	{
		assertEquals(4, value("sqrt(16)"), 0);
		assertEquals(1, value("sin(π/2)"), 0);
		assertEquals(1, value("ln(ė)"), 0);
		assertEquals(3, value("log(1000)"), 0);
		assertEquals(Math.PI / 4, value("atan(1)"), 1e-9);
		assertEquals(-1, value("cos(π)"), 0);
		assertTrue(Double.isNaN(value("0/0")));
		assertTrue(Double.isNaN(value("sqrt(-1)")));
	}

	@Test
	public void unitsDimensionsAndConversion()
	{
		Unit distance = UnitCalculator.solve("5 km");
		assertEquals(5000, distance.getResultantNumber(8), 0);
		assertEquals("m", distance.getResultantUnit());
		// 5000 m / 1609.344 m = 3.10685596…, which is 3.106856 at 8 figures.
		assertEquals(3.106856, distance.convertTo(UnitCalculator.solve("mi"), 8), 0);
		assertFalse(distance.isCompatible(UnitCalculator.solve("s")));

		Unit force = UnitCalculator.solve("9.81 kg m/s^2");
		assertTrue(force.isCompatible(UnitCalculator.solve("N")));
		assertEquals("m kg s<sup>-2</sup>", force.getResultantUnit());
		assertEquals("m kg s^-2", force.toString());
		// 9.81 N / 4.4482216152605 N = 2.2053757 at 8 figures.
		assertEquals(2.2053757, force.convertTo(UnitCalculator.solve("lbf"), 8), 0);

		assertEquals(20, value("72 km/h"), 1e-9);
		assertEquals(0.001, value("1 L"), 0);
		assertTrue(UnitCalculator.solve("2 L").isCompatible(UnitCalculator.solve("(10 cm)^3")));
		// 1 kWh is 3.6e6 J and "W h" is 3600 J, so the ratio is 1000.
		assertEquals(1000, UnitCalculator.solve("1 kWh").convertTo(UnitCalculator.solve("W h"), 8), 0);
		assertEquals(1, value("1 m + 100 cm − 1 m"), 0);
		assertEquals("", UnitCalculator.solve("3 m/m").getResultantUnit());
		assertEquals("no units", UnitCalculator.solve("3").toString());
	}

	@Test
	public void errorsAreReportedAndCannotBeSolved()
	{
		String[] faults = { "3 m + 2 s", "5 foo", "(2+3", "2+3)", "", "  ", "sin(3 m)", "2^(1 m)", "m^0.5", "1.2.3", "2+", "2×/3", "sin 3" };
		for (String fault : faults)
		{
			// Every fault must fail canSolve and leave an error text behind. "sin 3" fails because
			// a function needs '(' right after its name.
			assertFalse(fault, UnitCalculator.canSolve(fault));
			assertNotEquals(fault, "No Error", UnitCalculator.getErrorText());
		}
		UnitCalculator.solve("5 foo");
		assertEquals("Unknown unit: foo", UnitCalculator.getErrorText());
		assertTrue(UnitCalculator.canSolve("4/2"));
	}
}
