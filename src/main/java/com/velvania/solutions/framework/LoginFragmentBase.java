/*
 * Drives a login screen: a subclass sets the view ids, the required-field messages, mServiceURL
 * and mCacheLoggedUser before onCreateView, which binds the email and password fields, the login
 * and register buttons and the forgot-password link. onLogin checks the fields, then posts the
 * email and password to the service's login path through a UserAsyncTask; success calls
 * onLoginSuccess and finishes the activity, while failure puts the server message on the email
 * field. onError, onBeforeLogin, onLoginSuccess and onRegisterClicked are empty hooks for
 * subclasses. The forgot-password dialog fragment reaches mServiceURL and the resources through
 * this fragment as its target.
 */
package com.velvania.solutions.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvania.solutions.framework.asynctasks.UserAsyncTask;
import com.velvania.solutions.framework.models.HttpRequestType;

import java.util.HashMap;

public class LoginFragmentBase extends MainFragmentBase
{

    /**
     * Layout ids of the controls; onCreateView sets listeners on each view it finds, so every id
     * must name a view in the layout.
     */
    protected int mRegisterButtonId;
    protected int mEmailButtonId;
    protected int mForgotPasswordId;

    // Local component
    private Button mRegisterButton;
    private Button mEmailButton;
    private EditText mEmailEditText;
    private EditText mPasswordEditText;
    private TextView mForgotPasswordTextView;

    protected int mEmailEditTextId;
    protected int mPasswordEditTextId;

    /**
     * Handed to the login UserAsyncTask together with the credentials.
     */
    protected String mCacheLoggedUser;
    /**
     * Shown as the field error when the email or the password is empty.
     */
    protected String mEmailRequiredMessage;
    protected String mPasswordRequiredMessage;

    public Resources mResources;

    /**
     * Forgot-password dialog, created on the first click and reused afterwards.
     */
    private DialogFragment mDialog;

    /**
     * Base address of the service; onLogin and the forgot-password dialog append their paths to
     * it.
     */
    protected String mServiceURL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Get Activity
        Activity activity = getActivity();

        // Load all the controls
        mEmailButton = (Button) view.findViewById(mEmailButtonId);
        mEmailEditText = (EditText) view.findViewById(mEmailEditTextId);
        mPasswordEditText = (EditText) view.findViewById(mPasswordEditTextId);
        mForgotPasswordTextView = (TextView) view.findViewById(mForgotPasswordId);
        mRegisterButton = (Button) view.findViewById(mRegisterButtonId);

        // Show keyboard
        toggleKeyboard(true);

