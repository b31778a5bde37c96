/*
 * Checks each int constant in R's nested classes against Robolectric's resources: each id must
 * resolve back to the same type and entry name, and the total number of such constants is pinned.
 */
package com.zenvivik.common;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RTest {

    /**
     * Every number in the hand-written R names the resource of the same type and name in the
     * linked resources.
     */
    @Test
    public void everyNumberResolvesToItsResource() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int count = 0;
        // Each nested class is one resource type, and its simple name is what getResourceTypeName
        // must return.
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() != int.class) {
                    continue;
                }
                int id = field.getInt(null);
                // Style resource names use dots where Java names use underscores, so Theme_Base is
                // compared as Theme.Base.
                String name = type.getSimpleName().equals("style") ? field.getName().replace('_', '.') : field.getName();
                assertEquals(type.getSimpleName() + "/" + name,
                        resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id));
                count++;
            }
        }
        // Adding or removing an int constant changes this total and fails the test until the
        // number is updated.
        assertEquals(100, count);
    }
}
