/*
 * Shows the home screen: a header with today's chance of pregnancy and day of cycle, worked out
 * from the stored LMP date, cycle length and bleeding days, above a one-column list of articles
 * from a JSON feed. onCreateView binds the views and wires the RecyclerView to an ArticleAdapter
 * over articleList. It then starts the feed request, parses the stored LMP and hands it to
 * getfertilityCalender, which fills days and dates and writes the header. The feed reply appends
 * to the same articleList the adapter reads, then notifies the adapter and stops and hides the
 * shimmer placeholder, which otherwise animates from onResume to onPause.
 */
package the.asktechsoft.developer.chibu.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import the.asktechsoft.developer.chibu.LmpDetailsActivity;
import the.asktechsoft.developer.chibu.R;
import the.asktechsoft.developer.chibu.modal.Article;
import the.asktechsoft.developer.chibu.modal.CycleDetails;
import the.asktechsoft.developer.chibu.modal.LmpDetails;
import the.asktechsoft.developer.chibu.urls.URLs;
import the.asktechsoft.developer.chibu.utilities.ArticleAdapter;
import the.asktechsoft.developer.chibu.utilities.MyNetworkSingleton;
import the.asktechsoft.developer.chibu.utilities.SharedPrefmanager;
import the.asktechsoft.developer.chibu.utilities.Utilities;

public class HomeFragment extends Fragment {

    /**
     * Shared by reference with the adapter; getData appends to it, so the list shows new articles
     * only after notifyDataSetChanged.
     */
    private List<Article> articleList;
    private ArticleAdapter adapter;
    private RecyclerView recyclerView;
    LinearLayout updateLmp, selectOptions;
    LmpDetails lmpDetails;
    TextView ordiance, chancesPregnancy, cycleNumberTv, homeDate, pregnancyLabel, cycleLabel;
    HashMap<CycleDetails, Date> dates;
    /**
     * One entry per day of the built cycle, in date order, each paired with its date in the dates
     * map.
     */
    ArrayList<CycleDetails> days;
    private ShimmerFrameLayout mShimmerViewContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        chancesPregnancy = (TextView) v.findViewById(R.id.chances_pregnancy);
        cycleNumberTv = (TextView) v.findViewById(R.id.cycle_number);
        ordiance = (TextView) v.findViewById(R.id.ordiance);
        homeDate = (TextView) v.findViewById(R.id.home_date);
        pregnancyLabel = (TextView) v.findViewById(R.id.chances_pregnancy_label);
        cycleLabel = (TextView) v.findViewById(R.id.cycle_number_label);
        mShimmerViewContainer = (ShimmerFrameLayout) v.findViewById(R.id.shimmer_view_container);

