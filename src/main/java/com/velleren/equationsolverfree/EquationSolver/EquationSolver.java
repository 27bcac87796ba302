/*
 * Parses an equation string into a tree of Operation nodes and evaluates it with values assigned
 * to its variables. The constructor runs a text pipeline: an "=" becomes left minus right, symbols
 * and constants are normalised, letters are wrapped in parentheses, implicit "×" is inserted,
 * split function names are rejoined, and subtraction becomes adding -1 times. getList then turns
 * the text into Operation leaves and strings, and getUnits collapses one innermost parenthesised
 * group per pass, combining operators by precedence and binding function names. Variable names
 * become shared Variable objects in variables, which callers assign by name or index before
 * calling solve. If parsing throws or leaves anything but one Operation, operation is null and
 * solve returns -1.
 */
package com.velleren.equationsolverfree.EquationSolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.regex.Pattern;

public class EquationSolver {
		public static String variableMode = "Standard";
		private HashSet<String> functions = new HashSet<String>();
		private HashSet<String> operators = new HashSet<String>();
		private HashSet<String> numbers = new HashSet<String>();
		private HashSet<String> constants = new HashSet<String>();
		private HashSet<String> letters = new HashSet<String>();
		private HashSet<String> parenthesis = new HashSet<String>();
		private HashSet<String> uppercase = new HashSet<String>();
		private HashSet<String> lowercase = new HashSet<String>();
		final double PI = Math.PI;
		final double E = Math.E;
		/**
		 * Set true only when the reduction ends with a single Operation; it stays false if parsing
		 * throws.
		 */
		public boolean success = false;
		public String globalEquation;
		/**
		 * Filled by getList in order of first appearance, with one Variable per distinct name, so
		 * indices follow that order: in "y+2x", y is 0 and x is 1.
		 */
		public ArrayList<Variable> variables;

		/**
		 * Root of the parsed tree, or null when parsing failed.
		 */
		public Operation operation;

		public EquationSolver(String equation){
			globalEquation = equation;
			variables = new ArrayList<Variable>();
			// Any exception during parsing leaves operation null instead of escaping the
			// constructor, so a malformed equation still yields an object whose solve returns -1.
			try{
				operation = getOperationTree(globalEquation);
			}
			catch(Exception e){
				operation = null;
			}
		}

		public double solve(){
			// Check success to tell a failed parse from a tree that evaluates to -1.
			return operation!=null ? operation.solve(): -1;
		}

		public void setVariableByName(String name, double val){
			// The name must match one read from the equation, since the lookup returns null for an
			// unknown name; because every occurrence shares one Variable, a single assignment
			// reaches all of them.
			getVariableByName(name).value = val;
		}
		public void setVariableByIndex(int index, double val){
			variables.get(index).value = val;
		}

		public ArrayList<Variable> getVariableList(){
			// Returns the field's own list, so values changed through it are used by later solve
			// calls.
			return variables;
		}

		private Operation getOperationTree(String equation){

			// Must run before every step below, because each is* test reads sets that stay empty
			// until this fills them.
			setGlobalVariables();
			equation = replaceAsterisksEtc(removeSpaces(setEqualToZero(equation)));
			// The outer pair makes the last getUnits pass collapse the whole expression, and gives
			// addNegativeNumbers a "(" before a leading "-", as in "(-(x))".
			equation = surroundWithParenthesis(equation);
			equation = surroundVariablesWithParenthesis(equation);
			equation = addMultiplicationSymbols(equation);
			// This has to follow addMultiplicationSymbols because its patterns include the "×"
			// inserted between split letters; the rejoined "sin(" gets no "×", since no insertion
			// pass runs afterwards.
			equation = rejoinFunctionNames(equation);
			System.out.println(equation);
			equation = addNegativeNumbers(equation);


			System.out.println(equation);

			ArrayList<Object> finalList = getList(equation);
			finalList = getUnits(finalList);
			Operation returnOperation = null;
			// A leftover operator, an unmatched name or several unmerged operands all count as
			// failure and give null.
			if(finalList.size()==1 && isOperation(finalList.get(0))){
				success = true;
				returnOperation = (Operation) finalList.get(0);
			}
			else{
				System.out.println("error:" + finalList);
				success = false;
			}
			return returnOperation;
		}

