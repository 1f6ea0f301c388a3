/*
 * Lists products from the web service for one category or one search query, a page at a time.
 * bindData reads the arguments, builds the request parameters and fetches page 1. If that page has
 * products, the callback installs a ProductListAdapter. The adapter's loadMoreItem hook advances
 * the page and calls loadMoreProduct, which appends the next page to the same adapter. Tapping a
 * row opens a detail fragment chosen by the product's Type.
 */
package com.velvania.solutions.jasaantar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvania.solutions.framework.MainFragmentBase;
import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.jasaantar.adapters.ProductListAdapter;
import com.velvania.solutions.jasaantar.asynctasks.OnlineProductAsyncTask;
import com.velvania.solutions.jasaantar.models.Product;
import com.velvania.solutions.jasaantar.repositories.OnlineProductRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ProductsFragment extends MainFragmentBase {

    private String mControllerName;
    private RelativeLayout mProgressContainer;
    private TextView mTextLabel;
    private ListView mProductGrid;
    /**
     * Query parameters for the current listing. bindData builds them once, and every later page
     * request reuses them unchanged, so loading more keeps the same search or category filter.
     */
    private HashMap<String, Object> mData;
    /**
     * The page last requested. bindData resets it to 1 and each loadMoreItem call increments it
     * before fetching, so the first scroll-triggered load asks for page 2.
     */
    private int mCurrentPage;
    private int mCategoryId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is assigned first so it is already in place when super.onCreateView
        // produces the view.
        mLayoutId = R.layout.fragment_products;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mProgressContainer = (RelativeLayout)view.findViewById(R.id.product_progress_container);
        mTextLabel = (TextView)view.findViewById(R.id.products_error_label);
        mProductGrid = (ListView)view.findViewById(R.id.product_grid_item);
        mProductGrid.setOnItemClickListener(new ProductItemClickListener());
        // The empty-result label starts hidden; only the first-page callback shows it, when no
        // products come back.
        mTextLabel.setVisibility(View.GONE);
        bindData(getArguments());

        return view;
    }

    @Override
    protected void bindData(Bundle bundle)
    {
        // Without arguments no request is made and only the base bindData runs.
        if (bundle != null)
        {
            mDefaultTitle = bundle.getString("Title");
            mCategoryId = bundle.getInt("CategoryID");
            mControllerName = bundle.getString("Controller");
            String querySearch = bundle.getString("Query");
            // A non-empty Query switches from category browsing to search, so the map carries
            // either "query" or "category", never both.
            boolean isSearchInterface = (querySearch != null && !querySearch.isEmpty());
            mCurrentPage = 1;
            mData = new HashMap<String, Object>();
            if (isSearchInterface)
                mData.put("query", querySearch);
            else
                mData.put("category", mCategoryId);

            // The endpoint is the service's api path followed by the Controller argument, so the
            // same fragment serves whichever controller the caller names.
            String serviceUrl = String.format("%s/%s/%s", "https://service.example/JasaAntarTempWebService", "api", mControllerName);
            ((MainActivity)getActivity()).displayProgressBar(true, true);
            OnlineProductAsyncTask onlineProdTask = new OnlineProductAsyncTask(getActivity(), HttpRequestType.GET, mData, serviceUrl)
            {
                @Override
                protected void postExecuteHandler(Product[] products)
                {
                    // Runs when the first page arrives: it drops the task from the registry, hides
                    // both progress indicators, then either installs a fresh adapter or shows the
                    // empty label.
                    removeAsyncTask("OnlineProducts");
                    ((MainActivity)ProductsFragment.this.getActivity()).displayProgressBar(false);
                    mProgressContainer.setVisibility(View.GONE);
                    if (products != null && products.length > 0) {
                        ArrayList<Product> prodArray = new ArrayList<Product>(Arrays.asList(products));
                        ProductListAdapter productAdapter = new ProductListAdapter(ProductsFragment.this.getActivity(), R.layout.product_item, prodArray)
                        {
                            @Override
                            protected void loadMoreItem()
                            {
                                // The page is advanced before the request and is not rolled back
                                // if that page turns out empty.
                                mCurrentPage++;
                                loadMoreProduct(this, mCurrentPage);
                            }
                        };

                        mProductGrid.setAdapter(productAdapter);
                    }
                    else
                    {
                        mTextLabel.setVisibility(View.VISIBLE);
                    }
                }
            };

            // The task and page number are handed to the repository before getRows is called. The
            // task is registered under "OnlineProducts", the same key every load-more request
            // uses.
            OnlineProductRepository onlineProdRepo = new OnlineProductRepository(onlineProdTask);
            onlineProdRepo.setPage(mCurrentPage);
            onlineProdRepo.getRows();
            addAsyncTask("OnlineProducts", onlineProdTask);
        }

        super.bindData(bundle);
    }

    private void loadMoreProduct(final ProductListAdapter adapter, int page)
    {
        String serviceUrl = String.format("%s/%s/%s", "https://service.example/JasaAntarTempWebService", "api", mControllerName);
        // Later pages use only the in-list progress container; the activity-wide progress bar is
        // left untouched.
        if (mProgressContainer.getVisibility() != View.VISIBLE) {
            mProgressContainer.setVisibility(View.VISIBLE);
        }

        OnlineProductAsyncTask onlineProdTask = new OnlineProductAsyncTask(getActivity(), HttpRequestType.GET, mData, serviceUrl)
        {
            @Override
            protected void postExecuteHandler(Product[] products)
            {
                removeAsyncTask("OnlineProducts");
                mProgressContainer.setVisibility(View.GONE);

                // A non-empty page is appended to the existing adapter. A null or empty page only
                // hides the progress container and leaves the list as it was.
                if (products != null && products.length > 0)
                {
                    ArrayList<Product> prodArray = new ArrayList<Product>(Arrays.asList(products));
                    adapter.addAll(prodArray);
                }
            }
        };

        OnlineProductRepository onlineProdRepo = new OnlineProductRepository(onlineProdTask);
        onlineProdRepo.setPage(page);
        onlineProdRepo.getRows();
        addAsyncTask("OnlineProducts", onlineProdTask);
    }

    private class ProductItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
        {
            // The clicked row's Product is serialized whole into the bundle under "Product" for
            // the detail fragment.
            Product item = (Product)adapterView.getItemAtPosition(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("Product", item);
            ProductFragmentBase productFragment;

            // Type 0 opens GeneralProductFragment and 1 opens ApparelProductFragment; 2, 3 and any
            // other value open ProductFragment.
            switch (item.Type)
            {
                case 0:
                    productFragment = new GeneralProductFragment();
                    break;
                case 1:
                    productFragment = new ApparelProductFragment();
                    break;
                case 2:
                    productFragment = new ProductFragment();
                    break;
                case 3:
                    productFragment = new ProductFragment();
                    break;
                default:
                    productFragment = new ProductFragment();
            }

            productFragment.setArguments(bundle);
            addFragment(productFragment);
        }
    }
}
