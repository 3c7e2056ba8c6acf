/*
 * Settings screen with a shortcut-creation row and an about-us link. onCreate binds the views,
 * reads the isLocaleChanged extra, sets up the toolbar and hides the call-show row. Both the back
 * key and the toolbar's home button finish the screen.
 */
package com.bramerel.image.picture.layout.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.helper.NetworkUtils;

public class SettingsActivity extends BaseActivity {

	@BindView(R.id.toolbar)
	Toolbar mTopToolBar;

	@BindView(R.id.callshow_layout)
	View mCallShowLayout;
	@BindView(R.id.callshow_checkbox)
	CheckBox mCallShowLockCheck;

	boolean localeChanged;

	/**
	 * The binding class attaches this method to the gallery_shortcut row; creation runs before the
	 * onShortcutCreated notice.
	 */
	@OnClick
	public void createShortcut(){
		NetworkUtils.createShortcut(this);
		NetworkUtils.onShortcutCreated(this);
	}

	@OnClick
	public void aboutUs() {
		startActivity(new Intent(this, AboutUsActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		ButterKnife.bind(this);

		Intent data = getIntent();
		// Without an intent, localeChanged stays false.
		if(data!=null){
			localeChanged = data.getBooleanExtra("isLocaleChanged",false);
		}

		setupToolbar();

		hideCallShowLayout();
	}

	public void setupToolbar(){
		setSupportActionBar(mTopToolBar);
		mTopToolBar.setNavigationIcon(R.drawable.ic_back_white);
		setTitle(getString(R.string.setting));
	}


	private void hideCallShowLayout(){
		// The row is always hidden, though its checkbox is still bound.
		mCallShowLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly; other keys use the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
