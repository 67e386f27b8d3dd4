package com.caltania.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Helpers the screens and list rows share.
 */
@SuppressWarnings("deprecation")
public class XposedUtils {
    private static final Pattern HTML_TAG = Pattern.compile("<[a-zA-Z/][^>]*>");

    /** The hour of day, 0 to 23. */
    public String getHour() {
        return String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    /** The hour from which night mode starts, as chosen in the settings. */
    public int getNightModeHour(Context context) {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("nightModeHour", "20"));
    }

    public boolean isHtml(String text) {
        return text != null && HTML_TAG.matcher(text).find();
    }

    public String thousandSeparator(int number) {
        return String.format(Locale.US, "%,d", number);
    }

    /** A round avatar in a colour that follows from the name, with the name's first letter in it. */
    public Drawable getUserTextDrawable(String username) {
        final String letter = username.substring(0, 1).toUpperCase(Locale.ROOT);
        final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape()) {
            @Override
            protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
                super.onDraw(shape, canvas, paint);
                text.setTextSize(getBounds().height() / 2f);
                canvas.drawText(letter, getBounds().exactCenterX(), getBounds().exactCenterY() - (text.ascent() + text.descent()) / 2, text);
            }
        };
        drawable.getPaint().setColor(Color.HSVToColor(new float[]{Math.abs(username.toLowerCase(Locale.ROOT).hashCode() % 360), 0.6f, 0.7f}));
        return drawable;
    }
}
