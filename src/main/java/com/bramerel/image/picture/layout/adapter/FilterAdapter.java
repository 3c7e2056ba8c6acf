/*
 * Shows an array of GPUImage filter types as a RecyclerView strip of thumbnails and keeps one
 * selected position. onCreateViewHolder builds holders through createItemHolder, and
 * onBindViewHolder hands each one to bindItem, which fills the thumbnail, label and color from
 * FilterResourceMapper and installs a click handler. A click on a different item moves
 * selectedPosition, rebinds the old and new items so the highlight follows, then tells the
 * listener. Position 0 is the default: it never draws the highlight, and clearSelection returns to
 * it.
 */
package com.bramerel.image.picture.layout.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.helper.FilterResourceMapper;

import jp.co.cyberagent.android.gpuimage.util.type.GPUImageFilterType;

public class FilterAdapter extends RecyclerView.Adapter {

    /**
     * Each position indexes straight into this array; a null array yields zero items.
     */
    private GPUImageFilterType[] filters;
    private Context context;
    /**
     * Starts at 0, the entry bindItem never highlights, so the first filter doubles as the
     * unselected state.
     */
    private int selectedPosition = 0;
    private String groupName;
    private OnFilterSelectedListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because every holder here comes from createItemHolder.
        bindItem((FilterViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(jp.co.cyberagent.android.gpuimage.gpu.b filter, GPUImageFilterType type, int position);
    }

    public FilterAdapter(Context context, GPUImageFilterType[] filters, String groupName) {
        this.filters = filters;
        this.context = context;
        this.groupName = groupName;
    }

    public FilterViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to parent, since RecyclerView adds the view itself; child
        // views are looked up once here so each later bind can reuse them.
        View view = LayoutInflater.from(context).inflate(R.layout.filter_item_layout, parent, false);
        FilterViewHolder viewHolder = new FilterViewHolder(view);
        viewHolder.thumbImage = (ImageView) view.findViewById(R.id.filter_thumb_image);
        viewHolder.noneImage = (ImageView) view.findViewById(R.id.filter_thumb_none_image);
        viewHolder.nameText = (TextView) view.findViewById(R.id.filter_thumb_name);
        viewHolder.rootLayout = (FrameLayout) view.findViewById(R.id.filter_root);
        viewHolder.selectedFrame = (FrameLayout) view.findViewById(R.id.filter_thumb_selected);
        viewHolder.selectedBackground = view.findViewById(R.id.filter_thumb_selected_bg);
        return viewHolder;
    }

    public void bindItem(FilterViewHolder holder, final int position) {

        holder.thumbImage.setImageResource(FilterResourceMapper.getFilterThumb(filters[position]));
        // Both branches set both views because a recycled holder may still carry the other state.
        if (filters[position] == GPUImageFilterType.NONE) {
            holder.noneImage.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.GONE);
        } else {
            holder.noneImage.setVisibility(View.GONE);
            holder.nameText.setVisibility(View.VISIBLE);
        }
        holder.nameText.setText(FilterResourceMapper.getFilterName(filters[position]));
        holder.nameText.setBackgroundColor(context.getResources().getColor(FilterResourceMapper.getFilterColor(filters[position])));

        // Example: selectedPosition 3 highlights only item 3, while selectedPosition 0 highlights
        // nothing, so the default entry never shows the overlay.
        if (position != 0 && position == selectedPosition) {
            holder.selectedFrame.setVisibility(View.VISIBLE);
            holder.selectedBackground.setBackgroundColor(context.getResources().getColor(FilterResourceMapper.getFilterColor(filters[position])));
            holder.selectedBackground.setAlpha(0.7f);

        } else {
            holder.selectedFrame.setVisibility(View.GONE);
        }

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the current selection does nothing, so the listener only hears about
                // changes.
                if (selectedPosition != position) {
                    int oldPosition = selectedPosition;
                    selectedPosition = position;
                    // Rebinding both positions moves the highlight; for example, going from 2 to 5
                    // refreshes items 2 and 5.
                    notifyItemChanged(oldPosition);
                    notifyItemChanged(position);
                    // The first argument is built from the context and the chosen type.
                    listener.onFilterSelected(jp.co.cyberagent.android.gpuimage.util.type.a_2.a(context, filters[position]), filters[position], position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters == null ? 0 : filters.length;
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {

        FrameLayout rootLayout;
        ImageView thumbImage;
        ImageView noneImage;
        TextView nameText;
        FrameLayout selectedFrame;
        View selectedBackground;

        public FilterViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * The previous index is not kept, so every item is rebound; the listener is not called.
     */
    public void clearSelection() {
        this.selectedPosition = 0;
        notifyDataSetChanged();
    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }
}
