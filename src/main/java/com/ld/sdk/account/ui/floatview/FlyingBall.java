/*
 * Keeps one draggable "account" ball laid over the current activity's content view. The ball can
 * be hidden, re-shown and rebuilt when the activity changes. Touch handling turns moves past the
 * touch slop into a drag, snaps the ball to the nearer side on release and leaves short taps to
 * onClick. onClick hides the ball, clears the red dot and opens the user centre. The activity,
 * views and hot flag are shared state that displayFull, destroy and the touch code all read.
 * Callers should use the single shared instance.
 */
package com.ld.sdk.account.ui.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.common.util.ResourceHelper;

/**
 * 游戏界面上的悬浮球：可拖动，松手后贴边；点击隐藏悬浮球并打开个人中心。
 */
public class FlyingBall implements View.OnTouchListener, View.OnClickListener {

    /**
     * Lazily created by the synchronized getInstance, so all callers share one ball.
     */
    private static FlyingBall instance;

    private Activity activity;
    private FrameLayout ballView;
    private View hotView;
    /**
     * Remembered apart from the dot view, so a rebuilt ball shows the same red-dot state.
     */
    private boolean hot;

    /**
     * The raw pointer position and view translation at ACTION_DOWN. Moves are applied as offsets
     * from these.
     */
    private float downX, downY, startX, startY;
    private boolean dragging;

    public static synchronized FlyingBall getInstance() {
        if (instance == null) {
            instance = new FlyingBall();
        }
        return instance;
    }

    /**
     * Only records the activity; the ball is created later by displayFull.
     */
    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * 在 activity 的界面上完整显示悬浮球
     */
    public void displayFull(Activity activity) {
        if (activity == null) {
            return;
        }
        // Rebuilds when there is no ball, the activity has changed, or the ball was detached.
        // removeBall first takes any old ball off its previous parent.
        if (ballView == null || this.activity != activity || ballView.getParent() == null) {
            removeBall();
            this.activity = activity;
            createBall(activity);
        }
        ballView.setVisibility(View.VISIBLE);
    }

    public void disappear() {
        if (ballView != null) {
            ballView.setVisibility(View.GONE);
        }
    }

    /**
     * Also resets hot, so a later displayFull starts without the red dot.
     */
    public void destroy() {
        removeBall();
        activity = null;
        hot = false;
    }

    /**
     * 红点：有未读消息或可用优惠券
     */
    public void setHot(boolean hot) {
        // Stored even when no view exists yet; createBall reapplies it.
        this.hot = hot;
        if (hotView != null) {
            hotView.setVisibility(hot ? View.VISIBLE : View.GONE);
        }
    }

    private void createBall(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        // 48 dp in pixels; for example, density 3.0 gives a 144 px ball.
        int size = (int) (48 * density);
        ballView = new FrameLayout(activity);

        ImageView ball = new ImageView(activity);
        ball.setImageResource(ResourceHelper.getResourceId(activity, "drawable", "ld_float_ball"));
        ballView.addView(ball, new FrameLayout.LayoutParams(size, size));

        TextView label = new TextView(activity);
        label.setText("账号");
        label.setTextColor(Color.WHITE);
        label.setTextSize(12);
        label.setGravity(Gravity.CENTER);
        ballView.addView(label, new FrameLayout.LayoutParams(size, size));

        ImageView dot = new ImageView(activity);
        dot.setImageResource(ResourceHelper.getResourceId(activity, "drawable", "ld_float_ball_hot"));
        int dotSize = (int) (10 * density);
        ballView.addView(dot, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.RIGHT));
        hotView = dot;
        // Applies the remembered hot flag to the new dot.
        setHot(hot);

        ballView.setClickable(true);
        ballView.setOnTouchListener(this);
        ballView.setOnClickListener(this);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.LEFT);
        // Starts one third of the way down the screen at the left edge. Later moves change only
        // the translation, not these margins.
        lp.topMargin = activity.getResources().getDisplayMetrics().heightPixels / 3;
        // Added straight into the activity's content FrameLayout, so the ball lives in that window
        // and goes away with it.
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        content.addView(ballView, lp);
    }

    private void removeBall() {
        if (ballView != null && ballView.getParent() != null) {
            ((ViewGroup) ballView.getParent()).removeView(ballView);
        }
        ballView = null;
        hotView = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the view's own handling run, which is how a plain tap still reaches
        // onClick.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = v.getTranslationX();
                startY = v.getTranslationY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Moves within the system touch slop are treated as part of a tap, so finger
                // jitter does not start a drag.
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                if (!dragging && (Math.abs(dx) > slop || Math.abs(dy) > slop)) {
                    dragging = true;
                    // Clears the pressed highlight once the touch becomes a drag.
                    v.setPressed(false);
                }
                if (dragging) {
                    v.setTranslationX(startX + dx);
                    v.setTranslationY(startY + dy);
                    // Consuming drag moves keeps the view from treating them as a press.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // 松手后贴到较近的左右边缘
                    View parent = (View) v.getParent();
                    // The ball's current centre in parent coordinates, translation included.
                    float centerX = v.getLeft() + v.getTranslationX() + v.getWidth() / 2f;
                    // Snaps to the nearer edge. For example, with parent width 1080, ball width
                    // 144, left 0 and translation 700, the centre is 772, which is past 540, so
                    // the translation becomes 1080 − 144 − 0 = 936 (the right edge).
                    v.setTranslationX(centerX < parent.getWidth() / 2f ? 0 : parent.getWidth() - v.getWidth() - v.getLeft());
                    dragging = false;
                    // Consuming the UP that ends a drag stops the view from firing a click after
                    // the drag.
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Ignores taps once the activity is gone, since the popup needs a live activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Hides the ball while the user centre is open. displayFull shows it again.
        disappear();
        setHot(false);
        new UserCenterPopupWindow(activity, true, UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_PAGE);
    }
}
