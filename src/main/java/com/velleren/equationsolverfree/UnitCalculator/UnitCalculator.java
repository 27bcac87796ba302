/*
 * Evaluates a unit expression by recursive descent over one shared cursor. solve sets the static
 * text and position, then sum, term, signed, power and value each take their part and call the
 * next level down, so the order of calls sets the precedence. Every step yields a Unit holding an
 * SI value and the powers of the seven base units, so multiplying adds powers and adding needs
 * equal powers. Each fault is thrown as CalculationError and caught once in solve, which stores
 * its message in errorText for getErrorText and canSolve to read afterwards.
 */
package com.velleren.equationsolverfree.UnitCalculator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Works out expressions of numbers and units, e.g. "5 km/h" or "2(3+4)−1". Usual precedence: ^
 * first, then × and / from the left, then + and -. A number, unit or group beside another is
 * multiplied. The functions work in radians and log is base 10.
 */
public class UnitCalculator
{
	public static final String NO_ERROR = "No Error";
	private static final List<String> functions = Arrays.asList("sin", "cos", "tan", "asin", "acos", "atan", "sqrt", "log", "ln");
	/**
	 * A LinkedHashMap keeps the order in which the static block adds units, so getUnitNames lists
	 * them as m, km, cm and so on.
	 */
	private static final LinkedHashMap<String, Unit> units = new LinkedHashMap<String, Unit>();

	static
	{
		// name, factor to SI, powers of m, kg, s, A, K, mol, cd
		unit("m", 1, 1, 0, 0, 0, 0, 0, 0);
		// The factor turns one of the unit into SI, so "5 km" is 5 × 1000 = 5000 with m to the
		// power 1.
		unit("km", 1000, 1, 0, 0, 0, 0, 0, 0);
		unit("cm", 0.01, 1, 0, 0, 0, 0, 0, 0);
		unit("mm", 0.001, 1, 0, 0, 0, 0, 0, 0);
		unit("µm", 1e-6, 1, 0, 0, 0, 0, 0, 0);
		unit("nm", 1e-9, 1, 0, 0, 0, 0, 0, 0);
		unit("in", 0.0254, 1, 0, 0, 0, 0, 0, 0);
		unit("ft", 0.3048, 1, 0, 0, 0, 0, 0, 0);
		unit("yd", 0.9144, 1, 0, 0, 0, 0, 0, 0);
		unit("mi", 1609.344, 1, 0, 0, 0, 0, 0, 0);
		unit("kg", 1, 0, 1, 0, 0, 0, 0, 0);
		unit("g", 0.001, 0, 1, 0, 0, 0, 0, 0);
		unit("mg", 1e-6, 0, 1, 0, 0, 0, 0, 0);
		unit("lb", 0.45359237, 0, 1, 0, 0, 0, 0, 0);
		unit("oz", 0.028349523125, 0, 1, 0, 0, 0, 0, 0);
		unit("s", 1, 0, 0, 1, 0, 0, 0, 0);
		unit("ms", 0.001, 0, 0, 1, 0, 0, 0, 0);
		unit("min", 60, 0, 0, 1, 0, 0, 0, 0);
		unit("h", 3600, 0, 0, 1, 0, 0, 0, 0);
		unit("day", 86400, 0, 0, 1, 0, 0, 0, 0);
		unit("yr", 31557600, 0, 0, 1, 0, 0, 0, 0);
		unit("A", 1, 0, 0, 0, 1, 0, 0, 0);
		unit("K", 1, 0, 0, 0, 0, 1, 0, 0);
		unit("mol", 1, 0, 0, 0, 0, 0, 1, 0);
		unit("cd", 1, 0, 0, 0, 0, 0, 0, 1);
		unit("L", 0.001, 3, 0, 0, 0, 0, 0, 0);
		unit("mL", 1e-6, 3, 0, 0, 0, 0, 0, 0);
		unit("gal", 0.003785411784, 3, 0, 0, 0, 0, 0, 0);
		unit("N", 1, 1, 1, -2, 0, 0, 0, 0);
		unit("lbf", 4.4482216152605, 1, 1, -2, 0, 0, 0, 0);
		unit("J", 1, 2, 1, -2, 0, 0, 0, 0);
		unit("kJ", 1000, 2, 1, -2, 0, 0, 0, 0);
		unit("cal", 4.184, 2, 1, -2, 0, 0, 0, 0);
		unit("kcal", 4184, 2, 1, -2, 0, 0, 0, 0);
		unit("eV", 1.602176634e-19, 2, 1, -2, 0, 0, 0, 0);
		unit("kWh", 3.6e6, 2, 1, -2, 0, 0, 0, 0);
		unit("W", 1, 2, 1, -3, 0, 0, 0, 0);
		unit("kW", 1000, 2, 1, -3, 0, 0, 0, 0);
		unit("hp", 745.69987158227, 2, 1, -3, 0, 0, 0, 0);
		unit("Pa", 1, -1, 1, -2, 0, 0, 0, 0);
		unit("kPa", 1000, -1, 1, -2, 0, 0, 0, 0);
		unit("bar", 1e5, -1, 1, -2, 0, 0, 0, 0);
		unit("atm", 101325, -1, 1, -2, 0, 0, 0, 0);
		unit("psi", 6894.757293168, -1, 1, -2, 0, 0, 0, 0);
		unit("Hz", 1, 0, 0, -1, 0, 0, 0, 0);
		unit("C", 1, 0, 0, 1, 1, 0, 0, 0);
		unit("V", 1, 2, 1, -3, -1, 0, 0, 0);
		unit("Ω", 1, 2, 1, -3, -2, 0, 0, 0);
	}

