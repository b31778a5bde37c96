/*
 * Checks that BaseApplication forwards attach, create and terminate to every IAppLifecycle
 * returned by lifecycles(), in list order for each callback. The anonymous subclass overrides
 * lifecycles() to return two recorders that append to one shared list, and the test calls the
 * app's own methods directly, in lifecycle order.
 */
package com.zenvivik.common.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void lifecyclesGetEachCallbackInListOrder() {
        List<String> calls = new ArrayList<>();
        BaseApplication app = new BaseApplication() {
            @Override
            protected List<IAppLifecycle> lifecycles() {
                return List.of(recorder("a", calls), recorder("b", calls));
            }
        };

        // The base context comes from Robolectric's application, because an instance built with
        // new is never attached by the framework.
        app.attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
        app.onCreate();
        app.onTerminate();

        // Both attach calls come before either create call, so each phase runs across the whole
        // list before the next phase starts.
        assertEquals(List.of("a:attach", "b:attach", "a:create", "b:create", "a:terminate", "b:terminate"), calls);
    }

    /**
     * Each entry is "name:phase", so the list shows both which lifecycle was called and in which
     * callback.
     */
    private static IAppLifecycle recorder(String name, List<String> calls) {
        return new IAppLifecycle() {
            @Override
            public void attachBaseContext(Context base) {
                calls.add(name + ":attach");
            }

            @Override
            public void onCreate(Application application) {
                calls.add(name + ":create");
            }

            @Override
            public void onTerminate(Application application) {
                calls.add(name + ":terminate");
            }
        };
    }
}
