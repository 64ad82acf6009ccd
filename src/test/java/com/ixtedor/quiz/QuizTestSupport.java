/*
 * Shared set-up for the quiz tests: clearing static and preference state, signing in against the
 * in-process BackendServer, opening the series tab, laying out lists so their rows exist, running
 * the main looper, and passing Intents through a Parcel. The VideoViewWithSurface shadow gives
 * VideoView a holder with a Surface. reset belongs in each test's setUp, before any of the other
 * helpers write to the shared session and preferences.
 */
package com.ixtedor.quiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtedor.MainBottomNavActivity;
import com.ixtedor.R;
import com.ixtedor.intersitial.PremiumBenefitsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import app.account.UserSession;
import app.support.PreferenceStore;
import app.session.SessionState;
import backend.BackendServer;
import prefs.AppPrefs;

/** Shared set-up of the quiz tests: clean state, media stand-in, sign-in, hosting and layout. */
final class QuizTestSupport {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signed out, no preferences, no results seen yet; every media file plays for one second. */
    static void reset() {
        // These statics survive between tests in the same process, so they are cleared by hand.
        UserSession.current = null;
        SessionState.loaded = false;
        PremiumBenefitsActivity.sawFirstPage = false;
        // commit rather than apply, so the preferences are empty before the test goes on.
        AppPrefs.get(app()).edit().clear().commit();
        // ShadowMediaPlayer needs media info for each data source; every source reports a 1000 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * The server is reset first so the account is always created fresh; the token expires a day
     * after now (seconds plus 86400), so it outlasts any test.
     */
    static BackendServer signIn(String email, boolean premium) throws Exception {
        BackendServer server = BackendServer.shared();
        server.reset();
        server.createActivatedAccount(email, "Secret-123", "Martin", "Lea");
        server.setPremium(email, premium);
        UserSession.login(app(), "refresh", server.issueJwt(email, System.currentTimeMillis() / 1000 + 86400));
        return server;
    }

    /** The series tab, as the main screen opens on it. */
    static QuizChoiceFragment seriesList() {
        PreferenceStore.setAnalyticsConsent(app(), true);
        MainBottomNavActivity main = Robolectric.buildActivity(MainBottomNavActivity.class).setup().get();
        // Runs the posted fragment transaction so the series fragment is attached before it is
        // looked up.
        idle(0);
        return (QuizChoiceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_activity_bottom_nav_container);
    }

    /** Row of the series at this index of QuizSeriesRepository. */
    static View row(QuizChoiceFragment fragment, int index) {
        layout(fragment.serieRecyclerView);
        // One coming-soon row sits at comingSoonPosition, so series at or after it move down one;
        // with comingSoonPosition 3, index 8 is position 9 while index 2 stays 2.
        int position = index >= fragment.adapter.comingSoonPosition ? index + 1 : index;
        return fragment.serieRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static void layout(View view) {
        // RecyclerView binds only the rows that fit, so an exact 1080 by 40000 measure and layout
        // binds every row and findViewHolderForAdapterPosition finds them.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 40000);
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs every task that is then due;
        // 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next activity started, passed through a Parcel as the system would. */
    static Intent nextStarted() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Null when nothing was started, so tests can assert that no screen opened.
        return intent == null ? null : parcelled(intent);
    }

    static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start before reading; recycle then returns the Parcel to the pool.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    static String started(Intent intent) {
        return intent.getComponent().getShortClassName();
    }

    /** Robolectric's VideoView holder has no Surface; a device's always has one. */
    @Implements(VideoView.class)
    public static class VideoViewWithSurface extends ShadowVideoView {
        /**
         * One Surface for the shadow's whole life, so getSurface always returns the same instance.
         */
        private final Surface surface = new Surface();
        private final SurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }
}
