/*
 * Runs a checkout form that collects billing and shipping addresses, a payment method and a
 * shipper, prefilled from the login session's user and the app-wide checkout model. The country,
 * state and city spinners form two cascades: a country selection reloads its states, a state
 * selection reloads its cities, and a city selection asks the order web service for shipping route
 * fees, which then replace the shipper spinner's items. The shipping-address checkbox decides
 * whether the billing cascade or the separate shipping cascade drives that request. On confirm,
 * the required fields are checked and the selections are written back into the shared checkout
 * model with a computed shipping fee. The model is then cached and the confirmation fragment is
 * added.
 */
package com.velvania.solutions.jasaantar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import io.gsonfire.GsonFireBuilder;
import com.google.gson.Gson;
import com.velvania.solutions.framework.MainFragmentBase;
import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.framework.models.ServiceResponse;
import com.velvania.solutions.framework.models.User;
import com.velvania.solutions.jasaantar.adapters.CityValueAdapter;
import com.velvania.solutions.jasaantar.adapters.CountryValueAdapter;
import com.velvania.solutions.jasaantar.adapters.PaymentMethodValueAdapter;
import com.velvania.solutions.jasaantar.adapters.ShipperValueAdapter;
import com.velvania.solutions.jasaantar.adapters.ShippingRouteFeeValueAdapter;
import com.velvania.solutions.jasaantar.adapters.StateValueAdapter;
import com.velvania.solutions.jasaantar.asynctasks.OrderAsyncTask;
import com.velvania.solutions.jasaantar.data.CitiesProvider;
import com.velvania.solutions.jasaantar.data.CountriesProvider;
import com.velvania.solutions.jasaantar.data.PaymentMethodsProvider;
import com.velvania.solutions.jasaantar.data.ShippersProvider;
import com.velvania.solutions.jasaantar.data.StatesProvider;
import com.velvania.solutions.jasaantar.models.CartProduct;
import com.velvania.solutions.jasaantar.models.CheckOutProduct;
import com.velvania.solutions.jasaantar.models.City;
import com.velvania.solutions.jasaantar.models.Country;
import com.velvania.solutions.jasaantar.models.PaymentMethod;
import com.velvania.solutions.jasaantar.models.Shipper;
import com.velvania.solutions.jasaantar.models.ShippingRouteFee;
import com.velvania.solutions.jasaantar.models.State;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class CheckOutFragment extends MainFragmentBase {
    private TextView mTextBillingName;
    private EditText mEditBillingPhone;
    private EditText mEditBillingAddress;
    private Spinner mSpinnerBillingCountry;
    private Spinner mSpinnerBillingState;
    private Spinner mSpinnerBillingCity;
    private EditText mEditBillingZipCode;
    private CheckBox mCheckShippingAddress;
    private LinearLayout mLayoutShippingAddress;
    private EditText mEditShippingName;
    private EditText mEditShippingPhone;
    private EditText mEditShippingAddress;
    private Spinner mSpinnerShippingCountry;
    private Spinner mSpinnerShippingState;
    private Spinner mSpinnerShippingCity;
    private EditText mEditShippingZipCode;
    private Spinner mSpinnerPaymentMethod;
    private Spinner mSpinnerShipper;
    private Button mButtonConfirm;

    /**
     * Holds the latest shipper request. Each updateShipperList call replaces it and registers it
     * under the key "Shipper", which its completion handler removes again.
     */
    private OrderAsyncTask shipperTask;

    private User mUser;
    /**
     * Billing IDs to restore in the billing cascade. They come from the checkout model when
     * positive, otherwise from the user's profile.
     */
    private int mBillingCityID;
    private int mBillingStateID;
    /**
     * True only on a fresh creation with a known billing city; while it is set, the billing
     * country and state listeners reselect the saved city by name.
     */
    private boolean mBillingAddressLoad;
    /**
     * Shipping IDs are taken from the checkout model only, so zero means nothing to restore.
     */
    private int mShippingCityID;
    private int mShippingStateID;
    /**
     * Set only when the model ships to a separate address; the shipping country listener clears it
     * after its one restore.
     */
    private boolean mShippingAddressLoad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before super.onCreateView, which returns the view that all the lookups below
        // search.
        this.mLayoutId = R.layout.fragment_checkout;
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mTextBillingName = (TextView) view.findViewById(R.id.checkout_name);
        mEditBillingPhone = (EditText) view.findViewById(R.id.checkout_phone);
        mEditBillingAddress = (EditText) view.findViewById(R.id.checkout_address);
        mSpinnerBillingCountry = (Spinner) view.findViewById(R.id.checkout_country);
        mSpinnerBillingState = (Spinner) view.findViewById(R.id.checkout_state);
        mSpinnerBillingCity = (Spinner) view.findViewById(R.id.checkout_city);
        mEditBillingZipCode = (EditText) view.findViewById(R.id.checkout_zip_code);
        mCheckShippingAddress = (CheckBox) view.findViewById(R.id.checkout_billing_address);
        mLayoutShippingAddress = (LinearLayout) view.findViewById(R.id.checkout_shipping_address_layout);
        mEditShippingName = (EditText) view.findViewById(R.id.checkout_shipping_name);
        mEditShippingPhone = (EditText) view.findViewById(R.id.checkout_shipping_phone);
        mEditShippingAddress = (EditText) view.findViewById(R.id.checkout_shipping_address);
        mSpinnerShippingCountry = (Spinner) view.findViewById(R.id.checkout_shipping_country);
        mSpinnerShippingState = (Spinner) view.findViewById(R.id.checkout_shipping_state);
        mSpinnerShippingCity = (Spinner) view.findViewById(R.id.checkout_shipping_city);
        mEditShippingZipCode = (EditText) view.findViewById(R.id.checkout_shipping_zip_code);
        mSpinnerPaymentMethod = (Spinner) view.findViewById(R.id.checkout_payment_method);
        mSpinnerShipper = (Spinner) view.findViewById(R.id.checkout_ship_via);
        mButtonConfirm = (Button) view.findViewById(R.id.checkout_confirm);

        AppCommons app = (AppCommons)getActivity().getApplicationContext();
        mUser = app.getLoginSession().user;
        // Billing name is the user's first and last name joined by a space, for example "Ann" and
        // "Lee" give "Ann Lee"; it is shown as text, not an editable field.
        this.mTextBillingName.setText(String.format("%s %s", mUser.FirstName, app.getLoginSession().user.LastName));
        this.mEditBillingPhone.setText(mUser.Phone);
        CheckOutProduct checkOut = app.getCheckOutModel();

        // A non-empty value saved in the checkout model wins over the profile; for example, an
        // empty BillingAddress falls back to the user's Address.
        this.mEditBillingAddress.setText(TextUtils.isEmpty(checkOut.BillingAddress) ? mUser.Address : checkOut.BillingAddress);
        this.mEditBillingZipCode.setText(TextUtils.isEmpty(checkOut.BillingZipCode) ? mUser.ZipCode : checkOut.BillingZipCode);

        // An ID counts as set only when greater than zero; zero or a negative value falls back to
        // the profile's ID.
        this.mBillingCityID = checkOut.BillingCityID > 0 ? checkOut.BillingCityID : mUser.CityID;
        this.mBillingStateID = checkOut.BillingStateID > 0 ? checkOut.BillingStateID : mUser.StateID;
        // A non-null savedInstanceState turns the restore off, as does a billing city ID of zero
        // or less.
        this.mBillingAddressLoad = savedInstanceState == null && this.mBillingCityID > 0;
        this.mShippingStateID = checkOut.ShippingStateID;
        this.mShippingCityID = checkOut.ShippingCityID;
        // When the order ships to the billing address, the shipping restore flag keeps its default
        // false.
        if (!checkOut.SendToBillingAddress) {
            this.mShippingAddressLoad = savedInstanceState == null && this.mShippingCityID > 0;
        }

        // The listeners are attached before any adapter is set, so the selection callbacks that
        // the spinners deliver for their initial items run the cascades below.
        mSpinnerBillingCountry.setOnItemSelectedListener(this.billingCountryItemSelectedListener);
        mSpinnerBillingState.setOnItemSelectedListener(this.billingStateItemSelectedListener);
        mSpinnerBillingCity.setOnItemSelectedListener(this.billingCityItemSelectedListener);
        mSpinnerShippingCountry.setOnItemSelectedListener(this.shippingCountryItemSelectedListener);
        mSpinnerShippingState.setOnItemSelectedListener(this.shippingStateItemSelectedListener);
        mSpinnerShippingCity.setOnItemSelectedListener(this.shippingCityItemSelectedListener);

        // Payment methods and shippers come from local providers. The shipper spinner starts with
        // plain Shipper rows until updateShipperList replaces them with ShippingRouteFee rows.
        PaymentMethodsProvider payProvider = new PaymentMethodsProvider(getActivity());
        ArrayList<PaymentMethod> paymentMethods = payProvider.getAllRows();
        PaymentMethodValueAdapter paymentAdapter = new PaymentMethodValueAdapter(getActivity(), android.R.layout.simple_list_item_1, paymentMethods);
        mSpinnerPaymentMethod.setAdapter(paymentAdapter);

        ShippersProvider shipProd = new ShippersProvider(getActivity());
        ArrayList<Shipper> shippers = shipProd.getAllRows();
        ShipperValueAdapter shipperAdapter = new ShipperValueAdapter(getActivity(), android.R.layout.simple_list_item_1, shippers);
        mSpinnerShipper.setAdapter(shipperAdapter);

        CountriesProvider countriesProd = new CountriesProvider(getActivity());
        ArrayList<Country> currentCountries = countriesProd.getAllRows();
        // The billing country is the model's BillingCountryID when positive, else the user's
        // CountryID when positive, else the fixed ID 4. For example, a model value of 0 with a
        // user value of 7 loads country 7.
        Country currentCountry = countriesProd.getRow(
                checkOut.BillingCountryID > 0 ? checkOut.BillingCountryID :
                        mUser.CountryID > 0 ? mUser.CountryID : 4);
        CountryValueAdapter countryAdapter = new CountryValueAdapter(getActivity(), R.layout.spinner_item, currentCountries);
        mSpinnerBillingCountry.setAdapter(countryAdapter);
        // Spinner positions are found by matching the item's name through the adapter's key
        // lookup, not by ID.
        int ctryIndex = countryAdapter.getPositionFromKey(currentCountry.name);
        mSpinnerBillingCountry.setSelection(ctryIndex);

        StatesProvider statesProd = new StatesProvider(getActivity());
        ArrayList<State> currentStates = statesProd.getAllRowsByCountry(currentCountry.countryId);
        StateValueAdapter stateAdapter = new StateValueAdapter(getActivity(), R.layout.spinner_item, currentStates);
        mSpinnerBillingState.setAdapter(stateAdapter);
        // With no saved billing state ID, the state named "Jakarta" is looked up; otherwise the
        // saved state's row supplies the name to select.
        String stateName = "Jakarta";
        if (this.mBillingStateID > 0) {
            stateName = statesProd.getRow(this.mBillingStateID).name;
        }
        int position = stateAdapter.getPositionFromKey(stateName);
        mSpinnerBillingState.setSelection(position);

        ArrayList<Country> currentShippingCountries = countriesProd.getAllRows();
        CountryValueAdapter shippingCountryAdapter = new CountryValueAdapter(getActivity(), R.layout.spinner_item, currentShippingCountries);
        mSpinnerShippingCountry.setAdapter(shippingCountryAdapter);
        // The shipping country defaults to the billing country unless the model holds a positive
        // ShippingCountryID.
        Country shippingCountry = currentCountry;
        if (checkOut.ShippingCountryID > 0) {
            shippingCountry = countriesProd.getRow(checkOut.ShippingCountryID);
        }
        int shipCtryIndex = shippingCountryAdapter.getPositionFromKey(shippingCountry.name);
        mSpinnerShippingCountry.setSelection(shipCtryIndex);
        // Filled here with the states of currentCountry; the shipping country listener sets a
        // fresh state adapter for whichever country is selected when it fires.
        ArrayList<State> currentShippingStates = statesProd.getAllRowsByCountry(currentCountry.countryId);
        StateValueAdapter shippingStateAdapter = new StateValueAdapter(getActivity(), R.layout.spinner_item, currentShippingStates);
        mSpinnerShippingState.setAdapter(shippingStateAdapter);

        // The listener is attached before setChecked(true), so a change of state here runs it; it
        // hides the shipping layout, and its null check skips the request while the billing city
        // spinner has no items yet.
        this.mCheckShippingAddress.setOnCheckedChangeListener(this.shippingAddressCheckedChangeListener);
        this.mCheckShippingAddress.setChecked(true);

        this.mButtonConfirm.setOnClickListener(this.confirmClickListener);

        this.mDefaultTitle = "Checkout";

        // When the model ships to a separate address, unchecking runs the listener again, the
        // saved shipping fields are refilled, and shippers are requested directly with the model's
        // stored shipping IDs.
        if (!checkOut.SendToBillingAddress) {
            this.mCheckShippingAddress.setChecked(false);
            this.mLayoutShippingAddress.setVisibility(View.VISIBLE);
            this.mEditShippingName.setText(checkOut.ShippingName);
            this.mEditShippingPhone.setText(checkOut.ShippingPhone);
            this.mEditShippingAddress.setText(checkOut.ShippingAddress);
            this.mEditShippingZipCode.setText(checkOut.ShippingZipCode);
            updateShipperList(checkOut.ShippingCountryID, checkOut.ShippingStateID, checkOut.ShippingCityID);
        }

        // The country and state spinners are disabled and not clickable, so only the city spinners
        // and the free-text fields are left for the user to change; programmatic setSelection
        // calls above still apply.
        this.mSpinnerBillingCountry.setEnabled(false);
        this.mSpinnerBillingCountry.setClickable(false);
        this.mSpinnerBillingState.setEnabled(false);
        this.mSpinnerBillingState.setClickable(false);
        this.mSpinnerShippingCountry.setEnabled(false);
        this.mSpinnerShippingCountry.setClickable(false);
        this.mSpinnerShippingState.setEnabled(false);
        this.mSpinnerShippingState.setClickable(false);
        bindData(getArguments());

        return view;
    }

    @Override
    public void postCreateOptionsMenu(Menu menu) {
        // Search and cart actions are both disabled and hidden while the checkout screen is shown.
        MenuItem actionSearch = menu.findItem(R.id.action_search);
        actionSearch.setEnabled(false).setVisible(false);

        MenuItem actionCart = menu.findItem(R.id.action_cart);
        actionCart.setEnabled(false).setVisible(false);
    }

    /**
     * Rebuilds the billing state list for the selected country and, when a saved state ID exists,
     * reselects that state by name.
     */
    private AdapterView.OnItemSelectedListener billingCountryItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Country currentCountry = (Country)parent.getItemAtPosition(position);
            StatesProvider statesProd = new StatesProvider(getActivity());
            ArrayList<State> currentStates = statesProd.getAllRowsByCountry(currentCountry.countryId);
            StateValueAdapter stateValueAdapter =new StateValueAdapter(getActivity(), R.layout.spinner_item, currentStates);
            mSpinnerBillingState.setAdapter(stateValueAdapter);
            if (mBillingStateID > 0) {
                String stateName = statesProd.getRow(mBillingStateID).name;
                int sIndex = stateValueAdapter.getPositionFromKey(stateName);
                mSpinnerBillingState.setSelection(sIndex);
            }

            // During the first restore, the city list is built from the saved state ID rather than
            // from the state spinner, and the saved city is selected by name.
            if (mBillingAddressLoad) {
                CitiesProvider citiesProd = new CitiesProvider(getActivity());
                ArrayList<City> currentCities = citiesProd.getAllRowsByState(mBillingStateID);
                CityValueAdapter valueAdapter = new CityValueAdapter(getActivity(), R.layout.spinner_item, currentCities);
                mSpinnerBillingCity.setAdapter(valueAdapter);
                String cityName = citiesProd.getRow(mBillingCityID).name;
                int cIndex = valueAdapter.getPositionFromKey(cityName);
                mSpinnerBillingCity.setSelection(cIndex);

                // The saved IDs are used because the city spinner's selection callback has not
                // been delivered at this point. The billing city drives the shippers only while
                // the order ships to the billing address.
                if (mCheckShippingAddress.isChecked()) {
                    updateShipperList(currentCountry.countryId, mBillingStateID, mBillingCityID);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Replacing the city adapter resets the city list for the chosen state; the billing city
     * listener that follows is what refreshes the shippers.
     */
    private AdapterView.OnItemSelectedListener billingStateItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            State currentState = (State)parent.getItemAtPosition(position);
            CitiesProvider citiesProd = new CitiesProvider(getActivity());
            ArrayList<City> currentCities = citiesProd.getAllRowsByState(currentState.stateId);
            CityValueAdapter valueAdapter = new CityValueAdapter(getActivity(), R.layout.spinner_item, currentCities);
            mSpinnerBillingCity.setAdapter(valueAdapter);

            // The saved city is reselected only while the restore flag is set; otherwise the
            // adapter's default item stays selected.
            if (mBillingAddressLoad) {
                String cityName = citiesProd.getRow(mBillingCityID).name;
                int p = valueAdapter.getPositionFromKey(cityName);
                mSpinnerBillingCity.setSelection(p);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Reads the country and state from their spinners, not from saved IDs, and requests shippers
     * only while the order ships to the billing address.
     */
    private AdapterView.OnItemSelectedListener billingCityItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Country currentCountry = (Country) mSpinnerBillingCountry.getSelectedItem();
            State currentState = (State)mSpinnerBillingState.getSelectedItem();
            City city = (City)parent.getItemAtPosition(position);
            if (mCheckShippingAddress.isChecked()) {
                updateShipperList(currentCountry.countryId, currentState.stateId, city.cityId);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Mirrors the billing country listener for the shipping cascade, with one difference: the
     * restore runs once because its flag is cleared at the end.
     */
    private AdapterView.OnItemSelectedListener shippingCountryItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Country currentCountry = (Country)parent.getItemAtPosition(position);
            StatesProvider statesProd = new StatesProvider(getActivity());
            ArrayList<State> currentStates = statesProd.getAllRowsByCountry(currentCountry.countryId);
            StateValueAdapter stateValueAdapter =new StateValueAdapter(getActivity(), R.layout.spinner_item, currentStates);
            mSpinnerShippingState.setAdapter(stateValueAdapter);
            // Reselects the saved shipping state by name whenever a saved ID exists, not only
            // during the restore.
            if (mShippingStateID > 0) {
                String stateName = statesProd.getRow(mShippingStateID).name;
                int sIndex = stateValueAdapter.getPositionFromKey(stateName);
                mSpinnerShippingState.setSelection(sIndex);
            }

            if (mShippingAddressLoad) {
                CitiesProvider citiesProd = new CitiesProvider(getActivity());
                ArrayList<City> currentCities = citiesProd.getAllRowsByState(mShippingStateID);
                CityValueAdapter valueAdapter = new CityValueAdapter(getActivity(), R.layout.spinner_item, currentCities);
                mSpinnerShippingCity.setAdapter(valueAdapter);
                String cityName = citiesProd.getRow(mShippingCityID).name;
                int cIndex = valueAdapter.getPositionFromKey(cityName);
                mSpinnerShippingCity.setSelection(cIndex);

                // This request uses the saved IDs because the shipping city callback has not run
                // yet at this point.
                updateShipperList(currentCountry.countryId, mShippingStateID, mShippingCityID);

                // Clearing the flag stops later shipping country callbacks from forcing the saved
                // city and state back over the user's choice.
                mShippingAddressLoad = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Changing the shipping state always resets the city list, on the saved city when the state
     * holds it. The city callback that follows refreshes the shippers.
     */
    private AdapterView.OnItemSelectedListener shippingStateItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            State currentState = (State)parent.getItemAtPosition(position);
            CitiesProvider citiesProd = new CitiesProvider(getActivity());
            ArrayList<City> currentCities = citiesProd.getAllRowsByState(currentState.stateId);
            CityValueAdapter valueAdapter = new CityValueAdapter(getActivity(), R.layout.spinner_item, currentCities);
            mSpinnerShippingCity.setAdapter(valueAdapter);
            // No saved city gives -1, and any negative position leaves the adapter's default
            // selection; for example, a mShippingCityID of 0 skips the lookup entirely.
            int saved = mShippingCityID > 0 ? valueAdapter.getPositionFromKey(citiesProd.getRow(mShippingCityID).name) : -1;
            if (saved >= 0) mSpinnerShippingCity.setSelection(saved);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Unlike the billing city listener, this one requests shippers without checking the checkbox.
     */
    private AdapterView.OnItemSelectedListener shippingCityItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Country currentCountry = (Country)mSpinnerShippingCountry.getSelectedItem();
            State currentState = (State)mSpinnerShippingState.getSelectedItem();
            City city = (City)parent.getItemAtPosition(position);
            updateShipperList(currentCountry.countryId, currentState.stateId, city.cityId);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Shows the shipping layout only when unchecked, then requests shippers for whichever cascade
     * now applies: billing when checked, shipping when unchecked.
     */
    private CompoundButton.OnCheckedChangeListener shippingAddressCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            mLayoutShippingAddress.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            Country currentCountry;
            State currentState;
            City currentCity;
            if (isChecked) {
                currentCountry = (Country)mSpinnerBillingCountry.getSelectedItem();
                currentState = (State)mSpinnerBillingState.getSelectedItem();
                currentCity = (City) mSpinnerBillingCity.getSelectedItem();
            } else {
                currentCountry = (Country)mSpinnerShippingCountry.getSelectedItem();
                currentState = (State)mSpinnerShippingState.getSelectedItem();
                currentCity = (City) mSpinnerShippingCity.getSelectedItem();
            }

            // The request is skipped when the chosen cascade has no selected state or city yet;
            // the country is not checked here.
            if (currentState != null && currentCity != null) {
                updateShipperList(currentCountry.countryId, currentState.stateId, currentCity.cityId);
            }
        }
    };

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Billing phone and address are always required; the shipping name, phone and address
            // are required only when shipping to a separate address. Zip codes are never checked.
            ArrayList<EditText> nonEmptyEdits = new ArrayList<>();
            nonEmptyEdits.add(mEditBillingPhone);
            nonEmptyEdits.add(mEditBillingAddress);
            if (!mCheckShippingAddress.isChecked()) {
                nonEmptyEdits.add(mEditShippingName);
                nonEmptyEdits.add(mEditShippingPhone);
                nonEmptyEdits.add(mEditShippingAddress);
            }

            // The shipper spinner holds plain Shipper items until updateShipperList succeeds, and
            // the order needs a shipping fee.
            if (!(mSpinnerShipper.getSelectedItem() instanceof ShippingRouteFee)) {
                Toast.makeText(getActivity(), "Shipping fee is not available yet", Toast.LENGTH_SHORT).show();
                return;
            }

            // The model is written and the confirmation fragment added only when every listed
            // field is non-empty.
            if (validateEmptyEditText(nonEmptyEdits)) {
                updateCheckOutModel();

                CheckOutConfirmationFragment fragment = new CheckOutConfirmationFragment();
                addFragment(fragment);
            }
        }
    };

    /**
     * Copies the form into the shared checkout model. It needs every address spinner, the payment
     * spinner and the shipper spinner to have a selected item, and the shipper item to be a
     * ShippingRouteFee, which the confirm listener checks first.
     */
    public void updateCheckOutModel() {
        AppCommons app = (AppCommons)getActivity().getApplicationContext();
        CheckOutProduct checkOut = app.getCheckOutModel();

        Country billingCountry = (Country) this.mSpinnerBillingCountry.getSelectedItem();
        State billingState = (State) this.mSpinnerBillingState.getSelectedItem();
        City billingCity = (City) this.mSpinnerBillingCity.getSelectedItem();

        checkOut.BillingName = this.mTextBillingName.getText().toString();
        checkOut.BillingPhone = this.mEditBillingPhone.getText().toString();
        checkOut.BillingAddress = this.mEditBillingAddress.getText().toString();
        checkOut.BillingCountryID = billingCountry.countryId;
        checkOut.BillingCountry = billingCountry.name;
        checkOut.BillingStateID = billingState.stateId;
        checkOut.BillingState = billingState.name;
        checkOut.BillingCityID = billingCity.cityId;
        checkOut.BillingCity = billingCity.name;
        checkOut.BillingZipCode = this.mEditBillingZipCode.getText().toString();

        // Shipping to the billing address copies every billing value, name and IDs included, into
        // the shipping fields, so the model never keeps stale shipping values in that mode.
        checkOut.SendToBillingAddress = this.mCheckShippingAddress.isChecked();
        if (checkOut.SendToBillingAddress) {
            checkOut.ShippingName = checkOut.BillingName;
            checkOut.ShippingPhone = checkOut.BillingPhone;
            checkOut.ShippingAddress = checkOut.BillingAddress;
            checkOut.ShippingCountryID = checkOut.BillingCountryID;
            checkOut.ShippingCountry = checkOut.BillingCountry;
            checkOut.ShippingStateID = checkOut.BillingStateID;
            checkOut.ShippingState = checkOut.BillingState;
            checkOut.ShippingCityID = checkOut.BillingCityID;
            checkOut.ShippingCity = checkOut.BillingCity;
            checkOut.ShippingZipCode = checkOut.BillingZipCode;
        } else {
            Country shippingCountry = (Country) this.mSpinnerShippingCountry.getSelectedItem();
            State shippingState = (State) this.mSpinnerShippingState.getSelectedItem();
            City shippingCity = (City) this.mSpinnerShippingCity.getSelectedItem();

            checkOut.ShippingName = this.mEditShippingName.getText().toString();
            checkOut.ShippingPhone = this.mEditShippingPhone.getText().toString();
            checkOut.ShippingAddress = this.mEditShippingAddress.getText().toString();
            checkOut.ShippingCountryID = shippingCountry.countryId;
            checkOut.ShippingCountry = shippingCountry.name;
            checkOut.ShippingStateID = shippingState.stateId;
            checkOut.ShippingState = shippingState.name;
            checkOut.ShippingCityID = shippingCity.cityId;
            checkOut.ShippingCity = shippingCity.name;
            checkOut.ShippingZipCode = this.mEditShippingZipCode.getText().toString();
        }

        // The payment method's name, description and fee formula are stored alongside its ID.
        PaymentMethod selectedPay = (PaymentMethod)this.mSpinnerPaymentMethod.getSelectedItem();
        checkOut.PaymentMethodID = selectedPay.paymentMethodId;
        checkOut.PaymentMethod = selectedPay.name;
        checkOut.PaymentDescription = selectedPay.description;
        checkOut.PaymentFormula = selectedPay.feeFormula;

        ShippingRouteFee selectedShipper = (ShippingRouteFee)this.mSpinnerShipper.getSelectedItem();
        checkOut.ShipperID = selectedShipper.ShipperID;
        checkOut.Shipper = selectedShipper.Shipper.name;

        // The total weight is the sum of weight times quantity, rounded up to a whole number
        // before the per-unit route fee is applied. For example, weight 0.4 and quantity 3 give
        // 1.2, which rounds up to 2; a Fee of 15000 then gives 30000. An empty product list gives
        // 0.
        double totalWeight = 0;
        for (CartProduct cart : checkOut.Products) {
            totalWeight += (cart.Product.Weight * cart.Quantity);
        }
        totalWeight = Math.ceil(totalWeight);
        checkOut.ShippingFee = selectedShipper.Fee * totalWeight;

        // The session's UserID is narrowed to int by the cast.
        checkOut.UserID = (int)app.getLoginSession().user.UserID;

        // The finished model is persisted through saveToCache with the activity as context.
        checkOut.saveToCache(getActivity());
    }

    /**
     * Checks every field rather than stopping at the first empty one, so each empty field gets an
     * error and each filled field has its error cleared. Whitespace-only text counts as filled.
     */
    public boolean validateEmptyEditText(ArrayList<EditText> editTexts) {
        boolean valid = true;

        for (EditText txt : editTexts) {
            if (txt.getText().toString().isEmpty()) {
                txt.setError("Must not be empty");
                valid = false;
            } else {
                txt.setError(null);
            }
        }

        return valid;
    }

    /**
     * Shows the progress bar and posts the country, state and city IDs to the order service's
     * shipper list. Calls that overlap each replace the shipper adapter as their responses arrive,
     * so the response that completes last wins.
     */
    public void updateShipperList(int countryID, int stateID, int cityID) {
        ((MainActivity) getActivity()).displayProgressBar(true);
        HashMap<String, Object> data = new HashMap<>();
        data.put("CountryID", countryID);
        data.put("StateID", stateID);
        data.put("CityID", cityID);
        shipperTask = new OrderAsyncTask(getActivity(), HttpRequestType.POST, data) {
            @Override
            public void postExecuteHandler(ServiceResponse response) {
                super.postExecuteHandler(response);
                ((MainActivity) getActivity()).displayProgressBar(false);

                // Only a Status of 1 replaces the shipper list; any other status keeps the
                // spinner's previous items, which may still be plain Shipper rows that the confirm
                // check rejects.
                if (response.Status == 1) {
                    // on success
                    GsonFireBuilder builder = new GsonFireBuilder().enableHooks(ShippingRouteFee.class);
                    // The parser applies gson-fire hooks for ShippingRouteFee, reads only fields
                    // marked with Expose, and parses dates in the pattern given.
                    Gson gson = builder.createGsonBuilder().excludeFieldsWithoutExposeAnnotation().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
                    ShippingRouteFee[] shippingRoutes = gson.fromJson(response.Result.toString(), ShippingRouteFee[].class);
                    ArrayList<ShippingRouteFee> shippingRoutesList = new ArrayList<ShippingRouteFee>(Arrays.asList(shippingRoutes));

                    ShippingRouteFeeValueAdapter shippingRouteAdapter = new ShippingRouteFeeValueAdapter(getActivity(), R.layout.spinner_item, shippingRoutesList);
                    mSpinnerShipper.setAdapter(shippingRouteAdapter);
                }

                // Runs on success and failure alike, so the task is always deregistered after the
                // progress bar is hidden.
                removeAsyncTask("Shipper");
            }
        };
        // The task is started first and then registered under the same "Shipper" key that its
        // handler removes.
        shipperTask.execute("https://shop.example/WebService/api/order/GetShipperList");
        addAsyncTask("Shipper", shipperTask);
    }
}