	/**
	 * errorText, text and position are shared by every call. solve is synchronized, so only one
	 * expression is parsed at a time, and errorText holds the outcome of the latest solve.
	 */
	private static String errorText = NO_ERROR;
	private static String text;
	private static int position;

	private static void unit(String name, double factor, int... powers)
	{
		units.put(name, new Unit(factor, powers));
	}

	public static List<String> getUnitNames()
	{
		return new ArrayList<String>(units.keySet());
	}

	public static List<String> getFunctionNames()
	{
		return functions;
	}

	public static String getErrorText()
	{
		return errorText;
	}

	public static boolean canSolve(String expression)
	{
		// canSolve runs the whole evaluation and drops the value; the answer comes from the
		// errorText that this run set.
		solve(expression);
		return errorText.equals(NO_ERROR);
	}

	/**
	 * Never throws: on a fault it returns a plain 0 and getErrorText says what went wrong.
	 */
	public static synchronized Unit solve(String expression)
	{
		text = expression;
		position = 0;
		try
		{
			// Input that is blank or only spaces, such as "  ", stops here, before value can
			// report an incomplete expression.
			if (expression.trim().length() == 0) throw new CalculationError("Nothing to calculate");
			Unit result = sum();
			// sum returns at the first character it can't use. A leftover ')' means one closing
			// bracket too many, as in "2+3)".
			if (next() == ')') throw new CalculationError("Unbalanced parentheses");
			if (position < text.length()) throw new CalculationError("Unexpected " + next());
			errorText = NO_ERROR;
			return result;
		} catch (CalculationError e)
		{
			errorText = e.getMessage();
			return number(0);
		}
	}

	private static Unit sum()
	{
		Unit result = term();
		while (next() == '+' || next() == '-' || next() == '−')
		{
			// next() has already skipped the spaces, so position is on the operator. Both minus
			// signs give −1.
			double sign = text.charAt(position++) == '+' ? 1 : -1;
			Unit right = term();
			// Both sides must have identical powers, and the result keeps the left side's powers:
			// "1 m + 100 cm" is 1 + 1 = 2 with m.
			if (!result.isCompatible(right))
				throw new CalculationError("Units of " + result + " and " + right + " can't be added.");
			result = new Unit(result.number + sign * right.number, result.powers);
		}
		return result;
	}

	private static Unit term()
	{
		// An explicit operator takes a signed operand, so "2×−3" works. An operand placed straight
		// beside another is read with power, so a minus after a value is always subtraction in
		// sum: "2 -3" is −1.
		Unit result = signed();
		while (true)
		{
			char c = next();
			if (c == '×' || c == '*' || c == '/')
			{
				position++;
				// Evaluation runs left to right: "8/2*4" is (8/2)×4 = 16. "a/b c" is (a/b)×c, so
				// "J/kg K" divides by kg only.
				result = multiply(result, signed(), c == '/' ? -1 : 1);
			} else if (startsValue(c))
			{
				result = multiply(result, power(), 1);
			} else
			{
				return result;
			}
		}
	}

	private static Unit signed()
	{
		// Unary signs sit above power, so "-2^2" is −(2^2) = −4.
		if (next() == '-' || next() == '−')
		{
			position++;
			Unit value = signed();
			return new Unit(-value.number, value.powers);
		}
		if (next() == '+')
		{
			position++;
			return signed();
		}
		return power();
	}

