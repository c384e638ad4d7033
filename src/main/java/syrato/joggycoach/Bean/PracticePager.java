/*
 * Shows one Practice across three ViewPager pages: its details, its list of speed and time
 * segments, and a free-text comment. On the segment page, each table row holds a TagBean with its
 * time, speed and distance, and plus and minus buttons add rows or delete the selected ones. After
 * each change, updateDetailView rebuilds the Practice's variation list from the table rows. It
 * then re-sums distance and time, recomputes the average speed, and rewrites the detail page and
 * the optional outside time label. These updates work through the view fields that instantiateItem
 * last stored, so pages 0 and 1 must have been created before either button is pressed.
 */
package syrato.joggycoach.Bean;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.F;
import syrato.joggycoach.Setting.AppProperties;

public class PracticePager extends PagerAdapter {

    public Practice practice = null;
    public TableLayout mTableLayoutVariaction = null;
    public ScrollView mScrollViewVariaction = null;
    public SeekBar speedSeekBar = null;
    public SeekBar runingTimeSeekBar = null;
    public View workout_detail_view = null;
    public View workout_variation_view = null;
    public View workout_commentaire_view = null;
    /**
     * Set to true when a row is added or removed; nothing in this class sets it back to false.
     */
    public boolean variaction_is_changed = false;
    /**
     * Optional label outside the pager that also gets the total time; updateDetailView skips it
     * when null.
     */
    public TextView runningTimePractice = null;

    /**
     * Left empty, so the adapter does no work when a batch of page changes finishes.
     */
    @Override
    public void finishUpdate(View container) {

    }

    public PracticePager(Practice practice, TextView runningTimePractice) {
        this.practice = practice;
        this.runningTimePractice = runningTimePractice;
    }

