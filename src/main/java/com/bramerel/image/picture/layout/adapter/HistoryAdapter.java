/*
 * Shows photos as a grid of square thumbnails and forwards taps on them to a click listener. The
 * constructors store the photo list in the inherited field a and derive the thumbnail edge from
 * the screen width and the column count. onBindViewHolder loads each image file through Picasso at
 * that edge, toggles the gif tag, and attaches the tap handler through bindItem and bindClick.
 * Taps reach the listener only while one is set and clickEnabled is true.
 */
package com.bramerel.image.picture.layout.adapter;

import android.content.Context;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.c.e;

/**
 * @Description:   历史记录
 */

public class HistoryAdapter extends me.iwf.photopicker.a.b<RecyclerView.ViewHolder> {

	private Context context;
	private LayoutInflater inflater;
	private e listener = null;

	private boolean clickEnabled = true;
	private int spanCount = 2;
	private int thumbSize;

	public HistoryAdapter(Context context, List<me.iwf.photopicker.b.b> photos) {
		this.a = photos;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		computeThumbSize(context, spanCount);
	}

	/**
	 * The first constructor sizes for two columns, and the second call overwrites that with
	 * spanCount. Selected paths are copied into a fresh list, and null leaves that list empty.
	 */
	public HistoryAdapter(Context context, List<me.iwf.photopicker.b.b> photos, ArrayList<String> selectedPhotos, int spanCount) {
		this(context, photos);
		this.context = context;
		computeThumbSize(context, spanCount);
		this.b_3 = new ArrayList<>();
		if (selectedPhotos != null) {
			b_3.addAll(selectedPhotos);
		}
	}

	private void computeThumbSize(Context context, int spanCount) {
		this.spanCount = spanCount;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		// Integer division, so spanCount must be above zero. Example: a 1080 px screen, a 16 px
		// margin and 2 columns give (1080 - 16) / 2 = 532 px.
		thumbSize = (displayMetrics.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.margin_4)) / spanCount;
	}

	@Override
	public int getItemViewType(int position) {
		// Every position returns this one type, so onBindViewHolder always takes its single
		// branch.
		return 101;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.history_list_item, parent, false);
		return new HistoryViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int type = getItemViewType(position);
		if (type == 101) {
			final HistoryViewHolder photoViewHolder = (HistoryViewHolder) holder;
			final me.iwf.photopicker.b.a_2 photo = c().get(position);
			// When this check fails, no load is started and the view keeps its previous drawable.
			if(me.iwf.photopicker.d.a_2.a(photoViewHolder.image.getContext())){
				Picasso.with(context)
						.load(new File(photo.c()))
						.resize(thumbSize, thumbSize)
						.centerCrop()
                        .placeholder(R.drawable.photo_bg)
                        .error(R.drawable.photo_bg)
						.into(photoViewHolder.image);
			}

			// This is a case-sensitive suffix test on the same path, so a name ending in "GIF"
			// leaves the tag hidden.
			photoViewHolder.gifTag.setVisibility(photo.c().endsWith("gif") ? View.VISIBLE : View.GONE);
			bindItem(photoViewHolder, position, photo);
		}
	}

	private void bindItem(HistoryViewHolder holder, final int position, me.iwf.photopicker.b.a_2 photo) {
		bindClick(holder, position, photo);

	}

	private void bindClick(final HistoryViewHolder holder, final int position, me.iwf.photopicker.b.a_2 photo) {
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The position is read at tap time rather than taken from the bound position,
					// so the index stays right after items shift without a rebind.
					int pos = holder.getAdapterPosition();
					if (clickEnabled) {
						listener.a(v, pos, false);
					}
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return a.size() == 0 ? 0 : c().size();
	}


	public void setOnItemClickListener(e listener) {
		this.listener = listener;
	}

	/**
	 * When false, taps are dropped but the listener stays attached.
	 */
	public void setClickEnabled(boolean clickEnabled) {
		this.clickEnabled = clickEnabled;
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {

		super.onViewRecycled(holder);
	}




	public static class HistoryViewHolder extends RecyclerView.ViewHolder {
		private ImageView image;

		TextView gifTag;

		public HistoryViewHolder(View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.image);
			gifTag = (TextView)itemView.findViewById(R.id.gif_tag);
		}
	}
}
