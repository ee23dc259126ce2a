package com.obvovel.baraem1;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter for a single-choice list that highlights one row. selectedPos starts at -1, which
 * matches no position, so no row is highlighted until setSelectedPosition is called.
 */
public class SelectedAdapter extends ArrayAdapter {

    // Member variables
    private int selectedPos = -1;

    // Initalize member vars in constructor
    public SelectedAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
    }

    // Used to set or change the selected position
    public void setSelectedPosition(int pos){
        // notifyDataSetChanged makes the list call getView again, so the old row loses its
        // highlight and the new one gets it.
        selectedPos = pos;

        // Inform the view of this change
        notifyDataSetChanged();
    }

    // Used to get the selected position
    public int getSelectedPosition(){
        return selectedPos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // Only inflate the view is its null
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.selected_row, null);
        }

        // Get instance of the TextView
        TextView tv = v.findViewById(R.id.txtExample);

        // Check if position is currently selected
        if (selectedPos == position)
        {
            // Both branches set the background because a recycled convertView keeps the colour of
            // the row it last showed.
            tv.setBackgroundColor(Color.CYAN);
        }
        else
        {
            tv.setBackgroundColor(Color.parseColor("#ff0a98"));
        }

        // Set text
        tv.setText(getItem(position).toString());

        // Center text
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        return v;
    }
}
