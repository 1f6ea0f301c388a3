package com.velvania.solutions.framework;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment
						        implements DatePickerDialog.OnDateSetListener {
	
	private int maxYear;
	
	public DatePickerFragment()
	{
		// The latest selectable year is twelve years before the current year, so a current year of
		// Y allows nothing after Y-12.
		maxYear = Calendar.getInstance().get(Calendar.YEAR) - 12;
	}
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) 
    {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        
        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog picker = new DatePickerDialog(getActivity(), this, maxYear, month, day);
        // The picker opens on today's month and day in maxYear, which always falls on or before
        // the Dec 31 limit.
        picker.getDatePicker().setMaxDate(maxDateMillis());
        return picker;
    }
    
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Do something with the date chosen by the user
    }
    
    protected long maxDateMillis()
    {
    	Calendar cal = Calendar.getInstance();
    	// set() leaves the time-of-day fields unchanged, so the limit is Dec 31 of maxYear at the
    	// current clock time.
    	cal.set(maxYear, Calendar.DECEMBER, 31);
    	return cal.getTimeInMillis();
    }
}
