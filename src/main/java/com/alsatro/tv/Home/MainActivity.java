/*
 * Hosts the TV home screen and gates it behind a privacy-policy consent dialog whose answer is
 * stored as the USER_ACCEPT_POLICY preference. Until consent is recorded, onCreate only builds the
 * dialog and onStart skips link handling. Accepting saves the flag and then runs init and
 * openLinkedVideo, the same work an already-consenting launch does across onCreate and onStart.
 * The activity talks to the rest of the app through the application's Otto bus: it posts numeric
 * events (200 to request data, 19 on seek-bar moves), and its getMessage subscriber reacts to
 * loader and connectivity codes. Declining opens a confirm dialog, and cancelling the consent
 * dialog finishes the activity.
 */
package com.alsatro.tv.Home;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alsatro.tv.BaseActivity;
import com.alsatro.tv.LoadingFragment;
import com.alsatro.tv.MainApplication;
import com.alsatro.tv.PlayBack.PlaybackOverlayActivity;
import com.alsatro.tv.R;
import com.alsatro.tv.Utililities.AppLinkHelper;
import com.alsatro.tv.Utililities.PreferenceHelper;
import com.alsatro.tv.Utililities.StorageUtils;
import com.alsatro.tv.analytics.ConvivaHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import net.telvavan.android.core.AJPSystemBusEvent;
import net.telvavan.android.core.model.AJDataItem;
import net.alsatro.common.component.widgets.AJCustomDialog;

public class MainActivity extends BaseActivity
{

    AppLinkHelper mHelper;
    /**
     * Set as soon as a launch intent with data is handled, even when that does not lead to
     * playback, so later onStart calls and the post-consent call do not reopen the same link.
     */
    boolean isPlayerLoaded=false;
    String videoId;
    /**
     * Created on the first show-loader event and then reused by show and hide, so one loader
     * fragment sits in main_container.
     */
    LoadingFragment mloadingFragment;
    /**
     * Cached copy of the stored consent, read in onCreate and set true in userAcceptedAction;
     * onStart and setUpGDPRDialog test it.
     */
    Boolean policyAccepted=false;
    TextView errorTV;
    StorageUtils mStorageUtils;
    //------------------------------------
    //used for seeking across video
    public static int PROGRESS  = 1;

