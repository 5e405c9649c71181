package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Holds a list (its first child). Pulling up once the list can't scroll further down shows a
 * spinner at the bottom, sets refreshing and calls the listener; setRefreshing(false) hides it
 * again.
 * It scrolls as its list does, so a SwipeRefreshLayout around it starts only at the list's top.
 */
public class BottomSwipeRefreshLayout extends FrameLayout
{
    public interface OnBottomRefreshListener
    {
        void onBottomRefresh();
    }

    // true while the bottom spinner runs
    public boolean refreshing;

    private OnBottomRefreshListener listener;
    private ProgressBar spinner;
    private final int touchSlop;
    private final float triggerDistance;
    private float downY;

    public BottomSwipeRefreshLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 64 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        spinner = new ProgressBar(getContext());
        spinner.setVisibility(GONE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnBottomRefreshListener(OnBottomRefreshListener listener)
    {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing)
    {
        this.refreshing = refreshing;
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
    }

    @Override
    public boolean canScrollVertically(int direction)
    {
        return getChildAt(0).canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            downY = event.getY();
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && pulledBy(event) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pulledBy(event) > triggerDistance)
        {
            setRefreshing(true);
            if (listener != null)
                listener.onBottomRefresh();
        }
        return true;
    }

    // How far the pointer went up since it touched down, while an upward pull may start.
    private float pulledBy(MotionEvent event)
    {
        return refreshing || canScrollVertically(1) ? 0 : downY - event.getY();
    }
}
