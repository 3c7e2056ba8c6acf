/*
 * Shows the photos passed in the intent as a collage and saves it. onCreate reads the paths and
 * leaves at once when none came. LoadPhotosTask then decodes them in the background and gives the
 * bitmaps to the PuzzleView, together with the layouts for that number of photos. The live state
 * is layoutIndex plus the border, corner and background colour held by the view. keepChanges
 * copies that state into the kept fields and undoChanges writes it back, so every panel opens
 * after a keepChanges. Until the photos load the layouts list is empty, so the random button and
 * applyLayout do nothing.
 */
package com.bramerel.image.picture.layout.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fw.basemodules.utils.OmAsyncTask;
import com.fw.basemodules.view.ShimmerFrameLayout;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.analytics.BehaviorTracker;
import com.bramerel.image.picture.layout.event.SelectEvent;
import com.xiaopo.flying.puzzle.PuzzleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Lays the chosen photos out in a collage. The layout, border and background panels change the
 * collage at once; a panel's save keeps the change and its back undoes it. Save writes the collage
 * as a JPEG under PhotoCollage and opens the share screen.
 */
public class CollageProcessActivity extends BaseActivity {

    /** Background colours offered by the background panel. */
    private static final int[] BACKGROUND_COLORS = {Color.WHITE, Color.BLACK, Color.LTGRAY, 0xFFE53935,
            0xFFFF4081, 0xFF8E24AA, 0xFF3F51B5, 0xFF0288D1, 0xFF43A047, 0xFFFDD835, 0xFFFB8C00};
    /** Longest side a photo is decoded to. */
    private static final int MAX_PHOTO_SIDE = 1024;

    @BindView(R.id.puzzle_view)
    PuzzleView mPuzzleView;
    @BindView(R.id.btn_back)
    ImageView mBackBtn;
    @BindView(R.id.btn_apply)
    View mApplyBtn;
    @BindView(R.id.btn_save)
    View mSaveBtn;
    @BindView(R.id.image_download)
    ImageView mIvSave;
    @BindView(R.id.image_operation_layout)
    View mImageOperationLayout;
    @BindView(R.id.operation_layout)
    View mOperationLayout;
    @BindView(R.id.process_entry_layout)
    View mEntryLayout;
    @BindView(R.id.btn_random)
    FloatingActionButton mFloatingActionButton;
    @BindView(R.id.save_cover)
    View mSaveCover;
    @BindView(R.id.border_layout)
    View mBorderLayout;
    @BindView(R.id.progress_text)
    TextView mProgressText;
    @BindView(R.id.edit_action_name)
    TextView mEditActionName;
    @BindView(R.id.actionbar_layout)
    View mActionbarLayout;
    @BindView(R.id.puzzle_loading)
    View mPuzzleLoading;
    @BindView(R.id.edit_btn_save)
    ShimmerFrameLayout mEditSaveBtn;
    @BindView(R.id.layout_recycle)
    RecyclerView mLayoutRecycleView;
    @BindView(R.id.color_recycle)
    RecyclerView mColorRecycleView;
    @BindView(R.id.border_seekbar)
    SeekBar mBorderSeekBar;
    @BindView(R.id.corner_radius_seekbar)
    SeekBar mCornerRadiusSeekBar;

    /**
     * Set once from the intent and never null or empty after onCreate, since either case finishes
     * the activity.
     */
    private ArrayList<String> photoPaths;
    /**
     * One list of areas per layout, each area given as fractions of the collage's width and
     * height, as LayoutThumb scales them. LoadPhotosTask replaces it with the layouts for the
     * number of photos that decoded; it is empty until then.
     */
    private List<List<RectF>> layouts = new ArrayList<>();
    /**
     * Position in layouts of the layout on show; only applyLayout changes it, and only to an index
     * in range.
     */
    private int layoutIndex;
    /** What the open panel's back returns to. */
    private int keptLayoutIndex;
    /**
     * Border width and corner radius in pixels as read from the PuzzleView, not seekbar steps;
     * undoChanges divides by density to get the steps back.
     */
    private float keptBorder;
    private float keptCorner;
    /**
     * Overwritten by the keepChanges that runs after loading, so the white start value only
     * matters before the photos are shown.
     */
    private int keptColor = Color.WHITE;
    private final Random random = new Random();

