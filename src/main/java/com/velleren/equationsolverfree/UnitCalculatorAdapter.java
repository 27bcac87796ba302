package com.velleren.equationsolverfree;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.velleren.equationsolverfree.UnitCalculator.UnitCalculator;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for the unit calculator's search: the unit names, or the functions as the text to
 * insert ("sin(" and so on). The entries that start with the typed text are listed, and all of
 * them for blank text.
 */
public class UnitCalculatorAdapter extends ArrayAdapter<String>
{
	private final ArrayList<String> entries = new ArrayList<String>();

	public UnitCalculatorAdapter(Context context, int resource, int textViewResourceId, List<String> objects)
	{
		super(context, resource, textViewResourceId, objects);
	}

	public void setMode(String mode)
	{
		ArrayList<String> newEntries = new ArrayList<String>();
		if (mode.equals("functions"))
		{
			for (String function : UnitCalculator.getFunctionNames())
				newEntries.add(function + "(");
		} else
		{
			newEntries.addAll(UnitCalculator.getUnitNames());
		}
		synchronized (entries)
		{
			entries.clear();
			entries.addAll(newEntries);
		}
		clear();
		addAll(newEntries);
	}

	@Override
	public Filter getFilter()
	{
		return filter;
	}

	private final Filter filter = new Filter()
	{
		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			String typed = constraint == null ? "" : constraint.toString().trim();
			ArrayList<String> matches = new ArrayList<String>();
			synchronized (entries)
			{
				for (String entry : entries)
					if (entry.startsWith(typed)) matches.add(entry);
			}
			FilterResults results = new FilterResults();
			results.values = matches;
			results.count = matches.size();
			return results;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			clear();
			addAll((List<String>) results.values);
		}
	};
}
