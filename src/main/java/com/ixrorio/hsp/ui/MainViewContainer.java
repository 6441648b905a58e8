/*
 * Builds the activity's main screen from two inflated layout trees, one for portrait and one for
 * landscape, each with top bar, GNB and content slots. The top bar and optional GNB are created
 * once by reflection in the constructor, while showContentView swaps the content component for
 * each view URI and applies its underscore parameters for bars, orientation and back key.
 * Lifecycle callbacks go to the content, top bar and GNB in turn, and rotation moves all three
 * views into the tree that matches the new orientation. Visibility and title changes are posted
 * through UiThreadUtil, and guarded work synchronises on the lock obtained from HSPUiLauncher.
 */
package com.ixrorio.hsp.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ixrorio.hsp.util.Log;

import java.lang.reflect.InvocationTargetException;

final class MainViewContainer extends BaseViewContainer {
    private static final String TAG = "MainViewContainer";

    /**
     * Obtained from HSPUiLauncher, so this container and the launcher serialise on one monitor
     * wherever they take it.
     */
    private static final Object lock = HSPUiLauncher.getLock();

    private final HSPUiActivity mActivity;

    private final TopBarViewContainer mTopBarViewContainer;
    private final GnbViewContainer mGnbViewContainer;

    /** 세로 모드/가로 모드 화면 구성을 담당하는 객체를 저장한다. */
    private final ViewContainer mPortraitViewContainer;
    private final ViewContainer mLandscapeViewContainer;

    /**
     * Null until the first successful showContentView and again after onClose, so most uses check
     * it before calling into it.
     */
    private ContentViewContainer mContentViewContainer;

