/*
 * Supplies one pager page per SuggestedAppModel in the list. Each page is a card showing the app's
 * rating, installs, name, description, icon and promotion picture. instantiateItem builds each
 * page view, adds it and returns that same view as the page key. That is why isViewFromObject
 * compares by identity and destroyItem casts the key back to a View to remove it. A tap on the
 * card opens the app's store page by package name, or its promotion link when no package name is
 * set.
 */
package com.draronor.mensweatshirtphotosuit.vq1.exitdailog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SuggestedAppAdapter extends PagerAdapter {

    Activity activity;
    List<SuggestedAppModel> listApp;

    public SuggestedAppAdapter(Activity activity, List<SuggestedAppModel> listApp) {
        this.activity = activity;
        this.listApp = listApp;
    }

    @Override
    public int getCount() {
        return listApp.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        // The inflater comes from the activity passed to the constructor, so the adapter needs a
        // live activity when pages are built.
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false so that the explicit addView below adds the page to the
        // container exactly once.
        @SuppressLint("InflateParams") View view = layoutInflater.inflate(R.layout.view_suggested_app, container, false);
        ImageView imgIcon = view.findViewById(R.id.iv_icon);
        ImageView ivPromotionPicture = view.findViewById(R.id.ivPromotionPicture);
        TextView tvAppName = view.findViewById(R.id.tvAppName);
        TextView tvDescription = view.findViewById(R.id.tvDescription);
        TextView txtRating = view.findViewById(R.id.txtRating);
        TextView txtInstalls = view.findViewById(R.id.txtInstalls);
        Button btInstall = view.findViewById(R.id.btInstall);

        view.setClickable(true);

        txtRating.setText(listApp.get(position).rating);
        txtInstalls.setText(listApp.get(position).installs);
        tvAppName.setText(listApp.get(position).appName);
        tvDescription.setText(listApp.get(position).description);
        // Picasso loads both images asynchronously, while the text fields are set at once.
        Picasso.with(activity).load(listApp.get(position).icon).into(imgIcon);
        Picasso.with(activity).load(listApp.get(position).promotionPhoto).into(ivPromotionPicture);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read when the tap happens, not when the page is built; a null or
                // empty package name sends the tap to promotionLink instead.
                if (listApp.get(position).packageName != null && listApp.get(position).packageName.length() > 0) {
                    ApplicationHelper.openPlay(activity, listApp.get(position).packageName);
                } else {
                    ApplicationHelper.openUrl(activity, listApp.get(position).promotionLink);
                }

            }
        };
        // One listener is shared by the card, name, description and install button, so a tap on
        // any of them does the same thing.
        view.setOnClickListener(onClickListener);
        tvAppName.setOnClickListener(onClickListener);
        tvDescription.setOnClickListener(onClickListener);
        btInstall.setOnClickListener(onClickListener);
        // The pager expects instantiateItem to add the view itself; the returned view then serves
        // as the page's key.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        // The cast holds because instantiateItem returned the page view itself as the key.
        container.removeView((View) object);
    }
}