		// Rejoins function names that surroundVariablesWithParenthesis split into single multiplied letters
		private String rejoinFunctionNames(String equation){
			for(int i = 0; i < 5; i++){
				// The arc forms are replaced before sin, cos and tan because those patterns are
				// their tails: replacing "(s)×(i)×(n)×(" first would turn asin into "(a)×sin(".
				equation = equation.replace("(a)×(s)×(i)×(n)×(", "asin(");
				equation = equation.replace("(a)×(c)×(o)×(s)×(", "acos(");
				equation = equation.replace("(a)×(t)×(a)×(n)×(", "atan(");
				equation = equation.replace("(s)×(i)×(n)×(", "sin(");
				equation = equation.replace("(c)×(o)×(s)×(", "cos(");
				equation = equation.replace("(t)×(a)×(n)×(", "tan(");
				equation = equation.replace("(l)×(n)×(", "ln(");
				equation = equation.replace("(l)×(o)×(g)×(", "log(");
				equation = equation.replace("(s)×(q)×(r)×(t)×(", "sqrt(");
			}
			return equation;
		}


		private String setEqualToZero(String equation){
			// Only a split into exactly two parts is rewritten: "x=3" becomes "(x) - (3)". split
			// drops trailing empty strings, so "x=" and "a=b=c" pass through, and getList then
			// drops the "=" as an unknown character.
			if(equation.contains("=")){
				String[] leftAndRight = equation.split("=");
				if(leftAndRight.length == 2){
					equation = "(" + leftAndRight[0] + ") - (" + leftAndRight[1]+ ")";
				}
			}
			return equation;
		}

		private Variable getVariableByName(String name){
			// Linear scan that returns the first Variable with an equal name, or null when none
			// matches.
			for(int i = 0; i < variables.size(); i++){
				if(variables.get(i).name.equals(name)){
					return variables.get(i);
				}
			}
			return null;
		}

		/**
		 * Mutates the given list: the half-open range [start, end) is removed and the replacements
		 * are inserted at start, so replace([a, "^", b, "+", c], 0, 3, m) leaves [m, "+", c]. The
		 * same list object is returned.
		 */
		private ArrayList replace(ArrayList list, int start, int end, Object... replacements){
			list.subList(start, end).clear();
			list.addAll(start, Arrays.asList(replacements));
			return list;
		}

		/**
		 * Produces Operation leaves, function-name strings, and operator or parenthesis strings;
		 * other characters are dropped. The appended space flushes the final number or name.
		 * Because "-" counts as a digit, "+-1×3" yields "+", -1.0, "×", 3.0. A lone "-", as in
		 * "^-(", is kept as a string for getOneNumber; any other run that Double.parseDouble
		 * rejects is discarded without notice.
		 */
		private ArrayList<Object> getList(String string){
			String number = "";
			String unit = "";
			ArrayList<Object> list = new ArrayList<Object>();
			string += " ";
			for(int i = 0; i < string.length(); i++){
				String temp = string.substring(i, i + 1);
				if(isNumber(temp)){
					number += temp;
				}
				else{
					if(number.length() > 0){
						if(isParsableDouble(number)){
							list.add(new Operation(new Variable(Double.parseDouble(number), Variables.Number)));
						}
						else if(number.equals("-")){
							list.add(number);
						}
					}
					number = "";
				}

				if(isLetter(temp)){
					unit += temp;
				}
				else{
					if(unit.length() > 0){
						// Existing names are looked up first so that every occurrence of x shares
						// one Variable, and setting it once updates all of its leaves.
						if(!isFunction(unit)){
							boolean isNewName = true;
							Variable variable = null;
							for(int q = 0; q < variables.size(); q++){
								if(variables.get(q).name.equals(unit)){
									isNewName = false;
									variable = variables.get(q);
									break;
								}
							}
							if(isNewName){
								list.add(new Operation(new Variable(unit, Variables.Independent)));
								// The Variable joins variables the moment it is first seen, which
								// fixes its index.
								variables.add(((Operation) list.get(list.size() - 1)).var);
							}
							else{
								list.add(new Operation(variable));
							}
						}
						else{
							// Function names stay strings so that dealWithFunctions can bind them
							// to the Operation that follows once their group collapses.
							list.add(unit);
						}
					}
					unit = "";
				}
				// This check is independent of the two above, so an operator or parenthesis first
				// ends the pending number or name and is then added after it.
				if(isOperator(temp) || isParenthesis(temp)){
					list.add(temp);
				}
			}
			return list;
		}

