/*
 * Resolves the app's launcher activity through the package manager and starts it with the launch
 * intent. It then checks the menu's start state: the intro sound playing from mokademah1, an
 * AdView as the last child of the button row, and a working options menu. The global ad
 * configuration must also be tagged for child-directed treatment.
 */
package com.obvovel.baraem1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.LinearLayout;


import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void decoder() {
        // Clips last 400 ms and no time is idled, so the intro is still playing when checked.
        Support.decoder(400);
    }

    @Test
    public void launcherOpensMenuWithIntroAndChildDirectedBanner() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
        // Fails if the manifest's launcher entry is not the menu.
        assertEquals(MainActivity.class.getName(), launcher.activityInfo.name);

        Activity started = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        MainActivity menu = (MainActivity) started;

        assertEquals(R.raw.mokademah1, shadowOf(menu.mokademaPlayer).getSourceResId());
        assertTrue(menu.mokademaPlayer.isPlaying());
        LinearLayout layout = menu.findViewById(R.id.LinearLayout1);
        // The banner must come after the buttons, as the row's last child.
        assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof AdView);
        assertTrue(menu.onCreateOptionsMenu(new RoboMenu(menu)));
        // MobileAds holds one global configuration, which the menu must have set during setup.
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE,
                MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
    }
}
