/*
 * Shopping cart screen that lists the products held in the application's shared checkout model and
 * shows their total. When the cart is not empty, opening the screen posts the cart to the stock
 * validation service, and the list is redrawn if the reply status is ERROR. The checkout button
 * repeats that validation under its own task key. Only a non-error reply moves on: to the checkout
 * fragment for a logged-in user, or to the login activity otherwise. A menu action empties the
 * cart by resetting the model and rebuilding the views.
 */
package com.velvania.solutions.jasaantar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvania.solutions.framework.MainActivityBase;
import com.velvania.solutions.framework.MainFragmentBase;
import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.framework.utilities.Formatter;
import com.velvania.solutions.jasaantar.adapters.ShoppingCartAdapter;
import com.velvania.solutions.jasaantar.asynctasks.ValidateStockAsyncTask;
import com.velvania.solutions.jasaantar.models.CartProduct;
import com.velvania.solutions.jasaantar.models.CheckOutProduct;

import java.util.HashMap;

public class ShoppingCartFragment extends MainFragmentBase {

    private ListView mListCart;
    private TextView mTextLabel;
    private TextView mCartTotal;
    private Button mButtonCheckout;
    private LinearLayout mCartLayout;
    /**
     * The application object that owns the checkout model; every method here reads the cart
     * through it.
     */
    private AppCommons mApp;
    /**
     * Bound to the model's Products list. It is replaced when the cart is emptied and is used to
     * redraw after a failed validation. It stays null when the screen opens on an empty cart.
     */
    private ShoppingCartAdapter mCartAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mApp = (AppCommons)getActivity().getApplicationContext();
        mLayoutId = R.layout.fragment_shopping_cart;
        toggleKeyboard(false);
        mDefaultTitle = "Shopping Cart";

        View view = super.onCreateView(inflater, container, savedInstanceState);
        CheckOutProduct checkOutModel = mApp.getCheckOutModel();
        mListCart = (ListView)view.findViewById(R.id.shopping_cart_list);
        mTextLabel = (TextView)view.findViewById(R.id.shopping_cart_error_label);
        mCartTotal = (TextView)view.findViewById(R.id.shopping_cart_total);
        mButtonCheckout = (Button)view.findViewById(R.id.shopping_cart_checkout);
        mCartLayout = (LinearLayout)view.findViewById(R.id.shopping_cart_layout);

        // With an empty cart no adapter is created and no validation is sent. The list is hidden,
        // and postProcessingCartList below shows the empty label.
        if (checkOutModel.Products.size() > 0)
        {
            mTextLabel.setVisibility(View.GONE);
            mCartAdapter = new ShoppingCartAdapter(getActivity(), R.layout.shopping_cart_item, checkOutModel.Products, this);
            mListCart.setDivider(null);
            mListCart.setAdapter(mCartAdapter);

            // The request body is the model's product JSON under "values", posted as an array to
            // validateStocks.
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("values", checkOutModel.generateJsonProducts());

            ValidateStockAsyncTask validateStockTask = new ValidateStockAsyncTask(getActivity(), HttpRequestType.POSTARRAY, data)
            {
                // The reply can be either an array or a single product. Both overloads run the
                // base handler first, redraw the list on ERROR, then drop the task registered as
                // "ValidateStocks".
                @Override
                public void postExecuteHandler(String status, CartProduct[] products)
                {
                    super.postExecuteHandler(status, products);
                    if (status.equals("ERROR"))
                    {
                        mCartAdapter.notifyDataSetChanged();
                    }

                    removeAsyncTask("ValidateStocks");
                }

                @Override
                public void postExecuteHandler(String status, CartProduct product)
                {
                    super.postExecuteHandler(status, product);
                    if (status.equals("ERROR"))
                    {
                        mCartAdapter.notifyDataSetChanged();
                    }

                    removeAsyncTask("ValidateStocks");
                }
            };

            String validateUrl = "https://service.example/JasaAntarTempWebService/api/product/validateStocks";
            validateStockTask.execute(validateUrl);
            addAsyncTask("ValidateStocks", validateStockTask);
        }
        else
            mListCart.setVisibility(View.GONE);

        postProcessingCartList();
        mButtonCheckout.setOnClickListener(checkoutClickListener);
        // bindData runs after the views are set up and stores the order id on the shared model.
        bindData(getArguments());

