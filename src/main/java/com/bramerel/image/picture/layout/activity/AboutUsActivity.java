/*
 * Shows an about screen with a toolbar whose back arrow closes it, a version label, a feedback
 * entry, and a line of text in which the terms and privacy words become tappable links to web
 * pages. onCreate must bind views through ButterKnife before initToolbar and setupTermsLinks read
 * the bound fields. A feedback tap builds a subject from the app name and device details and hands
 * it to NetworkUtils.sendFeedback.
 */
package com.bramerel.image.picture.layout.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fw.basemodules.utils.PackageUtils;
import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.helper.NetworkUtils;

public class AboutUsActivity extends BaseActivity{

    @BindView(R.id.toolbar)Toolbar mTopToolBar;
    @BindView(R.id.version)TextView mVersion;
    @BindView(R.id.feedback)TextView mFeedback;
    @BindView(R.id.id_terms_privacy)TextView mTermsAndPrivacy;

    @OnClick(R.id.feedback)
    public void feedbackClick() {
        // The subject is the formatted string with the app name, followed in parentheses by the
        // brand and model separated by a space, then the OS release and the network type, each
        // prefixed by an underscore.
        String subject = getString(R.string.feedback_email_subject, PackageUtils.getAppName(this))
                + "(" + Build.BRAND + " " + Build.MODEL
                + "_" + Build.VERSION.RELEASE
                + "_" + NetworkUtils.getNetworkType(AboutUsActivity.this) + ")";
        NetworkUtils.sendFeedback(this, subject);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Binding has to come first, because initToolbar and setupTermsLinks dereference the bound
        // fields.
        ButterKnife.bind(this);
        initToolbar();
        // The version text is a fixed literal appended to the label, not a value read from the
        // installed package.
        mVersion.setText(getString(R.string.version) + " 1.2.0.7");
        setupTermsLinks(mTermsAndPrivacy);
    }

    /**
     * Finds each word inside the combined string and puts a clickable span over it. If a word is
     * missing, indexOf gives -1, setSpan rejects the range, and the catch leaves the text view
     * without the links.
     */
    private void setupTermsLinks(TextView textView) {
        try {
            String terms = this.getString(R.string.terms);
            String privacy = this.getString(R.string.privacy);
            String termsAndPrivacy = this.getString(R.string.terms_and_privacy, terms, privacy);

            // Only the first occurrence of each word gets a span.
            int termsIndex = termsAndPrivacy.indexOf(terms);
            int privacyIndex = termsAndPrivacy.indexOf(privacy);

            // For example, if the combined text were "Read Terms and Privacy" and terms were
            // "Terms", termsIndex would be 5 and termsEnd 10, which covers exactly that word.
            int termsEnd = termsIndex + terms.length();
            int privacyEnd = privacyIndex + privacy.length();

            SpannableString spannableString = new SpannableString(termsAndPrivacy);
            ClickableSpan termsSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // A failed launch, such as no app able to open the URL, is swallowed, so the
                    // tap does nothing.
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-site.example/terms.html"));
                        startActivity(intent);
                    }catch (Exception e){}
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Draws the link underlined in the black_999999 color resource instead of the
                    // default link color.
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.black_999999));
                }
            };

            ClickableSpan privacySpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-site.example/privacy.html"));
                        startActivity(intent);
                    }catch (Exception e){

                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.black_999999));
                }
            };

            // EXCLUSIVE_EXCLUSIVE keeps a span from growing when text is inserted at its edges.
            spannableString.setSpan(termsSpan, termsIndex, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(privacySpan, privacyIndex, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
            // Without LinkMovementMethod, taps never reach ClickableSpan.onClick.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // A highlight color of 0 is fully transparent, so no background flashes when a link is
            // tapped.
            textView.setHighlightColor(0);
        } catch (Exception e) {
        }
    }

    public void initToolbar()
    {
        // Making the toolbar the action bar is what makes its navigation icon arrive as
        // android.R.id.home in onOptionsItemSelected.
        setSupportActionBar(mTopToolBar);
        mTopToolBar.setNavigationIcon(R.drawable.ic_back_white);
        setTitle(getString(R.string.about));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow finishes this screen directly, without going through
                // BaseActivity's back handling.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing the menu and returning true keeps the action bar showing, with no option items.
        menu.clear();
        return true;
    }

}
