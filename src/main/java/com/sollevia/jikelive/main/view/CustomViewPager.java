/*
 * Shows the guide images as swipeable pages and keeps two optional decorations, an Indicator and
 * an explore TextView, in step with the selected page. The pager builds its own adapter from
 * PAGES, so callers only attach the decorations and a ScrollListener. Either setter can come
 * before or after the first swipe, because each one repaints the decorations for the current page
 * at once.
 */
package com.sollevia.jikelive.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sollevia.binding.R;

/**
 * The guide pager: one page per guide image. It keeps its indicator on the current page, shows
 * the explore button on the last page only, and reports when a drag starts and where it settles.
 */
public class CustomViewPager extends ViewPager {

    /**
     * The order of this array is the page order, and its length is the page count used by the
     * adapter, getCount and the indicator.
     */
    private static final int[] PAGES = {R.drawable.guide_image_1, R.drawable.guide_image_2, R.drawable.guide_image_3};

    private Indicator indicator;
    private TextView explore;
    private ScrollListener scrollListener;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity
                // comparison is enough here.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView page = new ImageView(container.getContext());
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                page.setImageResource(PAGES[position]);
                // Each page is added to the container here and removed by destroyItem, so pages
                // the pager drops do not pile up.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // The indicator and explore button follow page selection here, not scroll offsets, so they
        // switch only once a page is chosen.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDecor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (scrollListener == null) {
                    return;
                }
                if (state == SCROLL_STATE_DRAGGING) {
                    scrollListener.onScrollStarted(CustomViewPager.this);
                } else if (state == SCROLL_STATE_IDLE) {
                    scrollListener.onScrollEnded(CustomViewPager.this, getCurrentItem());
                }
            }
        });
    }

    public int getCount() {
        return PAGES.length;
    }

    /** The page after the later of position and the current page, at most the last page. */
    public int getNextPosition(int position) {
        // With three pages and current item 1: position 0 gives min(1 + 1, 2) = 2, and position 2
        // gives min(3, 2) = 2, so the result never passes the last page.
        return Math.min(Math.max(position, getCurrentItem()) + 1, getCount() - 1);
    }

    public void switchToPosition(int position) {
        setCurrentItem(position, true);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setExplore(TextView explore) {
        this.explore = explore;
        updateDecor(getCurrentItem());
    }

    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
        // The dots must exist before updateDecor runs, or select would find no children to mark.
        indicator.setCount(getCount());
        updateDecor(getCurrentItem());
    }

    private void updateDecor(int position) {
        if (indicator != null) {
            indicator.select(position);
        }
        if (explore != null) {
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the screen
            // does not shift when the last page is reached.
            explore.setVisibility(position == getCount() - 1 ? VISIBLE : INVISIBLE);
        }
    }

    public interface ScrollListener {
        void onScrollStarted(View view);

        void onScrollEnded(View view, int currentPosition);
    }
}
