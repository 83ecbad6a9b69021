/*
 * Checks the control screen's language toggle and the album it opens: the listing order, which
 * activity each file opens, the back path, the empty English album, and that each player gets its
 * file.
 */
package melratro.vison.com.gps.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.fh.lib.VideoPlayer;
import com.photoalbum.activity.MediaActivity;
import com.photoalbum.entity.Setting;
import com.valdelix.baselibrary.activity.VideoPlayH264Activity;
import com.valdelix.baselibrary.activity.VideoPlayMp4Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

import melratro.vison.com.gps.R;
import melratro.vison.com.gps.application.MyApplication;
import melratro.vison.com.gps.utils.SPUtils;

public class AlbumTest extends AppTestCase {

    @Test
    public void languageTogglesAndIsKeptAcrossStarts() throws Exception {
        start();
        SPUtils settings = new SPUtils(activity);
        // The language button flips the saved value between 0 and 1 and updates Setting.locale at
        // once, with a toast in the new language.
        click(activity.findViewById(R.id.language));
        assertEquals(1, settings.getLanguage());
        assertEquals(Locale.ENGLISH, Setting.locale);
        assertEquals("Switched to English", ShadowToast.getTextOfLatestToast());
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
        // The application's onCreate, run again just above, stands for a new start: it reads the
        // language from SPUtils, so English must survive it.
        assertEquals(Locale.ENGLISH, Setting.locale);
        click(activity.findViewById(R.id.language));
        assertEquals(0, settings.getLanguage());
        assertEquals(Locale.CHINA, Setting.locale);
        assertEquals("已切换为中文", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the album from the control screen's album button. */
    MediaActivity album() throws Exception {
        start();
        click(activity.findViewById(R.id.album));
        // The control screen finishes itself when it opens the album, which is why the album's
        // back button starts it anew.
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The album is built from the very intent the control screen started, so its path and back
        // extras are the app's own.
        return Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
    }

    static Intent open(MediaActivity album, int position) {
        ListView list = album.findViewById(com.photoalbum.R.id.media_list);
        // performItemClick goes straight to the item click listener. A null view is enough because
        // MediaActivity uses only the position.
        list.performItemClick(null, position, position);
        // This is null when the click started no activity, as for a photo shown in a dialog.
        return shadowOf(album).getNextStartedActivity();
    }

    @Test
    public void albumListsOpensAndGoesBack() throws Exception {
        // One file of each kind, named so that string order matches the order they were saved.
        String[] names = {"20260101_100000_000.jpg", "20260102_100000_000.mp4", "20260103_100000_000.h264"};
        for (String name : names) assertTrue(new File(MyApplication.SAVE_PATH, name).createNewFile());
        MediaActivity album = album();
        ListView list = album.findViewById(com.photoalbum.R.id.media_list);
        assertEquals(3, list.getCount());
        // Reverse name order puts the .h264 first and the .jpg last.
        assertArrayEquals(new Object[]{names[2], names[1], names[0]},
                new Object[]{list.getItemAtPosition(0), list.getItemAtPosition(1), list.getItemAtPosition(2)});
        // With the default Locale.CHINA, the title comes from the Chinese resources.
        assertEquals("相册", ((TextView) album.findViewById(com.photoalbum.R.id.media_title)).getText().toString());

        Intent h264 = open(album, 0);
        assertEquals(VideoPlayH264Activity.class.getName(), h264.getComponent().getClassName());
        assertEquals(new File(MyApplication.SAVE_PATH, names[2]).getPath(), h264.getStringExtra("path"));
        Intent mp4 = open(album, 1);
        assertEquals(VideoPlayMp4Activity.class.getName(), mp4.getComponent().getClassName());
        // The app leaves Setting.photoActivity null, so the .jpg opens in a dialog rather than in
        // an activity.
        open(album, 2);
        assertNotNull(ShadowDialog.getLatestDialog());

        album.findViewById(com.photoalbum.R.id.media_back).performClick();
        // Back starts the class the control screen passed as backClass, then finishes the album.
        assertEquals(ControlActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        assertTrue(album.isFinishing());
    }

    @Test
    public void emptyAlbumSaysSoInEnglish() throws Exception {
        // This is set before the album is built, so its attachBaseContext picks the English
        // resources.
        Setting.locale = Locale.ENGLISH;
        MediaActivity album = album();
        assertEquals("Album", ((TextView) album.findViewById(com.photoalbum.R.id.media_title)).getText().toString());
        View empty = album.findViewById(com.photoalbum.R.id.media_empty);
        // No files are created in this test, so the list shows its empty view.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No photos or videos yet", ((TextView) empty).getText().toString());
    }

    @Test
    public void playersPlayTheirFile() {
        // The file need not exist, because only the path handed to the VideoView is checked.
        String path = new File(MyApplication.SAVE_PATH, "a.mp4").getPath();
        Activity mp4 = Robolectric.buildActivity(VideoPlayMp4Activity.class,
                new Intent().putExtra("path", path)).setup().get();
        // setContentView made the VideoView the content frame's only child.
        VideoView video = (VideoView) ((android.view.ViewGroup) mp4.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(path, shadowOf(video).getVideoPath());

        Robolectric.buildActivity(VideoPlayH264Activity.class, new Intent().putExtra("path", "/media/a.h264")).setup();
        // VideoPlayer.current() is the player the h264 activity created last, and its source is
        // the path from the extra.
        assertEquals("/media/a.h264", VideoPlayer.current().getSource());
    }
}
