/*
 * A SimpleAdapter binder for GemConfig3Fragment's list. It writes each row's text and gives the
 * edit box a click listener that copies the box's current text back into GemConfig3Fragment.items.
 */
package ru.tornevex.FFConfigLite;

import android.view.View;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.HashMap;

class GemViewBinder implements SimpleAdapter.ViewBinder {
	@Override
	public boolean setViewValue(final View view, Object data, final String textRepresentation) {
		// findViewById checks the view itself first, so in each matching case below the variable
		// is the bound view.
		final EditText editText = view.findViewById(R.id.editTextGemConfig3);
		TextView textView = view.findViewById(R.id.textViewGemConfig3);
		        
		switch(view.getId()) {

		case R.id.editTextGemConfig3:
			editText.setText(textRepresentation);
            editText.setOnClickListener(new View.OnClickListener()
            {
              @Override
              public void onClick(View v)
              {
                // The position is looked up at click time, so a recycled row view writes to the
                // row it shows now.
                int position = GemConfig3Fragment.listView.getPositionForView(view);
            	String name = GemConfig3Fragment.itemNames[position];
                String description = String.valueOf(editText.getText());
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("name", name);
                map.put("description", "" + description);
                GemConfig3Fragment.items.set(position, map);
                GemConfig3Fragment.adapter.notifyDataSetChanged();
              }
            });
			return true;
		case R.id.textViewGemConfig3:
			textView.setText(textRepresentation);
			return true;
		}
		// Returning false makes SimpleAdapter bind any other view in its default way.
		return false;
	}
}