    /**
     * Only the paths extra is set; onCreate finishes at once when that list is null or empty.
     */
    public static Intent createIntent(Context context, ArrayList<String> paths) {
        Intent intent = new Intent(context, CollageProcessActivity.class);
        intent.putStringArrayListExtra("photo_paths", paths);
        return intent;
    }

    /**
     * A non-empty notifyType makes onCreate report a notification click, with the suffix _click,
     * before anything else is done.
     */
    public static Intent createIntent(Context context, ArrayList<String> paths, String notifyType) {
        Intent intent = createIntent(context, paths);
        intent.putExtra("notify_type", notifyType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_process);
        ButterKnife.bind(this);

        photoPaths = getIntent().getStringArrayListExtra("photo_paths");
        String notifyType = getIntent().getStringExtra("notify_type");
        if (!TextUtils.isEmpty(notifyType)) {
            BehaviorTracker.trackNotification(this, "collage", notifyType + "_click");
        }
        // Checked after tracking, so a click from a notification is counted even when there are no
        // photos.
        if (photoPaths == null || photoPaths.isEmpty()) {
            finish();
            return;
        }
        // a square collage as wide as the screen
        mPuzzleView.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
        // A negative index means no piece is selected, which hides the photo operation layout.
        mPuzzleView.setOnPieceSelectedListener(new PuzzleView.OnPieceSelectedListener() {
            @Override
            public void onPieceSelected(int index) {
                mImageOperationLayout.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
            }
        });
        // Panels are wired before loading starts; the layout list is the only one left without an
        // adapter until LoadPhotosTask ends.
        setupPanels();
        new LoadPhotosTask().execute();
    }

