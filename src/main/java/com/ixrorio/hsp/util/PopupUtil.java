/*
 * Shows PopupWindows centred over a RelativeLayout, behind a shared dimming background view, and
 * keeps the open popups in one static stack guarded by a single lock. registerPopupWithBtn wires a
 * button so that each click dismisses the current top popup, shows this window at a fixed dp size,
 * reveals the background and pushes the window. Any dismissal of the window hides the background
 * again. showPopupOnCloseEvnt re-shows a window after a close button or a rotation without
 * touching the stack. rotateEvnt syncs the background with the top popup's visibility. Because the
 * stack is static, every caller in the process shares the same popup history.
 */
package com.ixrorio.hsp.util;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ixrorio.hsp.ui.ResourceUtil;

import java.util.Stack;

public final class PopupUtil {
    private static final String TAG = "PopupUtil";
    /**
     * Top of the stack is the popup currently treated as open; it is read and written only inside
     * synchronized blocks on lock.
     */
    private static final Stack<PopupWindow> sViewStack = new Stack<>();
    /**
     * Any non-null object works as a monitor, and every stack access synchronizes on this one.
     */
    private static final Object lock = new Object[0];

    // 팝업창 크기
    private static float popupWidth = 260;
    /**
     * Sizes are in dp and are converted with BitmapUtil.dipToPx on each show, so a 260 x 275 dp
     * window becomes 520 x 550 px at density 2.
     */
    private static float popupHeight = 275;

    private PopupUtil() {
    }

    /**
     * Button Click 시 popup 창을 띄우는 함수
     */
    public static PopupWindow registerPopupWithBtn(final RelativeLayout layout, View contentView, View button) {
        //배경 삽입
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The tag check stops a second background from being added when several popups register on
        // the same layout, so later tag lookups find a single view.
        if (layout.findViewWithTag("popup_background") == null) {
            layout.addView(ResourceUtil.getLayout("hsp_popup_background").findViewWithTag("popup_background"), lp);
        }

        // 원하는 레이아웃 사이즈로 팝업창 띄우기 위한 window 생성
        final PopupWindow mPopupWindow = new PopupWindow(ResourceUtil.getActivity());
        // The listener closes the previous top popup before showing this one, so at most one popup
        // opened through these buttons is visible.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Stack 처리
                closeCurrentView();

                // 팝업창 크기 지정
                mPopupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
                // showAtLocation places the window first, and update then resizes the window that
                // is already showing to the dp size.
                mPopupWindow.update(0, 0, BitmapUtil.dipToPx(popupWidth), BitmapUtil.dipToPx(popupHeight));

                // This runs after closeCurrentView because dismissing the previous popup fires its
                // OnDismissListener, which hides this same background.
                layout.findViewWithTag("popup_background").setVisibility(View.VISIBLE);

                //Stack
                push(mPopupWindow);
            }
        });

        // Content and focus are set once at registration, before any click can show the window.
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setFocusable(true);
        // 팝업창 닫힐 때 팝업 배경 숨기기
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs for every kind of dismissal, including a back key, an outside touch on a
                // focusable window, or closeCurrentView, so the background never stays visible
                // without its popup.
                layout.findViewWithTag("popup_background").setVisibility(View.GONE);
            }
        });
        return mPopupWindow;
    }

    /**
     * 1. Close button 클릭시 popup 창을 띄우는 함수 - Stack 처리 하지 않음(닫기 버튼이 존재)
     * 2. 가로-세로모드 전환시 사용
     */
    public static PopupWindow showPopupOnCloseEvnt(RelativeLayout layout, PopupWindow mPopupWindow) {
        // The background is hidden and nothing is pushed, so the stack keeps whatever it held
        // before.
        layout.findViewWithTag("popup_background").setVisibility(View.GONE);

        //해상도(회전 시 사용)
        mPopupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
        mPopupWindow.update(0, 0, BitmapUtil.dipToPx(popupWidth), BitmapUtil.dipToPx(popupHeight));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }

    /**
     * [팝업창 개선] 가로/세로 회전 전환시 실행해야하는 이벤트들
     * 마지막으로 열린 팝업창이 보이는지에 따라 배경 표시 여부를 정함
     */
    public static void rotateEvnt(View layout) {
        // getCurrentView returns null on an empty stack, so the emptiness check must come first.
        if (!isEmpty()) {
            if (PopupUtil.getCurrentView().isShowing()) {
                layout.findViewWithTag("popup_background").setVisibility(View.VISIBLE);

            } else {
                layout.findViewWithTag("popup_background").setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stack 처리
     * push
     */
    public static void push(PopupWindow mPopupWindow) {
        synchronized (lock) {
            final Stack<PopupWindow> stack = sViewStack;
            // The logged number is the size after the push, so it reads 3 when two popups were
            // already stacked.
            Log.v(TAG, "PUSH(" + (stack.size() + 1) + "): " + mPopupWindow);
            stack.push(mPopupWindow);
        }
    }

    /**
     * Stack 처리
     * pop
     */
    public static PopupWindow pop() {
        synchronized (lock) {
            final Stack<PopupWindow> stack = sViewStack;
            // An empty stack returns null instead of letting Stack.pop throw EmptyStackException.
            if (stack.isEmpty()) {
                Log.v(TAG, "POP() : empty stack");
                return null;
            }
            PopupWindow mPopupWindow = stack.pop();
            Log.v(TAG, "POP(" + stack.size() + "): " + mPopupWindow);
            return mPopupWindow;
        }
    }


    /**
     * Stack 처리 - top 확인
     * 현재(top) 팝업창 반환
     */
    public static PopupWindow getCurrentView() {
        synchronized (lock) {
            final Stack<PopupWindow> stack = sViewStack;
            Log.v(TAG, "getCurrentUri(" + stack.size() + ")");
            if (stack.size() == 0) {
                return null;
            }
            Log.v(TAG, "getCurrent(" + stack.size() + "): " + stack.peek());
            return stack.peek();
        }
    }

    /**
     * Stack 처리 - top 확인
     * 현재(top) 팝업창 닫기
     */
    public static void closeCurrentView() {
        // Pops and dismisses only the top window; a null result from an empty stack is ignored.
        PopupWindow mPopupWindow = pop();
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Stack 처리
     * 이전 popup 가져오기
     */
    public static PopupWindow getPreviousView() {
        synchronized (lock) {
            final Stack<PopupWindow> stack = sViewStack;
            // Needs at least two entries; with size 3 it returns index 1, the entry just below the
            // top.
            if (stack.size() <= 1) {
                return null;
            }
            return stack.get(stack.size() - 2);
        }
    }

    /**
     * Stack 처리
     */
    static boolean isEmpty() {
        synchronized (lock) {
            return sViewStack.isEmpty();
        }
    }

    /**
     * Stack 처리
     */
    static boolean isFirstView() {
        synchronized (lock) {
            // True only when exactly one popup is stacked.
            return (sViewStack.size() == 1);
        }
    }

    /**
     * Stack 제거
     */
    public static void clearHistory() {
        synchronized (lock) {
            final Stack<PopupWindow> stack = sViewStack;
            Log.v(TAG, "clearHistory: " + stack.size());
            // Drops the references without dismissing any window that is still showing.
            stack.clear();
        }
    }
}
