// Stand-in for xUtils 2's ViewUtils: fills @ViewInject fields of an object from a view hierarchy.
package com.lidroid.xutils;

import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Object handler, View view) {
        for (Field field : handler.getClass().getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                // Unlike xUtils, this stub stores null for missing views and throws on failure.
                field.set(handler, view.findViewById(inject.value()));
            } catch (IllegalAccessException e) {
                throw new RuntimeException("cannot inject " + field.getName(), e);
            }
        }
    }
}
