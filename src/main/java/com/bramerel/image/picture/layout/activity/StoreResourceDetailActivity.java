/*
 * Shows one store sticker pack: header details, a grid of sticker previews, up to three related
 * packs, and one bottom button that downloads or applies the pack. onCreate binds views, reads the
 * id, name and optional user image path from the launching Intent, and measures the screen. It
 * then builds the grid from any files already on the device and starts two background fetches, one
 * for the pack detail and one for the related list. The grid and the preview dialog both read the
 * shared previewItems list, filled either from local files or from the detail response's image
 * URLs. A download runs in StoreResourceDownloadService and reports progress back through a
 * DownloadReceiver, ending in onDownloadComplete, which stores a ResourceRecord, or in
 * onDownloadFailed; two ad listeners fill the preview and download dialogs when ads arrive while
 * those dialogs are showing.
 */
package com.bramerel.image.picture.layout.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.core.AdInstance;
import com.fw.basemodules.ad.core.AdListener2;
import com.fw.basemodules.ad.core.AdManager;
import com.fw.basemodules.ad.core.NativeAdInstance;
import com.fw.basemodules.ad.model.AdResponse;
import com.fw.basemodules.utils.OmAsyncTask;
import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.analytics.BehaviorTracker;
import com.bramerel.image.picture.layout.api.ApiService;
import com.bramerel.image.picture.layout.api.RetrofitClient;
import com.bramerel.image.picture.layout.api.response.RelatedResourceResponse;
import com.bramerel.image.picture.layout.api.response.Resource;
import com.bramerel.image.picture.layout.api.response.ResourceDetailResponse;
import com.bramerel.image.picture.layout.db.StickerRepository;
import com.bramerel.image.picture.layout.resource.model.ResourceRecord;
import com.bramerel.image.picture.layout.event.RefreshEvent;
import com.bramerel.image.picture.layout.event.TimestampEvent;
import com.bramerel.image.picture.layout.helper.DialogFactory;
import com.bramerel.image.picture.layout.helper.FileUtils;
import com.bramerel.image.picture.layout.helper.NetworkUtils;
import com.bramerel.image.picture.layout.sticker.PreviewItem;
import com.bramerel.image.picture.layout.service.StoreResourceDownloadService;
import com.bramerel.image.picture.layout.view.DialogBuilder;
import com.bramerel.image.picture.layout.view.GridViewWithHeaderAndFooter;
import com.bramerel.image.picture.layout.view.StoreDownloadAd;
import com.bramerel.image.picture.layout.view.StorePreviewBannerAd;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class StoreResourceDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.grid_view)
    GridViewWithHeaderAndFooter mGridView;

    @BindView(R.id.bottom_btn)
    TextView mBottomBtn;

    @BindView(R.id.no_network_view)
    View mEmptyView;

    @BindView(R.id.loading_view)
    View mLoadingView;

    /**
     * Views inside the separately inflated header layout (image, title, size, download count) and
     * footer layout (source text and recommendations); initViews looks them up by hand because
     * ButterKnife only binds the activity's own layout.
     */
    ImageView topBigImage;
    TextView titleView;
    TextView sizeCountView;
    TextView downloadCountView;
    TextView sourceView;

    /**
     * Preview dialog views; each showPreview call inflates a new dialog and reassigns these, so
     * they always point at the most recent one.
     */
    RecyclerView previewRecycler;
    StorePreviewBannerAd previewBannerAd;
    ImageView previewCloseButton;
    View previewAdContainer;
    View previewView;

    /**
     * Download dialog views, built by initDownloadDialog on each startDownload. DownloadReceiver,
     * onDownloadComplete and onDownloadFailed write into them.
     */
    View downloadView;
    View downloadAdContainer;
    StoreDownloadAd downloadAdView;
    ImageView downloadCloseButton;
    View downloadProgressLayout;
    View downloadCompleteLayout;
    ImageView downloadCompleteIcon;
    TextView downloadCompleteText;
    ProgressBar downloadProgressBar;
    TextView downloadProgressText;

    /**
     * Three fixed recommendation slots in the footer; showRelated fills them in order, one per
     * related resource.
     */
    View recommendView1;
    View recommendView2;
    View recommendView3;
    ImageView recommendIcon1;
    ImageView recommendIcon2;
    ImageView recommendIcon3;
    TextView recommendTitle1;
    TextView recommendTitle2;
    TextView recommendTitle3;
    TextView recommendDownload1;
    TextView recommendDownload2;
    TextView recommendDownload3;

    /**
     * Image path passed in by the caller; when it is empty or null, applying a pack opens the
     * image picker instead of just closing.
     */
    private String userImgPath;
    /**
     * Pack id from the Intent, 0 when the extra is absent; used for both API calls, the stored-id
     * lookup, the picker and the posted events.
     */
    private long stickerId;
    private String stickerName;
    /**
     * Set only by a successful DetailTask; startDownload hands it to the service.
     */
    private String downloadUrl;
    /**
     * Detail response kept for onDownloadComplete, which builds the stored record from it.
     */
    private Resource resource;
    private AdInstance previewAdInstance;
    private AdManager adManager;
    private NativeAd previewNativeAd;
    private String previewAdId;

    private LayoutInflater inflater;
    private DetailAdapter detailAdapter;
    /**
     * Shared backing list for DetailAdapter and PreviewAdapter, holding local-file items (type 1)
     * or remote-URL items (type 2); it is cleared only when DetailTask replaces it with remote
     * items.
     */
    private List<PreviewItem> previewItems = new ArrayList<>();
    /**
     * True once the pack is on the device, either found by loadLocalFiles or set by
     * onDownloadComplete; it decides whether the bottom button applies or downloads and whether
     * DetailTask may replace previewItems.
     */
    private Boolean downloaded = false;
    /**
     * Width for the download dialog (screen minus a margin); screenWidth sizes the full-width
     * preview dialog.
     */
    private int dialogWidth;
    private int screenWidth;
    private DialogBuilder previewDialog;
    private DialogBuilder downloadDialog;
    private DetailTask detailTask;
    private RelatedTask relatedTask;
    /**
     * Lets onDownloadComplete run only once even if 100 is reported more than once, and tells the
     * download ad listener whether the ad may be shown yet.
     */
    private boolean downloadFinished = false;
    /**
     * Download ad unit id, taken from the first config delivered while it is still empty;
     * previewAdId works the same way for the preview ad.
     */
    private String downloadAdId;
    private NativeAd downloadNativeAd;
    private AdInstance downloadAdInstance;
    View downloadDialogAll;

    /**
     * Builds the launch Intent; the extra keys here must match those read in readIntent.
     */
    public static Intent createIntent(Context context, long id, String name, String userImg) {
        Intent intent = new Intent(context, StoreResourceDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("store_user_img_path", userImg);
        return intent;
    }

    /**
     * Same as above plus a notify_type extra, which readIntent reports to BehaviorTracker as
     * "<type>_click".
     */
    public static Intent createIntent(Context context, long id, String name, String userImg, String notifyType) {
        Intent intent = new Intent(context, StoreResourceDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("notify_type", notifyType);
        intent.putExtra("store_user_img_path", userImg);
        return intent;
    }

    /**
     * Order matters: readIntent must run before initViews, because initViews uses stickerName and
     * stickerId. initScreenSize must also run before any dialog is built, since both dialogs are
     * sized from the widths it stores.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_resource_detail);
        ButterKnife.bind(this);
        setupToolbar();
        readIntent();
        initScreenSize();
        initViews();
    }

    /**
     * The bottom button's role depends on state. When the pack is on the device it applies it.
     * Otherwise it starts a download, but only while its text still equals the "free" string. Once
     * startDownload replaces the text with progress, further taps do nothing, so a second download
     * is never started from here while one runs; a failed download puts the "free" text back.
     */
    @OnClick({R.id.bottom_btn, R.id.retry_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bottom_btn:
                if (downloaded) {
                    // With no user image, applying opens the image picker in "edit" mode for this
                    // pack; with an image path, the screen just closes back to its caller.
                    if (TextUtils.isEmpty(userImgPath)) {
                        startActivity(ImagePickerActivity.createIntent(this, "edit", stickerId));
                        finish();
                    } else {
                        finish();
                    }
                    // TimestampEvent carries the pack id to subscribers on both branches.
                    EventBus.getDefault().post(new TimestampEvent(stickerId));
                    BehaviorTracker.trackStore(this, "applysticker", stickerName);
                } else {
                    String downloadText = String.valueOf(mBottomBtn.getText());
                    // The check reads the current button text rather than a flag; see the method
                    // comment for why.
                    if (downloadText.equalsIgnoreCase(getString(R.string.free))) {
                        startDownload();
                        // The server-side action report runs alongside the download and does not
                        // wait for it.
                        postDownloadAction();
                        BehaviorTracker.trackStore(this, "downloadsticker", stickerName);
                    }
                }
                break;
            case R.id.retry_btn:
                // Retry re-runs both fetches only; loadLocalFiles is not called again.
                loadData();
                break;
        }
    }

    private void readIntent() {
        Intent intent = getIntent();

        if (intent != null) {
            stickerId = intent.getLongExtra("id", 0);
            stickerName = intent.getStringExtra("name");
            userImgPath = intent.getStringExtra("store_user_img_path");

            String notifyType = intent.getStringExtra("notify_type");
            if (!TextUtils.isEmpty(notifyType)) {
                BehaviorTracker.trackNotification(this, "new_sticker", notifyType + "_click");
            }
        }
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back_white);
        // The pack name is shown in the grid header's titleView, not in the toolbar.
        setTitle("");
    }

    private void initViews() {

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The header layout becomes the grid header. The footer layout, held in the variable
        // headerView, becomes the grid footer with the source text and the recommendation slots.
        View headerViewBg = inflater.inflate(R.layout.store_res_detail_header, null);
        View headerView = inflater.inflate(R.layout.store_res_detail_footer, null);

        topBigImage = (ImageView) headerViewBg.findViewById(R.id.top_big_img);
        titleView = (TextView) headerViewBg.findViewById(R.id.title);
        sizeCountView = (TextView) headerViewBg.findViewById(R.id.size_count);
        downloadCountView = (TextView) headerViewBg.findViewById(R.id.download_count);

        sourceView = (TextView) headerView.findViewById(R.id.source_text);
        recommendView1 = headerView.findViewById(R.id.recommend1);
        recommendView2 = headerView.findViewById(R.id.recommend2);
        recommendView3 = headerView.findViewById(R.id.recommend3);
        recommendIcon1 = (ImageView) headerView.findViewById(R.id.recommend_icon1);
        recommendIcon2 = (ImageView) headerView.findViewById(R.id.recommend_icon2);
        recommendIcon3 = (ImageView) headerView.findViewById(R.id.recommend_icon3);
        recommendTitle1 = (TextView) headerView.findViewById(R.id.recommend_title1);
        recommendTitle2 = (TextView) headerView.findViewById(R.id.recommend_title2);
        recommendTitle3 = (TextView) headerView.findViewById(R.id.recommend_title3);
        recommendDownload1 = (TextView) headerView.findViewById(R.id.recommend_download1);
        recommendDownload2 = (TextView) headerView.findViewById(R.id.recommend_download2);
        recommendDownload3 = (TextView) headerView.findViewById(R.id.recommend_download3);

        titleView.setText(stickerName);

        mGridView.addHeaderView(headerViewBg);
        mGridView.addFooterView(headerView);

        // loadLocalFiles runs first so that downloaded and previewItems are settled before the
        // adapter is built and the button state is chosen below. The fetches started by loadData
        // call detailAdapter when they finish, so the adapter assigned next must exist by then.
        loadLocalFiles();
        loadData();

        detailAdapter = new DetailAdapter();
        mGridView.setAdapter(detailAdapter);

        // Local case: the grid shows files at once, the button applies, and the loading view hides
        // without waiting for the network. Otherwise the button stays disabled until DetailTask
        // succeeds, which is also where downloadUrl and resource are set, so a download cannot
        // start without them.
        if (downloaded && previewItems != null && previewItems.size() > 0) {
            detailAdapter.notifyDataSetChanged();
            mBottomBtn.setText(getString(R.string.apply));
            mBottomBtn.setBackgroundResource(R.drawable.download_btn_green);
            mLoadingView.setVisibility(View.GONE);
        } else {
            mBottomBtn.setEnabled(false);
            mBottomBtn.setText(getString(R.string.free));
            mBottomBtn.setBackgroundResource(R.drawable.download_btn_blue);
        }
    }

    private void initScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        // Example: on a 1080 px wide display with margin_32 resolving to 96 px, screenWidth is
        // 1080 and dialogWidth is 984.
        final int width = display.getWidth();
        screenWidth = width;
        dialogWidth = width - getResources().getDimensionPixelSize(R.dimen.margin_32);
    }

    private void loadLocalFiles() {

        // A pack counts as present only if the repository knows its stored id and at least one
        // file is listed under the pack name. A record with zero files leaves downloaded false, so
        // the remote previews load instead.
        if (StickerRepository.getInstance(this).containsPackage(ResourceRecord.toStoredId(stickerId))) {
            File[] files = FileUtils.listStickerFiles(this, stickerName);
            for (int i = 0; i < files.length; i++) {
                // Type 1 marks a local file; both adapters load it by path.
                PreviewItem previewItem = new PreviewItem(1, files[i].getPath());
                previewItems.add(previewItem);
            }

            if (previewItems != null && previewItems.size() > 0) {
                downloaded = true;
            }
        }
    }

    /**
     * Builds a new preview dialog on every tap. The preview ad is requested first so its listener
     * can bind it once the dialog is showing. The horizontal list then opens at the tapped grid
     * position.
     */
    private void showPreview(int position) {
        registerPreviewAd();

        previewView = inflater.inflate(R.layout.dialog_store_preview, null);
        previewRecycler = (RecyclerView) previewView.findViewById(R.id.preview_recycler);
        previewAdContainer = previewView.findViewById(R.id.store_preview_ad_container);
        previewBannerAd = (StorePreviewBannerAd)previewView.findViewById(R.id.store_preview_ad_layout);
        previewCloseButton = (ImageView)previewView.findViewById(R.id.preview_ad_close);
        previewCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePreview();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        previewRecycler.setLayoutManager(layoutManager);

        // The -1 and null arguments are passed to DialogFactory as they are; the preview uses the
        // full screen width.
        previewDialog = DialogFactory.createDialogWithValue(StoreResourceDetailActivity.this, previewView, -1, null, -1, null, screenWidth);
        previewDialog.setCancelable(true);
        // The back key and the close button dismiss it; touches outside do not.
        previewDialog.setCanceledOnTouchOutside(false);

        PreviewAdapter adapter = new PreviewAdapter();
        previewRecycler.setAdapter(adapter);
        previewRecycler.scrollToPosition(position);
    }

    /**
     * Does nothing when no preview dialog exists or it is already closed.
     */
    private void hidePreview() {
        if (previewDialog != null && previewDialog.isShowing()) {
            previewDialog.dismiss();
        }
    }

    private void initDownloadDialog() {

        downloadView = inflater.inflate(R.layout.dialog_store_resource_download, null);
        downloadDialogAll = downloadView.findViewById(R.id.download_dialog_all);
        downloadAdContainer = downloadView.findViewById(R.id.download_ad_container);
        downloadAdView = (StoreDownloadAd)downloadView.findViewById(R.id.download_ad_layout);
        downloadCloseButton = (ImageView)downloadView.findViewById(R.id.download_close_button);
        downloadProgressLayout = downloadView.findViewById(R.id.download_progress_layout);
        downloadProgressBar = (ProgressBar) downloadView.findViewById(R.id.download_progressbar);
        downloadProgressText = (TextView) downloadView.findViewById(R.id.downloa_progress_txt);
        downloadCompleteLayout = downloadView.findViewById(R.id.download_complete_layout);
        downloadCompleteIcon = (ImageView) downloadView.findViewById(R.id.download_complete_icon);
        downloadCompleteText = (TextView) downloadView.findViewById(R.id.download_complete_text);

        downloadCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDownloadDialog();
            }
        });

        // Sized with dialogWidth, so it is narrower than the preview dialog.
        downloadDialog = DialogFactory.createDialogWithValue(StoreResourceDetailActivity.this, downloadView, -1, null, -1, null, dialogWidth);
        downloadDialog.setCancelable(true);
        downloadDialog.setCanceledOnTouchOutside(false);
    }

    private void hideDownloadDialog() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }

    /**
     * Starts the detail and related fetches independently; each result updates its own part of the
     * screen. The task references are kept so onDestroy can cancel them.
     */
    private void loadData() {

        detailTask = new DetailTask();
        detailTask.execute();

        relatedTask = new RelatedTask();
        relatedTask.execute();
    }

    /**
     * Example: a list of two resources fills slots 1 and 2, while slot 3 keeps its layout defaults
     * and gets no click listener. Any entries past the third are ignored.
     */
    private void showRelated(List<Resource> resources) {
        if (resources != null) {
            int size = resources.size();
            if (size > 0) {
                final Resource resource = resources.get(0);
                bindRecommend(resource, recommendView1, recommendIcon1, recommendTitle1, recommendDownload1);
            }
            if (size > 1) {
                final Resource resource = resources.get(1);
                bindRecommend(resource, recommendView2, recommendIcon2, recommendTitle2, recommendDownload2);
            }
            if (size > 2) {
                final Resource resource = resources.get(2);
                bindRecommend(resource, recommendView3, recommendIcon3, recommendTitle3, recommendDownload3);
            }
        }
    }

    /**
     * The parameters shadow the activity fields of the same names, so every write here goes to the
     * slot views passed in, not to the header views.
     */
    private void bindRecommend(final Resource resource, View previewView, ImageView topBigImage, TextView titleView, TextView sizeView) {
        Picasso.with(this).load(resource.getPreviewUrl()).into(topBigImage);
        titleView.setText(resource.getName());
        sizeView.setText(getResources().getString(R.string.downloads_count, resource.getDownload().toString()));
        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a recommendation opens a new detail screen for that pack with the same
                // user image path, then closes this one.
                startActivity(createIntent(StoreResourceDetailActivity.this, resource.getId(), resource.getName(), userImgPath));
                StoreResourceDetailActivity.this.finish();
            }
        });
    }

    /**
     * Grid adapter over previewItems; the header and footer added in initViews wrap these cells.
     */
    private class DetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return previewItems.size();
        }

        @Override
        public Object getItem(int position) {
            return previewItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageHolder holder;

            // View recycling: a new cell gets an ImageHolder stored as its tag, and a recycled
            // cell reuses that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_resource_detail_item, parent, false);
                holder = new ImageHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }

            String downloadUrl = "";
            PreviewItem item = previewItems.get(position);
            // Type 1 loads a local file and any other type loads the item's URL; the gray
            // placeholder shows until the image arrives.
            if (item.getType() == 1) {
                Picasso.with(StoreResourceDetailActivity.this).load(new File(item.getPath())).placeholder(R.drawable.gray_place_hoder).into(holder.image);
            } else {
                downloadUrl = item.getUrl();
                Picasso.with(StoreResourceDetailActivity.this).load(downloadUrl).placeholder(R.drawable.gray_place_hoder).into(holder.image);
            }

            // The listener is set on every bind, so a recycled cell opens the position it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPreview(position);
                }
            });

            return convertView;
        }
    }


    /**
     * Horizontal list inside the preview dialog, backed by the same previewItems as the grid.
     * Positions therefore match, and showPreview can scroll straight to the tapped index.
     */
    private class PreviewAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ImageHolder) holder, position);
        }

        public ImageHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_resource_preview_item, parent, false);
            return new ImageHolder(view);
        }

        /**
         * Same loading rule as the grid: type 1 is a file path, anything else is a URL.
         */
        public void bindHolder(ImageHolder holder, int position) {

            PreviewItem item = previewItems.get(position);
            String url = null;
            if (item.getType() == 1) {
                Picasso.with(StoreResourceDetailActivity.this).load(new File(item.getPath())).placeholder(R.drawable.gray_place_hoder).into(holder.image);
            } else {
                url = item.getUrl();
                Picasso.with(StoreResourceDetailActivity.this).load(url).placeholder(R.drawable.gray_place_hoder).into(holder.image);
            }
        }

        @Override
        public int getItemCount() {
            return previewItems != null ? previewItems.size() : 0;
        }
    }

    /**
     * The Handler it is given is created on the main thread in startDownload, so ResultReceiver
     * delivers results there and they may touch views directly.
     */
    private class DownloadReceiver extends ResultReceiver {

        public DownloadReceiver(Handler handler) {
            super(handler);
        }

        @Override
        @SuppressLint("StringFormatInvalid")
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // progress update from StoreResourceDownloadService; a negative value means failure
            if (resultCode == 8344) {
                // Example trace: 42 sets the dialog text to "42%", the bar to 42, and the button
                // to the loading string followed by "42%". 100 leaves the button text for
                // onDownloadComplete, which changes it to apply. -1 goes to onDownloadFailed.
                int progress = resultData.getInt("progress");

                if (progress < 0) {
                    onDownloadFailed();
                } else {
                    downloadProgressText.setText(progress + "%");
                    downloadProgressBar.setProgress(progress);
                    if (progress < 100) {
                        mBottomBtn.setText(getString(R.string.loading_sticker_progress) + progress + "%");
                    }
                    // After the first 100, the flag turns any repeated 100 into a no-op.
                    if (progress == 100 && !downloadFinished) {
                        downloadFinished = true;
                        onDownloadComplete();
                    }
                }
            }
        }
    }

    /**
     * If the download ad has already arrived and the dialog is open, the ad is bound here.
     * Otherwise downloadAdListener binds it on arrival, since downloadFinished is now true. The
     * button then switches to apply, the dialog shows the success state, and the pack is recorded.
     */
    private void onDownloadComplete() {
        if (downloadDialog != null && downloadDialog.isShowing() && downloadNativeAd != null) {
            downloadAdContainer.setVisibility(View.VISIBLE);
            downloadAdView.bindAd(downloadNativeAd, 18, 1, downloadAdId, downloadDialogAll);
        }
        mBottomBtn.setText(getString(R.string.apply));
        downloadCompleteIcon.setImageResource(R.drawable.ic_download_complete);
        downloadCompleteText.setText(getString(R.string.load_success));
        downloadProgressLayout.setVisibility(View.GONE);
        downloadCompleteLayout.setVisibility(View.VISIBLE);
        mBottomBtn.setBackgroundResource(R.drawable.download_btn_green);
        downloaded = true;

        // The stored path is built by FileUtils from the pack name under .resource/sticker/.
        String saveName = ".resource/sticker/" + stickerName;
        final String path = FileUtils.getPhotoCollagePath(saveName);

        // resource is set here because a download can only start after DetailTask succeeded (see
        // initViews). RefreshEvent then tells subscribers that the stored packs changed.
        StickerRepository.getInstance(StoreResourceDetailActivity.this)
                .insert(ResourceRecord.fromResource(resource, path));
        EventBus.getDefault().post(new RefreshEvent());
    }

    /**
     * Leaves downloaded false and downloadFinished false, so a later tap can start the download
     * again and still complete normally.
     */
    private void onDownloadFailed() {
        // The "free" text lets a tap start the download again.
        mBottomBtn.setText(getString(R.string.free));
        downloadProgressLayout.setVisibility(View.GONE);
        downloadCompleteIcon.setImageResource(R.drawable.ic_download_failed);
        downloadCompleteText.setText(getString(R.string.load_fail));
        downloadCompleteLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Listener for ad key 17, added by registerPreviewAd and removed in onDestroy.
     */
    public AdListener2 previewAdListener = new AdListener2() {
        @Override
        public void onAdLoaded(AdInstance adInstance) {
            // Loaded and updated ads both go through handleAd.
            handleAd(adInstance);
        }

        @Override
        public void onAdFailed(AdInstance ad, String error) {
        }

        @Override
        public void onAdUpdated(AdInstance adInstance) {
            handleAd(adInstance);
        }

        @Override
        public void onAdClicked(AdInstance adInstance) {
        }

        @Override
        public void onConfigLoaded(AdResponse adResponse) {
            // Keeps only the first unit id seen: the first placement of the first item, taken only
            // while previewAdId is still empty.
            if (TextUtils.isEmpty(previewAdId)) {
                if (adResponse != null && adResponse.items != null && adResponse.items.size() > 0) {
                    AdResponse.AdResponseItem adResponseItem = adResponse.items.get(0);
                    if (adResponseItem != null && adResponseItem.placements != null && adResponseItem.placements.size() > 0) {
                        previewAdId = adResponseItem.placements.get(0).unitId;
                    }
                }
            }
        }

        private void handleAd(AdInstance adInstance) {
            // Ads that arrive while no preview dialog is showing are dropped. The cast expects key
            // 17 to deliver a NativeAdInstance.
            if (adInstance != null && previewDialog != null && previewDialog.isShowing()) {
                previewAdInstance = adInstance;
                previewNativeAd = ((NativeAdInstance) previewAdInstance).getNativeAd();

                if (previewNativeAd != null) {
                    previewAdContainer.setVisibility(View.VISIBLE);
                    previewBannerAd.bindAd(previewNativeAd, 17, 1, previewAdId);
                }
            }
        }
    };

    /**
     * Listener for ad key 18, added on each startDownload and removed in onDestroy.
     */
    public AdListener2 downloadAdListener = new AdListener2() {
        @Override
        public void onAdLoaded(AdInstance adInstance) {
            handleAd(adInstance);
        }

        @Override
        public void onAdFailed(AdInstance ad, String error) {
        }

        @Override
        public void onAdUpdated(AdInstance adInstance) {
            handleAd(adInstance);
        }

        @Override
        public void onAdClicked(AdInstance adInstance) {
        }

        @Override
        public void onConfigLoaded(AdResponse adResponse) {
            if (TextUtils.isEmpty(downloadAdId)) {
                if (adResponse != null && adResponse.items != null && adResponse.items.size() > 0) {
                    AdResponse.AdResponseItem adResponseItem = adResponse.items.get(0);
                    if (adResponseItem != null && adResponseItem.placements != null && adResponseItem.placements.size() > 0) {
                        downloadAdId = adResponseItem.placements.get(0).unitId;
                    }
                }
            }
        }

        // The ad is stored whenever the download dialog is showing but is displayed only once the
        // download has finished. Until then, onDownloadComplete picks up the stored
        // downloadNativeAd.
        private void handleAd(AdInstance adInstance) {
            if (adInstance != null && downloadDialog != null && downloadDialog.isShowing()) {
                downloadAdInstance = adInstance;
                downloadNativeAd = ((NativeAdInstance) downloadAdInstance).getNativeAd();

                if (downloadNativeAd != null
                    && downloadDialog != null && downloadDialog.isShowing() && downloadFinished) {
                    downloadAdContainer.setVisibility(View.VISIBLE);
                    downloadAdView.bindAd(downloadNativeAd, 18, 1, downloadAdId, downloadDialogAll);
                }
            }
        }
    };

    /**
     * The listener is removed and then added again before each load request, and the AdManager
     * instance is fetched once and reused.
     */
    private void registerPreviewAd() {
        if (adManager == null) {
            adManager = AdManager.getInstance(this);
        }
        adManager.removeListener(17, previewAdListener);
        adManager.addListener(17, previewAdListener);
        adManager.loadAd(17);
    }

    /**
     * Same pattern for key 18, run on every download start.
     */
    private void registerDownloadAd() {
        if (adManager == null) {
            adManager = AdManager.getInstance(this);
        }
        adManager.removeListener(18, downloadAdListener);
        adManager.addListener(18, downloadAdListener);
        adManager.loadAd(18);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes an open preview first, then an open download dialog, one per press, before
        // the screen itself handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (previewDialog != null && previewDialog.isShowing()) {
                previewDialog.dismiss();
                return true;
            }
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches both listeners so late ad callbacks no longer reach this activity's dialogs.
        if (adManager != null) {
            adManager.removeListener(17, previewAdListener);
            adManager.removeListener(18, downloadAdListener);
        }

        if (detailTask != null) {
            // Cancels the tasks started by the most recent loadData.
            detailTask.cancel(true);
        }

        if (relatedTask != null) {
            relatedTask.cancel(true);
        }

        // Asks StoreResourceDownloadService to stop when this screen is destroyed.
        Intent intent = new Intent(this, StoreResourceDownloadService.class);
        stopService(intent);
    }

    /**
     * Shared holder for grid cells and preview pages; both item layouts must contain a view with
     * the id image.
     */
    class ImageHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ImageHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
        }
    }

    /**
     * Fetches the pack detail with a blocking Retrofit call in doInBackground.
     */
    private class DetailTask extends OmAsyncTask<Void, Void, Resource> {

        @Override
        protected Resource doInBackground(Void... empty) {
            try {
                Call<ResourceDetailResponse> call = RetrofitClient.getApiService().getResourceDetail(String.valueOf(stickerId));
                if (call != null) {
                    Response<ResourceDetailResponse> response = call.execute();
                    // A missing call, response, body or data all end in null, as does an
                    // IOException, so onPostExecute treats every one of them as the same failure
                    // case.
                    ResourceDetailResponse body = (response != null ? response.body() : null);

                    if (body != null && body.getData() != null) {
                        return body.getData();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Resource result) {
            mLoadingView.setVisibility(View.GONE);

            // With local files the screen stays usable offline, so the no-network view appears
            // only when nothing is downloaded.
            if (result == null) {
                if (!downloaded) {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            } else {
                mEmptyView.setVisibility(View.GONE);
                resource = result;
                downloadUrl = result.getDownloadUrl();
                long updateSize = result.getFileSize();
                String source = result.getSource();

                sourceView.setText("@" + source);
                downloadCountView.setText(getString(R.string.downloads_count, String.valueOf(result.getDownload())));
                sizeCountView.setText(getString(R.string.update_size, NetworkUtils.formatSize(updateSize)));
                String url = result.getPreviewUrl();
                Picasso.with(StoreResourceDetailActivity.this).load(url).placeholder(R.drawable.gray_place_hoder).into(topBigImage);

                // The button is enabled on every successful fetch. A downloaded pack keeps its
                // local previews; an undownloaded one has previewItems replaced by the response's
                // image URLs.
                mBottomBtn.setEnabled(true);
                if (!downloaded) {
                    List<String> images = result.getLists();
                    if (images != null) {
                        previewItems.clear();
                        for (int i = 0; i < images.size(); i++) {
                            // This constructor takes the URL first and type 2 second, the reverse
                            // argument order from the local-file constructor in loadLocalFiles.
                            PreviewItem previewItem = new PreviewItem(images.get(i), 2);
                            previewItems.add(previewItem);
                        }
                    }
                    // The refresh also runs when the response had no image list, in which case
                    // previewItems keeps whatever it held.
                    detailAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Fetches related packs; a null result leaves the footer slots untouched.
     */
    private class RelatedTask extends OmAsyncTask<Void, Void, List<Resource>> {

        @Override
        protected List<Resource> doInBackground(Void... params) {
            try {
                Call<RelatedResourceResponse> call = RetrofitClient.getApiService().getResourceRelated(String.valueOf(stickerId));
                if (call != null) {
                    Response<RelatedResourceResponse> response = call.execute();
                    RelatedResourceResponse body = (response != null ? response.body() : null);

                    if (body != null && body.getData() != null) {
                        return body.getData().getResources();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Resource> result) {
            if (result != null) {
                showRelated(result);
            }
        }
    }

    /**
     * The service receives the URL, the pack name as cateName, and the receiver for progress. The
     * download ad is requested and the dialog is built right after, in the same main-thread call,
     * so both exist before the first progress result is handled on that thread.
     */
    private void startDownload() {
        Intent intent = new Intent(this, StoreResourceDownloadService.class);
        intent.putExtra("url", downloadUrl);
        intent.putExtra("cateName", stickerName);

        DownloadReceiver receiver = new DownloadReceiver(new Handler());
        intent.putExtra("receiver", receiver);

        startService(intent);

        registerDownloadAd();
        initDownloadDialog();

        // Starts the button at 0%. The changed text also keeps further taps from starting a second
        // download, because the click handler checks it.
        mBottomBtn.setText(getString(R.string.loading_sticker_progress) + "0%");
    }

    /**
     * Reports action 1 for this pack on a plain background thread; the response is ignored and an
     * IOException is only printed.
     */
    private void postDownloadAction() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final ApiService apiService = RetrofitClient.getApiService();
                try {
                    apiService.postAction(1, String.valueOf(stickerId)).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }
}
