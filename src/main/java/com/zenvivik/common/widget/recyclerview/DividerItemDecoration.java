/*
 * Sizes and paints the gaps around RecyclerView items: getItemOffsets reserves space around each
 * child, and onDraw fills that space with a colour once setSpacingColor has been called. The Type
 * fixed in the constructor chooses one branch in both methods, so the offsets and the painting
 * must stay in step when either is changed. The chained setters (showAround, setMargins,
 * setIsHeader, setIsFooter and the others) only store fields that both methods read, so they
 * belong before the list is laid out. The size of an outer edge is found the same way throughout:
 * a positive explicit margin wins, otherwise a spacing value is used. The grid branch reads span
 * count and span index from a GridLayoutManager or StaggeredGridLayoutManager.
 */
package com.zenvivik.common.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 自定义分割线
 * 支持
 * 单行线性布局
 * 单行线性&网格布局 的 Header&Footer
 * 多行单列网格布局
 * 多行多列网格布局
 */

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * 单行线性布局
     * 单行线性&网格布局的 Header&Footer
     * 多行单列网格布局
     * 多行多列网格布局
     * 多行多列网格布局 结合 Header&Footer
     */
    public enum Type {
        /**
         * Each constant picks the matching case in both getItemOffsets and onDraw. No case exists
         * for the default branch, so it reserves and draws nothing.
         */
        MULTI_LINE_SINGLE_ROW, // 多行单列, 多行单列网格
        MULTI_LINE_SINGLE_ROW_HF, // 多行单列Header&Footer, 多行单列网格Header&Footer
        MULTI_LINE_MULTI_ROW, // 多行多列网格
        SINGLE_LINE_MULTI_ROW// 单行多列, 单行多列网格
    }

    /**
     * local context
     */
    private final Context mContext;

    /**
     * type
     */
    private final Type mType;

    /**
     * 上底线
     */
    private boolean mShowTop = false;
    /**
     * 右底线
     */
    private boolean mShowRight = false;
    /**
     * 底底线
     */
    private boolean mShowBottom = false;
    /**
     * 左底线
     */
    private boolean mShowLeft = false;

    /**
     * 是否四周间隔相同
     */
    private boolean mIsMarginSame = false;

    /**
     * 是否与分隔线宽度相同
     */
    private boolean mIsWidthSame = false;

    /**
     * header
     */
    private boolean mIsHeader = false;
    /**
     * footer
     */
    private boolean mIsFooter = false;

    /**
     * 画笔
     */
    private Paint mPaint;

    /**
     * 高度 width
     */
    private final int mSpacingWidth;

    /**
     * 高度 height
     */
    private final int mSpacingHeight;

    /**
     * 间隔和边界的距离(margin)
     */
    private int mSpacingMarginLeft = 0;
    /**
     * The pair of spacing margins is read only when drawing MULTI_LINE_SINGLE_ROW. It shortens the
     * item gap strip from both ends, for example by 16 on the left and 16 on the right.
     */
    private int mSpacingMarginRight = 0;

    /**
     * When positive, each of these margins replaces the default spacing on that outer edge.
     * setMargins sets them together with the show flags.
     */
    private int mMarginTop = 0;
    private int mMarginRight = 0;
    private int mMarginBottom = 0;
    private int mMarginLeft = 0;

    /**
     * Uses one value for both the side spacing and the gap between rows.
     */
    public DividerItemDecoration(Context context, Type type, int spacing) {
        this(context, type, spacing, spacing);
    }

    /**
     * spacingWidth is the default left and right edge size. spacingHeight is the gap between rows.
     * mIsWidthSame and mIsMarginSame can switch some gaps and edges to spacingWidth.
     */
    public DividerItemDecoration(Context context, Type type, int spacingWidth, int spacingHeight) {
        mContext = context;
        mType = type;
        mSpacingWidth = spacingWidth;
        mSpacingHeight = spacingHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base implementation clears outRect to zero. This is why the default branch and the
        // early returns leave the item with no offset.
        super.getItemOffsets(outRect, view, parent, state);
        // With no adapter, totalCount is 0, so the "last item" checks below compare against -1.
        int totalCount = (parent.getAdapter() != null) ? parent.getAdapter().getItemCount() : 0;
        int position = parent.getChildLayoutPosition(view);
        // spanCount is -1 unless the layout manager is a grid or staggered grid. Only the
        // MULTI_LINE_MULTI_ROW branch reads it.
        int spanCount = getSpanCount(parent);
        switch (mType) {
            case MULTI_LINE_SINGLE_ROW://多行单列
            {
                int left = 0, top = 0, right = 0, bottom = 0;

                // left and right
                left = (mShowLeft) ? ((mMarginLeft > 0) ? mMarginLeft : mSpacingWidth) : 0;
                right = (mShowRight) ? ((mMarginRight > 0) ? mMarginRight : mSpacingWidth) : 0;

                // top and bottom
                if (position == 0 && mShowTop) {
                    // Only the first item gets a top edge. For example, with no margin,
                    // mIsMarginSame false and spacingHeight 10, top is 10.
                    top = (mMarginTop > 0) ? mMarginTop : ((mIsMarginSame) ? mSpacingWidth : mSpacingHeight);
                }
                // Each gap belongs to the item above it. Every item except the last gets
                // mSpacingHeight below it, and the last item gets a bottom edge only when
                // mShowBottom is set.
                if (position == totalCount - 1) {
                    if (mShowBottom) {
                        bottom = (mMarginBottom > 0) ? mMarginBottom : ((mIsMarginSame) ? mSpacingWidth : mSpacingHeight);
                    }
                } else {
                    bottom = mSpacingHeight;
                }

                outRect.set(left, top, right, bottom);
                break;
            }
            case MULTI_LINE_SINGLE_ROW_HF: //多行单列 & 多行单列(or)网格 + head&footer
            {
                // In this branch position 0 is always treated as a header, even when mIsHeader is
                // false. The last position is a footer only when mIsFooter is set, and both get no
                // offset.
                if (position == 0 || (mIsFooter && position == totalCount - 1)) {
                    outRect.set(0, 0, 0, 0);
                    return;
                }
                int left = 0, top = 0, right = 0, bottom = 0;

                // left and right
                left = (mShowLeft) ? ((mMarginLeft > 0) ? mMarginLeft : mSpacingWidth) : 0;
                right = (mShowRight) ? ((mMarginRight > 0) ? mMarginRight : mSpacingWidth) : 0;

                // top and bottom
                if (position == 1 && mShowTop) {
                    // Position 1 is the first content item, so it carries the top edge.
                    top = (mMarginTop > 0) ? mMarginTop : ((mIsMarginSame) ? mSpacingWidth : mSpacingHeight);
                }
                // This finds the last content item. For example, 12 items with a footer give
                // position 10, so the footer at 11 is excluded.
                if (position == totalCount - (mIsFooter ? 2 : 1)) {
                    if (mShowBottom) {
                        bottom = (mMarginBottom > 0) ? mMarginBottom : ((mIsMarginSame) ? mSpacingWidth : mSpacingHeight);
                    }
                } else {
                    bottom = mSpacingHeight;
                }

                outRect.set(left, top, right, bottom);
                break;
            }
            case MULTI_LINE_MULTI_ROW://多行多列
            {
                int left = 0, top = 0, right = 0, bottom = 0;

                //Header & Footer
                if ((mIsHeader && position == 0) || (mIsFooter && position == totalCount - 1)) {
                    outRect.set(0, 0, 0, 0);
                    return;
                }
                // position
                position = position - ((mIsHeader) ? 1 : 0);
                // totalCount becomes the grid-item count: 1 is removed for a header and 1 for a
                // footer.
                totalCount = totalCount - ((mIsHeader) ? 1 : 0) - ((mIsFooter) ? 1 : 0);
                // spanIndex is the column the layout manager gave this child, read from its layout
                // params.
                int spanIndex = getSpanIndex(parent, view);
                // surplus is the number of items in an incomplete last row, and 0 when the last
                // row is full.
                int surplus = totalCount % spanCount;
                // the x item offsets
                boolean isSpanFirst = spanIndex == 0;
                // the y item offsets
                boolean isFirstRow = position < spanCount;
                // With 10 grid items and 3 spans, surplus is 1, so only position 9 is in the last
                // row. With 9 items, surplus is 0, so positions 6, 7 and 8 are. isFirstRow
                // likewise assumes each item takes one span.
                boolean isLastRow = totalCount - position <= ((surplus == 0) ? spanCount : surplus);

                // draw left
                int l1 = (mShowLeft) ? ((mMarginLeft > 0) ? mMarginLeft : mSpacingWidth) : 0;
                int r1 = (mShowRight) ? ((mMarginRight > 0) ? mMarginRight : mSpacingWidth) : 0;
                // d1 is the gap between columns: spacingWidth when mIsWidthSame is set, otherwise
                // spacingHeight.
                double d1 = (mIsWidthSame) ? mSpacingWidth : mSpacingHeight;
                // d2 subtracts from d1 the average share per column of all horizontal decoration:
                // spanCount-1 inner gaps plus both outer edges. Example: spanCount 2, d1 10, l1
                // and r1 10 give 10 - 30/2 = -5.
                double d2 = (d1 - ((spanCount - 1.0) * d1 + l1 + r1) / (double) spanCount);
                // left1 grows by d2 for each column. In the example above, column 1 gets -5.
                double left1 = d2 * spanIndex;

                double right1 = left1 + d1;
                int l2 = (mMarginLeft > 0) ? mMarginLeft : mSpacingWidth;
                // left2 works out to left1 + l2. Continuing the example, -5 + 10 = 5.
                double left2 = right1 + l2 - d1;
                if (isSpanFirst) {
                    left = (mShowLeft) ? ((mMarginLeft > 0) ? mMarginLeft : mSpacingWidth) : 0;
                } else {
                    // Columns after the first use left2 when a left edge is shown, otherwise
                    // left1. The double is truncated by the int cast, so 3.33 becomes 3.
                    left = (mShowLeft) ? (int) left2 : (int) left1;
                }

                // draw top
                if (isFirstRow && mShowTop) {
                    top = (mMarginTop > 0) ? mMarginTop : ((mIsMarginSame) ? mSpacingWidth : mSpacingHeight);
                }
                // draw bottom
                if (isLastRow) {
                    bottom = (mShowBottom) ? ((mMarginBottom > 0) ? mMarginBottom : ((mIsMarginSame) ? mSpacingWidth : mSpacingHeight)) : 0;
                } else {
                    bottom = mSpacingHeight;
                }

                // draw right
                right = -left;

                // right is the negation of left. The horizontal insets therefore sum to zero, and
                // the item is moved sideways by left without being narrowed.
                outRect.set(left, top, right, bottom);
                break;
            }
            case SINGLE_LINE_MULTI_ROW://单行多列
            {
                int left = 0, top = 0, right = 0, bottom = 0;

                // left and right
                if (position == 0) {
                    left = (mShowLeft) ? ((mMarginLeft > 0) ? mMarginLeft : mSpacingWidth) : 0;
                } else {
                    // Every item after the first gets a gap on its left, so the gaps sit between
                    // items.
                    left = ((mIsWidthSame) ? mSpacingWidth : mSpacingHeight);
                }
                // Only the last item gets a right edge, and only when mShowRight is set.
                right = (position == totalCount - 1 && mShowRight) ? ((mMarginRight > 0) ? mMarginRight : mSpacingWidth) : 0;

                // top and bottom
                top = (mShowTop) ? ((mMarginTop > 0) ? mMarginTop : ((mIsMarginSame) ? mSpacingWidth : mSpacingHeight)) : 0;
                // There is a single row, so every item gets the same top and bottom edges.
                bottom = (mShowBottom) ? ((mMarginBottom > 0) ? mMarginBottom : ((mIsMarginSame) ? mSpacingWidth : mSpacingHeight)) : 0;

                outRect.set(left, top, right, bottom);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Until setSpacingColor creates the paint, the offsets are still reserved but left
        // unpainted.
        if (mPaint == null) {
            return;
        }
        // paddingLeft is the x origin of the side strips in the single-column branches.
        float paddingLeft = parent.getPaddingLeft();
        // In the single-column branches, bottom carries over between loop iterations, so each
        // child's strips are placed from where the previous child's ended.
        float left, top = 0, right, bottom = 0;
        int totalCount = (parent.getAdapter() != null) ? parent.getAdapter().getItemCount() : 0;
        int childCount = parent.getChildCount();
        View child;
        int position;
        switch (mType) {
            case MULTI_LINE_SINGLE_ROW://多行单列
            {
                float sideBottom = 0;
                for (int i = 0; i < childCount; i++) {
                    child = parent.getChildAt(i);
                    position = parent.getChildLayoutPosition(child);

                    left = child.getLeft() + mSpacingMarginLeft;
                    // top is chained from the previous strip, not taken from the child's own top.
                    // Example: first child top 20, height 100 and spacing 10 give a strip from 120
                    // to 130, so a 100-high next child gives 230. This assumes children arrive in
                    // layout order with nothing between them.
                    top = bottom + child.getHeight() + ((i == 0) ? child.getTop() : 0);
                    right = left + child.getWidth() - (mSpacingMarginLeft + mSpacingMarginRight);
                    // No strip follows the last item; its bottom edge is drawn separately below.
                    bottom = top + ((position == totalCount - 1) ? 0 : mSpacingHeight);
                    // draw item spacing
                    c.drawRect(left, top, right, bottom, mPaint);

                    // The top edge fills from 0 down to the first child's top.
                    if (position == 0 && mShowTop) {
                        // draw top spacing
                        c.drawRect(left, 0, right, child.getTop(), mPaint);
                    }

                    if (position == totalCount - 1 && mShowBottom) {
                        // draw bottom spacing
                        int bottomHeight = (mMarginBottom > 0) ? mMarginBottom : ((mIsMarginSame) ? mSpacingWidth : mSpacingHeight);
                        // The bottom edge starts at top, which for the last item is the end of the
                        // child.
                        c.drawRect(left, top, right, top + bottomHeight, mPaint);
                    }

                    // left and right item spacing, covering the item and its spacings
                    int topHeight = (position == 0 && mShowTop) ? ((mMarginTop > 0) ? mMarginTop : ((mIsMarginSame) ? mSpacingWidth : mSpacingHeight)) : 0;
                    // The side strips are chained through sideBottom. topHeight is subtracted so
                    // that the first item's strip also covers the top edge.
                    float sideTop = sideBottom + ((i == 0) ? child.getTop() : 0) - topHeight;
                    // sideBottom adds the child height, the following gap or bottom edge, and
                    // topHeight. This puts back what sideTop subtracted, so the strip covers the
                    // full run.
                    sideBottom = sideTop + child.getHeight()
                            + ((position == totalCount - 1) ? ((mShowBottom) ? ((mMarginBottom > 0) ? mMarginBottom : ((mIsMarginSame) ? mSpacingWidth : mSpacingHeight)) : 0) : mSpacingHeight)
                            + topHeight;
                    // The right strip starts after the left edge and the child width. This places
                    // it correctly only when the child fills the width between the two edges.
                    float rightStart = paddingLeft + child.getWidth() + ((mShowLeft) ? ((mMarginLeft > 0) ? mMarginLeft : mSpacingWidth) : 0);
                    if (mShowLeft) {
                        c.drawRect(paddingLeft, sideTop, paddingLeft + ((mMarginLeft > 0) ? mMarginLeft : mSpacingWidth), sideBottom, mPaint);
                    }
                    if (mShowRight) {
                        c.drawRect(rightStart, sideTop, rightStart + ((mMarginRight > 0) ? mMarginRight : mSpacingWidth), sideBottom, mPaint);
                    }
                }
                break;
            }
            case MULTI_LINE_SINGLE_ROW_HF://多行单列 + head&footer
            {
                float sideBottom = 0;
                for (int i = 0; i < childCount; i++) {
                    child = parent.getChildAt(i);
                    position = parent.getChildLayoutPosition(child);
                    // don't show footer decoration
                    if ((position == totalCount - 1 && mIsFooter)) {
                        continue;
                    }
                    // lastPosition is the last content item, with the footer excluded when
                    // mIsFooter is set.
                    int lastPosition = totalCount - (mIsFooter ? 2 : 1);
                    // draw header decoration
                    if (position == 0) {
                        // header bottom
                        top = child.getHeight() + child.getTop();
                        // The header child draws only the top edge under itself, inset by the side
                        // edge widths. Its bottom value then becomes the starting point for the
                        // following item's chain.
                        if (mShowTop) {
                            int headerHeight = (mMarginTop > 0) ? mMarginTop : ((mIsMarginSame) ? mSpacingWidth : mSpacingHeight);
                            // header left, right, bottom
                            left = child.getLeft() + ((mShowLeft) ? ((mMarginLeft > 0) ? mMarginLeft : mSpacingWidth) : 0);
                            right = child.getRight() - ((mShowRight) ? ((mMarginRight > 0) ? mMarginRight : mSpacingWidth) : 0);
                            bottom = top + headerHeight;
                            // draw header decoration
                            c.drawRect(left, top, right, bottom, mPaint);
                        } else {
                            // With no top edge, the chain starts directly at the header's bottom.
                            bottom = top;
                        }
                        continue;
                    }
                    // Only position 1 carries the top edge height.
                    int topHeight = (position == 1 && mShowTop) ? ((mMarginTop > 0) ? mMarginTop : ((mIsMarginSame) ? mSpacingWidth : mSpacingHeight)) : 0;
                    // side top, side bottom; only the first item continues below the header
                    if (position != 1) {
                        // top keeps the header's bottom only for position 1. Any other child
                        // resets it so the chain continues from sideBottom alone.
                        top = 0;
                    }
                    // When this child is the first one attached (the header has scrolled out), its
                    // own top, less topHeight, starts the chain.
                    top = top + sideBottom + ((i == 0) ? child.getTop() - topHeight : 0);
                    // sideBottom spans the child, topHeight and the gap or bottom edge. With a
                    // footer and no bottom edge, the last content item takes mSpacingHeight back
                    // off, so its strips stop at the item.
                    sideBottom = top + child.getHeight()
                            + topHeight
                            + ((position == lastPosition && mShowBottom) ? ((mMarginBottom > 0) ? mMarginBottom : ((mIsMarginSame) ? mSpacingWidth : mSpacingHeight)) : mSpacingHeight)
                            - (((mIsFooter) && (!mShowBottom) && (position == lastPosition)) ? mSpacingHeight : 0);

                    // left and right item spacing
                    float rightStart = child.getWidth() + paddingLeft + ((mShowLeft) ? ((mMarginLeft > 0) ? mMarginLeft : mSpacingWidth) : 0);
                    if (mShowLeft) {
                        c.drawRect(paddingLeft, top, paddingLeft + ((mMarginLeft > 0) ? mMarginLeft : mSpacingWidth), sideBottom, mPaint);
                    }
                    if (mShowRight) {
                        c.drawRect(rightStart, top, rightStart + ((mMarginRight > 0) ? mMarginRight : mSpacingWidth), sideBottom, mPaint);
                    }

                    // item spacing
                    left = child.getLeft();
                    // itemTop follows the previous bottom. For position 1 that is the header's
                    // bottom, or the end of its top edge.
                    float itemTop = child.getHeight() + bottom + ((i == 0) ? child.getTop() : 0);
                    right = child.getWidth() + left;
                    // No gap is painted below the last content item.
                    bottom = itemTop + ((position == lastPosition) ? 0 : mSpacingHeight);
                    c.drawRect(left, itemTop, right, bottom, mPaint);
                    // The top strip from 0 is drawn only when position 1 is the first attached
                    // child, which means the header is not attached.
                    if (i == 0 && position == 1 && child.getTop() >= 0 && mShowTop) {
                        // add top decoration
                        c.drawRect(left, 0, right, child.getTop(), mPaint);
                    }
                    if (position == lastPosition && mShowBottom) {
                        // add bottom decoration
                        int bottomHeight = (mMarginBottom > 0) ? mMarginBottom : ((mIsMarginSame) ? mSpacingWidth : mSpacingHeight);
                        c.drawRect(left, itemTop, right, itemTop + bottomHeight, mPaint);
                    }
                }
                break;
            }
            case MULTI_LINE_MULTI_ROW: // 多行多列
            {
                // This branch needs a grid manager, because spanCount and spanIndex come from one.
                int spanCount = getSpanCount(parent);
                for (int i = 0; i < childCount; i++) {
                    child = parent.getChildAt(i);
                    position = parent.getChildLayoutPosition(child);

                    // 跳过Header & Footer
                    if ((mIsHeader && position == 0) || (mIsFooter && position == totalCount - 1)) {
                        continue;
                    }

                    // position
                    position = position - ((mIsHeader) ? 1 : 0);
                    // This count removes 1 for a header and 1 for a footer, as in getItemOffsets.
                    int count = totalCount - ((mIsHeader) ? 1 : 0) - ((mIsFooter) ? 1 : 0);
                    // The counts and row tests mirror getItemOffsets, so the painted rows match
                    // the reserved ones.
                    int spanIndex = getSpanIndex(parent, child);
                    int surplus = count % spanCount;
                    // the x item draw
                    boolean isSpanFirst = spanIndex == 0;
                    boolean isSpanEnd = spanIndex == spanCount - 1;
                    // the y item draw
                    boolean isFirstRow = position < spanCount;
                    boolean isLastRow = count - position <= ((surplus == 0) ? spanCount : surplus);

                    int l1, l2;
                    // l1 is the x of the strip left of this column. It is 0 for the first column,
                    // otherwise left edge + (spanIndex-1) gaps + spanIndex child widths. Example:
                    // index 2, edge 10, gap 10, width 100 gives 220. It is built from child
                    // widths, not the child's actual left.
                    l1 = (isSpanFirst) ? 0 :
                            ((mShowLeft) ? ((mMarginLeft > 0) ? mMarginLeft : mSpacingWidth) : 0)
                                    +
                                    (((mIsWidthSame) ? mSpacingWidth : mSpacingHeight) * (spanIndex - 1)) + (child.getWidth() * spanIndex);

                    // draw item spacing
                    top = child.getTop() + child.getHeight();
                    left = l1;
                    // The horizontal strip below the item covers the child width, the strip to its
                    // left (the left edge or mSpacingHeight), the right edge on the last column,
                    // and an extra 0.5f.
                    right = left + 0.5f + child.getWidth() + ((isSpanFirst) ? ((mShowLeft) ? ((mMarginLeft > 0) ? mMarginLeft : mSpacingWidth) : 0) : mSpacingHeight)
                            + ((isSpanEnd && mShowRight) ? ((mMarginRight > 0) ? mMarginRight : mSpacingWidth) : 0);
                    // Below the last row the strip is the bottom edge, or nothing. Other rows get
                    // the row gap.
                    bottom = top + ((isLastRow) ? ((mShowBottom) ? ((mMarginBottom > 0) ? mMarginBottom : ((mIsMarginSame) ? mSpacingWidth : mSpacingHeight)) : 0) : mSpacingHeight);

                    c.drawRect(left, top, right, bottom, mPaint);
                    // The top edge is painted for first-row items only while they sit below y 0.
                    if (isFirstRow && mShowTop && child.getTop() > 0) {
                        // draw top item spacing
                        View headerView = parent.getChildAt(0);
                        // When a header is set and the first attached child's top is at or above
                        // 0, the strip starts at that child's bottom; otherwise it starts at 0.
                        top = (mIsHeader && headerView.getTop() <= 0) ? headerView.getTop() + headerView.getHeight() : 0;
                        c.drawRect(left, top, right, child.getTop(), mPaint);
                    }

                    // l1 is computed again with the same formula, because left was overwritten by
                    // the top strip.
                    l1 = (isSpanFirst) ? 0 :
                            ((mShowLeft) ? ((mMarginLeft > 0) ? mMarginLeft : mSpacingWidth) : 0)
                                    +
                                    (((mIsWidthSame) ? mSpacingWidth : mSpacingHeight) * (spanIndex - 1)) + (child.getWidth() * spanIndex);
                    // l2 is the width of the strip left of the item: the left edge for the first
                    // column, otherwise the column gap.
                    l2 = (isSpanFirst) ?
                            ((mShowLeft) ? ((mMarginLeft > 0) ? mMarginLeft : mSpacingWidth) : 0) :
                            ((mIsWidthSame) ? mSpacingWidth : mSpacingHeight);

                    // draw left item spacing
                    left = l1;
                    top = child.getTop();
                    bottom = top + child.getHeight();
                    right = left + l2;
                    c.drawRect(left, top, right, bottom, mPaint);

                    // The last column also gets a right edge after the child, widened by dp2px(1).
                    if (isSpanEnd && mShowRight) {
                        // draw right item spacing
                        c.drawRect(right + child.getWidth(), top, right + child.getWidth() + dp2px(1) + ((mMarginRight > 0) ? mMarginRight : mSpacingWidth), bottom, mPaint);
                    }
                }
                break;
            }
            case SINGLE_LINE_MULTI_ROW: // 单行多列
            {
                // start holds the previous child's left. spacingStart is where the next top and
                // bottom strips begin.
                float start = 0;
                float spacingStart = 0;
                for (int i = 0; i < childCount; i++) {
                    child = parent.getChildAt(i);
                    position = parent.getChildLayoutPosition(child);

                    // The gap strip begins at 0 for the first child. After that it begins at the
                    // previous child's left plus this child's width, which matches the previous
                    // child's right only when widths are equal.
                    left = start + ((i == 0) ? 0 : child.getWidth());
                    top = (mShowTop) ? ((mMarginTop > 0) ? mMarginTop : ((mIsMarginSame) ? mSpacingWidth : mSpacingHeight)) : 0;
                    // start moves to this child's left, so the strip just drawn ends where the
                    // child begins.
                    start = child.getLeft();
                    bottom = top + child.getHeight();

                    c.drawRect(left, top, start, bottom, mPaint);
                    if (position == totalCount - 1) {
                        // right
                        start += child.getWidth();
                        // After the last item, the right edge is filled, or a zero-width strip
                        // when mShowRight is off.
                        c.drawRect(start, top, start + ((mShowRight) ? ((mMarginRight > 0) ? mMarginRight : mSpacingWidth) : 0), bottom, mPaint);
                    }
                    // The top and bottom strips are chained from spacingStart to this child's
                    // right, plus the right edge on the last item. Consecutive children therefore
                    // leave no break between strips.
                    if (mShowTop || mShowBottom) {
                        // draw top and bottom item spacing
                        bottom = child.getHeight() + child.getTop();
                        right = child.getWidth() + child.getLeft() + ((position == totalCount - 1 && mShowRight) ? ((mMarginRight > 0) ? mMarginRight : mSpacingWidth) : 0);
                        int spacing = (mIsMarginSame) ? mSpacingWidth : mSpacingHeight;
                        if (mShowTop) {
                            c.drawRect(spacingStart, 0, right, (mMarginTop > 0) ? mMarginTop : spacing, mPaint);
                        }
                        if (mShowBottom) {
                            c.drawRect(spacingStart, bottom, right, bottom + ((mMarginBottom > 0) ? mMarginBottom : spacing), mPaint);
                        }
                        // The next child's strips start where this one's ended.
                        spacingStart = right;
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 是否显示四个方向边界
     *
     * @param showLeft
     * @param showTop
     * @param showRight
     * @param showBottom
     * @return
     */
    public DividerItemDecoration showAround(boolean showLeft, boolean showTop, boolean showRight, boolean showBottom) {
        // Only the flags change. Edge sizes fall back to spacingWidth or spacingHeight unless
        // positive margins were given by setMargins.
        mShowLeft = showLeft;
        mShowTop = showTop;
        mShowRight = showRight;
        mShowBottom = showBottom;
        return this;
    }

    /**
     * Horizontal gaps between grid columns and between single-row items use spacingWidth instead
     * of spacingHeight when this is true.
     */
    public DividerItemDecoration setWidthSame(boolean isWidthSame) {
        this.mIsWidthSame = isWidthSame;
        return this;
    }

    /**
     * Without an explicit margin, top and bottom edges use spacingWidth instead of spacingHeight
     * when this is true.
     */
    public DividerItemDecoration setMarginSame(boolean isMarginSame) {
        this.mIsMarginSame = isMarginSame;
        return this;
    }

    /**
     * 设置外边距
     *
     * @param marginLeft
     * @param marginTop
     * @param marginRight
     * @param marginBottom
     * @return
     */
    public DividerItemDecoration setMargins(int marginLeft, int marginTop, int marginRight, int marginBottom) {
        // 设置是否有间隔
        showAround(marginLeft > 0, marginTop > 0, marginRight > 0, marginBottom > 0);
        // A margin of 0 turns that edge off through the showAround call above. Calling showAround
        // afterwards can turn it back on, and it then falls back to the default spacing.
        mMarginLeft = marginLeft;
        mMarginTop = marginTop;
        mMarginRight = marginRight;
        mMarginBottom = marginBottom;
        return this;
    }

    /**
     * The header flag is read only by the MULTI_LINE_MULTI_ROW branches. The header-and-footer
     * single-column type treats position 0 as a header in any case.
     */
    public DividerItemDecoration setIsHeader(boolean isHeader) {
        this.mIsHeader = isHeader;
        return this;
    }

    /**
     * The footer flag is read by the MULTI_LINE_SINGLE_ROW_HF and MULTI_LINE_MULTI_ROW branches.
     */
    public DividerItemDecoration setIsFooter(boolean isFooter) {
        this.mIsFooter = isFooter;
        return this;
    }

    /**
     * 设置分隔线颜色
     *
     * @param color
     * @return
     */
    public DividerItemDecoration setSpacingColor(@ColorInt int color) {
        // A new paint is made on each call. FILL style makes drawRect paint solid strips.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        return this;
    }

    /**
     * 设置 间隔 和 边界 之间的 距离
     *
     * @param left
     * @param right
     * @return
     */
    public DividerItemDecoration setSpacingMargin(int left, int right) {
        // These values are read only when drawing MULTI_LINE_SINGLE_ROW.
        mSpacingMarginLeft = left;
        mSpacingMarginRight = right;
        return this;
    }

    /**
     * 获取 每一行的总数（Grid（网格式））
     *
     * @param parent RecyclerView
     * @return count
     */
    private int getSpanCount(RecyclerView parent) {
        // 获取Span count
        int spanCount = -1;
        // The method returns -1 for any other layout manager, including LinearLayoutManager.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            //网格式
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            //流式
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * 获取 item 在所在行中的位置（Grid（网格式））
     *
     * @param parent RecyclerView
     * @param child  ItemView
     * @return spanIndex
     */
    private int getSpanIndex(RecyclerView parent, View child) {
        // 获取每个item的index
        int spanIndex = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // The layout params are cast to match the manager found above. For a staggered grid,
            // the span index is the item's column.
            spanIndex = ((GridLayoutManager.LayoutParams) child.getLayoutParams()).getSpanIndex();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanIndex = ((StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams()).getSpanIndex();
        }
        return spanIndex;
    }

    /**
     * dp2px
     *
     * @param dp
     * @return px
     */
    private int dp2px(float dp) {
        // The result uses the display density and is truncated. For example, 1dp at density 2.75
        // gives 2 pixels.
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }
}
