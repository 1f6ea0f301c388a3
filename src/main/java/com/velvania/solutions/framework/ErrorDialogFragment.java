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
        // Returns the dialog given to setDialog. One recreated by the framework, after a rotation,
        // has none and shows nothing instead of failing on a null dialog.
        if (mDialog == null)
        {
            setShowsDialog(false);
        }
        return mDialog;
    }
    
}
