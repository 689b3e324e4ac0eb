/*
 * Finds the push notification layouts and their view ids by resource name in the app's own package
 * at run time, so the SDK does not need compiled R ids for them.
 */
package com.meizu.cloud.pushsdk.notification.helper;

import android.content.Context;

/** Ids of the push notification layouts and their views, looked up by name in the app's resources. */
public class ResourceIds {
    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so callers must treat
     * 0 as missing. The name lookup runs again on every call; nothing is cached.
     */
    private static int id(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getBaseLayoutId(Context context) { return id(context, "push_expandable_big_image_notification", "layout"); }

    public static int getBigTextLayoutId(Context context) { return id(context, "push_expandable_big_text_notification", "layout"); }

    public static int getTitleId(Context context) { return id(context, "push_title", "id"); }

    public static int getContentId(Context context) { return id(context, "push_content", "id"); }

    public static int getTimeId(Context context) { return id(context, "push_time", "id"); }

    public static int getLargeIconId(Context context) { return id(context, "push_large_icon", "id"); }

    public static int getExpandableImageId(Context context) { return id(context, "push_big_image", "id"); }

    public static int getExpandableTextId(Context context) { return id(context, "push_big_text", "id"); }
}
