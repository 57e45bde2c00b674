package com.eltator.sbqjpkb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the host's part: Android starts MainActivity and takes it through its lifecycle. Run it
 * with -Drobolectric.logging=stdout to see, under the tag "Unity", what the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() {
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
    }
}
