/*
 * Drives MainActivity under Robolectric as a user would. It presses on-screen keys by their
 * current labels, clicks the solve, del and X buttons, and reads the outcome from the field, the
 * variable rows, the history lines and the latest toast. Each test starts from a fresh activity
 * made in start(). Some tests call the activity's members directly, such as keyboard, gc,
 * searchDerivative, jumps and maximumError.
 */
package com.velleren.equationsolverfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private MainActivity activity;
	private EditText field;

	@Before
	public void start()
	{
		// A phone runs in touch mode, where no view takes the first focus by itself.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		field = (EditText) activity.findViewById(R.id.textField);
	}

	/** Presses the keyboard's keys by their labels, as they read at the time. */
	private void type(String... labels)
	{
		for (String label : labels)
		{
			Button key = null;
			// The first key in row order whose label matches is pressed. Labels change when a
			// layout key is pressed, so a label is found only while its layout is shown.
			for (Button[] row : activity.keyboard.keyboard)
				for (Button button : row)
					if (key == null && button.getText().toString().equals(label)) key = button;
			key.performClick();
		}
	}

	private List<String> history()
	{
		// Each child of the history layout is one TextView line; equations and results alternate
		// in the order they were added.
		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.history_layout);
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < layout.getChildCount(); i++)
			lines.add(((TextView) layout.getChildAt(i)).getText().toString());
		return lines;
	}

	private void solve()
	{
		activity.findViewById(R.id.solve).performClick();
	}

	@Test
	public void startShowsFieldKeysAndThemeColour()
	{
		assertTrue(field.isShown());
		assertTrue(activity.getSupportActionBar().isShowing());
		assertEquals(6, activity.keyboard.keyboard.length);
		assertEquals("abcd...", activity.keyboard.keyboard[0][0].getText().toString());
		assertEquals("+", ((Button) activity.findViewById(R.id.b65)).getText().toString());
		// The theme colour from StoredData is expected as the plain background colour of key b11.
		assertEquals(StoredData.getThemeColor(activity), ((ColorDrawable) activity.findViewById(R.id.b11).getBackground()).getColor());
		assertTrue(activity.findViewById(R.id.del).isShown() && activity.findViewById(R.id.X).isShown());
		assertFalse(activity.findViewById(R.id.solve).isShown());
		assertTrue(activity.findViewById(R.id.history_layout).isShown());
	}

	@Test
	public void keysInsertAtTheCursorAndSwitchLayouts()
	{
		type("1", "2");
		field.setSelection(1);
		// EXP is inserted at the cursor, between 1 and 2, and the cursor moves past the four
		// characters "×10^" to index 5.
		type("EXP");
		assertEquals("1×10^2", field.getText().toString());
		assertEquals(5, field.getSelectionStart());

		type("abcd...");
		assertEquals("a", activity.keyboard.keyboard[0][0].getText().toString());
		type("ABCD...", "Q", "Back", "θ,μ,Ω...", "θ", "π,e...", "π", "Funct...", "sqrt(");
		// Each insertion goes at the cursor and the cursor moves past it, so Q, θ, π and "sqrt("
		// all go before the final 2. Afterwards the first key reads "abcd..." again.
		assertEquals("1×10^Qθπsqrt(2", field.getText().toString());
		assertEquals("abcd...", activity.keyboard.keyboard[0][0].getText().toString());
	}

	@Test
	public void variableRowsFollowTheEquation()
	{
		type("x", "×", "a");
		CheckBox first = (CheckBox) activity.findViewById(R.id.c1), second = (CheckBox) activity.findViewById(R.id.c2);
		assertEquals("x = ", ((TextView) activity.findViewById(R.id.t1)).getText().toString());
		assertEquals("a = ", ((TextView) activity.findViewById(R.id.t2)).getText().toString());
		assertFalse(activity.findViewById(R.id.l3).isShown());
		// Rows follow the variables in order of appearance. The first row is checked as the one to
		// solve for, and the unchecked row's value field is shown.
		assertTrue(first.isChecked() && !second.isChecked());
		assertEquals("Solve for this variable", first.getText().toString());
		assertTrue(activity.findViewById(R.id.solve).isShown());

		second.performClick();
		assertTrue(second.isChecked() && !first.isChecked());
		assertEquals("a", MainActivity.gc.getVariableToSolveFor());
		assertTrue(activity.findViewById(R.id.e1).isShown());

		// Two deletions remove "a" and "×", leaving only x, so its row is checked again.
		activity.findViewById(R.id.del).performClick();
		activity.findViewById(R.id.del).performClick();
		assertTrue(first.isChecked());
		type("−", "2");
		solve();
		assertEquals(Arrays.asList("x−2 = 0", "x = 2.0"), history());

		activity.findViewById(R.id.X).performClick();
		assertFalse(activity.findViewById(R.id.l1).isShown());
		assertFalse(activity.findViewById(R.id.solve).isShown());
	}

	@Test
	public void solveListsTheRootsUnderTheEquation()
	{
		type("x", "^2", "−", "4");
		solve();
		assertEquals(Arrays.asList("x^2−4 = 0", "x = -2.0", "x = 2.0"), history());
	}

	@Test
	public void solveTakesConstantsFromTheirFields()
	{
		type("x", "×", "a", "−", "6");
		solve();
		assertEquals("All constants must have a value.", ShadowToast.getTextOfLatestToast());

		EditText value = (EditText) activity.findViewById(R.id.e2);
		// Once the value field is focused, the keyboard types into it, and "4/2" gives a = 2, so
		// x×2 − 6 = 0 gives x = 3.
		value.requestFocus();
		type("4", "/", "2");
		solve();
		assertEquals(Arrays.asList("x×a−6 = 0", "x = 3.0"), history().subList(2, 4));
	}

	@Test
	public void solveWithFunctions()
	{
		type("Funct...", "sqrt(", "x", ")", "−", "2");
		solve();
		assertEquals(Arrays.asList("sqrt(x)−2 = 0", "x = 4.0"), history());
	}

	@Test
	public void solveReportsAnEquationThatDoesNotParse()
	{
		type("(", "x", "+", "2");
		solve();
		assertEquals("There was an error evaluating the equation.", ShadowToast.getTextOfLatestToast());
		assertTrue(history().isEmpty());
	}

	@Test
	public void rootSearchFindsTouchingRootsOnBothSides()
	{
		// (x+2.5)^2 touches zero without changing sign. The root is expected on the negative side
		// here and on the positive side for (x−2.5)^2.
		type("(", "x", "+", "2", ".", "5", ")", "^2");
		solve();
		assertEquals("x = -2.5", history().get(1));
		// X clears the equation, but the history keeps the earlier lines, as the last assertion
		// shows.
		activity.findViewById(R.id.X).performClick();
		type("(", "x", "−", "2", ".", "5", ")", "^2");
		solve();
		assertEquals(Arrays.asList("(x+2.5)^2 = 0", "x = -2.5", "(x−2.5)^2 = 0", "x = 2.5"), history());
	}

	@Test
	public void rootSearchSkipsAnExtremumThatIsNoRoot()
	{
		type("x", "^2", "+", "1");
		solve();
		assertEquals(Arrays.asList("x^2+1 = 0", "No Solution Found"), history());
		activity.findViewById(R.id.X).performClick();
		type("Funct...", "cos(", "x", ")", "−", "0", ".", "5");
		solve();
		// The list skips the two x^2+1 lines, the cos header and the last line, and checks that
		// every root in between has cos(x) = 0.5 within 1e-5.
		for (String line : history().subList(3, history().size() - 1))
		{
			double x = Double.parseDouble(line.replace("x = ", ""));
			assertEquals(0.5, Math.cos(x), 1e-5);
		}
	}

	@Test
	public void derivativeSearchStopsWhereTheStepCannotSplit()
	{
		type("Funct...", "sin(", "x", ")");
		// searchDerivative is called directly with the class's own jumps and maximumError, and an
		// empty list is expected back.
		assertTrue(activity.searchDerivative(new ArrayList<Double>(), "x", 1e6, 1e7, MainActivity.jumps, MainActivity.maximumError, 0).isEmpty());
	}

	@Test
	public void solveListsTwelveRootsThenEllipsis()
	{
		type("Funct...", "sin(", "x", ")");
		solve();
		List<String> lines = history();
		// 14 lines: the equation, twelve roots and a final "...". Each root must be a whole
		// multiple of π within 1e-6.
		assertEquals(14, lines.size());
		assertEquals("...", lines.get(13));
		for (String line : lines.subList(1, 13))
		{
			double multiple = Double.parseDouble(line.replace("x = ", "")) / Math.PI;
			assertEquals(Math.rint(multiple), multiple, 1e-6);
		}
	}

	@Test
	public void equalsKeyCalculatesWithoutVariables()
	{
		type("2", "+", "3", "=");
		assertEquals("5.0", field.getText().toString());
		assertEquals(Arrays.asList("2+3", "5.0"), history());

		activity.findViewById(R.id.X).performClick();
		type("0", "/", "0", "=");
		// "0/0" is expected to show as "Infinity" in the history.
		assertEquals(Arrays.asList("2+3", "5.0", "0/0", "Infinity"), history());

		activity.findViewById(R.id.X).performClick();
		type("2", "+", "=");
		assertEquals("There was an error doing the calculation", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void delLongDelAndX() throws Exception
	{
		type("1", "2", "+", "3", "4");
		field.setSelection(3);
		View del = activity.findViewById(R.id.del);
		// With the cursor at 3, after "+", del removes the "+" and leaves the cursor at 2.
		del.performClick();
		assertEquals("1234", field.getText().toString());
		assertEquals(2, field.getSelectionStart());

		// The press is held for 450 ms of real time before the move event. The expected "34" means
		// that both characters left of the cursor are gone after the hold.
		long down = SystemClock.uptimeMillis();
		del.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(450);
		del.dispatchTouchEvent(MotionEvent.obtain(down, down + 450, MotionEvent.ACTION_MOVE, 0, 0, 0));
		assertEquals("34", field.getText().toString());

		activity.findViewById(R.id.X).performClick();
		assertEquals("", field.getText().toString());
	}

	@Test
	public void tappingAHistoryLineInsertsIt()
	{
		type("2", "+", "3", "=");
		field.setSelection(0);
		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.history_layout);
		// The tapped line "2+3" goes in at the cursor, which was at 0, so "2+35.0" results with
		// the cursor after the inserted text.
		layout.getChildAt(0).performClick();
		assertEquals("2+35.0", field.getText().toString());
		assertEquals(3, field.getSelectionStart());
	}

	@Test
	public void keyboardHiderEndsWithTheActivity() throws Exception
	{
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		List<Thread> started = new ArrayList<Thread>();
		// The threads that are new since the snapshot and whose class name starts with
		// MainActivity's name are collected. Exactly one is expected, and it must end within one
		// second of destroy.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (!before.contains(thread) && thread.getClass().getName().startsWith(MainActivity.class.getName())) started.add(thread);
		assertEquals(1, started.size());
		controller.destroy();
		started.get(0).join(1000);
		assertFalse(started.get(0).isAlive());
	}

	@Test
	public void menuOpensSettingsAndUnitCalculator()
	{
		// Each menu item must start the matching activity, read back from the intents recorded on
		// the shadow.
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.unit_calculator);
		assertEquals(UnitCalculatorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
