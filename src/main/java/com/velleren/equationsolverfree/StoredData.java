/*
 * Reads three string preferences from the default SharedPreferences and maps them to values
 * MainActivity applies: a theme color, a vibration length in milliseconds and the X button's
 * visibility. An unrecognized string falls back to a fixed value.
 */
package com.velleren.equationsolverfree;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

public class StoredData
{
	public static int getThemeColor(Context c)
	{
		// A missing preference reads as "3", and any value other than "1" to "5" selects the last
		// color.
		final String themeColor = PreferenceManager.getDefaultSharedPreferences(c).getString("Theme Color", "3");

		return
				(
						themeColor.equals("1") ? Color.parseColor("#F2A900") :
						themeColor.equals("2") ? Color.parseColor("#FF00FF") :
						themeColor.equals("3") ? Color.parseColor("#6DC066") :
						themeColor.equals("4") ? Color.parseColor("#CCCCCC") :
						themeColor.equals("5") ? Color.parseColor("#40E0D0") : 
						Color.parseColor("#000066")
				);
	}
	
	public static int getVibrationLength(Context c)
	{
		final String themeColor = PreferenceManager.getDefaultSharedPreferences(c).getString("Vibration Length", "2"); 
		
		// "1" gives 40 ms, "3" gives 0, and "2" or any other value gives 20 ms.
		return
				(
						themeColor.equals("1") ? 40 :
						themeColor.equals("2") ? 20 : 
						themeColor.equals("3") ? 0 :
						20
				);
	}
	
	public static int getXVisibility(Context c)
	{
		final String num = PreferenceManager.getDefaultSharedPreferences(c).getString("X Visibility", "1");
		
		return
				(
						num.equals("1") ? View.VISIBLE :
						num.equals("2") ? View.GONE :
						View.VISIBLE
				);
	}
}
