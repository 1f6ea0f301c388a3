/*
 * Registration screen built on RegisterFragmentBase. onCreateView fills in the base's layout, view
 * ids, service address, cache key and validation messages before delegating, then wires the
 * date-of-birth field to a date picker. The base drives registration through onBeforeRegister,
 * registerUser, onRegisterSuccess and onError. These overrides toggle a progress bar, add a
 * referral field to the submitted user, mark the app as logged in and toast errors. The date field
 * round-trips through text in day-month-year form.
 */
package com.velvania.solutions.jasaantar;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velvania.solutions.framework.DatePickerFragment;
import com.velvania.solutions.framework.RegisterFragmentBase;
import com.velvania.solutions.framework.models.User;
import com.velvania.solutions.jasaantar.models.CustomUser;

public class RegisterFragment extends RegisterFragmentBase {
    public ProgressBar mProgressBar;
    public EditText mEditDob;
    public EditText mEditReferBy;
    private String mNextNavigation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These inherited fields are all set first so they are in place when super.onCreateView
        // runs; the views below are looked up afterwards, from the view it returns.
        mLayoutId = R.layout.fragment_register;
        mServiceURL = "https://service.example/JasaAntarTempWebService";
        mEmailEditTextId = R.id.register_edit_email;
        mPasswordEditTextId = R.id.register_edit_password;
        mConfirmPasswordEditTextId = R.id.register_edit_confirmpassword;
        mFirstNameEditTextId = R.id.register_edit_firstname;
        mLastNameEditTextId = R.id.register_edit_lastname;
        mDoBEditTextId = R.id.register_edit_dateofbirth;
        mPhoneEditTextId = R.id.register_edit_phone;
        mFemaleRadioButtonId = R.id.register_radio_female;
        mRegisterButtonId = R.id.register_button;
        mCacheLoggedUser = "cache_loggeduser";
        mEmailRequiredMessage = getString(R.string.login_emailrequired);
        mPasswordRequiredMessage = "Password is required";
        mConfirmPasswordRequiredMessage = "Please confirm your password";
        mPasswordDifferentMessage = "Passwords do not match";
        mFirstNameRequiredMessage = "First name is required";
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mProgressBar = (ProgressBar)view.findViewById(R.id.register_progressbar);
        mEditDob = (EditText)view.findViewById(mDoBEditTextId);
        mEditReferBy = (EditText)view.findViewById(R.id.register_edit_refer_by);
        // Both listeners are needed. The focus listener handles the tap that first focuses the
        // field, and the click listener handles taps while it already has focus.
        mEditDob.setOnClickListener(dobClickListener);
        mEditDob.setOnFocusChangeListener(dobFocusListener);
        return view;
    }

    @Override
    public void onBeforeRegister()
    {
        super.onBeforeRegister();
        displayProgressBar(true);
    }

    @Override
    public void onRegisterSuccess()
    {
        super.onRegisterSuccess();
        ((AppCommons)AppCommons.getAppContext()).onLogin();
        displayProgressBar(false);
    }

    @Override
    public User registerUser()
    {
        // The base builds the user from the form. Its fields are copied into a CustomUser so the
        // extra ReferBy text goes with it.
        User user = super.registerUser();
        CustomUser customUser = new CustomUser();
        customUser.Email = user.Email;
        customUser.Password = user.Password;
        customUser.FirstName = user.FirstName;
        customUser.LastName = user.LastName;
        customUser.DateOfBirth = user.DateOfBirth;
        customUser.Gender = user.Gender;
        customUser.Phone = user.Phone;
        customUser.Type = user.Type;
        customUser.ReferBy = mEditReferBy.getText().toString();
        return customUser;
    }

    @Override
    public void onError(String errorMessage)
    {
        super.onError(errorMessage);
        displayProgressBar(false);
        // An empty message still hides the progress bar but shows no toast.
        if (!errorMessage.equals(""))
        {
            Toast toast = Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public void displayProgressBar(boolean isDisplay)
    {
        // Does nothing if the bar has not been bound yet.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
        }
    }

    private View.OnClickListener dobClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDatePickerDialog(v);
        }
    };

    private View.OnFocusChangeListener dobFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                showDatePickerDialog(v);
            }
        }
    };

    private void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment() {
            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                String birthdate = mEditDob.getText().toString();
                Dialog datePickerDialog;

                // Text containing a dash is read as day-month-year, the format onDateSet writes.
                // For example, "05-03-1990" splits into 05, 03 and 1990, and the picker opens at
                // year 1990, month index 2, day 5, because the picker counts months from 0. Any
                // other text falls back to the base dialog.
                if (birthdate.indexOf("-") >= 0) {
                    String[] birthdateSplit = birthdate.split("-");
                    int year = Integer.parseInt(birthdateSplit[2]);
                    int month = Integer.parseInt(birthdateSplit[1]) - 1;
                    int day = Integer.parseInt(birthdateSplit[0]);
                    datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
                    ((DatePickerDialog)datePickerDialog).getDatePicker().setMaxDate(maxDateMillis());
                } else {
                    datePickerDialog = super.onCreateDialog(savedInstanceState);
                }

                return datePickerDialog;
            }

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker's zero-based month is shifted up by one and the parts are
                // zero-padded. March 5th 1990 becomes "05-03-1990", which onCreateDialog can parse
                // again.
                mEditDob.setText(String.format("%02d-%02d-%04d", day, month + 1, year));
            }
        };
        newFragment.show(getChildFragmentManager(), "datePicker");
    }
}
