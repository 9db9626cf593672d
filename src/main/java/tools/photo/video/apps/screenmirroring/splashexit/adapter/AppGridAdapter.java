/*
 * Feeds a grid of AppInfo entries to an AdapterView, one cell per entry, with the app name and an
 * icon that Glide loads behind a launcher-icon placeholder. showLabel picks one of two cell
 * layouts when a cell is first inflated. Each cell's views are kept in a GridItemHolder stored in
 * the view tag, so recycled cells skip findViewById.
 */
package tools.photo.video.apps.screenmirroring.splashexit.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import tools.photo.video.apps.screenmirroring.R;
import tools.photo.video.apps.screenmirroring.splashexit.b.AppInfo;

public class AppGridAdapter extends BaseAdapter {
    private static LayoutInflater inflater = null;
    ArrayList<AppInfo> apps = new ArrayList<>();
    private Activity myActivity;
    boolean recycleOnly;
    SparseBooleanArray selection;
    boolean showLabel;

    public AppGridAdapter(Activity activity, ArrayList<AppInfo> apps, boolean showLabel, boolean recycleOnly) {
        this.apps = apps;
        this.myActivity = activity;
        inflater = (LayoutInflater) this.myActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The selection array is sized from the list here, so apps must not be null when the
        // adapter is built.
        this.selection = new SparseBooleanArray(this.apps.size());
        this.showLabel = showLabel;
        this.recycleOnly = recycleOnly;
    }

    @Override
    public int getCount() {
        return this.apps.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position, not the AppInfo: getItem(3) gives Integer 3, so callers
        // needing data must index apps themselves.
        return Integer.valueOf(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int i, View view, ViewGroup viewGroup) {
        GridItemHolder holder;

        View rowView = view;
        // New rows get a holder stored in the tag. Recycled rows reuse that tag, so setTag must
        // stay on the creation path. With recycleOnly too, a row with none to reuse is inflated.
        if (rowView == null) {
            // showLabel true inflates item_skip1 and false inflates item_skip. A recycled view
            // keeps whichever layout it was built with.
            if (this.showLabel) {
                rowView = LayoutInflater.from(this.myActivity).inflate(R.layout.item_skip1, viewGroup,false);
            } else {
                rowView =  LayoutInflater.from(this.myActivity).inflate(R.layout.item_skip, viewGroup,false);
            }
            holder = new GridItemHolder();
            holder.icon = rowView.findViewById(R.id.ivApp);
            holder.label = rowView.findViewById(R.id.txtName);
            holder.container = rowView.findViewById(R.id.card_view);
            rowView.setTag(holder);
        } else {
            holder = (GridItemHolder) rowView.getTag();
        }
        holder.label.setText(this.apps.get(i).getApplicationName());
        holder.label.setSelected(true);
        Glide.with(this.myActivity).load(this.apps.get(i).getIconLink()).placeholder(R.mipmap.ic_launcher).into(holder.icon);
        // Outline clipping needs API 21; the NewApi suppression on this method covers that call.
        holder.icon.setClipToOutline(true);
        System.gc();
        return rowView;
    }

    static class GridItemHolder {
        ImageView icon;
        TextView label;
        LinearLayout container;
    }
}
