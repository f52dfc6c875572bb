/*
 * Shows one tab of an app store page: a banner for the first app of the tab's list, and up to
 * three sections of further apps taken from that app's sub-list. All data comes from the static
 * AppsHubActivity.storeAdsData. The tab title picks the New, Top or Home list, and any other title
 * picks a category by position. newInstance stores the arguments and onCreate reads them and
 * builds the shared image options. onCreateView then fills the views and falls back to
 * showEmptyView when data is missing or a step throws. fillCategoryData shuffles the sub-list once
 * and passes that one list to three RecyclerViewGridAdapter instances, each showing a different
 * slice of it.
 */
package com.draronor.mensweatshirtphotosuit.vq1.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.activity.AppsHubActivity;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.StoreAdsData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.RequestUtils;
import com.twotoasters.jazzylistview.recyclerview.JazzyRecyclerViewScrollListener;

import java.util.ArrayList;
import java.util.Collections;

public class AppsHubFragment extends Fragment {
    /**
     * Index of this tab in the pager. For category tabs, mustFragmentCount is subtracted from it
     * to find the category.
     */
    private int fragmentPos = 0;
    /**
     * Banner app data. The fields start as empty strings so the emptiness check in onCreateView
     * still works when no branch assigns them.
     */
    private String appPackage = "", appIcon = "", appName = "", fragmentTitle = "";
    /**
     * Number of tabs placed before the category tabs; it is subtracted from fragmentPos to index
     * the category list.
     */
    private int mustFragmentCount = 0;
    private LinearLayout layoutMain;
    private CardView layoutAdList;
    /**
     * Assigned only when a banner app is found. fillCategoryData reads them and is called only
     * after that assignment.
     */
    private RecyclerView recyclerViewAdGridTop, recyclerViewAdList, recyclerViewAdGridBottom;
    private TextView layoutNoData;
    /**
     * Built once in onCreate and reused by the banner and by every adapter row.
     */
    private DisplayImageOptions options;
    /**
     * Captured in onCreate and used as the context for image grids, inflation and store requests.
     */
    private Activity activity;

