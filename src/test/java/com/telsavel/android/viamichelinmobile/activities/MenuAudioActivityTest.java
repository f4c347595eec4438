package com.telsavel.android.viamichelinmobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.garvetor.android.navigation.ui.common.sound.TextToSpeechPlayer;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.menu.ui.views.MenuItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The audio menu: its two rows show the saved voice and speaker settings, and a tap on a row
 * toggles its checkbox and saves that setting at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MenuAudioActivityTest {

    @Test
    public void tappingARowTogglesAndSavesItsSetting() {
        ActivityController<MenuAudioActivity> controller =
                Robolectric.buildActivity(MenuAudioActivity.class).setup();
        MenuAudioActivity activity = controller.get();
        TextToSpeechPlayer player = TextToSpeechPlayer.getInstance();
        ListView list = activity.findViewById(R.id.list_menu);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getCount());

        MenuItemView vocalRow = (MenuItemView) list.getChildAt(0);
        MenuItemView speakerRow = (MenuItemView) list.getChildAt(1);
        assertTrue("voice guidance is on until saved otherwise", vocalRow.getCheckBox().isChecked());
        assertTrue(speakerRow.getCheckBox().isChecked());

        list.performItemClick(vocalRow, 0, 0);
        assertFalse(vocalRow.getCheckBox().isChecked());
        assertFalse(player.isVocalActivated(activity));
        assertTrue("the other setting stays", player.isAudioOnSpeaker(activity));

        list.performItemClick(speakerRow, 1, 1);
        assertFalse(player.isAudioOnSpeaker(activity));
        list.performItemClick(vocalRow, 0, 0);
        assertTrue(player.isVocalActivated(activity));

        controller.pause().stop().destroy();
    }
}
