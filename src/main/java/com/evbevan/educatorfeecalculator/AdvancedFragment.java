package com.evbevan.educatorfeecalculator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;

/**
 * List of an educator's weekly charges. The menu and tabHost fields are set only through
 * newInstance, so an instance built any other way leaves them null, and the menu handling and tab
 * switching below would throw.
 */
public class AdvancedFragment extends Fragment {
    //Becomes true after the first resume; later resumes reload the charges
    private boolean skipRefresh = false;

    Menu menu;
    Context context;
    TabHost tabHost;
    private ListView listView;
    ActionMode actionMode;
    WeeklyChargeAdapter adapter;
    int selectedChargeId = 0;
    ChargeDatabaseHelper chargeDao;

    /**
     * The menu kept here is the one later cleared and refilled by onCreateOptionsMenu and by the action mode
     * callbacks, not the menu those methods receive as a parameter.
     */
    public static AdvancedFragment newInstance(TabHost tabHost, Menu menu){
        AdvancedFragment fragment = new AdvancedFragment();
        fragment.tabHost=tabHost;
        fragment.menu=menu;

        //Set arguments
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    //Inflate the menu bar
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops menu_advanced being inflated twice into the shared menu, which
        // would duplicate its items.
        this.menu.clear();
        inflater.inflate(R.menu.menu_advanced, this.menu);
    }

    //Create the fragment view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(true);

        context=getContext();

        //Inflate View
        View rootView = inflater.inflate(R.layout.advanced_fragment, container, false);

        //Update caption
        Activity activity=getActivity();
        // The hosting activity must be a MainActivity, or this cast throws ClassCastException.
        MainActivity mainActivity=(MainActivity)activity;
        mainActivity.captionView.setText(activity.getTitle());

        //Create an instance of our ChargeDatabaseHelper class
        chargeDao = new ChargeDatabaseHelper(context);

        //Show data
        adapter = new WeeklyChargeAdapter(getContext(),
                new DeleteListener() {
                    @Override
                    public void onDelete(final int weekId) {
                        //Delete the selected charge
                        UiHelper.showChoiceDialog(context, getString(R.string.warning), getString(R.string.deleteWarning), getString(R.string.no),
                                new UiHelper.Callback() {
                                    @Override
                                    public void onAction() {

                                    }
                                }, getString(R.string.yes), new UiHelper.Callback() {
                                    @Override
                                    public void onAction() {
                                        // Child charges of the week are deleted before the week
                                        // itself, so none are left pointing at a week that no
                                        // longer exists. The argument is the tag set in getView,
                                        // which is record.id, not a list position.
                                        chargeDao.deleteChildChargesByWeek(weekId);
                                        chargeDao.deleteWeeklyCharge(weekId);

                                        //Reload list of charges
                                        adapter.reloadCharges();
                                    }
                                });
                    }
                });
        listView = (ListView)rootView.findViewById(R.id.listView1);
        listView.setAdapter(adapter);

        //Handle clicks on the items
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is WeekRecord.id (see getItemId), and it is used as the charge
                // id from here on.
                selectedChargeId=(int)id; //Indicate which item is currently selected

                //Create the weekly charge helper
                MainActivity mainActivity=(MainActivity)getContext();
                // newInstance runs only while weeklyChargeTab is null, so it keeps the first id it
                // was given. weeklyChargeId must be reassigned on every selection to show the chosen
                // charge.
                if(mainActivity.weeklyChargeTab==null)
                    mainActivity.weeklyChargeTab=WeeklyChargeFragment.newInstance(tabHost, menu, selectedChargeId);

                //Set the charge to show
                mainActivity.weeklyChargeTab.weeklyChargeId=selectedChargeId;