    private void setupPanels() {
        mLayoutRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mColorRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mColorRecycleView.setAdapter(new ColorAdapter());
        // Seekbar progress counts density-independent steps: at density 2 a progress of 3 gives a
        // 6 pixel border or radius.
        final float density = getResources().getDisplayMetrics().density;
        mBorderSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mPuzzleView.setBorderWidth(progress * density);
            }
        });
        mCornerRadiusSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mPuzzleView.setCornerRadius(progress * density);
            }
        });
    }

    @OnClick({R.id.btn_back, R.id.btn_apply, R.id.btn_save, R.id.btn_random, R.id.edit_btn_save, R.id.edit_btn_back,
            R.id.btn_rotate, R.id.btn_flip_horizontal, R.id.btn_flip_vertical, R.id.layout_entry, R.id.frame_entry,
            R.id.bg_entry})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                leaveWithoutSaving();
                break;
            case R.id.btn_apply:
            case R.id.btn_save:
                save();
                break;
            case R.id.btn_random:
                // Picks only among the other layouts. With 5 layouts and layoutIndex 2, nextInt(4)
                // yields 0 to 3, and values from 2 up are shifted by one, giving 0, 1, 3 or 4 with
                // equal chance.
                if (layouts.size() > 1) {
                    int index = random.nextInt(layouts.size() - 1);
                    applyLayout(index >= layoutIndex ? index + 1 : index);
                    // The random layout is kept at once, so a later panel back does not undo it.
                    keptLayoutIndex = layoutIndex;
                }
                BehaviorTracker.recordBehavior(this, "collagepage", "random");
                break;
            case R.id.layout_entry:
                openPanel(mLayoutRecycleView, R.string.layout);
                break;
            case R.id.frame_entry:
                openPanel(mBorderLayout, R.string.frame);
                break;
            case R.id.bg_entry:
                openPanel(mColorRecycleView, R.string.background);
                break;
            // Panel save copies the live state into the kept fields before closing.
            case R.id.edit_btn_save:
                keepChanges();
                closePanel();
                break;
            case R.id.edit_btn_back:
                undoChanges();
                closePanel();
                break;
            case R.id.btn_rotate:
                mPuzzleView.rotate(90);
                break;
            case R.id.btn_flip_horizontal:
                mPuzzleView.flipHorizontally();
                break;
            case R.id.btn_flip_vertical:
                mPuzzleView.flipVertically();
                break;
        }
    }

    /**
     * Takes the kept state on opening, so this panel's back returns the collage to how it looked
     * just before. Of the three panels, only the given one is left visible.
     */
    private void openPanel(View panel, int nameRes) {
        keepChanges();
        mLayoutRecycleView.setVisibility(View.GONE);
        mBorderLayout.setVisibility(View.GONE);
        mColorRecycleView.setVisibility(View.GONE);
        panel.setVisibility(View.VISIBLE);
        mEditActionName.setText(nameRes);
        mOperationLayout.setVisibility(View.VISIBLE);
        mEntryLayout.setVisibility(View.GONE);
        BehaviorTracker.recordBehavior(this, "collagepage", getString(nameRes));
    }

    private void closePanel() {
        mOperationLayout.setVisibility(View.GONE);
        mEntryLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reads border, corner and colour back from the PuzzleView rather than from the seekbars, so
     * the kept values are the exact pixel values in use.
     */
    private void keepChanges() {
        keptLayoutIndex = layoutIndex;
        keptBorder = mPuzzleView.getBorderWidth();
        keptCorner = mPuzzleView.getCornerRadius();
        keptColor = mPuzzleView.getPuzzleBackgroundColor();
    }

    /**
     * Setting a seekbar's progress runs its listener, which sets the value to progress times
     * density. The direct setBorderWidth and setCornerRadius calls after it put back the exact
     * kept values. For example, a kept 5 pixel border at density 2 moves the bar to round(2.5) =
     * 3, the listener sets 6, and the later call restores 5.
     */
    private void undoChanges() {
        applyLayout(keptLayoutIndex);
        float density = getResources().getDisplayMetrics().density;
        mBorderSeekBar.setProgress(Math.round(keptBorder / density));
        mCornerRadiusSeekBar.setProgress(Math.round(keptCorner / density));
        mPuzzleView.setBorderWidth(keptBorder);
        mPuzzleView.setCornerRadius(keptCorner);
        mPuzzleView.setBackgroundColor(keptColor);
    }

    /**
     * Out-of-range indices, including the -1 a holder without a position reports, are ignored, so
     * callers need no check. Refreshing the adapter redraws every thumbnail, so the accent colour
     * moves to the new layout.
     */
    private void applyLayout(int index) {
        if (index >= 0 && index < layouts.size()) {
            layoutIndex = index;
            mPuzzleView.setLayout(layouts.get(index));
            if (mLayoutRecycleView.getAdapter() != null) {
                mLayoutRecycleView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean handleBackPressed() {
        // With a panel open, back acts like the panel's back button and does not leave the screen.
        if (mOperationLayout.getVisibility() == View.VISIBLE) {
            undoChanges();
            closePanel();
            return true;
        }
        // Leaving by the system back posts SelectEvent just as the back button does.
        EventBus.getDefault().post(new SelectEvent());
        return super.handleBackPressed();
    }

    /**
     * Leaves without saving; the picker may then offer the feedback dialog.
     */
    private void leaveWithoutSaving() {
        finish();
        EventBus.getDefault().post(new SelectEvent());
        BehaviorTracker.recordBehavior(this, "collagepage", "back");
    }

    private void save() {
        // Ignored while a save is running, as SaveEditedImageTask judges from the cover view, or
        // before any piece is set.
        if (SaveEditedImageTask.isSaving(mSaveCover) || mPuzzleView.getPieceCount() == 0) {
            return;
        }
        // Before the view is laid out its size is 0, so the bitmap falls back to a square of the
        // screen width, the size onCreate gave the view.
        int width = mPuzzleView.getWidth() > 0 ? mPuzzleView.getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = mPuzzleView.getHeight() > 0 ? mPuzzleView.getHeight() : width;
        new SaveEditedImageTask(this, mPuzzleView.createBitmap(width, height), mSaveCover, mProgressText).execute();
        BehaviorTracker.trackCollage(this, "save", String.valueOf(mPuzzleView.getPieceCount()));
        BehaviorTracker.recordBehavior(this, "collagepage", "save");
    }

    /**
     * Decodes a photo at most MAX_PHOTO_SIDE on its longest side.
     */
    static Bitmap decodePhoto(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longest side fits. A 4000 x 3000 photo gives 4000 >
        // 1024, then 2000 > 1024, then 1000, so inSampleSize is 4 and the photo decodes at about
        // 1000 x 750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_PHOTO_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // Returns null when the file cannot be decoded; both callers treat that as a missing
        // photo.
        return BitmapFactory.decodeFile(path, options);
    }

    private class LoadPhotosTask extends OmAsyncTask<Void, Void, List<Bitmap>> {
        @Override
        protected void onPreExecute() {
            mPuzzleLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<Bitmap> doInBackground(Void... params) {
            List<Bitmap> bitmaps = new ArrayList<>();
            for (String path : photoPaths) {
                Bitmap bitmap = decodePhoto(path);
                // Unreadable files are skipped, so the collage can hold fewer pieces than there
                // are paths.
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                }
            }
            return bitmaps;
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            mPuzzleLoading.setVisibility(View.GONE);
            // When no photo decoded there is nothing to lay out, and the screen closes.
            if (bitmaps.isEmpty()) {
                finish();
                return;
            }
            mPuzzleView.setPieces(bitmaps);
            // The layouts match the number of decoded bitmaps, not the number of paths.
            layouts = PuzzleView.getLayouts(bitmaps.size());
            mLayoutRecycleView.setAdapter(new LayoutAdapter());
            // keepChanges runs after the first layout is applied, so a panel back before any panel
            // save returns to layout 0 with the view's starting border, corner and colour.
            applyLayout(0);
            keepChanges();
        }
    }


    /**
     * Empty start and stop handlers let each seekbar listener override only onProgressChanged.
     */
    private abstract static class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /** A drawing of a layout's areas, the current layout in the accent colour. */
    private class LayoutThumb extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Position of the layout this thumb draws, set by onBindViewHolder before each redraw.
         */
        private int index;

        LayoutThumb(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.WHITE);
            // Compared with layoutIndex on every draw, which is why applyLayout refreshes the
            // whole adapter.
            paint.setColor(getResources().getColor(index == layoutIndex ? R.color.theme_color_accent : R.color.black_999999));
            // Each area is inset by 2 dp on every side so neighbouring areas show a gap. On a 112
            // pixel thumb at density 2, an area from 0 to 0.5 across is drawn from 4 to 52.
            float gap = 2 * getResources().getDisplayMetrics().density;
            for (RectF area : layouts.get(index)) {
                canvas.drawRect(area.left * getWidth() + gap, area.top * getHeight() + gap,
                        area.right * getWidth() - gap, area.bottom * getHeight() - gap, paint);
            }
        }
    }

    private class LayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(squareItem(new LayoutThumb(parent.getContext()))) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ((LayoutThumb) holder.itemView).index = position;
            // A recycled view keeps its last drawing, so it is invalidated after its index
            // changes.
            holder.itemView.invalidate();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's position at click time rather than the position it was
                    // bound with.
                    applyLayout(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return layouts.size();
        }
    }

    private class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(squareItem(new View(parent.getContext()))) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            holder.itemView.setBackgroundColor(BACKGROUND_COLORS[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changes the background at once; the change is kept only through keepChanges.
                    mPuzzleView.setBackgroundColor(BACKGROUND_COLORS[holder.getAdapterPosition()]);
                }
            });
        }

        @Override
        public int getItemCount() {
            return BACKGROUND_COLORS.length;
        }
    }

    private View squareItem(View view) {
        // Every item is a square of the margin_56 size, with 4 raw pixels of margin on each side.
        int size = getResources().getDimensionPixelSize(R.dimen.margin_56);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(4, 4, 4, 4);
        view.setLayoutParams(params);
        return view;
    }
}
