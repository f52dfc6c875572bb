/*
 * Defers a callback through View.post and hands the same view back to the listener when the task
 * runs on the UI thread. A null listener makes the posted task do nothing.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.view.View;

public class CamView {
    static class ViewRunnable implements Runnable {
        final OnViewReadyListener listener;
        final View view;

        ViewRunnable(OnViewReadyListener listener, View view) {
            this.listener = listener;
            this.view = view;
        }

        @Override
        public void run() {
            OnViewReadyListener onViewReadyListener = this.listener;
            if (onViewReadyListener != null) {
                onViewReadyListener.onViewReady(this.view);
            }
        }
    }

    public interface OnViewReadyListener {
        void onViewReady(View view);
    }

    /**
     * The view must be non-null, because post is called on it directly.
     */
    public static void postToView(View view, OnViewReadyListener onViewReadyListener) {
        view.post(new ViewRunnable(onViewReadyListener, view));
    }
}
