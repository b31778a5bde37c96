/*
 * Linear layout manager that sizes the RecyclerView to its content by measuring every adapter item
 * in onMeasure. Each item is fetched from the recycler, measured with its margins and recycled
 * again. Sizes are summed along the orientation, while the cross-axis size comes from the first
 * item. Only an EXACTLY spec overrides the summed size.
 */
package com.zenvivik.common.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapContentLayoutManager extends LinearLayoutManager {

    public WrapContentLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public WrapContentLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec,
                          int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);

        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        int[] measuredDimension = new int[2];

        // Sums along the scroll axis. Example: vertical, with three items of 100×40 px and no
        // margins, gives height 120 and width 100, the width taken from item 0 only.
        for (int i = 0; i < getItemCount(); i++) {
            try {
                // An item that cannot be fetched (IndexOutOfBoundsException) adds nothing.
                measureScrapChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i,
                        View.MeasureSpec.UNSPECIFIED), measuredDimension);
            } catch (IndexOutOfBoundsException ignored) {
                continue;
            }

            if (getOrientation() == RecyclerView.HORIZONTAL) {
                width = width + measuredDimension[0];
                if (i == 0) {
                    height = measuredDimension[1];
                }
            } else {
                height = height + measuredDimension[1];
                if (i == 0) {
                    width = measuredDimension[0];
                }
            }
        }

        // EXACTLY replaces the measured width with the spec size; AT_MOST and UNSPECIFIED keep the
        // summed value unchanged, even when it is larger than widthSize.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        // The same applies to height: with EXACTLY 300, the example above measures 300 instead of
        // 120.
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }

    private void measureScrapChild(@NonNull RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
        // The child's height spec comes from its own layout height with top and bottom padding
        // taken off; an exact p.height yields an EXACTLY spec of that height.
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(),
                p.height);
        // The width spec is passed on unchanged, so the child sees the RecyclerView's own width
        // constraint.
        view.measure(widthSpec, childHeightSpec);
        measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
        measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
        // Returns the measured view to the recycler's pool, so the later layout pass can reuse it
        // instead of creating it again.
        recycler.recycleView(view);
    }
}
