/*
 * Registration form fragment that binds form fields by ids a subclass sets, and validates them
 * when the register button is clicked or the phone field fires its editor action. Valid input
 * becomes a User, is serialized with Gson keeping only @Expose fields, and is sent by a
 * UserAsyncTask as the "model" value to mServiceURL plus /api/user/registeruser. Overridable hooks
 * run around that request: onBeforeRegister before it, onRegisterSuccess on success, and onError
 * for each failed check and for server errors.
 */
package com.velvania.solutions.framework;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvania.solutions.framework.asynctasks.UserAsyncTask;
import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.framework.models.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class RegisterFragmentBase  extends MainFragmentBase
{
    //region Fields
    public Resources mResources;
    private EditText mEmailEditText;
    protected int mEmailEditTextId;
    /**
     * Error texts shown on the matching fields when their checks fail.
     */
    protected String mEmailRequiredMessage;
    protected String mEmailInvalidMessage;
    private EditText mPasswordEditText;
    protected int mPasswordEditTextId;
    protected String mPasswordRequiredMessage;
    protected String mPasswordMinCharMessage;
    private EditText mConfirmPasswordEditText;
    protected int mConfirmPasswordEditTextId;
    protected String mConfirmPasswordRequiredMessage;
    protected String mPasswordDifferentMessage;
    private EditText mFirstNameEditText;
    protected int mFirstNameEditTextId;
    protected String mFirstNameRequiredMessage;
    private EditText mLastNameEditText;
    protected int mLastNameEditTextId;
    private EditText mDoBEditText;
    protected int mDoBEditTextId;
    private EditText mPhoneEditText;
    protected int mPhoneEditTextId;
    /**
     * Id of the radio button whose checked state makes Gender 1; otherwise Gender is 2.
     */
    protected int mFemaleRadioButtonId;
    /**
     * Base address that the registration path is appended to.
     */
    protected String mServiceURL;
    protected int mRegisterButtonId;
    protected String mCacheLoggedUser;
    private RadioButton mFemaleRadioButton;
    private Button mRegisterButton;
    //endregion

    //region Virtual Methods
    //region Events
    public void onError(String specificError){ }
    //endregion
    //endregion

    //region Public Methods
    public boolean onRegister(){

        // Every check runs even after one fails, so each invalid field shows its error at once,
        // and onError is called once per failure with an empty message.
        boolean success = true;
        // matches("") is true only for empty text, so a field of spaces passes.
        if(mEmailEditText.getText().toString().matches(""))
        {
            mEmailEditText.setError(mEmailRequiredMessage);
            onError("");
            success = false;

        }

        String password = mPasswordEditText.getText().toString();
        String confirmPassword = mConfirmPasswordEditText.getText().toString();
        if(password.matches(""))
        {
            mPasswordEditText.setError(mPasswordRequiredMessage);
            onError("");
            success = false;
        }

        if(confirmPassword.matches(""))
        {
            mConfirmPasswordEditText.setError(mConfirmPasswordRequiredMessage);
            onError("");
            success = false;
        }

        // The mismatch error goes on the password field after any required error there, so the
        // later setError text is the one shown.
        if(!password.equals(confirmPassword))
        {
            mPasswordEditText.setError(mPasswordDifferentMessage);
            onError("");
            success = false;
        }

        if(mFirstNameEditText.getText().toString().matches(""))
        {
            mFirstNameEditText.setError(mFirstNameRequiredMessage);
            onError("");
            success = false;
        }

        // Nothing is sent when any check failed, and the caller gets false.
        if(success) {

            onBeforeRegister();
            User user = registerUser();

            // Only User fields marked @Expose appear in the JSON.
            GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
            Gson gson = gsonBuilder.create();

            HashMap<String, Object> registerModel = new HashMap<>();
            registerModel.put("model", gson.toJson(user));

            new UserAsyncTask(getActivity(), HttpRequestType.POSTARRAY, registerModel, mCacheLoggedUser) {
                @Override
                protected void onSuccess() {
                    super.onSuccess();
                    onRegisterSuccess();
                    // A successful registration finishes the host activity the request started
                    // from, even when this fragment has left it since.
                    ((Activity) getContext()).finish();
                }

                @Override
                protected void onError(String specificError) {
                    super.onError(specificError);
                    // Server error text is shown on the email field and forwarded to this
                    // fragment's onError hook.
                    mEmailEditText.setError(specificError);
                    RegisterFragmentBase.this.onError(specificError);
                }
            }.execute(mServiceURL + "/api/user/registeruser");
        }

        return success;
    }

    public void onBeforeRegister(){ }

    public void onRegisterSuccess(){ }

    public User registerUser(){
        User user = new User();

        user.Email = mEmailEditText.getText().toString();
        user.Password = mPasswordEditText.getText().toString();
        user.FirstName = mFirstNameEditText.getText().toString();
        user.LastName = mLastNameEditText.getText().toString();
        try {
            // The date must be day-month-year with dashes, such as 05-11-1990; text that fails to
            // parse leaves DateOfBirth unassigned, and registration continues.
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            user.DateOfBirth = df.parse(mDoBEditText.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        user.Gender = (byte) (mFemaleRadioButton.isChecked() ? 1 : 2);
        user.Phone = mPhoneEditText.getText().toString();
        //Hardcoded Roles
        user.Type = 1;

        return user;
    }
    //endregion

    //region Override Methods
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates mLayoutId and resets the title and menus; the views looked up
        // below must exist in that layout.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        mEmailEditText = (EditText) rootView.findViewById(mEmailEditTextId);
        mPasswordEditText = (EditText) rootView.findViewById(mPasswordEditTextId);
        mConfirmPasswordEditText = (EditText) rootView.findViewById(mConfirmPasswordEditTextId);
        mFirstNameEditText = (EditText) rootView.findViewById(mFirstNameEditTextId);
        mLastNameEditText = (EditText) rootView.findViewById(mLastNameEditTextId);
        mDoBEditText = (EditText) rootView.findViewById(mDoBEditTextId);
        mPhoneEditText = (EditText) rootView.findViewById(mPhoneEditTextId);
        mFemaleRadioButton = (RadioButton) rootView.findViewById(mFemaleRadioButtonId);
        mRegisterButton = (Button) rootView.findViewById(mRegisterButtonId);
        mResources = getResources();
        // Returning onRegister's result means the editor action counts as handled only when
        // validation passed.
        mPhoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return onRegister();
            }
        });
        mRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRegister();
            }
        });
        ActionBar bar = getActivity().getActionBar();
        // Replaces the title the base class set in onCreateView with the register string.
        bar.setTitle(mResources.getString(R.string.register));

        return rootView;
    }
    //endregion
}
