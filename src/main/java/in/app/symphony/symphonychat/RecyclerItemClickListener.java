/*
 * A GestureDetector sorts the touches the RecyclerView offers through onInterceptTouchEvent. A
 * completed tap makes the detector return true, which is reported there as a click on the row
 * under the finger. A long press is reported from the detector's own callback. The listener never
 * claims the touch stream, so scrolling and the rows' own views still receive every event.
 */
package in.app.symphony.symphonychat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap and a long press on a row of a RecyclerView, with the row's adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }

    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes onTouchEvent return true for the lifting touch of a tap,
                // which is how onInterceptTouchEvent recognises a click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Finds no child, and reports nothing, when the press lands on a gap between rows.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null)
                    mListener.onLongItemClick(child, recyclerView.getChildAdapterPosition(child));
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // The row is looked up for every event, but it is reported only for a tap and only when a
        // row is under the touch.
        View child = view.findChildViewUnder(e.getX(), e.getY());
        if (mGestureDetector.onTouchEvent(e) && child != null)
            mListener.onItemClick(child, view.getChildAdapterPosition(child));
        // Returning false leaves every touch with the RecyclerView and its rows.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
