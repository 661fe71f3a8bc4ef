/*
 * Animates a view's top margin from a start value to an end value on a background thread. About
 * every 50 ms, the loop posts a UI-thread task. That task turns elapsed time into a fraction,
 * passes it through the interpolator and applies the resulting margin. Once the set time has
 * passed, a final task sets the end margin and the thread stops. The view must carry
 * RelativeLayout.LayoutParams.
 */
package eu.allerel.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import java.util.Calendar;

public class MarginAnimation extends Thread {

    final String TAG = "MarginAnimation";

    View view;
    Activity activity;
    Interpolator interpolator;
    int mStartMargin;
    int mEndMargin;
    long mTotalTime;
    long mStartTime;

    public MarginAnimation(Activity activity, View view, int startMargin, int endMargin, int totaltime, Interpolator interpolator) {
        this.view = view;
        mStartMargin = startMargin;
        mEndMargin = endMargin;
        mTotalTime = totaltime;
        this.interpolator = interpolator;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Timing starts when the thread runs, not when it is constructed.
        mStartTime = Calendar.getInstance().getTimeInMillis();

        while (! isInterrupted()) {
            if ((Calendar.getInstance().getTimeInMillis() - mStartTime) < mTotalTime) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // This isInterrupted is the worker thread's, so a step that was queued
                        // before an interrupt does nothing.
                        if (! isInterrupted()) {
                            long cur_time = Calendar.getInstance().getTimeInMillis();
                            float perc_done = (cur_time - mStartTime) * 1f / mTotalTime;

                            // Example: start 0, end 200, linear interpolator, 250 of 1000 ms
                            // elapsed: 200 × 0.25 + 0 = 50.
                            int new_margin = (int) ((mEndMargin - mStartMargin) * 1f *
                                    interpolator.getInterpolation(perc_done)) + mStartMargin;
                            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) view.getLayoutParams();

                            Log.v(TAG, String.format("Setting Margin to %d", new_margin));

                            p.topMargin = new_margin;
                            view.setLayoutParams(p);
                        }
                    }
                });
            }
            else {
                // The last step lands on the end margin, since earlier steps stop short of it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        p.topMargin = mEndMargin;
                        view.setLayoutParams(p);
                    }
                });
                break;
            }

            try {
                Thread.sleep(50);
            }
            catch (InterruptedException e) {
                // Interrupting during the sleep ends the loop without posting the end margin.
                break;
            }
        }
    }
}
