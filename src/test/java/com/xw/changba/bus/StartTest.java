/*
 * Follows the two start-up paths through WelcomeActivity: with no saved login it leads to the
 * login screen, and with a saved login it leads to the main screen showing the ride fragment under
 * the home tag. Each test saves a screenshot, which needs the native graphics mode declared on the
 * class.
 */
package com.xw.changba.bus;

import android.support.v4.app.Fragment;

import com.xw.changba.bus.ui.MainActivity;
import com.xw.changba.bus.ui.WelcomeActivity;
import com.xw.changba.bus.ui.misc.LoginActivity;
import com.xw.changba.bus.ui.ride.FragmentRide;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

/**
 * The start: Robolectric creates AppMain from the manifest and launches WelcomeActivity; each screen
 * reached is saved under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void freshInstallShowsLogin() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        LoginActivity login = next(LoginActivity.class);
        // isShown is true only when the button and all its ancestors are visible.
        assertTrue(login.findViewById(R.id.btn_login).isShown());
        screenshot(login, "login");
    }

    @Test
    public void savedLoginShowsRideTab() throws Exception {
        MainActivity main = loggedIn("13800000001");
        // The "home" tag belongs to the ride fragment, which the main screen shows first.
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag("app:fragment:home");
        assertTrue(shown instanceof FragmentRide && shown.isVisible());
        screenshot(main, "main");
    }
}
