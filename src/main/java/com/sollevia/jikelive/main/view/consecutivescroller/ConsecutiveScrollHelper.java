/*
 * Static helpers that read a view's vertical scroll state, map touch pointers to screen
 * coordinates and find the views under a screen point. Scroll offset, range and extent come from
 * reflective calls to View's protected compute methods, falling back to getScrollY or getHeight
 * when reflection fails. getOffsetAbove and getOffsetBelow combine these readings with canScroll
 * and the layout's scrollEnabled flag to give how much content lies past the top and bottom edges.
 * findViewsAt, getScrollOffsets and listsEqual let a caller take the offsets of the views under a
 * point and compare two such snapshots.
 */
package com.sollevia.jikelive.main.view.consecutivescroller;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ConsecutiveScrollHelper {

    /**
     * 通过反射调用computeVerticalScrollOffset，失败时返回getScrollY
     */
    static int getVerticalScrollOffset(View view) {
        int offset;
        Method method = null;
        try {
            // The lookup is on View itself, so it works for any subclass passed in, and invoke
            // still dispatches to the subclass override, such as RecyclerView's; any failure falls
            // back to getScrollY.
            method = View.class.getDeclaredMethod("computeVerticalScrollOffset");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (method != null) {
            try {
                method.setAccessible(true);
                offset = (int) method.invoke(view);
            } catch (Exception e) {
                e.printStackTrace();
                offset = view.getScrollY();
            }
        } else {
            offset = view.getScrollY();
        }
        return offset;
    }

    /**
     * 通过反射调用computeVerticalScrollRange，失败时返回getHeight
     */
    static int getVerticalScrollRange(View view) {
        int range;
        Method method = null;
        try {
            // Same reflective path as the offset; a failure falls back to the view's height, which
            // treats the content as exactly one screen tall.
            method = View.class.getDeclaredMethod("computeVerticalScrollRange");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (method != null) {
            try {
                method.setAccessible(true);
                range = (int) method.invoke(view);
            } catch (Exception e) {
                e.printStackTrace();
                range = view.getHeight();
            }
        } else {
            range = view.getHeight();
        }
        return range;
    }

    /**
     * 通过反射调用computeVerticalScrollExtent，失败时返回getHeight
     */
    static int getVerticalScrollExtent(View view) {
        int extent;
        Method method = null;
        try {
            // Extent is the visible part of the range; the fallback to height matches what a plain
            // view shows.
            method = View.class.getDeclaredMethod("computeVerticalScrollExtent");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (method != null) {
            try {
                method.setAccessible(true);
                extent = (int) method.invoke(view);
            } catch (Exception e) {
                e.printStackTrace();
                extent = view.getHeight();
            }
        } else {
            extent = view.getHeight();
        }
        return extent;
    }

    static int getPointerScreenX(View view, MotionEvent event, int pointerIndex) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float pointerX = event.getX(pointerIndex);
        // event.getX is relative to the view, so adding the view's screen origin gives an absolute
        // value, e.g. origin 100 and x 20.7 give 120 after truncation.
        return (int) (location[0] + pointerX);
    }

    static int getPointerScreenY(View view, MotionEvent event, int pointerIndex) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float pointerY = event.getY(pointerIndex);
        return (int) (location[1] + pointerY);
    }

    static boolean isPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        // point is inside view bounds
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        // Both edges are inclusive, so a point exactly on viewX + width still counts; the bounds
        // use the measured size, not the laid-out size.
        return ((x >= viewX) && (x <= (viewX + width)) && (y >= viewY) && (y <= (viewY + height)));
    }

    /**
     * 复合一个坐标的所有view
     */
    static List<View> findViewsAt(View root, int x, int y) {
        // The list is in depth-first pre-order, a parent before its children, so the root comes
        // first when it contains the point.
        List<View> childViews = new ArrayList<>();
        collectViewsAt(childViews, root, x, y);
        return childViews;
    }

    /**
     * 获取所有view 的滑动距离
     */
    static List<Integer> getScrollOffsets(List<View> views) {
        List<Integer> offsets = new ArrayList<>();
        for (View view : views) {
            // One offset per view, kept in the same order so two snapshots can be compared index
            // by index.
            offsets.add(ConsecutiveScrollHelper.getVerticalScrollOffset(view));
        }
        return offsets;
    }

    static boolean listsEqual(List<Integer> list1, List<Integer> list2) {
        if (list1.size() != list2.size()) {
            return false;
        }
        int size = list1.size();
        for (int i = 0; i < size; i++) {
            // equals, not ==, because boxed Integers outside the small-value cache are distinct
            // objects even when equal.
            if (!list1.get(i).equals(list2.get(i))) {
                return false;
            }
        }
        return true;
    }

    // Adds all views containing the point to childViews parameter list.
    private static void collectViewsAt(List<View> childViews
            , View view,
            int x,
            int y) {
        // Children are visited even when the parent misses the point, so the whole subtree is
        // always walked.
        if (isPointInView(view, x, y)) {
            childViews.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int index = 0; index < childCount; index++) {
                collectViewsAt(childViews
                        , viewGroup.getChildAt(index),
                        x, y);
            }
        }
    }

    /**
     * 判断view是否可以滚动
     */
    static boolean canScroll(View scrollableView, int direction) {
        if (scrollableView instanceof AbsListView) {
            // Lists report through canScrollList; a negative direction means toward the top, a
            // positive one toward the bottom.
            return ((AbsListView) scrollableView).canScrollList(direction);
        }
        return scrollableView.canScrollVertically(direction);
    }

    /**
     * 获取view距离父布局top之上的距离
     */
    static int getOffsetAbove(View view) {
        if (isScrollEnabled(view) && canScroll(view, -1)
        ) {
            // Negative on purpose: an offset of 300 gives -300, meaning content sits above the top
            // edge; at the top canScroll fails and 0 is returned.
            return -ConsecutiveScrollHelper.getVerticalScrollOffset(view);
        }
        return 0;
    }

    /**
     * 获取view距离父布局bottom之下的距离
     */
    static int getOffsetBelow(View view) {
        if (isScrollEnabled(view) && canScroll(view, 1)) {
            // Content below the bottom edge is range minus offset minus extent, e.g. 2000 - 500 -
            // 800 = 700.
            return ConsecutiveScrollHelper.getVerticalScrollRange(view)
                    - ConsecutiveScrollHelper.getVerticalScrollOffset(view)
                    - getVerticalScrollExtent(view);
        }
        return 0;
    }

    /**
     * 判断是否可以滚动
     */
    static boolean isScrollable(View view) {
        // Scrollable means enabled and able to move in at least one direction.
        return isScrollEnabled(view) && (canScroll(view, 1)
                || canScroll(view, -1));
    }

    /**
     * 判断是否该外层布局是否可以滚动
     * {@link ConsecutiveScrollerLayout.LayoutParams}
     */
    static boolean isScrollEnabled(View view) {
        // A null view is never enabled; a view with any other LayoutParams type counts as enabled,
        // so only ConsecutiveScrollerLayout.LayoutParams can turn scrolling off.
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof ConsecutiveScrollerLayout.LayoutParams) {
                return ((ConsecutiveScrollerLayout.LayoutParams) layoutParams).scrollEnabled;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 判断是绑定的view是否为RecyclerView或者ListView
     */
    static boolean isRecyclerOrList(View view) {
        return view instanceof RecyclerView || view instanceof AbsListView;
    }

}
