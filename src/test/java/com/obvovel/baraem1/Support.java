package com.obvovel.baraem1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** What the tests use to see and hear the app: sounds by asset name, pictures by colour, marks. */
final class Support {
    private Support() {
    }

    /** Stands in for the device's decoder: every clip lasts ms. */
    static void decoder(int ms) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(ms, 0));
        DataSource.setFileDescriptorTransform((fd, offset) -> "apk@" + offset);
    }

    /** The asset that mp was last given. */
    static String sound(Activity activity, MediaPlayer mp) throws Exception {
        DataSource playing = shadowOf(mp).getDataSource();
        for (String name : activity.getAssets().list("")) {
            if (name.endsWith(".mp3") && DataSource.toDataSource(
                    "apk@" + activity.getAssets().openFd(name).getStartOffset()).equals(playing)) {
                return name;
            }
        }
        return null;
    }

    static void idle(Activity activity, long ms) {
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static NSDictionary[] entries(Activity activity, String plist) throws Exception {
        NSDictionary root = (NSDictionary) PropertyListParser.parse(activity.getAssets().open(plist));
        NSArray pieces = (NSArray) root.objectForKey("PUZZLEPIECES");
        NSDictionary[] entries = new NSDictionary[pieces.count()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = (NSDictionary) pieces.objectAtIndex(i);
        }
        return entries;
    }

    static String text(NSDictionary entry, String key) {
        return entry.objectForKey(key).toString();
    }

    /** A picture's colour, which tells the placeholders apart; 0 for none. */
    static int colour(Drawable drawable) {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(1, 1) : 0;
    }

    static int assetColour(Activity activity, String name) throws Exception {
        return BitmapFactory.decodeStream(activity.getAssets().open(name)).getPixel(1, 1);
    }

    /** The drawable resource behind the last view added to layout, as the marks and splash are. */
    static int lastAdded(ViewGroup layout) {
        View last = layout.getChildAt(layout.getChildCount() - 1);
        return last.getBackground() == null ? 0 : shadowOf(last.getBackground()).getCreatedFromResId();
    }

    /** Records where Up goes: Robolectric's Activity.navigateUpTo shows nothing. */
    @Implements(Activity.class)
    public static class UpShadow extends ShadowActivity {
        static Intent up;

        @Implementation
        protected boolean navigateUpTo(Intent intent) {
            up = intent;
            return true;
        }
    }
}
