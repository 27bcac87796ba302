/*
 * Changes two settings through SettingsActivity's own list and dialogs, then checks that a
 * MainActivity built afterwards uses them. choose taps a preference row, lets the main looper show
 * its dialog, clicks the entry whose label matches and runs the queued tasks so the choice is
 * saved before the next step.
 */
package com.velleren.equationsolverfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest
{
	/** Taps the setting in the list, then the entry in its dialog. */
	private void choose(SettingsActivity settings, int setting, String entry)
	{
		ListView list = settings.getListView();
		list.performItemClick(list.getChildAt(setting), setting, setting);
		// The dialog only exists once the main looper has run the queued click.
		shadowOf(Looper.getMainLooper()).idle();
		ListView choices = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
		for (int i = 0; i < choices.getCount(); i++)
			if (choices.getItemAtPosition(i).toString().equals(entry)) choices.performItemClick(choices.getChildAt(i), i, i);
		// The remaining tasks must run so that the dialog closes and the value is stored before
		// MainActivity reads it.
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
	}

	@Test
	public void choicesApplyToTheScreensOpenedAfterwards()
	{
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(3, settings.getListView().getCount());
		// Row 0 is the theme colour and row 2 is the X button. "Navy" must show as the colour
		// #000066 on key b11, and "Hide" must hide X.
		choose(settings, 0, "Navy");
		choose(settings, 2, "Hide");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(Color.parseColor("#000066"), ((ColorDrawable) main.findViewById(R.id.b11).getBackground()).getColor());
		assertFalse(main.findViewById(R.id.X).isShown());
	}
}
