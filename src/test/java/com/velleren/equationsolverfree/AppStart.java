/*
 * Starts the app with Robolectric and prints its first screen. The package manager is asked for
 * the activity that answers MAIN/LAUNCHER in this package, and that class is built and set up with
 * the same intent. Then the visible view tree is walked, and each TextView's text is printed.
 */
package com.velleren.equationsolverfree;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way Android does, here with Robolectric standing in for the phone: the
 * launcher activity named in the manifest is resolved and started, and its screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first match is taken; the test throws if the manifest declares no launcher activity.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
		Class<? extends Activity> start = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(start, launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
		System.out.println("Started " + start.getSimpleName() + ": " + activity.getTitle());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view)
	{
		// A view that is not VISIBLE is left out together with all its children, because the
		// method returns before it recurses.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView)
		{
			TextView text = (TextView) view;
			// The hint is printed only when the field is empty, which is when a user would see it.
			System.out.println(view.getClass().getSimpleName() + " \"" + text.getText() + "\""
					+ (text.getHint() != null && text.length() == 0 ? " (" + text.getHint() + ")" : ""));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
