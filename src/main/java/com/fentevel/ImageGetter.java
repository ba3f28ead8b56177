/*
 * Lets Html.fromHtml rendering resolve an img source as the name of a drawable resource in this
 * app's package.
 */
package com.fentevel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

public class ImageGetter implements Html.ImageGetter {
        private Context context;

        public ImageGetter(Context _context) {
            context = _context;
        }

        @Override
        public Drawable getDrawable(String source) {
            int nID = context.getResources().getIdentifier(source,  "drawable", context.getPackageName());
            Drawable d = context.getResources().getDrawable(nID);
            // Each side grows by 2 px, so a 24x24 drawable gets 26x26 bounds.
            d.setBounds(0, 0, d.getIntrinsicWidth()+2, d.getIntrinsicHeight()+2);
            return d;
        }
    }
