/*
 * Stand-in replacement for xUtils 2 (not served here), written from this app's callers:
 * fills @ViewInject fields and binds @OnClick methods by reflection.
 */
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import android.app.Activity;
import android.app.Fragment;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ViewUtils {

	private static final String TAG = "ViewUtils";

	private ViewUtils() {
	}

	/** Looks the ids up over the activity's whole window. */
	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/** Injects into the view itself, looking the ids up among its children. */
	public static void inject(View view) {
		inject(view, view);
	}

	/** Looks the ids up in the fragment's view (the app injects from onViewCreated). */
	public static void inject(Fragment fragment) {
		inject(fragment, fragment.getView());
	}

	/**
	 * Walks the handler's own classes (not the framework ones). A missing view is skipped; a view
	 * whose class does not fit the field is logged and the field left as it was.
	 */
	private static void inject(final Object handler, View root) {
		for (Class<?> cls = handler.getClass(); cls != null && !isFramework(cls); cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null)
					continue;
				View view = root.findViewById(inject.value());
				if (view == null)
					continue;
				if (!field.getType().isInstance(view)) {
					Log.e(TAG, cls.getName() + "." + field.getName() + ": " + view.getClass().getName()
							+ " is not a " + field.getType().getName());
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (IllegalAccessException e) {
					Log.e(TAG, cls.getName() + "." + field.getName(), e);
				}
			}
			// Only @OnClick is bound here; other xUtils event annotations such as @OnLongClick and
			// @OnItemClick are not handled.
			for (final Method method : cls.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null)
					continue;
				method.setAccessible(true);
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						invoke(handler, method, v);
					}
				};
				for (int id : onClick.value()) {
					View view = root.findViewById(id);
					if (view != null)
						view.setOnClickListener(listener);
				}
			}
		}
	}

	private static boolean isFramework(Class<?> cls) {
		String name = cls.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.")
				|| name.startsWith("androidx.") || name.startsWith("com.android.");
	}

	/** Errors thrown by the handler pass on to the caller of onClick. */
	private static void invoke(Object handler, Method method, View v) {
		try {
			method.invoke(handler, v);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
