/*
 * Hosts ramayan_HomeFragment's first page as the activity's whole content.
 */
package com.gardatix.ramram;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Home screen: shows the first page of ramayan_HomeFragment.
 */
public class ramayan_First_Activity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on a fresh start, because after recreation the fragment manager
        // restores it and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, ramayan_HomeFragment.create(0)).commit();
        }
    }
}
