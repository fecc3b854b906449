/*
 * Shows a list of menu entries and turns each tap into an action: opening a page in the in-app
 * browser, composing a support email, sharing or rating the app, or opening the more-sections
 * screen. onAttach captures the host activity, which supplies the toolbar controller, so it must
 * run before onCreateView. onCreateView fills the list synchronously from MoreItemsController and
 * styles the toolbar from the fragment arguments. Those arguments must be set, as newInstance
 * does, because both argument reads dereference them directly. The adapter calls back into
 * onClickMenuItem, which dispatches on the item identifier.
 */
package net.alsatro.english.ui.fragment.navigator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;

import net.alsatro.english.R;
import net.alsatro.english.activity.BaseActivity;
import net.alsatro.english.activity.InAppBrowserActivity;
import net.alsatro.english.activity.MoreSectionActivity;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.controller.AnalyticsController;
import net.alsatro.english.controller.MoreItemsController;
import net.alsatro.english.controller.ScreenController;
import net.alsatro.english.controller.ShareController;
import net.alsatro.english.controller.ToolbarController;
import net.alsatro.english.model.Share;
import net.alsatro.english.model.responses.SettingsResponseModel;
import net.alsatro.english.model.settings.MenuItem;
import net.alsatro.english.ui.adapter.AboutUsAdapter;
import net.alsatro.english.ui.fragment.BaseFragment;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.CrashReport;
import net.alsatro.english.util.Utils;

public class AboutFragment extends BaseFragment implements AboutUsAdapter.OnClickMenuItem{

    private ProgressBar progressBar;
    private BaseActivity mBaseActivity;
    private RecyclerView recyclerView;
    private ToolbarController toolbarController;
    private final String LINK_GOOGLE_PLAY = "https://play.google.com/store/apps/details?id=";

    /**
     * The cast requires the host to be a BaseActivity; any other activity throws
     * ClassCastException here. The stored reference is the context for every intent and controller
     * call below.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mBaseActivity = (BaseActivity) activity;
    }

    /**
     * The bundle should carry IS_MODAL and may carry title; a null bundle leaves getArguments
     * null, and onCreateView then fails in setNavigationIcon.
     */
    public static AboutFragment newInstance(Bundle bundle) {
        AboutFragment fragment = new AboutFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.about_recyclerview);

        // Must be read before setNavigationIcon and customToolbar, which both use this field.
        toolbarController = mBaseActivity.getToolbarController();
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mBaseActivity);
        recyclerView.setLayoutManager(mLayoutManager);

        setNavigationIcon();
        loadDataFirstTime();
        customToolbar();

        return rootView;
    }

    /**
     * Items come synchronously from MoreItemsController, so the progress bar can be hidden as soon
     * as the adapter is set; the fragment itself is the click listener.
     */
    private void loadDataFirstTime() {
        ArrayList<MenuItem> menuItems = new MoreItemsController(mBaseActivity).getMoreItems();
        AboutUsAdapter adapter = new AboutUsAdapter(menuItems, this);
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * A missing IS_MODAL key reads as false and gives the drawer icon; a modal screen instead
     * fades the left toolbar button to MIN_ALPHA.
     */
    private void setNavigationIcon(){
        if(!getArguments().getBoolean("IS_MODAL")){
            toolbarController.setNavigationIcon(R.drawable.ic_drawer_white);
        }else{
            toolbarController.setAlphaLeftButton(ToolbarController.MIN_ALPHA);
        }
    }

    private void customToolbar(){
        // Falls back to the about_us string when the arguments carry no title.
        toolbarController.setTitleListener(getArguments().getString("title", getResources().getString(R.string.about_us)));
        toolbarController.setBackgroundToolbar(getResources().getColor(R.color.primary_color));
        toolbarController.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbarController.setAlphaWithoutScroll(ToolbarController.MAX_ALPHA);
        // Repeats the navigation setup after the restyling, so its icon or alpha is the last
        // change applied to the left button.
        setNavigationIcon();
    }

    /**
     * An identifier that matches no case does nothing. The settings data is read on every tap but
     * used only by the three browser cases, which open the matching data.urls entry. Every case
     * except more-sections logs an analytics event first.
     */
    @Override
    public void onClickMenuItem(MenuItem menuItem){
        final SettingsResponseModel.Data data = AlJazeeraApplication.getInstance().getSettingResponse().data;
        String url = "";

        switch (menuItem.identifier) {
            case "about-us":
                AnalyticsController.trackerEvent("OnClick_AboutAljazeera");

                url = data.urls.aboutUs;
                intentToBrowser(url);
                break;
            case "privacy-policy":
                AnalyticsController.trackerEvent("OnClick_PrivacyPolicy");

                url = data.urls.privacyPolicy;
                intentToBrowser(url);
                break;
            case "terms-and-conditions":
                AnalyticsController.trackerEvent("OnClick_TermsAndCondition");

                url = data.urls.termsAndConditions;
                intentToBrowser(url);
                break;
            case "support":
                AnalyticsController.trackerEvent("OnClick_Support");
                intetToEmailSupport();
                break;
            case "share-this-app":
                AnalyticsController.trackerEvent("OnClick_ShareThisApp");
                Share share = new Share();
                share.setContentDescription(getMessageForShareApp());
                share.setContentTitle( getString(R.string.app_name));
                share.setShareURL(getString(R.string.share_url));
                onClickShareThisAppListener(share);
                break;
            case "rate-this-app":
                AnalyticsController.trackerEvent("OnClick_RateThisApp");

                final String appPackageName = mBaseActivity.getPackageName();
                Utils.openGooglePlay(mBaseActivity, appPackageName);
                break;
            case "more-sections":
                Intent intent = new Intent(mBaseActivity, MoreSectionActivity.class );
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns the share_message text, a space, and a fixed store listing link for this package.
     */
    private String getMessageForShareApp(){
        return getString(R.string.share_message) + " https://play.google.com/store/apps/details?id=net.alsatro.english";
    }

    /**
     * The message/rfc822 type limits the chooser to email apps; the recipient is
     * Constants.SUPPORT_EMAIL and the body starts empty. When no app can handle it, the exception
     * is reported and the not_email_client message is shown instead of crashing.
     */
    private void intetToEmailSupport() {
        Intent i = new Intent(Intent.ACTION_SEND);

        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{Constants.SUPPORT_EMAIL});
        i.putExtra(Intent.EXTRA_SUBJECT, getProviderMessage());
        i.putExtra(Intent.EXTRA_TEXT, "");

        try {
            startActivity(Intent.createChooser(i, getString(R.string.send_email)));

        } catch (ActivityNotFoundException ex) {
            CrashReport.logException(ex);
            AlJazeeraApplication.showMessage(getString(R.string.not_email_client));
        }
    }

    /**
     * The subject is the support string, with a space and the tablet string appended only when
     * ScreenController reports a tablet.
     */
    private String getProviderMessage() {
        String message = getString(R.string.support);
        if (ScreenController.isTablet()) {
            message = message + " " + getString(R.string.tablet);
        }
        return message;
    }

    /**
     * InAppBrowserActivity receives the address under the url extra.
     */
    private void intentToBrowser(String url){
        Intent intent = new Intent(mBaseActivity, InAppBrowserActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Passes null as the first argument to ShareController.configuredShare, along with the host
     * activity and the prepared Share.
     */
    public void onClickShareThisAppListener(Share share) {
        ShareController.configuredShare(null, mBaseActivity, share);
    }

    /**
     * The screen view is logged on every resume, including returns from the browser, email or
     * share screens this fragment opens.
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsController.trackerView("AboutUs", "AboutUs");
    }
}
