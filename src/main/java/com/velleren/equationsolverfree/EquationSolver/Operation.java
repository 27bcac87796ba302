/*
 * A node of an expression tree: a leaf holds a Variable, and an inner node holds a Maths code and
 * child Operations. solve evaluates recursively from the root and reads each leaf's value at call
 * time, so the same tree can be solved again after variables change.
 */
package com.velleren.equationsolverfree.EquationSolver;

public class Operation {
	Maths operationCode;
	Variable var;
	/**
	 * Binary codes read operations[0] and operations[1]; the other codes read only operations[0].
	 */
	Operation[] operations;

	public Operation(Maths operationCode, Operation... operations){
		this.operationCode = operationCode;
		this.operations = operations;
	}
	public Operation(Variable var){
		this.var = var;
	}
	public double solve(){
		double returnDouble;

		// A leaf returns its Variable's current value, so values set after parsing are used on
		// each solve.
		if(var == null){
			switch(operationCode){
				case Add:
					returnDouble = operations[0].solve() + operations[1].solve();
					break;
				case Multiply:
					returnDouble = operations[0].solve() * operations[1].solve();
					break;
				case Divide:
					returnDouble = operations[0].solve() / operations[1].solve();
					break;

				// The parser in EquationSolver builds no Subtract node; subtraction arrives as Add
				// with a -1 product.
				case Subtract:
					returnDouble = operations[0].solve() - operations[1].solve();
					break;
				case Power:
					returnDouble = Math.pow(operations[0].solve(), operations[1].solve());
					break;
				case LN:
					returnDouble = Math.log(operations[0].solve());
					break;
				case LOG:
					returnDouble = Math.log10(operations[0].solve());
					break;
				case COS:
					returnDouble = Math.cos(operations[0].solve());
					break;
				case SIN:
					returnDouble = Math.sin(operations[0].solve());
					break;
				case TAN:
					returnDouble = Math.tan(operations[0].solve());
					break;
				case ACOS:
					returnDouble = Math.acos(operations[0].solve());
					break;
				case ASIN:
					returnDouble = Math.asin(operations[0].solve());
					break;
				case ATAN:
					returnDouble = Math.atan(operations[0].solve());
					break;
				case SQRT:
					returnDouble = Math.sqrt(operations[0].solve());
					break;
				default:
					returnDouble = -1;
					break;
			}
		}
		else{
			returnDouble = var.value;
		}
		return returnDouble;
	}
	/**
	 * Only leaves show their value; this is the text listed by the failure print in
	 * getOperationTree.
	 */
	public String toString(){
		if(var==null){
			return "Complex Operation";
		}
		else{
			return "Operation: " + var.toString();
		}
	}
}
