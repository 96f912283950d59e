package com.tencent.smtt.listbox;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tencent.smtt.webkit.SmttResource;

/**
 * The list box's backgrounds, from the core's drawables by name. Static initialisers call it
 * before the engine may have a context, so it gives null instead of throwing.
 */
public class NinePatchUtils {

    public static Drawable createListboxDrawable(Context context, String name) {
        if (context == null) {
            return null;
        }
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getDrawable(id);
    }

    /** The default skin's drawable of that file name ("name.9.png"): the core's drawable "name". */
    public static Drawable getDrawableFromDefaultSkin(String fileName) {
        return createListboxDrawable(SmttResource.getResourceContext(), fileName.substring(0, fileName.indexOf('.')));
    }
}
