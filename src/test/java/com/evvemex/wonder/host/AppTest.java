/*
 * Base class for tests: subclasses run under Robolectric with native graphics, start the shared
 * ApiServer once per class, and clear the app's static state after every test.
 */
package com.evvemex.wonder.host;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Base of the app's tests: the server stand-in runs, and each test starts a fresh app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @After
    public void forgetApp() throws Exception {
        Host.reset();
    }
}
