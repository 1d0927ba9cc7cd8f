/*
 * Builds a settings screen that shows each user option as a single-choice list and stores the
 * user's choice in the "Vaymaks" SharedPreferences file. initViews runs from onCreateView and
 * binds every view. onActivityCreated then opens the preferences and the shared editor, and checks
 * one AppConfig flag per section: it either fills the section through its addSelect method or
 * hides the section's container. Each addSelect method builds Madad rows, turns the stored value
 * into a row position, checks that row in both the adapter and the ListView, and installs a click
 * listener that moves the highlight and writes the new value. Language and map-type picks are also
 * passed to the hosting activity.
 */
package daltara.max.appollution.modules.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.models.Madad;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.adapters.AdapterPrefsItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentSettings extends Fragment {
    public static String TAG = FragmentSettings.class.getName();

    /**
     * Opened in onActivityCreated, so every addSelect method and click listener depends on that
     * callback having run first.
     */
    private SharedPreferences prefs;
    /**
     * One editor shared by all click listeners; some of them save with apply and others with
     * commit.
     */
    private SharedPreferences.Editor editor;
    private ImageButton imgBtnClose;
    private Button btAccessibility;
    private ListView listViewWindDirection;
    private ListView listViewScreenStart;
    private ListView listViewMapType;
    private ListView listViewLocStart;
    private ListView listViewIndexAs;
    private ListView listViewLang;
    private ListView lvDataTimePresentation;
    private LinearLayout llLang;
    private LinearLayout linearLayoutInd;
    private LinearLayout llWindDirection;
    private LinearLayout linearLayoutStartScreen;
    private LinearLayout llMapTypePresentation;
    private LinearLayout llLocationStart;
    private LinearLayout llDateTimeFormat;

    /**
     * Assigned in onAttach; the click listeners in this class cast getActivity() directly instead
     * of reading this field.
     */
    private OnSettingsChangeListener mListener;
    private ListView lvDateTimeFormat;
    private LinearLayout llDataTimePresentation;

    /**
     * Creates the fragment with no arguments Bundle, since all state comes from preferences and
     * AppConfig.
     */
    public static FragmentSettings newInstance() {
        return new FragmentSettings();
    }

    /**
     * Inflates without attaching to the container (the false argument), because the fragment
     * manager adds the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_settings, container,
                false);

        // Views must be bound here, because onActivityCreated later shows or hides their
        // containers.
        initViews(rootView);

        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps this fragment instance across configuration changes such as rotation, so its
        // fields survive while onCreateView rebuilds the views.
        setRetainInstance(true);

        // The file name must match the one in buildLanguagesOptionsList, which writes the "Lang"
        // key outside any fragment instance.
        prefs = getActivity().getSharedPreferences("Vaymaks",
                Context.MODE_PRIVATE);
        editor = prefs.edit();

        // Each of the following blocks follows the same pattern: when the feature flag is on, the
        // list is filled; otherwise the whole section's container is set to GONE so it takes no
        // space.
        if (AppConfig.Companion.isLanguageSelectOption())
            addSelectAppLanguage();
        else
            llLang.setVisibility(View.GONE);

        if (AppConfig.Companion.isHasWind()) {
            addSelectWindDirectionSymbol();
        } else
            llWindDirection.setVisibility(View.GONE);

        if (AppConfig.Companion.isHasSmileOption()) {
            addSelectShowIndexAsToView();
        } else
            linearLayoutInd.setVisibility(View.GONE);

        if (AppConfig.Companion.isStartScreenOption()) {
            addSelectOpeningScreenToView();
        } else
            linearLayoutStartScreen.setVisibility(View.GONE);

        if (AppConfig.Companion.isMapTypeOption()) {
            addSelectMapType();
        } else
            llMapTypePresentation.setVisibility(View.GONE);

        if (AppConfig.Companion.isLocationStartOption()) {
            addSelectLocStart();
        } else
            llLocationStart.setVisibility(View.GONE);

        if (AppConfig.Companion.isDataTimeRepresentation()) {
            addSelectDataTimeRepresentationList();
        } else
            llDataTimePresentation.setVisibility(View.GONE);

        if (AppConfig.Companion.isDataTimeFormatOption()) {
            addSelectDateTimeFormat();
        } else
            llDateTimeFormat.setVisibility(View.GONE);
    }

    /**
     * Binds the close and accessibility buttons, the eight option lists and their eight container
     * layouts, and applies the background choice to the root view.
     */
    public void initViews(View v) {

        imgBtnClose = v.findViewById(R.id.imgBtnClose);
        imgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing delegates to the activity's back handling, which pops this screen the
                // same way the system back key does.
                getActivity().onBackPressed();
            }
        });

        btAccessibility = v.findViewById(R.id.btAccessibility);
        // The button starts hidden; if it is shown, a click opens the system accessibility
        // settings in a new task that clears that task and is left out of the recents list.
        btAccessibility.setVisibility(View.GONE);
        btAccessibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });

        listViewIndexAs = v.findViewById(R.id.listViewIndexAs);
        listViewScreenStart = v.findViewById(R.id.listViewScreenStart);
        listViewMapType = v.findViewById(R.id.listViewMapType);
        listViewLocStart = v.findViewById(R.id.listViewLocStart);
        listViewLang = v.findViewById(R.id.listViewLang);
        listViewWindDirection = v.findViewById(R.id.listViewWindDirection);
        lvDataTimePresentation = v.findViewById(R.id.lvDataTimePresentation);
        lvDateTimeFormat = v.findViewById(R.id.lvDateTimeFormat);

        linearLayoutInd = v.findViewById(R.id.linearLayoutInd);
        llLang = v.findViewById(R.id.linearLayoutLang);
        llWindDirection = v.findViewById(R.id.linearLayoutWindDirection);
        linearLayoutStartScreen = v.findViewById(R.id.linearLayoutStartScreen);
        llMapTypePresentation = v.findViewById(R.id.linearLayoutMapT);
        llLocationStart = v.findViewById(R.id.linearLayoutLocStart);
        llDateTimeFormat = v.findViewById(R.id.llDateTimeFormat);
        llDataTimePresentation = v.findViewById(R.id.llDataTimePresentation);

        {
            // When AppConfig asks for no background, the resource is cleared first (id 0 removes
            // the drawable) and a plain white color is then set.
            if (!AppConfig.Companion.hasBackgroundSettingsScreen()) {
                v.setBackgroundResource(0);
                v.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * The wind option is stored as display text, not as an id, under the key "Coming From".
     */
    public void addSelectWindDirectionSymbol() {
        List<Madad> listMadad = new ArrayList<Madad>();

        listMadad.add(new Madad(0, getActivity().getResources().getString(R.string.coming_from)));
        listMadad.add(new Madad(1, getActivity().getResources().getString(R.string.going_to)));

        int winSelectedDirection = 0;

        {
            // The stored text must fully match the coming_from string (String.matches treats it as
            // a pattern); any other value, including a missing key, selects row 1 (going_to).
            String dir = prefs.getString("Coming From", "");
            boolean cond = dir.matches(getActivity().getResources().getString(R.string.coming_from));

            if (!cond)
                winSelectedDirection = 1;
        }

        final AdapterPrefsItem adapterPrefsItemWindSymbol = new AdapterPrefsItem(getActivity(), listMadad);

        listViewWindDirection.setAdapter(adapterPrefsItemWindSymbol);
        listViewWindDirection.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapterPrefsItemWindSymbol.setSelectedPosition(winSelectedDirection);
        listViewWindDirection.setItemChecked(winSelectedDirection, true);

        listViewWindDirection.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Madad madadRegion = (Madad) parent.getItemAtPosition(position);

                adapterPrefsItemWindSymbol.setSelectedPosition(position);

                // Saves the row's localized text, so after a language switch the old text no
                // longer matches and the check above falls to row 1.
                FragmentSettings.this.editor.putString("Coming From", madadRegion.getMadadName());

                FragmentSettings.this.editor.apply();
            }
        });
    }

    /**
     * Stores a boolean rather than an id; true maps to id 1 (Time Ending) and false to id 0, with
     * true as the default.
     */
    public void addSelectDataTimeRepresentationList() {
        Boolean isTimeEnding = prefs.getBoolean("DataTimeRepresentation_isTimeEnding", true);
        int selectedIndex = isTimeEnding ? 1 : 0;

        List<Madad> listMadad = new ArrayList<>();

        listMadad.add(new Madad(0, "Time Beginning"));
        listMadad.add(new Madad(1, "Time Ending"));

        // Converts an id into a row position; here ids equal positions, so true gives position 1.
        for (int i = 0; i < listMadad.size(); i++) {
            if (selectedIndex == listMadad.get(i).getMadadId()) {
                selectedIndex = i;
                break;
            }
        }

        final AdapterPrefsItem adapter = new AdapterPrefsItem(getActivity(), listMadad);

        lvDataTimePresentation.setAdapter(adapter);
        // Scrolls the list to the stored row; the checked state is set separately below.
        lvDataTimePresentation.setSelection(selectedIndex);

        lvDataTimePresentation.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        adapter.setSelectedPosition(selectedIndex);
        lvDataTimePresentation.setItemChecked(selectedIndex, true);

        lvDataTimePresentation.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Madad madadSelected = (Madad) parent.getItemAtPosition(position);

                adapter.setSelectedPosition(position);

                // Only the row with id 1 counts as time ending; any other row stores false.
                Boolean isTimeEnding = madadSelected.getMadadId() == 1;
                editor.putBoolean("DataTimeRepresentation_isTimeEnding", isTimeEnding);
                // Commit writes synchronously, so the value is saved before the application's
                // time-zone reset runs.
                editor.commit();

                ((ApplicationMy) getActivity().getApplication()).setDefaultAppTimeZone();
            }
        });
    }

    /**
     * The format is stored as its pattern text and matched exactly against the row names.
     */
    public void addSelectDateTimeFormat() {
        List<Madad> listMadad = new ArrayList<>();

        listMadad.add(new Madad(0, "dd/MM/yyyy HH:mm"));
        listMadad.add(new Madad(1, "MM/dd/yyyy HH:mm"));

        int selectedIndex = 0;

        // The default comes from a string resource; when the stored text equals neither pattern,
        // row 0 stays selected. For example, "MM/dd/yyyy HH:mm" selects row 1.
        String userSelectedFormat = prefs.getString("DateTimeFormat", getString(R.string.DateTimeFormatDefault));

        for (int i = 0; i < listMadad.size(); i++)
            if (userSelectedFormat.equals(listMadad.get(i).getMadadName())) {
                selectedIndex = i;
                break;
            }

        final AdapterPrefsItem adapter = new AdapterPrefsItem(getActivity(), listMadad);

        lvDateTimeFormat.setAdapter(adapter);

        lvDateTimeFormat.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        adapter.setSelectedPosition(selectedIndex);
        lvDateTimeFormat.setItemChecked(selectedIndex, true);

        lvDateTimeFormat.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Madad madadRegion = (Madad) parent.getItemAtPosition(position);

                adapter.setSelectedPosition(position);

                editor.putString("DateTimeFormat", madadRegion.getMadadName());
                editor.apply();
            }
        });
    }

    /**
     * Rows use ids 50, 52 and 54, and the stored value is an id, with 54 (all stations) as the
     * default.
     */
    public void addSelectLocStart() {
        int selectedIndex = prefs.getInt("LocStart", 54);

        List<Madad> listMadad = new ArrayList<Madad>();

        listMadad.add(new Madad(50,
                getActivity().getResources().getString(
                        R.string.loc_start_my_position)));
        listMadad.add(new Madad(52,
                getActivity().getResources().getString(
                        R.string.loc_start_last_position)));
        listMadad.add(new Madad(54,
                getActivity().getResources().getString(
                        R.string.loc_start_all_stations)));

        // Turns the stored id into its row position; for example, 52 becomes 1 and the default 54
        // becomes 2.
        for (int i = 0; i < listMadad.size(); i++) {
            if (selectedIndex == listMadad.get(i).getMadadId()) {
                selectedIndex = i;
                break;
            }
        }

        final AdapterPrefsItem adapter = new AdapterPrefsItem(getActivity(),
                listMadad);

        listViewLocStart.setAdapter(adapter);
        listViewLocStart.setSelection(selectedIndex);

        listViewLocStart.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter.setSelectedPosition(selectedIndex);
        listViewLocStart.setItemChecked(selectedIndex, true);

        listViewLocStart.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Madad madadRegion = (Madad) parent.getItemAtPosition(position);

                adapter.setSelectedPosition(position);

                editor.putInt("LocStart", madadRegion.getMadadId());
                editor.apply();
                // Confirms the choice by showing the selected row's name in a long toast.
                Toast.makeText(getActivity(), madadRegion.getMadadName(),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Map types use ids 3, 1 and 4 in that display order, so a row's position differs from its id.
     */
    public void addSelectMapType() {
        List<Madad> listMadad = new ArrayList<Madad>();

        listMadad.add(new Madad(3, getActivity().getResources().getString(R.string.map_type_terrain)));
        listMadad.add(new Madad(1, getActivity().getResources().getString(R.string.map_type_normal)));
        listMadad.add(new Madad(4, getActivity().getResources().getString(R.string.map_type_hybrid)));

        // The default id 1 (normal) is found at position 1 by the loop below; a stored 3 becomes
        // position 0.
        int selectedIndex = prefs.getInt("TILE_PROVIDER", 1);

        for (int i = 0; i < listMadad.size(); i++) {
            if (selectedIndex == listMadad.get(i).getMadadId()) {
                selectedIndex = i;
                break;
            }
        }

        final AdapterPrefsItem adapterPrefsItemMapType = new AdapterPrefsItem(getActivity(), listMadad);

        listViewMapType.setAdapter(adapterPrefsItemMapType);
        listViewMapType.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapterPrefsItemMapType.setSelectedPosition(selectedIndex);
        listViewMapType.setItemChecked(selectedIndex, true);

        listViewMapType.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Madad madadRegion = (Madad) parent.getItemAtPosition(position);

                adapterPrefsItemMapType.setSelectedPosition(position);

                // The host activity must implement OnSettingsMapTypeSelectInterface; onAttach does
                // not check this, so the cast throws ClassCastException at click time if it is
                // missing.
                OnSettingsMapTypeSelectInterface activity = (OnSettingsMapTypeSelectInterface) getActivity();
                // The activity is told about the new type before the preference is written.
                activity.OnSettingsMapTypeSelect(madadRegion.getMadadId());

                editor.putInt("TILE_PROVIDER", madadRegion.getMadadId());
                editor.commit();
            }
        });
    }

    /**
     * The stored "Lang" value is a language code held in each row's description, for example "en",
     * "iw" or "es".
     */
    private void addSelectAppLanguage() {
        final List<Madad> listLang = buildLanguagesOptionsList();

        Log.e("ListLang:", "ListLang: " + listLang);

        // With one language the section is hidden, but the list is still filled below.
        if (listLang.size() == 1) {
            llLang.setVisibility(View.GONE);
        }

        LogUtil.e("Locale.getDefault().getLanguage()"
                + Locale.getDefault().getLanguage());
        // With no stored value, the device's current language code is used as the lookup key.
        String lang = prefs.getString("Lang", Locale.getDefault().getLanguage());

        int selectedIndex = 0;

        // Matches codes ignoring case; when no row matches, row 0 stays selected.
        for (int i = 0; i < listLang.size(); i++) {
            if (lang.equalsIgnoreCase(listLang.get(i).getMadadDescription())) {
                selectedIndex = i;
                break;
            }
        }

        final AdapterPrefsItem adapter = new AdapterPrefsItem(getActivity(),
                listLang);

        listViewLang.setAdapter(adapter);
        listViewLang.setSelection(selectedIndex);

        listViewLang.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter.setSelectedPosition(selectedIndex);
        listViewLang.setItemChecked(selectedIndex, true);

        listViewLang.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                getActivity().getSupportFragmentManager().beginTransaction();

                Madad madadLang = (Madad) parent.getItemAtPosition(position);

                LogUtil.d("Selected: " + madadLang.getMadadDescription() + madadLang.getMadadId()
                        + madadLang.getMadadName() + "  all:" + listLang.toString());

                adapter.setSelectedPosition(position);

                // Commits the code synchronously before the activity is asked to switch locale, so
                // the new value is already saved when that change runs.
                editor.putString("Lang", madadLang.getMadadDescription());
                editor.commit();

                // Builds the Locale from the code alone; for example, the Hebrew row gives new
                // Locale("iw").
                Locale locale = new Locale(madadLang.getMadadDescription());

                // The host activity must implement OnSettingsChangeListener, which onAttach
                // already checks.
                OnSettingsChangeListener activity = (OnSettingsChangeListener) getActivity();
                activity.OnLanguageChange(locale);
            }
        });
    }

    /**
     * Opening screens use ids 1 (map) and 2 (my stations); the default 1 maps to position 0.
     */
    private void addSelectOpeningScreenToView() {
        List<Madad> listMadad = new ArrayList<Madad>();

        listMadad.add(new Madad(1,
                getActivity().getResources().getString(R.string.menu_map)));
        listMadad.add(new Madad(2,
                getActivity().getResources().getString(R.string.menu_my_stations)));

        int selectedIndex = prefs.getInt("ScreenStart", 1);

        for (int i = 0; i < listMadad.size(); i++) {
            if (selectedIndex == listMadad.get(i).getMadadId()) {
                selectedIndex = i;
                break;
            }
        }

        final AdapterPrefsItem adapter = new AdapterPrefsItem(getActivity(), listMadad);

        listViewScreenStart.setAdapter(adapter);

        listViewScreenStart.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter.setSelectedPosition(selectedIndex);
        listViewScreenStart.setItemChecked(selectedIndex, true);

        listViewScreenStart.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Madad madadRegion = (Madad) parent.getItemAtPosition(position);

                adapter.setSelectedPosition(position);

                editor.putInt("ScreenStart", madadRegion.getMadadId());
                editor.apply();
            }
        });
    }

    /**
     * Index display uses ids 1 (smile) and 2 (number); the default 2 maps to position 1.
     */
    private void addSelectShowIndexAsToView() {
        List<Madad> listMadad = new ArrayList<Madad>();

        listMadad.add(new Madad(1, getActivity().getResources().getString(
                R.string.index_like_smile)));
        listMadad.add(new Madad(2, getActivity().getResources().getString(
                R.string.index_like_num)));
        int selectedIndex = prefs.getInt("IndexAs", 2);

        for (int i = 0; i < listMadad.size(); i++) {
            if (selectedIndex == listMadad.get(i).getMadadId()) {
                selectedIndex = i;
                break;
            }
        }

        final AdapterPrefsItem adapter = new AdapterPrefsItem(getActivity(), listMadad);

        listViewIndexAs.setAdapter(adapter);

        listViewIndexAs.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter.setSelectedPosition(selectedIndex);
        listViewIndexAs.setItemChecked(selectedIndex, true);

        listViewIndexAs.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Madad madadRegion = (Madad) parent.getItemAtPosition(position);

                adapter.setSelectedPosition(position);

                editor.putInt("IndexAs", madadRegion.getMadadId());
                // Commit saves synchronously, unlike the apply used by the start-screen and
                // location lists.
                editor.commit();
            }
        });
    }

    /**
     * Static and built from the application context, so it can run without a fragment or activity.
     * The English–Hebrew flag is checked before the English–Spanish one, and English is always the
     * first row with id 1.
     */
    public static List<Madad> buildLanguagesOptionsList() {
        List<Madad> listLang = new ArrayList<Madad>();

        if (AppConfig.Companion.englishHebrewApp()) {
            listLang.add(new Madad(1, ApplicationMy.getAppContext().getResources()
                    .getString(R.string.lang_en), "en"));

            listLang.add(new Madad(2, ApplicationMy.getAppContext().getResources()
                    .getString(R.string.lang_he), "iw"));
        } else if (AppConfig.Companion.englishSpanishApp()) {
            listLang.add(new Madad(1, ApplicationMy.getAppContext().getResources()
                    .getString(R.string.lang_en), "en"));

            listLang.add(new Madad(3, ApplicationMy.getAppContext().getResources()
                    .getString(R.string.lang_es), "es"));
        } else {
            listLang.add(new Madad(1, ApplicationMy.getAppContext().getResources()
                    .getString(R.string.lang_en), "en"));
        }

        // If App has only one language, store its value in the storage
        if (listLang.size() == 1) {
            // Writes to the same "Vaymaks" file the fragment reads, so a single-language app
            // always has a stored "Lang" value.
            SharedPreferences.Editor editor = ApplicationMy.getAppContext().
                    getSharedPreferences("Vaymaks", Context.MODE_PRIVATE).edit();

            editor.putString("Lang", listLang.get(0).getMadadDescription());
            editor.commit();
        }

        return listLang;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Needs a MapBaseActivity host. While the drawer is closed, it hides the wind and
     * favourite-station items and enables the other four items, so the menu must contain all six
     * ids or findItem returns null. While the drawer is open, the menu is left unchanged and super
     * is not called.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        boolean isNavigationDrawerOpen = ((MapBaseActivity) getActivity()).mNavigationDrawerFragment
                .isDrawerOpen();

        if (!isNavigationDrawerOpen) {
            menu.findItem(R.id.menu_Wind).setVisible(false);
            menu.findItem(R.id.menu_StationFav).setVisible(false);
            menu.findItem(R.id.menu_MyStations).setEnabled(true);
            menu.findItem(R.id.menu_List).setEnabled(true);
            menu.findItem(R.id.menu_Map).setEnabled(true);
            menu.findItem(R.id.menu_Reports).setEnabled(true);

            super.onPrepareOptionsMenu(menu);
        }

    }

    /**
     * Fails fast with a RuntimeException when the host context does not implement
     * OnSettingsChangeListener; the map-type interface is not checked here.
     */
    @Override
    public void onAttach(Context inContext) {
        super.onAttach(inContext);

        if (inContext instanceof OnSettingsChangeListener) {
            mListener = (OnSettingsChangeListener) inContext;

        } else {
            throw new RuntimeException(inContext.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the class name, which makes a stable identifier for this fragment.
     */
    public static String getTAG() {
        return TAG;
    }


    /**
     * This interface must be implemented by activities that contain this fragment to allow an interaction
     * with the Activity.
     */
    public interface OnSettingsChangeListener {
        /**
         * Called after the new language code has been committed, with a Locale built from that
         * code.
         */
        void OnLanguageChange(Locale locale);
    }

    /**
     * Implemented by the host activity, which is told each map-type choice by its id (3, 1 or 4)
     * before that id is saved as TILE_PROVIDER.
     */
    public interface OnSettingsMapTypeSelectInterface {
        void OnSettingsMapTypeSelect(int mapTypeID);
    }
}
