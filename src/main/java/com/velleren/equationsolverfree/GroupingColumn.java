package com.velleren.equationsolverfree;

import android.app.Activity;
import android.view.View;

import com.velleren.equationsolverfree.EquationSolver.Variable;
import com.velleren.equationsolverfree.UnitCalculator.UnitCalculator;

import java.util.ArrayList;

/*
 * This is used to modify and deliver information of the column of variables in the UI
 */
public class GroupingColumn extends Activity{
	ArrayList<Grouping> groupings = new ArrayList<Grouping>();

	public void addGrouping(Grouping g){
		groupings.add(g);
	}
	
	// will turn the proper number of textboxes and label on to reflect number of variables in equation
	public void changeVisibility(ArrayList<Variable> variables){
		// all variable layouts are turned off
		for (int i = 0; i < groupings.size(); i++) {
			groupings.get(i).setVisibility(View.GONE);
			// the proper number of layouts are made visible
			if (i < variables.size())
				groupings.get(i).setVisibility(View.VISIBLE);
			// a hidden row can't be solved for, so the first checkbox takes its check
			else if (groupings.get(i).box.isChecked())
				setCheckedCheckbox(0, true);
		}
		// if no variables, the first checkbox is checked
		if (variables.size() == 0)
			setCheckedCheckbox(0, true);
	}
	// goes through equation and gives groupings variables respective names
	public void changeVariableNames(ArrayList<Variable> variables){
		for (int i = 0; i < variables.size(); i++) {
			groupings.get(i).text.setText(variables.get(i).name + " = ");
		}
	}
	public void setCheckedCheckbox(int id, boolean checked){
		if (checked==false)
			groupings.get(0).setChecked(true);
		else{
			for(int i = 0; i < groupings.size(); i++)
				groupings.get(i).setChecked(false);
			
			groupings.get(id).setChecked(true);
		}
	}
	// returns number of variables, i.e. number of visible groupings
	public int getVisibleCheckboxCount(){
		int current = 0;
		for (int i = 0; i < groupings.size(); i++) {
			Grouping temp = groupings.get(i);
			if (temp.visibility == View.VISIBLE)
				current++;
		}
		return current;
	}
	public String getVariableToSolveFor(){
		for (int i = 0; i < groupings.size(); i++) {
			Grouping temp = groupings.get(i);
			if (temp.box.isChecked())
				return temp.text.getText().toString().replace(" = ", "");
		}
		//just in case there is a bug and nothing is checked
		System.out.println("error");
		return null;
	}
	public boolean doAllConstantsHaveValues(){
		
		for (int i = 0; i < groupings.size(); i++) {
			Grouping temp = groupings.get(i);
			if (temp.box.isChecked() == false && temp.visibility == View.VISIBLE)
				if (UnitCalculator.canSolve(temp.textField.getText().toString()) == false)
					return false;
		}
		return true;
	}
	// returns the grouping variable names followed by values. Is used by the solving methods
	public ArrayList<String> getVariableValuePairs(){
		ArrayList<String> elements = new ArrayList<String>();
		for (int i = 0; i < groupings.size(); i++) {
			Grouping temp = groupings.get(i);
			if (temp.box.isChecked() == false && temp.visibility == View.VISIBLE)
				elements.add(temp.text.getText().toString().replace(" = ", "") + " " + 
					UnitCalculator.solve(temp.textField.getText().toString()).getResultantNumber(10));
		}
		return elements;
	}
	private boolean isNumeric(String str)
	{
	  try
	  {
	    Double.parseDouble(str);
	  }
	  catch(NumberFormatException nfe)
	  {
	    return false;
	  }
	  return true;
	}
}