		private ArrayList getUnits(ArrayList list){
			// Each pass removes exactly one "(" ... ")" pair, so the count of "(" is the number of
			// passes needed: "((2+3)×(x))" has three, reducing 2+3, then x, then the outer group.
			int maximumParenthesisInsides = 0;
			for(int i = 0; i < list.size(); i++){
				if(isString(list.get(i)) && ((String) list.get(i)).equals("(")){
					maximumParenthesisInsides++;
				}
			}


			for(int i = 0; i < maximumParenthesisInsides; i++){
				// If no ")" is left, this returns null and the next call throws, which the
				// constructor catches.
				list = replaceInnerParenthesis(list);
				// Functions are bound after every collapse, before the enclosing group is reduced;
				// a name string left inside that group would sit between Operations and block the
				// merges in getOneNumber.
				list = dealWithFunctions(list);
			}
			return list;

		}

		private ArrayList dealWithFunctions(ArrayList list){
			for(int i = 0; i < list.size(); i++){
				Object test = list.get(i);
				// A name binds only when the very next item is already an Operation, meaning its
				// argument group has collapsed; otherwise it waits for a later pass. The pair is
				// replaced by one node, so "sin", X becomes SIN(X).
				if(isString(test) && isFunction((String) test)){
					String function = ((String) test).toLowerCase();
					switch(function){
						case "sin":
							Object test2 = list.get(i + 1);
							if(isOperation(test2)){
								list = replace(list, i, i + 2, new Operation(Maths.SIN, (Operation) test2));
							}
							break;

						case "cos":
							test2 = list.get(i + 1);
							if(isOperation(test2)){
								list = replace(list, i, i + 2, new Operation(Maths.COS, (Operation) test2));
							}
							break;
						case "tan":
							test2 = list.get(i + 1);
							if(isOperation(test2)){
								list = replace(list, i, i + 2, new Operation(Maths.TAN, (Operation) test2));
							}
							break;
						case "asin":
							test2 = list.get(i + 1);
							if(isOperation(test2)){
								list = replace(list, i, i + 2, new Operation(Maths.ASIN, (Operation) test2));
							}
							break;
						case "acos":
							test2 = list.get(i + 1);
							if(isOperation(test2)){
								list = replace(list, i, i + 2, new Operation(Maths.ACOS, (Operation) test2));
							}
							break;
						case "atan":
							test2 = list.get(i + 1);
							if(isOperation(test2)){
								list = replace(list, i, i + 2, new Operation(Maths.ATAN, (Operation) test2));
							}
							break;
						case "log":
							test2 = list.get(i + 1);
							if(isOperation(test2)){
								list = replace(list, i, i + 2, new Operation(Maths.LOG, (Operation) test2));
							}
							break;
						case "ln":
								test2 = list.get(i + 1);
								if(isOperation(test2)){
									list = replace(list, i, i + 2, new Operation(Maths.LN, (Operation) test2));
								}
							break;
						case "sqrt":
						// "√" reaches here as its own one-character name and shares the sqrt
						// branch.
						case "√":
							test2 = list.get(i + 1);
							if(isOperation(test2)){
								list = replace(list, i, i + 2, new Operation(Maths.SQRT, (Operation) test2));
							}
							break;

					}

				}
			}
			return list;
		}

		// Collapses the first innermost parenthesised group into its reduced contents
		private ArrayList replaceInnerParenthesis(ArrayList list){
			int openLocation = 0;
			int closeLocation = 0;
			for(int i = 0; i < list.size(); i++){
				Object test = list.get(i);
				if(isString(test) && ((String) test).equals("(")){
					// openLocation keeps moving to the latest "(", so at the first ")" it marks
					// that group's own opening.
					openLocation = i;
				}
				if(isString(test) && ((String) test).equals(")")){
					closeLocation = i;
					ArrayList<Object> newList = new ArrayList<Object>();
					for(int q = openLocation + 1; q <= closeLocation - 1; q++){
						newList.add(list.get(q));
					}
					newList = getOneNumber(newList);
					Object[] newListObject = new Object[newList.size()];
					newList.toArray(newListObject);
					// The reduced contents replace the whole span, both parentheses included;
					// contents that did not reduce to one Operation are spliced back unmerged.
					list = replace(list, openLocation, closeLocation + 1, newListObject);
					return list;
				}
			}
			// Reached only when no ")" is left.
			return null;
		}