        return view;
    }

    @Override
    public void bindData(Bundle bundle)
    {
        CheckOutProduct checkOutModel = mApp.getCheckOutModel();
        // A missing bundle sets OrderID to 0. The model is written to the cache either way, so the
        // cached copy carries the current order id.
        checkOutModel.OrderID = bundle != null ? bundle.getLong("OrderID") : 0;
        checkOutModel.saveToCache(getActivity());
        super.bindData(bundle);
    }

    @Override
    public int getCustomOptionsMenuLayout()
    {
        return R.menu.cart;
    }

    @Override
    public void postCreateOptionsMenu(Menu menu)
    {
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Search is hidden and the cart icon disabled, since this screen already is the cart.
        searchItem.setEnabled(false).setVisible(false);
        MenuItem cartItem = menu.findItem(R.id.action_cart);
        cartItem.setEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;
        final MainActivityBase activity = (MainActivityBase) getActivity();

        switch (item.getItemId())
        {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.action_cart_remove:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setIcon(R.drawable.ic_logo)
                        .setTitle(R.string.shopping_cart_remove_title)
                        .setMessage(R.string.shopping_cart_remove_message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                AppCommons app = ((AppCommons) activity.getApplicationContext());
                                // Resetting returns the new model. A fresh adapter is bound to its
                                // Products list, so the list no longer shows the old products.
                                CheckOutProduct checkOutModel = app.resetCheckOutModel();
                                mCartAdapter = new ShoppingCartAdapter(activity, R.layout.shopping_cart_item, checkOutModel.Products, ShoppingCartFragment.this);
                                mListCart.setDivider(null);
                                mListCart.setAdapter(mCartAdapter);
                                mCartLayout.setVisibility(View.GONE);
                                mListCart.setVisibility(View.GONE);
                                mTextLabel.setVisibility(View.VISIBLE);

                                // The action bar cart icon is redrawn with the item count written
                                // on it, here the size of the reset cart; the null check covers a
                                // menu without that item.
                                MenuItem cartItem = activity.getActionBarMenu().findItem(R.id.action_cart);
                                int actionBarTextColor = getResources().getColor(R.color.action_cart_textcolor);
                                String itemText = Integer.toString(checkOutModel.Products.size());
                                if (cartItem != null) cartItem.setIcon(app.writeOnDrawable(R.drawable.ic_cart, itemText, actionBarTextColor));

                                // INVISIBLE, unlike GONE, keeps the button's space in the layout.
                                if (checkOutModel.Products.size() < 1) mButtonCheckout.setVisibility(View.INVISIBLE);
                                calculateTotal();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                dialog.cancel();
                            }
                        });
                builder.show();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    public void calculateTotal()
    {
        // Sums each line's TotalPrice times its Quantity and formats the sum with the store's
        // money format. For example, lines of 15000 x 2 and 5000 x 1 give 35000, and an empty cart
        // gives 0.
        CheckOutProduct checkOutModel = mApp.getCheckOutModel();
        double total = 0;

        for (CartProduct cartProduct : checkOutModel.Products)
        {
            total += cartProduct.Product.TotalPrice * cartProduct.Quantity;
        }

        mCartTotal.setText(Formatter.getInstance().format(mApp.getStoreInfo().MoneyFormat, total));
    }

    /**
     * Called when the screen opens. It sets the total first, then, if the cart is empty, hides the
     * checkout button and list and shows the empty label.
     */
    public void postProcessingCartList()
    {
        calculateTotal();
        if (mApp.getCheckOutModel().Products.size() < 1)
        {
            mButtonCheckout.setVisibility(View.INVISIBLE);
            mListCart.setVisibility(View.GONE);
            mTextLabel.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener checkoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            ((MainActivity)getActivity()).displayProgressBar(true, true);
            CheckOutProduct checkOutModel = mApp.getCheckOutModel();
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("values", checkOutModel.generateJsonProducts());

            ValidateStockAsyncTask validateStockTask = new ValidateStockAsyncTask(getActivity(), HttpRequestType.POSTARRAY, data)
            {
                @Override
                public void postExecuteHandler(String status, CartProduct[] products)
                {
                    super.postExecuteHandler(status, products);
                    postCheckoutHandler(status);
                }

                @Override
                public void postExecuteHandler(String status, CartProduct product)
                {
                    super.postExecuteHandler(status, product);
                    postCheckoutHandler(status);
                }
            };

            String validateUrl = "https://service.example/JasaAntarTempWebService/api/product/validateStocks";
            validateStockTask.execute(validateUrl);
            // Registered under "CheckOut", separate from the "ValidateStocks" key used when the
            // screen opens.
            addAsyncTask("CheckOut", validateStockTask);
        }
    };

    private void postCheckoutHandler(String status)
    {
        ((MainActivity)getActivity()).displayProgressBar(false);
        removeAsyncTask("CheckOut");

        // An ERROR status keeps the user on the cart with the list redrawn; any other status
        // continues to checkout.
        if (status.equals("ERROR"))
            mCartAdapter.notifyDataSetChanged();
        else
            proceedToCheckout();
    }

    private void proceedToCheckout()
    {
        boolean isLogin = mApp.isLogin();

        // A logged-in user gets CheckOutFragment pushed. Anyone else gets a toast and is sent to
        // LoginActivity with Navigation set to "CHECKOUT".
        if (isLogin)
        {
            CheckOutFragment checkOutFragment = new CheckOutFragment();
            addFragment(checkOutFragment);
        }
        else
        {
            Toast.makeText(getActivity(), "You must be logged in to use this feature", Toast.LENGTH_LONG).show();
            HashMap<String, Object> valuesList = new HashMap<String, Object>();
            valuesList.put("Navigation", "CHECKOUT");
            navigateActivity(LoginActivity.class, valuesList);
        }
    }
}
