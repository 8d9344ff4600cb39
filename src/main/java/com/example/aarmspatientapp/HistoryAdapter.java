/*
 * Binds four parallel string lists to grid cells: doctor, date, a details string and a status. It
 * follows the same reuse-or-inflate pattern in getView and also colors the status label according
 * to its text. HistoryActivity builds the lists and reads the details label back when a cell is
 * clicked.
 */
package com.example.aarmspatientapp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {
	/**
	 * Read in parallel by position; gridValues1 to gridValues3 need at least as many entries as
	 * gridValues, whose size sets the cell count.
	 */
	private final ArrayList<String> gridValues;
	private final ArrayList<String> gridValues1;
	private final ArrayList<String> gridValues2;
	private final ArrayList<String> gridValues3;

	private Context context;

	//Constructor to initialize values
	public HistoryAdapter(Context context, ArrayList<String> gridValues,ArrayList<String> gridValues1,ArrayList<String> gridValues2,ArrayList<String> gridValues3 ) {

		this.context = context;
		this.gridValues = gridValues;
		this.gridValues1 = gridValues1;
		this.gridValues2 = gridValues2;
		this.gridValues3 = gridValues3;
	}

	@Override
	public int getCount() {

		// Number of times getView method call depends upon gridValues.size()
		return gridValues.size();
	}

	/**
	 * getItem returns null and getItemId returns 0 for every position, so callers read row data
	 * from the cell's labels instead.
	 */
	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View gridView;

		// A recycled cell keeps its old text color, which is why every branch of the status check
		// below sets a color.
		if (convertView == null) {
			// get layout from historygridviewmain_item.xml
			gridView = inflater.inflate(R.layout.historygridviewmain_item, null);

		} else {
			gridView = convertView;
		}

		// set value into textview
		TextView textView = (TextView) gridView
				.findViewById(R.id.grid_item_label);
		textView.setText(gridValues.get(position));

		TextView textView1 = (TextView) gridView
				.findViewById(R.id.grid_item_label_static);
		textView1.setText(gridValues1.get(position));
		
		TextView txtdoctor = (TextView) gridView
				.findViewById(R.id.grid_item_label_details);
		txtdoctor.setText(gridValues2.get(position));

		TextView textView3 = (TextView) gridView
				.findViewById(R.id.status);
		textView3.setText(gridValues3.get(position));
		
		
		// The status is compared after trimming. Any "Cancelled" variant turns red, Pending turns
		// yellow, Attended turns green, and anything else, including N/A, turns white.
		if(textView3.getText().toString().trim().equals("Cancelled by Doctor")) {
	        textView3.setTextColor(Color.RED);
	    } 
		else if(textView3.getText().toString().trim().equals("Cancelled")) {
	        textView3.setTextColor(Color.RED);
	    }
		else if(textView3.getText().toString().trim().equals("Pending")) {
	        textView3.setTextColor(Color.YELLOW);
	    }
		else if(textView3.getText().toString().trim().equals("Attended")) {
	        textView3.setTextColor(Color.GREEN);
	    }
		else if(textView3.getText().toString().trim().equals("Cancelled by both")) {
	        textView3.setTextColor(Color.RED);
	    }
		else if(textView3.getText().toString().trim().equals("Cancelled")) {
	        textView3.setTextColor(Color.RED);
	    }
		else {
	        textView3.setTextColor(Color.WHITE);
	    }

		return gridView;
	}

}
