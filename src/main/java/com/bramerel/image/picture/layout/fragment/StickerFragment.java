/*
 * Shows a four-column grid of stickers, either from local paths passed in the arguments when
 * sticker_cat_id is positive, or from a server list of hot sticker URLs plus files in
 * "singleHotStickers" storage. A background task fills the fragment's stickers list, and its
 * onPostExecute copies that list into the adapter. Tapping a downloaded sticker decodes its file
 * and posts a StickerSelectedEvent on EventBus. Tapping one not yet downloaded fetches its URL
 * with Picasso, writes it as PNG to its localPath and rebinds the item as local. Each tap also
 * logs analytics events.
 */
package com.bramerel.image.picture.layout.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.fw.basemodules.utils.OmAsyncTask;
import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.analytics.AnalyticsHelper;
import com.bramerel.image.picture.layout.api.RetrofitClient;
import com.bramerel.image.picture.layout.api.response.HotStickersResponse;
import com.bramerel.image.picture.layout.event.StickerSelectedEvent;
import com.bramerel.image.picture.layout.model.StickerItem;
import com.bramerel.image.picture.layout.helper.FileUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class StickerFragment extends Fragment {
	private RecyclerView recyclerView;
	private StickerAdapter stickerAdapter;
	private LoadLocalStickersTask localTask;
	private LoadHotStickersTask hotTask;
	private List<StickerItem> stickers = new ArrayList<>();
	/**
	 * A positive value selects local stickers; it is also logged as the category when a sticker is
	 * used.
	 */
	private long catId;
	private ArrayList<String> stickerPaths;
	LayoutInflater inflater;
	private OnDownloadStartListener downloadListener;
	/**
	 * Path of the last sticker whose bitmap finished loading after a tap; compared
	 * case-insensitively in bindLocalSticker to mark the selected item.
	 */
	private String selectedPath;
	/**
	 * 是否有图片的背景,用于确定贴纸图片的显示效果
	 * 1: white background, other values: transparent background
	 */
	private int hasBackground;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_color, container, false);
		recyclerView = (RecyclerView) ButterKnife.findById(v, R.id.list);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set before setupStickers attaches the adapter, because createItemHolder inflates
		// item views with it.
		this.inflater = LayoutInflater.from(getActivity());
		setupStickers();
	}

	private void setupStickers() {
		Bundle args = getArguments();
		// Without arguments catId stays 0, so the hot sticker list is loaded.
		if (args != null) {
			catId = args.getLong("sticker_cat_id");
			stickerPaths = args.getStringArrayList("sticker_path_list");
			hasBackground = args.getInt("sticker_has_bg");
		}
		stickerAdapter = new StickerAdapter();
		RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(stickerAdapter);
		if (catId > 0) {
			loadLocalStickers();
		} else {
			loadHotStickers();
		}
	}

	private void loadLocalStickers() {
		localTask = new LoadLocalStickersTask();
		localTask.execute();
	}

	private void loadHotStickers() {
		hotTask = new LoadHotStickersTask();
		hotTask.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (localTask != null) {
			localTask.cancel(false);
		}
	}

	public void setDownloadListener(OnDownloadStartListener listener) {
		downloadListener = listener;
	}

	private class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {
		/**
		 * A separate list from the fragment's stickers field; setStickers copies items into it.
		 */
		private List<StickerItem> stickers = new ArrayList<>();
		private int itemType = 0;
		/** Picasso holds its targets weakly: the ones loading are kept here until they finish. */
		private final List<Target> loadingTargets = new ArrayList<>();

		public StickerAdapter() {
		}

		public void setStickers(List<StickerItem> pics) {
			// A null or empty list leaves the current items shown, so an empty load changes
			// nothing on screen.
			if (pics == null || pics.size() == 0) return;
			if (stickers != null && stickers.size() > 0)
				stickers.clear();
			this.stickers.addAll(pics);
			notifyDataSetChanged();
		}

		@Override
		public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			StickerViewHolder itemHolder = createItemHolder(parent, viewType);
			return itemHolder;
		}

		public StickerViewHolder createItemHolder(ViewGroup parent, int viewType) {
			View view = inflater.inflate(R.layout.item_sticker_icon, null);
			return new StickerViewHolder(view);
		}

		@Override
		public void onBindViewHolder(StickerViewHolder holder, int position) {
			bindItem(holder, position);
		}

		public void bindItem(final StickerViewHolder holder, final int position) {
			final StickerItem sticker = this.stickers.get(position);
			// downloaded picks the binding: a local item can be tapped to select, a remote one to
			// download.
			if (sticker.downloaded) {
				bindLocalSticker(holder, sticker);
			} else {
				bindDownloadableSticker(holder, sticker, position);
			}
		}

		private void bindLocalSticker(StickerViewHolder holder, StickerItem sticker) {
			final String path = sticker.localPath;
			holder.stickerIcon.setVisibility(View.VISIBLE);
			holder.downloadFlag.setVisibility(View.GONE);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bitmap is decoded again at click time in ARGB_8888, which keeps the
					// sticker's alpha channel.
					Picasso.with(getActivity()).load("file:///" + path).config(Bitmap.Config.ARGB_8888).into(hold(new Target() {
						@Override
						public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
							loadingTargets.remove(this);
							selectedPath = path;
							de.greenrobot.event.EventBus.getDefault().post(new StickerSelectedEvent(bitmap));
							notifyDataSetChanged();
						}

						@Override
						public void onBitmapFailed(Drawable drawable) {
							loadingTargets.remove(this);
						}

						@Override
						public void onPrepareLoad(Drawable drawable) {

						}
					}));
					// Logged at tap time, whether or not the bitmap load then succeeds.
					AnalyticsHelper.logStickerUse(getActivity(), String.valueOf(catId), getFileName(path));
					AnalyticsHelper.logEvent(getActivity(), "imageeditpage", "sticker");
				}
			});
			if (!TextUtils.isEmpty(path)) {
				Picasso.with(getActivity()).load("file:///" + path).config(Bitmap.Config.ARGB_8888).into(holder.stickerIcon);
			}
			if (hasBackground == 1) {
				holder.bgView.setBackgroundResource(R.drawable.sticker_icon_bg_white);
			} else {
				holder.bgView.setBackgroundResource(R.drawable.sticker_icon_bg_transpant);
			}

			// Items are rebound by notifyDataSetChanged after a selection, so only the item
			// matching selectedPath keeps the selected state.
			if (!TextUtils.isEmpty(selectedPath) && selectedPath.equalsIgnoreCase(path)) {
				holder.bgView.setSelected(true);
			} else {
				holder.bgView.setSelected(false);
			}
		}

		/**
		 * position is captured at bind time and used again when the download completes, to mark
		 * and refresh that same item.
		 */
		private void bindDownloadableSticker(final StickerViewHolder holder, final StickerItem sticker, final int position) {
			final String url = sticker.url;
			final String name = sticker.name;
			final String localPath = sticker.localPath;
			holder.stickerIcon.setVisibility(View.VISIBLE);
			holder.downloadFlag.setVisibility(View.VISIBLE);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.downloadFlag.setVisibility(View.GONE);
					holder.loadingBar.setVisibility(View.VISIBLE);
					if (downloadListener != null) {
						downloadListener.onDownloadStart();
					}
					Picasso.with(getActivity()).load(url).config(Bitmap.Config.ARGB_8888).into(hold(new Target() {
						@Override
						public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
							loadingTargets.remove(this);
							File file = new File(localPath);
							try {
								// createNewFile leaves an existing file in place, and the
								// FileOutputStream then overwrites its contents.
								file.createNewFile();
								FileOutputStream fos = new FileOutputStream(file);
								try {
									bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
									fos.flush();
								} finally {
									// Closed in finally so the stream is released even if compress
									// or flush throws.
									fos.close();
								}
								// Once marked downloaded, the rebind from notifyItemChanged goes
								// through bindLocalSticker and reads the file just written.
								stickers.get(position).downloaded = true;
								holder.loadingBar.setVisibility(View.GONE);
								notifyItemChanged(position);
							} catch (IOException e) {
								e.printStackTrace();
								// Reuses the failure path so a write error restores the download
								// flag as a failed fetch does.
								onBitmapFailed(null);
							}
						}

						@Override
						public void onBitmapFailed(Drawable drawable) {
							loadingTargets.remove(this);
							// The item goes back to its download flag, so a tap tries again.
							holder.loadingBar.setVisibility(View.GONE);
							holder.downloadFlag.setVisibility(View.VISIBLE);
						}

						@Override
						public void onPrepareLoad(Drawable drawable) {

						}
					}));
					AnalyticsHelper.logDownload(getActivity(), "downloadSingleHot", name);
				}
			});

			if (!TextUtils.isEmpty(url)) {
				Picasso.with(getActivity()).load(url).config(Bitmap.Config.ARGB_8888).into(holder.stickerIcon);
			}

			// Items not yet downloaded always get the transparent background and are never shown
			// selected.
			holder.bgView.setBackgroundResource(R.drawable.sticker_icon_bg_transpant);
			holder.bgView.setSelected(false);
		}

		/**
		 * Keeps a strong reference until a callback removes it, and returns the same target so it
		 * can wrap the argument to into().
		 */
		private Target hold(Target target) {
			loadingTargets.add(target);
			return target;
		}

		/**
		 * Returns the text after the last "/"; with no "/", lastIndexOf gives -1 and the whole
		 * path is returned. Example: "a/b/c.png" gives "c.png". Empty or null input gives null.
		 */
		private String getFileName(String path) {
			String filename = null;
			if (!TextUtils.isEmpty(path)) {
				try {
					int l = path.lastIndexOf("/");
					filename = path.substring(l+1);
				} catch (Exception e) {
				}
			}
			return filename;
		}

		@Override
		public int getItemViewType(int position) {
			String localPath = stickers.get(position).localPath;
			// Every position reports the same view type, so all items share one layout.
			return itemType;
		}

		@Override
		public int getItemCount() {
			return stickers.size();
		}
	}

	public class StickerViewHolder extends RecyclerView.ViewHolder {
		View itemLayout;
		ImageView stickerIcon;
		ImageView downloadFlag;
		View bgView;
		ProgressBar loadingBar;

		public StickerViewHolder(View itemView) {
			super(itemView);
			itemLayout = ButterKnife.findById(itemView, R.id.item_layout);
			stickerIcon = (ImageView) ButterKnife.findById(itemView, R.id.sticker_icon);
			bgView = ButterKnife.findById(itemView, R.id.bg_view);
			downloadFlag = (ImageView) ButterKnife.findById(itemView, R.id.download_flag);
			loadingBar = (ProgressBar) ButterKnife.findById(itemView, R.id.loading);
		}
	}

	/**
	 * Turns each path in stickerPaths into an item marked downloaded; with no paths the list stays
	 * empty and setStickers leaves the adapter unchanged.
	 */
	private class LoadLocalStickersTask extends OmAsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			if (stickerPaths != null && !stickerPaths.isEmpty()) {
				// Cleared first so running the task again does not duplicate items.
				if (stickers.size() > 0)
					stickers.clear();
				for (int i=0; i<stickerPaths.size(); i++) {
					String path = stickerPaths.get(i);
					StickerItem sticker = new StickerItem();
					sticker.localPath = path;
					sticker.downloaded = true;
					stickers.add(sticker);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			stickerAdapter.setStickers(stickers);
		}
	}

	private class LoadHotStickersTask extends OmAsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			List<StickerItem> localStickers = new ArrayList<>();
			try {
				// Files already on disk are collected first but appended only after the server
				// list. So they follow the items not yet downloaded; without the server they are
				// the whole list.
				File[] localStickerFiles = FileUtils.listFiles(getContext(), "singleHotStickers");
				if (localStickerFiles != null) {
					for (int i = 0; i < localStickerFiles.length; i++) {
						StickerItem sticker = new StickerItem();
						sticker.downloaded = true;
						sticker.localPath = localStickerFiles[i].getPath();
						localStickers.add(sticker);
					}
				}
				// The request runs synchronously here, on the task's background thread.
				Response<HotStickersResponse> response = RetrofitClient.getApiService().getHotStickers().execute();
				HotStickersResponse hotnews = null;
				if (response != null) {
					hotnews = response.body();
				}
				if (hotnews != null && hotnews.getData() != null) {
					List<String> data = hotnews.getData().getLists();
					if (data != null) {
						for (int i = 0; i < data.size(); i++) {
							StickerItem sticker = new StickerItem();
							String url = data.get(i);
							// Only items that come out of load with downloaded still false are
							// kept, so the server part lists stickers still to fetch.
							sticker.load(getContext(), url);
							if (!sticker.downloaded) {
								stickers.add(sticker);
							}
						}
					}
				}
				if (localStickers.size() > 0) {
					stickers.addAll(localStickers);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Items added before the failure stay in stickers, and localStickers holds
				// whatever files were listed before it.
				stickers.addAll(localStickers);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			stickerAdapter.setStickers(stickers);
		}
	}

	public interface OnDownloadStartListener {
		void onDownloadStart();
	}
}
