/*
 * A RelativeLayout holding one full-size ViewPager, whose private adapter reads the banner's
 * fields (layout, models, loader, click listener) each time a page is built or clicked.
 * setBannerData and loadImage each install a fresh adapter, so they may be called in either order
 * and the pages are rebuilt after each.
 */
package com.sollevia.jikelive.main.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner that pages through one item view per model. Each item is inflated from the layout given
 * to setBannerData and filled by the XBannerAdapter.
 */
public class XBanner extends RelativeLayout {

    private final ViewPager mViewPager;
    private int mLayoutResId;
    /**
     * Starts empty so the pager shows no pages before setBannerData; models set to null later
     * count as zero pages.
     */
    private List<?> mModels = new ArrayList<>();
    /**
     * Optional; while it is null, pages are inflated but left unfilled.
     */
    private XBannerAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerData(@LayoutRes int layoutResId, List<?> models) {
        mLayoutResId = layoutResId;
        mModels = models;
        // A new adapter instance makes the ViewPager drop its current pages and build them again
        // from the new layout and models.
        mViewPager.setAdapter(new BannerPagerAdapter());
    }

    /**
     * Pages built before the adapter was set are rebuilt, so every page gets loaded.
     */
    public void loadImage(XBannerAdapter adapter) {
        mAdapter = adapter;
        mViewPager.setAdapter(new BannerPagerAdapter());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mModels == null ? 0 : mModels.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The inflated page view is itself the key instantiateItem returns, so identity
            // matches a page to its view.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // The container is passed only to resolve the item's layout params; addView below
            // attaches the page.
            final View itemView = LayoutInflater.from(getContext()).inflate(mLayoutResId, container, false);
            final Object model = mModels.get(position);
            // mOnItemClickListener is read when the click happens, so a listener set after the
            // pages exist still receives clicks.
            itemView.setOnClickListener(new OnDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(XBanner.this, model, itemView, position);
                    }
                }
            });
            // The loader fills each page before it is added to the container, once per page the
            // pager instantiates.
            if (mAdapter != null) {
                mAdapter.loadBanner(XBanner.this, model, itemView, position);
            }
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }
}