		// Combines operands by precedence: negation, power, multiply and divide, add
		private ArrayList getOneNumber(ArrayList list){
			// "-" never reaches here as an operator, because subtraction was rewritten as "+-1×"; a
			// lone "-" left after another operator negates the Operation after it, before powers.
			// Each level scans left to right and restarts after every merge, so 2^3^2 gives
			// (2^3)^2 = 64. × and / share one level, so 8/2×4 gives (8/2)×4 = 16. An operator
			// merges only when both neighbours are already Operations.
			for(int i = 0; i < list.size() - 1; i++){
				Object test = list.get(i);
				if(isString(test) && ((String) test).equals("-") && isOperation(list.get(i + 1))){
					list = replace(list, i, i + 2, new Operation(Maths.Multiply, new Operation(new Variable(-1.0, Variables.Number)), (Operation) list.get(i + 1)));
				}
			}
			for(int i = 0; i < list.size(); i++){
				Object test = list.get(i);
				if(i > 0 && i < list.size() - 1 && isString(test) && isOperation(list.get(i - 1)) && isOperation(list.get(i + 1)) && ((String) test).equals("^")){
					Operation merged = new Operation(Maths.Power, ((Operation) list.get(i - 1)), ((Operation) list.get(i + 1)));
					list = replace(list, i - 1, i + 2, merged);
					i = 0;
				}
			}
			for(int i = 0; i < list.size(); i++){
				Object test = list.get(i);
				if(i > 0 && i < list.size() - 1 && isString(test) && isOperation(list.get(i - 1)) && isOperation(list.get(i + 1)) && (((String) test).equals("×") || ((String) test).equals("/"))){
					Operation merged = new Operation(((String) test).equals("×") ? Maths.Multiply : Maths.Divide, ((Operation) list.get(i - 1)), ((Operation) list.get(i + 1)));
					list = replace(list, i - 1, i + 2, merged);
					i = 0;
				}
			}
			for(int i = 0; i < list.size(); i++){
				Object test = list.get(i);
				if(i > 0 && i < list.size() - 1 && isString(test) && isOperation(list.get(i - 1)) && isOperation(list.get(i + 1)) && ((String) test).equals("/")){
					Operation merged = new Operation(Maths.Divide, ((Operation) list.get(i - 1)), ((Operation) list.get(i + 1)));
					list = replace(list, i - 1, i + 2, merged);
					i = 0;
				}
			}
			// Subtraction arrives as addition of a product: 5-3×2 was rewritten to 5+-1×3×2, the
			// multiply level gives (-1×3)×2 = -6, and this level gives 5 + -6 = -1.
			for(int i = 0; i < list.size(); i++){
				Object test = list.get(i);
				if(i > 0 && i < list.size() - 1 && isString(test) && isOperation(list.get(i - 1)) && isOperation(list.get(i + 1)) && ((String) test).equals("+")){
					Operation merged = new Operation(Maths.Add, ((Operation) list.get(i - 1)), ((Operation) list.get(i + 1)));
					list = replace(list, i - 1, i + 2, merged);
					i = 0;
				}
			}
			return list;
		}

		private String removeSpaces(String string){
			return string.replaceAll(" ", "");
		}

		/**
		 * Each constant is inlined as a parenthesised literal, so "2π" later gets a "×" like any
		 * group. "*" becomes "×", the only multiply sign getOneNumber merges, and "−" becomes "-"
		 * so that addNegativeNumbers sees it.
		 */
		private String replaceAsterisksEtc(String string){
			string = string.replaceAll(Pattern.quote("*"), "×");
			string = string.replaceAll(Pattern.quote("−"), "-");
			string = string.replaceAll(Pattern.quote("π"), "(3.14159265358979)");
			string = string.replaceAll(Pattern.quote("ė"), "(2.71828182845904)");
			string = string.replaceAll(Pattern.quote("φ"), "(1.61803398874989)");
			return string;
		}

