/*
 * An adapter for a RecyclerView grid that mixes photo tiles with full-width header rows, all drawn
 * from the one list returned by c(); each element's b() picks the view type, where 1 and 2 are
 * photo tiles and 3 is a header. Binding loads type 1 tiles from a file path and type 2 tiles from
 * a drawable resource id, both through Picasso at a fixed thumbnail size. Taps on a tile go
 * through toggleSelection, which asks the selection-change listener first, then updates selection,
 * tells the click listener and rebinds the row. getSpanSize and getItemHeight use the width and
 * span count given to setLayoutSize.
 */
package io.github.evdator.fastjumper.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.image.picture.layout.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.b.a_2;
import me.iwf.photopicker.c.c;
import me.iwf.photopicker.c.d;

public class PhotoGridAdapter extends me.iwf.photopicker.a.b<RecyclerView.ViewHolder> {

    private c onItemClickListener = null;
    private d onItemLongClickListener = null;
    private me.iwf.photopicker.c.b onSelectionChangeListener = null;
    private int thumbnailSize = 0;

    private int selectMode;
    private boolean previewMode = false;

    private boolean loading = false;
    private List<a_2> photos = new ArrayList<>();

    private Context context;

    /**
     * These three fields feed getItemHeight and getSpanSize; spanCount and itemWidth stay 0 until
     * setLayoutSize is called.
     */
    private int headerHeight;
    private int spanCount;
    private int itemWidth;

