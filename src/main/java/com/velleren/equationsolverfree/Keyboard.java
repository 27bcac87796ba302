/*
 * Runs an on-screen keyboard that relabels a fixed grid of buttons from one of six label tables
 * and types into whichever NoKeyboardEditText last gained focus. The constructor builds the tables
 * and shows mode 1. onClick passes the button's label to changeTextField, which either switches
 * tables or inserts the label at the cursor. A field must have gained focus through onFocusChange
 * before any typing key is pressed, since insertion works on focusedTextfield.
 */
package com.velleren.equationsolverfree;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

public class Keyboard extends Activity implements View.OnClickListener, View.OnFocusChangeListener{
	
	// labels of the keys that switch between keyboard layouts
	private static final String back = "Back";
	private static final String exp = "EXP";
	private static final String uppercase = "ABCD...";
	private static final String lowercase = "abcd...";
	private static final String greek = "\u03B8,\u03BC,\u03A9...";
	private static final String functions = "Funct...";
	private static final String constants = "\u03C0,e...";
	
	public String lastClick = "";

	public NoKeyboardEditText focusedTextfield;
	
	public Button[][] keyboard;	
	public String[][] mode1, mode2, mode3, mode4, mode5, mode6;
	
	public int currentMode = 1;	
	/**
	 * Rows and columns of the button grid, taken from the first row, so every row is treated as
	 * having the first row's length.
	 */
	int width=0, height=0;
	NoKeyboardEditText textFields[];

	public Keyboard(Button[][] keyboard_, NoKeyboardEditText... textFields_){
		keyboard = keyboard_;
		textFields = textFields_;
		if (keyboard != null)
			height = keyboard.length;
		if (keyboard != null && height > 0){
			width = keyboard[0].length;
		}
		defineKeyboardLayouts();
		setKeyboard(currentMode);
	}

	
	@Override
	public void onClick(View view) {
		if (view instanceof Button){
			Button button = (Button) view;
			String click = button.getText().toString();
			lastClick = click;
			changeTextField(click);		
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus)
			focusedTextfield = (NoKeyboardEditText)v;
	}
	

	/**
	 * Layout-switch labels are checked first, so those keys only change the table and never type
	 * text; a key with an empty label inserts nothing and leaves the cursor where it was.
	 */
	public void changeTextField(String click){
		if (click.equals(back))
			setKeyboard(1);
		else if (click.equals(uppercase))
			setKeyboard(3);
		else if (click.equals(lowercase))
			setKeyboard(2);
		else if (click.equals(functions))
			setKeyboard(4);
		else if (click.equals(greek))
			setKeyboard(5);
		else if (click.equals(constants))
			setKeyboard(6);
		else
		{
			String insertedText = output(click);
			int position = focusedTextfield.getSelectionStart();
			
			String plainString = focusedTextfield.getText().toString();
			// The text is split at the cursor, e.g. "ab" with the cursor at 1 and "x" typed gives
			// "axb", and the cursor then moves to 2, just after the insert.
			plainString = plainString.substring(0, position) + insertedText + plainString.substring(position,plainString.length());
			
			focusedTextfield.setText(plainString);
			focusedTextfield.setSelection(position + insertedText.length());
			
			// Function, Greek and constant keys type one entry and then return to the main layout,
			// and an uppercase letter drops back to lowercase, so typing "Q" in mode 3 inserts "Q"
			// and shows mode 2.
			if (currentMode == 4 || currentMode == 5 || currentMode == 6)
				setKeyboard(1);
			if (currentMode == 3){
				setKeyboard(2);
			}
		}
		
	}
	// converts the exponent keys into the "×10^" text that is inserted
	private String output(String add){
		// The uppercase "E" key is caught here too, so it types the exponent text rather than the
		// letter.
		if (add.equals("E"))
			add = "\u00D710^";
		else if (add.equals(exp))
			add = "\u00D710^";
		return add;
	}
	private void setKeyboard(int mode){
		currentMode = mode;
		String texts[][] = null;
		
		switch(mode){
		case 1:
			texts = mode1;
			break;
		case 2:
			texts = mode2;
			break;
		case 3:
			texts = mode3;
			break;
		case 4:
			texts = mode4;
			break;
		case 5:
			texts = mode5;
			break;
		case 6:
			texts = mode6;
			break;
		}
		// Every height by width cell is written, so the chosen table needs at least that many rows
		// and columns.
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				keyboard[i][j].setText(texts[i][j]);
			}
		}
	}
	
	/**
	 * Each table has six rows of five labels to match the button grid, and empty strings leave
	 * those keys blank.
	 */
	private void defineKeyboardLayouts(){
		mode1 = 	new String[][]{
				{lowercase,exp,greek,constants,functions},
				{"a","(",")","^2","^"},
				{"b",	"7",	"8",	"9",	"/"},
				{"c",	"4",	"5",	"6","\u00D7"},
				{"x",	"1",	"2",	"3","\u2212"},
				{"y",	"0",".","=","+"}
				};
		
		mode2 = 	new String[][]{
				{"a",	"b",	"c",	"d",	"e"},
				{"f",	"g",	"h",	"i",	"j"},
				{"k",	"l",	"m",	"n",	"o"},
				{"p",	"q",	"r",	"s",	"t"},
				{"u",	"v",	"w",	"x",	"y"},
				{"z","","",uppercase,back}
				};
		mode3 = 	new String[][]{
				{"A",	"B",	"C",	"D",	"E"},
				{"F",	"G",	"H",	"I",	"J"},
				{"K",	"L",	"M",	"N",	"O"},
				{"P",	"Q",	"R",	"S",	"T"},
				{"U",	"V",	"W",	"X",	"Y"},
				{"Z","","",lowercase,back}
				};
		mode4 = 	new String[][]{
				{"sin(","cos(","tan(","",""},
				{"asin(","acos(","atan(","",""},
				{"sqrt(","log(","ln(","",""},
				{"","","","",""},
				{"","","","",""},
				{"","","","",back}
				};
		mode5 = 	new String[][]{
				{"\u03B1","\u03B2","\u03B3","\u03B4","\u0394"},
				{"\u03B5","\u03B7","\u03B8","\u03BA","\u03BB"},
				{"\u03BC","\u03BE","\u03A0","\u03C1","\u03A3"},
				{"\u03C3","\u03A6","\u03A8","\u03A9","\u03C9"},
				{"","","","",""},
				{"","","","",back},
				};
		mode6 = 	new String[][]{
				{"\u03C0","\u0117","\u03C6","",""},
				{"","","","",""},
				{"","","","",""},
				{"","","","",""},
				{"","","","",""},
				{"","","","",back},
				};
	}
}
