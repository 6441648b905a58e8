/*
 * Shows a terms dialog with two agree buttons, one for game use and one for privacy; when both are
 * ticked it stores true under RETURN_PARAM in AppBundle and closes. A portrait and a landscape
 * layout are both loaded up front, and the one matching the orientation becomes mMainView. After
 * layout, the dialog is shrunk by however much its natural size exceeds the main view. The
 * resulting sizes are saved on the uri with one set of keys per orientation, so later passes and
 * rotations reapply them through SetScreenLayout instead of measuring again. The orientation and
 * agree flags are static and shared by all instances.
 */
package com.ixrorio.hsp.ui.view;

import android.content.res.Configuration;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

public class ToastTermsView extends ContentViewContainer {
    
    private static final String		TAG		= "ToastTermsView";
    /**
     * These fields belong to this instance. Each constructor and each rotation
     * overwrites them.
     */
    private View mMainView;
	private View				mPortView;
	private View				mLandView;
	private HSPUiUri mUri;
	/**
	 * Static, so shared by every instance; set by setViewAndEvent and used by each method to
	 * choose between the _PORT and _LAND keys.
	 */
	private static boolean mIsPortView = false;
	/**
	 * Cleared by the constructor and onRotate and set after a focus change; while it is false, the
	 * focus-time layout listener removes itself on its next pass.
	 */
	private static boolean mIsCreateView = false;
	/**
	 * Both agree flags go back to false whenever setViewEvent runs, so swapping layouts on
	 * rotation drops any earlier ticks.
	 */
	private static boolean mIsPrivacyChecked;
	private static boolean mIsGameUseChecked;
	/**
	 * AppBundle key under which true reports that both terms were accepted.
	 */
	public static String RETURN_PARAM = "returnParam";
	/**
	 * Keys under which pixel sizes are saved on mUri as decimal strings, one set per orientation;
	 * the screen keys hold the dialog size, scroll the height of each scroll view, layout the
	 * width of each terms block.
	 */
	public static String SCREEN_WIDTH_PARAM_PORT = "screenWidthParamPort";
	public static String SCREEN_HEIGHT_PARAM_PORT = "screenHeightParamPort";
	public static String SCROLL_HEIGHT_PARAM_PORT = "scrollHeightParamPort";
	public static String LAYOUT_WIDTH_PARAM_PORT = "layoutWidthParamPort";
	public static String SCREEN_WIDTH_PARAM_LAND = "screenWidthParamLand";
	public static String SCREEN_HEIGHT_PARAM_LAND = "screenHeightParamLand";
	public static String SCROLL_HEIGHT_PARAM_LAND = "scrollHeightParamLand";
	public static String LAYOUT_WIDTH_PARAM_LAND = "layoutWidthParamLand";
	
	/**
	 * How far the dialog exceeds the display on each axis, clamped at zero; set by
	 * checkDisplaySize and used by resizeScrollView.
	 */
	private int mOverDisplayHeight = 0;
	private int mOverDisplayWidth = 0;
	/**
	 * Kept so a repeated focus change can remove the earlier listener before adding a new one.
	 */
	private OnGlobalLayoutListener mFocusLayoutListener;
	