    /**
     * The thumbnail size is worked out once here from the default display, so a later change in
     * screen width does not change it.
     */
    public PhotoGridAdapter(Context context,
                            int selectMode,
                            boolean previewMode) {
        this.context = context;
        this.selectMode = selectMode;
        this.previewMode = previewMode;

        // 静态高度
        this.headerHeight = this.context.getResources()
                .getDimensionPixelSize(R.dimen.section_height2);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        // Three thumbnails share the screen width less one margin; for example, a width of 1080 px
        // and a 24 px margin give (1080 - 24) / 3 = 352 px per side.
        this.thumbnailSize =
                (displayMetrics.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.margin_8)) / 3;
    }

    /**
     * Types 1 and 2 share the photo layout and differ only in how bindPhoto loads the image; type
     * 3 gets the header layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder itemViewHolder = null;
        View itemView;
        switch (viewType) {
            case 1:
            case 2:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photo, parent, false);
                itemViewHolder = new PhotoViewHolder(itemView);
                break;

            case 3:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_header, parent, false);
                itemViewHolder = new HeaderViewHolder(itemView);
                break;
        }
        return itemViewHolder;
    }

    /**
     * Photo rows get click handlers on both the frame and the check view, so either target toggles
     * selection. Header rows only show the text from a() of their element.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 1:
            case 2: {
                final a_2 photo = c().get(position);
                final PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
                bindPhoto(photoViewHolder, position, photo, type);

                photoViewHolder.frame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleSelection(position, photo);
                    }
                });
                photoViewHolder.checkView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                toggleSelection(position, photo);
                            }
                        }
                );

                // Long press is wired only in preview mode with selectMode 2, and only on
                // file-based (type 1) tiles.
                if (previewMode && selectMode == 2 && type == 1) {
                    photoViewHolder.frame.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (onItemLongClickListener != null) {
                                onItemLongClickListener.a(position, photo.c(), a(photo),
                                        photoViewHolder.frame);
                            }
                            return true;
                        }
                    });
                    photoViewHolder.checkView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (onItemLongClickListener != null) {
                                onItemLongClickListener.a(position, photo.c(), a(photo),
                                        photoViewHolder.frame);
                            }
                            return true;
                        }
                    });
                }
                break;
            }
            case 3: {
                final a_2 photo = c().get(position);
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.titleView.setText(photo.a());
                break;
            }
        }

    }

    /**
     * Square tiles come from getItemRatio returning 1.0, which makes the frame's height equal its
     * width. The tile is shrunk to 0.8 scale when a(photo) is true and reset to 1.0 otherwise,
     * because recycled holders keep their old scale.
     */
    private void bindPhoto(PhotoViewHolder holder, int position, a_2 photo, int type) {

        holder.frame.setHeightRatio(getItemRatio(holder.getAdapterPosition()));

        // 设置图片
        if (type == 1) {
            Picasso.with(context).load("file://" + photo.c())
                    .resize(thumbnailSize, thumbnailSize)
                    .centerCrop().placeholder(R.drawable.photo_bg)
                    .error(R.drawable.photo_bg)
                    .into(holder.photoView);
        } else {
            // For type 2 the string from c() must parse as an int resource id, or Integer.parseInt
            // throws a NumberFormatException during binding.
            Picasso.with(context).load(Integer.parseInt(photo.c())).resize(thumbnailSize, thumbnailSize).centerCrop()
                    .placeholder(R.drawable.photo_bg)
                    .error(R.drawable.photo_bg)
                    .into(holder.photoView);
        }

        // 处理选中
        final boolean isChecked = a(photo);
        // In preview mode the check mark and cover are hidden whatever the selection state, but
        // the scale below still follows it.
        if (previewMode) {
            holder.checkView.setVisibility(View.GONE);
            holder.coverView.setVisibility(View.GONE);
        } else {
            holder.checkView.setVisibility(View.VISIBLE);
            holder.checkView.setSelected(isChecked);
            holder.coverView.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        }
        if (isChecked) {
            ViewCompat.setScaleX(holder.photoView, 0.8f);
            ViewCompat.setScaleY(holder.photoView, 0.8f);
        } else {
            ViewCompat.setScaleX(holder.photoView, 1.0f);
            ViewCompat.setScaleY(holder.photoView, 1.0f);
        }
    }

    /**
     * The listener receives the count the selection would have after the toggle: e().size() - 1
     * when a(item) is true, else + 1, so a size of 4 passes 3 or 5. When the listener returns
     * false, nothing else happens.
     */
    private void toggleSelection(int position, a_2 item) {
        boolean isAvail = true;
        if (onSelectionChangeListener != null) {
            isAvail = onSelectionChangeListener.a(position, item, e().size()
                    + ((a(item)) ? -1 : 1));
        }
        if (isAvail) {
            // Outside preview mode b(item) runs before the click listener, so a(item) passed on to
            // the listener is the state after the toggle; in preview mode it is unchanged.
            if (!previewMode) {
                b(item);
            }
            if (onItemClickListener != null) {
                onItemClickListener.a(position, item.c(), a(item));
            }
            if (!previewMode) {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * The type is read from the data element itself, so the header and photo layout follow the
     * order of c().
     */
    @Override
    public int getItemViewType(int position) {
        return c().get(position).b();
    }

    @Override
    public long getItemId(int position) {
       return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // A count of 0 is reported whenever the inherited field a is empty, even if c() holds
        // elements.
        return a.size() == 0 ? 0 : c().size();
    }


    /**
     * The index is clamped into range, so with 5 items -2 reads index 0 and 7 reads index 4.
     */
    public String getPathAt(int index) {
        if (index < 0) {
            index = 0;
        }
        if (index >= getItemCount()) {
            index = getItemCount() - 1;
        }

        // With zero items the index ends at -1, and there is no path.
        return index < 0 ? null : getPath(index);
    }

    /**
     * Unlike getPathAt, this does no bounds check, and an index outside c() throws.
     */
    public String getPath(int index) {
        return c().get(index).a();
    }


    private float getItemRatio(int position) {
        return 1.0f;
    }

    /**
     * Photo rows are itemWidth tall because the ratio is 1.0, while headers and any unknown type
     * use the fixed header height.
     */
    public int getItemHeight(int position) {
        switch (getItemViewType(position)) {
            case 1:
            case 2:
                return (int) (itemWidth * getItemRatio(position));

            case 3:
            default:
                return headerHeight;
        }
    }

    /**
     * Headers and positions past the end take the whole row (spanCount columns) while each photo
     * takes one column; with spanCount 3, a header fills a row and three photos share the next.
     */
    public int getSpanSize(int position) {
        // 占位部分
        if(position >= getItemCount()) {
            return spanCount;
        }

        switch (getItemViewType(position)) {
            case 3:
                return spanCount;

            default:
                return 1;
        }
    }

    /**
     * This must be called before layout queries getSpanSize or getItemHeight, since both fields
     * start at 0.
     */
    public void setLayoutSize(int width, int spanCount) {
        this.itemWidth = width;
        this.spanCount = spanCount;
    }

    public void setOnItemClickListener(c onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(d onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }


    public void setOnSelectionChangeListener(me.iwf.photopicker.c.b onSelectionChangeListener) {
        this.onSelectionChangeListener = onSelectionChangeListener;
    }

    /**
     * b() runs before notifyDataSetChanged, so the rebind that follows sees whatever b() changes.
     */
    public void refresh() {
        b();
        notifyDataSetChanged();
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView titleView;
        ImageView selectedView;

        public HeaderViewHolder(View view) {
            super(view);
            itemView = view;
            titleView = (TextView) view.findViewById(R.id.text1);
            selectedView = (ImageView) view.findViewById(R.id.v_selected);
        }
    }

    /**
     * The root of list_item_photo is cast to RatioFrameLayout, so that layout's root view must be
     * that type or construction throws a ClassCastException.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView;
        ImageView checkView;
        View coverView;
        RatioFrameLayout frame;

        public PhotoViewHolder(View view) {
            super(view);
            photoView = (ImageView) view.findViewById(R.id.iv_photo);
            checkView = (ImageView) view.findViewById(R.id.v_selected);
            coverView = view.findViewById(R.id.cover);
            frame = (RatioFrameLayout) view;
        }
    }
}
