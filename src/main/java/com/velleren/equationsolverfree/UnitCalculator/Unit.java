package com.velleren.equationsolverfree.UnitCalculator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Arrays;

/**
 * A value in SI base units with the powers of m, kg, s, A, K, mol and cd that it carries.
 */
public class Unit
{
	static final String[] baseUnits = { "m", "kg", "s", "A", "K", "mol", "cd" };

	final double number;
	final int[] powers;

	Unit(double number, int[] powers)
	{
		this.number = number;
		this.powers = powers;
	}

	public double getResultantNumber(int sigfigs)
	{
		return round(number, sigfigs);
	}

	/**
	 * The base units as HTML, e.g. "kg m<sup>2</sup> s<sup>-2</sup>"; empty for a plain number.
	 */
	public String getResultantUnit()
	{
		return describe("<sup>", "</sup>");
	}

	public boolean isCompatible(Unit other)
	{
		return Arrays.equals(powers, other.powers);
	}

	public double convertTo(Unit other, int sigfigs)
	{
		return round(number / other.number, sigfigs);
	}

	boolean hasUnits()
	{
		for (int power : powers)
			if (power != 0) return true;
		return false;
	}

	@Override
	public String toString()
	{
		return hasUnits() ? describe("^", "") : "no units";
	}

	private String describe(String before, String after)
	{
		String text = "";
		for (int i = 0; i < baseUnits.length; i++)
		{
			if (powers[i] == 0) continue;
			text += (text.length() > 0 ? " " : "") + baseUnits[i];
			if (powers[i] != 1) text += before + powers[i] + after;
		}
		return text;
	}

	private static double round(double num, int sigfigs)
	{
		if (Double.isNaN(num) || Double.isInfinite(num)) return num;
		return new BigDecimal(num).round(new MathContext(sigfigs)).doubleValue();
	}
}
