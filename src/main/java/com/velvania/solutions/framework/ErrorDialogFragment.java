package com.velvania.solutions.framework;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ErrorDialogFragment extends DialogFragment {
	
	private Dialog mDialog = null;
	
	public void setDialog(Dialog dialog)
	{
		mDialog = dialog;
	}
	
    public Dialog onCreateDialog(Bundle savedInstanceState) 
    {
        // Returns the dialog given to setDialog, or null if setDialog was never called.
        return mDialog;
    }
    
}
