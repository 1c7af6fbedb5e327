// Stand-in for L4Digital FastScroll's FastScrollRecyclerView (library not served): a plain
// RecyclerView that, while it scrolls, shows at its top right the section text of the first
// visible row, taken from an adapter that implements FastScroller.SectionIndexer.
package com.l4digital.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * The library draws a draggable scroll handle and shows the section bubble while it is dragged;
 * this stub has no handle and shows the bubble at the top right during any scroll.
 */
public class FastScrollRecyclerView extends RecyclerView {
    private final Paint mBubble = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private String mSection;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 24 * density;
        mBubble.setColor(0xFF455A64);
        mText.setColor(0xFFFFFFFF);
        mText.setTextSize(22 * density);
        mText.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        View first = getChildAt(0);
        int position = first == null ? NO_POSITION : getChildAdapterPosition(first);
        mSection = position != NO_POSITION && getAdapter() instanceof FastScroller.SectionIndexer
                ? ((FastScroller.SectionIndexer) getAdapter()).getSectionText(position) : null;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            mSection = null;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSection == null)
            return;
        float x = getWidth() - 1.5f * mRadius, y = 1.5f * mRadius;
        canvas.drawCircle(x, y, mRadius, mBubble);
        canvas.drawText(mSection, x, y - (mText.descent() + mText.ascent()) / 2, mText);
    }
}
