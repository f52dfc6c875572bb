// Replacement for the JazzyListView scroll listener (published for the old support library only):
// items that scroll into view grow from a smaller size.
package com.twotoasters.jazzylistview.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

public class JazzyRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private static final int GROW = 1;

    private int transitionEffect;
    private final Set<View> shown = new HashSet<>();

    public void setTransitionEffect(int transitionEffect) {
        this.transitionEffect = transitionEffect;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only the grow effect (1) animates in this stub, and every other effect leaves items
        // still, unlike the library, which has an animation for each effect.
        if (transitionEffect != GROW || (dx == 0 && dy == 0)) {
            return;
        }
        Set<View> visible = new HashSet<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            visible.add(child);
            if (!shown.contains(child)) {
                child.setScaleX(0.01f);
                child.setScaleY(0.01f);
                child.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
            }
        }
        shown.clear();
        shown.addAll(visible);
    }
}
