/*
 * EditText subclass used for the main input and fields e1 to e6; it adds only the XML layout
 * constructor.
 */
package com.velleren.equationsolverfree;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class NoKeyboardEditText extends EditText 
{
	public NoKeyboardEditText(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
}
