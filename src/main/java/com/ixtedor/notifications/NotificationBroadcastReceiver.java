/*
 * Posts a daily-series reminder when the broadcast arrives, unless the app was launched within the
 * last hour according to the KEY_LAST_APP_LAUNCHED timestamp in AppPrefs. It registers the
 * reminder channel on Android 8 and later, picks the first quiz series without saved stats for the
 * text, and builds a PendingIntent that opens MainActivity. A platform Notification.Builder is
 * then filled field by field, with API-level checks. The built notification is either queued to
 * the NotificationPoster side channel or posted directly under a null tag and id 0.
 */
package com.ixtedor.notifications;

import notify.ActionHelper;
import notify.NotificationAction;
import notify.NotificationPoster;
import notify.PeopleHelper;
import notify.PersonCompat;

import diagnostics.NotificationDiagnostics;

import reminder.ReminderScheduler;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtedor.MainActivity;
import com.ixtedor.R;
import com.ixtedor.quiz.QuizSeriesRepository;
import com.ixtedor.quiz.QuizSeries;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import app.support.PreferenceStore;

import prefs.AppPrefs;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Everything runs synchronously in this one call, from the preference read and repository scan
     * to building and posting; nothing is deferred except the side-channel message.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        long now = Calendar.getInstance().getTimeInMillis();
        SharedPreferences prefs = AppPrefs.get(context);
        // A missing key reads as 0, which is always older than an hour ago, so the reminder is
        // still posted when no launch time has been recorded yet.
        long lastAccessMillis = prefs.getLong("KEY_LAST_APP_LAUNCHED", 0);
        // One hour is 60 * 60 * 1000 = 3,600,000 ms. Example: with now at 10:00 and a last launch
        // at 09:30, lastAccessMillis is above earlyAgoHour and nothing is posted; a last launch at
        // 08:45 lets the reminder through.
        long earlyAgoHour = now - (1 * 60 * 60 * 1000); // --> 1 heure

        // On envoie la notification seulement si notre application n'a pas été lancée dans l'heure écoulée
        if (lastAccessMillis < earlyAgoHour) {

            // The same id names the channel created below and the builder used on Android 8+; both
            // must match, or the notification would point at a channel that was never registered.
            final String CHANNEL_ID = "CHANNEL_RAPPEL_SERIE";

            // Le canal de notification n'est nécessaire qu'à partir de l'api 26
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "Rappel série";
                String description = "Rappel pour faire une série";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
                channel.setDescription(description);

                // Enregistre le canal dans le système de notification
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }

            // Un intent permettant de lancer la MainActivity au clic sur la notification
            Intent intentActivity = new Intent(context, MainActivity.class);
            // MainActivity can read this extra to tell a launch from the reminder apart from a
            // normal launch.
            intentActivity.putExtra("KEY_FROM_NOTIFICATION", true);

            // Première série n'ayant pas encore de statistiques enregistrées
            String seriesTitle = null;
            // Example: if series 0 and 1 have stats and series 2 does not, the text names series
            // 2. If every series has stats, or count is 0, seriesTitle stays null and the generic
            // text is kept.
            int count = QuizSeriesRepository.INSTANCE.getCount();
            for (int i = 0; i < count; i++) {
                QuizSeries series = QuizSeriesRepository.INSTANCE.getSeries(i);
                if (PreferenceStore.getStats(context, series.serieNumber) == null) {
                    seriesTitle = series.getTitle(context);
                    break;
                }
            }

            // Le texte du content associé à la notification
            String text = "Préparez votre Code de la route !";
            if (seriesTitle != null) {
                text = "Préparez-vous avec le test : " + seriesTitle + " !";
            }

            CharSequence mContentText0 = text;
            List<NotificationAction> mActions = new ArrayList<>();
            List<PersonCompat> mPersonList = new ArrayList<>();
            List<NotificationAction> mInvisibleActions = new ArrayList<>();
            // mN only supplies the time, the small icon and the flags. Every other field read from
            // it below keeps the default of a new Notification, so those setters receive null or
            // 0.
            Notification mN = new Notification();
            long mWhen = System.currentTimeMillis();
            mN.when = mWhen;
            mN.audioStreamType = -1;
            List<String> mPeople = new ArrayList<>();
            int iconId = R.drawable.ic_notification_small;
            mN.icon = iconId;
            int mColor = context.getResources().getColor(R.color.notificationColor);
            // Longer text is cut to its first 5 * 1024 = 5120 characters before it reaches the
            // builder.
            if (mContentText0 != null && mContentText0.length() > 5 * 1024) {
                mContentText0 = mContentText0.subSequence(0, 5*1024);
            }
            CharSequence mContentTitle = "Réalisez votre série quotidienne !";
            CharSequence mContentInfo = null;
            int mProgressMax = 0;
            int mProgress = 0;
            boolean mProgressIndeterminate = false;
            CharSequence mSubText = null;
            boolean mShowWhen = true;
            boolean mUseChronometer = false;
            int mPriority = 0;
            Bitmap mLargeIcon = null;
            CharSequence mSummaryText = null;
            PendingIntent mFullScreenIntent = null;
            boolean mLocalOnly = false;
            String mGroupKey = null;
            boolean mGroupSummary = false;
            String mSortKey = null;
            int mVisibility = 0;
            String mCategory0 = null;
            Notification mPublicVersion = null;
            String mShortcutId = null;
            long mTimeout = 0L;

            Notification n = mN;
            // This bit is read back below through the flag masks used for setOngoing,
            // setOnlyAlertOnce, setAutoCancel and the full-screen priority argument, and whichever
            // of those it matches is switched on.
            n.flags |= 0x00000010;

            // Tapping the notification fires this PendingIntent, which opens MainActivity with
            // KEY_FROM_NOTIFICATION set to true; the request code and flags decide how it matches
            // earlier PendingIntents.
            PendingIntent mBuiltIntent = PendingIntent.getActivity(context, 0, intentActivity, ReminderScheduler.pendingIntentFlags());
            NotificationPoster notificationManagerCompat = new NotificationPoster(context);

            new ArrayList<>();
            Bundle extras0 = new Bundle();

            Notification mBuilder = mN;
            Notification.Builder mBuilder0;
            // The constructor that takes a channel id exists only from Android 8; older versions
            // use the single-argument one, which has no channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder0 = new Notification.Builder(context, CHANNEL_ID);
            } else {
                mBuilder0 = new Notification.Builder(context);
            }
            mBuilder0
                    .setWhen(mBuilder.when).setSmallIcon(mBuilder.icon, mBuilder.iconLevel)
                    .setContent(mBuilder.contentView).setTicker(mBuilder.tickerText, null)
                    .setVibrate(mBuilder.vibrate)
                    .setLights(mBuilder.ledARGB, mBuilder.ledOnMS, mBuilder.ledOffMS)
                    .setOngoing((mBuilder.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                    .setOnlyAlertOnce((mBuilder.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                    .setAutoCancel((mBuilder.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                    .setDefaults(mBuilder.defaults)
                    .setContentTitle(mContentTitle)
                    .setContentText(mContentText0)
                    .setContentInfo(mContentInfo)
                    .setContentIntent(mBuiltIntent)
                    .setDeleteIntent(mBuilder.deleteIntent)
                    .setFullScreenIntent(mFullScreenIntent, (mBuilder.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                    .setLargeIcon(mLargeIcon)
                    .setNumber(0)
                    .setProgress(mProgressMax, mProgress, mProgressIndeterminate);
            mBuilder0.setSubText(mSubText)
                    .setUsesChronometer(mUseChronometer)
                    .setPriority(mPriority);

            // For each action, the generated-replies, semantic-action and shows-user-interface
            // values are written as extras for older readers, and also through the matching setter
            // on API levels that have it.
            for (NotificationAction action : mActions) {
                Objects.requireNonNull(action);
                android.app.Notification.Action.Builder actionBuilder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    actionBuilder = new android.app.Notification.Action.Builder(null, null, null);
                } else {
                    actionBuilder = new android.app.Notification.Action.Builder(0, null, null);
                }
                Bundle actionExtras = new Bundle();
                actionExtras.putBoolean("android.support.allowGeneratedReplies", false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    actionBuilder.setAllowGeneratedReplies(false);
                }
                actionExtras.putInt("android.support.action.semanticAction", 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    actionBuilder.setSemanticAction(0);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    actionBuilder.setContextual(false);
                }
                actionExtras.putBoolean("android.support.action.showsUserInterface", false);
                actionBuilder.addExtras(actionExtras);
                mBuilder0.addAction(actionBuilder.build());
            }
            mBuilder0.setShowWhen(mShowWhen);
            mBuilder0.setLocalOnly(mLocalOnly).setGroup(mGroupKey).setGroupSummary(mGroupSummary)
                    .setSortKey(mSortKey);
            mBuilder0.setCategory(mCategory0).setColor(mColor).setVisibility(mVisibility)
                    .setPublicVersion(mPublicVersion).setSound(mBuilder.sound, mBuilder.audioAttributes);
            // Below Android 9, people are passed as strings, so the PersonCompat list is merged
            // into mPeople here; from Android 9 they are added as Person objects further down
            // instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                mPeople = PeopleHelper.combineLists(PeopleHelper.getPeople(mPersonList), mPeople);
            }
            if (mPeople != null && !mPeople.isEmpty()) {
                for (String person : mPeople) {
                    mBuilder0.addPerson(person);
                }
            }
            // Actions invisibles transmises via les extensions "android.car.EXTENSIONS"
            Bundle wearExtensions0;
            // When there are no invisible actions, wearExtensions0 stays null and no
            // "android.car.EXTENSIONS" bundle is written.
            if (mInvisibleActions.size() > 0) {
                wearExtensions0 = new Bundle();
                // wearExtensions0 was just created, so this lookup finds nothing and extra starts
                // as an empty bundle.
                Bundle b = wearExtensions0.getBundle("android.car.EXTENSIONS");
                Bundle extra = b == null ? new Bundle() : b;
                Bundle privateExtras = new Bundle(extra);
                Bundle invisibleBundle = new Bundle();
                for (int i = 0; i < mInvisibleActions.size(); i++) {
                    // Each action is stored under its index as a string key, so the first is "0",
                    // the second "1", and so on.
                    String key = Integer.toString(i);
                    NotificationAction action = mInvisibleActions.get(i);
                    Object lock = ActionHelper.LOCK;
                    Bundle actionBundle = new Bundle();
                    Objects.requireNonNull(action);
                    actionBundle.putInt("icon", 0);
                    actionBundle.putCharSequence("title", null);
                    actionBundle.putParcelable("actionIntent", null);
                    Bundle actionExtras = new Bundle();
                    actionExtras.putBoolean("android.support.allowGeneratedReplies", false);
                    actionBundle.putBundle("extras", actionExtras);
                    actionBundle.putParcelableArray("remoteInputs", ActionHelper.toBundleArray(null));
                    actionBundle.putBoolean("showsUserInterface", false);
                    actionBundle.putInt("semanticAction", 0);
                    invisibleBundle.putBundle(key, actionBundle);
                }
                // The same invisibleBundle goes into both copies: extra ends up in
                // wearExtensions0, which is applied on Android 7+, and privateExtras in extras0,
                // which is applied only below Android 7.
                extra.putBundle("invisible_actions", invisibleBundle);
                privateExtras.putBundle("invisible_actions", invisibleBundle);
                wearExtensions0.putBundle("android.car.EXTENSIONS", extra);
                extras0.putBundle("android.car.EXTENSIONS", privateExtras);
            } else {
                wearExtensions0 = null;
            }
            // setExtras replaces the builder's extras, so on Android 7+ wearExtensions0 is the
            // only extras bundle the builder receives here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mBuilder0.setExtras(wearExtensions0);
                mBuilder0.setRemoteInputHistory((CharSequence[]) null);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder0.setBadgeIconType(Notification.BADGE_ICON_NONE)
                        .setSettingsText(mSummaryText)
                        .setShortcutId(mShortcutId)
                        .setTimeoutAfter(mTimeout)
                        .setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);

                // CHANNEL_ID is a non-empty constant, so on Android 8+ sound, defaults, lights and
                // vibration are always cleared, and the channel's own settings decide how the
                // notification alerts.
                if (!TextUtils.isEmpty(CHANNEL_ID)) {
                    mBuilder0.setSound(null)
                            .setDefaults(0)
                            .setLights(0, 0, 0)
                            .setVibrate(null);
                }
            }
            // From Android 9, each PersonCompat becomes a platform Person; this pairs with the
            // string merge above, which covers older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                for (PersonCompat p : mPersonList) {
                    Objects.requireNonNull(p);
                    Person.Builder personBuilder = new Person.Builder()
                            .setName(null)
                            .setIcon(null)
                            .setUri(null)
                            .setKey(null)
                            .setBot(false)
                            .setImportant(false);
                    android.app.Person person = personBuilder.build();
                    mBuilder0.addPerson(person);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mBuilder0.setAllowSystemGeneratedContextualActions(true);
                mBuilder0.setBubbleMetadata(null);
            }

            NotificationDiagnostics.check();
            Notification notif;
            // Only the pre-Android 7 path applies extras0, because newer versions already received
            // their extras through setExtras above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notif = mBuilder0.build();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                notif = mBuilder0.build();
            } else {
                mBuilder0.setExtras(extras0);
                notif = mBuilder0.build();
            }

            // Envoi par le canal secondaire si la notification le demande, sinon envoi direct
            Bundle extras = notif.extras;
            // The flag is read from the built notification's extras; if no extras are present, the
            // direct notify branch is taken.
            if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
                NotificationPoster.NotifyTask task = new NotificationPoster.NotifyTask(
                        notificationManagerCompat.context.getPackageName(), 0, null, notif);
                // The side-channel manager is created lazily under the shared lock, so concurrent
                // broadcasts create it only once. It holds the application context, so it does not
                // keep this receiver's context.
                synchronized (NotificationPoster.LOCK) {
                    if (NotificationPoster.sideChannelManager == null) {
                        NotificationPoster.sideChannelManager = new NotificationPoster.SideChannelManager(
                                notificationManagerCompat.context.getApplicationContext());
                    }
                    NotificationPoster.sideChannelManager.handler.obtainMessage(0, task).sendToTarget();
                }
                // After queuing to the side channel, any notification already posted directly
                // under the same null tag and id 0 is removed.
                notificationManagerCompat.notificationManager.cancel(null, 0);
            } else {
                // Posting again under the same null tag and id 0 as any earlier reminder gives
                // that tag and id pair to the newest reminder.
                notificationManagerCompat.notificationManager.notify(null, 0, notif);
            }
        }
    }

}
