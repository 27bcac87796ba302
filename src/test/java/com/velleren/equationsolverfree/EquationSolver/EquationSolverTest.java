/*
 * Checks EquationSolver's parsing through its public results: the success flag, the variable list
 * in order of first appearance, and the value of solve once every variable is set. The cases cover
 * implicit multiplication, names that start with a capital, unary versus binary minus,
 * left-to-right × and /, '=' and functions.
 */
package com.velleren.equationsolverfree.EquationSolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EquationSolverTest
{
	/** Parses the equation, sets its variables in the order they appear and evaluates it. */
	private static double evaluate(String equation, double... values)
	{
		EquationSolver solver = new EquationSolver(equation);
		assertTrue(equation, solver.success);
		// The variable count must match the values given, so each value lands on the variable at
		// the same index.
		assertEquals(equation, values.length, solver.getVariableList().size());
		for (int i = 0; i < values.length; i++)
			solver.setVariableByIndex(i, values[i]);
		return solver.solve();
	}

	private static String names(String equation)
	{
		String names = "";
		for (Variable variable : new EquationSolver(equation).getVariableList())
			names += variable.name + " ";
		return names.trim();
	}

	@Test
	public void implicitMultiplication()
	{
		assertEquals(6, evaluate("2x", 3), 0);
		assertEquals(12, evaluate("xy", 3, 4), 0);
		assertEquals(8, evaluate("2(x+1)", 3), 0);
		assertEquals(9, evaluate("(x+1)(x−1)", Math.sqrt(10)), 1e-9);
		assertEquals(2 * Math.PI, evaluate("2π"), 1e-9);
	}

	@Test
	public void namesWithCapitals()
	{
		// A capital letter starts a new name and the lowercase letters after it join that name, so
		// "Ab+b" has the two variables Ab and b, while "AB" has A and B. A repeated name is listed
		// once.
		assertEquals("Ab b", names("Ab+b"));
		assertEquals("A B", names("AB"));
		assertEquals("x", names("x×x+x"));
		assertEquals(5, evaluate("Ab+b", 2, 3), 0);
	}

	@Test
	public void unaryAndBinaryMinus()
	{
		assertEquals(-5, evaluate("-x-3", 2), 0);
		assertEquals(-1, evaluate("2−x", 3), 0);
		assertEquals(6, evaluate("x×(−3)", -2), 0);
		assertEquals(1, evaluate("4−(x−1)", 4), 0);
		assertEquals(6, evaluate("(−x)(−y)", 2, 3), 0);
		assertEquals(0.25, evaluate("2^−x", 2), 0);
	}

	@Test
	public void multiplyAndDivideGoLeftToRight()
	{
		assertEquals(16, evaluate("8/2×x", 4), 0);
	}

	@Test
	public void equalsMovesTheRightSideOver()
	{
		// With '=', solve returns the left side minus the right side: 3^2 − 4 = 5, and 2·3 − (3+3)
		// = 0.
		assertEquals(5, evaluate("x^2=4", 3), 0);
		assertEquals(0, evaluate("2x = x+3", 3), 0);
	}

	@Test
	public void functions()
	{
		assertEquals(4, evaluate("sqrt(x)", 16), 0);
		assertEquals(2, evaluate("log(x)", 100), 1e-12);
		assertEquals(1, evaluate("ln(x)", Math.E), 1e-12);
		assertEquals(1, evaluate("sin(x)", Math.PI / 2), 1e-12);
		assertEquals(Math.PI, evaluate("acos(x)", -1), 1e-12);
		assertEquals(0.25, evaluate("cos(x)^2", Math.PI / 3), 1e-12);
		assertEquals(3, evaluate("sqrt(x)+sqrt(9)", 0), 0);
		assertEquals(6, evaluate("√x+√(x)", 9), 0);
	}

	@Test
	public void unbalancedParenthesesFail()
	{
		assertFalse(new EquationSolver("(x+1").success);
		// A failed parse still lets solve run, and it returns −1.
		assertEquals(-1, new EquationSolver("(x+1").solve(), 0);
		assertFalse(new EquationSolver("x+").success);
	}
}
