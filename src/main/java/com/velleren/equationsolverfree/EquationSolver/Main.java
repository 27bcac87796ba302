/*
 * Declares the program entry point, whose main method has an empty body.
 */
package com.velleren.equationsolverfree.EquationSolver;

public class Main {
	static EquationSolver solver;
	public static void main(String[] args) throws Exception{
	}
}