    public ToastTermsView( HSPUiUri uri ) {
        super(uri);
        
        Log.d(TAG, "ToastTermsView  : " + uri);
        
        mUri = uri;
        
        mIsCreateView = false;
        
        mPortView = ResourceUtil.getLayout("hsp_toast_terms_alert_port");
        mLandView = ResourceUtil.getLayout("hsp_toast_terms_alert_land");

        // mMainView must be chosen here, before the listener below is attached to its view tree.
        setViewAndEvent(ResourceUtil.getActivity().getResources().getConfiguration().orientation);
        
        // 최초 실행
        mMainView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            	// Removed first so this setup runs only on the first layout pass.
            	mMainView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// Reapplies sizes already saved on the uri for this orientation, if there are any.
				SetScreenLayout();
				
            	if(getPreviousView() != null) {
            		// The parse only serves as a test: when no width is saved for this orientation
            		// it throws, and the catch measures and shrinks the dialog for the first time.
            		try {
            			if(mIsPortView) {
            				Integer.valueOf(mUri.getParameter(SCREEN_WIDTH_PARAM_PORT));
            			} else {
            				Integer.valueOf(mUri.getParameter(SCREEN_WIDTH_PARAM_LAND));
            			}
            		} catch (Exception e) {
            			//최초 오픈 event
            			View dialogLayout = mMainView.findViewWithTag("dialoglayout");
						// measure(0, 0) passes UNSPECIFIED specs, so the measured size is the
						// dialog's natural size, which is then compared with the main view's
						// laid-out size.
						dialogLayout.measure(0, 0);
						int dialogWidth = dialogLayout.getMeasuredWidth();
						int dialogHeight = dialogLayout.getMeasuredHeight();
						
						// For example, a natural height of 900 in a main view 800 tall gives a
						// height overflow of 100, while a natural width of 600 in a view 720 wide
						// clamps to 0.
						checkDisplaySize(dialogWidth, mMainView.getWidth(), dialogHeight, mMainView.getHeight());
						
            			resizeScrollView();
            			refreshContentView();
            		}
            	}
            }
        });
    }
    
    /**
     * Returns true only when it shrank the dialog. The keys of the current orientation are read
     * and written.
     */
    private boolean CheckScreenSizeAndSave() {
		// Window size가 변경되었는지 Check
		View tView = mMainView.findViewWithTag("dialoglayout");
		tView.measure(0, 0);

		int currWidth = tView.getWidth();
		int currHeight = tView.getHeight();

		int compWidth = tView.getMeasuredWidth();
		int compHeight = tView.getMeasuredHeight();

		// The natural measured size is the fallback when no size is saved for this orientation.
		int screenWidth = compWidth;
		int screenHeight = compHeight;

		String widthKey = mIsPortView ? SCREEN_WIDTH_PARAM_PORT : SCREEN_WIDTH_PARAM_LAND;
		String heightKey = mIsPortView ? SCREEN_HEIGHT_PARAM_PORT : SCREEN_HEIGHT_PARAM_LAND;
		try {
			screenWidth = Integer.valueOf(mUri.getParameter(widthKey));
			screenHeight = Integer.valueOf(mUri.getParameter(heightKey));
		} catch (Exception e) {
		}

		// && binds tighter than ||, so landscape compares widths and portrait compares heights.
		// Example: portrait, saved height 1000, current height 900; the current size is saved and
		// the overflow of 100 is then taken off by resizeScrollView.
		if(!mIsPortView && screenWidth > currWidth || mIsPortView && screenHeight > currHeight) {
			// The current size is stored first; resizeScrollView then overwrites the same two keys
			// with the shrunk layout-param values.
			mUri.setParameter(widthKey, String.valueOf(currWidth));
			mUri.setParameter(heightKey, String.valueOf(currHeight));
			checkDisplaySize(screenWidth, currWidth, screenHeight, currHeight);
			resizeScrollView();
			refreshContentView();
			return true;
		}
		return false;
	}

    private void SetScreenLayout() {
		// 저장된 screen 정보가 있을 경우 해당 Size로 레이아웃 변경
		View dialogLayout = mMainView.findViewWithTag("dialoglayout");
		dialogLayout.measure(0, 0);
		
		Log.d(TAG, "ToastTermsView getMeasuredHeight() : " + dialogLayout.getMeasuredHeight() + " getHeight() : " + dialogLayout.getHeight());

		// A parse that throws ends the try, leaving that value and every later one at 0; the
		// exception is ignored.
		int screenWidth = 0;
		int screenHeight = 0;
		int scrollHeight = 0;
		int layoutWidth = 0;

		try {
			if (mIsPortView) {
				screenWidth = Integer.valueOf(mUri.getParameter(SCREEN_WIDTH_PARAM_PORT));
				screenHeight = Integer.valueOf(mUri.getParameter(SCREEN_HEIGHT_PARAM_PORT));
				scrollHeight = Integer.valueOf(mUri.getParameter(SCROLL_HEIGHT_PARAM_PORT));
				layoutWidth = Integer.valueOf(mUri.getParameter(LAYOUT_WIDTH_PARAM_PORT));
			} else {
				screenWidth = Integer.valueOf(mUri.getParameter(SCREEN_WIDTH_PARAM_LAND));
				screenHeight = Integer.valueOf(mUri.getParameter(SCREEN_HEIGHT_PARAM_LAND));
				scrollHeight = Integer.valueOf(mUri.getParameter(SCROLL_HEIGHT_PARAM_LAND));
				layoutWidth = Integer.valueOf(mUri.getParameter(LAYOUT_WIDTH_PARAM_LAND));
			}
		} catch (Exception e) {
		}
		
		// A nonzero saved width counts as saved state; both scroll views get the same saved height
		// and both terms blocks the same saved width.
		if (screenWidth != 0) {
			// 저장된 Size로 전체화면 Size 설정
			ScrollView gameScrollView = (ScrollView) mMainView.findViewWithTag("game_scroll");
			ScrollView privacyScrollView = (ScrollView) mMainView.findViewWithTag("privacy_scroll");
			gameScrollView.getLayoutParams().height = scrollHeight;
			privacyScrollView.getLayoutParams().height = scrollHeight;
			dialogLayout.getLayoutParams().height = screenHeight;
			
			RelativeLayout gameuseLayout = (RelativeLayout) mMainView.findViewWithTag("gameuselayout");
			RelativeLayout privacyLayout = (RelativeLayout) mMainView.findViewWithTag("privacylayout");
			gameuseLayout.getLayoutParams().width = layoutWidth;
			privacyLayout.getLayoutParams().width = layoutWidth;
			dialogLayout.getLayoutParams().width = screenWidth;
		}
	}

	/**
	 * Records how much the dialog exceeds the display on each axis; clamping at zero means a
	 * dialog that already fits is never enlarged.
	 */
	private void checkDisplaySize(int dialogWidth, int displayWidth, int dialogHeight, int displayHeight) {
		View dialogView = mMainView.findViewWithTag("dialoglayout");
		dialogView.measure(0, 0);
		
		mOverDisplayHeight = dialogHeight - displayHeight;
		if(mOverDisplayHeight < 0) {
			mOverDisplayHeight = 0;
		}
		Log.d(TAG, " dialogHeight : " + dialogHeight + " dialogLayout.getHeight : " + displayHeight);
		Log.d(TAG, "mOverDisplayHeight : " + mOverDisplayHeight);
		
		mOverDisplayWidth = dialogWidth - displayWidth;
		if(mOverDisplayWidth < 0) {
			mOverDisplayWidth = 0;
		}
		Log.d(TAG, " dialogWidth : " + dialogWidth + " dialogLayout.getWidth : " + displayWidth);
		Log.d(TAG, "mOverDisplayWidth : " + mOverDisplayWidth);
	}
	
	private void resizeScrollView() {
		int overWidth = 0;
		int overHeight = 0;
		
		View dialogLayout = mMainView.findViewWithTag("dialoglayout");
		dialogLayout.measure(0, 0);
		
		// In portrait each scroll view loses half the height overflow and the whole width
		// overflow; in landscape half the width overflow and the whole height overflow. Integer
		// division drops a remainder, so an overflow of 101 takes 50 from each.
		if (mIsPortView) {
			overWidth = mOverDisplayWidth;
			overHeight = mOverDisplayHeight / 2;
		} else {
			overWidth = mOverDisplayWidth / 2;
			overHeight = mOverDisplayHeight;
		}
		
		ScrollView gameScrollView = (ScrollView) mMainView.findViewWithTag("game_scroll");
		ScrollView privacyScrollView = (ScrollView) mMainView.findViewWithTag("privacy_scroll");
		
		// Starts from the game scroll view's laid-out height and gives the result to both scroll
		// views, so they end up equal. Example: portrait, height overflow 100, scroll height 400
		// gives 350 each.
		int resizedOneScrollHeight = gameScrollView.getHeight();
		
		resizedOneScrollHeight -= overHeight;
		Log.d(TAG, "resizedOneScrollHeight : " + resizedOneScrollHeight);
		
		gameScrollView.getLayoutParams().height = resizedOneScrollHeight;
		privacyScrollView.getLayoutParams().height = resizedOneScrollHeight;
		// The dialog itself loses the full overflow, not the halved share.
		dialogLayout.getLayoutParams().height -= mOverDisplayHeight;
		
		// Saved for the current orientation so SetScreenLayout can reapply it later without
		// measuring.
		if (mIsPortView) {
			mUri.setParameter(SCROLL_HEIGHT_PARAM_PORT, String.valueOf(resizedOneScrollHeight));
			mUri.setParameter(SCREEN_HEIGHT_PARAM_PORT, String.valueOf(dialogLayout.getLayoutParams().height));
		} else {
			mUri.setParameter(SCROLL_HEIGHT_PARAM_LAND, String.valueOf(resizedOneScrollHeight));
			mUri.setParameter(SCREEN_HEIGHT_PARAM_LAND, String.valueOf(dialogLayout.getLayoutParams().height));
		}
		
		RelativeLayout gameuseLayout = (RelativeLayout) mMainView.findViewWithTag("gameuselayout");
		RelativeLayout privacyLayout = (RelativeLayout) mMainView.findViewWithTag("privacylayout");
		
		// Same scheme for width, for example landscape, width overflow 80 and block width 500 give
		// 460 for each block.
		int resizedOneLayoutWidth = gameuseLayout.getWidth();
		
		resizedOneLayoutWidth -= overWidth;
		Log.d(TAG, "resizedOneLayoutWidth : " + resizedOneLayoutWidth);
		
		gameuseLayout.getLayoutParams().width = resizedOneLayoutWidth;
		privacyLayout.getLayoutParams().width = resizedOneLayoutWidth;
		dialogLayout.getLayoutParams().width -= mOverDisplayWidth;
		
		if (mIsPortView) {
			mUri.setParameter(LAYOUT_WIDTH_PARAM_PORT, String.valueOf(resizedOneLayoutWidth));
			mUri.setParameter(SCREEN_WIDTH_PARAM_PORT, String.valueOf(dialogLayout.getLayoutParams().width));
		} else {
			mUri.setParameter(LAYOUT_WIDTH_PARAM_LAND, String.valueOf(resizedOneLayoutWidth));
			mUri.setParameter(SCREEN_WIDTH_PARAM_LAND, String.valueOf(dialogLayout.getLayoutParams().width));
		}
		
		Log.d(TAG, "result : dialogLayout.getMeasuredHeight() : " + dialogLayout.getMeasuredHeight() + "result :  dialogLayout.getHeight() : " + dialogLayout.getHeight());
		Log.d(TAG, "result : dialogLayout.getMeasuredWidth() : " + dialogLayout.getMeasuredWidth() + "result :  dialogLayout.getWidth() : " + dialogLayout.getWidth());
	}

	private void setViewEvent() {
    	Log.d(TAG, "setViewEvent");
    	// Reset together with the hidden check marks and normal button colors below, so the flags
    	// and what is shown agree after each layout swap.
    	mIsPrivacyChecked = false;
    	mIsGameUseChecked = false;
    	
		OnClickListener privacyClickListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				View privacyCheckView =  mMainView.findViewWithTag("privacy_agree_check");
				
				// A second tap unticks: the mark is hidden and the normal color restored.
				if (!mIsPrivacyChecked) {
					mIsPrivacyChecked = true;
					
					privacyCheckView.setVisibility(View.VISIBLE);
					privacyCheckView.bringToFront();
					view.setBackgroundColor(ResourceUtil.getColor("hsp_toast_terms_red"));
					
					// Ticking one box while the other is already ticked completes consent, so true
					// is stored under RETURN_PARAM and the view closes.
					if (mIsGameUseChecked) {
						AppBundle.setBundle(RETURN_PARAM, true);
						closeView();
					}
				} else {
					mIsPrivacyChecked = false;
					
					privacyCheckView.setVisibility(View.GONE);
					view.setBackgroundColor(ResourceUtil.getColor("hsp_toast_agree_normal"));
				}
			}
		};

		OnClickListener gameUseClickListener = new OnClickListener() {			
			@Override
			public void onClick(View view) {
				// Mirrors the privacy listener with the two flags swapped.
				View gameUseCheckView =  mMainView.findViewWithTag("gameuse_agree_check");

				if (!mIsGameUseChecked) {
					mIsGameUseChecked = true;
					
					gameUseCheckView.setVisibility(View.VISIBLE);
					gameUseCheckView.bringToFront();
					view.setBackgroundColor(ResourceUtil.getColor("hsp_toast_terms_red"));
					
					if (mIsPrivacyChecked) {
						AppBundle.setBundle( RETURN_PARAM, true);
						closeView();
					}
				} else {
					mIsGameUseChecked = false;
					
					gameUseCheckView.setVisibility(View.GONE);
					view.setBackgroundColor(ResourceUtil.getColor("hsp_toast_agree_normal"));
				}
			}
		};

		Button privacyButton = (Button) mMainView
				.findViewWithTag("privacy_agree");
		privacyButton.setOnClickListener(privacyClickListener);
		privacyButton.setBackgroundColor(ResourceUtil.getColor("hsp_toast_agree_normal"));
		
		Button gameUseButton = (Button) mMainView
				.findViewWithTag("gameuse_agree");
		gameUseButton.setOnClickListener(gameUseClickListener);
		gameUseButton.setBackgroundColor(ResourceUtil.getColor("hsp_toast_agree_normal"));
		mMainView.findViewWithTag("privacy_agree_check").setVisibility(View.GONE);
		mMainView.findViewWithTag("gameuse_agree_check").setVisibility(View.GONE);
		
		TextView gameuseWebView = (TextView) mMainView.findViewWithTag("gameuse_webview");
		
		gameuseWebView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Launches the terms screen with _gnbShow and _history false and _closecurrentview
				// true.
				final HSPUiUri uri = HSPUiFactory.getUiUri("supports.terms.ixrorio");
				uri.setParameter("_gnbShow", "false");
				uri.setParameter("_history", "false");
				uri.setParameter("_closecurrentview", "true");
				HSPUiLauncher.getInstance().launch(uri);
			}
		});
		
		TextView privacyWebView = (TextView) mMainView.findViewWithTag("privacy_webview");
		
		privacyWebView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same launch parameters, for the personal collection terms screen.
				final HSPUiUri uri = HSPUiFactory.getUiUri("supports.terms.personal.collection");
				uri.setParameter("_gnbShow", "false");
				uri.setParameter("_history", "false");
				uri.setParameter("_closecurrentview", "true");
				HSPUiLauncher.getInstance().launch(uri);
			}
		});
    }
	
    @Override
    protected void onBackButtonPressed() {
    	// Closing by back never writes RETURN_PARAM.
    	closeView();
	}
    
    @Override
	protected void onRotate( int orientation) {
    	// Cleared so the focus-time listener, on its next pass, takes its removal branch instead
    	// of checking sizes.
    	mIsCreateView = false;
    	
    	// Swaps in the layout for the new orientation and rebuilds its listeners, which also
    	// clears both agree flags.
    	setViewAndEvent(orientation);
    	refreshContentView();
    	
    	mMainView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
            public void onGlobalLayout() {
            	// Rotate시 전체 화면 Size 변경 완료 시점 Detect
            	if((mPortView.getHeight() != mLandView.getHeight()) || (mPortView.getWidth() != mLandView.getWidth())) {
            		mMainView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            		
            		SetScreenLayout();
            		
            		// Same test as at creation: with no width saved for the new orientation, the
            		// dialog is measured and shrunk for the first time.
            		try {
            			if(mIsPortView) {
            				Integer.valueOf(mUri.getParameter(SCREEN_WIDTH_PARAM_PORT));
            			} else {
            				Integer.valueOf(mUri.getParameter(SCREEN_WIDTH_PARAM_LAND));
            			}
            		} catch (Exception e) {
	            		//최초 오픈 event
	            		View dialogLayout = mMainView.findViewWithTag("dialoglayout");
						dialogLayout.measure(0, 0);
						int dialogWidth = dialogLayout.getMeasuredWidth();
						int dialogHeight = dialogLayout.getMeasuredHeight();
						
						checkDisplaySize(dialogWidth, mMainView.getWidth(), dialogHeight, mMainView.getHeight());
						
	            		resizeScrollView();
	            		refreshContentView();	
            		}
            	}
            }
        });
	}
    
    @Override
    protected void onWindowFocusChanged( boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        
        Log.d(TAG, "onWindowFocusChanged");
        // Checks once right away; the listener added below keeps checking on later layout passes.
        CheckScreenSizeAndSave();
        
        mIsCreateView = true;
        
        // Only one focus listener is kept attached at a time.
        if (mFocusLayoutListener != null) {
            mMainView.getViewTreeObserver().removeGlobalOnLayoutListener(mFocusLayoutListener);
        }
        mMainView.getViewTreeObserver().addOnGlobalLayoutListener(mFocusLayoutListener = new OnGlobalLayoutListener() {
			@Override
            public void onGlobalLayout() {
				Log.d(TAG, "onWindowFocusChanged : onGlobalLayout : " + mIsCreateView);
				// Stops once the view has been rebuilt by rotation, or as soon as a check shrinks
				// the dialog; otherwise it keeps listening.
				if(!mIsCreateView) {
					mMainView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					if(CheckScreenSizeAndSave()) {
						mMainView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
            }
        });
    }


    public void setViewAndEvent(int orientation) {
    	Log.d(TAG, "setViewAndEvent  : " + orientation );
    	
		// Any orientation other than portrait, undefined included, gets the landscape layout.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			mMainView = mPortView;
			mIsPortView = true;
		} else {
			mMainView = mLandView;
			mIsPortView = false;
		}

		// Runs on every call, so listeners and agree flags are always rebuilt for the chosen
		// layout.
		setView(mMainView);
		setViewEvent();
	}
}
