/*
 * Renders cart products as list rows in one of three layouts: the editable cart, the checkout
 * confirmation and the order detail. getView inflates a fresh row and lets a layout-specific
 * helper point the shared view fields at that row's widgets. It then fills in the name, brand,
 * sorted additional-info rows, prices and product image. In the editable cart, quantity changes
 * and removals update the app-wide checkout model and save it to cache; a quantity change also
 * starts a stock-validation task registered with the activity, and completion or removal calls
 * notifyDataSetChanged so the rows are rebuilt.
 */
package com.velvania.solutions.jasaantar.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvania.solutions.framework.MainActivityBase;
import com.velvania.solutions.framework.MainFragmentBase;
import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.framework.utilities.Formatter;
import com.velvania.solutions.jasaantar.AppCommons;
import com.velvania.solutions.jasaantar.R;
import com.velvania.solutions.jasaantar.ShoppingCartFragment;
import com.velvania.solutions.jasaantar.asynctasks.ValidateStockAsyncTask;
import com.velvania.solutions.jasaantar.models.CartProduct;
import com.velvania.solutions.jasaantar.models.CheckOutProduct;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ShoppingCartAdapter extends ArrayAdapter<CartProduct> {
    /**
     * Row layout resource; it also chooses which helper binds the row, so getView only fully binds
     * the three layouts its switch handles.
     */
    private int mLayout;
    /**
     * These fields hold the widgets of the row being built right now. Each helper reassigns them
     * and getView reads them right after, so their values only hold for the current getView call.
     */
    private TextView mTextProductName, mTextBrandName, mTextPrice, mTextFinalPrice;
    private ImageView mImageProduct;
    private Context mContext;
    private LinearLayout mLayoutItemDetail;
    /**
     * Additional-info rows are inserted after this view: the header in the editable cart, and the
     * brand text in the other two layouts.
     */
    private View mReferenceView;
    /**
     * Hosting fragment; it supplies the activity for new views and tasks. When it is a
     * ShoppingCartFragment, it also recalculates totals and reprocesses the list after edits.
     */
    private MainFragmentBase mCartFragment;
    private AppCommons mApp;

    public ShoppingCartAdapter(Context context, int layoutResource,
                               ArrayList<CartProduct> objects, MainFragmentBase fragment) {
        super(context, layoutResource, objects);
        mContext = context;
        mLayout = layoutResource;
        mCartFragment = fragment;
        // Requires the application class to be AppCommons, which supplies store info such as the
        // money format.
        mApp = ((AppCommons) context.getApplicationContext());
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Rows are not selectable as list items; the spinner and remove button inside each row handle
     * their own input.
     */
    @Override
    public boolean isEnabled(int i) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String moneyFormat = mApp.getStoreInfo().MoneyFormat;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        CartProduct currentItem = getItem(position);
        // A new row is inflated on every call rather than reusing convertView, so each row starts
        // with no leftover info rows or listeners.
        View view = inflater.inflate(mLayout, null);

        // The helper must run before the code below, because it points the shared fields at this
        // row's views.
        switch (mLayout) {
            case R.layout.shopping_cart_item:
                inflateShoppingCartItem(view, currentItem, position);
                break;
            case R.layout.shopping_cart_confirmation_item:
                inflateShoppingCartConfirmationItem(view, currentItem);
                break;
            case R.layout.order_detail_product_item:
                inflateOrderDetailItem(view, currentItem);
                break;
            default:
                break;
        }

        mTextProductName.setText(currentItem.Product.Name);
        mTextBrandName.setText("By " + currentItem.Product.BrandName);

        //add additional info
        int textBrandIndex = (mLayoutItemDetail.indexOfChild(mReferenceView) + 1);

        if (currentItem.AdditionalInfoObj != null) {
            int labelIndex = 0, maxLabelIndex = currentItem.AdditionalInfoObj.keySet().size() - 1;
            Set<String> keySet = currentItem.AdditionalInfoObj.keySet();
            String[] sortedKey = bubbleSort(keySet);

            for(String infoLabel : sortedKey){
                LinearLayout layoutRoot = new LinearLayout(mCartFragment.getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // Every row but the last gets a bottom margin; with three keys maxLabelIndex is 2,
                // so rows 0 and 1 get the margin and row 2 does not.
                if(labelIndex < maxLabelIndex)
                    params.setMargins(0, 0, 0, (int)mContext.getResources().getDimension(R.dimen.cartitem_attributes_marginbottom));
                labelIndex++;

                layoutRoot.setLayoutParams(params);

                // Passing layoutRoot as the parent attaches the template to it and returns
                // layoutRoot, so the lookups below search inside this new container.
                View infoTemplate = inflater.inflate(R.layout.cart_additional_info_template, layoutRoot);

                TextView textTemplateLabel = (TextView) infoTemplate.findViewById(R.id.cart_info_template_label);
                TextView textTemplateValue = (TextView) infoTemplate.findViewById(R.id.cart_info_template_value);

                textTemplateLabel.setText(infoLabel);
                textTemplateValue.setText(currentItem.AdditionalInfoObj.get(infoLabel));
                mLayoutItemDetail.addView(layoutRoot, textBrandIndex++);
            }
        }

        // Order-detail rows are checked first because that layout has no final-price view, and its
        // helper never sets mTextFinalPrice.
        if(mLayout == R.layout.order_detail_product_item){
            mTextPrice.setText("@ " + Formatter.getInstance().format(moneyFormat, currentItem.Product.TotalPrice));
        }
        else if (currentItem.Product.DiscountPrice > 0) {
            mTextPrice.setPaintFlags(mTextPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mTextPrice.setText("@ " + Formatter.getInstance().format(moneyFormat, currentItem.Product.OriginalPrice));
            mTextFinalPrice.setText("@ " +
                    Formatter.getInstance().format(moneyFormat, currentItem.Product.TotalPrice));
        } else {
            mTextPrice.setText("@ " + Formatter.getInstance().format(moneyFormat, currentItem.Product.TotalPrice));
        }

        //get product image
        String imagePathPattern = "%s/images/products/%d/%s";
        String basePath = "https://shop.example/StoreTemp";
        String path = String.format(imagePathPattern, basePath, currentItem.Product.ProductID, currentItem.Product.Image);

        //to display image based on the selected color
        if(currentItem.AdditionalInfoObj != null){
            String color =  currentItem.AdditionalInfoObj.get("Color");
            if(color != null && !color.isEmpty()){
                imagePathPattern = "%s/images/products/%d/%s/%d.%s";
                path = String.format(imagePathPattern, basePath, currentItem.Product.ProductID, color, 1, "jpg");
            }
        }

        // The image loader fills the ImageView asynchronously.
        ImageLoader.getInstance().displayImage(path, mImageProduct);

        return view;
    }

    /**
     * Binds the editable cart row: a quantity spinner from 1 to 10, a remove button, a discount
     * badge and a stock warning. It requires mContext to be a MainActivityBase, and the remove
     * handler requires the fragment to be a ShoppingCartFragment.
     */
    private void inflateShoppingCartItem(View view, final CartProduct currentItem, final int itemPosition){
        final MainActivityBase mainAct = (MainActivityBase) mContext;
        mTextProductName = (TextView) view.findViewById(R.id.shopping_cart_item_name);
        mTextBrandName = (TextView) view.findViewById(R.id.shopping_cart_item_brand);
        mTextPrice = (TextView) view.findViewById(R.id.shopping_cart_item_price);
        mTextFinalPrice = (TextView) view.findViewById(R.id.shopping_cart_item_final_price);
        mLayoutItemDetail = (LinearLayout) view.findViewById(R.id.shopping_cart_item_detail);

        TextView textDiscount = (TextView) view.findViewById(R.id.shopping_cart_item_discount);
        final TextView textStockError = (TextView) view.findViewById(R.id.shopping_cart_item_stock_error);
        LinearLayout layoutDiscountBox = (LinearLayout) view.findViewById(R.id.shopping_cart_item_discount_box);
        Spinner spinnerQuantity = (Spinner) view.findViewById(R.id.shopping_cart_item_quantity);

        String[] quantities = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};

        ArrayAdapter<String> quantityAdapter = new ArrayAdapter<String>(mCartFragment.getActivity(),
                R.layout.shopping_cart_spinner_item, quantities) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                //set padding for the popup menu
                int padding = mContext.getResources().getDimensionPixelSize(R.dimen.spinner_item_padding);
                view.setPadding(0, padding, 0, padding);
                return view;
            }
        };

        spinnerQuantity.setAdapter(quantityAdapter);
        // Spinner indexes start at 0, so quantity 3 selects index 2.
        spinnerQuantity.setSelection(currentItem.Quantity - 1);

        // A Spinner can also report its initial selection when first laid out, so this listener
        // may run for the existing quantity too.
        spinnerQuantity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String itemQuantity = parent.getItemAtPosition(position).toString();
                AppCommons app = (AppCommons) mCartFragment.getActivity().getApplicationContext();
                final CheckOutProduct checkOut = app.getCheckOutModel();
                // Updates the shared checkout model, locating the line by product ID and
                // additional info; nothing else happens when this returns false.
                boolean result = checkOut.updateQuantity(currentItem.Product.ProductID,
                        currentItem.AdditionalInfoObj, Integer.parseInt(itemQuantity));
                if (result) {
                    textStockError.setVisibility(View.GONE);

                    if(ShoppingCartFragment.class.isInstance(mCartFragment)) {
                        ((ShoppingCartFragment) mCartFragment).calculateTotal();
                    }

                    checkOut.saveToCache(app);

                    // Request body for stock validation; UserID and Rate are always sent as 0.
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("ProductID", currentItem.ProductID);
                    data.put("AdditionalInfo", currentItem.getAdditionalInfo());
                    data.put("Quantity", currentItem.Quantity);
                    data.put("IsStockAvailable", currentItem.IsStockAvailable);
                    data.put("IsSoldOut", currentItem.IsSoldOut);
                    data.put("UserID", 0);
                    data.put("Rate", 0);

                    final ValidateStockAsyncTask validateStockTask =
                            new ValidateStockAsyncTask(mCartFragment.getActivity(),
                                    HttpRequestType.POST, data) {
                        @Override
                        public void postExecuteHandler(String output, CartProduct cartProduct) {
                            super.postExecuteHandler(output, cartProduct);
                            // On completion the task removes its key from the activity, and the
                            // list is rebuilt.
                            mainAct.removeAsyncTask("ValidateStock" + itemPosition);
                            notifyDataSetChanged();
                        }
                    };
                    validateStockTask.execute("https://shop.example/StoreTempWebService/api/product/validateStock");
                    // The key includes the row position, so each row tracks its own validation
                    // task.
                    mainAct.addAsyncTask("ValidateStock" + itemPosition, validateStockTask);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ImageView removeButton = (ImageView) view.findViewById(R.id.shopping_cart_remove);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final MainActivityBase activity = (MainActivityBase) mCartFragment.getActivity();
                final AppCommons app = (AppCommons) activity.getApplicationContext();
                CheckOutProduct checkOut = app.getCheckOutModel();
                // Removes the line matching this product ID and additional info, saves the cart
                // and redraws the list.
                checkOut.removeProduct(currentItem.Product.ProductID, currentItem.AdditionalInfoObj);
                checkOut.saveToCache(app);
                notifyDataSetChanged();

                // Redraws the action-bar cart icon with the new product count; the menu item may
                // be absent, hence the null check.
                MenuItem cartItem = activity.getActionBarMenu().findItem(R.id.action_cart);
                int textColor = activity.getResources().getColor(R.color.action_cart_textcolor);
                String productCount = Integer.toString(checkOut.Products.size());
                if (cartItem != null)
                    cartItem.setIcon(app.writeOnDrawable(R.drawable.ic_cart, productCount, textColor));

                ((ShoppingCartFragment) mCartFragment).postProcessingCartList();
            }
        });

        mImageProduct = (ImageView) view.findViewById(R.id.shopping_cart_item_image);
        mReferenceView = view.findViewById(R.id.shopping_cart_itemheader);

        // DiscountPercentage is a fraction, so 0.25 shows as "25%".
        if (currentItem.Product.DiscountPercentage > 0) {
            layoutDiscountBox.setVisibility(View.VISIBLE);
            textDiscount.setText(String.format("%.0f%%", currentItem.Product.DiscountPercentage *
                    100));
        }

        // The warning is shown by default. Sold-out takes precedence over insufficient stock, and
        // with neither the warning is hidden.
        textStockError.setVisibility(View.VISIBLE);

        if (currentItem.IsSoldOut) {
            // The string resources are parsed as HTML so they can carry markup.
            textStockError.setText(Html.fromHtml(
                    mCartFragment.getString(R.string.shopping_cart_out_of_stock_message)));
        } else if (!currentItem.IsStockAvailable) {
            textStockError.setText(Html.fromHtml(
                    mCartFragment.getString(R.string.shopping_cart_lower_quantity_message)));
        } else {
            textStockError.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the read-only confirmation row, showing the quantity as text; the brand view is the
     * insertion point for info rows.
     */
    private void inflateShoppingCartConfirmationItem(View view, CartProduct currentItem){
        mTextProductName = (TextView) view.findViewById(R.id.shopping_cart_confirmation_item_name);
        mTextBrandName = (TextView) view.findViewById(R.id.shopping_cart_confirmation_item_brand);
        mTextPrice = (TextView) view.findViewById(R.id.shopping_cart_confirmation_item_price);
        mTextFinalPrice = (TextView) view.findViewById(R.id.shopping_cart_confirmation_item_final_price);
        TextView textQuantity = (TextView) view.findViewById(R.id.shopping_cart_confirmation_item_quantity);
        mLayoutItemDetail = (LinearLayout) view.findViewById(R.id.shopping_cart_confirmation_item_detail);
        textQuantity.setText(Integer.toString(currentItem.Quantity));
        mImageProduct = (ImageView) view.findViewById(R.id.shopping_cart_confirmation_item_image);
        mReferenceView = mTextBrandName;

        TextView textDiscount = (TextView) view.findViewById(R.id.shopping_cart_confirmation_item_discount);
        // This lookup uses the cart-item layout's discount box id, so the confirmation layout must
        // contain a view with that id.
        LinearLayout layoutDiscountBox = (LinearLayout) view.findViewById(R.id.shopping_cart_item_discount_box);

        if(currentItem.Product.DiscountPercentage > 0){
            textDiscount.setText(String.format("%.0f%%",
                    currentItem.Product.DiscountPercentage * 100));
            layoutDiscountBox.setVisibility(View.VISIBLE);
        }
        else{
            layoutDiscountBox.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the order-detail row: name, brand, a single price, quantity and image, with no
     * discount box or final price.
     */
    private void inflateOrderDetailItem(View view, CartProduct currentItem){
        mTextProductName = (TextView) view.findViewById(R.id.order_detail_product_name);
        mTextBrandName = (TextView) view.findViewById(R.id.order_detail_product_brand);
        mTextPrice = (TextView) view.findViewById(R.id.order_detail_product_price);
        TextView textQuantity = (TextView) view.findViewById(R.id.order_detail_product_quantity);
        mImageProduct = (ImageView) view.findViewById(R.id.order_detail_product_image);
        mLayoutItemDetail = (LinearLayout) view.findViewById(R.id.order_detail_item_detail);
        textQuantity.setText(Integer.toString(currentItem.Quantity));
        mReferenceView = mTextBrandName;
    }

    /**
     * Returns the keys sorted ascending by String.compareTo, which is case-sensitive, so "Size"
     * sorts before "color". Each pass moves the largest remaining key to the end, and j shrinks
     * the range by one per pass until a pass makes no swap. For example, {"Size","Color"} swaps
     * once in pass 1 to [Color, Size], and pass 2 compares nothing and ends. An empty or
     * single-key set returns at once.
     */
    private String[] bubbleSort(Set<String> setKeys){
        int j = 0;
        String temp;
        String[] sortedKeys = new String[0];
        sortedKeys = setKeys.toArray(sortedKeys);
        boolean swapped = true;

        while (swapped)
        {
            swapped = false;
            j++;
            for (int i = 0; i < (sortedKeys.length - j); i++) {
                if (sortedKeys[i].compareTo(sortedKeys[i + 1]) > 0) {
                    temp = sortedKeys[i];
                    sortedKeys[i] = sortedKeys[i + 1];
                    sortedKeys[i + 1] = temp;
                    swapped = true;
                }
            }
        }

        return sortedKeys;
    }

}
