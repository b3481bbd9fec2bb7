/*
 * Places one banner view as an overlay on top of the current activity's content and keeps its
 * FrameLayout params up to date. preparedView stores the view, its ad size and a position code,
 * and keeps the view GONE. attachWindow adds the view with addContentView, or recomputes its
 * params if it already has a parent, and registers a single root-view layout listener that
 * repositions it. detachWindow and destroy hide the view and remove it, and destroy also
 * unregisters the listener. Params combine gravity from the position code, a height from the ad
 * size, and margins that are cutout safe insets plus caller margins parsed from a string only when
 * it changes.
 */
package com.zenvano.max.mediation.library;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.zenvano.utils.KiwiUtils;

import java.util.Locale;

final class BannerLayoutHelper {
    /**
     * Pixel offsets added on top of the cutout insets; one instance is reused and overwritten in
     * place by getLatestMargins.
     */
    private static class Margins {
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        @Override
        public String toString() {
            // The pixel margins, comma-separated with no spaces.
            return String.format("%d,%d,%d,%d", left, top, right, bottom);
        }
    }

    /**
     * Safe insets read from the display cutout; they stay all zero whenever no cutout can be read.
     */
    private static class Insets {
        int top = 0;
        int bottom = 0;
        int left = 0;
        int right = 0;
    }

    private Margins mMargins = new Margins();
    private View mBannerView;
    private int mWidth;
    private int mHeight;
    /**
     * Must be one of the PluginUtils POSITION_* codes, because any other value makes
     * getLayoutParams throw IllegalArgumentException.
     */
    private int mPositionCode;
    /**
     * Raw "left,top,right,bottom" string from setMargins; while it is null or empty, the last
     * parsed margins are kept, which start at zero.
     */
    private String marginValues;
    // The dp string that mMargins was last converted from.
    private String parsedMarginValues;
    /**
     * Set by detachWindow and cleared by attachWindow; the layout listener and updatePosition do
     * not reposition while it is true.
     */
    private boolean mHidden;
    private View.OnLayoutChangeListener mLayoutChangeListener;

    /**
     * Parses only when the string differs from the one last parsed, so repeated layout passes
     * reuse mMargins. Each of the four comma-separated integers goes through
     * KiwiUtils.convertDpToPixel and is truncated to int, so "0,0,0,8" sets bottom to (int)
     * convertDpToPixel(8). Fewer than four parts throw ArrayIndexOutOfBoundsException, non-integer
     * parts throw NumberFormatException, and any parts after the fourth are ignored.
     */
    private Margins getLatestMargins() {
        if (TextUtils.isEmpty(marginValues) || marginValues.equals(parsedMarginValues)) {
            return mMargins;
        }

        String[] parts = marginValues.split(",");
        mMargins.left = (int) KiwiUtils.convertDpToPixel(Integer.parseInt(parts[0]));
        mMargins.top = (int) KiwiUtils.convertDpToPixel(Integer.parseInt(parts[1]));
        mMargins.right = (int) KiwiUtils.convertDpToPixel(Integer.parseInt(parts[2]));
        mMargins.bottom = (int) KiwiUtils.convertDpToPixel(Integer.parseInt(parts[3]));
        // Recorded only after all four parts have parsed, so a string that throws is parsed again
        // on the next call.
        parsedMarginValues = marginValues;
        return mMargins;
    }

    /**
     * When KiwiUtils reports no valid activity, the runnable is dropped rather than queued for
     * later.
     */
    void runOnUiThread(Runnable runnable) {
        Activity activity = KiwiUtils.getActivity();
        if (KiwiUtils.invalidActivity(activity)) return;
        activity.runOnUiThread(runnable);
    }

    /**
     * Only stores the string; it is parsed lazily the next time layout params are built.
     */
    void setMargins(String values) {
        marginValues = values;
    }

    /**
     * Any previous banner is removed from its parent before it is replaced, so only one view is
     * overlaid at a time; the new view stays GONE until attachWindow.
     */
    void preparedView(View view, int width, int height, int positionCode) {
        detachView(mBannerView);
        mBannerView = view;

        mWidth = width;
        mHeight = height;

        mPositionCode = positionCode;
        view.setVisibility(View.GONE);
    }

    private static void detachView(View view) {
        if (null == view) return;
        ViewGroup parent = (ViewGroup) view.getParent();
        if (null == parent) return;
        parent.removeView(view);
    }

    void attachWindow() {
        Activity activity = KiwiUtils.getActivity();
        if (KiwiUtils.invalidActivity(activity)) return;
        mHidden = false;
        if (null == mBannerView) return;
        // Registered once on the root view and reused by later attach calls until destroy clears
        // it. It repositions only when the bounds really changed and the banner is not hidden, for
        // example after a rotation.
        if (null == mLayoutChangeListener) {
            mLayoutChangeListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                boolean changed = (left != oldLeft) || (right != oldRight) || (bottom != oldBottom) || (top != oldTop);
                if (!changed) return;
                if (mHidden) return;
                updatePosition();
            };
            activity.getWindow().getDecorView().getRootView().addOnLayoutChangeListener(mLayoutChangeListener);
        }

