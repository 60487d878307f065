/*
 * Adapts one spinner's list of part paths into rows. The closed spinner and its drop-down list
 * both go through getView, so they draw the same rows. Row 0 shows the title text. Every other row
 * shows a bitmap decoded from the asset whose name is the last segment of that row's path.
 */
package com.jalmeza.weaponbuilder.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeza.weaponbuilder.R;

import java.io.InputStream;
import java.util.List;

/**
 * Rows of one part spinner: row 0 shows the title, every other row shows its part's picture,
 * opened from assets by the last path segment as Image.NormalImage does.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    private final int resource;
    private final String title;

    public SpinnerAdapter(Context context, int resource, List<String> items, String title) {
        super(context, resource, items);
        this.resource = resource;
        this.title = title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one. Otherwise it inflates the layout without
        // attaching it, because the parent view attaches the rows itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        TextView titleView = row.findViewById(R.id.listitem_title);
        ImageView imageView = row.findViewById(R.id.listitem_image);
        // The text and the bitmap are both reset on every call, because a recycled row may still
        // hold the title or another part's picture.
        titleView.setText(position == 0 ? title : "");
        imageView.setImageBitmap(null);
        if (position != 0) {
            // Position 0 is never split, which matters because Constants puts null at row 0. A
            // path with no slash, such as "butt_2.png", is used whole.
            String[] components = getItem(position).split("/");
            try {
                // If the asset cannot be opened or decoded, the row is left with no picture and
                // the exception is swallowed.
                InputStream is = getContext().getAssets().open(components[components.length - 1]);
                imageView.setImageBitmap(BitmapFactory.decodeStream(is));
                is.close();
            } catch (Exception e) {
            }
        }
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
