/*
 * Drives UnitCalculatorActivity under Robolectric: it presses keys by view id, picks suggestions
 * from the search popup, and reads the result line and the latest toast. Each test gets a freshly
 * built, focused and visible activity. The expected results follow UnitCalculator's SI values and
 * the adapter's prefix filtering.
 */
package com.velleren.equationsolverfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.velleren.equationsolverfree.UnitCalculator.UnitCalculator;

@RunWith(RobolectricTestRunner.class)
public class UnitCalculatorActivityTest
{
	private UnitCalculatorActivity activity;

	@Before
	public void start()
	{
		activity = Robolectric.buildActivity(UnitCalculatorActivity.class).setup().windowFocusChanged(true).get();
		// The window manager shows the window on a phone; Robolectric leaves it hidden.
		activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		// Running the queued main-thread work lets the window settle before any test presses a
		// key.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void press(int... ids)
	{
		for (int id : ids)
			activity.findViewById(id).performClick();
	}

	/** Picks a suggestion from the open search list, as a tap on it does. */
	private void pick(String typed, String entry) throws InterruptedException
	{
		assertTrue(activity.search.isShown());
		// Setting the text starts the adapter's filter, whose matching runs off the main thread.
		// The loop waits up to 200 × 10 ms = 2 s, idling the main looper so the results are
		// published and the popup opens.
		activity.search.setText(typed);
		for (int i = 0; i < 200 && !activity.search.isPopupShowing(); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// publishResults leaves only the matches in the adapter, so the entry's adapter position
		// is taken as its row in the popup list.
		int position = activity.adapter.getPosition(entry);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private String display()
	{
		return ((TextView) activity.findViewById(R.id.displayText)).getText().toString();
	}

	@Test
	public void convertsToTheTargetUnit() throws Exception
	{
		press(R.id.c2, R.id.unit);
		pick("k", "km");
		// The picked unit is appended to the expression after the 5, and the search field hides
		// again.
		assertEquals("5km", activity.editText.getText().toString());
		assertFalse(activity.search.isShown());
		activity.finalUnits.requestFocus();
		press(R.id.finalUnits);
		pick("mi", "mi");
		press(R.id.convert);
		assertEquals("= 3.106856 mi", display());
	}

	@Test
	public void keysEditTheSelectedField()
	{
		press(R.id.d2, R.id.a2, R.id.b1, R.id.a4, R.id.c1, R.id.c4, R.id.d4, R.id.b3, R.id.b4, R.id.c3, R.id.d5, R.id.a5, R.id.b2, R.id.b5, R.id.d1, R.id.c5, R.id.d3, R.id.a1);
		assertEquals("8.1×10^4×(3+6)^2-7/90", activity.editText.getText().toString());
		activity.editText.setSelection(3);
		press(R.id.delete);
		// Delete removes the character before the cursor, here the "1" at index 2, and the cursor
		// moves back to 2.
		assertEquals("8.×10^4×(3+6)^2-7/90", activity.editText.getText().toString());
		assertEquals(2, activity.editText.getSelectionStart());

		press(R.id.finalUnits, R.id.c3);
		assertEquals("6", activity.finalUnits.getText().toString());
		// Clear empties only the field being edited, here finalUnits; the expression stays.
		press(R.id.clear);
		assertEquals("", activity.finalUnits.getText().toString());
		assertEquals("8.×10^4×(3+6)^2-7/90", activity.editText.getText().toString());
	}

	@Test
	public void convertWithoutTargetShowsSiUnitsAndErrorsToast()
	{
		activity.editText.setText("2 km/h × 3 h");
		press(R.id.a3);
		assertEquals("6000.0 m", display());
		activity.editText.setText("3 mi^2");
		press(R.id.convert);
		// 3 × 1609.344² = 7769964.3 in m^2, and the superscript reads as a plain "2" in the text.
		assertEquals("7769964.3 m2", display());

		activity.editText.setText("5 foo");
		press(R.id.convert);
		assertEquals("Unknown unit: foo", ShadowToast.getTextOfLatestToast());
		activity.finalUnits.setText("s");
		activity.editText.setText("5 km");
		press(R.id.convert);
		assertEquals("Units of m and s don't match.", ShadowToast.getTextOfLatestToast());
		activity.editText.setText("");
		press(R.id.convert);
		assertEquals("No initial units", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchListsFunctionsAndOpensForAnEmptyTarget() throws Exception
	{
		press(R.id.b2, R.id.function);
		assertEquals(UnitCalculator.getFunctionNames().size(), activity.adapter.getCount());
		// A blank search is trimmed to "", which every entry starts with, so the full function
		// list is offered. "sqrt(" goes in after the 2, with the cursor at 6.
		pick(" ", "sqrt(");
		assertEquals("2sqrt(", activity.editText.getText().toString());
		assertEquals(6, activity.editText.getSelectionStart());

		activity.finalUnits.requestFocus();
		// Focusing the empty target field hands focus to the search box.
		assertTrue(activity.search.hasFocus());
		pick("h", "hp");
		assertEquals("hp", activity.finalUnits.getText().toString());
	}

	@Test
	public void tappingTheResultCopiesIt()
	{
		activity.editText.setText("2 min");
		press(R.id.convert, R.id.displayText);
		// Tapping the result copies it, "120.0 s" for 2 min, into the expression field.
		assertEquals("120.0 s", activity.editText.getText().toString());
	}
}
