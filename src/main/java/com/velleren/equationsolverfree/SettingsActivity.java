package com.velleren.equationsolverfree;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Theme colour, vibration length and X button visibility, stored under the keys that StoredData
 * reads.
 */
public class SettingsActivity extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
