/*
 * Groups stateless static helpers that screens call directly. Connectivity is read from
 * ConnectivityManager, and launcher shortcuts go out as fire-and-forget broadcasts. Market and
 * mail intents fall back when no app handles them. The feedback dialog is paced by a timestamp
 * kept through SharedPrefs, so shouldShowFeedback and markFeedbackShown stay in step only while
 * they share the "feedback_shown_time" key. Media-store helpers look up, delete or rescan rows by
 * file path.
 */
package com.bramerel.image.picture.layout.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.fw.basemodules.utils.PackageUtils;
import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.activity.CameraActivity;
import com.bramerel.image.picture.layout.activity.ImagePickerActivity;
import com.bramerel.image.picture.layout.activity.NewMainActivity;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers: network state, shortcuts, the market and feedback mail, the pacing of the
 * feedback dialog, sizes, paths and the media store.
 */
public class NetworkUtils {

    /** The feedback dialog is offered at most once in this time. */
    private static final long FEEDBACK_INTERVAL = 3 * 24 * 60 * 60 * 1000L;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and having no active network both read as offline. A
        // network that exists but is still connecting also reads as offline, because isConnected
        // must be true.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getNetworkType(Context context) {
        return PackageUtils.getNetworkType(context);
    }

    /**
     * Ads are not requested without a network.
     */
    public static boolean shouldSkipAds(Context context) {
        // Connectivity is the only test, so on a network this never asks for ads to be skipped.
        return !isNetworkAvailable(context);
    }

    /**
     * A home-screen shortcut to the gallery: the picker in "edit", marked as started from it.
     */
    public static void createShortcut(Context context) {
        // The picker intent is built for "edit" with -1L, then tagged with the "source" extra so
        // the started screen can see it came from a shortcut.
        Intent target = ImagePickerActivity.createIntent(context, "edit", -1L);
        target.putExtra("source", "shortcut");
        installShortcut(context, target, context.getString(R.string.entry_edit));
    }

    /**
     * A home-screen shortcut to the camera, marked as started from it.
     */
    public static void createSecondShortcut(Context context) {
        Intent target = CameraActivity.createIntent(context, -1L);
        target.putExtra("source", "shortcut");
        installShortcut(context, target, context.getString(R.string.camera));
    }

    private static void installShortcut(Context context, Intent target, String name) {
        // setAction replaces whatever action createIntent gave the target, so the launcher starts
        // it as an entry point.
        target.setAction(Intent.ACTION_MAIN);
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
        // The "duplicate" extra set to false asks the launcher not to add a second icon when one
        // with this name already exists.
        install.putExtra("duplicate", false);
        // The broadcast returns no result, so the caller is not told whether a shortcut appeared.
        // onShortcutCreated only shows its toast and is never called from here.
        context.sendBroadcast(install);
    }

    public static void onShortcutCreated(Context context) {
        Toast.makeText(context, R.string.shortcut_created, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens an app's page in the market, or on the web when no market app is there.
     */
    public static void openMarket(Context context, String packageName) {
        try {
            // Only ActivityNotFoundException leads to the web fallback. If no browser handles that
            // either, the second startActivity throws out of this method.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * A mail to the feedback address with this subject.
     */
    public static void sendFeedback(Context context, String subject) {
        // ACTION_SENDTO with a mailto Uri limits handlers to mail apps. The address comes from a
        // string resource and the subject from the caller.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
        mail.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            context.startActivity(mail);
        } catch (ActivityNotFoundException e) {
            // With no mail app, a toast replaces the mail and nothing is thrown.
            Toast.makeText(context, R.string.no_mail_app, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The feedback dialog is offered on a network, when it was never shown or shown longer ago
     * than the interval.
     */
    public static boolean shouldShowFeedback(Context context) {
        long last = SharedPrefs.getLong(context, "feedback_shown_time");
        // A missing timestamp reads as 0, so the first check always passes when online. The
        // interval is 259,200,000 ms: if the dialog was marked shown at time T, it is offered
        // again only once now exceeds T + 259,200,000.
        return isNetworkAvailable(context) && System.currentTimeMillis() - last > FEEDBACK_INTERVAL;
    }

    public static void markFeedbackShown(Context context) {
        // Must be called whenever the dialog is actually shown; otherwise shouldShowFeedback keeps
        // returning true on every check.
        SharedPrefs.putLong(context, "feedback_shown_time", System.currentTimeMillis());
    }

    /**
     * A list of the given rows, for a popup menu.
     */
    public static ListView createListView(Context context, List<String> items) {
        ListView listView = new ListView(context);
        listView.setBackgroundColor(context.getResources().getColor(R.color.white));
        // simple_list_item_1 shows each string in a single text row, in list order.
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        return listView;
    }

    /**
     * The file path of a file: or content: Uri, or null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // A file: Uri is answered from the Uri alone. Any other scheme, including a missing one,
        // goes to the content resolver and asks for the DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // Only the first row is read. A null cursor or an empty result gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // Any failure of the query, such as a Uri the resolver cannot handle, is printed, and
            // the method returns null.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early return inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static String formatFileSize(long size) {
        return formatSize(size);
    }

    /**
     * A size for people: "512 B", "1.5 KB", "2.0 MB".
     */
    public static String formatSize(long size) {
        // Below 1024 the count is printed as a whole number, e.g. 512 gives "512 B". A negative
        // size also lands here.
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size;
        // unit starts at -1 because the loop runs at least once for any size of 1024 or more,
        // landing on KB.
        int unit = -1;
        // Division stops below 1024 or at GB. 1,572,864 divides twice, through 1536 to 1.5, giving
        // "1.5 MB". Five times 1024 to the fourth stops at GB as "5120.0 GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot whatever the device language.
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /**
     * Removes a deleted file's row from the media store.
     */
    public static void notifyPathDeleted(String path, Context context) {
        // Deletes only rows whose DATA column equals the path exactly, so a path spelled
        // differently matches nothing. The file itself is not touched.
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?", new String[]{path});
    }

    /**
     * Asks the media scanner to index a path again, so the media store follows the file.
     */
    public static void updatePathState(Context context, String path, int state) {
        // The scan is requested by broadcast and runs later, so the media store may not reflect
        // the file yet when this returns.
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(scan);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Opens the home screen and closes this one.
     */
    public static void launchMainActivity(Activity activity) {
        activity.startActivity(new Intent(activity, NewMainActivity.class));
        // finish right after startActivity takes this screen off the back stack, so Back from the
        // home screen does not return to it.
        activity.finish();
    }
}
