/*
 * Operation codes that Operation.solve switches on; the binary codes take two children.
 */
package com.velleren.equationsolverfree.EquationSolver;

public enum Maths {
	Add,
	Subtract,
	Multiply,
	Divide,
	Power,
	LN,
	LOG,
	SQRT,
	COS,
	SIN,
	TAN,
	ACOS,
	ASIN,
	ATAN
}