    /**
     * The arguments go through a Bundle so they survive fragment recreation; the keys must match
     * those read in onCreate.
     */
    public static AppsHubFragment newInstance(int fragmentPos, String fragmentTitle, int mustFragmentCount) {
        AppsHubFragment appsHubFragment = new AppsHubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", fragmentPos);
        bundle.putString("fragmentTitle", fragmentTitle);
        bundle.putInt("mustFragmentCount", mustFragmentCount);
        appsHubFragment.setArguments(bundle);
        return appsHubFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the defaults stay: position 0, empty title and count 0. The empty
        // title falls to the default branch, which reads category 0 - 0 = 0.
        if (getArguments() != null) {
            fragmentPos = getArguments().getInt("position");
            fragmentTitle = getArguments().getString("fragmentTitle");
            mustFragmentCount = getArguments().getInt("mustFragmentCount");
        }
        activity = getActivity();
        // Shows a loading image until the download finishes, and the no-image drawable for an
        // empty URI or a failed load. Results are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading) // resource or drawable
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image) // resource or drawable
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_hub, container, false);
        // layoutMain and layoutNoData are found before the try, so showEmptyView works from any
        // branch and from the catch below.
        layoutMain = view.findViewById(R.id.layoutMain);
        layoutNoData = view.findViewById(R.id.layout_noData);
        CardView layoutBanner =  view.findViewById(R.id.layout_banner);
        ImageView imgBanner =  view.findViewById(R.id.imgBanner);
        TextView txtAppName =  view.findViewById(R.id.txtAppName);

        try {
            // Chooses the banner app as the first entry of the tab's list. A null fragmentTitle
            // would throw here and end in the catch, which shows the empty view.
            switch (fragmentTitle) {
                case "New":
                    // The condition checks the whole chain, from the static data down to a
                    // non-empty list, before get(0) is read.
                    if (AppsHubActivity.storeAdsData != null && AppsHubActivity.storeAdsData.getStoreNewList() != null && AppsHubActivity.storeAdsData.getStoreNewList().size() != 0) {
                        ArrayList<StoreAdsData.StoreSubData> adsNewList = AppsHubActivity.storeAdsData.getStoreNewList();
                        appName = adsNewList.get(0).getAppName();
                        appIcon = adsNewList.get(0).getAppImage();
                        appPackage = adsNewList.get(0).getAppPackage();
                    } else {
                        showEmptyView();
                    }
                    break;
                case "Top":
                    if (AppsHubActivity.storeAdsData != null && AppsHubActivity.storeAdsData.getStoreTopList() != null && AppsHubActivity.storeAdsData.getStoreTopList().size() != 0) {
                        ArrayList<StoreAdsData.StoreSubData> adsTopList = AppsHubActivity.storeAdsData.getStoreTopList();
                        appName = adsTopList.get(0).getAppName();
                        appIcon = adsTopList.get(0).getAppImage();
                        appPackage = adsTopList.get(0).getAppPackage();
                    } else {
                        showEmptyView();
                    }
                    break;
                case "Home":
                    if (AppsHubActivity.storeAdsData != null && AppsHubActivity.storeAdsData.getStoreHomeList() != null && AppsHubActivity.storeAdsData.getStoreHomeList().size() != 0) {
                        ArrayList<StoreAdsData.StoreSubData> adsHomeList = AppsHubActivity.storeAdsData.getStoreHomeList();
                        appName = adsHomeList.get(0).getAppName();
                        appIcon = adsHomeList.get(0).getAppImage();
                        appPackage = adsHomeList.get(0).getAppPackage();
                    } else {
                        showEmptyView();
                    }
                    break;
                default:
                    // Category tabs follow the fixed tabs, so the category index is fragmentPos
                    // minus mustFragmentCount. For example, position 5 with a count of 3 reads
                    // category 2. An index outside the list throws and lands in the outer catch.
                    if (AppsHubActivity.storeAdsData != null && AppsHubActivity.storeAdsData.getCategoryList() != null && AppsHubActivity.storeAdsData.getCategoryList().size() != 0) {
                        ArrayList<StoreAdsData.CatSubData> adsCategoryList = AppsHubActivity.storeAdsData.getCategoryList();
                        if (adsCategoryList.get(fragmentPos - mustFragmentCount).getCatSubList() != null && adsCategoryList.get(fragmentPos - mustFragmentCount).getCatSubList().size() != 0) {
                            ArrayList<StoreAdsData.StoreSubData> storeSubList = adsCategoryList.get(fragmentPos - mustFragmentCount).getCatSubList();
                            appName = storeSubList.get(0).getAppName();
                            appIcon = storeSubList.get(0).getAppImage();
                            appPackage = storeSubList.get(0).getAppPackage();
                        } else {
                            showEmptyView();
                        }
                    } else {
                        showEmptyView();
                    }

                    break;
            }
            // If the chosen entry lacks a name, icon or package, only the banner is hidden, and
            // the sections below are never set up.
            if (appName.isEmpty() || appIcon.isEmpty() || appPackage.isEmpty()) {
                layoutBanner.setVisibility(View.GONE);
            } else {
                txtAppName.setText(appName);
                // Stored icon values are relative names; the full image URL is built here from a
                // fixed asset host.
                appIcon = "http://assets.example/" + appIcon;
                try {
                    // Image load errors, including OutOfMemoryError, are swallowed so the rest of
                    // the page still builds.
                    ImageLoader.getInstance().displayImage(appIcon, imgBanner, options, new SimpleImageLoadingListener() {
                    });
                } catch (OutOfMemoryError | Exception ignored) {
                }
                layoutBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each banner tap increments the shared AdsConfig.blinkAdsCountnew counter
                        // and then gives the banner's package name to RequestUtils.selectRateUs.
                        AdsConfig.blinkAdsCountnew++;
                        RequestUtils.selectRateUs(activity, appPackage);
                    }
                });

                LinearLayout layoutCategory =  view.findViewById(R.id.layout_category);
                recyclerViewAdGridTop =  view.findViewById(R.id.recyclerViewAdGridTop);
                // The top and bottom sections use a two-column vertical grid and the middle one a
                // vertical list; nested scrolling is turned off on all three.
                recyclerViewAdGridTop.setLayoutManager(new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false));
                recyclerViewAdGridTop.setNestedScrollingEnabled(false);
                layoutAdList =  view.findViewById(R.id.layout_adList);
                recyclerViewAdList =  view.findViewById(R.id.recyclerViewAdList);
                recyclerViewAdList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                recyclerViewAdList.setNestedScrollingEnabled(false);
                recyclerViewAdGridBottom =  view.findViewById(R.id.recyclerViewAdGridBottom);
                recyclerViewAdGridBottom.setLayoutManager(new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false));
                recyclerViewAdGridBottom.setNestedScrollingEnabled(false);

                try {
                    // One scroll listener instance is attached to all three lists, and any failure
                    // while setting it up is ignored.
                    JazzyRecyclerViewScrollListener jazzyScrollListener = new JazzyRecyclerViewScrollListener();
                    jazzyScrollListener.setTransitionEffect(5);
                    if (recyclerViewAdGridTop != null) {
                        recyclerViewAdGridTop.addOnScrollListener(jazzyScrollListener);
                    }
                    if (recyclerViewAdList != null) {
                        recyclerViewAdList.addOnScrollListener(jazzyScrollListener);
                    }
                    if (recyclerViewAdGridBottom != null) {
                        recyclerViewAdGridBottom.addOnScrollListener(jazzyScrollListener);
                    }
                } catch (Exception e) {
                }
                // Fills the sections from the sub-list of the same first entry that supplied the
                // banner. When that sub-list is empty, the category area is hidden.
                switch (fragmentTitle) {
                    case "New":
                        if (AppsHubActivity.storeAdsData != null && AppsHubActivity.storeAdsData.getStoreNewList() != null && AppsHubActivity.storeAdsData.getStoreNewList().size() != 0) {
                            ArrayList<StoreAdsData.StoreSubData> adsNewList = AppsHubActivity.storeAdsData.getStoreNewList();
                            if (adsNewList.get(0).getAppsSubList() != null && adsNewList.get(0).getAppsSubList().size() != 0) {
                                ArrayList<StoreAdsData.StoreSubData.AdsSubData> subDataArrayList = adsNewList.get(0).getAppsSubList();
                                fillCategoryData(subDataArrayList);
                            } else {
                                layoutCategory.setVisibility(View.GONE);
                            }
                        } else {
                            layoutCategory.setVisibility(View.GONE);
                        }
                        break;
                    case "Top":
                        if (AppsHubActivity.storeAdsData != null && AppsHubActivity.storeAdsData.getStoreTopList() != null && AppsHubActivity.storeAdsData.getStoreTopList().size() != 0) {
                            ArrayList<StoreAdsData.StoreSubData> adsTopList = AppsHubActivity.storeAdsData.getStoreTopList();
                            if (adsTopList.get(0).getAppsSubList() != null && adsTopList.get(0).getAppsSubList().size() != 0) {
                                ArrayList<StoreAdsData.StoreSubData.AdsSubData> subDataArrayList = adsTopList.get(0).getAppsSubList();
                                fillCategoryData(subDataArrayList);
                            } else {
                                layoutCategory.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case "Home":
                        if (AppsHubActivity.storeAdsData != null && AppsHubActivity.storeAdsData.getStoreHomeList() != null && AppsHubActivity.storeAdsData.getStoreHomeList().size() != 0) {
                            ArrayList<StoreAdsData.StoreSubData> adsHomeList = AppsHubActivity.storeAdsData.getStoreHomeList();
                            if (adsHomeList.get(0).getAppsSubList() != null && adsHomeList.get(0).getAppsSubList().size() != 0) {
                                ArrayList<StoreAdsData.StoreSubData.AdsSubData> subDataArrayList = adsHomeList.get(0).getAppsSubList();
                                fillCategoryData(subDataArrayList);
                            } else {
                                layoutCategory.setVisibility(View.GONE);
                            }
                        }
                        break;
                    default:
                        if (AppsHubActivity.storeAdsData != null && AppsHubActivity.storeAdsData.getCategoryList() != null && AppsHubActivity.storeAdsData.getCategoryList().size() != 0) {
                            ArrayList<StoreAdsData.CatSubData> adsCategoryList = AppsHubActivity.storeAdsData.getCategoryList();
                            if (adsCategoryList.get(fragmentPos - mustFragmentCount).getCatSubList() != null && adsCategoryList.get(fragmentPos - mustFragmentCount).getCatSubList().size() != 0) {
                                // For a category tab, the sections come from the sub-list of the
                                // first app in the chosen category.
                                ArrayList<StoreAdsData.StoreSubData.AdsSubData> subDataArrayList = adsCategoryList.get(fragmentPos - mustFragmentCount).getCatSubList().get(0).getAppsSubList();
                                if (subDataArrayList != null && subDataArrayList.size() != 0) {
                                    fillCategoryData(subDataArrayList);
                                } else {
                                    layoutCategory.setVisibility(View.GONE);
                                }
                            }
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building the page replaces all of its content with the no-data
            // view.
            showEmptyView();
        }
        return view;
    }

    /**
     * Shuffles the list in place, then gives that same list to three adapters, each showing one
     * slice: the top grid shows indexes 0 to 3, the middle list 4 to 9, and the bottom grid 10
     * onward. With 13 entries this gives 4, 6 and 3 rows. With 7 entries the list shows 3 and the
     * bottom grid is hidden. With 4 or fewer, only the top grid remains.
     */
    private void fillCategoryData(ArrayList<StoreAdsData.StoreSubData.AdsSubData> subDataArrayList) {
        // Shuffling before any adapter is built keeps the three slices disjoint, because all three
        // read one list in one order.
        Collections.shuffle(subDataArrayList);
        RecyclerViewGridAdapter recyclerViewAdapter = new RecyclerViewGridAdapter(subDataArrayList, true, false);
        recyclerViewAdGridTop.setAdapter(recyclerViewAdapter);
        // The list adapter is created only when entries exist past index 3, which keeps its count
        // of size minus 4 above zero.
        if (subDataArrayList.size() > 4) {
            RecyclerViewGridAdapter recyclerViewAdListAdapter = new RecyclerViewGridAdapter(subDataArrayList, false, true);
            recyclerViewAdList.setAdapter(recyclerViewAdListAdapter);
            // In the same way, the bottom grid needs entries past index 9 for its count of size
            // minus 10 to be positive.
            if (subDataArrayList.size() > 10) {
                RecyclerViewGridAdapter recyclerViewGridBottomAdapter = new RecyclerViewGridAdapter(subDataArrayList, false, false);
                recyclerViewAdGridBottom.setAdapter(recyclerViewGridBottomAdapter);
            } else {
                recyclerViewAdGridBottom.setVisibility(View.GONE);
            }
        } else {
            layoutAdList.setVisibility(View.GONE);
            recyclerViewAdGridBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the page content for the no-data message. It relies on layoutMain and layoutNoData
     * having been found already.
     */
    private void showEmptyView() {
        layoutNoData.setVisibility(View.VISIBLE);
        layoutMain.setVisibility(View.GONE);
    }

    /**
     * One adapter class serves all three sections, and the flags pick the slice. topGrid alone
     * means the top grid, midList alone the middle list, and neither flag the bottom grid.
     */
    public class RecyclerViewGridAdapter extends RecyclerView.Adapter<RecyclerViewGridAdapter.ViewHolderGrid> {
        private final boolean topGrid;
        private final boolean midList;
        /**
         * A raw list of AdsSubData entries, cast to that type each time one is read.
         */
        private final ArrayList adsSubDataArrayList;

        RecyclerViewGridAdapter(ArrayList adsSubDataArrayList, boolean topGrid, boolean midList) {
            this.adsSubDataArrayList = adsSubDataArrayList;
            this.topGrid = topGrid;
            this.midList = midList;
        }

        class ViewHolderGrid extends RecyclerView.ViewHolder {
            private final ImageView imageAppIcon;
            private final TextView txtAppName;
            private final RelativeLayout layoutAd, relDivider;

            ViewHolderGrid(View itemView) {
                super(itemView);
                imageAppIcon =  itemView.findViewById(R.id.imageAppIcon);
                txtAppName =  itemView.findViewById(R.id.txtAppName);
                layoutAd =  itemView.findViewById(R.id.layoutAd);
                relDivider =  itemView.findViewById(R.id.rel_divider);
            }
        }

        @NonNull
        @Override
        public ViewHolderGrid onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView;
            // Only the middle list uses the list row layout; both grids use the grid item layout.
            if (midList) {
                itemView = LayoutInflater.from(activity).inflate(R.layout.adapter_list_item_ad, parent, false);
            } else {
                itemView = LayoutInflater.from(activity).inflate(R.layout.adapter_grid_item_ad, parent, false);
            }
            return new ViewHolderGrid(itemView);
        }

        @SuppressWarnings("all")
        @Override
        public void onBindViewHolder(@NonNull final ViewHolderGrid holder, int position) {
            // Turns the section's row position into an index in the shared list. The middle list
            // starts at 4, the bottom grid at 10 and the top grid at 0.
            if (midList) {
                position = position + 4;
            }
            if ((!midList) && (!topGrid)) {
                position = position + 10;
            }
            final String adsAppPath = "http://assets.example/" + ((StoreAdsData.StoreSubData.AdsSubData) adsSubDataArrayList.get(position)).getAppImage();

            // Hides the divider on the last middle-list row. The rows start at index 4, so the
            // last index is getItemCount() + 3; for example, 6 rows span 4 to 9 and the check
            // matches 9.
            if (midList && position == (getItemCount() + ((4) - 1))) {
                holder.relDivider.setVisibility(View.GONE);
            }

            try {
                // The loaded bitmap is also set on the icon when loading completes. Load errors,
                // including OutOfMemoryError, are ignored so the row still shows its name.
                ImageLoader.getInstance().displayImage(adsAppPath, holder.imageAppIcon, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        try {
                            holder.imageAppIcon.setImageDrawable(new BitmapDrawable(getResources(), loadedImage));
                        } catch (Exception e) {
                        }
                    }
                });
            } catch (OutOfMemoryError | Exception ignored) {
            }

            final int finalPosition = position;
            holder.txtAppName.setText(((StoreAdsData.StoreSubData.AdsSubData) adsSubDataArrayList.get(finalPosition)).getAppName());
            holder.layoutAd.setOnClickListener(view -> {
                // Reads the holder's current adapter position at tap time and applies the same
                // offset as in binding, so the tap uses the entry shown in that row.
                int adsCatPosition = holder.getAdapterPosition();
                if (midList) {
                    adsCatPosition = adsCatPosition + 4;
                }
                if ((!midList) && (!topGrid)) {
                    adsCatPosition = adsCatPosition + 10;
                }
                AdsConfig.blinkAdsCountnew++;
                // Unlike the banner, a row tap passes the entry's app link, not a package name, to
                // RequestUtils.selectRateUs, after incrementing the same counter.
                RequestUtils.selectRateUs(activity, ((StoreAdsData.StoreSubData.AdsSubData) adsSubDataArrayList.get(adsCatPosition)).getAppLink());
            });
        }

        @Override
        public int getItemCount() {
            // Counts per section: the top grid shows the smaller of size and 4. The middle list
            // shows 6 when there are more than 10 entries, otherwise size minus 4. The bottom grid
            // shows size minus 10. fillCategoryData attaches the last two adapters only when their
            // counts are positive.
            if (topGrid) {
                return (adsSubDataArrayList.size() <= 4) ? adsSubDataArrayList.size() : 4;
            } else if (midList) {
                return adsSubDataArrayList.size() > 10 ? 6 : adsSubDataArrayList.size() - 4;
            } else {
                return adsSubDataArrayList.size() - 10;
            }
        }

    }
}
