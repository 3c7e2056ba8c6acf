/*
 * Fetches the store home data on a background task and shows one of three states: loading, no
 * network, or the result grid. The grid has two spans, and each position's width comes from the
 * adapter. Every view creation builds a fresh adapter and starts a new fetch; the retry button
 * starts the fetch again. A RefreshEvent posted on EventBus rebinds the current adapter, and
 * onDestroy cancels the task, releases the ad and unregisters.
 */
package com.bramerel.image.picture.layout.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fw.basemodules.utils.OmAsyncTask;
import com.fw.basemodules.view.RobotoTextView;
import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.adapter.StoreHomeAdapter;
import com.bramerel.image.picture.layout.api.RetrofitClient;
import com.bramerel.image.picture.layout.api.response.StoreHomeResponse;
import com.bramerel.image.picture.layout.event.RefreshEvent;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class StoreHomeFragment extends Fragment{

    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;

    @BindView(R.id.no_network_view)
    LinearLayout mNoNetworkView;

    @BindView(R.id.retry_btn)
    RobotoTextView mRetryBtn;

    @BindView(R.id.loading_view)
    LinearLayout mLoadingView;

    /**
     * At most one fetch is tracked; loadData cancels the previous task before replacing it.
     */
    StoreHomeFragment.LoadStoreTask loadTask;

    LayoutInflater inflater;
    private StoreHomeAdapter adapter;
    /**
     * Chooses the request tag in fetchStoreHome: page 0 sends tag 2, and any other value sends tag
     * 1.
     */
    private int page=1;
    private String userImage;


    /**
     * Arguments are required for the page and image to take effect and for EventBus registration
     * in onCreate.
     */
    public static StoreHomeFragment newInstance(String userImg,int page)
    {
        StoreHomeFragment fragment = new StoreHomeFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("page",page);
        bundle.putString("userImg",userImg);

        fragment.setArguments(bundle);
        return fragment;
    }

    //1.this method should always be public
    //2.if need use constructor of fragment by param, use newInstance to create object
    public StoreHomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(getActivity());
        Bundle bundle = getArguments();
        // Registration happens only when arguments exist, and instances built by newInstance
        // always have them.
        if (bundle != null) {
            page = bundle.getInt("page");
            userImage= bundle.getString("userImg");
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs each time the view is rebuilt, so each rebuild creates a new adapter and refetches.
        super.onCreateView(inflater,container,savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_store_home, container, false);
        ButterKnife.bind(this, view);
        setupRecycler();
        loadData();
        return view;
    }

    private void setupRecycler(){
        mLoadingView.setVisibility(View.VISIBLE);
        mNoNetworkView.setVisibility(View.GONE);
        // A view built again replaces the adapter; the old one's ad is released first.
        if (adapter != null) {
            adapter.releaseAd();
        }
        adapter=new StoreHomeAdapter(getActivity(), userImage, page);

        // The span size per position comes from the adapter: a size of 2 fills the row and 1 takes
        // half of it.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanSize(position);
            }
        });
        mRecycleView.setLayoutManager(layoutManager);

        mRecycleView.setAdapter(adapter);
        // The ad is requested only after the adapter is attached to the list.
        adapter.loadAd();
    }

    private void loadData(){
        // Cancelling first keeps a stale fetch from writing over a newer one when retry is tapped
        // quickly.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new StoreHomeFragment.LoadStoreTask();
        loadTask.execute();
    }

    @OnClick(R.id.retry_btn)
    public void onViewClicked() {
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if(adapter!=null)
        {
            adapter.releaseAd();
        }
        EventBus.getDefault().unregister(this);
    }

    private class LoadStoreTask extends OmAsyncTask {
        @Override
        protected Object doInBackground(final Object[] params) {
            // The task's params are passed through, though fetchStoreHome does not read them.
            return fetchStoreHome(params);
        }

        @Override
        protected void onPostExecute(final Object result) {
            // Runs on the main thread, so view changes happen in showResult.
            showResult((StoreHomeResponse) result);
        }

        @Override
        protected void onPreExecute() {
            mLoadingView.setVisibility(View.VISIBLE);
            mNoNetworkView.setVisibility(View.GONE);
        }

        protected StoreHomeResponse fetchStoreHome(final Object... params) {
            try {
                // Example: newInstance(img, 0) leads to getResourceStoreHome(2); newInstance(img,
                // 1) leads to getResourceStoreHome(1).
                int tag=1;
                if(page==0)
                {
                    tag=2;
                }
                Call<StoreHomeResponse> callResponse = RetrofitClient.getApiService().getResourceStoreHome(tag);
                // A blocking call, allowed here because it runs on the task's background thread.
                Response<StoreHomeResponse> res = callResponse.execute();
                final StoreHomeResponse response = res != null ? res.body() : null;
                // A missing body, data or category list counts as a failure, just like an
                // IOException, and both lead to the no-network view.
                if (response == null || response.getData() == null || response.getData().getCategories() == null) {
                    return null;
                }
                return response;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * The loading view is hidden on both paths; only success hands the response to the
         * adapter.
         */
        protected void showResult(StoreHomeResponse result) {
            if (result == null) {
                mLoadingView.setVisibility(View.GONE);
                mNoNetworkView.setVisibility(View.VISIBLE);
            } else {
                mLoadingView.setVisibility(View.GONE);
                mNoNetworkView.setVisibility(View.GONE);
                adapter.updateResources(result);
            }
        }
    }


    /**
     * By EventBus's onEventMainThread naming, the event is delivered on the main thread, so the
     * adapter can be notified directly.
     */
    public void onEventMainThread(RefreshEvent event) {
        if (event != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
