// Stand-in for the JPush client SDK, written for this project (not the vendor's code).
package cn.jpush.android.api;

import java.util.Set;

/** Answer to {@link JPushInterface#setAlias}: code 0 means success. */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