		private String surroundWithParenthesis(String string){
			return "(" + string + ")";
		}


		/**
		 * Each lowercase letter is wrapped on its own, so "xy" becomes "(x)(y)", which is a
		 * product once "×" is added. A run that starts with an uppercase letter continues through
		 * the following letters as one name, so "Vol" becomes "(Vol)". An uppercase letter
		 * directly followed by another uppercase letter is wrapped alone.
		 */
		private String surroundVariablesWithParenthesis(String string){
			// The trailing space flushes a pending name at the end and keeps the lookahead at i +
			// 1 inside the string; it is removed on return.
			string += " ";
			ArrayList<String> list = new ArrayList<String>();
			boolean upperCaseSeen = false;
			String newString = "";
			for(int i = 0; i < string.length(); i++){
				String singleChar = string.substring(i, i + 1);
				if(isUppercase(singleChar)){
					upperCaseSeen = true;
					if(i < string.length() && isUppercase(string.substring(i + 1, i+2))){
						list.add("(" + singleChar + ")");
					}
					else{
						newString += singleChar;
					}
				}
				else if(isLowercase(singleChar)){
					if(upperCaseSeen){
						newString += singleChar;
					}
					else{
						list.add("(" + singleChar + ")");
					}
				}
				else{
					// Any non-letter, or a letter of neither case set, ends the current name and
					// is copied through unchanged.
					upperCaseSeen = false;
					if(newString.length() > 0){
						list.add("(" + newString + ")");
					}
					list.add(singleChar);
					newString = "";
				}
			}
			String returnString = "";
			for(int i = 0; i < list.size(); i++){
				returnString += list.get(i);
			}
			return returnString.replace(" ", "");
		}

		private String addMultiplicationSymbols(String string){
			// Each pass inserts at most one "×", and the loop stops when a pass changes nothing,
			// capped at 50 passes: "(2(x)(y))" becomes "(2×(x)(y))", then "(2×(x)×(y))", and then
			// a pass makes no change.
			for(int i = 0; i < 50; i++){
				String previousString = string;
				string = addOneMultiplicationSymbol(string);
				if(previousString.equals(string)){
					break;
				}
			}
			return string;
		}

		private String addOneMultiplicationSymbol(String string){
			for(int i = 0; i < string.length(); i++){
				String temp = string.substring(i, i + 1);
				// A digit, "." or ")" followed by a letter or "(" marks an implicit product; "-"
				// is excluded even though isNumber accepts it, so "-(" stays a negation.
				if((isNumber(temp) || temp.equals(")")) && i < string.length() - 1 && !temp.equals("-")){
					String temp2 = string.substring(i + 1, i + 2);
					if(isLetter(temp2) || temp2.equals("(")){
						string = string.substring(0, i + 1) + "×" + string.substring(i + 1, string.length());
						break;
					}
				}
			}
			return string;
		}

		/**
		 * The first pass treats a "-" right after "(" as unary and turns it into "-1×", so "(-x"
		 * reads as -1 times x. The second pass treats a "-" after a digit, letter or ")" as
		 * binary: "2-3" becomes "2+-1×3". Both passes assume "(" is never the last character,
		 * which the outer parentheses ensure. A first-pass spot already followed by "1×" is
		 * skipped, so each replacement reaches the next unary "-".
		 */
		private String addNegativeNumbers(String equation){
			ArrayList<String> changeList = new ArrayList<String>();
			for(int i = 0; i < equation.length(); i++){
				String temp = equation.substring(i, i + 1);
				if(i == 0 || temp.equals("(")){
					String temp2 = equation.substring(i + 1, i + 2);
					if(temp2.equals("-")){
						changeList.add(temp + temp2);
					}
				}
			}
			for(int i = 0; i < changeList.size(); i++){
				equation = equation.replaceFirst(Pattern.quote(changeList.get(i)) + "(?!1×)", changeList.get(i).replaceFirst("-", "-1×"));
			}
			changeList = new ArrayList<String>();
			for(int i = 0; i < equation.length(); i++){
				String currentCharacter = equation.substring(i, i + 1);
				if((isNumber(currentCharacter) || currentCharacter.equals(")") || isLetter(currentCharacter)) && !currentCharacter.equals("-") && i + 1 < equation.length()){
					String nextCharacter = equation.substring(i + 1, i + 2);
					if(nextCharacter.equals("-")){
						changeList.add(currentCharacter + nextCharacter);
					}
				}
			}
			for(int i = 0; i < changeList.size(); i++){
				// Entries are rewritten leftmost first; the inserted "+-1×" puts no digit, letter
				// or ")" before a "-", so it never creates a match for a later entry.
				equation = equation.replaceFirst(Pattern.quote(changeList.get(i)), changeList.get(i).replaceFirst("-", "+-1×" ));
			}

			return equation;
		}