    MainViewContainer(HSPUiActivity activity) {
        Log.d(TAG, "MainViewContainer()");
        this.mActivity = activity;
        
        // Both trees are inflated up front, so a rotation only moves the child views between them
        // instead of inflating again; an unresolvable layout makes ViewContainer throw and this
        // constructor fails.
        this.mLandscapeViewContainer = new ViewContainer("hsp_main_land");
        this.mPortraitViewContainer = new ViewContainer("hsp_main_port");
        
        // The current view URI decides below whether a GNB is built, through its _gnbShow
        // parameter.
        HSPUiUri viewUri = HSPUiLauncher.getInstance().getCurrentView();

        //Topbar create here.
        mTopBarViewContainer = createTopBarView(HSPUiFactory.getUiUri("topbar"));
        // The top bar starts in the tree for the current orientation only, and onRotate later
        // moves it. createTopBarView either returns an instance or throws, so this field is never
        // null.
        this.getCurrentMainViewContainer().mTopBarView.addView(mTopBarViewContainer.getView());
        
        HSPUiUri gnbViewUri = HSPUiFactory.getUiUri("gnb");
        // A GNB needs a factory URI for "gnb", a current view, and a _gnbShow other than "false"
        // in any case. A missing parameter gives null, which equalsIgnoreCase treats as unequal,
        // so the GNB is then shown.
        if(gnbViewUri != null && viewUri != null && "false".equalsIgnoreCase(viewUri.getParameter("_gnbShow")) == false) {
            Log.d(TAG, "GNB View is defined: " + gnbViewUri);
            mGnbViewContainer = createGnbView(gnbViewUri);
            this.getCurrentMainViewContainer().mGnbView.addView(mGnbViewContainer.getView());
        }
        else {
            Log.d(TAG, "GNB View is not defined");
            mGnbViewContainer = null;
            // With no GNB component, the empty GNB slots are set to GONE in both trees so they
            // take no space; showGnb later does nothing while this field is null.
            hideGnb();
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Implements method for container lifecycle (protected).
    // ///////////////////////////////////////////////////////////////////////////
    ViewGroup getMainView() {
        // Returns the root of the tree for the current orientation, which is what onResume and
        // onRotate pass to setContentView.
        synchronized (lock) {
            return this.getCurrentMainViewContainer().mMainView;
        }
    }

    ContentViewContainer getContentView() {
        synchronized (lock) {
            return mContentViewContainer;
        }
    }

    @Override
    protected void onCreate() {
        // Only the top bar and GNB get onCreate here; the content component is started through
        // handleCreateView in showContentView.
        synchronized (lock) {
            Log.d(TAG, "onCreate() : " + ViewHistoryManager.getCurrentView());
            if (mTopBarViewContainer != null) {
                mTopBarViewContainer.onCreate();
            }
            if (mGnbViewContainer != null) {
                mGnbViewContainer.onCreate();
            }
        }
    }

    @Override
    protected void onResume() {
        synchronized (lock) {
            Log.d(TAG, "onResume() : " + ViewHistoryManager.getCurrentView());

            if (mContentViewContainer != null) {
                mContentViewContainer.handleResumeView();
            }
            if (mTopBarViewContainer != null) {
                mTopBarViewContainer.onResume();
            }
            if (mGnbViewContainer != null) {
                mGnbViewContainer.onResume();
            }
            // Installing the current tree last means the activity shows the layout that matches
            // the orientation at resume time; showContentView also reaches this after swapping
            // content.
            mActivity.setContentView(this.getMainView());
        }
    }

    @Override
    protected void onRotate(int orientation) {
        synchronized (lock) {
            Log.d(TAG, "onRotate() : " + orientation);
            // An Android view may have only one parent, so every slot in both trees is emptied
            // before the same child views are added to the tree for the new orientation; adding
            // them while still attached would throw IllegalStateException.
            clearAllView();
            if (mContentViewContainer != null)
                this.getCurrentMainViewContainer().mContentView.addView(mContentViewContainer.getView());

            if (mTopBarViewContainer != null)
                this.getCurrentMainViewContainer().mTopBarView.addView(mTopBarViewContainer.getView());


            if (mGnbViewContainer != null)
                this.getCurrentMainViewContainer().mGnbView.addView(mGnbViewContainer.getView());

            // The tree is installed before the children get onRotate, so their callbacks run with
            // their views attached to the visible layout.
            mActivity.setContentView(this.getMainView());
            
            if (mContentViewContainer != null) {
                mContentViewContainer.onRotate(orientation);
            }
            if (mTopBarViewContainer != null) {
                mTopBarViewContainer.onRotate(orientation);
            }
            if (mGnbViewContainer != null) {
                mGnbViewContainer.onRotate(orientation);
            }
        }
    }

    @Override
    protected void onPause() {
        synchronized (lock) {
            Log.d(TAG, "onPause()");

            if (mContentViewContainer != null) {
                mContentViewContainer.handlePauseView();
            }
            if (mTopBarViewContainer != null) {
                mTopBarViewContainer.onPause();
            }
            if (mGnbViewContainer != null) {
                mGnbViewContainer.onPause();
            }
        }
    }

    @Override
    protected void onClose() {
        synchronized (lock) {
            Log.d(TAG, "onDestroy()");

            // Dialogs, keyboard and top bar state are reset before views are detached and
            // components closed. The top bar and GNB are closed but kept, while the content
            // reference is dropped so a later showContentView starts with none.
            resetEnvironment();

            clearAllView();

            if (mContentViewContainer != null) {
                mContentViewContainer.handleCloseView();
                mContentViewContainer = null;
            }
            if (mTopBarViewContainer != null) {
                mTopBarViewContainer.onClose();
            }
            if (mGnbViewContainer != null) {
                mGnbViewContainer.onClose();
            }
            // Request garbage collection.
            System.gc();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        synchronized (lock) {
            Log.d(TAG, "onRestoreInstanceState()");

            if (mContentViewContainer != null) {
                mContentViewContainer.onRestoreInstanceState(savedInstanceState);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        synchronized (lock) {
            Log.d(TAG, "onSaveInstanceState()");

            if (mContentViewContainer != null) {
                mContentViewContainer.onSaveInstanceState(outState);
            }
        }
    }

    @Override
    protected void onWindowFocusChanged(boolean hasFocus) {
        synchronized (lock) {
            Log.d(TAG, "onRestoreInstanceState()");

            if (mContentViewContainer != null) {
                mContentViewContainer.onWindowFocusChanged(hasFocus);
            }
        }
    }

    /**
     * Clears what the previous view left behind: top bar contents, any open dialog and the soft
     * keyboard. Runs before every content swap and on close.
     */
    private void resetEnvironment() {
        Log.v(TAG, "resetEnvironment()");
        mTopBarViewContainer.resetView();

        DialogManager.closeDialog();

        DeviceController.hideKeyboard();
    }

    /**
     * Each switch reacts only to the literal value "false", in any case; an absent parameter or
     * any other value turns the feature on. For example, a URI with _topbarShow=FALSE and no
     * _gnbShow hides the top bar and shows the GNB if one exists.
     */
    private void handleViewParameter(HSPUiUri uri) {
        Log.v(TAG, "handleViewParameter()");

        // Display/not display TopBar.
        if (("false".equalsIgnoreCase(uri.getParameter("_topbarShow")))) {
            hideTopBar();
        }
        else {
            showTopBar();
        }

        // Display/not display closeButton of TopBar.
        if (("false".equalsIgnoreCase(uri.getParameter("_topbarCloseShow")))) {
            mTopBarViewContainer.onOffCloseBtn(false);
        }
        else {
            mTopBarViewContainer.onOffCloseBtn(true);
        }

        // Display/not display GNB(Global Navigation Bar).
        if ("false".equalsIgnoreCase(uri.getParameter("_gnbShow"))) {
            hideGnb();
        }
        else {
            showGnb();
        }

        // Set orientation.
        String requestedOrientation = uri.getParameter("_orientation");
        // On API level 26 any requested orientation is replaced by "both", so the branch below
        // always unlocks orientation on that platform version.
        if(Build.VERSION.SDK_INT == 26) {
            Log.d(TAG, "[HSP-Client/878] This codes runs on the android 8.0.0 device, and it"
                    + " is not able to rotate.\n"
                    + "Because of the translucent activity issue, the HSPUiActivity can not"
                    + " suppport the orienation change.\n"
                    + "It will be changed to the orietation 'both' from the orienation '" + requestedOrientation + "'");
            requestedOrientation = "both";
        }

        // Only "landscape" and "portrait" lock; "both", null or any other text unlocks. For
        // example, _orientation=Portrait calls lockOrientation with ORIENTATION_PORTRAIT.
        if ("landscape".equalsIgnoreCase(requestedOrientation)) {
            DeviceController.lockOrientation(Configuration.ORIENTATION_LANDSCAPE);
        }
        else if ("portrait".equalsIgnoreCase(requestedOrientation)) {
            DeviceController.lockOrientation(Configuration.ORIENTATION_PORTRAIT);
        }
        else {
            DeviceController.unlockOrientation(); // Support portrait & landscape
        }

        // Enable or disable back key
        if ("false".equalsIgnoreCase(uri.getParameter("_backbutton"))) {
            DeviceController.disableBackButton();
        }
        else {
            DeviceController.enableBackButton();
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Implements method for UI control.
    // ///////////////////////////////////////////////////////////////////////////
    boolean showContentView(HSPUiUri uri) {
        // The new component is created before the old one is touched, so if creation fails the
        // current content stays on screen, the top ViewHistoryManager entry is popped and false is
        // returned; resetEnvironment has already run in either case.
        synchronized (lock) {
            Log.v(TAG, "showContentView(): " + uri);

            resetEnvironment();

            ContentViewContainer newContentViewContainer = createContentView(uri);
            if (newContentViewContainer != null) {
                if (mContentViewContainer != null) {
                    try {
                        // The old view is removed from both trees because either may hold it,
                        // depending on the orientation when it was attached.
                        mLandscapeViewContainer.mContentView.removeView(mContentViewContainer.getView());
                        mPortraitViewContainer.mContentView.removeView(mContentViewContainer.getView());
                    }
                    catch (Exception e) {
                        // Already removed.
                    }
                    // The old component is closed only after its view has been detached.
                    mContentViewContainer.handleCloseView();
                    mContentViewContainer = null;
                }

                // Clear current content view.
                this.clearContentView();
                mContentViewContainer = newContentViewContainer;

                // Add a new content view to main view.
                this.getCurrentMainViewContainer().mContentView.addView(mContentViewContainer.getView());

                // Handle view parameters (Top bar, Gnb, Back Key...).
                handleViewParameter(uri);

                // Re-create and re-resume this content view.
                newContentViewContainer.handleCreateView();
                // handleCreateView runs once the view is attached and the parameters are applied;
                // onResume then resumes content, top bar and GNB and installs the tree. Taking the
                // lock again inside onResume is allowed because Java monitors are reentrant.
                this.onResume();

                return true;
            }

            ViewHistoryManager.pop();
            return false;
        }
    }

    void updateContentView() {
        // Posts to the UI thread and, if there is content, adds its view to the current
        // orientation's content slot without emptying it first; refreshContentView is the variant
        // that empties the slot before adding.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    Log.v(TAG, "updateContentView()");

                    if (mContentViewContainer != null) {
                        // Add a new content view to main view.
                        getCurrentMainViewContainer().mContentView.addView(mContentViewContainer.getView());
                    }
                }
            }
        });
    }

    /**
     * Replaces whatever the current orientation's content slot holds with the current content
     * view; the other tree is left unchanged.
     */
    void refreshContentView() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    Log.v(TAG, "refreshContentView()");

                    if (mContentViewContainer != null) {
                        // Clear current content view.
                        getCurrentMainViewContainer().mContentView.removeAllViews();

                        // Add a new content view to main view.
                        getCurrentMainViewContainer().mContentView.addView(mContentViewContainer.getView());
                    }
                }
            }
        });
    }

    boolean isShowGnb() {
        synchronized (lock) {
            // Reads only the current tree; hideGnb and showGnb always set both trees alike, so
            // either tree gives the same answer. Because those changes are posted through
            // UiThreadUtil, this reflects only changes that have already run.
            return getCurrentMainViewContainer().mGnbView.getVisibility() == View.VISIBLE;
        }
    }

    void hideGnb() {

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    Log.v(TAG, "hideGnb()");
                    // Both trees are updated so the state survives a rotation that swaps trees.
                    mLandscapeViewContainer.mGnbView.setVisibility(View.GONE);
                    mPortraitViewContainer.mGnbView.setVisibility(View.GONE);
                }
            }
        });
    }

    void showGnb() {

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    Log.v(TAG, "showGnb()");
                    // Showing is skipped when no GNB component was created, keeping the empty
                    // slots hidden.
                    if(mGnbViewContainer != null) {
                        mLandscapeViewContainer.mGnbView.setVisibility(View.VISIBLE);
                        mPortraitViewContainer.mGnbView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    boolean isShowTopBar() {
        synchronized (lock) {
            return getCurrentMainViewContainer().mTopBarView.getVisibility() == View.VISIBLE;
        }
    }

    void hideTopBar() {

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    Log.v(TAG, "hideTopBar()");
                    mLandscapeViewContainer.mTopBarView.setVisibility(View.GONE);
                    mPortraitViewContainer.mTopBarView.setVisibility(View.GONE);
                }
            }
        });
    }

    void showTopBar() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    Log.v(TAG, "showTopBar()");
                    // Unlike showGnb there is no null check, since the top bar component always
                    // exists.
                    mLandscapeViewContainer.mTopBarView.setVisibility(View.VISIBLE);
                    mPortraitViewContainer.mTopBarView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    String getTitle() {
        synchronized (lock) {
            // Reads the top bar directly under the lock, whereas setTitle and the other top bar
            // setters post their change through UiThreadUtil.
            return mTopBarViewContainer.getTitle();
        }
    }

    void setTitle(final String title) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    Log.v(TAG, "setTitle() : " + title);
                    mTopBarViewContainer.setTitle(title);
                }
            }
        });
    }

    void setTopBarButtonView(final View view) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    Log.v(TAG, "setTopBarButtonView() : ");
                    // The view is handed over as given; placing it is left to the top bar
                    // component.
                    mTopBarViewContainer.setTopBarButtonView(view);
                }
            }
        });
    }

    void setTopbarColor(final String color) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    Log.v(TAG, "topbarColor() : " + color);
                    // The color text is passed unparsed to the top bar component.
                    mTopBarViewContainer.setTopbarColor(color);
                }
            }
        });
    }
    
    void notifyActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d(TAG, "notifyActivityResult: "+requestCode+", "+resultCode+", "+intent);
        synchronized (lock) {
            // Only the current content component receives activity results; the top bar and GNB do
            // not.
            this.getContentView().onActivityResult(requestCode, resultCode, intent);
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Implements private methods (private).
    // ///////////////////////////////////////////////////////////////////////////
    private void clearContentView() {
        Log.v(TAG, "clearContentView()");
        // Empties only the content slots, in both trees, leaving the bars attached.
        mLandscapeViewContainer.mContentView.removeAllViews();
        mPortraitViewContainer.mContentView.removeAllViews();
    }

    private void clearAllView() {
        Log.v(TAG, "clearAllView()");
        mLandscapeViewContainer.mTopBarView.removeAllViews();
        mLandscapeViewContainer.mGnbView.removeAllViews();
        mLandscapeViewContainer.mContentView.removeAllViews();

        mPortraitViewContainer.mTopBarView.removeAllViews();
        mPortraitViewContainer.mGnbView.removeAllViews();
        mPortraitViewContainer.mContentView.removeAllViews();
    }

    private TopBarViewContainer createTopBarView(HSPUiUri uri) {
        try {
            // Loads the class named by the URI and calls its no-argument constructor. Any failure,
            // such as a missing class, a wrong type or an error in the constructor, becomes a
            // RuntimeException, so a bad top bar class stops this container from being built.
            return (TopBarViewContainer) (Class.forName(uri.getClassName())).getDeclaredConstructor().newInstance();
        }
        catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            throw new RuntimeException("Invaild TopBar Class: "
                    + HSPUiFactory.getUiUri("topbar").getClassName(), e);
        }
    }
    
    private GnbViewContainer createGnbView(HSPUiUri uri) {
        try {
            // Same scheme for the GNB; reached only when the constructor found a GNB URI.
            return (GnbViewContainer) (Class.forName(uri.getClassName())).getDeclaredConstructor().newInstance();
        }
        catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            throw new RuntimeException("Invaild Gnb Class: "
                    + HSPUiFactory.getUiUri("gnb").getClassName(), e);
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Implements private methods (private).
    // ///////////////////////////////////////////////////////////////////////////
    private ContentViewContainer createContentView(HSPUiUri uri) {
        // Content classes must declare a constructor taking a single HSPUiUri, which receives the
        // view URI. Failures are logged and give null, which showContentView treats as a failed
        // navigation.
        try {
            // New content view component is allocated.
            return (ContentViewContainer) Class.forName(uri.getClassName())
                    .getDeclaredConstructor(new Class[] {HSPUiUri.class})
                    .newInstance(new Object[] {uri});

        }
        catch (InvocationTargetException ite) {
            // An InvocationTargetException wraps what the content constructor threw, so its cause
            // is logged to show the real error.
            Throwable targetException = ite.getCause();
            Log.e(TAG, "Exception occurred in Content View", targetException);
        }
        catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }

        return null;
    }

	private ViewContainer getCurrentMainViewContainer(){
		// Any value other than ORIENTATION_LANDSCAPE, including ORIENTATION_UNDEFINED, selects the
		// portrait tree.
		final boolean isPortrait = DeviceController.getOrientation() != Configuration.ORIENTATION_LANDSCAPE;
		if (isPortrait){
			return mPortraitViewContainer;
		}

		return mLandscapeViewContainer;
	}

	/**
	 * One inflated main layout plus its three slots, found by the tags hsp.main.topbar,
	 * hsp.main.gnb and hsp.main.content; findViewWithTag gives null for a tag the layout lacks.
	 */
	private class ViewContainer {
		private ViewGroup mMainView;
		private ViewGroup mTopBarView;
		private ViewGroup mGnbView;
		private ViewGroup mContentView;

		ViewContainer(final String layout_id){
			mMainView = (ViewGroup) ResourceUtil.getLayout(layout_id);
			// ResourceUtil.getLayout returns null when the name does not resolve or before
			// initialisation, and that is turned into an exception naming the layout.
			if(mMainView==null){
				throw new IllegalArgumentException("layout: "+ layout_id);
			}
			mTopBarView = (ViewGroup) mMainView.findViewWithTag("hsp.main.topbar");
			mGnbView = (ViewGroup) mMainView.findViewWithTag("hsp.main.gnb");
			mContentView = (ViewGroup) mMainView.findViewWithTag("hsp.main.content");
		}
	}
}
