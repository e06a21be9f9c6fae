/*
 * Exposes the app's custom JPush message permission name as a string constant.
 */
package net.norriria.activity;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="net.norriria.activity.permission.JPUSH_MESSAGE";
    }
}