    @Override
    public int getCount() {
        // Fixed at three pages, matching cases 0 to 2 of the switch in instantiateItem.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the inflated View itself, because instantiateItem returns the
        // view it added.
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        LayoutInflater inflater = (LayoutInflater) collection.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int resId = 0;
        View view = null;

        // The position picks the layout and the builder, and the built view is stored in its field
        // so later updates can reach it; a page that is created again replaces the stored
        // reference.
        switch (position) {
            case 0:
                resId = R.layout.workout_detail;
                view = getViewDetails(inflater, resId);
                workout_detail_view = view;

                break;
            case 1:
                resId = R.layout.workout_variation;
                view = getViewVariation(inflater, resId);
                workout_variation_view = view;
                break;
            case 2:
                resId = R.layout.workout_commentaire;
                view = getViewCommentaire(inflater, resId);
                workout_commentaire_view = view;
                break;
            default:
                resId = R.layout.workout_detail;
                view = getViewDetails(inflater, resId);
                workout_detail_view = view;
        }

        ((ViewPager) collection).addView(view, 0);
        // The view was just added to the pager at index 0, and returning that same view lets
        // isViewFromObject match it.
        return view;
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

    /**
     * Fills the detail fields from practice and computes the average speed again from its time in
     * seconds and distance in metres. That speed is written back into practice before it is shown;
     * for example, 1800 s and 5400 m give 3.0 m/s.
     */
    private View getViewDetails(LayoutInflater inflater, int resId) {
        View view = inflater.inflate(resId, null);
        EditText PracticeActivity = (EditText) view.findViewById(R.id.PracticeActivityEditText);
        EditText PracticeThema = (EditText) view.findViewById(R.id.PracticeThemaEditText);
        EditText PracticeName = (EditText) view.findViewById(R.id.PracticeNameEditText);
        TextView PracticeDistance = (TextView) view.findViewById(R.id.PracticeDistanceEditText);
        TextView PracticeChronometer = (TextView) view.findViewById(R.id.PracticeChronometerEditText);
        TextView PracticeAvgSpeed = (TextView) view.findViewById(R.id.PracticeAvgSpeedEditText);

        // An activity value of -1 leaves the activity field unfilled.
        if (practice.getActivity() != -1) {
            PracticeActivity.setText(practice.getActivityLib());
        }

        PracticeThema.setText(practice.getThema());
        PracticeName.setText(practice.getName());

        AppProperties props = new AppProperties(view.getContext());
        // The metric setting is pushed into F from the stored preferences before any formatting,
        // so units follow the current preference.
        F.setMetric(props.getIs_show_metric());

        PracticeDistance.setText(F.formatDistance(practice.getDistance(), true));
        // The chronometer is kept in seconds, and formatChronometer takes milliseconds, hence the
        // factor of 1000.
        PracticeChronometer.setText(F.formatChronometer(practice.getChronometer() * 1000));
        float speedAvgMetrePerSecond = calculateSpeedAvg(practice.getChronometer(), practice.getDistance());

        practice.setSpeedAvg(speedAvgMetrePerSecond);
        PracticeAvgSpeed.setText(F.formatSpeed(practice.getSpeedAvg(), true));
        return view;
    }


    /**
     * Stores the table, scroll view and seek bars in fields that the button listeners,
     * addToTableView and createTableRow read, then adds one row for each variation already in
     * practice.
     */
    private View getViewVariation(LayoutInflater inflater, int resId) {
        View view = inflater.inflate(resId, null);

        mTableLayoutVariaction = (TableLayout) view.findViewById(R.id.TableLayoutVariaction);
        mScrollViewVariaction = (ScrollView) view.findViewById(R.id.ScrollViewVariaction);

        speedSeekBar = (SeekBar) view.findViewById(R.id.PracticeVariationSpeedSeekBar);
        runingTimeSeekBar = (SeekBar) view.findViewById(R.id.PracticeVariationChronoSeekBar);
        TabBar.setupSeekBar(speedSeekBar, 0.0f, " m/s");
        TabBar.setupSeekBar(runingTimeSeekBar, 0.0f, " min");
        ImageButton PlusImageButton = (ImageButton) view.findViewById(R.id.PlusImageButton);
        PlusImageButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Speed progress is taken as whole metres per second, and time progress as minutes
                // turned into seconds; progress 3 and 20 gives 1200 s and a 3600 m row.
                int speedMetrePerSecond = speedSeekBar.getProgress();
                int runningTimeSecond = runingTimeSeekBar.getProgress() * 60; //in sec
                // A row is added only when both values are nonzero; if both are zero, the speed
                // message is shown because speed is checked first.
                if (runningTimeSecond != 0 && speedMetrePerSecond != 0) {
                    variaction_is_changed = true;
                    float distanceMetre = calculateDistance(runningTimeSecond, speedMetrePerSecond);
                    TableRow tr = createTableRow(view, runningTimeSecond, speedMetrePerSecond, distanceMetre);
                    addToTableView(tr);

                    mScrollViewVariaction.scrollTo(0, 230);
                    updateDetailView();
                } else if (speedMetrePerSecond == 0) {
                    Toast.makeText(view.getContext(), view.getResources().getString(R.string.RequestSelectSpeed), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(view.getContext(), view.getResources().getString(R.string.RequestSelectRunningTime), Toast.LENGTH_SHORT).show();
                }
            }
        });
        ImageButton MoinsImageButton = (ImageButton) view.findViewById(R.id.MoinsImageButton);

        MoinsImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tracks whether any row was selected, so the prompt to select a variation is
                // shown only when nothing was deleted.
                boolean removed = false;
                //DELETE
                for (int i = mTableLayoutVariaction.getChildCount() - 1; i >= 0; i--) {
                    // The loop runs from the last row to the first, so removeViewAt does not shift
                    // the rows that are still to be checked.
                    TableRow tr = (TableRow) mTableLayoutVariaction.getChildAt(i);
                    TagBean tb = (TagBean) tr.getTag();
                    if (tb.isSelected()) {
                        mTableLayoutVariaction.removeViewAt(i);
                        removed = true;
                    }
                }

