/*
 * Holds one constant: the app's own permission string for push messages.
 */
package com.quavibex.luckymom;

public final class Manifest
{
    public static final class permission
    {
        public static final String JPUSH_MESSAGE="com.quavibex.luckymom.permission.JPUSH_MESSAGE";
    }
}
