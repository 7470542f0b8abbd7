// Stand-in for the JPush client SDK, written for this project (not the vendor's code).
// No push service exists here: calls are recorded so that tests can read them back.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

public final class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static volatile String alias;
    /** {startHour, startMinute, endHour, endMinute}, or null while never set. */
    private static volatile int[] silenceTime;

    private JPushInterface() {
    }

    /**
     * Does nothing, while the vendor's onResume and onPause report usage statistics to its
     * service.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * Reports nothing, whereas the vendor's method tells its server that the notification was
     * opened.
     */
    public static void reportNotificationOpened(Context context, String msgId) {
    }

    /** Stores the alias and answers the callback at once with code 0 (success). */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        // The vendor's SDK answers later, once its service replies, and may pass a nonzero error
        // code; here the callback always gets 0 before setAlias returns.
        JPushInterface.alias = alias;
        if (callback != null) {
            Set<String> tags = Collections.emptySet();
            callback.gotResult(0, alias, tags);
        }
    }

    /** Keeps the do-not-disturb window as given. */
    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        silenceTime = new int[] {startHour, startMinute, endHour, endMinute};
    }

    // ---- accessors for tests (not part of the vendor's API) ----

    /** The alias last given to setAlias, or null. */
    public static String getAlias() {
        return alias;
    }

    /** A copy of {startHour, startMinute, endHour, endMinute} last given to setSilenceTime, or null if never set. */
    public static int[] getSilenceTime() {
        int[] t = silenceTime;
        return t == null ? null : t.clone();
    }

    /** Forgets the alias and the silence window. */
    public static void reset() {
        alias = null;
        silenceTime = null;
    }
}
