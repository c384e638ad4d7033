/*
 * Shows one stored practice, loaded from the "PracticePK" intent extra, on swipeable pages served
 * by a PracticePager built around the same Practice, with a status line showing its chronometer.
 * The page-change listener copies theme, name and description into the practice when page 1 is
 * selected, and writes them back into the edit fields when page 0 or 2 is selected, so edits carry
 * across pages. The save button persists the practice from page 0 and steps back one page from
 * pages 1 and 2. A toggle reveals action buttons that open confirm dialogs to make the practice
 * the ghost or to delete it. A pop-up lets the sport be changed.
 */
package syrato.joggycoach.Analyse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;

import syrato.joggycoach.Bean.ActivityRun;
import syrato.joggycoach.Bean.Practice;
import syrato.joggycoach.Bean.PracticePager;
import syrato.joggycoach.Bean.TabBar;
import syrato.joggycoach.Drawable.CirclePageIndicator;
import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.GlolbalVariables.JCEvents;
import syrato.joggycoach.Main.JoggyCoachActivity;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.F;
import syrato.joggycoach.Misc.Log;
import syrato.joggycoach.Setting.AppProperties;

public class PracticeActivity extends Activity
{
    private String TAG = "syrato.joggycoach.Analyse.PracticeActivity";
    /**
     * Holds the ghost practice key and type; the ghost dialog writes them, and the delete dialog
     * reads them to refuse deleting the current ghost.
     */
    private	AppProperties	props;
    private	ViewPager		viewpager = null;
    /**
     * Page adapter; the save button and page listener read its practice copy, its change flag and
     * its detail and comment views.
     */
    public	PracticePager	practicePager;
    private ToggleButton 	mActionsToggleButton;
    private	LinearLayout	mToggleButtonsLinearLayout;
    /**
     * The practice on screen, loaded in onCreate and changed by the pages, the sport pop-up and
     * the save button.
     */
    private Practice		practice = null;
    private CirclePageIndicator mIndicator;

