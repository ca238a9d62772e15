/*
 * Inflates the badge layout with no parent, sets its icon and count, then measures and lays the
 * view out by hand. It then draws the view onto a bitmap of the measured size and wraps that
 * bitmap in a Drawable. HomeActivity and CatrgoryWiseProducts call it each time their options menu
 * is built.
 */
package com.telvator.annexworldwide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Draws the cart icon with the item count on it (badge_icon_layout) into a Drawable for a menu.
 */
public class Converter {
    public static Drawable convertLayoutToImage(Context context, int count, int drawableId) {
        View view = LayoutInflater.from(context).inflate(R.layout.badge_icon_layout, null);
        ((ImageView) view.findViewById(R.id.badge_icon)).setImageResource(drawableId);
        TextView countText = (TextView) view.findViewById(R.id.badge_count);
        // A count of 0 removes the number from the layout, so only the bare icon is drawn; a count
        // of 3 draws "3".
        if (count == 0) {
            countText.setVisibility(View.GONE);
        } else {
            countText.setText(String.valueOf(count));
        }
        // UNSPECIFIED lets the view take the size its layout asks for, because it is never
        // attached to a window that would size it.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The bitmap has the measured size, and Bitmap.createBitmap throws if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
