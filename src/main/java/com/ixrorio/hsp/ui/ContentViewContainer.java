package com.ixrorio.hsp.ui;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A screen's content: the view of one HSPUiUri. The class a URI names is created with the URI.
 */
public abstract class ContentViewContainer extends BaseViewContainer {
	private final HSPUiUri mUri;
	private View mView;
	/** What the screen hands back to the one before it when it closes. */
	protected final Map<String, String> mResult = new HashMap<String, String>();

	public ContentViewContainer(HSPUiUri uri) {
		mUri = uri;
	}

	public View getView() {
		return mView;
	}

	protected void setView(View view) {
		mView = view;
	}

	public HSPUiUri getUiUri() {
		return mUri;
	}

	public Map<String, String> getResult() {
		return mResult;
	}

	/** Closes this screen; the one before it comes back. */
	public void closeView() {
		HSPUiLauncher.getInstance().closeCurrentView();
	}

	/** Shows the title in the screen's top bar. */
	protected void setTitle(String title) {
		HSPUiLauncher.getInstance().getMainViewContainer().setTitle(title);
	}

	public void refreshContentView() {
		HSPUiLauncher.getInstance().getMainViewContainer().refreshContentView();
	}

	public HSPUiUri getPreviousView() {
		return ViewHistoryManager.getPreviousView();
	}

	protected void onBackButtonPressed() {
		closeView();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	void handleCreateView() {
		onCreate();
	}

	void handleResumeView() {
		onResume();
	}

	void handlePauseView() {
		onPause();
	}

	void handleCloseView() {
		onClose();
	}
}
