/*
 * Checks the settings screen, the about page and the feedback form. Settings must broadcast a
 * launcher shortcut whose intent is tagged with source "shortcut" and open the about page; about
 * must show the version, prepare a mail with device details and link two terms spans. Feedback
 * types act as one group that can also be cleared, send stays off until the text is long enough,
 * and a sent form reaches the server. The last test shows feedback is offered when a collage is
 * left unsaved, only once within the interval.
 */
package com.bramerel.image.picture.layout;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.bramerel.image.picture.layout.activity.AboutUsActivity;
import com.bramerel.image.picture.layout.activity.FeedbackDialogActivity;
import com.bramerel.image.picture.layout.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings, about and feedback. */
public class SettingsTest extends AppTest {

    @Test
    public void settingsMakeTheGalleryShortcutAndOpenAbout() {
        SettingsActivity settings = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        click(settings, R.id.gallery_shortcut);
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        // The shortcut is the last broadcast sent, right after the click.
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        // The shortcut's launch intent travels in EXTRA_SHORTCUT_INTENT, and its source extra
        // marks launches made from it.
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("shortcut", target.getStringExtra("source"));
        click(settings, R.id.about_us_item);
        assertEquals(AboutUsActivity.class.getName(), next(settings).getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersionMailsFeedbackAndLinksTheTerms() {
        AboutUsActivity about = start(AboutUsActivity.class, new Intent(app, AboutUsActivity.class));
        assertEquals("Version 1.2.0.7", ((TextView) about.findViewById(R.id.version)).getText().toString());
        click(about, R.id.feedback);
        Intent mail = next(about);
        // ACTION_SENDTO opens a mail composer; the subject must start with a fixed prefix and the
        // device brand, contain the model and end with a parenthesis.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback on Photo Collage (" + android.os.Build.BRAND));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(")"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(android.os.Build.MODEL));
        Spanned terms = (Spanned) ((TextView) about.findViewById(R.id.id_terms_privacy)).getText();
        // Exactly two clickable spans in the terms text, one per link.
        assertEquals(2, terms.getSpans(0, terms.length(), ClickableSpan.class).length);
    }

    @Test
    public void feedbackTypesToggleAsOneGroupAndSendReachesTheServer() throws Exception {
        FeedbackDialogActivity feedback = start(FeedbackDialogActivity.class, new Intent(app, FeedbackDialogActivity.class));
        TextView advice = (TextView) feedback.findViewById(R.id.btn_advice);
        TextView question = (TextView) feedback.findViewById(R.id.btn_question);
        click(feedback, R.id.btn_advice);
        // Choosing question deselects advice, so only one type is selected at a time.
        click(feedback, R.id.btn_question);
        assertFalse(advice.isSelected());
        assertTrue(question.isSelected());
        // Tapping the selected type again clears it, leaving none chosen.
        click(feedback, R.id.btn_question);
        assertFalse(question.isSelected());
        // Complaint is the type that gets sent and is looked for later in the server's records.
        click(feedback, R.id.btn_complaint);

        TextView send = (TextView) feedback.findViewById(R.id.btn_send);
        EditText detail = (EditText) feedback.findViewById(R.id.detail_txt);
        assertFalse(send.isEnabled());
        // Four characters keep send disabled and five enable it, so the minimum length is five.
        detail.setText("abcd");
        assertFalse(send.isEnabled());
        detail.setText("abcde");
        assertTrue(send.isEnabled());
        click(feedback, R.id.btn_send);
        // Sending closes the form before the upload arrives, so the server is polled afterwards.
        assertTrue(feedback.isFinishing());
        waitFor(() -> !server.received("/log/foobar").isEmpty() && server.received().toString().contains("\"complaint\""));
        assertTrue(server.received().toString().contains("abcde"));
    }

    @Test
    public void feedbackIsOfferedWhenACollageIsLeftUnsavedAtMostOnceInTheInterval() throws Exception {
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        paths.add(photo("a.jpg", 20, 20, 0xFFFF0000).getPath());
        paths.add(photo("b.jpg", 20, 20, 0xFF00FF00).getPath());
        // The picker is started first, and the intent each closing collage leads to is read
        // through it.
        com.bramerel.image.picture.layout.activity.ImagePickerActivity picker = start(
                com.bramerel.image.picture.layout.activity.ImagePickerActivity.class,
                com.bramerel.image.picture.layout.activity.ImagePickerActivity.createIntent(app, "collage", -1L));
        for (int round = 0; round < 2; round++) {
            com.bramerel.image.picture.layout.activity.CollageProcessActivity collage = start(
                    com.bramerel.image.picture.layout.activity.CollageProcessActivity.class,
                    com.bramerel.image.picture.layout.activity.CollageProcessActivity.createIntent(app, paths));
            // Leaving by back leaves the collage unsaved.
            click(collage, R.id.btn_back);
            Intent offered = next(picker);
            // The first round offers feedback; the second, inside the interval, offers nothing.
            if (round == 0) {
                assertEquals(FeedbackDialogActivity.class.getName(), offered.getComponent().getClassName());
            } else {
                assertEquals(null, offered);
            }
        }
    }
}
