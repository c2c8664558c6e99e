// Stand-in for MagicIndicator's net.lucode.hackware.magicindicator.NavigatorHelper (no registry
// serves MagicIndicator). Turns the pager's events into per-title ones: which title is selected,
// and how far each page is entering or leaving while the pager scrolls. With skim-over off, a jump
// across several pages reports only the page left and the page reached, not those passed over.
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class NavigatorHelper {

    /** How much of each page is on screen, 0..1, as last reported. */
    private float[] mPresence = new float[0];
    private boolean[] mDeselected = new boolean[0];
    private int mTotalCount;
    private int mCurrentIndex;
    private int mLastIndex;
    private float mLastPositionOffsetSum;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    private boolean mSkimOver;
    private OnNavigatorScrollListener mNavigatorScrollListener;

    /**
     * While the pager is idle this stub reports only presences that changed, unlike the library,
     * which then reports each other title as left and deselected and the current one as entered
     * and selected.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float offsetSum = position + positionOffset;
        boolean leftToRight = offsetSum >= mLastPositionOffsetSum;
        mLastPositionOffsetSum = offsetSum;
        float[] presence = new float[mTotalCount];
        if (position >= 0 && position < mTotalCount) {
            presence[position] = 1.0f - positionOffset;
        }
        if (position + 1 < mTotalCount && positionOffset > 0) {
            presence[position + 1] = positionOffset;
        }
        for (int i = 0; i < mTotalCount; i++) {
            if (presence[i] == mPresence[i]) {
                continue;
            }
            if (!mSkimOver && mScrollState == ViewPager.SCROLL_STATE_SETTLING
                    && i != mCurrentIndex && i != mLastIndex) {
                continue;
            }
            boolean entering = presence[i] > mPresence[i];
            mPresence[i] = presence[i];
            if (mNavigatorScrollListener == null) {
                continue;
            }
            if (entering) {
                mNavigatorScrollListener.onEnter(i, mTotalCount, presence[i], leftToRight);
            } else {
                mNavigatorScrollListener.onLeave(i, mTotalCount, 1.0f - presence[i], leftToRight);
            }
        }
    }

    public void onPageSelected(int position) {
        mLastIndex = mCurrentIndex;
        mCurrentIndex = position;
        if (position < 0 || position >= mTotalCount) {
            return;
        }
        mDeselected[position] = false;
        if (mNavigatorScrollListener != null) {
            mNavigatorScrollListener.onSelected(position, mTotalCount);
        }
        for (int i = 0; i < mTotalCount; i++) {
            if (i == position || mDeselected[i]) {
                continue;
            }
            mDeselected[i] = true;
            if (mNavigatorScrollListener != null) {
                mNavigatorScrollListener.onDeselected(i, mTotalCount);
            }
        }
    }

    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
    }

    public void setNavigatorScrollListener(OnNavigatorScrollListener navigatorScrollListener) {
        mNavigatorScrollListener = navigatorScrollListener;
    }

    public void setSkimOver(boolean skimOver) {
        mSkimOver = skimOver;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
        mPresence = new float[totalCount];
        mDeselected = new boolean[totalCount];
        if (mCurrentIndex >= totalCount) {
            mCurrentIndex = 0;
        }
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public int getScrollState() {
        return mScrollState;
    }

    public interface OnNavigatorScrollListener {
        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

        void onSelected(int index, int totalCount);

        void onDeselected(int index, int totalCount);
    }
}
