/*
 * Mutable holder of a name, a value and a Variables kind. EquationSolver shares one instance among
 * every leaf that names it, so assigning value once affects each occurrence; numeric literals
 * carry a null name.
 */
package com.velleren.equationsolverfree.EquationSolver;

public class Variable {
	public String name;
	public double value;
	public Variables type;
	public Variable(String name, double value, Variables type){
		this.name = name;
		this.value = value;
		this.type = type;
	}

	public Variable(String name, Variables type){
		this.name = name;
		this.value = 0;
		this.type = type;
	}

	public Variable(double value, Variables type){
		this.name = null;
		this.value = value;
		this.type = type;
	}


	public void setValue(double newVal){
		value = newVal;
	}
	public String toString(){
		if(name!=null){
			return "{" + name + " = " + value + "}";
		}
		else{
			return "{" + value + "}";
		}
	}
}
