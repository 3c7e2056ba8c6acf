/*
 * Shows a grid of device images read from MediaStore, grouped into folders, with a pop-up folder
 * list that switches which folder the grid shows. onViewCreated builds the grid adapter and copies
 * onto it the check, preview and touch listeners set so far, then waits for the first layout pass
 * with a positive width to attach the adapter, grid layout manager and fast-jump helper.
 * onActivityCreated starts loader 1, whose onLoadFinished turns cursor rows into one folder per
 * bucket plus a leading "ALL" folder, each holding date headers and photo entries. That folder
 * list is then passed to both adapters and stored in directories.
 */
package com.bramerel.image.picture.layout.fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.view.PhotoItemAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PhotoPickerFragment extends Fragment {
	private View emptyView;
	private RecyclerView recyclerView;
	private io.github.evdator.fastjumper.adapter.PhotoGridAdapter photoAdapter;
	/**
	 * Read only in onViewCreated, so setCheckListener, setPreviewListener and setTouchListener
	 * must be called before the view is created to reach the adapter.
	 */
	me.iwf.photopicker.c.c checkListener;
	private me.iwf.photopicker.c.d previewListener = null;
	me.iwf.photopicker.c.b touchListener;

	private RecyclerView.LayoutManager layoutManager;
	private int spanCount;
	private int itemWidth;

	/**
	 * Built in setupJumper and wired together in setupRecyclerLayout; both providers read
	 * photoAdapter and spanCount at call time.
	 */
	private io.github.evdator.fastjumper.a_2 fastJumper;
	private io.github.evdator.fastjumper.a.c.a_2 sizeProvider;
	private io.github.evdator.fastjumper.a.c sectionProvider;
	ListView directoryList;
	/**
	 * Replaced by each onLoadFinished with a list whose index 0 is "ALL"; item clicks in
	 * directoryList index into it, so it must match the list given to directoryAdapter.
	 */
	public List<me.iwf.photopicker.b.b> directories;

	private me.iwf.photopicker.a.a_2 directoryAdapter;

	/**
	 * Each value becomes an extra entry at the head of "ALL", added before any cursor row.
	 */
	ArrayList<Integer> presetPositions = new ArrayList<>();

	me.iwf.photopicker.c.a_2 directorySelectListener;

	/**
	 * Last clicked folder position, handed back to directoryAdapter each time the list is
	 * reopened; it starts at 0, which after a load is "ALL".
	 */
	private int selectedDirectoryIndex;
	private OnPathsSelectedListener selectionCallback;

	/**
	 * Stores the three values under the keys onViewCreated reads back; presetPositions may be
	 * null, which onLoadFinished treats as no preset entries.
	 */
	public static PhotoPickerFragment newInstance(int longTouch, ArrayList<Integer> presetPositions, boolean singleSelectMode) {
		Bundle args = new Bundle();
		args.putInt("long_touch", longTouch);
		args.putIntegerArrayList("need_preset", presetPositions);
		args.putBoolean("single_select_mode", singleSelectMode);
		PhotoPickerFragment fragment = new PhotoPickerFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_photo_list, container, false);
		emptyView = v.findViewById(R.id.empty);
		recyclerView = (RecyclerView) v.findViewById(R.id.list);
		directoryList = (ListView) v.findViewById(R.id.rv_directory);
		return v;
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// getArguments() is assumed non-null, so the fragment has to be created through
		// newInstance.
		int longTouch = getArguments().getInt("long_touch", 0);
		Boolean singleSelectMode = getArguments().getBoolean("single_select_mode");
		presetPositions = getArguments().getIntegerArrayList("need_preset");
		photoAdapter = new io.github.evdator.fastjumper.adapter.PhotoGridAdapter(getContext(), longTouch, singleSelectMode);
		if (checkListener != null)
			photoAdapter.setOnItemClickListener(checkListener);

		if (previewListener != null)
			photoAdapter.setOnItemLongClickListener(previewListener);

		if (touchListener != null)
			photoAdapter.setOnSelectionChangeListener(touchListener);

		// The grid is set up only once the list has a usable width
		recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Before the first layout the width is 0, so the listener stays registered and
				// tries again on the next layout pass.
				int realWidth = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
				if(realWidth > 0){
					recyclerView.setAdapter(photoAdapter);
					// removeOnGlobalLayoutListener exists from API 16; below that the older
					// removeGlobalOnLayoutListener removes it, so setup runs once.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
					// Runs after setAdapter, so the span lookup and item sizes it sets up can
					// already query photoAdapter.
					setupRecyclerLayout();
				}
			}
		});

		// setupJumper creates fastJumper and the providers that setupRecyclerLayout needs; both
		// calls here run before the layout callback can fire.
		setupDirectoryList();
		setupJumper();
	}

	private void setupDirectoryList(){
		// directories holds whatever was assigned earlier and may still be null; the loaded list
		// reaches this adapter in onLoadFinished.
		directoryAdapter = new me.iwf.photopicker.a.a_2(getContext(), directories);
		directoryList.setAdapter(directoryAdapter);
		directoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is "ALL" and later positions are buckets in the order their first
				// photo appeared in the cursor.
				me.iwf.photopicker.b.b directory = directories.get(position);
				selectedDirectoryIndex = position;
				photoAdapter.e(position);
				photoAdapter.notifyDataSetChanged();
				directoryList.setVisibility(View.GONE);
				if (directorySelectListener != null) {
					directorySelectListener.a(position, directory.b());
				}
			}
		});
	}

	/**
	 * Hides the list when shown; otherwise passes the remembered selection to the adapter and
	 * shows it. The null check covers calls made before onCreateView.
	 */
	public void toggleDirectoryList(){
		if(directoryList == null) return;
		if(directoryList.getVisibility() == View.VISIBLE){
			directoryList.setVisibility(View.GONE);
		}else{
			if (getActivity().isFinishing()) return;

			directoryAdapter.a(selectedDirectoryIndex);
			directoryAdapter.notifyDataSetChanged();
			directoryList.setVisibility(View.VISIBLE);
		}
	}

	private void setupJumper(){
		// spanCount is 0 until updateGridSize runs in setupRecyclerLayout, so a() reports 0 before
		// the first usable layout.
		sizeProvider = new io.github.evdator.fastjumper.a.a_2(recyclerView) {
			@Override
			public int a(int position) {
				return photoAdapter.getItemHeight(position);
			}

			@Override
			public int b(int position) {
				return photoAdapter.getSpanSize(position);
			}

			@Override
			public int a() {
				return spanCount;
			}
		};

		// Each position maps to the adapter's path for that position, and both flags are fixed to
		// true.
		sectionProvider = new io.github.evdator.fastjumper.a.c() {
			@Override
			public boolean a() {
				return true;
			}

			@Override
			public String a(int position) {
				return photoAdapter.getPath(position);
			}

			@Override
			public boolean b() {
				return true;
			}
		};

		fastJumper = new io.github.evdator.fastjumper.a_2(sectionProvider);
	}

	/**
	 * setupLayoutManager must run before setLayoutManager because it fills this.layoutManager; it
	 * also sets the spanCount that sizeProvider reports before fastJumper is attached.
	 */
	private void setupRecyclerLayout(){
		fastJumper.a(null);
		setupLayoutManager();
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new PhotoItemAnimator());
		sectionProvider.a(sizeProvider);
		fastJumper.a(recyclerView);
		fastJumper.c();
	}

	/**
	 * Uses the full view width, padding included. Example: width 1080 gives itemWidth 1080 / 3 =
	 * 360; width 1081 also gives 360, as integer division drops the remainder.
	 */
	private void updateGridSize() {
		int containerWidth = recyclerView.getWidth();
		spanCount = 3;
		itemWidth = (containerWidth + 0) / spanCount;
		if (photoAdapter != null) {
			photoAdapter.setLayoutSize(itemWidth, spanCount);
		}
	}

	private void setupLayoutManager() {
		updateGridSize();
		GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
		// Spans come from the same adapter method sizeProvider.b uses, so grid layout and fast
		// jumper agree on each position's width.
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return photoAdapter.getSpanSize(position);
			}
		});
		this.layoutManager = layoutManager;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Id 1 matches destroyLoader(1) in onDestroy.
		getLoaderManager().initLoader(1, null, loaderCallbacks);
	}

	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	@Override public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override public void onDestroy() {
		super.onDestroy();
		getLoaderManager().destroyLoader(1);
	}

	public void setSelectionCallback(OnPathsSelectedListener selectionCallback) {
		this.selectionCallback = selectionCallback;
	}

	private void showPhotos() {
		recyclerView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}

	private void showEmpty() {
		recyclerView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}

	private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			Boolean showGif = false;
			// With showGif false this is three MIME_TYPE equality tests joined by "or", and the
			// arguments are the three strings jpeg, png and jpg; the placeholder count must equal
			// the argument count. Rows come newest DATE_TAKEN first.
			String selection =
					MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=? " + (showGif ? "or "
							+ MediaStore.Images.Media.MIME_TYPE + "=?" : "");
			String[] selectionArgs = showGif ? new String[] { "image/jpeg", "image/png", "image/jpg", "image/gif"} : new String[] {
					"image/jpeg", "image/png", "image/jpg"};
			return new PhotoCursorLoader(getContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC");
		}

		@Override public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			List<me.iwf.photopicker.b.b> floders = new ArrayList<>();
			me.iwf.photopicker.b.b allImageFloder = new me.iwf.photopicker.b.b();
			allImageFloder.c(getString(R.string.__picker_all_image));
			allImageFloder.a("ALL");
			// Preset entries go into "ALL" and to photoAdapter.c before any cursor rows, so they
			// lead that folder.
			if (presetPositions != null && presetPositions.size() > 0) {
				for (int i = 0; i < presetPositions.size(); i++) {
					me.iwf.photopicker.b.a_2 presetPhoto = new me.iwf.photopicker.b.a_2(String.valueOf(presetPositions.get(i)), 2, "#");
					allImageFloder.a(presetPhoto);
					photoAdapter.c(presetPhoto);
				}
			}
			if (data != null) {
				while (data.moveToNext()) {
					// Because the cursor is sorted by DATE_TAKEN, rows sharing a date label arrive
					// one after another, which keeps each header directly ahead of its photos.
					long time_in_millis = data.getLong(data.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
					String date = formatDate(getContext(), time_in_millis);

					me.iwf.photopicker.b.a_2 _header = new me.iwf.photopicker.b.a_2();
					me.iwf.photopicker.b.a_2 _image = new me.iwf.photopicker.b.a_2();
					data.getInt(data.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
					String file_id = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
					String file_name = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
					long file_size = data.getInt(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
					String path = data.getString(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
					int image_height = data.getInt(data.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT));
					int image_width = data.getInt(data.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH));
					// Rows whose size is below 1 join no folder at all, not even "ALL".
					if (file_size < 1) continue;
					me.iwf.photopicker.b.b _dir = new me.iwf.photopicker.b.b();
					_dir.a(file_id);
					_dir.c(file_name);
					// contains and indexOf compare through the folder class's equals; only the
					// first row of a bucket sets its path and DATE_ADDED, later rows are just
					// added.
					if (!floders.contains(_dir)) {

						_dir.b(path);
						_dir.a(data.getLong(data.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED)));
						floders.add(_dir);
						addPhoto(_dir, date, _header, _image, path, image_width, image_height);
					} else {
						addPhoto(floders.get(floders.indexOf(_dir)), date, _header, _image, path, image_width, image_height);
					}

					addPhoto(allImageFloder, date, _header, _image, path, image_width, image_height);

				}
			}
			// Walks the entries of "ALL" and passes the first non-empty value containing
			// File.separator to b, then stops; if none qualifies, b is never called for "ALL".
			for (int i = 0; i < allImageFloder.d().size(); i++) {
				String photoPath = allImageFloder.d().get(i);
				if (!TextUtils.isEmpty(photoPath) && photoPath.contains(File.separator)) {
					allImageFloder.b(photoPath);
					break;
				}
			}
			// "ALL" is inserted only after the loop, shifting bucket folders to start at index 1.
			floders.add(0, allImageFloder);
			photoAdapter.a(floders);
			directories = floders;
			directoryAdapter.a(floders);
			// Runs after both adapters have the new folders, so the callback sees the adapter's
			// state from this load.
			if (selectionCallback != null) {
				selectionCallback.onPathsSelected(photoAdapter.e());
			}
			// The choice uses the raw cursor count, not the folder list: a null cursor from
			// PhotoCursorLoader shows the empty view, while rows all skipped for size still show
			// the grid.
			if (data == null || data.getCount() == 0) {
				showEmpty();
			} else {
				directoryAdapter.notifyDataSetChanged();
				showPhotos();
			}

		}

		@Override public void onLoaderReset(Loader<Cursor> loader) {
		}

		private void addPhoto(me.iwf.photopicker.b.b _dir, String date, me.iwf.photopicker.b.a_2 _header, me.iwf.photopicker.b.a_2 _image, String path, int image_width, int image_height) {
			// _header is added to _dir only when this date label is new to _dir, and always ahead
			// of the photo entry. So each date group starts with one type-3 entry followed by
			// type-1 entries. The same two objects go to both the bucket and "ALL", so one
			// instance can sit in both lists.
			if (!_dir.a.contains(date)) {
				_header.a(3);
				_header.a(date);
				_dir.a.add(date);
				_dir.a(_header);
				_image.a(1);
				_image.a(date);
				_image.b(path);
				_image.c(image_width);
				_image.b(image_height);
			} else {
				_image.a(1);
				_image.a(date);
				_image.b(path);
				_image.c(image_width);
				_image.b(image_height);
			}

			_dir.a(_image);
		}

		// Compares calendar years in the default time zone: a time in the current year is
		// formatted without the year, any other with it.
		public String formatDate(Context context, long time_in_millis) {
			Calendar now = Calendar.getInstance();
			now.setTimeInMillis(System.currentTimeMillis());

			Calendar last = Calendar.getInstance();
			last.setTimeInMillis(time_in_millis);

			if (now.get(Calendar.YEAR) == last.get(Calendar.YEAR)) {
				return DateUtils.formatDateTime(context, time_in_millis, DateUtils.FORMAT_NO_YEAR);
			}

			return DateUtils.formatDateTime(context, time_in_millis, DateUtils.FORMAT_SHOW_YEAR);
		}
	};

	/**
	 * Called at the end of every onLoadFinished with photoAdapter.e().
	 */
	public interface OnPathsSelectedListener {
		void onPathsSelected(List<String> paths);
	}

	public void setCheckListener(me.iwf.photopicker.c.c checkListener) {
		this.checkListener = checkListener;
	}

	public void setPreviewListener(me.iwf.photopicker.c.d listener) {
		this.previewListener = listener;
	}

	public void setTouchListener(me.iwf.photopicker.c.b touchListener) {
		this.touchListener = touchListener;
	}

	public void setDirectorySelectListener(me.iwf.photopicker.c.a_2 directorySelectListener) {
		this.directorySelectListener = directorySelectListener;
	}

	/**
	 * Does nothing before onViewCreated has created the adapter.
	 */
	public void clearSelection() {
		if (photoAdapter != null) {
			photoAdapter.a();
		}
	}

	/**
	 * Reports GONE before onCreateView has found the list.
	 */
	public int getDirectoryListVisibility() {
		return directoryList != null ? directoryList.getVisibility() : View.GONE;
	}

	public io.github.evdator.fastjumper.adapter.PhotoGridAdapter getPhotoAdapter() {
		return photoAdapter;
	}


	/**
	 * Being static, the loader keeps no reference to the fragment that created it.
	 */
	private static class PhotoCursorLoader extends CursorLoader {
		// A missing storage permission yields no cursor instead of a crash
		@Override public Cursor loadInBackground() {
			Cursor cursor = null;
			try {
				cursor = super.loadInBackground();
			} catch (SecurityException e) {
			}
			return cursor;
		}

		public PhotoCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			super(context, uri, projection, selection, selectionArgs, sortOrder);
		}
	}
}
