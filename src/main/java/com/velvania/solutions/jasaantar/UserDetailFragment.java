/*
 * Lets the logged-in user view and edit their profile and send it to the server. The form is
 * filled from the session user, plus a CustomUser parsed from that user's raw JSON for the
 * refer-by field. Picking a province rebuilds the city spinner, so the city list always belongs to
 * the selected state. Date of birth is entered only through a picker and kept as dd-MM-yyyy text,
 * which bindData, the picker and the save handler all read. Save checks the fields, sends them
 * with UserAsyncTask, and registers the task with the activity under "UpdateUser" until a callback
 * removes it.
 */
package com.velvania.solutions.jasaantar;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvania.solutions.framework.DatePickerFragment;
import com.velvania.solutions.framework.MainActivityBase;
import com.velvania.solutions.framework.MainFragmentBase;
import com.velvania.solutions.framework.asynctasks.UserAsyncTask;
import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.framework.models.User;
import com.velvania.solutions.jasaantar.adapters.CityValueAdapter;
import com.velvania.solutions.jasaantar.adapters.StateValueAdapter;
import com.velvania.solutions.jasaantar.data.CitiesProvider;
import com.velvania.solutions.jasaantar.data.CountriesProvider;
import com.velvania.solutions.jasaantar.data.StatesProvider;
import com.velvania.solutions.jasaantar.models.City;
import com.velvania.solutions.jasaantar.models.Country;
import com.velvania.solutions.jasaantar.models.CustomUser;
import com.velvania.solutions.jasaantar.models.State;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class UserDetailFragment extends MainFragmentBase
{
	private TextView mTextUserEmail;
	private EditText mEditPassword;
	private EditText mEditConfirmPassword;
	private EditText mEditFirstName;
	private EditText mEditLastName;
	private EditText mEditDateOfBirth;
	private RadioButton mRadioFemale;
	private RadioButton mRadioMale;
	private EditText mEditPhone;
	private EditText mEditAddress;
	private Spinner mSpinnerProvince;
	private Spinner mSpinnerCity;
	private EditText mEditZipCode;
	private EditText mEditReferBy;
	private Button mButtonSave;
	/**
	 * The session user, set in bindData; save and the province listener read its IDs and type from
	 * here.
	 */
	private User mUser;
	private LinearLayout mPasswordLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mLayoutId = R.layout.fragment_user_detail;
		View view = super.onCreateView(inflater, container, savedInstanceState);

		mTextUserEmail = (TextView) view.findViewById(R.id.user_detail_label_email);
		mEditPassword = (EditText) view.findViewById(R.id.user_detail_edit_password);
		mEditConfirmPassword = (EditText) view.findViewById(R.id.user_detail_edit_confirm_password);
		mEditFirstName = (EditText) view.findViewById(R.id.user_detail_edit_first_name);
		mEditLastName = (EditText) view.findViewById(R.id.user_detail_edit_last_name);
		mEditDateOfBirth = (EditText) view.findViewById(R.id.user_detail_edit_date_of_birth);
		mRadioFemale = (RadioButton) view.findViewById(R.id.user_detail_radio_female);
		mRadioMale = (RadioButton) view.findViewById(R.id.user_detail_radio_male);
		mEditPhone = (EditText) view.findViewById(R.id.user_detail_edit_phone);
		mEditAddress = (EditText) view.findViewById(R.id.user_detail_edit_address);
		mSpinnerProvince = (Spinner) view.findViewById(R.id.user_detail_edit_province);
		mSpinnerCity = (Spinner) view.findViewById(R.id.user_detail_edit_city);
		mEditZipCode = (EditText) view.findViewById(R.id.user_detail_edit_zip_code);
		mEditReferBy = (EditText) view.findViewById(R.id.user_detail_edit_refer_by);
		mButtonSave = (Button) view.findViewById(R.id.user_detail_save);
		mButtonSave.setOnClickListener(saveClickListener);
		mPasswordLayout = (LinearLayout) view.findViewById(R.id.user_detail_password_section);

		bindData(this.getArguments());
		return view;
	}

	@Override
	protected void bindData(Bundle data)
	{
		AppCommons app = (AppCommons) getActivity().getApplicationContext();
		// The fields are filled from the user held in the application's login session, not from
		// the fragment arguments.
		mUser = app.getLoginSession().user;

		Gson gson = new GsonBuilder()
				.setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
				.create();
		// JsonUser holds the raw server JSON kept at login, and it is parsed again here for fields
		// the base User lacks.
		CustomUser customUser = gson.fromJson(mUser.JsonUser, CustomUser.class);
		// The password section is shown only for users of Type 1; for any other type it is hidden.
		if(mUser.Type != 1)
		{
			mPasswordLayout.setVisibility(View.GONE);
		}
		mTextUserEmail.setText(mUser.Email);
		mEditFirstName.setText(mUser.FirstName);
		mEditLastName.setText(mUser.LastName);

		// With no date of birth the field stays empty. The dd-MM-yyyy pattern is the same one the
		// save handler parses and the picker splits.
		if (mUser.DateOfBirth != null)
		{
			SimpleDateFormat ft = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
			mEditDateOfBirth.setText(ft.format(mUser.DateOfBirth));
		}
		mEditDateOfBirth.setOnClickListener(dobClickListener);
		mEditDateOfBirth.setOnFocusChangeListener(dobFocusListener);

		// Only Gender 2 checks the male radio; any other value leaves the layout's default radio
		// state.
		if (mUser.Gender == 2)
		{
			mRadioMale.setChecked(true);
		}
		mEditPhone.setText(mUser.Phone);
		mEditAddress.setText(mUser.Address);
		mEditZipCode.setText(mUser.ZipCode);

		// fill the province list with the states of the default country
		CountriesProvider countriesProd = new CountriesProvider(getActivity());
		// Provinces are limited to the states of the country stored under key 4 in
		// CountriesProvider.
		Country currentCountry = countriesProd.getRow(4);
		StatesProvider statesProd = new StatesProvider(getActivity());
		ArrayList<State> currentStates = statesProd.getAllRowsByCountry(currentCountry.countryId);
		StateValueAdapter stateAdapter = new StateValueAdapter(getActivity(), R.layout.spinner_item, currentStates);
		mSpinnerProvince.setAdapter(stateAdapter);

		// Users with no StateID (0 or below) get the province named "Jakarta" preselected.
		// Positions are looked up by name through getPositionFromKey.
		String displayValue = "Jakarta";
		if (mUser.StateID > 0)
		{
			displayValue = statesProd.getRow(mUser.StateID).name;
		}
		int position = stateAdapter.getPositionFromKey(displayValue);
		mSpinnerProvince.setSelection(position);
		// The city spinner is filled only by this listener, so it stays empty until a province
		// selection reaches it.
		mSpinnerProvince.setOnItemSelectedListener(userProvinceItemSelectedListener);
		mEditReferBy.setText(customUser.ReferBy);

		super.bindData(data);
	}

	/**
	 * Overridden as empty so the base class's title handling does not run for this fragment.
	 */
	@Override
	public void setPageTitle()
	{
		//do nothing
	}

	/**
	 * Overridden as empty so the base class's menu reset does not run for this fragment.
	 */
	@Override
	public void resetMenuFragment()
	{
		//do nothing
	}

	private View.OnClickListener dobClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			showDatePickerDialog(v);
		}
	};

	/**
	 * A first tap on an unfocused EditText gives it focus instead of a click, so the picker also
	 * opens on focus gain.
	 */
	private View.OnFocusChangeListener dobFocusListener = new View.OnFocusChangeListener()
	{
		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			if (hasFocus)
			{
				showDatePickerDialog(v);
			}
		}
	};

	private View.OnClickListener saveClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			final MainActivityBase mainAct = (MainActivityBase) getActivity();
			boolean isValid = true;

			String email = mTextUserEmail.getText().toString();
			String password = mEditPassword.getText().toString();
			String confirmPassword = mEditConfirmPassword.getText().toString();

			// The email comes from a read-only label, so this fails only when the session user has
			// no email.
			if (email.isEmpty())
			{
				mTextUserEmail.setError("Email is required");
				isValid = false;
			}

			// Two empty password fields are equal and pass, so a profile can be saved without
			// entering a password.
			if (!confirmPassword.equals(password))
			{
				mEditConfirmPassword.setError("Passwords don't match");
				isValid = false;
			}

			if (isValid)
			{
				String formattedDate = "";

				try
				{
					SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
					// Empty or malformed text throws ParseException; formattedDate then stays
					// empty and DateOfBirth is left out of the request.
					Date dob = df.parse(mEditDateOfBirth.getText().toString());
					// The parsed date is midnight, so a field holding day 5 of March is sent as
					// "Mar 5, <year> 12:00:00 AM".
					SimpleDateFormat ft = new SimpleDateFormat("MMM d, yyyy hh:mm:ss a", Locale.US);
					formattedDate = ft.format(dob);
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}

				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("UserID", mUser.UserID);
				// Female maps to 1; anything else, including neither radio checked, is sent as 2.
				data.put("Gender", (byte) (mRadioFemale.isChecked() ? 1 : 2));
				data.put("Email", mTextUserEmail.getText());
				data.put("FirstName", mEditFirstName.getText());
				data.put("LastName", mEditLastName.getText());
				data.put("Password", mEditPassword.getText());
				data.put("Phone", mEditPhone.getText());
				data.put("Type", mUser.Type);
				if (!formattedDate.isEmpty())
				{
					data.put("DateOfBirth", formattedDate);
				}

				State selectedState = (State) mSpinnerProvince.getSelectedItem();
				City selectedCity = (City) mSpinnerCity.getSelectedItem();
				data.put("Address", mEditAddress.getText());
				data.put("StateID", selectedState.stateId);
				data.put("CityID", selectedCity.cityId);
				data.put("ZipCode", mEditZipCode.getText());
				data.put("ReferBy", mEditReferBy.getText());

				mainAct.displayProgressBar(true);

				final Resources res = getResources();
				// The extra argument is the same cache key SplashActivity reads for auto login.
				UserAsyncTask userTask = new UserAsyncTask(getActivity(), HttpRequestType.POST, data, "cache_loggeduser")
				{
					@Override
					protected void onSuccess()
					{
						// On success the password fields are cleared, the task is unregistered and
						// the progress bar hidden before the toast.
						mEditPassword.setText("");
						mEditConfirmPassword.setText("");
						mainAct.removeAsyncTask("UpdateUser");
						mainAct.displayProgressBar(false);
						Toast.makeText(getActivity(), res.getString(R.string.user_detail_update_success), Toast
								.LENGTH_LONG).show();
					}

					@Override
					protected void onError(String errorMessage)
					{
						mainAct.removeAsyncTask("UpdateUser");
						mainAct.displayProgressBar(false);
						// The failure string is a format string into which the server's error
						// message is placed.
						String errorFormat = res.getString(R.string.user_detail_update_fail);
						Toast.makeText(getActivity(), String.format(errorFormat, errorMessage),
						               Toast.LENGTH_LONG).show();
					}
				};
				userTask.execute("https://webservice.example/TempWebService/api/user/updateuser");
				// The task is registered after execute. Its callbacks run later on the main
				// thread, so the entry exists when they remove it.
				mainAct.addAsyncTask("UpdateUser", userTask);
			}
		}
	};

	private AdapterView.OnItemSelectedListener userProvinceItemSelectedListener = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
		{
			// The city list is rebuilt from CitiesProvider on every province change, so old cities
			// never remain.
			State state = (State) parent.getItemAtPosition(pos);
			CitiesProvider citiesProd = new CitiesProvider(getActivity());
			ArrayList<City> currentCities = citiesProd.getAllRowsByState(state.stateId);

			CityValueAdapter valueAdapter = new CityValueAdapter(getActivity(), R.layout.spinner_item, currentCities);
			mSpinnerCity.setAdapter(valueAdapter);

			// The user's saved city is looked up by name in the new list, so it is reselected
			// whenever the user has a CityID above 0.
			if (mUser.CityID > 0)
			{
				String displayValue = citiesProd.getRow(mUser.CityID).name;
				int position = valueAdapter.getPositionFromKey(displayValue);
				mSpinnerCity.setSelection(position);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
			//do nothing
		}
	};

	private void showDatePickerDialog(View v)
	{
		DialogFragment newFragment = new DatePickerFragment()
		{
			@Override
			public Dialog onCreateDialog(Bundle savedInstanceState)
			{
				Dialog datePickerDialog;
				String birthdate = mEditDateOfBirth.getText().toString();

				//picker dialog might already have initial value, so set it again with that value
				if (birthdate.indexOf("-") >= 0)
				{
					// The text is split as dd-MM-yyyy: index 0 is the day, index 1 the month and
					// index 2 the year.
					String[] dateComponents = birthdate.split("-");

					int year = Integer.parseInt(dateComponents[2]);
					// DatePickerDialog months are zero-based, so "03" becomes 2.
					int month = Integer.parseInt(dateComponents[1]) - 1;
					int day = Integer.parseInt(dateComponents[0]);
					// The fragment itself is passed as the listener, so picking a date calls
					// onDateSet below.
					datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
				}
				else
				{
					// With no existing date, the base DatePickerFragment dialog and its own start
					// date are used.
					datePickerDialog = super.onCreateDialog(savedInstanceState);
				}

				return datePickerDialog;
			}

			@Override
			public void onDateSet(DatePicker view, int year, int month, int day)
			{
				// show the picked date as dd-MM-yyyy
				mEditDateOfBirth.setText(String.format("%02d-%02d-%04d", day, month + 1, year));
			}
		};

		// The dialog is shown through the child fragment manager under the "datePicker" tag, so it
		// is nested in this fragment.
		newFragment.show(getChildFragmentManager(), "datePicker");
	}
}