        // A view with no parent is added as a new content overlay; one that is already attached
        // only gets its params recomputed.
        if (null == mBannerView.getParent()) {
            activity.addContentView(mBannerView, getLayoutParams());
        } else {
            updatePosition();
        }
        mBannerView.setVisibility(View.VISIBLE);
    }

    /**
     * mHidden is set before the null check, so the layout listener stays inert even when no view
     * exists; the view is removed from its parent, so the next attachWindow adds it again.
     */
    void detachWindow() {
        mHidden = true;
        if (null == mBannerView) return;
        mBannerView.setVisibility(View.GONE);
        detachView(mBannerView);
    }

    /**
     * Returns without detaching or unregistering when there is no valid activity, which leaves the
     * listener and the view in place.
     */
    void destroy() {
        Activity activity = KiwiUtils.getActivity();
        if (KiwiUtils.invalidActivity(activity)) return;
        detachWindow();
        if (null != mLayoutChangeListener){
            activity.getWindow().getDecorView().getRootView().removeOnLayoutChangeListener(mLayoutChangeListener);
        }

        mLayoutChangeListener = null;
        mBannerView = null;
    }

    private void updatePosition() {
        if (null == mBannerView || mHidden) return;
        if (KiwiUtils.invalidActivity(KiwiUtils.getActivity())) return;
        // Activity.runOnUiThread runs the update immediately when already on the UI thread and
        // otherwise posts it.
        runOnUiThread(() -> mBannerView.setLayoutParams(getLayoutParams()));
    }

    /**
     * Width always wraps its content, while height is the ceiling of the converted ad height, so
     * 137.2 px becomes 138. A result of zero or less falls back to WRAP_CONTENT.
     */
    private FrameLayout.LayoutParams getLayoutParams() {
        AdSize adSize = KiwiUtils.transformAdSize(mWidth, mHeight);
        KiwiMaxAdsManager.log("Banner", String.format(Locale.ENGLISH, "BannerLayoutHelper AdSizeInDp:%d_%d,AdSizeInPx:%.1f_%.1f,",
                adSize.getWidth(), adSize.getHeight(), KiwiUtils.convertDpToPixel(adSize.getWidth()), KiwiUtils.convertDpToPixel(adSize.getHeight())));
        int height = (int) Math.ceil(KiwiUtils.convertDpToPixel(adSize.getHeight()));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height <= 0 ? FrameLayout.LayoutParams.WRAP_CONTENT : height);
        params.gravity = PluginUtils.getLayoutGravityForPositionCode(mPositionCode);
        // Margins are cleared and then each side is set to inset plus margin; for example, a top
        // cutout inset of 80 px and a top margin of 16 px give a topMargin of 96.
        params.setMargins(0, 0, 0, 0);

        Margins margins = getLatestMargins();
        Insets insets = getSafeInsets();
        params.leftMargin = insets.left + margins.left;
        params.topMargin = insets.top + margins.top;
        params.rightMargin = insets.right + margins.right;
        params.bottomMargin = insets.bottom + margins.bottom;
        return params;
    }


    private Insets getSafeInsets() {
        Insets insets = new Insets();
        // The display cutout API exists from API level 28 (P). Older versions, or a missing
        // activity, window, insets or cutout, all yield zero insets.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return insets;
        Activity activity = KiwiUtils.getActivity();
        if (KiwiUtils.invalidActivity(activity)) return insets;
        Window window = activity.getWindow();
        if (window == null) return insets;
        WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
        if (windowInsets == null) return insets;
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) return insets;
        insets.top = displayCutout.getSafeInsetTop();
        insets.left = displayCutout.getSafeInsetLeft();
        insets.bottom = displayCutout.getSafeInsetBottom();
        insets.right = displayCutout.getSafeInsetRight();
        return insets;
    }

    /**
     * Maps the public position codes to Gravity flags for the banner's FrameLayout params.
     */
    private static class PluginUtils {
        public static final int POSITION_TOP = 0;
        public static final int POSITION_BOTTOM = 1;
        public static final int POSITION_TOP_LEFT = 2;
        public static final int POSITION_TOP_RIGHT = 3;
        public static final int POSITION_BOTTOM_LEFT = 4;
        public static final int POSITION_BOTTOM_RIGHT = 5;
        public static final int POSITION_CENTER = 6;

        public static int getLayoutGravityForPositionCode(int positionCode) {
            switch (positionCode) {
                case POSITION_TOP:
                    return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                case POSITION_BOTTOM:
                    return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                case POSITION_TOP_LEFT:
                    return Gravity.TOP | Gravity.LEFT;
                case POSITION_TOP_RIGHT:
                    return Gravity.TOP | Gravity.RIGHT;
                case POSITION_BOTTOM_LEFT:
                    return Gravity.BOTTOM | Gravity.LEFT;
                case POSITION_BOTTOM_RIGHT:
                    return Gravity.BOTTOM | Gravity.RIGHT;
                case POSITION_CENTER:
                    return Gravity.CENTER;
                // The exception propagates out of getLayoutParams into attachWindow or into the
                // posted position update.
                default:
                    throw new IllegalArgumentException("Attempted to position ad with invalid ad position.");
            }
        }
    }
}
