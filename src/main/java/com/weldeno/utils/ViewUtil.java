/*
 * Static view and resource helpers: resource ids by reflection or by name, dp to px conversion,
 * cutout layout for a window, and clickable coloured text added to a TextView.
 */
package com.weldeno.utils;

import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class ViewUtil {

    /**
     * 通过反射读取 R 类的资源id
     *
     * @return 读取失败时返回 -1
     */
    public static int getFieldValue(Context context, String type, String name) {
        try {
            // Builds the nested class name, for example <package>.R$id. This only works when R
            // lives in the package that the context reports.
            Class<?> cls = Class.forName(context.getPackageName() + ".R$" + type);
            return cls.getField(name).getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }

    public static int getIdentifier(Context context, String type, String name) {
        // Unlike getFieldValue, this returns 0, not -1, when the name is not found.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. 3 dp at density 1.5 is 4.5 +
        // 0.5, giving 5; 10 dp at 2.625 is 26.25 + 0.5, giving 26.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 刘海屏：内容延伸到刘海区域
     */
    public static void displayCutout(Window window) {
        // layoutInDisplayCutoutMode exists from API 28; older versions are left as they are.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // setAttributes is what makes the window apply the changed mode.
            window.setAttributes(lp);
        }
    }

    /**
     * 在 TextView 末尾追加一段指定颜色、可点击的文字
     */
    public static void setClickableTextView(TextView textView, String text, final int color, final Runnable onClick) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onClick.run();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Runs after the default link styling, so it replaces the link colour and keeps
                // the underline.
                ds.setColor(color);
            }
        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(span);
        // Without LinkMovementMethod the span is drawn, but taps never reach onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
