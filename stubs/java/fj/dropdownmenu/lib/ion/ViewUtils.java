// Stand-in for the fj dropdown-menu library's view injector (not served by any registry): only the members this app calls.
package fj.dropdownmenu.lib.ion;

import android.view.View;

import java.lang.reflect.Field;

public class ViewUtils {

    /** Fills each @ViewInject field of target with the view of that id in the window that holds anyView. */
    public static void injectViews(Object target, View anyView) {
        View root = anyView.getRootView();
        for (Field field : target.getClass().getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) continue;
            try {
                field.setAccessible(true);
                field.set(target, root.findViewById(inject.value()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