                if (removed) {
                    variaction_is_changed = true;
                    //RESET NUMBER
                    for (int i = 0; i < mTableLayoutVariaction.getChildCount(); i++) {
                        TableRow tr = (TableRow) mTableLayoutVariaction.getChildAt(i);
                        TextView Column1 = (TextView) tr.getChildAt(0);
                        Column1.setText("#" + (i + 1));
                    }

                    updateDetailView();
                } else {
                    Toast.makeText(view.getContext(), view.getResources().getString(R.string.RequestSelectVariation), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //FILL VARIATION VIEW
        for (Variation v : practice.getVariations()) {
            // The Variation speed is a float that is cut to an int for the row, so 2.7 becomes 2;
            // each row's label comes from the table's child count at that moment, so rows are
            // numbered in list order.
            TableRow tr = createTableRow(view, v.getChronometer(), (Float.valueOf(v.getSpeed())).intValue(), v.getDistance());
            addToTableView(tr);
        }

        return view;
    }

    /**
     * A null row is ignored, and any other row is appended at the bottom of the table.
     */
    public void addToTableView(TableRow tr) {
        if (tr != null) {
            mTableLayoutVariaction.addView(tr, new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private View getViewCommentaire(LayoutInflater inflater, int resId) {
        View view = inflater.inflate(resId, null);

        EditText commentaire = (EditText) view.findViewById(R.id.commentaireEditText);
        commentaire.setText(practice.getDescription());

        return view;
    }

    /**
     * Builds one segment row: a number label taken from the current child count of
     * mTableLayoutVariaction, which must already be set, and a text holding the time, speed and
     * distance. The values behind the row are kept in a TagBean tag, which getListVariation and
     * the delete button read later.
     */
    public TableRow createTableRow(View view, int runningTimeSecond, int speedMetrePerSecond, float distanceMetre) {
        TableRow tr = new TableRow(view.getContext());
        tr.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tr.setPadding(1, 3, 1, 3);

        tr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagBean tb = (TagBean) v.getTag();
                // The background is chosen from the state before the flip, so a selected row turns
                // transparent and an unselected one turns gray.
                v.setBackgroundColor(tb.isSelected() ? Color.TRANSPARENT : Color.GRAY);
                tb.setSelected(!tb.isSelected());
                v.setTag(tb);
            }
        });
        //COLUMN 1
        TextView Column1 = new TextView(view.getContext());
        Column1.setText("#" + (mTableLayoutVariaction.getChildCount() + 1));//NUMBER
        Column1.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Column1.setPadding(0, 0, 10, 0);
        Column1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        Column1.setTextColor(ColorStateList.valueOf(Color.BLACK));
        Column1.setTypeface(Typeface.DEFAULT_BOLD);

        AppProperties props = new AppProperties(view.getContext());

        F.setMetric(props.getIs_show_metric());
        //COLUMN 2
        TextView Column2 = new TextView(view.getContext());
        Column2.setText("- " + view.getResources().getString(R.string.PracticeChronoShort) + " : " + F.formatChronometer(runningTimeSecond * 1000)
                + " - " + view.getResources().getString(R.string.PracticeSpeedShort) + " : " + F.formatSpeed(speedMetrePerSecond, true)
                + " - " + view.getResources().getString(R.string.PracticeDistanceShort) + " : " + F.formatDistance(distanceMetre, true));
        Column2.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Column2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        Column2.setTextColor(ColorStateList.valueOf(Color.BLACK));
        Column2.setTypeface(Typeface.DEFAULT_BOLD);

        tr.addView(Column1);
        tr.addView(Column2);

        TagBean tb = new TagBean();
        tb.setRunningTime(runningTimeSecond);
        tb.setSpeed(speedMetrePerSecond);
        // The distance is cut to whole metres for the tag, so 3600.9 is stored as 3600.
        tb.setDistance(Float.valueOf(distanceMetre).intValue());

        tr.setTag(tb);

        return tr;
    }

    public float calculateDistance(int runningTimeSecond, int speedMetrePerSecond) {
        // Speed times time, done in float; 3 m/s over 1200 s gives 3600 m.
        return Float.valueOf(speedMetrePerSecond) * Float.valueOf(runningTimeSecond);
    }

    public float calculateSpeedAvg(int runningTimeSecond, int distanceMetre) {
        // A time of zero or less gives 0 instead of dividing; otherwise 5400 m over 1800 s gives
        // 3.0 m/s.
        return runningTimeSecond > 0 ? (Float.valueOf(distanceMetre) / Float.valueOf(runningTimeSecond)) : 0;
    }


    /**
     * Builds one Variation per table row, in display order, from each row's TagBean, and gives
     * each a running total of time. Two rows of 600 s and 900 s get totals of 600 and 1500.
     */
    public ArrayList<Variation> getListVariation() {
        ArrayList<Variation> variations = new ArrayList<Variation>();


        // Looks the table up again through workout_variation_view, so that page must have been
        // created.
        TableLayout TableLayoutVariaction = (TableLayout) workout_variation_view.findViewById(R.id.TableLayoutVariaction);
        int chronometerTotal = 0;
        for (int i = 0; i < TableLayoutVariaction.getChildCount(); i++) {
            TableRow tr = (TableRow) TableLayoutVariaction.getChildAt(i);
            TagBean tb = (TagBean) tr.getTag();
            Variation v = new Variation();
            v.setChronometer(tb.getRunningTime());
            chronometerTotal += tb.getRunningTime();
            v.setChronometerTotal(chronometerTotal);
            v.setSpeed(tb.getSpeed());
            v.setDistance(tb.getDistance());

            variations.add(v);
        }
        return variations;
    }

    /**
     * Replaces the practice's variations with the table contents, then sums their distances and
     * times. Because tag distances are whole metres, the total distance is the sum of the cut
     * values. It then refreshes the three detail fields, which needs workout_detail_view to be
     * set.
     */
    public void updateDetailView() {
        practice.setVariations(getListVariation());
        int distance = 0;
        int chronometer = 0;

        for (Variation v : practice.getVariations()) {
            distance += (v.getDistance());
            chronometer += v.getChronometer();
        }

        practice.setDistance(distance);
        practice.setChronometer(chronometer);
        float speedAvgMetrePerSecond = calculateSpeedAvg(practice.getChronometer(), practice.getDistance());

        practice.setSpeedAvg(speedAvgMetrePerSecond);

        TextView PracticeDistance = (TextView) workout_detail_view.findViewById(R.id.PracticeDistanceEditText);
        TextView PracticeChronometer = (TextView) workout_detail_view.findViewById(R.id.PracticeChronometerEditText);
        TextView PracticeAvgSpeed = (TextView) workout_detail_view.findViewById(R.id.PracticeAvgSpeedEditText);

        AppProperties props = new AppProperties(workout_detail_view.getContext());
        F.setMetric(props.getIs_show_metric());

        PracticeDistance.setText(F.formatDistance(practice.getDistance(), true));

        // The formatted time is kept so the same text goes to both the detail field and the
        // outside label.
        CharSequence time = F.formatChronometer(practice.getChronometer() * 1000);

        PracticeChronometer.setText(time);

        PracticeAvgSpeed.setText(F.formatSpeed(practice.getSpeedAvg(), true));

        if (runningTimePractice != null) {
            runningTimePractice.setText(time);
        }
    }

    /**
     * Holds the values behind one table row, tied to it through setTag; selected starts false and
     * is flipped by the row's click listener.
     */
    public class TagBean {
        int speed;
        int runningTime;
        boolean selected = false;
        int distance;

        public int getSpeed() {
            return speed;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public int getRunningTime() {
            return runningTime;
        }

        public void setRunningTime(int runningTime) {
            this.runningTime = runningTime;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }
    }
}
