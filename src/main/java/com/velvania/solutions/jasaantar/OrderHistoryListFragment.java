/*
 * Lists the logged-in user's orders, newest modified first, from the web-service controller named
 * by the "Controller" argument. bindData requests page 1 with the user id and sort order; the list
 * adapter's loadMoreItem raises the shared page counter and loadMoreOrder appends each further
 * page to that same adapter. Both requests reuse the same parameter map, sort list and URL.
 * Tapping an order opens OrderHistoryDetailFragment with the row as its argument.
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
import com.velvania.solutions.framework.models.LoginSession;
import com.velvania.solutions.framework.models.ODataQueryOption;
import com.velvania.solutions.jasaantar.adapters.OrderHistoryListAdapter;
import com.velvania.solutions.jasaantar.asynctasks.OrderHistoryAsyncTask;
import com.velvania.solutions.jasaantar.models.OrderHistory;
import com.velvania.solutions.jasaantar.repositories.OrderHistoryRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class OrderHistoryListFragment extends MainFragmentBase {
    private ListView mListOrders;
    private TextView mTextError;
    private RelativeLayout mProgressContainer;

    /**
     * Request parameters shared by every page request; holds only the user id.
     */
    private HashMap<String, Object> mData;
    private ArrayList<ODataQueryOption> mOrderHistorySorts;

    private String mControllerName;
    private String mServiceUrl;
    /**
     * Page last requested; starts at 1 and grows by one per loadMoreItem call.
     */
    private int mCurrentPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutId = R.layout.fragment_order_history_list;

        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        mListOrders = (ListView) contentView.findViewById(R.id.order_history_order_list);
        mTextError = (TextView) contentView.findViewById(R.id.order_history_error_label);
        mProgressContainer = (RelativeLayout) contentView.findViewById(R.id.order_history_progress_container);

        bindData(getArguments());

        return contentView;
    }

    @Override
    protected void bindData(Bundle args) {
        // Reads the fragment's own arguments instead of the args parameter.
        mControllerName = getArguments().getString("Controller");
        mServiceUrl = String.format("%s/%s/%s", "https://shop.example/WebService", "api", mControllerName);

        AppCommons app = (AppCommons) getActivity().getApplicationContext();
        LoginSession loginSession = app.getLoginSession();

        ((MainActivity) getActivity()).displayProgressBar(true);
        mProgressContainer.setVisibility(View.VISIBLE);

        mCurrentPage = 1;
        mData = new HashMap<String, Object>();
        mData.put("userId", loginSession.user.UserID);

        mOrderHistorySorts = new ArrayList<ODataQueryOption>();
        ODataQueryOption sortOption = new ODataQueryOption();
        sortOption.columnName = "ModifiedDate";
        sortOption.value = "desc";
        mOrderHistorySorts.add(sortOption);

        OrderHistoryAsyncTask orderHistoryTask = new OrderHistoryAsyncTask(getActivity(), HttpRequestType.GET, mData, mServiceUrl) {
            @Override
            protected void postExecuteHandler(OrderHistory[] orders) {
                ((MainActivity) OrderHistoryListFragment.this.getActivity()).displayProgressBar(false);
                mProgressContainer.setVisibility(View.GONE);

                // A null or empty first page leaves the list without an adapter and shows the
                // error label instead.
                if (orders != null && orders.length > 0) {
                    ArrayList<OrderHistory> orderArray = new ArrayList<OrderHistory>(Arrays.asList(orders));

                    OrderHistoryListAdapter orderAdapter = new OrderHistoryListAdapter(OrderHistoryListFragment.this.getActivity(), R.layout.order_item, orderArray) {
                        @Override
                        protected void loadMoreItem() {
                            // Incremented before the call, so the first load-more asks for page 2.
                            mCurrentPage++;
                            loadMoreOrder(this, mCurrentPage);
                        }
                    };

                    mListOrders.setAdapter(orderAdapter);
                    mListOrders.setOnItemClickListener(listOrderClickListener);
                }
                else {
                    mProgressContainer.setVisibility(View.GONE);
                    mTextError.setVisibility(View.VISIBLE);
                }
            }
        };

        // The repository is given the sort order and page before getRows is called on it.
        OrderHistoryRepository orderHistoryRepo = new OrderHistoryRepository(orderHistoryTask);
        orderHistoryRepo.setOrderBy(mOrderHistorySorts);
        orderHistoryRepo.setPage(1);
        orderHistoryRepo.getRows();

        // Keyed by controller name; loadMoreOrder registers its tasks under the same key.
        addAsyncTask(mControllerName, orderHistoryTask);
    }

    /**
     * Left empty: this fragment makes no menu reset.
     */
    @Override
    public void resetMenuFragment() {

    }

    /**
     * Left empty: this fragment sets no page title.
     */
    @Override
    public void setPageTitle() {

    }

    /**
     * Appends one more page to the adapter passed in; an empty or null page leaves the list as it
     * is.
     */
    private void loadMoreOrder(final OrderHistoryListAdapter orderAdapter, int page) {
        if (mProgressContainer.getVisibility() != View.VISIBLE) {
            mProgressContainer.setVisibility(View.VISIBLE);
        }

        OrderHistoryAsyncTask orderHistoryTask = new OrderHistoryAsyncTask(getActivity(), HttpRequestType.GET, mData, mServiceUrl) {
            @Override
            protected void postExecuteHandler(OrderHistory[] orders) {
                // Removes by the shared controller-name key that both request paths register
                // under.
                OrderHistoryListFragment.this.removeAsyncTask(mControllerName);
                mProgressContainer.setVisibility(View.GONE);

                if (orders != null && orders.length > 0) {
                    ArrayList<OrderHistory> orderArray = new ArrayList<OrderHistory>(Arrays.asList(orders));
                    orderAdapter.addAll(orderArray);
                }
            }
        };

        OrderHistoryRepository orderHistoryRepo = new OrderHistoryRepository(orderHistoryTask);
        orderHistoryRepo.setOrderBy(mOrderHistorySorts);
        orderHistoryRepo.setPage(page);
        orderHistoryRepo.getRows();

        addAsyncTask(mControllerName, orderHistoryTask);
    }

    private AdapterView.OnItemClickListener listOrderClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The row object is passed under "OrderHistory", the key OrderHistoryDetailFragment
            // reads.
            OrderHistory item = (OrderHistory) adapterView.getItemAtPosition(position);

            Bundle bundle = new Bundle();
            bundle.putSerializable("OrderHistory", item);

            OrderHistoryDetailFragment orderDetailFragment = new OrderHistoryDetailFragment();
            orderDetailFragment.setArguments(bundle);
            addFragment(orderDetailFragment);
        }
    };
}