    public void	onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.workout_view_pager);

        TabBar.setFocusedButton(this,(Button)findViewById(R.id.ButtonData));

        props	= new AppProperties(getBaseContext());
        mToggleButtonsLinearLayout = (LinearLayout)findViewById(R.id.toggleButtonsLinearLayout);
        mActionsToggleButton = (ToggleButton)findViewById(R.id.actionsToggleButton);
        // A click first hides the sport pop-up, then shows or hides the action buttons to match
        // the toggle's new checked state.
        mActionsToggleButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActivityPopUp(false);
                showActionButtons(mActionsToggleButton.isChecked());
            }
        });
        // The intent must carry extras; a missing "PracticePK" key reads as 0, the Bundle.getInt
        // default.
        practice = new Practice(getBaseContext(),getIntent().getExtras().getInt("PracticePK"));
        TextView textViewSatus	= (TextView)findViewById(R.id.textViewSatus);
        // The chronometer value is multiplied by 1000 before formatting, so 90 is passed as 90000.
        textViewSatus.setText(F.formatChronometer(practice.getChronometer()*1000));

		ImageButton	saveImageButton = (ImageButton)findViewById(R.id.imageButtonSave);
		saveImageButton.setOnClickListener(new ImageButton.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The button's action depends on the visible page: page 0 saves, and pages 1 and 2
				// go back one page.
				if( viewpager != null) {
					if(viewpager.getCurrentItem() == 0) {
						// A practice whose activity is -1 is not saved; a toast is shown instead.
						if( practice.getActivity() != -1)
						{
							// The pager may not have built the comment page yet, so the
							// description is taken from it only when it exists.
							if(practicePager.workout_commentaire_view != null) {
								EditText commentaire = (EditText)practicePager.workout_commentaire_view.findViewById(R.id.commentaireEditText);
								practice.setDescription(commentaire.getText().toString());
							}
							// Values edited through the pager's practice are copied onto this
							// practice before it is saved.
							practice.setVariations(practicePager.practice.getVariations());
							practice.setDistance(practicePager.practice.getDistance());
							practice.setChronometer(practicePager.practice.getChronometer());

							// The lookup goes through the ViewPager, so it finds these fields in
							// whichever attached page holds them.
							EditText PracticeThema = (EditText) viewpager.findViewById(R.id.PracticeThemaEditText);
							EditText PracticeName = (EditText) viewpager.findViewById(R.id.PracticeNameEditText);
							practice.setThema((PracticeThema).getText().toString());
							practice.setName((PracticeName).getText().toString());
							// The pager's variation-changed flag is passed to save, and only a
							// positive result opens the workout list.
							if(practice.save(practicePager.variaction_is_changed) > 0) {
								Intent myIntent = new Intent(v.getContext(), WorkOutActivity.class);
								startActivity(myIntent);
							}
						} else {
							Toast.makeText(v.getContext(),R.string.PracticeActivityPH,Toast.LENGTH_SHORT).show();
						}
					} else if (viewpager.getCurrentItem() == 1) {
						viewpager.setCurrentItem(0);
					} else if (viewpager.getCurrentItem() == 2) {
						viewpager.setCurrentItem(1);
					}
				}
			}
		});

        mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        // The page-indicator dots are drawn with a radius of 3.
        mIndicator.setRadius(3);

        // The pager is built after the save listener is registered but before any click can reach
        // it, so practicePager is set when the listener runs.
        practicePager = new PracticePager(practice,textViewSatus);
        viewpager = (ViewPager)findViewById(R.id.view_pager);
        viewpager.setAdapter(practicePager);
        viewpager.setCurrentItem(0);
        mIndicator.setViewPager(viewpager);
		// The three edit-field references live in the listener and keep their last found views
		// when the pager's page views are null.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
            EditText PracticeThema = null;
            EditText PracticeName = null;
            EditText commentaire = null;
			@Override
			public void onPageSelected(int position)
			{

				// When swiping between pages
                mIndicator.onPageSelected(position);

                if(practicePager.workout_detail_view !=  null) {
                    PracticeThema = (EditText) practicePager.workout_detail_view.findViewById(R.id.PracticeThemaEditText);
                    PracticeName = (EditText) practicePager.workout_detail_view.findViewById(R.id.PracticeNameEditText);
                }
                if(practicePager.workout_commentaire_view != null) {
                    commentaire = (EditText) practicePager.workout_commentaire_view.findViewById(R.id.commentaireEditText);
                }
				// Selecting page 1 pulls the edited texts into the practice; selecting page 0 or 2
				// pushes the stored values back into the fields.
				if(position == 1)
				{
                    if(PracticeThema != null) {
                        practice.setThema(PracticeThema.getText().toString());
                    }
                    if(PracticeName != null) {
                        practice.setName(PracticeName.getText().toString());
                    }
                    if(commentaire != null) {
                        practice.setDescription(commentaire.getText().toString());
                    }
				}
                else if(position == 0) {
                    // Null values are skipped, so a field keeps its current text rather than being
                    // cleared.
                    if(practice.getThema() != null) {
                        if(PracticeThema != null) {
                            PracticeThema.setText(practice.getThema());
                        }
                    }
                    if(practice.getName() != null) {
                        if(PracticeName != null) {
                            PracticeName.setText(practice.getName());
                        }
                    }
                }
                else if(position == 2) {
                    if(practice.getDescription() != null) {
                        if(commentaire != null) {
                            commentaire.setText(practice.getDescription());
                        }
                    }
                }
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				// When scrolling between pages
                mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
				// Called when the scroll state changes:
				// SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING
                mIndicator.onPageScrollStateChanged(state);
			}
		});
		
		// One analytics event is logged each time this screen is created.
		FlurryAgent.onEvent(JCEvents.JC_DATA_WORKOUT);
	}

    public void onTabBarClick(View target)
    {
        // Tab bar clicks go to TabBar's shared handler.
        TabBar.onTabBarClick(target);
    }

    /**
     * Unchecks the toggle and hides the action buttons before showing the sport pop-up, so only
     * one overlay is visible.
     */
    public void openActivityPopUp(View target)
    {
        mActionsToggleButton.setChecked(false);
        showActionButtons(false);
        showActivityPopUp(true);
    }

    /**
     * Colours the button of the practice's current sport orange and every other sport button
     * black, then shows or hides the pop-up; nothing happens if the pop-up layout is absent.
     */
    private void showActivityPopUp(boolean isShow)
    {
        LinearLayout linearLayoutActivityPopUp = (LinearLayout)findViewById(R.id.linearLayoutActivityPopUp);
        if(linearLayoutActivityPopUp != null) {
            Button b1 = (Button)findViewById(R.id.RunningButton);
            Button b2 = (Button)findViewById(R.id.BikingButton);
            Button b3 = (Button)findViewById(R.id.WalkingButton);
            Button b4 = (Button)findViewById(R.id.SkiingButton);
            Button b5 = (Button)findViewById(R.id.RollerSkatingButton);
            // ActivityRun.getType maps the practice's stored int activity to a TypeActivity value
            // for comparison.
            b1.setTextColor(ActivityRun.getType(practice.getActivity()) == Const.TypeActivity.Running ? Const.orangeColor : Color.BLACK);
            b2.setTextColor(ActivityRun.getType(practice.getActivity()) == Const.TypeActivity.Biking ? Const.orangeColor : Color.BLACK);
            b3.setTextColor(ActivityRun.getType(practice.getActivity()) == Const.TypeActivity.Walking ? Const.orangeColor : Color.BLACK);
            b4.setTextColor(ActivityRun.getType(practice.getActivity()) == Const.TypeActivity.Skiing ? Const.orangeColor : Color.BLACK);
            b5.setTextColor(ActivityRun.getType(practice.getActivity()) == Const.TypeActivity.RollerSkating ? Const.orangeColor : Color.BLACK);

            linearLayoutActivityPopUp.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Compares the clicked view with each sport button and sets the matching sport; any other view
     * leaves the activity unchanged. The pop-up is closed in every case.
     */
    public void changeActivity(View target)
    {
        int oldActivity = practice.getActivity();
        if(target.equals((Button)findViewById(R.id.RunningButton)))
        {
            practice.setActivity(Const.TypeActivity.Running);
        }
        else if(target.equals((Button)findViewById(R.id.BikingButton)))
        {
            practice.setActivity(Const.TypeActivity.Biking);
        }
        else if(target.equals((Button)findViewById(R.id.WalkingButton)))
        {
            practice.setActivity(Const.TypeActivity.Walking);
        }
        else if(target.equals((Button)findViewById(R.id.SkiingButton)))
        {
            practice.setActivity(Const.TypeActivity.Skiing);
        }
        else if(target.equals((Button)findViewById(R.id.RollerSkatingButton)))
        {
            practice.setActivity(Const.TypeActivity.RollerSkating);
        }

        // The sport label is rewritten only when the choice actually changed. It is looked up on
        // the pager's details page, kept even while the pager has dropped it; a new details page
        // reads the sport from the practice.
        if(oldActivity != practice.getActivity()) {
            TextView sport = (TextView) practicePager.workout_detail_view.findViewById(R.id.PracticeActivityEditText);
            sport.setText(getBaseContext().getResources().getString(ActivityRun.getResource(ActivityRun.getType(practice.getActivity()),false)));
        }
        showActivityPopUp(false);
    }

    public void closePopUp(View target) {
        // Only the close button hides the pop-up; any other view passing through here does
        // nothing.
        if(target.equals((Button)findViewById(R.id.closeActivityButton))) {
            showActivityPopUp(false);
        }
    }

    public void toggleButtonsOnClick(View target)
    {
        // Id 1 is the ghost confirmation and id 2 the delete confirmation in builderDialog; any
        // other view only unchecks the toggle.
        if(target.equals((Button)findViewById(R.id.PracticeGhostToggleButton)))
        {
            removeDialog(1);
            showDialog(1);
        }
        else if(target.equals((Button)findViewById(R.id.PracticeDeleteToggleButton)))
        {
            removeDialog(2);
            showDialog(2);
        }
        // The toggle is unchecked here, and builderDialog hides the action buttons, so the menu
        // closes when a dialog opens.
        mActionsToggleButton.setChecked(false);
    }

    public void showActionButtons(boolean isShow) {
        mToggleButtonsLinearLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // The alert is returned, so the activity shows it and keeps it across a rotation.
        // toggleButtonsOnClick removes the previous one first, so each request builds it afresh.
        AlertDialog.Builder builder = builderDialog(id);
        AlertDialog alert = builder.create();
        return alert;
    }

    /**
     * Builds the confirmation for dialog id 1 (ghost) or 2 (delete); any other id gives a builder
     * with no message or buttons.
     */
    private AlertDialog.Builder builderDialog(int id)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch(id)
        {
            case 1://Ghost creation
            {
                builder.setMessage(getResources().getString(R.string.ConfirmGhostCreation));
                builder.setCancelable(true);
                builder.setPositiveButton(getResources().getString(R.string.YES), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        if(practice != null)
                        {
                            try
                            {
                                // Stores this practice as the ghost with type 2; a failure is only
                                // logged, and the main screen is still opened.
                                props.setGhostPK(practice.getPracticePK());
                                props.setGhostType(2);
                                props.save();
                            }
                            catch(Exception ex)
                            {
                                Log.e(TAG, "Cannot save properties:"+ex);
                            }
                            Intent intent = new Intent(getBaseContext(), JoggyCoachActivity.class);
                            // CLEAR_TOP returns to an existing main activity, and the auto_start
                            // extra of 1 is passed to it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("auto_start",1);
                            startActivity(intent);
                        }
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.NO), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                    }
                });
                break;
            }
            case 2://Practice deletion
            {
                // A practice with no positive key gets a different message, and confirming it only
                // returns to the workout list.
                builder.setMessage(getResources().getString(practice.getPracticePK() > 0 ? R.string.ConfirmPracticeDelete : R.string.PracticeData));
                builder.setCancelable(true);
                builder.setPositiveButton(getResources().getString(R.string.YES), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        if(practice != null && practice.getPracticePK() > 0)
                        {
                            // A practice that is the current type-2 ghost is not deleted; the
                            // early return keeps the user on this screen.
                            if(practice.getPracticePK() == props.getGhostPK() && props.getGhostType() == 2)
                            {
                                Toast.makeText(getBaseContext(), getResources().getString(R.string.practice_is_used_as_ghost), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if(practice.delete())
                            {
                                Toast.makeText(getBaseContext(), getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Reached after a delete, a failed delete or a keyless practice; each of
                        // these returns to the workout list.
                        Intent myIntent = new Intent(getBaseContext(), WorkOutActivity.class);
                        startActivity(myIntent);
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.NO), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                    }
                });
                break;
            }
            default:
                break;
        }
        // Runs for every dialog id, so building any dialog hides the action buttons.
        showActionButtons(false);
        return builder;
    }

    @Override
    public boolean onKeyUp (int keyCode, KeyEvent event)
    {
        Log.d(TAG, ">>>physical menu key click<<<<<<");
        // The menu key toggles the action panel and the toggle's checked state; other keys only
        // reach the superclass.
        if(keyCode == KeyEvent.KEYCODE_MENU)
        {
            if (mToggleButtonsLinearLayout.getVisibility() == View.VISIBLE)
            {
                // When closing, the panel is made INVISIBLE and then GONE by showActionButtons,
                // and the sport pop-up is hidden too.
                mToggleButtonsLinearLayout.setVisibility(View.INVISIBLE);
                mActionsToggleButton.setChecked(false);
                showActivityPopUp(false);
                showActionButtons(false);
            }
            else
            {
                mToggleButtonsLinearLayout.setVisibility(View.VISIBLE);
                mActionsToggleButton.setChecked(true);
            }
        }
        // Every key, including the menu key, is still passed to the default handling.
        return super.onKeyUp(keyCode, event);
    }
}