	private static Unit power()
	{
		Unit base = value();
		// The exponent is read with signed, which calls power again, so ^ groups from the right:
		// 2^3^2 = 2^9 = 512, and 2^-1 = 0.5.
		if (next() != '^') return base;
		position++;
		Unit exponent = signed();
		if (exponent.hasUnits()) throw new CalculationError("An exponent can't have units");
		double n = exponent.number;
		// A base with units needs a whole exponent so that every power stays an integer: (10 cm)^3
		// = 0.001 with m^3. A unitless base has all powers zero, so the int cast below changes
		// nothing for it.
		if (base.hasUnits() && n != Math.rint(n)) throw new CalculationError("Units take whole powers only");
		int[] powers = new int[base.powers.length];
		for (int i = 0; i < powers.length; i++)
			powers[i] = base.powers[i] * (int) n;
		return new Unit(Math.pow(base.number, n), powers);
	}

	private static Unit value()
	{
		char c = next();
		if (c == '(')
		{
			position++;
			Unit inside = sum();
			if (next() != ')') throw new CalculationError("Unbalanced parentheses");
			position++;
			return inside;
		}
		if (Character.isDigit(c) || c == '.')
		{
			// The scan takes digits and dots together, so "1.2.3" reaches parseDouble whole and
			// ends as "Bad number: 1.2.3".
			int start = position;
			while (position < text.length() && (Character.isDigit(text.charAt(position)) || text.charAt(position) == '.'))
				position++;
			try
			{
				return number(Double.parseDouble(text.substring(start, position)));
			} catch (NumberFormatException e)
			{
				throw new CalculationError("Bad number: " + text.substring(start, position));
			}
		}
		if (isConstant(c))
		{
			position++;
			// ė reads as e and φ as (1 + √5)/2 ≈ 1.618. Each constant is a single character, so
			// "2π" is 2 times π.
			return number(c == 'π' ? Math.PI : c == 'ė' ? Math.E : (1 + Math.sqrt(5)) / 2);
		}
		if (isNameLetter(c))
		{
			// Letters are read greedily up to the first non-letter, so "min" is one name and "kgm"
			// is one unknown name. Separate units need a space or an operator between them.
			int start = position;
			while (position < text.length() && isNameLetter(text.charAt(position)))
				position++;
			String name = text.substring(start, position);
			// A name counts as a function only when '(' follows with no space. "sin 3" is looked
			// up as the unit "sin" and fails. value() then reads the argument in brackets.
			if (functions.contains(name) && position < text.length() && text.charAt(position) == '(')
				return function(name, value());
			Unit unit = units.get(name);
			if (unit == null) throw new CalculationError("Unknown unit: " + name);
			return unit;
		}
		if (c == ')') throw new CalculationError("Unbalanced parentheses");
		// next() returns 0 at the end of the text; "2+" runs out here.
		if (c == 0) throw new CalculationError("The expression is incomplete");
		throw new CalculationError("Unexpected " + c);
	}

	private static Unit function(String name, Unit argument)
	{
		if (argument.hasUnits()) throw new CalculationError(name + " needs a number without units");
		double x = argument.number;
		switch (name)
		{
		case "sin":
			return number(Math.sin(x));
		case "cos":
			return number(Math.cos(x));
		case "tan":
			return number(Math.tan(x));
		case "asin":
			return number(Math.asin(x));
		case "acos":
			return number(Math.acos(x));
		case "atan":
			return number(Math.atan(x));
		case "sqrt":
			return number(Math.sqrt(x));
		case "log":
			return number(Math.log10(x));
		default:
			return number(Math.log(x));
		}
	}

	private static Unit multiply(Unit a, Unit b, int sign)
	{
		int[] powers = new int[a.powers.length];
		// A sign of +1 adds powers and multiplies. A sign of −1 subtracts powers and divides, so
		// km/h gives m s^-1 with 1000/3600.
		for (int i = 0; i < powers.length; i++)
			powers[i] = a.powers[i] + sign * b.powers[i];
		return new Unit(sign == 1 ? a.number * b.number : a.number / b.number, powers);
	}

	private static Unit number(double value)
	{
		return new Unit(value, new int[Unit.baseUnits.length]);
	}

	private static boolean startsValue(char c)
	{
		return c == '(' || c == '.' || Character.isDigit(c) || isConstant(c) || isNameLetter(c);
	}

	private static boolean isNameLetter(char c)
	{
		// Constants are letters too, so they are excluded here; otherwise "2π" would be read as a
		// name.
		return Character.isLetter(c) && !isConstant(c);
	}

	private static boolean isConstant(char c)
	{
		return c == 'π' || c == 'ė' || c == 'φ';
	}

	/**
	 * The next character that is not a space, or 0 at the end.
	 */
	private static char next()
	{
		while (position < text.length() && text.charAt(position) == ' ')
			position++;
		return position < text.length() ? text.charAt(position) : 0;
	}

	private static class CalculationError extends RuntimeException
	{
		CalculationError(String message)
		{
			super(message);
		}
	}
}
