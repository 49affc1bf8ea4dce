/*
 * Passes each intercepted touch of a RecyclerView to a gesture detector without ever claiming the
 * touch stream. A long press on a child calls the abstract onItemClick with that child's holder. A
 * single tap looks up the holder and returns true without calling onItemClick.
 */
package com.draledor.browser.listener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
  private GestureDetectorCompat gestureDetector;
  private RecyclerView recyclerView;

  public OnRecyclerItemClickListener(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
    this.gestureDetector =
        new GestureDetectorCompat(this.recyclerView.getContext(), new GestureListener((byte) 0));
  }

  public abstract void onItemClick(RecyclerView.ViewHolder viewHolder);

  @Override
  public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    this.gestureDetector.onTouchEvent(motionEvent);
    // Returning false leaves scrolling and child touch handling as they are, while the detector
    // still sees every event.
    return false;
  }

  @Override
  public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    this.gestureDetector.onTouchEvent(motionEvent);
  }

  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
  }

  final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private GestureListener() {
    }

    GestureListener(byte b) {
      this();
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
      // findChildViewUnder gives null when the touch falls between items.
      View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
      if (childView != null) {
        recyclerView.getChildViewHolder(childView);
      }
      return true;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
      View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
      // A long press on empty space gives no child and is ignored.
      if (childView != null) {
        onItemClick(recyclerView.getChildViewHolder(childView));
      }
    }
  }
}
