/*
 * Watches touches passing through a RecyclerView without consuming them. It turns a completed
 * single tap on a child into a callback with that child and its adapter position. A
 * GestureDetector decides what counts as a tap; the listener only reads the event stream, so
 * scrolling and the rows' own click handling carry on as before.
 */
package adapters;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a single tap on a row of the RecyclerView with the row's view and adapter position.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public interface RecyclerTouchCallback {
        void onItemClick(View view, int position);
    }

    private final GestureDetector gestureDetector;
    private final RecyclerTouchCallback callback;

    public RecyclerTouchListener(Context context, RecyclerTouchCallback callback) {
        this.callback = callback;
        // Because onSingleTapUp returns true, onTouchEvent returns true for the finger-up event
        // that ends a tap; that is the signal checked below. The default listener methods return
        // false.
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The child is looked up for every event, but the callback fires only when the detector
        // reports a tap.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            int position = recyclerView.getChildAdapterPosition(child);
            // NO_POSITION occurs when the child is being removed or the adapter changed before the
            // next layout; such taps are dropped.
            if (position != RecyclerView.NO_POSITION) {
                callback.onItemClick(child, position);
            }
        }
        // Returning false never claims the gesture, so onTouchEvent below is not called and the
        // RecyclerView keeps handling the events.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