        // React when the user press enter
        mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                {
                    // Any editor action on the password field starts a login. The event counts as
                    // handled only when the form passes validation. A hardware Enter reports both
                    // its key down and its key up; only the key down logs in.
                    if (event != null && event.getAction() == KeyEvent.ACTION_UP)
                    {
                        return true;
                    }
                    return onLogin();
                }

            });

        // Get Resource
        mResources = getResources();

        // React when the user press forgot password
        mForgotPasswordTextView.setOnClickListener(new View.OnClickListener()
            {

                public void onClick(View view)
                {
                    // The dialog fragment is created once and reused on later clicks; it reaches
                    // this fragment as its target. A second tap while it is added shows nothing more.
                    if (mDialog == null)
                    {
                        mDialog = createForgotPasswordDialogFragment();
                        mDialog.setTargetFragment(LoginFragmentBase.this, 0);
                    }

                    if (!mDialog.isAdded())
                    {
                        mDialog.show(getActivity().getSupportFragmentManager(), "ForgotPassword");
                        // Running the show transaction at once makes isAdded true straight away,
                        // so a quick second tap sees the dialog as added and does not show it
                        // again.
                        getActivity().getSupportFragmentManager().executePendingTransactions();
                    }
                }
            });

        // React when the user press email
        mEmailButton.setOnClickListener(new View.OnClickListener()
            {

                public void onClick(View view)
                {
                    onLogin();
                }
            });

        // React when the user press create
        mRegisterButton.setOnClickListener(new View.OnClickListener()
            {

                public void onClick(View view)
                {
                    onRegisterClicked(view);
                }
            });

        activity.getActionBar().setTitle(mResources.getString(R.string.login));

        return view;
    }

    public boolean onLogin()
    {
        boolean isFormValid = true;

        // Validate email
        if (mEmailEditText.getText().toString().matches(""))
        {
            isFormValid = false;
            // Set Error
            mEmailEditText.setError(mEmailRequiredMessage);
            onError("");
        }

        // Validate Password
        else if (mPasswordEditText.getText().toString().matches(""))
        {
            isFormValid = false;
            // Set Error
            mPasswordEditText.setError(mPasswordRequiredMessage);
            onError("");

        }
        else
        {

            // Runs before the request is built and sent, so a subclass can react to the login
            // starting.
            onBeforeLogin();

            // Get credential
            HashMap<String, Object> data = new HashMap<String, Object>();
            // The credentials are sent as request data under these two keys.
            data.put("Email", mEmailEditText.getText().toString());
            data.put("Password", mPasswordEditText.getText().toString());

            UserAsyncTask serviceRequest = new UserAsyncTask(getActivity(), HttpRequestType.POST,
                    data, mCacheLoggedUser)
                {

                    @Override
                    protected void onSuccess()
                    {
                        // The superclass handler runs first, then the subclass hook, and only then
                        // is the host activity finished.
                        super.onSuccess();
                        LoginFragmentBase.this.onLoginSuccess();
                        LoginFragmentBase.this.getActivity().finish();
                    }

                    @Override
                    protected void onError(String message)
                    {
                        super.onError(message);

                        // The server's message becomes the error on the email field, whichever
                        // field it concerns.
                        mEmailEditText.setError(message);
                        LoginFragmentBase.this.onError(message);
                    }
                };

            // mServiceURL must be set by now; the path is appended directly, so a base ending in a
            // slash would give a double slash.
            serviceRequest.execute(mServiceURL + "/api/user/login");
        }

        // True means only that the request was sent, not that login succeeded; the editor listener
        // uses it to mark the key event handled.
        return isFormValid;
    }

    public void onError(String message)
    {
    }

    public void onBeforeLogin()
    {
    }

    public void onLoginSuccess()
    {
    }

    public void onRegisterClicked(View view)
    {
    }

    /**
     * Subclasses may return their own dialog; the click handler sets this fragment as its target.
     */
    public DialogFragment createForgotPasswordDialogFragment()
    {
        return new ForgotPasswordDialogFragment();
    }

    /**
     * Static, so the framework can recreate it; it reads the resources and mServiceURL of the login
     * fragment that is its target.
     */
    public static class ForgotPasswordDialogFragment extends DialogFragment
    {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // The target must be a LoginFragmentBase, as set by the click handler before the
            // dialog is shown.
            final LoginFragmentBase login = (LoginFragmentBase) getTargetFragment();
            final Resources resources = login.getResources();
            final Activity activity = getActivity();
            final EditText input = new EditText(activity);
            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setTitle(resources.getString(R.string.login_forgotpassword))
                    .setMessage(resources.getString(R.string.login_forgotpassword_desc))
                    .setView(input)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                        {

                            public void onClick(DialogInterface dialog, int which)
                            {
                                // A typed address is sent by GET under the key "email"; an empty
                                // one only sets an error on the input.
                                String emailAddress = input.getText().toString();
                                if (!emailAddress.equals(""))
                                {
                                    HashMap<String, Object> hashData = new HashMap<String, Object>();
                                    hashData.put("email", emailAddress);

                                    UserAsyncTask serviceRequest = new UserAsyncTask(
                                            ForgotPasswordDialogFragment.this.getActivity(), HttpRequestType.GET, hashData)
                                        {

                                            @Override
                                            protected void onPostExecute(String result)
                                            {

                                                // Any reply other than the quoted OK, such as an
                                                // error text from the server, is shown to the user
                                                // as it is.
                                                String message = result;

                                                // The server confirms the request with "OK"
                                                if (result.equals("\"OK\""))
                                                {
                                                    message = resources
                                                            .getString(R.string.login_forgotpassword_success);
                                                }

                                                Toast toast = Toast.makeText(activity, message,
                                                        Toast.LENGTH_SHORT);
                                                toast.show();
                                            }

                                        };

                                    // Uses the target fragment's base address, read when OK is
                                    // pressed.
                                    serviceRequest.execute(login.mServiceURL
                                            + "/api/user/forgotpassword");

                                }
                                else
                                {
                                    // Set Error
                                    input.setError(resources
                                            .getString(R.string.login_emailrequired));
                                }
                            }
                        })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                        {

                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                dialog.dismiss();
                            }
                        }).create();

            return alertDialog;
        }
    }
}
