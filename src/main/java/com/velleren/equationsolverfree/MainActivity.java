/*
 * Runs the main screen. Input containing variables is solved numerically for the variable that
 * GroupingColumn selects; input without variables goes to UnitCalculator as a plain calculation.
 * Every edit rebuilds an EquationSolver, so the grouping rows and the solve button follow the
 * variables present. findRoots sets the constants and starts a one-second timer thread that clears
 * keepCalculating. It then scans ranges of x growing by powers of ten with search (sign changes of
 * f) and searchDerivative (sign changes of the slope). Results are appended as clickable TextViews
 * to a history list, and a background thread keeps hiding the system keyboard so the button grid
 * driven by Keyboard is the input.
 */
package com.velleren.equationsolverfree;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velleren.equationsolverfree.EquationSolver.EquationSolver;
import com.velleren.equationsolverfree.EquationSolver.Variable;
import com.velleren.equationsolverfree.UnitCalculator.Unit;
import com.velleren.equationsolverfree.UnitCalculator.UnitCalculator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MainActivity extends ActionBarActivity implements OnClickListener, TextWatcher 
{
	



	// for keeping track of the past solutions on the screen
	private ArrayList<TextView> pastSolutions = new ArrayList<TextView>();
	/**
	 * Maps each history TextView's id (its 1-based position in pastSolutions) to the text a click
	 * on it inserts. The shown text may be shortened, but this keeps the full value.
	 */
	private HashMap<Integer, String> textViewMap = new HashMap<Integer, String>();
	/**
	 * Shown history text longer than this is cut to maxTextLength − 3 characters plus "...", so at
	 * most 25 characters appear.
	 */
	private int maxTextLength = 25;
	private int solutionTextSize = 18;
	/**
	 * Milliseconds del must stay pressed before a later touch event, neither down nor up, clears
	 * the text left of the cursor.
	 */
	private int longClickDuration = 400;
	private boolean isDelButtonPressed = false;
	private double timeWhenLastClicked = Double.MAX_VALUE;
	private RelativeLayout globalLayout;
	private LinearLayout equationSolverMode, calculatorMode, historyLayout;
	private ScrollView historyScrollView;
	private EquationSolver equationSolver;
	private NoKeyboardEditText textField;
	private Button solve, X, del;
	/**
	 * keyboardHider runs until onDestroy. calculationChecker is the time limit for one findRoots
	 * call, started by setUpCalculatorTimer.
	 */
	private Thread keyboardHider, calculationChecker;
	public static GroupingColumn gc;
	public Keyboard keyboard;
	/**
	 * findRoots scans [−0.1, 0.1], then each decade [c, 10c] and its mirror for c = 0.1, 1, …,
	 * 1e9, so it covers |x| up to 1e10.
	 */
	public static final double searchStart = .1, searchEnd = 10000000000.0;
	/**
	 * A point counts as a root in both searches when |f| there is below this.
	 */
	public static double maximumError = .00000001;
	/**
	 * Roots are rounded to this many decimals before duplicates are dropped; for example,
	 * 1.99999999 becomes 2.0.
	 */
	public static int decimalPrecision = 6;
	/**
	 * Number of steps each search range is split into; for [1, 10] the step is 0.09.
	 */
	public static final int jumps = 100;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		defineLayout();
		// A hider thread is only created when none exists yet.
		if (keyboardHider == null)
		{
			setUpKeyboardHider();
		}
	}

	@Override
	protected void onDestroy()
	{
		// The interrupt makes the hider's sleep throw InterruptedException, which ends its loop.
		keyboardHider.interrupt();
		super.onDestroy();
	}

	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
		// Removes the character before the cursor in the field Keyboard marks as focused, which is
		// not necessarily textField. For example, "12|3" with the cursor at 2 becomes "1|3". At
		// position 0 nothing changes.
		case R.id.del:
			String text = keyboard.focusedTextfield.getText().toString();
			if (keyboard.focusedTextfield.getSelectionStart() > 0)
			{
				int position = keyboard.focusedTextfield.getSelectionStart();
				keyboard.focusedTextfield.setText(text.substring(0, position - 1) + text.substring(position, text.length()));
				keyboard.focusedTextfield.setSelection(position - 1);
			}
			break;
		// Clears only the main textField. Like any edit, this reruns onTextChanged.
		case R.id.X:
			textField.setSelection(0);
			textField.setText("");
			break;
		case R.id.solve:
			solve();
			break;
		}
	}

	public void afterTextChanged(Editable s)
	{

	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Reparses the whole text on every keystroke. This replaces the shared equationSolver,
		// which solve and the calculator buttons also overwrite.
		equationSolver = new EquationSolver(textField.getText().toString());
		ArrayList<Variable> l = equationSolver.getVariableList();
		
		// counter holds the count before the update, so the history is flung down only when rows
		// were added. The solve button is shown only while at least one row is visible.
		int counter = gc.getVisibleCheckboxCount();
		
		gc.changeVisibility(l); // shows the groupings for the variables in the equation
		gc.changeVariableNames(l); // changes the name of variables for the groupings
		
		if (gc.getVisibleCheckboxCount() > counter) fling(historyScrollView, 700, 150);  // move the scrollview down once the groupings get to
																							// be to big
		if (gc.getVisibleCheckboxCount() > 0) solve.setVisibility(View.VISIBLE);
		else solve.setVisibility(View.GONE);

	}

	/**
	 * Routes by content. With variables, it lists the roots from findRoots under the equation.
	 * Otherwise UnitCalculator evaluates the text, the result replaces the input, and both lines
	 * go to the history.
	 */
	public void solve()
	{
		String text = textField.getText().toString();
		equationSolver = new EquationSolver(text);
		if (equationSolver.variables.size() > 0) // do the equation solver
		{
			boolean success = equationSolver.success;
			if (success)
			{
				ArrayList<Double> list = new ArrayList<Double>();
				// findRoots returns a new sorted, deduplicated list. When a constant lacks a
				// value, it shows a toast and returns this empty list, which leads to "No Solution
				// Found".
				list = findRoots(list);

				// The shown line uses finishExpression's form, with " = 0" appended when needed,
				// but a click pastes the raw globalEquation.
				createTextView(solutionTextSize, 5, finishExpression(equationSolver.globalEquation), equationSolver.globalEquation, Gravity.LEFT);

				for (int i = 0; i < list.size(); i++)
				{
					createTextView(solutionTextSize, 5, gc.getVariableToSolveFor() + " = " + list.get(i).toString(), list.get(i).toString(),
							Gravity.RIGHT);
					// At most 12 roots are listed (i = 0 to 11), followed by "..." when more were found.
					if (i > 10 && i < list.size() - 1)
					{
						createTextView(solutionTextSize, 5, "...", "", Gravity.RIGHT);
						break;
					}
				}
				if (list.size() == 0)
				{
					createTextView(solutionTextSize, 5, "No Solution Found", "", Gravity.RIGHT);
				}
				fling(historyScrollView, 700, 200);

			} else
			{
				Toast.makeText(this, "There was an error evaluating the equation.", Toast.LENGTH_SHORT).show();
			}
			
		} else
		// do the unit calculator
		{
			// Errors are read from UnitCalculator's static error text, compared with "No Error",
			// not from the returned Unit.
			Unit calculation = UnitCalculator.solve(text);
			if (UnitCalculator.getErrorText().equals("No Error"))
			{
				// When the value at argument 10 is NaN, the history records the input next to
				// "Infinity" and textField keeps its text.
				if (Double.isNaN(calculation.getResultantNumber(10))) 
				{
					createTextView(solutionTextSize, 5, text, text, Gravity.LEFT);
					createTextView(solutionTextSize, 5, "Infinity", "", Gravity.RIGHT);
				}
				else
				{
					// The input is replaced by the result with E exponents rewritten, e.g. 1.5E7
					// becomes 1.5×10^7. The cursor moves to the end.
					textField.setText(replaceE(calculation.getResultantNumber(10) + ""));
					textField.setSelection(textField.getText().toString().length());
					createTextView(solutionTextSize, 5, text, text, Gravity.LEFT);
					// The line shows the value at argument 10, but a click pastes the value at
					// argument 12.
					createTextView(solutionTextSize, 5, calculation.getResultantNumber(10) + "", calculation.getResultantNumber(12) + "", Gravity.RIGHT);
				}
				fling(historyScrollView, 700, 200);

			} else
			{
				Toast.makeText(this, "There was an error doing the calculation", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Hides the system keyboard every 25 ms until onDestroy interrupts it. The outer loop restarts
	 * polling after any other exception.
	 */
	public void setUpKeyboardHider()
	{
		keyboardHider = new Thread()
		{
			@Override
			public void run()
			{
				while (true)
				{
					try
					{
						while (true)
						{
							sleep(25);
							hideSoftKeyboard();
						}
					} catch (InterruptedException e)
					{
						return;
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		};
		keyboardHider.start();
	}

	/**
	 * Looks up the views, applies the stored theme color and X visibility, and wires all
	 * listeners. It must run before anything reads keyboard, gc or textField, since onTextChanged
	 * and every click handler use them.
	 */
	private void defineLayout()
	{
		solve = (Button) findViewById(R.id.solve);
		solve.setOnClickListener(this);
		solve.setVisibility(View.GONE);
		
		textField = (NoKeyboardEditText) findViewById(R.id.textField);
		// Every setText on textField, including the result written by solve, reruns onTextChanged.
		textField.addTextChangedListener(this);
		equationSolverMode = (LinearLayout) findViewById(R.id.equation_solver_mode);
		calculatorMode = (LinearLayout) findViewById(R.id.calculator_mode);
		historyLayout = (LinearLayout) findViewById(R.id.history_layout);
		historyScrollView = (ScrollView) findViewById(R.id.scrollview);
		X = (Button) findViewById(R.id.X);
		X.setOnClickListener(this);
		X.setVisibility(StoredData.getXVisibility(this));

		del = (Button) findViewById(R.id.del);
		del.setOnClickListener(this);
		del.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(this)));
		
		ActionBar actionbar = getSupportActionBar();
		actionbar.setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(this)));
		// change background color

		del.setOnTouchListener(new OnTouchListener()
		{
			// Implements hold-to-clear. ACTION_DOWN records the time and ACTION_UP cancels. Any
			// other event (such as a move) arriving more than longClickDuration ms later clears
			// once. Returning false lets the normal click still fire on release; after a hold the
			// cursor is at 0, so that click deletes nothing.
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					isDelButtonPressed = true;
					timeWhenLastClicked = System.currentTimeMillis();
				} else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					System.out.println("!" + event.toString());
					isDelButtonPressed = false;
				} else if (isDelButtonPressed && System.currentTimeMillis() > timeWhenLastClicked + longClickDuration)
				{
					isDelButtonPressed = false;
					EditText temp = keyboard.focusedTextfield;
					String str = temp.getText().toString();
					// Keeps only the text from the cursor onward; for example, "12+3|4" with the
					// cursor at 4 becomes "4", with the cursor at 0.
					temp.setText(temp.getText().toString().substring(temp.getSelectionStart(), str.length()));
					keyboard.focusedTextfield.setSelection(0);
					System.out.println("clicked");
				}

				return false;
			}
		});

		globalLayout = (RelativeLayout) findViewById(R.id.global_layout);

		gc = new GroupingColumn();
		gc.addGrouping(new Grouping((CheckBox) findViewById(R.id.c1), (TextView) findViewById(R.id.t1), (NoKeyboardEditText) findViewById(R.id.e1),
				(LinearLayout) findViewById(R.id.l1), 0, View.GONE));
		gc.addGrouping(new Grouping((CheckBox) findViewById(R.id.c2), (TextView) findViewById(R.id.t2), (NoKeyboardEditText) findViewById(R.id.e2),
				(LinearLayout) findViewById(R.id.l2), 1, View.GONE));
		gc.addGrouping(new Grouping((CheckBox) findViewById(R.id.c3), (TextView) findViewById(R.id.t3), (NoKeyboardEditText) findViewById(R.id.e3),
				(LinearLayout) findViewById(R.id.l3), 2, View.GONE));
		gc.addGrouping(new Grouping((CheckBox) findViewById(R.id.c4), (TextView) findViewById(R.id.t4), (NoKeyboardEditText) findViewById(R.id.e4),
				(LinearLayout) findViewById(R.id.l4), 3, View.GONE));
		gc.addGrouping(new Grouping((CheckBox) findViewById(R.id.c5), (TextView) findViewById(R.id.t5), (NoKeyboardEditText) findViewById(R.id.e5),
				(LinearLayout) findViewById(R.id.l5), 4, View.GONE));
		gc.addGrouping(new Grouping((CheckBox) findViewById(R.id.c6), (TextView) findViewById(R.id.t6), (NoKeyboardEditText) findViewById(R.id.e6),
				(LinearLayout) findViewById(R.id.l6), 5, View.GONE));
		
		// A 6×5 grid. The loop below takes every row's length from row 0, so each row must keep
		// five buttons.
		Button[][] calculatorButtons = { { find(R.id.b11), find(R.id.b12), find(R.id.b13), find(R.id.b14), find(R.id.b15) },
				{ find(R.id.b21), find(R.id.b22), find(R.id.b23), find(R.id.b24), find(R.id.b25) },
				{ find(R.id.b31), find(R.id.b32), find(R.id.b33), find(R.id.b34), find(R.id.b35) },
				{ find(R.id.b41), find(R.id.b42), find(R.id.b43), find(R.id.b44), find(R.id.b45) },
				{ find(R.id.b51), find(R.id.b52), find(R.id.b53), find(R.id.b54), find(R.id.b55) },
				{ find(R.id.b61), find(R.id.b62), find(R.id.b63), find(R.id.b64), find(R.id.b65) } };

		// Index 0 is the main field, followed by e1 to e6. Keyboard receives them, and each gets
		// the focus and click listeners below.
		NoKeyboardEditText[] editTextArray = { (NoKeyboardEditText) findViewById(R.id.textField), (NoKeyboardEditText) findViewById(R.id.e1),
				(NoKeyboardEditText) findViewById(R.id.e2), (NoKeyboardEditText) findViewById(R.id.e3), (NoKeyboardEditText) findViewById(R.id.e4),
				(NoKeyboardEditText) findViewById(R.id.e5), (NoKeyboardEditText) findViewById(R.id.e6) };

		keyboard = new Keyboard(calculatorButtons, editTextArray);

		for (int i = 0; i < calculatorButtons.length; i++)
		{
			for (int j = 0; j < calculatorButtons[0].length; j++)
			{
				calculatorButtons[i][j].setBackgroundDrawable(new ColorDrawable(StoredData.getThemeColor(this)));
				calculatorButtons[i][j].setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						vibrate(StoredData.getVibrationLength(MainActivity.this));
						keyboard.onClick(v);
						// Pressing "=" on text without variables makes it act as equals. Every "="
						// is removed, the cursor steps back one for the inserted sign, and solve
						// runs. With variables, the "=" stays as part of the equation.
						if (keyboard.lastClick.equals("="))
						{
							String text = textField.getText().toString();
							equationSolver = new EquationSolver(text);
							if (equationSolver.variables.size() == 0)
							{
								int position = textField.getSelectionStart();
								String newText = text.replace("=", "");
								textField.setText(newText);
								textField.setSelection(position - 1);
								solve();
							}
						}
					}
				});
			}
		}

		for (int i = 0; i < editTextArray.length; i++)
		{
			// Focus changes and clicks both hide the system keyboard and tell Keyboard which field
			// is active. del, hold-to-clear and history clicks then edit that field.
			editTextArray[i].setOnFocusChangeListener(new OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					hideSoftKeyboard();
					keyboard.onFocusChange(v, hasFocus);
				}
			});
			editTextArray[i].setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					hideSoftKeyboard();
					vibrate(StoredData.getVibrationLength(MainActivity.this));
					keyboard.onFocusChange(v, true);
				}
			});
		}
		textField.requestFocus();
	}

	/**
	 * Sleeps delay ms on a new thread, then flings historyScrollView on the UI thread with force
	 * scaled by screen density. For example, 700 at density 2 gives 1400 px/s.
	 */
	public void fling(final ScrollView scrollview, final int force, final int delay)
	{
		final Thread timer = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					sleep(delay);
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							historyScrollView.fling((int) (getResources().getDisplayMetrics().density * force));
						}
					});
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		timer.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == R.id.action_settings)
		{
			startActivity(new Intent(this, SettingsActivity.class));
		} else if (id == R.id.unit_calculator)
		{
			startActivity(new Intent(this, UnitCalculatorActivity.class));
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * volatile because calculationChecker writes it from its own thread while the searches read it
	 * on the UI thread. Once it is false, each further search call returns its list unchanged, but
	 * a loop already running finishes its steps.
	 */
	volatile boolean keepCalculating = true;
	/**
	 * Milliseconds of root searching allowed per findRoots call.
	 */
	int timeForCalculations = 1000;

	public void setUpCalculatorTimer()
	{
		calculationChecker = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					sleep(timeForCalculations);
					// findRoots interrupts this thread when it finishes. An interrupt during sleep
					// is caught and leaves the flag alone. This check covers an interrupt that
					// lands just after sleep, so the flag stays unchanged then too.
					if (!Thread.currentThread().isInterrupted()) keepCalculating = false;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		calculationChecker.start();
	}

	/**
	 * Pairs from GroupingColumn are split on a space into name and number and set before scanning,
	 * so only var changes during the search.
	 */
	public ArrayList<Double> findRoots(ArrayList<Double> list)
	{
		if (gc.doAllConstantsHaveValues())
		{
			ArrayList<String> pairs = gc.getVariableValuePairs();
			for (int i = 0; i < pairs.size(); i++)
			{
				String[] pair = pairs.get(i).split(" ");
				String variable = pair[0];
				double value = Double.parseDouble(pair[1]);
				equationSolver.setVariableByName(variable, value);
			}
			// Reset before the timer starts; otherwise a previous timeout would leave it false and
			// every search would return at once.
			keepCalculating = true;
			setUpCalculatorTimer();
			String var = gc.getVariableToSolveFor();
			search(list, var, -searchStart, searchStart, jumps, maximumError);
			searchDerivative(list, var, -searchStart, searchStart, jumps, maximumError,0);

			double c = searchStart;
			while (c < searchEnd)
			{
				// Each decade is scanned on both sides; for c = 1 the ranges are [1, 10] and [−10,
				// −1].
				search(list, var, c, c * 10, jumps, maximumError);
				search(list, var, -1.0 * c * 10, -1.0 * c, jumps, maximumError);
				searchDerivative(list, var, c, c * 10, jumps, maximumError,0);
				searchDerivative(list, var, -1.0 * c * 10, -1.0 * c, jumps, maximumError,0);
				c *= 10;
			}

			// Rounding merges near-equal hits from the two searches; for example, 2.0000001 and
			// 1.9999999 both become 2.0. The list is then sorted ascending.
			ArrayList<Double> tempList = new ArrayList<Double>();
			for (int i = 0; i < list.size(); i++)
			{
				double val = round(list.get(i));
				if (!tempList.contains(val)) tempList.add(val);
			}
			Collections.sort(tempList);
			calculationChecker.interrupt();

			return tempList;

		} else
		{
			Toast.makeText(this, "All constants must have a value.", Toast.LENGTH_SHORT).show();
			return list;
		}

	}

	/**
	 * Steps through [a, b] in iterations steps. When f(x) and f(x+inc) differ in sign, it records
	 * an end whose |f| is below maxError, or else recurses into that step with 5 substeps. Each
	 * level narrows the step to a fifth. Recursion stops at 50 results or once keepCalculating is
	 * false.
	 */
	public ArrayList<Double> search(ArrayList<Double> list, String var, double a, double b, int iterations, double maxError)
	{
		if (keepCalculating)
		{
			double sol1, sol2, y1;
			double inc = (b - a) / iterations;
			int c = 0;
			for (double x = a; x < b; x += inc)
			{
				equationSolver.setVariableByName(var, x);
				sol1 = equationSolver.solve();
				equationSolver.setVariableByName(var, x + inc);
				sol2 = equationSolver.solve();
				if (differentSigns(sol1, sol2))
				{
					System.out.println("sol1: " + sol1 + "    sol2: " + sol2);
					if (Math.abs(sol1) < maxError)
					{
						list.add(x);
					} else if (Math.abs(sol2) < maxError)
					{
						list.add(x + inc);
					} else
					{
						if (list.size() >= 50) return list;
						search(list, var, x, x + inc, 5, maxError);
					}
				}
				// Caps the loop at iterations+1 steps, which x += inc can reach when rounding
				// leaves x just below b. That step's midpoint is tested once, then the method
				// returns.
				c++;
				if (c > iterations)
				{
					equationSolver.setVariableByName(var, x + inc / 2.0);
					y1 = equationSolver.solve();
					if (Math.abs(y1) < maxError)
					{
						list.add(x + inc / 2.0);
					}
					return list;
				}

			}
			return list;
		} else
			return list;
	}

	/**
	 * Uses central differences, f'(x) ≈ (f(x+5e-7) − f(x−5e-7)) / 1e-6, to find where the slope
	 * changes sign. A point is kept only if |f| there is below maxError. Each refinement uses
	 * sqrt(iterations)+1 steps (100 → 11 → 4 → 3 → 2). Subdivision stops at 100 entries, and
	 * once a step is below maxError or can no longer be split.
	 */
	public ArrayList<Double> searchDerivative(ArrayList<Double> list, String var, double a, double b, int iterations, double maxError, int iter)
	{
		if (keepCalculating)
		{
			// A slope is taken directly as zero only when its difference quotient is below 1e-55,
			// in practice exactly 0.
			double error = 1e-55;
			double delX = .000001;
			double inc = (b - a) / iterations;
			int c = 0;
			for (double x = a; x < b; x += inc)
			{
				double sol1, sol2, y1, y2;
				equationSolver.setVariableByName(var, x - delX / 2.0);
				y1 = equationSolver.solve();
				equationSolver.setVariableByName(var, x + delX / 2.0);
				y2 = equationSolver.solve();
				sol1 = (y2 - y1) / delX;
				equationSolver.setVariableByName(var, x + inc - delX / 2.0);
				y1 = equationSolver.solve();
				equationSolver.setVariableByName(var, x + inc + delX / 2.0);
				y2 = equationSolver.solve();
				sol2 = (y2 - y1) / delX;
				// A slope sign change marks a turning point, which is kept only where f itself is
				// near zero. This finds touching roots such as (x−3)² at 3, where f never changes
				// sign and search misses it.
				if (differentSigns(sol1, sol2))
				{
					System.out.println("sol1: f{" + x + "} = " + sol1 + "    sol2: f{" + (x + inc) + "} = " + sol2);
					if (Math.abs(sol1) < error)
					{
						equationSolver.setVariableByName(var, x);
						if (Math.abs(equationSolver.solve()) < maxError) list.add(x);
					} else if (Math.abs(sol2) < error)
					{
						equationSolver.setVariableByName(var, x + inc);
						if (Math.abs(equationSolver.solve()) < maxError) list.add(x + inc);
					} else if (inc < maxError || x + inc / 2.0 == x || x + inc / 2.0 == x + inc)
					{
						equationSolver.setVariableByName(var, x);
						if (Math.abs(equationSolver.solve()) < maxError) list.add(x);
					} else
					{
						if (list.size() >= 100) return list;
						searchDerivative(list, var, x, x + inc, (int) Math.sqrt(iterations) + 1, maxError, iter + 1);
					}
				}
				c++;
				// Caps the loop at iterations+6 steps. It then tests that step's midpoint and
				// returns.
				if (c > iterations + 5)
				{
					equationSolver.setVariableByName(var, x + inc / 2.0);
					if (Math.abs(equationSolver.solve()) < maxError) list.add(x + inc / 2.0);
					return list;
				}

			}
			return list;
		} else
			return list;
	}

	/**
	 * Zero counts as both signs, so (−1, 0) and (0, 0) give true and (1, 2) gives false. Any NaN
	 * gives false, since every comparison with NaN is false.
	 */
	public static boolean differentSigns(double a, double b)
	{
		return ((a <= 0 && b >= 0) || (a >= 0 && b <= 0));
	}

	public Button find(int id)
	{
		return (Button) findViewById(id);
	}

	/**
	 * With 6 decimals, 3.14159265 × 1e6 = 3141592.65 rounds to 3141593, giving 3.141593.
	 */
	public double round(double num)
	{
		double p = Math.pow(10, decimalPrecision);
		return Math.round(num * p) / p;
	}

	/**
	 * Appends one line to historyLayout and registers it so a click inserts pastedString, E
	 * rewritten, at the focused field's cursor. Ids restart at 1 when clearTextViews replaces the
	 * list and the map together.
	 */
	public void createTextView(int size, int padding, String shownString, String pastedString, int layoutGravity)
	{
		TextView t = new TextView(this);
		if (shownString.length() > maxTextLength)
		{
			t.setText(Html.fromHtml(shownString.substring(0, maxTextLength - 3) + "..."));
		} else
		{
			t.setText(shownString);
		}
		t.setTextSize(size);
		// Bottom padding in pixels is padding × density / 1.3; for example, 5 at density 2 gives
		// 7.
		t.setPadding(0, 0, 0, (int) (padding * getResources().getDisplayMetrics().density / 1.3));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		params.gravity = layoutGravity;
		t.setLayoutParams(params);
		historyLayout.addView(t);
		pastSolutions.add(t);
		t.setId(pastSolutions.size());
		String s = replaceE(pastedString);
		textViewMap.put(t.getId(), s);

		t.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				TextView clickedText = (TextView) v;
				String text = textViewMap.get(clickedText.getId());
				int position = keyboard.focusedTextfield.getSelectionStart();
				String textFieldString = keyboard.focusedTextfield.getText().toString();
				keyboard.focusedTextfield.setText(textFieldString.substring(0, position) + text
						+ textFieldString.substring(position, textFieldString.length()));
				// The cursor moves past the inserted text; inserting "2.5" into "x+|" at cursor 2
				// gives "x+2.5|".
				keyboard.focusedTextfield.setSelection(text.length() + position);
			}
		});
	}

	/**
	 * Returns "x^2-4" as "x^2-4 = 0" and "x^2=" as "x^2= 0". Text with "=" elsewhere comes back
	 * unchanged.
	 */
	private String finishExpression(String str)
	{
		String result = str;
		if (!str.contains("=")) result += " = 0";
		else if (str.length() > 0 && str.substring(str.length() - 1, str.length()).equals("=")) result += " 0";
		return result;
	}

	/**
	 * Every capital E becomes "×10^", e.g. "1.0E-5" becomes "1.0×10^-5". Any other E in the text
	 * is replaced too.
	 */
	private String replaceE(String str)
	{
		return str.replace("E", "×10^");
	}

	/**
	 * Removes every history view and starts a new list and map, so ids begin again at 1.
	 */
	public void clearTextViews()
	{
		for (int z = 0; z < pastSolutions.size(); z++)
		{
			historyLayout.removeView(pastSolutions.get(z));
		}
		pastSolutions = new ArrayList<TextView>();
		textViewMap = new HashMap<Integer, String>();
	}

	/**
	 * Does nothing when no view has focus. It is called every 25 ms from the hider thread and from
	 * the focus and click handlers.
	 */
	public void hideSoftKeyboard()
	{
		if (getCurrentFocus() != null)
		{
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	public void vibrate(int milliseconds)
	{
		Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(milliseconds);
	}

}
