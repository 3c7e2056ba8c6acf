/*
 * Builds the store home screen as one RecyclerView list of a banner row, category title rows and
 * resource cards, where a loaded native ad can take over the banner. updateResources flattens a
 * StoreHomeResponse into that list and encodes each row's kind in the resource id: negative for
 * the banner, zero for a title, positive for a resource. getItemViewType decodes the sign into
 * types 0, 1 and 2, onCreateViewHolder inflates the matching layout, onBindViewHolder dispatches
 * to the bind methods, and getSpanSize sizes each row for a two-column grid. loadAd registers
 * adListener with AdManager, whose callbacks store the ad and rebind the list so bindTopItem shows
 * it; releaseAd removes that listener.
 */
package com.bramerel.image.picture.layout.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.loader.AdInstance;
import com.fw.basemodules.ad.loader.AdListener2;
import com.fw.basemodules.ad.loader.AdManager;
import com.fw.basemodules.ad.loader.NativeAdInstance;
import com.fw.basemodules.ad.model.AdResponse;
import com.fw.basemodules.ad.report.AdReporter;
import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.activity.StoreResourceDetailActivity;
import com.bramerel.image.picture.layout.api.response.Resource;
import com.bramerel.image.picture.layout.api.response.StoreHomeResponse;
import com.bramerel.image.picture.layout.helper.NetworkUtils;
import com.bramerel.image.picture.layout.db.StickerRepository;
import com.bramerel.image.picture.layout.resource.model.ResourceRecord;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class StoreHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<Resource> resources;
    /**
     * Display width in pixels; banner images are loaded at this width.
     */
    private int screenWidth;
    /**
     * A value of 0 adds the top banner row in updateResources; other values build titles and
     * resources only.
     */
    private int homeType;
    /**
     * Forwarded to the detail screen on every click.
     */
    private String source;

    private NativeAd nativeAd = null;
    /**
     * Taken from the first ad config and kept once set; it is sent with the show report.
     */
    private String adId;
    private AdInstance adData;
    private boolean adRegistered;

    public StoreHomeAdapter(Context context, String source, int homeType) {
        this.context = context;
        this.homeType = homeType;
        this.source = source;
        inflater = LayoutInflater.from(context);
        resources = new ArrayList<>();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A null response changes nothing. Otherwise the list is rebuilt from empty: at most one
     * banner row, then, for each category with a non-empty package list, a title row followed by
     * its packages; null or empty categories add no rows.
     */
    public void updateResources(StoreHomeResponse storeHomeResponse) {
        if (storeHomeResponse != null) {
            resources.clear();
            if (homeType == 0) {
                if (storeHomeResponse.getData() != null && storeHomeResponse.getData().getTopBar() != null && storeHomeResponse.getData().getTopBar().size() > 0) {
                    Resource topResource = storeHomeResponse.getData().getTopBar().get(0);
                    // Negating the id marks the banner for getItemViewType; for example, id 42
                    // becomes -42, and bindTopItem recovers 42 with Math.abs or by negating again.
                    // The response object itself is changed, so passing the same response twice
                    // turns the id positive again and the row becomes a resource card.
                    topResource.setId(0 - topResource.getId());
                    resources.add(topResource);
                }
            }
            if (storeHomeResponse.getData() != null && storeHomeResponse.getData().getCategories() != null && storeHomeResponse.getData().getCategories().size() > 0) {
                for (StoreHomeResponse.StoreHomeData.CategoryGroup group : storeHomeResponse.getData().getCategories()) {
                    if (group != null && group.getPkgList() != null && group.getPkgList().size() > 0) {
                        // This row is drawn as a title only if its id is 0.
                        Resource title = Resource.withName(group.getCateName());
                        resources.add(title);
                        resources.addAll(group.getPkgList());
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types come from getItemViewType; only 0, 1 and 2 get a holder.
        RecyclerView.ViewHolder viewHolder = null;
        View itemView = null;
        switch (viewType) {
            case 0:
                itemView = inflater.inflate(R.layout.layout_store_home_top, parent, false);
                viewHolder = new TopViewHolder(itemView);
                break;
            case 1:
                itemView = inflater.inflate(R.layout.layout_store_home_segment, parent, false);
                viewHolder = new TitleViewHolder(itemView);
                break;
            case 2:
                itemView = inflater.inflate(R.layout.layout_store_home_resource, parent, false);
                viewHolder = new ResourceViewHolder(itemView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Resource data = null;
        // A position past the end of the list binds nothing.
        if (position < resources.size()) {
            data = resources.get(position);
        }
        if (data != null) {
            switch (getItemViewType(position)) {
                case 0: //top
                    bindTopItem((TopViewHolder) holder, data);
                    break;
                case 1: //title
                    ((TitleViewHolder) holder).titleText.setText(data.getName());
                    break;
                case 2:
                    bindResourceItem((ResourceViewHolder) holder, data);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return resources.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The sign of the id picks the type: zero gives 1 (title), positive gives 2 (resource),
        // negative gives 0 (banner), and positions outside the list give -1. Example: ids [-42, 0,
        // 7, 9] give types [0, 1, 2, 2].
        return position < resources.size() ?
                resources.get(position).getId() == 0 ? 1 :
                        resources.get(position).getId() > 0 ? 2 : 0
                : -1;
    }

    /**
     * Span in a two-column grid: the banner and titles fill the row, resources take half of it,
     * and unknown types get 0.
     */
    public int getSpanSize(int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 0: //top
            case 1: //title
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    private void bindTopItem(TopViewHolder holder, final Resource resource) {
        // A loaded native ad replaces the top resource. adRegistered lets this block run once per
        // ad, so later rebinds leave the holder's content as it is.
        if (nativeAd != null) {
            if (!adRegistered) {
                holder.titleText.setText(nativeAd.getAdTitle());
                holder.descText.setText(nativeAd.getAdBody());
                holder.actionText.setText(nativeAd.getAdCallToAction());
                if (nativeAd.getAdIcon() != null) {
                    Picasso.with(context).load(nativeAd.getAdIcon().getUrl()).fit().into(holder.iconImage);
                }
                if (nativeAd.getAdCoverImage() != null) {
                    // The height keeps a 500:1024 ratio to the width in integer math; for example,
                    // a 1080 px screen gives 540000 / 1024 = 527 px.
                    int height = screenWidth * 500 / 1024;
                    Picasso.with(context).load(nativeAd.getAdCoverImage().getUrl()).resize(screenWidth, height).into(holder.bigImage);
                }
                // Register the view.
                nativeAd.unregisterView();
                nativeAd.registerViewForInteraction(holder.itemView);
                // A show is reported each time the ad is registered, and adRegistered limits that
                // to once per ad.
                AdReporter.reportShow(context, nativeAd, adId, 16, 1, -1);
                adRegistered = true;
                nativeAd.setOnTouchListener(null);
            }
        } else {
            if (resource != null) {
                holder.titleText.setText(resource.getName());
                // Reads as the formatted file size, a dash, then the resource's source.
                holder.descText.setText(NetworkUtils.formatSize(resource.getFileSize()) + " - " + resource.getSource());
                // The banner id is negative, so Math.abs restores the package id before
                // StickerRepository is asked whether that package is stored. Stored packages get
                // the apply label, and others get the free label.
                if (StickerRepository.getInstance(context).containsPackage(ResourceRecord.toStoredId(Math.abs(resource.getId())))) {
                    holder.actionText.setText(R.string.apply);
                } else {
                    holder.actionText.setText(R.string.free);
                }
                if (!TextUtils.isEmpty(resource.getPreviewUrl())) {
                    int height = screenWidth * 500 / 1024;
                    Picasso.with(context).load(resource.getPreviewUrl()).resize(screenWidth, height).into(holder.bigImage);
                }
                if (!TextUtils.isEmpty(resource.getIconUrl())) {
                    Picasso.with(context).load(resource.getIconUrl()).fit().into(holder.iconImage);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Negating the banner id again hands the detail screen the positive
                        // package id.
                        context.startActivity(StoreResourceDetailActivity.createIntent(context, 0 - resource.getId(), resource.getName(), source));
                    }
                });
            }
        }
    }

    /**
     * Stored packages get the apply label in the theme color on a bordered background, and others
     * get the free label in white on a rounded one. Each branch sets text, color and background
     * because holders are reused.
     */
    private void bindResourceItem(ResourceViewHolder holder, final Resource resource) {
        if (resource != null) {
            String name = resource.getName();
            holder.titleText.setText(name);
            if (!TextUtils.isEmpty(resource.getPreviewUrl())) {
                Picasso.with(context).load(resource.getPreviewUrl()).fit().into(holder.coverImage);
            }

            holder.downloadCountText.setText(String.valueOf(resource.getDownload()));
            if (StickerRepository.getInstance(context).containsPackage(ResourceRecord.toStoredId(resource.getId()))) {
                holder.actionText.setText(R.string.apply);
                holder.actionText.setTextColor(context.getResources().getColor(R.color.theme_color_primary));
                holder.actionText.setBackgroundResource(R.drawable.create_btn_bg_border);
            } else {
                holder.actionText.setText(R.string.free);
                holder.actionText.setTextColor(context.getResources().getColor(R.color.white));
                holder.actionText.setBackgroundResource(R.drawable.create_btn_bg_radius);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resource ids are already positive here, so they pass through unchanged.
                    context.startActivity(StoreResourceDetailActivity.createIntent(context, resource.getId(), resource.getName(), source));
                }
            });
        }
    }

    /**
     * Caches the banner views so bindTopItem can fill either ad content or resource content into
     * the same row.
     */
    private class TopViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView bigImage;
        private ImageView iconImage;
        private TextView titleText;
        private TextView descText;
        private TextView actionText;

        public TopViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            bigImage = (ImageView) itemView.findViewById(R.id.big_image);
            iconImage = (ImageView) itemView.findViewById(R.id.icon);
            titleText = (TextView) itemView.findViewById(R.id.title);
            descText = (TextView) itemView.findViewById(R.id.desc);
            actionText = (TextView) itemView.findViewById(R.id.action);
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.title);
        }
    }

    private class ResourceViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView coverImage;
        private TextView titleText;
        private TextView downloadCountText;
        private TextView actionText;

        public ResourceViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            coverImage = (ImageView) itemView.findViewById(R.id.image);
            titleText = (TextView) itemView.findViewById(R.id.title);
            actionText = (TextView) itemView.findViewById(R.id.action);
            downloadCountText = (TextView) itemView.findViewById(R.id.download_count);
        }
    }

    /**
     * Removing before adding keeps adListener registered only once, even when loadAd runs again.
     * The result arrives later through its callbacks.
     */
    public void loadAd() {
        AdManager adManager = AdManager.getInstance(context);
        adManager.removeListener(16, adListener);
        adManager.addListener(16, adListener);
        adManager.load(16);
    }

    /**
     * Detaches adListener and destroys the ad under the same placement number that loadAd used.
     */
    public void releaseAd() {
        AdManager adManager = AdManager.getInstance(context);
        adManager.removeListener(16, adListener);
        adManager.destroy(16);
    }

    /**
     * Failures and clicks change nothing. Loaded and reloaded ads both go through updateAd, and
     * config responses only fill adId.
     */
    public AdListener2 adListener = new AdListener2() {
        @Override
        public void onAdFailed(AdInstance adInstance, String placementId) {
        }

        @Override
        public void onConfigLoaded(AdResponse adResponse) {
            // Only the first config that yields an id sets adId; once adId is non-empty, later
            // responses are ignored.
            if (TextUtils.isEmpty(adId) && adResponse != null && adResponse.items != null && adResponse.items.size() > 0 ) {
                AdResponse.AdResponseItem adResponseItem = adResponse.items.get(0);
                if (adResponseItem != null && adResponseItem.adConfigs != null && adResponseItem.adConfigs.size() > 0) {
                    adId = adResponseItem.adConfigs.get(0).adId;
                }
            }
        }

        @Override
        public void onAdLoaded(AdInstance adInstance) {
            updateAd(adInstance);
        }

        @Override
        public void onAdReloaded(AdInstance adInstance) {
            updateAd(adInstance);
        }

        @Override
        public void onAdClicked(AdInstance adInstance) {
        }

        // A null instance is ignored. Others are cast to NativeAdInstance, so this placement is
        // expected to deliver native ads, and the whole list is rebound so the banner row picks up
        // the new ad.
        private void updateAd(AdInstance adInstance) {
            if (adInstance != null) {
                adData = adInstance;
                nativeAd = ((NativeAdInstance) adData).getNativeAd();
                // A new ad is rendered, registered and reported again.
                adRegistered = false;
                notifyDataSetChanged();
            }
        }
    };
}
