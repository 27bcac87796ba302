package com.velleren.equationsolverfree;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/*
 * This is used to handle the behavior of one of the variables to complete the equation
 */
public class Grouping extends Activity implements View.OnClickListener{
		public CheckBox box;
		public EditText textField;
		public TextView text;
		public LinearLayout layout;
		public int visibility;
		int ID;
		
		

		// sets text and textfield to variables and makes the checkbox select this variable when clicked
		public Grouping(CheckBox checkbox_, TextView text_, EditText textField_, LinearLayout layout_, int id_, int visibility_){
			ID = id_;
			
			box = checkbox_;
			box.setOnClickListener(Grouping.this);
			
			text = text_;
			textField = textField_;
			
			layout = layout_;
			visibility = visibility_;
			setVisibility(visibility);

			setChecked(false);
			if (ID == 0)
				setChecked(true);
		}
		public void setVisibility(int visibility){
			box.setVisibility(visibility);
			setChecked(box.isChecked());
			text.setVisibility(visibility);
			layout.setVisibility(visibility);
			this.visibility = visibility;
		}
		// sets the checkbox to checked and changes textfield
		public void setChecked(boolean checked){
			box.setChecked(checked);
			if (box.isChecked()){
				box.setText("Solve for this variable");
				textField.setVisibility(View.GONE);
			}
			else{
				box.setText("");
				textField.setVisibility(View.VISIBLE);
			}
		}
		@Override
		public void onClick(View view) {
			if (view.getId() == box.getId()){
				for(int j = 0; j < MainActivity.gc.groupings.size(); j++)
					MainActivity.gc.groupings.get(j).setChecked(false);

				setChecked(true);
			}
		}

	}
