// Stand-in for JPush's JPushLocalNotification: the app only passes it on to the push stand-in, which shows nothing.
package cn.jpush.android.data;

public class JPushLocalNotification {
}
