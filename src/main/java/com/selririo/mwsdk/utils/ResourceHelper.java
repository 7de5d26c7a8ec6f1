/*
 * Turns "R.type.name" strings into resource ids at runtime, either through Resources.getIdentifier
 * or by reflecting over the app's generated R class. Each method splits the string into at most
 * three parts. It returns 0 or an empty array when the string has fewer parts or no resource
 * matches.
 */
package com.selririo.mwsdk.utils;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 获取资源ID
 *
 */
public class ResourceHelper {
    /**
     * 获取资源Id
     * 
     * @param param
     *            带有类型的参数(如:R.string.app_name)
     */
    public static int getIdentifier(Context context, String param) {
        if (param == null) {
            return 0;
        }
        // The limit of 3 keeps dots in the name, so "R.style.Theme.Dark" splits into "R", "style",
        // "Theme.Dark".
        String[] params = param.split("\\.", 3);
        if (params.length == 3) {
            // The first part is ignored; the lookup uses the context's own package, and the
            // framework returns 0 for an unknown name.
            return context.getResources().getIdentifier(params[2], params[1],
                    context.getPackageName());
        }
        return 0;
    }

    /**
     * 获取资源Id
     * 
     * @param param
     *            带有类型的参数(如:R.string.app_name)
     */
    public static int getResource(Context context, String param) {
        int resId = 0;
        String[] params = param.split("\\.", 3);
        if (params.length == 3) {
            // Unlike getIdentifier, this reads the constant straight from the R class.
            Object obj = getResourceId(context, params[2], params[1]);
            resId = obj != null ? (Integer) obj : 0;
        }
        return resId;
    }

    /**
     * 获取资源id集合
     * 
     * @param param
     *            带有类型的参数(如:R.styleable.name)
     */
    public static int[] getResouceArray(Context context, String param) {
        String[] params = param.split("\\.", 3);
        if (params.length == 3) {
            Object obj = getResourceId(context, params[2], params[1]);
            // Styleable entries are int arrays, hence the cast to int[].
            return obj == null ? new int[0] : (int[]) obj;
        }
        return new int[0];
    }

    private static Object getResourceId(Context context, String name,
            String type) {
        // Expects the R class in the package named by the context; nested classes such as R.string
        // are matched by simple name.
        String clzName = context.getPackageName() + ".R";
        try {
            Class<?> cls = Class.forName(clzName);
            Class<?>[] cs = cls.getClasses();
            for (Class<?> c : cs) {
                if (c.getSimpleName().equals(type)) {
                    Field[] fields = c.getFields();
                    for (Field f : fields) {
                        if (f.getName().equals(name)) {
                            return f.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection failure is printed and ends in null, which callers map to 0 or an
            // empty array.
            e.printStackTrace();
        }
        return null;
    }
}
