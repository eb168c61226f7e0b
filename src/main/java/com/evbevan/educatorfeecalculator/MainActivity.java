/*
 * Runs the app's main screen, a TabHost with three tabs that all share one content container. The
 * tab-change listener fills that container with one fragment per tab through showTabFragment,
 * creating each fragment on first use and reusing it afterwards. onCreate starts three background
 * Parse queries: one for a newer app version, one for a broadcast message and one for a message
 * sent to this installation. Each query may show a dialog when its result arrives, and onCreate
 * may also open the disclaimer screen. Touches, Back and pause or stop are passed on to the
 * current tab's fragment so it can save or recalculate.
 */
package com.evbevan.educatorfeecalculator;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseException;
import com.parse.GetCallback;
import com.parse.ParseQuery;
import com.parse.ParseInstallation;
import com.parse.SaveCallback;

import java.util.Date;

public class MainActivity extends Activity {
    private TabHost tabHost;
    /**
     * Tag of the tab last passed to showTabFragment. onSaveInstanceState saves it under
     * CURRENT_TAB, and onCreate uses it to select the same tab again after a restore.
     */
    private String currentTag;
    final Context context = this;
    TextView captionView;

    /**
     * Maps a tab tag to that tab's fragment. The fragment is built on the first selection and the
     * cached instance is reused on every later one. The menu passed to newInstance is whatever the
     * menu field holds at that moment, because it is only set in onCreateOptionsMenu.
     */
    TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            Fragment tab = null;
            boolean isCached = false;
            switch (tabId) {
                case "BASIC_TAB":
                    if (basicTab == null) {
                        basicTab = CalculatorFragment.newInstance(tabHost, menu);
                    } else {
                        isCached = true;
                    }
                    tab = basicTab;
                    break;
                case "ADVANCED_TAB":
                    if (advancedTab == null) {
                        advancedTab = AdvancedFragment.newInstance(tabHost, menu);
                    } else {
                        isCached = true;
                    }
                    tab = advancedTab;
                    break;
                case "CONFIGURATION_TAB":
                    if (configurationTab == null) {
                        configurationTab = ConfigurationFragment.newInstance(tabHost, menu);
                    } else {
                        isCached = true;
                    }
                    tab = configurationTab;
                    break;
                // A tag other than the three added in addTabs changes nothing.
                default:
                    return;
            }
            // Tab switches pass forceRecalc as false, so showTabFragment clears the back stack and
            // Back never steps between tabs.
            showTabFragment(tab, false, false, null, tabId, isCached);
        }
    };

    /**
     * True only while onCreate is restoring from a saved bundle. It tells onCreateOptionsMenu to
     * build the basic and advanced fragments, which the listener has not built in that case, and
     * is then cleared.
     */
    boolean restoringState = false;
    /**
     * One cached fragment per tab, each null until it is first needed.
     */
    CalculatorFragment basicTab = null;
    AdvancedFragment advancedTab = null;
    ConfigurationFragment configurationTab = null;
    WeeklyChargeFragment weeklyChargeTab = null;
    FeatureFragment featureTab = null;

    /**
     * Runs on every touch-down from dispatchTouchEvent. On the basic tab it saves and refreshes
     * the calculator. On the advanced tab it saves and recalculates the weekly charge, but only
     * while a charge is selected (id above 0) and a weekly charge fragment exists. A null tag, as
     * before any tab is added, does nothing.
     */
    private void notifyTabsTouched() {
        String tag = tabHost.getCurrentTabTag();
        if (tag == null)
            return;
        if (tag.equals("BASIC_TAB")) {
            if (basicTab != null)
                basicTab.saveAndRefresh();
        }
        if (tag.equals("ADVANCED_TAB")) {
            if (advancedTab != null && advancedTab.selectedChargeId > 0) {
                if (weeklyChargeTab != null) {
                    weeklyChargeTab.saveAndRecalc();
                }
            }
        }
    }

    /**
     * Fetches in the background the first LatestAppVersion row for this product, ordered by
     * descending appVersion, and offers the store page when that version is higher than the one
     * built in here.
     */
    private void checkLatestAppVersion(ParseInstallation installation)
    {
        ParseQuery<ParseObject> queryAppVersion = ParseQuery.getQuery("LatestAppVersion");
        queryAppVersion.whereEqualTo("productName", "EducatorFeeCalculatorAndroid");
        queryAppVersion.orderByDescending("appVersion");
        final MainActivity activity = this;
        queryAppVersion.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                // A query error skips the whole check and shows nothing.
                if (e == null) {
                    String latestVersion = object.get("appVersion").toString();
                    Log.i("EFeeCalc-Main", "latest version: " + latestVersion);
                    double currentVersion = DateUtils.safeParseDouble("1.09");
                    Log.i("EFeeCalc-Main", "current version: " + currentVersion);
                    // Both versions are compared as doubles. For example, latest "1.10" parses to
                    // 1.1, which is greater than 1.09, so the dialog is shown; latest "1.09"
                    // compares equal and nothing happens.
                    if (Double.valueOf(latestVersion).compareTo(Double.valueOf(currentVersion)) > 0) {
                        Log.i("EFeeCalc-Main", "A new version is available.");
                        String title = object.getString("title");
                        // A blank title or message on the row falls back to a string resource. Any
                        // changes text is added after the message under its own heading.
                        if (DateUtils.safeLength(title) <= 0)
                            title = getString(R.string.Info);
                        String message = object.getString("message");
                        if (DateUtils.safeLength(message) <= 0)
                            message = getString(R.string.updateConfirmation);
                        String changes = object.getString("changes");
                        if (DateUtils.safeLength(changes) > 0)
                            message += "\nChange(s):\n" + changes;
                        // No only closes the dialog; Yes opens the store listing.
                        UiHelper.showChoiceDialog(activity, title, message, getString(R.string.No), new UiHelper.Callback() {
                            @Override
                            public void onAction() {
                            }
                        }, getString(R.string.Yes), new UiHelper.Callback() {
                            @Override
                            public void onAction() {
                                // The store app's own URI is tried first. If starting it throws,
                                // the same intent is retried with a web address, and a second
                                // failure is swallowed.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.evbevan.educatorfeecalculator"));
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    // No store app: fall back to the web page
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.evbevan.educatorfeecalculator"));
                                    try {
                                        startActivity(intent);
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Inflates the shared tab layout, filters the icon through the colour matrix
     * KeyConstants.invertMatrix and sets the caption under it.
     */
    private View createTabIndicator(int idResource, String caption)
    {
        LayoutInflater factory = LayoutInflater.from(this);
        View tabIndicator = factory.inflate(R.layout.tabs_icon, null);
        ImageView iconView = (ImageView)tabIndicator.findViewById(R.id.tab_icon);
        Drawable icon = getDrawable(idResource);
        icon.setColorFilter(new ColorMatrixColorFilter(KeyConstants.invertMatrix));
        iconView.setImageDrawable(icon);
        TextView textView = (TextView)tabIndicator.findViewById(R.id.tab_text);
        textView.setText(caption);
        return tabIndicator;
    }

    /**
     * Saves the calculator inputs when the basic tab is current. Both onPause and onStop call it,
     * so stopping the activity saves them twice.
     */
    private void pauseBasicTab()
    {
        String tag = tabHost.getCurrentTabTag();
        if (tag.equals("BASIC_TAB")) {
            if (basicTab != null) {
                basicTab.saveInputs();
            }
        }
    }

    /**
     * Marks a private message as read and stores the user's answer: 1 for Yes, and 0 for No or for
     * the info dialog's button. The save runs in the background and its outcome is only logged.
     */
    private void markMessageResponse(ParseObject object, int response)
    {
        object.put("read", 1);
        object.put("response", response);
        object.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    Log.v("EFeeCalc-Main", "PrivateMessage object saved");
                } else {
                    Log.v("EFeeCalc-Main", "Error when saving privateMessage object: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Takes the advanced tab back from a selected charge to its top level by setting
     * selectedChargeId to 0 and showing the same fragment again with a cleared back stack. Does
     * nothing before the advanced fragment exists.
     */
    void resetAdvancedTab()
    {
        if (advancedTab != null)
        {
            advancedTab.selectedChargeId = 0;
            showTabFragment(advancedTab, false, false, null, "ADVANCED_TAB", false);
        }
    }

    /**
     * Shows at most one Android broadcast message per call: the oldest one created after the
     * stored watermark date. With no stored date every Android message qualifies, so the oldest is
     * shown first. The stored text is formatted to whole seconds, and DateUtils.addTime moves the
     * bound on from it before the query.
     */
    void checkGlobalMessage(ParseInstallation installation)
    {
        Date checkDate = DateUtils.parseDateWith(AppSettings.getPref(this, "lastCheckGlobalMessage"), "dd MMM yyy HH:mm:ss", true);
        ParseQuery<ParseObject> queryGlobalMessage = ParseQuery.getQuery("GlobalMessage");
        queryGlobalMessage.whereEqualTo("platform", "Android");
        queryGlobalMessage.orderByAscending("createdAt");
        if (checkDate != null)
            queryGlobalMessage.whereGreaterThan("createdAt", DateUtils.addTime(checkDate, 0, 0, 0, 1));
        final MainActivity activity = this;
        queryGlobalMessage.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(final ParseObject object, ParseException e) {
                // The watermark moves before the error check. It becomes the message's creation
                // time when a message was found, and the current time otherwise, so an empty or
                // failed query still moves it forward.
                Date lastModifiedDate = null;
                if (object != null)
                    lastModifiedDate = object.getCreatedAt();
                if (lastModifiedDate == null) lastModifiedDate = new Date();
                AppSettings.putPref(activity, "lastCheckGlobalMessage", DateUtils.formatDateWith(lastModifiedDate, "dd MMM yyy HH:mm:ss", true));
                if (e == null) {
                    String title = object.getString("title");
                    if (DateUtils.safeLength(title) <= 0)
                        title = getString(R.string.Info);
                    String message = object.getString("message");
                    // A message with empty text shows no dialog and its readCount is not raised,
                    // although the watermark has already moved past it.
                    if (DateUtils.safeLength(message) > 0) {
                        UiHelper.showInfoDialog(activity, title, message, new UiHelper.Callback() {
                            @Override
                            public void onAction() {
                                // Closing the dialog raises the row's readCount by one, starting
                                // from the fetched value, and saves the row in the background.
                                object.put("readCount", object.getInt("readCount") + 1);
                                object.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e == null) {
                                            Log.v("EFeeCalc-Main", "GlobalMessage object saved");
                                        } else {
                                            Log.v("EFeeCalc-Main", "Error when saving globalMessage object: " + e.getMessage());
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Uses the same watermark scheme as checkGlobalMessage under its own preference key. It only
     * matches rows whose installationId equals this installation's id.
     */
    void checkPrivateMessage(ParseInstallation installation)
    {
        Date checkDate = DateUtils.parseDateWith(AppSettings.getPref(this, "lastCheckPrivateMessage"), "dd MMM yyy HH:mm:ss", true);
        ParseQuery<ParseObject> queryPrivateMessage = ParseQuery.getQuery("PrivateMessage");
        queryPrivateMessage.whereEqualTo("platform", "Android");
        queryPrivateMessage.whereEqualTo("installationId", installation.getInstallationId());
        queryPrivateMessage.orderByAscending("createdAt");
        if (checkDate != null)
            queryPrivateMessage.whereGreaterThan("createdAt", DateUtils.addTime(checkDate, 0, 0, 0, 1));
        final MainActivity activity = this;
        queryPrivateMessage.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(final ParseObject object, ParseException e) {
                Date lastModifiedDate = null;
                if (object != null)
                    lastModifiedDate = object.getCreatedAt();
                if (lastModifiedDate == null) lastModifiedDate = new Date();
                AppSettings.putPref(activity, "lastCheckPrivateMessage", DateUtils.formatDateWith(lastModifiedDate, "dd MMM yyy HH:mm:ss", true));
                if (e == null) {
                    String title = object.getString("title");
                    if (DateUtils.safeLength(title) <= 0)
                        title = getString(R.string.Info);
                    // responseNeeded 0 shows a one-button info dialog that records response 0. Any
                    // other value asks Yes or No and records 1 or 0 through markMessageResponse.
                    int responseNeeded = object.getInt("responseNeeded");
                    String message = object.getString("message");
                    UiHelper.Callback doNoCallback = new UiHelper.Callback() {
                        @Override
                        public void onAction() {
                            markMessageResponse(object, 0);
                        }
                    };
                    UiHelper.Callback doYesCallback = new UiHelper.Callback() {
                        @Override
                        public void onAction() {
                            markMessageResponse(object, 1);
                        }
                    };
                    // Empty message text shows nothing, so the message stays unread and unanswered
                    // even though the watermark has moved past it.
                    if (DateUtils.safeLength(message) > 0) {
                        if (responseNeeded == 0) {
                            UiHelper.showInfoDialog(activity, title, message, doNoCallback);
                        } else {
                            UiHelper.showChoiceDialog(activity, title, message,
                                    getString(R.string.No),
                                    doNoCallback,
                                    getString(R.string.Yes),
                                    doYesCallback);
                        }
                    }
                }
            }
        });
    }

    /**
     * Adds the three tabs in order: basic, advanced, configuration. Every content factory returns
     * the same container view, activity_main_real_tab_content, so what each tab shows is the
     * fragment that showTabFragment puts there.
     */
    public void addTabs()
    {
        TabHost.TabSpec spec;
// Setup 'BASIC_TAB'
        spec = tabHost.newTabSpec("BASIC_TAB");
        spec.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return findViewById(R.id.activity_main_real_tab_content);
            }
        });
        spec.setIndicator(createTabIndicator(R.drawable.basic, getString(R.string.fragment_basic_title)));
        tabHost.addTab(spec);
// Setup 'ADVANCED_TAB'
        spec = tabHost.newTabSpec("ADVANCED_TAB");
        spec.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return findViewById(R.id.activity_main_real_tab_content);
            }
        });
        spec.setIndicator(createTabIndicator(R.drawable.advanced, getString(R.string.fragment_advanced_title)));
        tabHost.addTab(spec);
// Setup 'CONFIGURATION_TAB'
        spec = tabHost.newTabSpec("CONFIGURATION_TAB");
        spec.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return findViewById(R.id.activity_main_real_tab_content);
            }
        });
        spec.setIndicator(createTabIndicator(R.drawable.configuration, getString(R.string.fragment_configuration_title)));
        tabHost.addTab(spec);
    }

    /**
     * Replaces whatever fragment is in the shared container with tab, tags it with filename (null
     * in every call here) and records newTag as the current tab.
     */
    public void showTabFragment(Fragment tab, boolean recalcLocalRates, boolean forceRecalc, String filename,
                                String newTag, boolean isCached) {
        FragmentManager fman = getFragmentManager();
        FragmentTransaction cTran = fman.beginTransaction();
        cTran.replace(R.id.activity_main_real_tab_content, tab, filename);
// Either keep this change on the back stack or clear the whole back stack
        if (forceRecalc) {
            cTran.addToBackStack(null);
        } else {
            fman.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // currentTag is set before commit, and commit only schedules the change, so
        // onSaveInstanceState already sees the new tag.
        currentTag = newTag;
        cTran.commit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only touch-down, once per gesture, hides the keyboard and lets the current tab save. The
        // event is still dispatched normally afterwards, so views receive it as usual.
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            UiHelper.hideKeyboardOnTouchOutside(this, null, event);
            notifyTabsTouched();
        }
        return super.dispatchTouchEvent( event );
    }

    /**
     * Back first undoes nesting inside a tab. On the advanced tab with a charge selected it
     * returns to the top level. On the configuration tab with openOnCreate set it clears that flag
     * and shows the fragment again. In any other case it asks before finishing the activity.
     */
    @Override
    public void onBackPressed() {
// Handle potentially being in middle nesting
        String tag = tabHost.getCurrentTabTag();
        if ("ADVANCED_TAB".equals(tag))
        {
            if (advancedTab.selectedChargeId > 0) {
                resetAdvancedTab();
                return;
            }
        }
        if ("CONFIGURATION_TAB".equals(tag))
        {
            ConfigurationFragment configuration = configurationTab;
            if (configuration.openOnCreate)
            {
                configuration.openOnCreate = false;
                showTabFragment(configuration, false, false, null, "CONFIGURATION_TAB", false);
                return;
            }
        }
        UiHelper.showChoiceDialog(this, getString(R.string.warning), getString(R.string.promptToExitApp),
                getString(R.string.no),
                new UiHelper.Callback() {
                    @Override
                    public void onAction() {
                    }
                },
                getString(R.string.yes),
                new UiHelper.Callback() {
                    @Override
                    public void onAction() {
                        finish();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup runs inside one try. An exception is logged through ParseHelper, and every
        // step after the failing one is skipped instead of crashing the activity.
        try {
            super.onCreate(savedInstanceState);
            // The three queries start before the layout is set. Their dialogs only appear once
            // their results arrive.
            ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            checkLatestAppVersion(installation);
            checkGlobalMessage(installation);
            checkPrivateMessage(installation);
            setContentView(R.layout.activity_main);
// Load Ads
            UiHelper.loadAds(this);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setActionBar(toolbar);
                getActionBar().setDisplayShowTitleEnabled(false);
            }
            captionView = (TextView) findViewById(R.id.textViewMainActivityCaption);
            captionView.setText(getTitle());
            tabHost = (TabHost) findViewById(android.R.id.tabhost);
            tabHost.setup();
            // On a fresh start the listener is registered before addTabs, so the tab that becomes
            // current as tabs are added can reach it and get its fragment. On a restore the
            // listener is set only after the saved tag is selected, and onCreateOptionsMenu builds
            // the fragments instead.
            if (savedInstanceState != null) {
                restoringState = true;
                currentTag = savedInstanceState.getString("CURRENT_TAB");
                addTabs();
                tabHost.setCurrentTabByTag(currentTag);
                tabHost.setOnTabChangedListener(tabChangeListener);
            } else {
                tabHost.setOnTabChangedListener(tabChangeListener);
                addTabs();
            }
// Initialize DB Helper for data access
            new ChargeDatabaseHelper(this);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            AppSettings settings = new AppSettings(this, false);
            int showNoWarrantiesBeforeCs = AppSettings.getIntPref(this, "showNoWarrantiesBeforeCs");
            int showNoWarrantiesNextTimeCs = AppSettings.getIntPref(this, "showNoWarrantiesNextTimeCs");
            // The disclaimer opens on first run, while the before flag is still 0, and that flag
            // is then set. After that it opens on each start only while the next-time flag is
            // non-zero. For example, a first launch with 0 and 0 shows it and sets the before
            // flag.
            if ((showNoWarrantiesBeforeCs == 0) || (showNoWarrantiesNextTimeCs != 0)) {
                if (showNoWarrantiesBeforeCs == 0)
                    AppSettings.setShowNoWarrantiesBeforeCs(this, true);
                startActivity(new Intent(getApplicationContext(), NoWarranties.class));
            }
        } catch (Exception e) {
            ParseHelper.logException("Exception in MainActivity.onCreate", e);
        }
    }

    /**
     * Set only in onCreateOptionsMenu. Fragments created before that get whatever value this field
     * holds at the time.
     */
    Menu menu;

    /**
     * Creates the fragments that need the menu. After a restore it builds the basic and advanced
     * fragments if they are missing, and on every call it builds the configuration fragment if it
     * is missing. Fragments that already exist keep the menu they were created with.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        if (restoringState)
        {
            restoringState = false;
            if (basicTab == null)
                basicTab = CalculatorFragment.newInstance(tabHost, menu);
            if (advancedTab == null)
                advancedTab = AdvancedFragment.newInstance(tabHost, this.menu);
        }
        if (configurationTab == null)
            configurationTab = ConfigurationFragment.newInstance(tabHost, this.menu);
        return true;
    }

    /**
     * When the activity receives a new intent, its title and message extras are shown in an info
     * dialog.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UiHelper.showInfoDialog(this, intent.getStringExtra("title"), intent.getStringExtra("message"), null);
    }

    /**
     * Handles no item itself. Returning false leaves menu selections to other handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return false;
    }

    @Override
    protected void onPause() {
        pauseBasicTab();
        super.onPause();
    }

    /**
     * Registers the Parse installation again on every resume, using freshly loaded settings.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppSettings pref = new AppSettings(this, true);
        ParseHelper.registerInstallation(pref);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
// Save UI state changes to the savedInstanceState.
// This bundle will be passed to onCreate if the process is
// killed and restarted.
        savedInstanceState.putString("CURRENT_TAB", currentTag);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStop() {
        pauseBasicTab();
        super.onStop();
    }

}
