/*
 * Kinds of Variable; the parser tags literals as Number and names as Independent.
 */
package com.velleren.equationsolverfree.EquationSolver;

public enum Variables {
	Constant,
	Dependent,
	Independent,
	Number

}
