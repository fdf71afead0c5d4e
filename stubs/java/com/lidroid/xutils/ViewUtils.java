// Stand-in for xUtils 2's ViewUtils (view and click injection into an Activity): written from the app's calls.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    /** Sets each @ViewInject field to the activity's view of that id and makes each @OnClick method the click listener of its views. */
    public static void inject(Activity activity) {
        inject(activity, activity.getClass());
    }

    // Superclasses first, so a subclass's listener for the same id wins; the framework's classes hold no annotations.
    private static void inject(Activity activity, Class<?> type) {
        if (type == null || type == Object.class || type.getName().startsWith("android.")) {
            return;
        }
        inject(activity, type.getSuperclass());
        try {
            for (Field field : type.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject != null) {
                    field.setAccessible(true);
                    field.set(activity, activity.findViewById(inject.value()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        for (Method method : type.getDeclaredMethods()) {
            OnClick click = method.getAnnotation(OnClick.class);
            if (click == null) {
                continue;
            }
            method.setAccessible(true);
            for (int id : click.value()) {
                View view = activity.findViewById(id);
                if (view != null) {
                    view.setOnClickListener(v -> call(method, activity, v));
                }
            }
        }
    }

    private static void call(Method method, Object handler, View view) {
        try {
            method.invoke(handler, view);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
