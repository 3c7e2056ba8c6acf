/*
 * Turns a list of photo paths into an animated GIF, previews it and lets the user keep or delete
 * it. onCreate reads the paths from the intent and runs createFrames, whose per-photo callback
 * collects one result file per photo. When every file has arrived, GifMakeTask decodes them, picks
 * a landscape, portrait or square layout and fits the bitmaps. It then encodes them into a GIF and
 * writes it to gifPath, reporting percentages to the loading dialog's progress text. onPostExecute
 * sizes the preview to the chosen layout and shows it, and any failure ends in showCreateFailed,
 * which records sizes and finishes the activity.
 */
package com.bramerel.image.picture.layout.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.loader.AdInstance;
import com.fw.basemodules.ad.loader.AdListener2;
import com.fw.basemodules.ad.loader.AdManager;
import com.fw.basemodules.ad.loader.NativeAdInstance;
import com.fw.basemodules.ad.model.AdResponse;
import com.fw.basemodules.ad.traffic.FordTBOS;
import com.fw.basemodules.utils.OmAsyncTask;
import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.analytics.BehaviorTracker;
import com.bramerel.image.picture.layout.event.DeleteEvent;
import com.bramerel.image.picture.layout.helper.BitmapUtil;
import com.bramerel.image.picture.layout.helper.DialogFactory;
import com.bramerel.image.picture.layout.helper.FileUtils;
import com.bramerel.image.picture.layout.helper.NetworkUtils;
import com.bramerel.image.picture.layout.helper.color.GifEncoder;
import com.bramerel.image.picture.layout.task.DeleteFilesTask;
import com.bramerel.image.picture.layout.view.DialogBuilder;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifMakeActivity extends BaseActivity {

  @BindView(R.id.gif_image)
  GifImageView mGifImageView;
  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.save_cover)
  View mSaveCover;
  @BindView(R.id.progress_text)
  TextView mSaveProgressText;
  @BindView(R.id.showing_ads)
  TextView mShowAdText;
  /**
   * Rebuilt by showDeleteDialog on each delete press and dismissed by either of its buttons.
   */
  DialogBuilder deleteDialog;
  /**
   * Empty until encodeGif finds or creates its output directory. delete and save do nothing while
   * it is empty, and onPostExecute treats an empty path or a missing file as failure.
   */
  private String gifPath;
  /**
   * Set by decodeBitmaps to 1 when every decoded photo is landscape, 2 when every one is portrait
   * and 3 otherwise; onPostExecute reads it to size the preview.
   */
  private Integer layoutType;
  /** Milliseconds each frame shows, chosen by the photo count in createFrames. */
  private int frameDelay;
  GifEncoder gifEncoder;
  List<String> photoPaths = new ArrayList<>();
  List<File> photoFiles = new ArrayList<>();
  /**
   * Filled by the per-photo callbacks; the GIF task starts when its size reaches photoFiles' size,
   * so it needs exactly one entry per photo.
   */
  List<File> frameFiles = new ArrayList<>();
  GifMakeTask gifTask;
  DialogBuilder loadingDialog;
  TextView progressText;
  FordTBOS adContainer;
  private AdManager adManager;
  private NativeAd nativeAd;
  private AdInstance adWrapper;
  /**
   * Holds the first ad id seen in an ad response; once non-empty it is not replaced.
   */
  private String adId = "";


  /**
   * Both load callbacks keep the delivered ad and try to show it, while onAdResponse only records
   * an id.
   */
  public AdListener2 adListener = new AdListener2() {
    @Override
    public void onAdFailed(AdInstance ad, String error) {

    }

    @Override
    public void onAdCacheLoaded(AdInstance ad) {

      if (ad != null) {
        adWrapper = ad;
        loadAd();
      }
    }

    @Override
    public void onAdLoaded(AdInstance ad) {
      if (ad != null) {
        adWrapper = ad;
        loadAd();
      }
    }

    @Override
    public void onAdResponse(AdResponse adResponse) {

      // Only the first ad of the first response item is used, and only while no id is stored yet.
      if (TextUtils.isEmpty(adId)) {
        if (adResponse != null && adResponse.items != null && adResponse.items.size() > 0) {
          AdResponse.AdResponseItem adResponseItem = adResponse.items.get(0);
          if (adResponseItem != null && adResponseItem.ads != null && adResponseItem.ads.size() > 0)
            adId = adResponseItem.ads.get(0).id;
        }
      }

    }

    @Override
    public void onAdClicked(AdInstance ad) {

    }
  };

  @OnClick(R.id.delete_btn) void delete() {
    if (!TextUtils.isEmpty(gifPath)) {
      showDeleteDialog();
      BehaviorTracker.recordBehavior(this, "gifpage", "delete");
    }
  }

  @OnClick(R.id.save_btn) void save() {
    if (!TextUtils.isEmpty(gifPath)) {
      // Hands the GIF path to the completion screen and finishes, so the user does not come back
      // here.
      startActivity(new Intent(ProcessCompleteActivity.createSavedIntent(this, gifPath)));
      finish();
      BehaviorTracker.recordBehavior(this, "gifpage", "share");
    }
  }

  public static Intent createIntent(Context context, ArrayList<String> paths) {
    Intent intent = new Intent(context, GifMakeActivity.class);
    intent.putStringArrayListExtra("photo_path", paths);
    return intent;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_gif_make);
    ButterKnife.bind(this);
    setupToolbar();
    mShowAdText.setVisibility(View.GONE);
    loadPhotoPaths();
    startCreating();
  }

  /**
   * Builds one File per path in the same order, so photoFiles' size is the photo count used for
   * frame delay and progress.
   */
  private void loadPhotoPaths() {
    Intent intent = getIntent();
    if (intent != null) {
      photoPaths = intent.getStringArrayListExtra("photo_path");
      if (photoPaths != null) {
        for (int i = 0; i < photoPaths.size(); i++) {
          photoFiles.add(new File(photoPaths.get(i)));
        }
      }
    }
  }

  private void startCreating() {
    initLoadingDialog();
    if (photoPaths.isEmpty()) {
      showCreateFailed();
    } else {
      createFrames();
    }
  }

  private void initLoadingDialog() {
    LayoutInflater inflater =
        (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.dialog_creating_gif, null);
    adContainer = (FordTBOS) view.findViewById(R.id.ad_container);
    progressText = (TextView) view.findViewById(R.id.create_progress_text);
    // The user cannot dismiss the dialog; onPostExecute dismisses it after a successful preview.
    loadingDialog = DialogFactory.createDialog(this, view, -1, null, -1, null);
    loadingDialog.setCancelable(false);
  }

  private void showCreateFailed() {
    Toast.makeText(this, getString(R.string.create_failed), Toast.LENGTH_SHORT).show();
    long fileSize = totalFileSize();
    // The failure event records the photo count and their summed size joined by an underscore, for
    // example 3 followed by the formatted total of three files.
    BehaviorTracker.trackGif(this, "gifFailed", photoFiles.size() + "_" + NetworkUtils.formatFileSize(fileSize));
    finish();
  }

  /**
   * Sums the file lengths; a path that does not exist adds zero.
   */
  private long totalFileSize() {
    long fileSize = 0;
    for (File file : photoFiles) {
      fileSize += file.length();
    }
    return fileSize;
  }

  private void createFrames() {
    int photoNum = photoFiles.size();
    // Fewer photos play slower. 1–5 photos get 700 ms, 6–10 get 600 and 11–15 get 500, while more
    // than 15, or none, keep 400.
    frameDelay = 400;
    if (photoNum > 0 && photoNum <= 5) {
      frameDelay = 700;
    } else if (photoNum > 5 && photoNum <= 10) {
      frameDelay = 600;
    } else if (photoNum > 10 && photoNum <= 15) {
      frameDelay = 500;
    }
    // Compress every photo first; the GIF is built once all of them are done
    for (int i = 0; i < photoFiles.size(); i++) {
      me.a.a.a_2.a(this, photoFiles.get(i))
          .b(frameDelay)
          .d(100000)
          .c(100000)
          .a(Bitmap.CompressFormat.JPEG)
          .a(4)
          .a(new me.a.a.d() {
            @Override
            public void a(File files) {
              // A null file counts as failure of the whole GIF.
              if (files == null) {
                showCreateFailed();
              } else {
                // This phase covers 0–5% with integer division; with 3 photos the text reads 1%,
                // 3% and 5% as the files arrive.
                progressText.setText(
                    5 * (frameFiles.size() + 1) / photoFiles.size() + "%");
                frameFiles.add(files);
                // The check compares counts only, so encoding starts on whichever result arrives
                // last.
                if (frameFiles.size() == photoFiles.size()) {
                  gifTask = new GifMakeTask();
                  gifTask.execute();
                }
              }
            }

            @Override public void a(Throwable throwable) {
              showCreateFailed();
            }

            @Override public void a() {

            }
          });
    }
  }

  private class GifMakeTask extends OmAsyncTask<Void, Integer, Void> {

    /**
     * Lets buildGif, an activity method, publish progress through this task's publishProgress.
     */
    private ProgressReporter reporter = new ProgressReporter(this);

    @Override protected Void doInBackground(Void... params) {
      buildGif(frameFiles, reporter);
      return null;
    }

    public class ProgressReporter {
      private GifMakeTask task;

      public ProgressReporter(GifMakeTask task) {
        this.task = task;
      }

      public void report(int completePercentage) {
        task.publishProgress(completePercentage);
      }
    }

    /**
     * gifPath stays empty if decoding ran out of memory or a frame could not be zoomed, and no
     * file exists if nothing was encoded. Both cases reach showCreateFailed before layoutType is
     * read.
     */
    @Override protected void onPostExecute(Void result) {
      progressText.setText("100%");
      if (TextUtils.isEmpty(gifPath)) {
        showCreateFailed();
      } else {
        File gif = new File(gifPath);
        if (!gif.exists()) {
          showCreateFailed();
          return;
        }
        try {
          GifDrawable gifFromResource = new GifDrawable(gifPath);
          int screenWidth = getResources().getDisplayMetrics().widthPixels;
          // The available height leaves out the action bar and the bottom layout.
          int screenHeight = getResources().getDisplayMetrics().heightPixels
              - getResources().getDimensionPixelSize(R.dimen.actionbar_height)
              - getResources().getDimensionPixelSize(R.dimen.camera_page_bottom_layout_height);
          RelativeLayout.LayoutParams lp =
              (RelativeLayout.LayoutParams) mGifImageView.getLayoutParams();
          // Layout 1 fills the width at 4:3, so 1080 px wide gives 810 px tall. Layout 2 fills the
          // available height at 3:4, and layout 3 uses a square of the smaller side.
          if (layoutType == 1) {
            lp.width = screenWidth;
            lp.height = screenWidth * 3 / 4;
          } else if (layoutType == 2) {
            lp.width = screenHeight * 3 / 4;
            lp.height = screenHeight;
          } else if (layoutType == 3) {
            lp.width = lp.height = Math.min(screenWidth, screenHeight);
          }
          mGifImageView.setLayoutParams(lp);
          mGifImageView.setImageDrawable(gifFromResource);
          if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
          }
          // Posted only after the preview is set and the dialog dismissed; the receivers lie
          // outside this class.
          EventBus.getDefault().post(new DeleteEvent());
        } catch (IOException e) {
          e.printStackTrace();
          showCreateFailed();
        }
      }
    }

    @Override protected void onProgressUpdate(Integer... values) {
      progressText.setText(values[0] + "%");
      super.onProgressUpdate(values);
    }

    @Override protected void onPreExecute() {
      super.onPreExecute();
    }
  }

  private void buildGif(List<File> lists, GifMakeTask.ProgressReporter reporter) {
    List<Bitmap> bitmaps = decodeBitmaps(lists, reporter);
    if (bitmaps != null) {
      encodeGif(bitmaps, reporter);
    }
  }

  /**
   * Frame files that throw while decoding are skipped, and the landscape, portrait and square
   * frames are counted to choose layoutType. The bitmaps come back fitted to that layout. An
   * OutOfMemoryError aborts with null, which makes buildGif skip encoding.
   */
  public List<Bitmap> decodeBitmaps(List<File> files, GifMakeTask.ProgressReporter reporter) {
    List<Bitmap> bitmaps = new ArrayList<>();
    int minWidth = 0;
    int minHeight = 0;

    int squarePicNum = 0;
    int verticalPicNum = 0;
    int horizontalPicNum = 0;
    for (int i = 0; i < files.size(); i++) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;

      Bitmap tempBitmap;
      try {
        tempBitmap = com.a.a_2.a(files.get(i).getPath());
      } catch (Exception e) {
        tempBitmap = null;
      } catch (OutOfMemoryError e) {
        return null;
      }
      if (tempBitmap != null) {
        bitmaps.add(tempBitmap);
        int width = tempBitmap.getWidth();
        int height = tempBitmap.getHeight();
        if (i == 0) {
          minWidth = width;
          minHeight = height;
        } else {
          minWidth = Math.min(minWidth, width);
          minHeight = Math.min(minHeight, height);
        }
        if (width > height) {
          horizontalPicNum++;
        } else if (width < height) {
          verticalPicNum++;
        } else {
          squarePicNum++;
        }

        // Decoding covers 6–10%; with 4 files the reports are 6, 7, 8 and 10.
        reporter.report(5 * (i + 1) / files.size() + 5);
      }
    }

    // For example, two landscape frames and one square frame give 3, because any square or mixed
    // frame rules out types 1 and 2; no decoded frames at all also give 3.
    if (horizontalPicNum > 0 && verticalPicNum == 0 && squarePicNum == 0) {
      // landscape only
      layoutType = 1;
    } else if (verticalPicNum > 0 && horizontalPicNum == 0 && squarePicNum == 0) {
      // portrait only
      layoutType = 2;
    } else {
      // square or mixed
      layoutType = 3;
    }

    return BitmapUtil.fitToLayout(bitmaps, layoutType);
  }

  /**
   * All frames are scaled to the one size from BitmapUtil.getTargetSize and encoded into memory
   * before the output file is created, so nothing is written if any frame fails to zoom.
   */
  private void encodeGif(List<Bitmap> bitmaps, GifMakeTask.ProgressReporter reporter) {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    gifEncoder = new GifEncoder();
    gifEncoder.start(bos);
    // Every frame shares the delay chosen in createFrames.
    gifEncoder.setDelay(frameDelay);
    gifEncoder.setRepeat(500);
    int[] whArray = BitmapUtil.getTargetSize(bitmaps);
    int w = whArray[0];
    int h = whArray[1];
    for (int i = 0; i < bitmaps.size(); i++) {
      Bitmap zoomBitmap = BitmapUtil.zoomBitmap(bitmaps.get(i), w, h);
      if (zoomBitmap == null) {
        return;
      }
      gifEncoder.addFrame(zoomBitmap);
      // 90 / count is integer division, so with 7 bitmaps each step adds 12, giving 22 through 94;
      // the final 100 comes only after the file is written.
      int processValue = 90 / bitmaps.size() * (i + 1) + 10;
      reporter.report(processValue);
    }
    gifEncoder.finish();

    File animationFile = FileUtils
        .createAnimationFile(this, "PhotoCollage/animation");
    File animationFileDir = animationFile.getParentFile();
    // gifPath is set only when the directory exists or can be created; otherwise it stays empty
    // and the result step reports failure.
    if (animationFileDir.exists() || animationFileDir.mkdirs()) { //create path

      gifPath = animationFile.getPath();
      // An empty buffer leaves no file on disk, which onPostExecute then reports as failure.
      if (bos.size() != 0) {
        try (FileOutputStream outputStream = new FileOutputStream(gifPath)) {

          bos.writeTo(outputStream);
          bos.flush();
          outputStream.flush();
          bos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        reporter.report(100);
      }
    }
  }

  private void loadAd() {

    if (loadingDialog != null && loadingDialog.isShowing()) {
      // The ad is read from adWrapper only while the loading dialog is showing, and it must be a
      // NativeAdInstance. A nativeAd stored earlier is still shown after that.
      nativeAd = ((NativeAdInstance) adWrapper).getNativeAd();
    }

    if (nativeAd != null) {
      adContainer.setVisibility(View.VISIBLE);
      adContainer.showNativeAd(nativeAd, 9, 1, adId);
      adContainer.findViewById(R.id.ad_action).setBackgroundResource(R.drawable.create_btn_bg);
    }
  }

  private void showDeleteDialog() {
    String deleteMsg = getString(R.string.delete_select_files_msg3);
    View.OnClickListener cancelListener = new View.OnClickListener() {
      @Override public void onClick(View view) {
        deleteDialog.dismiss();
      }
    };
    // Confirming runs DeleteFilesTask on the single GIF path while the save cover blocks the
    // screen; success and failure both show a toast and finish the activity.
    View.OnClickListener deleteListener = new View.OnClickListener() {
      @Override public void onClick(View view) {
        List<String> deletedList = new ArrayList<>();
        deletedList.add(gifPath);
        DeleteFilesTask task = new DeleteFilesTask(GifMakeActivity.this, deletedList,
            new DeleteFilesTask.DeleteCallback() {
              @Override public void onStart(int id, List<String> pathList) {
                mSaveCover.setVisibility(View.VISIBLE);
              }

              @Override public void onSuccess(int id) {
                Toast.makeText(GifMakeActivity.this, getString(R.string.delete_success),
                    Toast.LENGTH_SHORT).show();
                mSaveCover.setVisibility(View.GONE);
                finish();
              }

              @Override public void onFailure(int id) {
                Toast.makeText(GifMakeActivity.this, getString(R.string.delete_fail),
                    Toast.LENGTH_SHORT).show();
                mSaveCover.setVisibility(View.GONE);
                finish();
              }
            });
        task.execute();
        deleteDialog.dismiss();
      }
    };
    deleteDialog = DialogFactory.createTextDialog(this,
        getString(R.string.delete_select_files_title), deleteMsg, android.R.string.cancel,
        cancelListener, android.R.string.ok, deleteListener);
  }


  public void setupToolbar() {
    setSupportActionBar(mToolbar);
    mToolbar.setNavigationIcon(R.drawable.ic_back_white);
    setTitle("");
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's home button closes the screen; other items fall back to the default handling.
    boolean ret = false;
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        ret = true;
        break;
      default:
        ret = super.onOptionsItemSelected(item);
        break;
    }
    return ret;
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Cancelling stops pending progress and result callbacks from touching the destroyed screen;
    // the ad listener is removed only when an ad manager is set.
    if (gifTask != null) {
      gifTask.cancel(true);
    }
    if( adManager != null){
      adManager.removeListener( 9, adListener );
    }
  }
}
