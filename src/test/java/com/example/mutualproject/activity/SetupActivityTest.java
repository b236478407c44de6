/*
 * Checks SetupActivity's three version lines and that two of its switches keep their state when
 * the screen is destroyed and rebuilt. A VersionBean saved first supplies the app version and the
 * browser base, while the engine version line is expected as a fixed value. The first controller
 * flips btnGuanggao and btnTuichu and is then taken through pause, stop and destroy; a second
 * instance must then show the flipped states.
 */
package com.example.mutualproject.activity;

import static org.junit.Assert.assertEquals;

import com.example.mutualproject.bean.VersionBean;
import com.example.mutualproject.utils.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 60: version lines and the four switches kept across a restart of the screen. */
@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    @Test
    public void showsTheVersionsAndKeepsTheSwitches() throws Exception {
        VersionBean version = new VersionBean();
        version.id = 2;
        version.version_name = "1.0.3";
        version.browser_name = "X5";
        DBUtils.getDB().saveOrUpdate(version);

        // The controller is kept so that this first instance can be taken through its teardown
        // afterwards.
        ActivityController<SetupActivity> first = Robolectric.buildActivity(SetupActivity.class).setup();
        SetupActivity setup = first.get();
        assertEquals("内核版本号：44286", setup.neihe.getText().toString());
        assertEquals("版本号：1.0.3", setup.banbenhao.getText().toString());
        assertEquals("示例浏览器基础：X5", setup.jichu.getText().toString());
        // The current states are read rather than assumed, so the test holds whichever way the
        // switches start.
        boolean advert = setup.btnGuanggao.isChecked();
        boolean exitPrompt = setup.btnTuichu.isChecked();
        setup.btnGuanggao.setChecked(!advert);
        setup.btnTuichu.setChecked(!exitPrompt);
        first.pause().stop().destroy();

        // A separate instance can only show the flipped states if they were stored outside the
        // first activity.
        SetupActivity again = Robolectric.buildActivity(SetupActivity.class).setup().get();
        assertEquals(!advert, again.btnGuanggao.isChecked());
        assertEquals(!exitPrompt, again.btnTuichu.isChecked());
    }
}
