package com.tencent.smtt.webkit;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * The core's resources, looked up by name in the resource context (the context the engine was
 * given). Static initialisers call it before the engine may have started, so nothing here throws:
 * a name that is absent, or a missing context, gives 0, an empty text or null.
 */
public class SmttResource {

	public static Context getResourceContext() {
		return ContextHolder.getInstance().getContext();
	}

	public static String getPackageName() {
		Context context = getResourceContext();
		return context != null ? context.getPackageName() : null;
	}

	/** The id of the resource `name` of `type` ("id", "string", "layout"...), or 0 when absent. */
	public static int loadIdentifierResource(String name, String type) {
		Context context = getResourceContext();
		return context != null ? context.getResources().getIdentifier(name, type, context.getPackageName()) : 0;
	}

	public static String getString(int id) {
		try {
			return getResourceContext().getString(id);
		} catch (RuntimeException e) {
			return "";
		}
	}

	public static String getString(String name, String type) {
		return getString(loadIdentifierResource(name, type));
	}

	public static CharSequence getText(String name, String type) {
		try {
			return getResourceContext().getText(loadIdentifierResource(name, type));
		} catch (RuntimeException e) {
			return "";
		}
	}

	public static int getDimensionPixelSize(int id) {
		try {
			return getResourceContext().getResources().getDimensionPixelSize(id);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static LayoutInflater getLayoutInflater() {
		Context context = getResourceContext();
		return context != null ? LayoutInflater.from(context) : null;
	}
}
