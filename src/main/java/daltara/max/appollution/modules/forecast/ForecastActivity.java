/*
 * Shows three tabs over a ViewPager2 whose pages come from FragmentAdapter. Tab selection and page
 * position are kept in step in both directions. Choosing a tab scrolls to the page at the same
 * position, and swiping to a page selects the tab at that position.
 */
package daltara.max.appollution.modules.forecast;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import daltara.max.appollution.R;

public class ForecastActivity extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager2 pager2;
    FragmentAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forecast);

        tabLayout = findViewById(R.id.tab_layout);
        pager2 = findViewById(R.id.view_pager2);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The adapter receives the activity's fragment manager and lifecycle for the pages it
        // provides.
        adapter = new FragmentAdapter(fragmentManager,getLifecycle());
        pager2.setAdapter(adapter);

        // Tabs are matched to pages by position, so this order must match the adapter's page
        // order: forecast, evaporation data, then predicted temperatures.
        tabLayout.addTab(tabLayout.newTab().setText("תחזית"));
        tabLayout.addTab(tabLayout.newTab().setText("נתוני התאדות"));
        tabLayout.addTab(tabLayout.newTab().setText("טמפרטורות חזויות"));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager2.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        pager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step after a swipe, using the same position index as the
                // tab listener above.
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        });
    }
}
