/*
 * Writes one finished bitmap to a new JPEG and then hands off to the share screen. The cover view
 * is the task's only busy flag: onPreExecute shows it with the saving text, onPostExecute hides it
 * whatever the result, and isSaving reads it. A null path shows a toast and leaves the screen
 * open; otherwise the path goes to the share screen before the picker and this activity are
 * closed.
 */
package com.bramerel.image.picture.layout.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.basemodules.utils.OmAsyncTask;
import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.event.DeleteEvent;
import com.bramerel.image.picture.layout.helper.BitmapUtil;

import de.greenrobot.event.EventBus;

/**
 * Saves a collage or an edited photo under PhotoCollage behind the screen's save cover, then opens
 * the share screen on it, closes the picker (DeleteEvent) and the screen. While the cover shows, a
 * save is under way.
 */
class SaveEditedImageTask extends OmAsyncTask<Void, Void, String> {
    private final Activity activity;
    private final Bitmap image;
    private final View cover;
    private final TextView progressText;

    SaveEditedImageTask(Activity activity, Bitmap image, View cover, TextView progressText) {
        this.activity = activity;
        this.image = image;
        this.cover = cover;
        this.progressText = progressText;
    }

    /**
     * True from onPreExecute until onPostExecute, because only those two change the cover's
     * visibility here.
     */
    static boolean isSaving(View cover) {
        return cover.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onPreExecute() {
        progressText.setText(R.string.saving);
        cover.setVisibility(View.VISIBLE);
    }

    @Override
    protected String doInBackground(Void... params) {
        return BitmapUtil.saveToPhotoCollage(activity, image);
    }

    @Override
    protected void onPostExecute(String path) {
        // Hidden before the outcome is checked, so a failed save leaves the screen ready for
        // another try.
        cover.setVisibility(View.GONE);
        if (path == null) {
            Toast.makeText(activity, R.string.save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivity(ProcessCompleteActivity.createSavedIntent(activity, path));
        EventBus.getDefault().post(new DeleteEvent());
        activity.finish();
    }
}
