/*
 * Checks the two entry screens. HomeActivity puts HomeFragment into its frame, and once a user is
 * stored and the session is marked as signed in, DashboardActivity shows that user's name and
 * opens on Home.
 */
package com.telvator.annexworldwide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.telvator.annexworldwide.activity.DashboardActivity;
import com.telvator.annexworldwide.activity.HomeActivity;
import com.telvator.annexworldwide.fragment.HomeFragment;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.helper.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void homeShowsTheShopAndASignedInUserGetsTheDashboard() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Fragment transactions run on the main looper, so it is idled before looking for the
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_frame) instanceof HomeFragment);

        new SQLiteHandler(RuntimeEnvironment.getApplication()).addUser("7", "annex7", "Rahim Uddin", "r@x.com",
                "Dhaka", "017", "123", "1", "500", "300", "B1", "1200", "F", "M");
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
        // Built only after the user row and the login flag are both set, which is the state in
        // which the dashboard shows the stored user's name.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rahim Uddin", ((TextView) dashboard.findViewById(R.id.name)).getText().toString());
        assertEquals("Home", dashboard.getSupportActionBar().getTitle().toString());
    }
}