                //Show the tab
                ((MainActivity)getContext()).showTabFragment(mainActivity.weeklyChargeTab, true, true, null, "ADVANCED_TAB", false);
            }

        });

        //If we don't have any weekly charge, immediately show the creation window
        if(adapter.getCount()<=0){
            // An empty list opens the creation screen right away, so the user never sees an empty
            // list.
            addWeeklyCharge();
        }

        //Set skipRefresh to false
        skipRefresh = false;

        setHasOptionsMenu(true);

        return rootView;
    }

    //Handle selected options
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.optionAdd:
                addWeeklyCharge();
                return true;

            case R.id.optionDelete:
                //Activate action mode and show delete buttons on each item
                getActivity().startActionMode(actionModeCallback);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //Add a new weekly charge
    void addWeeklyCharge(){
        //Check for trial restriction
        AppSettings settings=new AppSettings(context, false);
        // Without unlimitedWeeklyCharge, at most 2 weekly charges can exist, so the third attempt
        // is refused. Answering "no" passes a null callback and does nothing.
        if(!settings.unlimitedWeeklyCharge && adapter.getCount()>=2){
            // The 2 shown in this message must match the limit checked above, so change both
            // together.
            String message=getString(R.string.maxDemoWeeklyChargeAlert, 2);
            UiHelper.showChoiceDialog(context, getString(R.string.warning), message, getString(R.string.no),
                    null, getString(R.string.yes), new UiHelper.Callback() {
                        @Override
                        public void onAction() {
                            //Go to the maintenance window
                            MainActivity mainActivity=(MainActivity)context;
                            // The flag is set before switching tabs so the configuration tab sees
                            // it when it opens.
                            mainActivity.configurationTab.openOnCreate=true;
                            tabHost.setCurrentTabByTag("CONFIGURATION_TAB");
                        }
                    });
            return;
        }

        //Create bundle for passing information to the activity
        Bundle bundle = new Bundle();
        //Call activity to enter week-ending date and educator name
        Intent intent = new Intent(context.getApplicationContext(), NewWeeklyCharge.class);
        // The bundle carries no extras. Request code 1 must match the check in onActivityResult.
        intent.putExtras(bundle);
        //Activate activity
        startActivityForResult(intent, 1);
    }

    //Handle the value returned by activities called
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //Check whether a new weekly charge was entered
        if (requestCode == 1) {
            // Any other result, such as the user cancelling, leaves everything unchanged.
            if (resultCode == Activity.RESULT_OK) {
                //Retrieve data
                Bundle extras = data.getExtras();
                // These keys must match the extras that NewWeeklyCharge puts in its result intent.
                String selectedWeek = extras.getString("WeekEndDate");
                String selectedEducator = extras.getString("EducatorName");

                //Transform selected week-ending date
                Date weekEndDate=DateUtils.parseDate(selectedWeek, "dd/MM/yyyy");
                // The date uses the same "dd/MM/yyyy" pattern as the list rows. If parsing fails,
                // the result is null and the user gets the invalid-date dialog.
                if (weekEndDate != null) {
                    //Look if there was already a charge for the week-ending date
                    EducatorFeeDetails previousCharge=chargeDao.findPreviousCharge(selectedEducator, weekEndDate);

                    //If we didn't find a previous charge, we check the next charge
                    boolean advancedConfig=false;
                    // The source record is looked up in a fixed order: the educator's charge
                    // before the date, then the one after it, and only then a freshly built
                    // record. advancedConfig is true only in that last case.
                    if(previousCharge==null) {
                        previousCharge = chargeDao.findNextCharge(selectedEducator, weekEndDate);
                        //If there was no previous charge, we create a new record and set the advanced school parameters
                        if (previousCharge == null) {
                            //Prepare an initial record
                            previousCharge = new FeeCalculator(context).buildRecord();
                            advancedConfig=true;
                        }
                    }
                    // A reused record still holds its own date, so the date is overwritten before
                    // insert.
                    previousCharge.weekEndDate=weekEndDate;
                    //Create the weekly charge and get the id
                    int insertedCharge = (int)chargeDao.insertWeeklyCharge(selectedEducator, weekEndDate, previousCharge);
                    // An id of zero or less means the insert failed, and nothing further is
                    // written.
                    if (insertedCharge <= 0) {
                        //Show error message
                        UiHelper.showInfoDialog(
                                context,
                                getString(R.string.error),
                                getString(R.string.errorCreatingNewWeeklyCharge),
                                null
                        );
                        return;
                    }

                    //Copy previous charges if they exist, and add a charge for Base school if there was not one already there
                    if (previousCharge.id > 0) {
                        // A source record with a positive id already exists in the database, so
                        // its child charges are copied to the new week.
                        chargeDao.copyChildCharges(previousCharge.id, insertedCharge);
                    } else {
                        //Prepare a quick fee Calc with the previous calculator
                        FeeCalculator feeCalc=new FeeCalculator(context);
                        // Calculator settings are loaded from preferences only when no
                        // neighbouring charge existed to copy from.
                        if(advancedConfig)
                            feeCalc.loadFromPrefs();
                        feeCalc.setDate(weekEndDate);

                        //Prepare record for Base school insertion
                        FeeRequest newRecord = new FeeRequest(
                                context, insertedCharge,
                                0, DateUtils.childLabel(0),
                                weekEndDate,
                                feeCalc);
                        // A single child charge is created, with index 0 and the label
                        // DateUtils.childLabel(0).
                        chargeDao.saveChildCharge(newRecord);
                    }

                    //Show successful message
                    Toast.makeText(context, getString(R.string.weeklyChargeAdded), Toast.LENGTH_LONG).show();

                    //Remember the new charge so it is shown again on resume
                    selectedChargeId = insertedCharge;

                    //Edit the new charge
                    MainActivity mainActivity=(MainActivity)getContext();
                    // The same reuse rule applies as in onItemClick: weeklyChargeId, not the newInstance
                    // argument, decides which charge is shown.
                    if(mainActivity.weeklyChargeTab==null)
                        mainActivity.weeklyChargeTab=WeeklyChargeFragment.newInstance(tabHost, menu, insertedCharge);
                    //Set the charge to show
                    mainActivity.weeklyChargeTab.weeklyChargeId=selectedChargeId;
                    // Setting selectedChargeId first means onResume reopens this new charge as well.
                    mainActivity.showTabFragment(mainActivity.weeklyChargeTab, false, false, null, "ADVANCED_TAB", false);
                }
                //Invalid date
                else
                    UiHelper.showInfoDialog(
                            context,
                            getString(R.string.error),
                            getString(R.string.weekEndDateInvalid),
                            new UiHelper.Callback() {
                                @Override
                                public void onAction() {
                                    //If there is no record to show, we add one immediately
                                    if(adapter.getCount()<=0)
                                        addWeeklyCharge();
                                }
                            }
                    );
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onCreateView resets skipRefresh to false because the adapter constructor has just loaded the
        // charges. The first onResume after onCreateView therefore skips a second load, and later calls reload.
        if(skipRefresh)
            adapter.reloadCharges();
        else
            skipRefresh = true;

        //If needed, open the weekly charge dialog again...
        if(selectedChargeId>0){
            //Create the weekly charge helper
            MainActivity mainActivity=(MainActivity)getContext();
            // selectedChargeId stays 0 until a charge is picked or created, so 0 means nothing to
            // reopen.
            if(mainActivity.weeklyChargeTab==null)
                mainActivity.weeklyChargeTab=WeeklyChargeFragment.newInstance(tabHost, menu, selectedChargeId);

            //Show the tab
            mainActivity.showTabFragment(mainActivity.weeklyChargeTab, false, false, null, "ADVANCED_TAB", false);
        }
    }

    private class WeeklyChargeAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        ArrayList<WeekRecord> charges = null;
        boolean deleteMode = false;
        DeleteListener deleteListener;


        WeeklyChargeAdapter(Context context, DeleteListener listener) {
            //Save delete listener
            deleteListener = listener;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // reloadCharges reads the outer chargeDao, so chargeDao must be assigned before this
            // adapter is built.
            reloadCharges();
        }

        void reloadCharges() {
            //Read charges
            charges = chargeDao.getEducatorSummaries();
            notifyDataSetChanged();
        }

        void setDeleteMode(boolean value) {
            //Load charges
            deleteMode = value;
            reloadCharges();
        }

        @Override
        public int getCount() {
            return charges.size();
        }

        @Override
        public Object getItem(int position) {
            return charges.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the week's row Id, not the position. Both onItemClick and the delete tag depend on
            // this value.
            return charges.get(position).id;
        }

        //Call the listener when the delete button is clicked
        void onDeleteClick(View view) {
            if (deleteListener != null) {
                // The tag is an Integer set in getView. A button that was never bound has no tag,
                // and the cast would fail.
                deleteListener.onDelete((Integer)view.getTag());
            }
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                //Create the view for the first time
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.weeklycharge_item, null);

                holder.educatorNameTextView=(TextView)convertView.findViewById(R.id.educatorNameTextView);
                holder.weekendDateTextView=(TextView)convertView.findViewById(R.id.weekendDateTextView);
                holder.countTextView=(TextView)convertView.findViewById(R.id.countTextView);
                holder.idTextView=(TextView)convertView.findViewById(R.id.idTextView);
                holder.deleteButton=(Button)convertView.findViewById(R.id.deleteButton);
                holder.deleteButton.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onDeleteClick(v);
                            }
                        });
                convertView.setTag(holder);
            } else {
                //View already exists, we just replace the contents
                holder = (ViewHolder) convertView.getTag();
            }

            //Set content
            WeekRecord record = charges.get(position);
            holder.weekendDateTextView.setText(DateUtils.formatDate(record.date, "dd/MM/yyyy"));
            holder.educatorNameTextView.setText(record.label);
            holder.countTextView.setText(DateUtils.formatInt(record.childCount));
            // INVISIBLE keeps the button's space, so rows keep the same layout when delete mode
            // toggles.
            holder.deleteButton.setVisibility(deleteMode ? View.VISIBLE : View.INVISIBLE);
            // The tag is reset on every bind because rows are recycled. The click listener is
            // attached only once per view, and it reads the tag at click time.
            holder.deleteButton.setTag(record.id);

            return convertView;
        }
    }

    //Callback interface
    interface DeleteListener {
        void onDelete(int weekId);
    }

    //Action mode callback
    private ActionMode.Callback actionModeCallback=new ActionMode.Callback(){
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_deleteweeklycharge, menu);
            //Remove previous menu bar
            AdvancedFragment.this.menu.clear();
            //Activate delete buttons on individual elements
            adapter.setDeleteMode(true);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            //Restore menu bar
            MenuInflater inflater=getActivity().getMenuInflater();
            // menu_advanced is inflated back into the same menu that onCreateActionMode cleared.
            inflater.inflate(R.menu.menu_advanced, AdvancedFragment.this.menu);
            adapter.setDeleteMode(false);
            actionMode=null;
            //If no weekly charge was left, we create a new one immediately
            if(adapter.getCount()<=0)
                addWeeklyCharge();
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch(item.getItemId()){
                case R.id.doneMenuItem:
                    mode.finish();
                    return true;
            }

            return false;
        }
    };

    //Store weekly charge info in each row
    private class ViewHolder {
        TextView idTextView,educatorNameTextView, weekendDateTextView, countTextView;
        Button deleteButton;
    }
}
