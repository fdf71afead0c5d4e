// Stand-in for JPush's TagAliasCallback (the answer to setAliasAndTags): written from the app's calls.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
