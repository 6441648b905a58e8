package com.ixrorio.hsp.ui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The SDK screen's top bar (layout hsp_topbar): a title, a slot for a screen's own button and a
 * close button that closes the current screen.
 */
public class TopBarViewContainer extends BaseViewContainer {
	private final View mView;
	private final TextView mTitleView;
	private final ViewGroup mButtonSlot;
	private final View mCloseButton;

	public TopBarViewContainer() {
		mView = ResourceUtil.getLayout("hsp_topbar");
		mTitleView = (TextView) mView.findViewWithTag("hsp.topbar.title");
		mButtonSlot = (ViewGroup) mView.findViewWithTag("hsp.topbar.button");
		mCloseButton = mView.findViewWithTag("hsp.topbar.close");
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HSPUiLauncher.getInstance().closeCurrentView();
			}
		});
	}

	public View getView() {
		if (mView.getParent() != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		return mView;
	}

	public void resetView() {
		mTitleView.setText("");
		mButtonSlot.removeAllViews();
		onOffCloseBtn(true);
	}

	public void onOffCloseBtn(boolean on) {
		mCloseButton.setVisibility(on ? View.VISIBLE : View.GONE);
	}

	public String getTitle() {
		return mTitleView.getText().toString();
	}

	public void setTitle(String title) {
		mTitleView.setText(title);
	}

	public void setTopBarButtonView(View view) {
		mButtonSlot.removeAllViews();
		if (view != null) {
			mButtonSlot.addView(view);
		}
	}

	/** A hex colour, with or without '#'. */
	public void setTopbarColor(String color) {
		mView.setBackgroundColor(Color.parseColor(color.startsWith("#") ? color : "#" + color));
	}
}
