package com.tortavia.xws;

import android.content.Intent;
import android.widget.TextView;

import com.tortavia.xws.activity.GuideDialogActivity;
import com.tortavia.xws.activity.MainActivity;
import com.tortavia.xws.base.MyApplication;
import com.tortavia.xws.common.Utils;
import com.tortavia.xws.fragment.ContainerFragment;
import com.tortavia.xws.service.MessageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 start and J2 tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithHomeGuideServiceAndBadge() {
        Utils.saveValue(TestSupport.app(), "car_num", "3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestSupport.app() instanceof MyApplication);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof ContainerFragment);
        assertEquals(GuideDialogActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(MessageService.class.getName(), service.getComponent().getClassName());
        assertEquals("3", main.badge.getText().toString());
    }
}
