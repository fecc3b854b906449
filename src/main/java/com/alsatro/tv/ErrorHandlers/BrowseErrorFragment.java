/*
 * Shows a Leanback error screen for an internet failure or an unknown failure and reports the
 * outcome over the application event bus. setErrorType and setShouldShowAppTitle must be called
 * before onStart, because the content is chosen in a callback posted from onStart. Button clicks
 * remove the fragment, pop the back stack and record a bus event. onStop then posts that recorded
 * event, or a default event that depends on the host activity. onDetach clears the child fragment
 * manager by reflection.
 */
package com.alsatro.tv.ErrorHandlers;

import androidx.fragment.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.leanback.app.ErrorSupportFragment;

import com.alsatro.tv.MainApplication;
import com.alsatro.tv.Programmes.ProgrammesActivity;
import com.alsatro.tv.R;

import java.lang.reflect.Field;

import net.telvavan.android.core.AJPSystemBusEvent;

public class BrowseErrorFragment extends ErrorSupportFragment {
    private static final boolean TRANSLUCENT = true;
    private static final int TIMER_DELAY = 0;
    /**
     * The handler is created on the thread that constructs the fragment and runs setErrorContent
     * on that thread's looper.
     */
    private final Handler mHandler = new Handler();
    private boolean shouldShowAppTitle = true;
    private ERROR_TYPE error_type;
    private AJPSystemBusEvent busEvent;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment registers itself on the bus once its activity exists.
        MainApplication.getBus().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Reflectively clears the mChildFragmentManager field declared on
            // androidx.fragment.app.Fragment. Any exception is only printed.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // With a delay of 0, the content is set on the next looper turn after onStart rather than
        // inside it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setErrorContent();
            }
        }, TIMER_DELAY);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops the pending setErrorContent, so a fragment stopped before it runs never fills in
        // its content.
        mHandler.removeCallbacksAndMessages(null);
        try{
            // An event recorded by a button click is posted as it stands. Otherwise a
            // close-activity event is chosen when the host is ProgrammesActivity, and event code
            // 25 for other hosts. That choice is stored, so any later stop posts the same event.
            // Any exception is only printed.
            if(busEvent != null)
                MainApplication.getBus().post(busEvent);
            else{
                if(getActivity().getClass().equals(ProgrammesActivity.class))
                    busEvent = new AJPSystemBusEvent(AJPSystemBusEvent.EVENT_CODE_CLOSE_ACTIVITY);
                else
                    busEvent = new AJPSystemBusEvent(25);
                MainApplication.getBus().post(busEvent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Both UNKNOWN_ERROR and any other value show the generic error screen.
     */
    private void setErrorContent() {
        switch (error_type) {
            case INTERNET_ERROR:
                showInternetError();
                break;
            case UNKNOWN_ERROR:
                showUnknownError();
                break;
            default:
                showUnknownError();
                break;
        }
    }

    public void setErrorType(final ERROR_TYPE error_type) {
        this.error_type = error_type;
    }

    public void setShouldShowAppTitle(final boolean shouldShowAppTitle) {
        this.shouldShowAppTitle = shouldShowAppTitle;
    }

    private void showInternetError() {

        if (shouldShowAppTitle) {
            setTitle(getResources().getString(R.string.app_name));
        }
        setImageDrawable(getResources().getDrawable(R.drawable.connection_error, null));
        setMessage(getString(R.string.internetConnectionErrorMessage));
        setButtonText(getResources().getString(R.string.settings_string));
        setDefaultBackground(TRANSLUCENT);
        // The fragment removal is committed asynchronously, so busEvent is already set when onStop
        // later posts it. The Wi-Fi settings screen is opened between the removal and the
        // back-stack pop.
        setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final int wificonnection = 24;
                    getFragmentManager().beginTransaction().remove(BrowseErrorFragment.this).commit();
                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                    getFragmentManager().popBackStack();
                    busEvent = new AJPSystemBusEvent(wificonnection);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showUnknownError() {
        if (shouldShowAppTitle) {
            setTitle(getResources().getString(R.string.app_name));
        }

        setImageDrawable(getResources().getDrawable(R.drawable.error_general, null));
        setMessage(getString(R.string.somethingWentWrongErrorMessage));
        setButtonText(getString(R.string.tryAgainString));
        setDefaultBackground(TRANSLUCENT);
        // Like the internet case but without opening settings: the fragment removes itself, pops
        // the back stack and records the tryagain event for onStop to post.
        setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final int tryagain = 26;
                    getFragmentManager().beginTransaction().remove(BrowseErrorFragment.this).commit();
                    getFragmentManager().popBackStack();
                    busEvent = new AJPSystemBusEvent(tryagain);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public enum ERROR_TYPE {
        INTERNET_ERROR,
        UNKNOWN_ERROR
    }
}
