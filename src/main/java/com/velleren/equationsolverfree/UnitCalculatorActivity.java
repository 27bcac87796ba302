/*
 * Runs a unit-conversion calculator screen. Keypad buttons and an action-bar search box insert
 * text at the cursor of whichever input field is currently selected, either the expression field
 * or the target-units field. The convert action parses both fields with UnitCalculator and shows
 * the result as HTML in the display text. The selected field, a cached copy of its text and the
 * cursor position are shared state that the click, focus and search handlers all update before
 * editing. The search box exists only after the options menu is built, so code that runs before
 * then must allow it to be null.
 */
package com.velleren.equationsolverfree;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velleren.equationsolverfree.UnitCalculator.Unit;
import com.velleren.equationsolverfree.UnitCalculator.UnitCalculator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class UnitCalculatorActivity extends ActionBarActivity implements View.OnClickListener
{
	TextView displayText;
	/**
	 * selectedEditText is the field that keypad input, delete and clear act on. It is always
	 * either editText or finalUnits and is switched by clicks and focus changes.
	 */
	EditText editText,selectedEditText;
	/**
	 * search and imageView stay null until onCreateOptionsMenu runs. They are shown together to
	 * open the search and hidden together when an item is picked.
	 */
	AutoCompleteTextView search;
	AutoCompleteTextView finalUnits;
	Button a1,a2,a3,a4,a5,b1,b2,b3,b4,b5,c1,c2,c3,c4,c5,d1,d2,d3,d4,d5,delete,clear,
	unit,constant,function,history,convert;
	UnitCalculatorAdapter adapter;
	RelativeLayout layout;
	/**
	 * position and text are a working copy of the selected field's cursor and contents. They are
	 * refreshed from the field before each edit.
	 */
	int position = 0;
	String text = "";
	/**
	 * Significant digits passed to the unit results and used by roundToSigFigs.
	 */
	int sigfigs = 8;
	ImageView imageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unit_calculator);
		ActionBar actionbar = getSupportActionBar();
		// The action bar and every keypad button take their colour from the same stored theme
		// value.
		actionbar.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(UnitCalculatorActivity.this)));
		defineLayout();
	}

	@Override
	public void onClick(View v) 
	{
		// Vibrates on every click, including clicks on the two input fields and the display text.
		vibrate(StoredData.getVibrationLength(this));
		int id = v.getId();
		text = selectedEditText.getText().toString();
		// Only the selection start is used. With a range selected, new input goes in front of the
		// range rather than replacing it.
		position = selectedEditText.getSelectionStart();
		// Runs first for every id, and it only acts on the keypad ids it knows. The id checks
		// below are separate ifs, not else-ifs, so a click could match more than one.
		insertMathSymbols(id);
		if (id == R.id.a3 || id == R.id.convert)
		{
			convert();
		}
		if ( id == R.id.editText)
		{
			hideKeyboard();
			selectedEditText = editText;
			adapter.setMode("units");
		}
		if (id == R.id.delete)
		{
			if (position > 0)
			{
		    	// Removes the one character before the cursor. For example, "12+3" with the cursor
		    	// at 3 becomes "123" with the cursor at 2. At position 0 nothing happens.
		    	text = text.substring(0,position - 1) + text.substring(position,text.length());
				selectedEditText.setText(text);
				changePosition(-1);
			}
		}
		if (id == R.id.clear)
		{
			text = "";
			// The cursor is set before setText. Position 0 is valid for any text length, so this
			// order works.
			setPosition(0);
			selectedEditText.setText(text);
		}
		if(id == R.id.unit)
		{
			adapter.setMode("units");
			search.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.VISIBLE);
			focus(search);
		}
		if ( id == R.id.finalUnits)
		{
			selectedEditText = finalUnits;
			adapter.setMode("units");
			hideKeyboard();
		}
		if (id == R.id.function)
		{
			adapter.setMode("functions");
			search.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.VISIBLE);
			// A single space is put in the search box, and the adapter is switched to function
			// names before focusing.
			search.setText(" ");
			focus(search);
			
		}
		if ( id == R.id.displayText)
		{
			String dispText = displayText.getText().toString();
			// Copies the shown result back into the expression field and puts the cursor at its
			// end, so the result can be edited further.
			editText.setText(dispText);
			editText.setSelection(dispText.length());
		}
	}

	
	/**
	 * Both fields are parsed up front, even when one of them is empty. Each error text is read
	 * straight after its own solve call, before the next solve runs. The branches then pick the
	 * message: only the initial units means evaluate and show the number with its resultant unit,
	 * both fields filled means convert, and no initial units means a toast.
	 */
	public void convert ()
	{
		
		String initialUnit = editText.getText().toString();
		String finalUnit = finalUnits.getText().toString();
		Unit unit1 = UnitCalculator.solve(initialUnit);
		String errorText1 = UnitCalculator.getErrorText();
		Unit unit2 = UnitCalculator.solve(finalUnit);
		String errorText2 = UnitCalculator.getErrorText();
		
		if (initialUnit.length() > 0 && finalUnit.length() == 0)
		{
			if (errorText1.equals("No Error"))
			{
				// The number is formatted by formatScientific, so large or small values show the
				// exponent as a superscript through Html.fromHtml.
				displayText.setText(Html.fromHtml((formatScientific(unit1.getResultantNumber(sigfigs)) + " " + unit1.getResultantUnit())));	
			}
			else
			{
				Toast.makeText(this, errorText1, Toast.LENGTH_LONG).show();
			}
		}
		else if (initialUnit.length() == 0 && finalUnit.length() > 0)
		{
			Toast.makeText(this, "No initial units" , Toast.LENGTH_LONG).show();
		}
		else if (initialUnit.length() == 0 && finalUnit.length() == 0)
		{
			Toast.makeText(this, "No initial units" , Toast.LENGTH_LONG).show();
		}
		else if (initialUnit.length() > 0 && finalUnit.length() > 0)
		{
			if (errorText1.equals("No Error") && errorText2.equals("No Error"))
			{
					// Conversion is attempted only when both parse and the units are compatible.
					// The displayed unit is the raw target text the user typed.
					if (unit1.isCompatible(unit2))
					{
						displayText.setText(Html.fromHtml (" = " + formatScientific(unit1.convertTo(unit2, sigfigs)) + " " + finalUnit));
					}
					else
					{
						Toast.makeText(this, "Units of " + unit1.toString() + " and " + unit2.toString() + " don't match." , Toast.LENGTH_LONG).show();
					}
			}
			else
			{
				// When both fail, only the first error is shown. The second error appears only if
				// the initial units parsed cleanly.
				if (errorText1.equals("No Error"))
				{
					if (!errorText2.equals("No Error"))
					{
						Toast.makeText(this, errorText2, Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(this, errorText1, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	/**
	 * Maps each keypad id to the text it inserts at the cursor, then moves the cursor forward by
	 * that text's length. The a4 button inserts "×10^", which is four characters, so it advances
	 * by 4. Any new key must keep the advance equal to the inserted length, or the cursor will
	 * drift.
	 */
	public void insertMathSymbols(int id)
	{
		text = selectedEditText.getText().toString();
		position = getPosition();
		if (id == R.id.a1)
		{
			text = text.substring(0,position) + "0" + text.substring(position,text.length());
			selectedEditText.setText(text);
			changePosition(1);
		}
		if (id == R.id.a2)
		{
			text = text.substring(0,position) + "." + text.substring(position,text.length());
			selectedEditText.setText(text);
			changePosition(1);
		}
		if (id == R.id.a4)
		{
			text = text.substring(0,position) + "×10^" + text.substring(position,text.length());
			selectedEditText.setText(text);
			changePosition(4);
		}
		if (id == R.id.a5)
		{
			text = text.substring(0,position) + "^" + text.substring(position,text.length());
			selectedEditText.setText(text);
			changePosition(1);
		}
		if (id == R.id.b1)
		{
			text = text.substring(0,position) + "1" + text.substring(position,text.length());
			selectedEditText.setText(text);
			changePosition(1);
		}
		if (id == R.id.b2)
		{
			text = text.substring(0,position) + "2" + text.substring(position,text.length());
			selectedEditText.setText(text);
			changePosition(1);
		}
		if (id == R.id.b3)
		{
			text = text.substring(0,position) + "3" + text.substring(position,text.length());
			selectedEditText.setText(text);
			changePosition(1);
		}
		if (id == R.id.b4)
		{
			text = text.substring(0,position) + "+" + text.substring(position,text.length());
			selectedEditText.setText(text);
			changePosition(1);
		}
		if (id == R.id.b5)
		{
			text = text.substring(0,position) + "-" + text.substring(position,text.length());
			selectedEditText.setText(text);
			changePosition(1);
		}
		if (id == R.id.c1)
		{
			text = text.substring(0,position) + "4" + text.substring(position,text.length());
			selectedEditText.setText(text);
			changePosition(1);
		}
		if (id == R.id.c2)
		{
			text = text.substring(0,position) + "5" + text.substring(position,text.length());
			selectedEditText.setText(text);
			changePosition(1);
		}
		if (id == R.id.c3)
		{
			text = text.substring(0,position) + "6" + text.substring(position,text.length());
			selectedEditText.setText(text);
			changePosition(1);
		}
		if (id == R.id.c4)
		{
			text = text.substring(0,position) + "×" + text.substring(position,text.length());
			selectedEditText.setText(text);
			changePosition(1);
		}
		if (id == R.id.c5)
		{
			text = text.substring(0,position) + "/" + text.substring(position,text.length());
			selectedEditText.setText(text);
			changePosition(1);
		}
		if (id == R.id.d1)
		{
			text = text.substring(0,position) + "7" + text.substring(position,text.length());
			selectedEditText.setText(text);
			changePosition(1);
		}
		if (id == R.id.d2)
		{
			text = text.substring(0,position) + "8" + text.substring(position,text.length());
			selectedEditText.setText(text);
			changePosition(1);
		}
		if (id == R.id.d3)
		{
			text = text.substring(0,position) + "9" + text.substring(position,text.length());
			selectedEditText.setText(text);
			changePosition(1);
		}
		if (id == R.id.d4)
		{
			text = text.substring(0,position) + "(" + text.substring(position,text.length());
			selectedEditText.setText(text);
			changePosition(1);
		}
		if (id == R.id.d5)
		{
			text = text.substring(0,position) + ")" + text.substring(position,text.length());
			selectedEditText.setText(text);
			changePosition(1);
		}
	}
	/**
	 * Moves the cursor relative to the cached position. Callers must have refreshed position from
	 * the field first, and the result must lie within 0..text length for setSelection.
	 */
	public void changePosition(int change)
	{
		position = position + change;
		selectedEditText.setSelection(position);
	}
	public void setPosition(int pos)
	{
		position = pos;
		selectedEditText.setSelection(pos);
	}
	public int getPosition()
	{
		// Reads the live cursor from the field rather than the cached position field.
		return selectedEditText.getSelectionStart();
	}
	public void defineLayout ()
	{
		// This adapter is replaced in onCreateOptionsMenu. After that, setMode calls act on the
		// instance attached to the search box.
		adapter = new UnitCalculatorAdapter(this , android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, new ArrayList<String>());
		editText = (EditText) findViewById (R.id.editText);
		editText.setOnClickListener(this);
		selectedEditText = editText;
		finalUnits = (AutoCompleteTextView) findViewById (R.id.finalUnits);
		finalUnits.setOnClickListener(this);
		

		// The focus listeners keep selectedEditText in step when the user taps or moves between
		// fields, not just on clicks.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true)
                {
                	selectedEditText = editText;
                	position = selectedEditText.getSelectionStart();
					text = selectedEditText.getText().toString();
					
                }
            }
        });
		finalUnits.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) 
            {
                if (hasFocus == true)
                {
                	adapter.setMode("units");
                	selectedEditText = finalUnits;
                	position = selectedEditText.getSelectionStart();
					text = selectedEditText.getText().toString();
					// Focusing an empty target-units field opens the unit search straight away.
					// Focusing one that already has text leaves the search closed.
					if (text.length() == 0)
					{
						search.setVisibility(View.VISIBLE);
						imageView.setVisibility(View.VISIBLE);
						focus(search);
					}
                }
            }
        });
		
		layout = (RelativeLayout) findViewById(R.id.layout);
		final ViewTreeObserver observer = layout.getViewTreeObserver();
		// Hides the keyboard on every layout pass while the search box is hidden. It returns early
		// until the menu has created search.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		{
			@Override
			public void onGlobalLayout() 
			{
				if(search == null)
				{
					return;
				}
				if (search.getVisibility() == View.GONE)
				{
					hideKeyboard();
				}
				
			}				
		});
			
		displayText = (TextView) findViewById (R.id.displayText);
		displayText.setOnClickListener(this);
		a1 = (Button) findViewById (R.id.a1);
		// Every keypad button gets the same pattern: look it up, give it a theme-coloured
		// background, and route its clicks to onClick.
		a1.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(UnitCalculatorActivity.this)));
		a1.setOnClickListener(this);
		a2 = (Button) findViewById (R.id.a2);
		a2.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(UnitCalculatorActivity.this)));
		a2.setOnClickListener(this);
		a3 = (Button) findViewById (R.id.a3);
		a3.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(UnitCalculatorActivity.this)));
		a3.setOnClickListener(this);
		a4 = (Button) findViewById (R.id.a4);
		a4.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(UnitCalculatorActivity.this)));
		a4.setOnClickListener(this);
		a5 = (Button) findViewById (R.id.a5);
		a5.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(UnitCalculatorActivity.this)));
		a5.setOnClickListener(this);
		b1 = (Button) findViewById (R.id.b1);
		b1.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(UnitCalculatorActivity.this)));
		b1.setOnClickListener(this);
		b2 = (Button) findViewById (R.id.b2);
		b2.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(UnitCalculatorActivity.this)));
		b2.setOnClickListener(this);
		b3 = (Button) findViewById (R.id.b3);
		b3.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(UnitCalculatorActivity.this)));
		b3.setOnClickListener(this);
		b4 = (Button) findViewById (R.id.b4);
		b4.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(UnitCalculatorActivity.this)));
		b4.setOnClickListener(this);
		b5 = (Button) findViewById (R.id.b5);
		b5.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(UnitCalculatorActivity.this)));
		b5.setOnClickListener(this);
		c1 = (Button) findViewById (R.id.c1);
		c1.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(UnitCalculatorActivity.this)));
		c1.setOnClickListener(this);
		c2 = (Button) findViewById (R.id.c2);
		c2.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(UnitCalculatorActivity.this)));
		c2.setOnClickListener(this);
		c3 = (Button) findViewById (R.id.c3);
		c3.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(UnitCalculatorActivity.this)));
		c3.setOnClickListener(this);
		c4 = (Button) findViewById (R.id.c4);
		c4.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(UnitCalculatorActivity.this)));
		c4.setOnClickListener(this);
		c5 = (Button) findViewById (R.id.c5);
		c5.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(UnitCalculatorActivity.this)));
		c5.setOnClickListener(this);
		d1 = (Button) findViewById (R.id.d1);
		d1.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(UnitCalculatorActivity.this)));
		d1.setOnClickListener(this);
		d2 = (Button) findViewById (R.id.d2);
		d2.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(UnitCalculatorActivity.this)));
		d2.setOnClickListener(this);
		d3 = (Button) findViewById (R.id.d3);
		d3.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(UnitCalculatorActivity.this)));
		d3.setOnClickListener(this);
		d4 = (Button) findViewById (R.id.d4);
		d4.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(UnitCalculatorActivity.this)));
		d4.setOnClickListener(this);
		d5 = (Button) findViewById (R.id.d5);
		d5.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(UnitCalculatorActivity.this)));
		d5.setOnClickListener(this);
		function = (Button) findViewById (R.id.function);
		function.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(UnitCalculatorActivity.this)));
		function.setOnClickListener(this);
		unit = (Button) findViewById (R.id.unit);
		unit.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(UnitCalculatorActivity.this)));
		unit.setOnClickListener(this);
		convert = (Button) findViewById (R.id.convert);
		convert.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(UnitCalculatorActivity.this)));
		convert.setOnClickListener(this);
		delete = (Button) findViewById (R.id.delete);
		delete.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(UnitCalculatorActivity.this)));
		delete.setOnClickListener(this);
		clear = (Button) findViewById (R.id.clear);
		clear.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(UnitCalculatorActivity.this)));
		clear.setOnClickListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_unitcalculator, menu);
		// The search box and its icon live inside the search menu item's action view. They start
		// hidden and are opened by the unit and function buttons.
		LinearLayout layout = (LinearLayout) menu.findItem(R.id.search).getActionView();
		search = (AutoCompleteTextView) layout.findViewById(R.id.autoCompleteTextView);
		imageView = (ImageView) layout.findViewById(R.id.imageView);
		search.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
		// A fresh adapter is made here and bound to the search box, replacing the one from
		// defineLayout.
		adapter = new UnitCalculatorAdapter(this , android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, new ArrayList<String>());
		search.setAdapter(adapter);
		search.setHint("Search Units");
		search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long rowId) 
			{
				
				// The chosen item's text is read from the search box after the pick fills it in.
				// That text is spliced in at the selected field's cursor, and the cursor is
				// advanced by its length. The local text variable shadows the field of the same
				// name.
				String temp = search.getText().toString();
				String text = selectedEditText.getText().toString();
				int length = temp.length();
				position = selectedEditText.getSelectionStart();
				selectedEditText.setText(text.substring(0,position) + temp + text.substring(position,text.length()) );
				changePosition(length);
				focus(selectedEditText);
				hideKeyboard();
				// Closing the search hides it and its icon and empties it, ready for the next
				// open.
				search.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);
				search.setText("");
			}
		});
		
		
		return true;
	}

	public void hideKeyboard()
	{
		// Needs a focused view to supply a window token. With nothing focused, this does nothing.
		if (getCurrentFocus() != null) {
		    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}
	
	/**
	 * Moves focus to the field and asks for the soft keyboard implicitly. The AutoCompleteTextView
	 * overload below does the same, and the compiler picks one by the argument's declared type.
	 */
	public void focus(EditText e)
	{
		e.requestFocus();
	    InputMethodManager keyboard=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	               keyboard.showSoftInput(e,InputMethodManager.SHOW_IMPLICIT);
	}
	public void focus(AutoCompleteTextView e)
	{
		e.requestFocus();
	    InputMethodManager keyboard=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	               keyboard.showSoftInput(e,InputMethodManager.SHOW_IMPLICIT);
	}
	
	/**
	 * Values strictly between 0.0001 and 100000 are rounded with BigDecimal to sigfigs digits; for
	 * example, 12345.678912 becomes 12345.679. Zero, negatives and larger or tinier values go
	 * through the scientific pattern instead. NaN and values of 1E305 or more return NaN.
	 */
	public double roundToSigFigs(double num)
	{
		if (num < 100000 && num > 0.0001)
		{
			BigDecimal bigDecimal = new BigDecimal(num);
			bigDecimal = bigDecimal.round(new MathContext(sigfigs));
			
			return bigDecimal.doubleValue();
		}
		else
		{
			if (num < 1E305)
			{
				// With sigfigs 8 the pattern is "0.#######E0", which has one leading digit and up
				// to seven optional decimals. For example, 1234567.89 formats as "1.2345679E6" and
				// parses back to 1234567.9.
				String pattern = "0.";
				for (int i = 0; i < sigfigs - 1; i++)
				{
					pattern = pattern + "#";
				}
					pattern = pattern + "E0";
					
					BigDecimal bigDecimal = new BigDecimal(num);
					
					DecimalFormat decimalFormat = new DecimalFormat(pattern);
					String temp = decimalFormat.format(bigDecimal);
					
					// If the formatted text can't be parsed back as a double, the method falls
					// through to NaN.
					if (isNumeric(temp))
					{
						return Double.parseDouble(temp);
					}
			}
			return Double.NaN;
			
		}
	}
	public String formatScientific(double num)
	{
		// String.valueOf uses E notation only for magnitudes below 1e-3 or at least 1e7, so most
		// results pass through unchanged.
		String temp = String.valueOf(num);
		if ( temp.contains("E"))
		{
			boolean wasESeen = false;
			String exponent = "";
			// Collects every character after the E. For 3.0E8, exponent becomes "8".
			for (int i = 0; i < temp.length(); i++)
			{
				String thisChar = temp.substring(i,i+1);
				if (wasESeen)
				{
					exponent = exponent + thisChar;
				}
				if (thisChar.equals("E"))
				{
					wasESeen = true;
				}
			}
			// The exponent is used inside a regex in replaceAll. It holds only digits and an
			// optional minus sign, so it matches literally.
			if (isNumeric(exponent))
			{
				// Turns 1.5E-5 into "1.5 × 10<sup><small>-5</small></sup>", HTML meant for
				// Html.fromHtml. exponent holds everything after the E.
				temp = temp.replaceAll("E" +  exponent, " × 10<sup><small>" + exponent + "</small></sup>");
			}
		}
		return temp;
	}
	public void vibrate(int milliseconds)
	{
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// The duration in milliseconds comes from StoredData through onClick.
		v.vibrate(milliseconds);
	}
	public boolean isNumeric(String str) 
	{
	    boolean bool = false;

	    try{
	    	
	    	// Double.parseDouble also accepts forms such as "NaN", "Infinity" and surrounding
	    	// whitespace, so those count as numeric here.
	    	Double.parseDouble(str);
	    	bool = true;
	    } catch(NumberFormatException e){
	        bool = false;
	    }
	    return bool;
	}
}
