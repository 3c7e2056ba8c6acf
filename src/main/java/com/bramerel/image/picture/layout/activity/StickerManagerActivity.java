/*
 * Lists the sticker packages available to the user and lets them reorder, open or delete their own
 * packages, with a trailing footer row that opens the store. LoadStickersTask fetches records from
 * StickerRepository off the main thread, appends a footer entry and replaces the contents of the
 * stickers list. The adapter reads that same list directly for count, type and binding. Each row's
 * type comes from its rawId: 1 to 999999 is built-in, -1 is the footer, anything else is a user
 * package. Dragging goes through StickerTouchCallback into onItemMoved. Deleting removes the files
 * with DeleteFilesTask, then the repository record, and posts RefreshEvent. A TimestampEvent on
 * the EventBus closes the screen.
 */
package com.bramerel.image.picture.layout.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fw.basemodules.utils.OmAsyncTask;
import com.fw.basemodules.view.RobotoTextView;
import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.db.StickerRepository;
import com.bramerel.image.picture.layout.resource.model.ResourceRecord;
import com.bramerel.image.picture.layout.event.RefreshEvent;
import com.bramerel.image.picture.layout.event.TimestampEvent;
import com.bramerel.image.picture.layout.helper.SharedPrefs;
import com.bramerel.image.picture.layout.task.DeleteFilesTask;
import com.bramerel.image.picture.layout.view.drag.callback.StickerTouchCallback;
import com.bramerel.image.picture.layout.view.drag.listener.ItemMoveListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class StickerManagerActivity extends BaseActivity implements ItemMoveListener {

    /**
     * Image path taken from the launching intent, forwarded unchanged to the detail and store
     * screens.
     */
    private String imagePath;

    @BindView(R.id.toolbar)
    Toolbar mTopToolBar;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.retry_btn)
    RobotoTextView mRetryBtn;

    @BindView(R.id.no_network_view)
    LinearLayout mNoNetworkView;

    @BindView(R.id.loading_view)
    LinearLayout mLoadingView;

    /**
     * The only data source for the adapter. After a load its last entry is the footer record, and
     * moves and deletes edit it in place before notifying the adapter.
     */
    private List<ResourceRecord> stickers = new ArrayList<>();

    private StickerAdapter adapter;

    /**
     * Uses the same "store_user_img_path" key as StoreHomeActivity.createIntent, so the path
     * passes back and forth between the two screens.
     */
    public static Intent createIntent(Context from, String imagePath) {
        Intent intent = new Intent(from, StickerManagerActivity.class);
        intent.putExtra("store_user_img_path", imagePath);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_manager);
        // Must run before the setup calls below, which use the bound toolbar, list and status
        // views.
        ButterKnife.bind(this);
        readIntentExtras();
        setupToolbar();
        setupRecyclerView();
        loadStickers();

        // Registers for onEventMainThread; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (null != intent) {
            imagePath = intent.getStringExtra("store_user_img_path");
        }
    }

    private void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StickerAdapter();
        mRecyclerView.setAdapter(adapter);

        StickerTouchCallback touchCallback = new StickerTouchCallback(this);
        ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(mRecyclerView);
    }


    private void setupToolbar() {
        setSupportActionBar(mTopToolBar);
        mTopToolBar.setNavigationIcon(R.drawable.ic_back_white);
        setTitle(getString(R.string.my_sticker));
    }

    private LoadStickersTask loadTask;
    private void loadStickers() {
        // Cancels any earlier load still held here before starting a new one.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadStickersTask();
        loadTask.execute();
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Only the target position's type is checked, and a drop onto a built-in row or the footer
        // is ignored. For [built-in, user A, user B, footer], moving A from 1 to 2 swaps A and B,
        // while moving it to 0 or 3 leaves the list unchanged.
        int itemViewType = adapter.getItemViewType(toPosition);
        if (itemViewType == StickerAdapter.VIEW_TYPE_FOOTER || itemViewType == StickerAdapter.VIEW_TYPE_BUILT_IN) {
            return;
        }
        // Remove-then-insert keeps the list in step with the single notifyItemMoved that follows.
        stickers.add(toPosition, stickers.remove(fromPosition));
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Any non-null TimestampEvent closes this screen; StoreHomeActivity reacts the same way.
     */
    public void onEventMainThread(TimestampEvent event) {
        if (event != null) {
            finish();
        }
    }

    private class LoadStickersTask extends OmAsyncTask<Void, Void, List<ResourceRecord>> {

        @Override
        protected void onPreExecute() {
            // The loading view is shown and the no-network view hidden each time a load starts,
            // reloads included.
            mLoadingView.setVisibility(View.VISIBLE);
            mNoNetworkView.setVisibility(View.GONE);
        }

        @Override
        protected List<ResourceRecord> doInBackground(Void... params) {
            // Filled here and handed to the adapter's list on the main thread.
            List<ResourceRecord> records = new ArrayList<>();
            try {
                // If the repository throws, neither its records nor the footer are added, so an
                // empty list is returned and onPostExecute shows the no-network view. An empty but
                // successful repository still yields the footer alone.
                records.addAll(StickerRepository.getInstance(StickerManagerActivity.this).getAvailablePackages());
                //Add dummy data as footer
                records.add(ResourceRecord.createEmpty());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return records;
        }

        @Override
        protected void onPostExecute(List<ResourceRecord> records) {
            // The contents are replaced rather than the reference swapped, because the adapter
            // reads this same list.
            stickers.clear();
            stickers.addAll(records);
            mLoadingView.setVisibility(View.GONE);
            // The adapter is refreshed only when something arrived; otherwise just the no-network
            // view is shown.
            if (!stickers.isEmpty()) {
                adapter.notifyDataSetChanged();
            } else {
                mNoNetworkView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stickers.clear();
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Values returned by getItemViewType and switched on in onCreateViewHolder and
         * onBindViewHolder; they only need to be distinct.
         */
        private static final int VIEW_TYPE_FOOTER = 3;//Last item
        private static final int VIEW_TYPE_MY_STICKER = 2;//Sticker of user
        private static final int VIEW_TYPE_BUILT_IN = 1;//Built in stickers

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
            View v;
            RecyclerView.ViewHolder vh = null;
            switch (viewType) {
                case VIEW_TYPE_MY_STICKER:
                case VIEW_TYPE_BUILT_IN:
                    v = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.sticker_manager_list_item, viewGroup, false);
                    vh = new StickerHolder(v);
                    break;
                case VIEW_TYPE_FOOTER:
                    v = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.sticker_manager_list_footer, viewGroup, false);
                    vh = new FooterHolder(v);
                    break;
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Captured as final so the click listener below can tell built-in rows apart.
            final int viewType = getItemViewType(position);
            switch (viewType) {
                case VIEW_TYPE_BUILT_IN:
                case VIEW_TYPE_MY_STICKER:
                    StickerHolder stickerHolder = (StickerHolder) holder;
                    final ResourceRecord record = stickers.get(position);
                    if (null != record) {
                        stickerHolder.nameView.setText(record.getName());
                    }

                    if (!TextUtils.isEmpty(record.getAuthor())) {
                        int w = getResources()
                                .getDimensionPixelSize(R.dimen.margin_56);
                        String path = record.getAuthor();
                        if (!path.startsWith("http") && !path.startsWith("Http")) {
                            path = "file:///android_asset/" + path;
                        }
                        Picasso.with(StickerManagerActivity.this)
                                .load(path)
                                .config(Bitmap.Config.RGB_565)
                                .resize(w, w)
                                .into(stickerHolder.iconView);
                    }

                    stickerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Built-in rows open nothing; user rows open their detail screen with
                            // the record's id, its name and the forwarded image path.
                            if (viewType != VIEW_TYPE_BUILT_IN) {
                                Intent intent = StoreResourceDetailActivity.createIntent(StickerManagerActivity.this,
                                        record.getId(), record.getName(), imagePath);
                                startActivity(intent);
                            }
                        }
                    });

                    // Only records with rawId 1000000 or more get a delete button; built-in ids (1
                    // to 999999) and non-positive ids do not.
                    if (record.getRawId() < 1000000) {
                        stickerHolder.deleteView.setVisibility(View.GONE);
                    } else {
                        stickerHolder.deleteView.setVisibility(View.VISIBLE);
                        stickerHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                List<String> path = new ArrayList<>();
                                // The record's note value is the single path handed to
                                // DeleteFilesTask.
                                path.add(record.getNote());
                                DeleteFilesTask deleteTask = new DeleteFilesTask(StickerManagerActivity.this,
                                        path, new DeleteFilesTask.DeleteCallback() {
                                    @Override
                                    public void onStart(int totalCount, List<String> tmpCheckedPaths) {

                                    }

                                    @Override
                                    public void onSuccess(int deleteCount) {
                                        // Once the files are deleted, the record is removed from
                                        // the repository and from the list, and a RefreshEvent is
                                        // posted on the EventBus; a failed delete changes nothing
                                        // here.
                                        StickerRepository.getInstance(StickerManagerActivity.this)
                                                .delete(record);
                                        stickers.remove(record);
                                        EventBus.getDefault().post(new RefreshEvent());
                                        adapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFailure(int successCount) {

                                    }
                                }, false);
                                deleteTask.execute();
                            }
                        });
                    }
                    break;
                case VIEW_TYPE_FOOTER:
                    final FooterHolder footerHolder = (FooterHolder) holder;
                    footerHolder.footerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(StoreHomeActivity.createIntent(StickerManagerActivity.this, imagePath));
                            // A footer click always opens the store, but the timestamp is written
                            // only when the red dot was showing, so it records the click that
                            // cleared the dot.
                            if (footerHolder.redDot.getVisibility() == View.VISIBLE) {
                                footerHolder.redDot.setVisibility(View.GONE);
                                SharedPrefs.putLong(StickerManagerActivity.this, "last_click_store_enter_time", System.currentTimeMillis());
                            }
                        }
                    });
                    // The red dot shows when more than a day has passed since the stored click
                    // time. A click 25 hours ago gives 90,000,000 ms > 86,400,000, so the dot is
                    // visible; a click 23 hours ago hides it.
                    if (System.currentTimeMillis() -
                            SharedPrefs.getLong(StickerManagerActivity.this, "last_click_store_enter_time")
                            > DateUtils.DAY_IN_MILLIS) {
                        footerHolder.redDot.setVisibility(View.VISIBLE);
                    } else {
                        footerHolder.redDot.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Includes the footer entry, so a load that did not throw always gives at least one
            // row.
            return stickers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // rawId 1 to 999999 is built-in, -1 is the footer, and 0, other negatives and 1000000
            // upward are user packages; for example, 500 is built-in and 2000000 is a user
            // package.
            ResourceRecord record = stickers.get(position);
            Long rawId = record.getRawId();
            if (rawId < 1000000L && rawId > 0) {
                return VIEW_TYPE_BUILT_IN;
            } else if (rawId == -1L) {
                return VIEW_TYPE_FOOTER;
            }
            return VIEW_TYPE_MY_STICKER;
        }
    }

    /**
     * View references looked up once per inflated row and reused on each bind.
     */
    private static class StickerHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView nameView;
        private ImageView iconView;
        private View dragHandle, deleteView;

        public StickerHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.name);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            dragHandle = itemView.findViewById(R.id.drag);
            deleteView = itemView.findViewById(R.id.delete);
        }
    }

    /**
     * The whole footer row is the click target; redDot is the indicator inside it.
     */
    private static class FooterHolder extends RecyclerView.ViewHolder {

        private View footerView, redDot;

        public FooterHolder(View itemView) {
            super(itemView);
            footerView = itemView;
            redDot = itemView.findViewById(R.id.red_circle);
        }
    }
}