    /**
     * Called once when the activity is first created.
     * Starts loading data if the user has already accepted the privacy policy,
     * otherwise shows the GDPR dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registering here puts the subscriber in place before startLoadingData or the network
        // receiver post anything; the matching unregister is in onDestroy, so events still arrive
        // while the activity is paused or stopped.
        MainApplication.getBus().register(this);
        setContentView(R.layout.activity_main);

        //Set all the TextView based UI elements
        errorTV=(TextView)findViewById(R.id.errorTV);

        // Consent is read from stored preferences on every creation, so once the user has agreed,
        // a recreated activity skips the dialog.
        policyAccepted= PreferenceHelper.getBooleanPreference("USER_ACCEPT_POLICY", this.getApplicationContext());
        mStorageUtils= new StorageUtils(this);
        if(policyAccepted){
            init();
        }else
        {

            // The builder exists only on this path; setUpGDPRDialog and popConfirmDialog both
            // configure this one instance.
            dialogBuilder= new AJCustomDialog.Builder(this);
            setUpGDPRDialog();//-----------------GPDR DIALOG

        }


    }
    /**
     * Runs only after consent, from onCreate or from userAcceptedAction: it requests data and
     * wires the seek bar.
     */
    private void init(){
        startLoadingData();
        //------------------------------------
        //used for seeking across video
        SeekBar seekbar1 = (SeekBar)findViewById(R.id.seekBar);

        seekbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Fires for user drags and for programmatic changes alike, since fromUser is not
            // checked. The event is built with only its code, so subscribers get the new value
            // from the static PROGRESS, which every instance of this activity shares.
            public void onProgressChanged(SeekBar seekBar1, int progress1,
                                          boolean fromUser) {
                // After the progress level have changed
                PROGRESS = progress1;
                AJPSystemBusEvent ajBusEvent = new AJPSystemBusEvent(19);
                MainApplication.getBus().post(ajBusEvent);
            }

            public void onStartTrackingTouch(SeekBar seekBar1) {
            }

            public void onStopTrackingTouch(SeekBar seekBar1) {
            }
        });

    }

    private void startLoadingData()
    {
        // Posting with zero delay moves the check out of onCreate to a later turn of the main
        // thread's queue, by which time onResume may have called
        // MainApplication.activityResumed(). If the app is still not visible then, event 200 is
        // not posted and nothing here tries again.
        try {
            //Post a runnable on the MessageQueue which asks to load data only if an activity is visible
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        if (MainApplication.isActivityVisible()) {
                            final AJPSystemBusEvent ajBusEvent = new AJPSystemBusEvent(200);
                            MainApplication.getBus().post(ajBusEvent);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //called when activity comes in foreground
    @Override
    protected void onStart()
    {
        super.onStart();
        if(!policyAccepted)
            return;
        // Runs on every start, but isPlayerLoaded limits it to one attempt per activity instance.
        openLinkedVideo();
    }

    private void openLinkedVideo()
    {
        Intent intent = getIntent();
        Uri data = intent.getData();
        if ((data != null ) && (!isPlayerLoaded)) {
            mHelper = new AppLinkHelper(data);
            isPlayerLoaded=true;
            if (mHelper.isNavigatingToPlayer()) {

                // The id is the second path segment: a path such as /v/123 splits into "", "v" and
                // "123", because the leading slash yields an empty first element, so index 2 is
                // 123.
                videoId = data.getPath().split("/")[2];
                //fetch current episode data from StorageUtils then start new activity

            ArrayList<Object> latestEpisodeList= mStorageUtils.getListObject(StorageUtils.LATEST_EPISODES_KEY, AJDataItem.class);
             // Nothing opens when no list is cached or the id is not in it.
             if(!StorageUtils.checkExist(videoId,latestEpisodeList))
                 return;
             int index=StorageUtils.getIndexById(videoId,latestEpisodeList);
             AJDataItem selectedVideo=(AJDataItem)latestEpisodeList.get(index);
                Intent i = new Intent(this, PlaybackOverlayActivity.class);
                // The item travels to the player as the selectedVideo extra, which compiles only
                // because AJDataItem is Serializable or Parcelable.
                i.putExtra("selectedVideo",selectedVideo);
                startActivity(i);

            }

        }
   }

    //called when activity comes in foreground
    @Override
    public void onResume()
    {
        // The visibility flag is set before super.onResume(); it is what the deferred runnable in
        // startLoadingData checks.
        ConvivaHelper.reportAppForegroundedToConviva();

        //Reinitialize flag, any activity resuming will make app state to foreground
        MainApplication.activityResumed();
        //call super of resume
        super.onResume();
    }

    /**
     * Called when the activity goes into background, reports the app state as backgrounded.
     */
    @Override
    protected void onPause()
    {
        // Mirror of onResume: clearing the visibility flag here means a startLoadingData runnable
        // that runs after a pause posts nothing.
        ConvivaHelper.reportAppBackgroundedToConviva();

        //Reinitialize flag, any activity pausing will make app state to background
        MainApplication.activityPaused();
        //call super of onPause
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Left registered, the bus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        MainApplication.getBus().unregister(this);
        super.onDestroy();
    }


    /**
     * Otto calls this for every AJPSystemBusEvent posted while the activity is registered,
     * including the 19 and 200 events it posts itself; codes other than the four below pass
     * through every check unhandled.
     */
    @Subscribe
    public void getMessage(AJPSystemBusEvent ajBusEvent)
    {
        // 22: show loader, 23: hide loader, 27: network reconnected, 28: network disconnected
        if(ajBusEvent.getEventCode() == 22) {

            // commit() throws IllegalStateException when called after the activity has saved its
            // state; the catch keeps a late loader event from breaking the bus dispatch.
            try {

                // The loader is added the first time and afterwards only shown or hidden, so
                // repeated show events never stack several loader fragments in main_container.
                if (mloadingFragment == null) {

                    mloadingFragment = new LoadingFragment();
                    getFragmentManager().beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .add(R.id.main_container, mloadingFragment)
                            .commit();
                } else {
                    getFragmentManager().beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .show(mloadingFragment)
                            .commit();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(ajBusEvent.getEventCode() == 23)
        {

            try {
                // A hide that arrives before any show finds no fragment and does nothing.
                if(mloadingFragment!= null){
                    getFragmentManager().beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                            .hide(mloadingFragment).commit();

                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if(ajBusEvent.getEventCode() == 27)
        {
            // Hiding leaves the text in place; code 28 sets it again each time it shows the view.
            errorTV.setVisibility(View.GONE);
        }

        if(ajBusEvent.getEventCode() == 28)
        {
            errorTV.setVisibility(View.VISIBLE);
            errorTV.setText(R.string.internetConnectionErrorMessage);
        }

    }


//*****************************************************************
// Update for GDPR
    //****************************************************************


    private AJCustomDialog.Builder dialogBuilder;
    private AJCustomDialog dialogGDPR, dialogConfirm;



    /**
     * Builds and shows the consent dialog: the app language and the USER_ONBOARD flag pick one of
     * four layouts, agree records consent, disagree opens the confirm dialog, and cancelling ends
     * the activity.
     */
    private void setUpGDPRDialog() {




        if(policyAccepted){
            return;
        }



        boolean isArabicLanguage=MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ARABIC);

        boolean isExistingUser=PreferenceHelper.getBooleanPreference("USER_ONBOARD", getApplicationContext());

        View.OnClickListener disagreeClickListner = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               popConfirmDialog();
            }
        };

        dialogBuilder.cancelTouchout(false);

        if(isArabicLanguage){

            // Each create method configures the shared builder in place and returns that same
            // instance, so this assignment does not swap objects.
            dialogBuilder=isExistingUser?createExistingUserArabicDialog():createFirstTimeArabicDialog();

        }else{
            dialogBuilder=isExistingUser?createExistingUserEnglishDialog():createFirstTimeEnglishDialog();


        }

        // Click handlers are attached after the layout is chosen, so btn_agree and btn_disagree
        // must exist in all four layouts.
        dialogGDPR = dialogBuilder
                .addViewOnclick(R.id.btn_agree, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {



                        userAcceptedAction();


                    }
                })
                .addViewOnclick(R.id.btn_disagree, disagreeClickListner)
                .build();

       // Only cancelling ends the screen: the agree path calls dismiss(), which does not fire this
       // listener, so the activity stays open.
       dialogGDPR.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                finishScreen();

            }
        });

      dialogGDPR.show();


    }

    /**
     * The four create methods differ only in layout, body TextView id and the string resource
     * passed to setClickableTextViewWithHTML; first-time layouts use
     * msg_privacy_policy_new_user_body, existing-user layouts use msg_privacy_policy_body.
     */
    AJCustomDialog.Builder createFirstTimeArabicDialog() {
        dialogBuilder.cancelTouchout(false)
                .view(R.layout.layout_dialog_tv_policy_first_time_user_arabic)
                .style(R.style.Dialog)
                .fullscreen()
                .setClickableTextViewWithHTML(R.id.msg_privacy_policy_new_user_body, this.getApplication().getResources().getString(R.string.msg_tv_privacy_policy_new_user_body_arabic), null, null);
        return dialogBuilder;
    }

    AJCustomDialog.Builder createFirstTimeEnglishDialog() {
        dialogBuilder.cancelTouchout(false)
                .view(R.layout.layout_dialog_tv_policy_first_time_user)
                .style(R.style.Dialog)
                .fullscreen()
                .setClickableTextViewWithHTML(R.id.msg_privacy_policy_new_user_body, this.getApplication().getResources().getString(R.string.msg_tv_privacy_policy_new_user_body_english), null, null);
        return dialogBuilder;
    }

    AJCustomDialog.Builder createExistingUserArabicDialog() {

        dialogBuilder .cancelTouchout(false)
                .view(R.layout.layout_dialog_tv_policy_existing_user_arabic)
                .style(R.style.Dialog)
                .fullscreen()
                .setClickableTextViewWithHTML(R.id.msg_privacy_policy_body, this.getApplication().getResources().getString(R.string.msg_tv_privacy_policy_body_arabic), null, null);
        return dialogBuilder;
    }

    AJCustomDialog.Builder createExistingUserEnglishDialog() {
        dialogBuilder .cancelTouchout(false)
                .view(R.layout.layout_dialog_tv_policy_existing_user)
                .style(R.style.Dialog)
                .fullscreen()
                .setClickableTextViewWithHTML(R.id.msg_privacy_policy_body, this.getApplication().getResources().getString(R.string.msg_tv_privacy_policy_body_english), null, null);
        return dialogBuilder;
    }


    /**************************************************************************/


    private void userAcceptedAction() {

        // Consent is persisted for future launches and mirrored in policyAccepted, so later
        // onStart calls in this instance run openLinkedVideo.
        PreferenceHelper.saveBooleanPreference("USER_ACCEPT_POLICY", true, getApplicationContext());
        policyAccepted=true;
        dialogGDPR.dismiss();
        // onStart has already run by the time the dialog can be answered, so the work that
        // onCreate and onStart skipped is done here.
        init();
        openLinkedVideo();
    }

    private void popConfirmDialog() {
        // The confirm dialog is built once and kept; later disagree clicks show the same instance.
        if (dialogConfirm == null) {

          int layout= MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ARABIC)? R.layout.layout_dialog_tv_policy_confirm_first_time_user_arabic: R.layout.layout_dialog_tv_policy_confirm_first_time_user;
            dialogBuilder
                    .cancelTouchout(false)
                    .view(layout)
                    .style(R.style.Dialog)
                    .fullscreen()
                    .addViewOnclick(R.id.btn_go_back, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           // Go back cancels only the confirm dialog; the consent dialog was never
                           // dismissed and is still showing beneath it.
                           dialogConfirm.cancel();
                        }
                    });
            dialogConfirm = dialogBuilder.build();
        }

        dialogConfirm.show();
    }


    /**
     * Closes any dialog still showing before finish(), so neither stays attached to the finishing
     * activity's window. The confirm dialog is checked only inside the consent-dialog branch
     * because it can only be opened from that dialog's disagree button.
     */
    private void finishScreen() {
        if (dialogGDPR != null) {
            if (dialogGDPR.isShowing()) {
                dialogGDPR.cancel();
            }
            if ((dialogConfirm != null) && (dialogConfirm.isShowing())) {
                dialogConfirm.dismiss();
            }
        }

        finish();
    }



}