        // Both collections are new on each view creation, so a recreated view does not append a
        // second cycle to the old one.
        days = new ArrayList<CycleDetails>();
        dates = new HashMap<>();
        articleList = new ArrayList<>();
        adapter = new ArticleAdapter(getActivity(), articleList);

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);

        recyclerView.setLayoutManager(mLayoutManager);
        // Span count 1 matches the GridLayoutManager above; with includeEdge each card gets 10dp
        // left, right and below, and the first card also gets 10dp above.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // articleList was created just above, so this is true on every onCreateView and the feed
        // is fetched again each time the view is made.
        if (articleList.isEmpty()){
            getData();
        }

        // The stored LMP date must match sdf's MMM/dd/yyyy pattern with US month abbreviations,
        // and cycle and days must be integer strings.
        lmpDetails = SharedPrefmanager.getInstance(getActivity()).getLmpDetails();

        SimpleDateFormat sdf = new SimpleDateFormat("MMM/dd/yyyy", Locale.US);
        Date lmpDate;
        try {
            // A ParseException here skips the whole calendar, leaving the header views with their
            // layout text.
            lmpDate = sdf.parse(lmpDetails.getLmpDate());
            int cycle = Integer.parseInt(lmpDetails.getCycle());
            int days = Integer.parseInt(lmpDetails.getDays());
            Date edd = Utilities.addDays(lmpDate, cycle);

            // days is passed as the bleeding-day count; inside this try block the local days hides
            // the field of the same name.
            getfertilityCalender(lmpDate, days, sdf, cycle);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        updateLmp = (LinearLayout) v.findViewById(R.id.update_lmp);
        // The header is computed only in onCreateView, not in onResume, so an LMP changed in the
        // opened activity shows when this view is next created.
        updateLmp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), LmpDetailsActivity.class);
                startActivity(i);
            }
        });

        return v;
    }

    /**
     * Converts density-independent pixels to whole screen pixels for the current display; at
     * density 2.0, 10 dp becomes 20 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Used only to find an item's column and whether it is in the first row, so it must match
         * the layout manager's span count.
         */
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Spacing is split so each column gets the same total horizontal inset; with spanCount
            // 3 and spacing 30 px, column 1 gets left 30 − 10 = 20 and right 2 × 30 / 3 = 20,
            // using integer division.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top inset; later rows rely on the bottom inset of the
                // row above, so gaps between rows equal spacing rather than doubling.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the outer sides get nothing: column 0 gets left 0, and the last
                // column gets right spacing − spacing = 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Here rows after the first get the gap above them instead, and nothing is added
                // below.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


    /**
     * Builds one cycle of day entries starting at lmpDate and labelled by chance of pregnancy,
     * then shows today's entry. bleedingDays is the length of the first Low run. With cycle 28 and
     * bleedingDays 5, the runs are Low days 1–5, Medium 6–12, High 13–17, Medium 18–20 and Low
     * 21–28, 28 entries in all.
     */
    public void getfertilityCalender(Date lmpDate, int bleedingDays, SimpleDateFormat sdf, int cycle) throws ParseException {

        // dayOfCycle numbers the entries from 1 across all runs, while each loop's day counter is
        // the cycle position that run covers.
        int dayOfCycle = 1;

        Date nextDate = lmpDate;

        SimpleDateFormat sdf2 = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);

        Date d = new Date();

        // The outer loop runs once, so a single cycle starting at lmpDate is built.
        for (int month = 1; month <= 1; month++) {

            // First Low section
            for (int day = 1; day <= bleedingDays; day++) {
                CycleDetails cycleDetails = new CycleDetails("Low", dayOfCycle, nextDate);
                this.days.add(cycleDetails);
                // day - 1 is the index of the entry just added while this.days starts empty.
                dates.put(this.days.get(day - 1), nextDate);
                // Each run continues from the day after the previous run's last entry, so the
                // entries cover consecutive days.
                nextDate = Utilities.addDays(nextDate, 1);
                dayOfCycle++;
            }

            // Medium section 1
            for (int day = ++bleedingDays; day < cycle - 15; day++) {
                // The pre-increment starts this run at bleedingDays + 1, so this Medium run is
                // empty when bleedingDays + 1 >= cycle - 15, and the High run then starts at
                // bleedingDays.
                CycleDetails cycleDetails = new CycleDetails("Medium", dayOfCycle, nextDate);
                this.days.add(cycleDetails);
                dates.put(this.days.get(day - 1), nextDate);
                nextDate = Utilities.addDays(nextDate, 1);
                dayOfCycle++;
            }


            // High section
            for (int day = Math.max(cycle - 15, bleedingDays); day <= cycle - 11; day++) {
                CycleDetails cycleDetails = new CycleDetails("High", dayOfCycle, nextDate);
                this.days.add(cycleDetails);
                dates.put(this.days.get(day - 1), nextDate);
                nextDate = Utilities.addDays(nextDate, 1);
                dayOfCycle++;
            }

            // Medium
            for (int day = cycle - 10; day < cycle - 7; day++) {
                CycleDetails cycleDetails = new CycleDetails("Medium", dayOfCycle, nextDate);
                this.days.add(cycleDetails);
                dates.put(this.days.get(day - 1), nextDate);
                nextDate = Utilities.addDays(nextDate, 1);
                dayOfCycle++;
            }

            // Second Low section
            for (int day = cycle - 7; day <= cycle; day++) {
                CycleDetails cycleDetails = new CycleDetails("Low", dayOfCycle, nextDate);
                this.days.add(cycleDetails);
                dates.put(this.days.get(day - 1), nextDate);
                nextDate = Utilities.addDays(nextDate, 1);
                dayOfCycle++;
            }

        }

        // The header date is today, formatted with the full month name, whether or not any cycle
        // entry matches.
        homeDate.setText(sdf2.format(d));

        Date lastDate;
        // When today is before lmpDate, no entry matches and today is not after the last date, so
        // none of the labels below are changed.
        for (CycleDetails entry : this.days) {
            lastDate = this.days.get(this.days.size() - 1).getDate();
            // Date.equals compares exact milliseconds, so a match needs currentDate to fall on the
            // same instant of day as the entry dates.
            if (entry.getDate().equals(Utilities.currentDate())) {
                chancesPregnancy.setText(entry.getChnacesPregnancy());
                cycleNumberTv.setText(Integer.toString(entry.getCycleNumber()));
                ordiance.setText(Utilities.addOrdinal(Integer.toString(entry.getCycleNumber())));
                break;
            } else if (Utilities.currentDate().after(lastDate)) {

                chancesPregnancy.setText("Delay");
                pregnancyLabel.setText("In Cycle");
                cycleNumberTv.setText("#");
                cycleLabel.setText("Update Your LMP");
            }
        }

    }

    /**
     * Fetches the article feed as a JSON array and appends one Article per element; getActivity()
     * must be non-null when this runs, as it is when called from onCreateView.
     */
    public void getData() {
        // The reply may come after this screen is left, when getContext() is null.
        final Context context = getActivity().getApplicationContext();
        // initialize the request
        JsonArrayRequest request = new JsonArrayRequest(URLs.FEED_URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // An element that is not an object, or lacks articleName, articleContent or
                // articleThumbnail, is logged and skipped while the rest are still added.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        Article article = new Article(obj.getString("articleName"), obj.getString("articleContent"), obj.getString("articleThumbnail"));
                        articleList.add(article);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // let the adapter know about the data update so
                // that it can render the list with the new data
                adapter.notifyDataSetChanged();
                // The shimmer is stopped and hidden only here, so after a failed request it stays
                // visible and animating.
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("ERROR", "ERROR" + error.toString());
                // Only timeouts and missing connections get a toast; other failures, such as
                // server errors, are only logged.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(context, " No Internet or Connection is Slow ", Toast.LENGTH_LONG).show();
                }
                error.printStackTrace();
            }
        }) {

        };
        // add the request to the RequestQueue
        MyNetworkSingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the feed has arrived the container is GONE, so restarting the animation here shows
        // nothing.
        mShimmerViewContainer.startShimmerAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        mShimmerViewContainer.stopShimmerAnimation();
    }
}