		private void setGlobalVariables(){
			// HashSet ignores duplicates, so calling this again adds nothing.
			String[] functionsList = new String[]{"sin", "asin", "cos", "acos", "tan", "atan", "ln", "log", "sqrt", "√"};
			for(int i = 0; i < functionsList.length; i++){
				functions.add(functionsList[i]);
			}
			String[] operatorsList = new String[]{"+", "*", "×", "/", "^"};
			for(int i = 0; i < operatorsList.length; i++){
				operators.add(operatorsList[i]);
			}
			// Having "-" and "." here lets "-" start a number token in getList, which is how "-1"
			// from addNegativeNumbers becomes one literal.
			String[] numbersList = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "-"};
			for(int i = 0; i < numbersList.length; i++){
				numbers.add(numbersList[i]);
			}
			String[] constantsList = new String[]{"π", "e"};
			for(int i = 0; i < constantsList.length; i++){
				constants.add(constantsList[i]);
			}
			String[] parenthesisList = new String[]{"(", ")"};
			for(int i = 0; i < parenthesisList.length; i++){
				parenthesis.add(parenthesisList[i]);
			}
			// "[" and "]" are unchanged by toUpperCase, so each lands in both lowercase and
			// uppercase; isUppercase is tested first. "√" is a letter of neither case, so it stays
			// a function name of its own.
			letters.add("√");
			String[] lettersList = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "[", "]"};
			for(int i = 0; i < lettersList.length; i++){
				letters.add(lettersList[i]);
				lowercase.add(lettersList[i]);

				letters.add(lettersList[i].toUpperCase());
				uppercase.add(lettersList[i].toUpperCase());
			}
			// Only the uppercase form of each Greek entry goes into uppercase, so Δ, Π, Σ, Φ, Ψ
			// and Ω start names like Latin capitals. A lowercase Greek letter is in neither case
			// set and passes through surroundVariablesWithParenthesis unwrapped.
			String[] greekLetters = new String[]{"α", "β", "γ", "δ", "Δ", "ε", "η", "θ", "κ", "λ", "μ", "ξ", "Π", "ρ", "Σ", "σ", "Φ", "Ψ", "Ω", "ω"};
			for(int i = 0; i < greekLetters.length; i++){
				letters.add(greekLetters[i]);
				uppercase.add(greekLetters[i].toUpperCase());
			}

		}

		private boolean isNumber(String string){
			return numbers.contains(string);
		}
		private boolean isLetter(String string){
			return letters.contains(string);
		}
		private boolean isFunction(String string){
			return functions.contains(string);
		}
		private boolean isOperator(String string){
			return operators.contains(string);
		}
		private boolean isConstant(String string){
			return constants.contains(string);
		}
		private boolean isParenthesis(String string){
			return parenthesis.contains(string);
		}
		private boolean isUppercase(String string){
			return uppercase.contains(string);
		}
		private boolean isLowercase(String string){
			return lowercase.contains(string);
		}

		/**
		 * Runs such as "1.2.3" or a lone "-" give false.
		 */
		private boolean isParsableDouble(String string){
			boolean retrn;
			try{
				Double.parseDouble(string);
				retrn = true;
			}
			catch(NumberFormatException e){
				retrn = false;
			}
			return retrn;
		}
		private boolean isString(Object str){
			return str instanceof String;
		}
		private boolean isOperation(Object str){
			return str instanceof Operation;
		}

}
