/*
 * Checks under Robolectric that the manifest's application is an APPAplication, and that
 * Utils.app() hands back that very instance, so the helpers were set up during start.
 */
package com.example.mutualproject;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.example.mutualproject.base.APPAplication;
import com.example.mutualproject.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void theManifestsApplicationStartsAndSetsUpTheHelpers() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof APPAplication);
        assertSame(RuntimeEnvironment.getApplication(), Utils.app());
    }
}
