/*
 * Binds a list of AppInfo entries to a RecyclerView, each card showing a Glide-loaded icon with a
 * progress placeholder and the app name at 12 sp. ExitActivity builds a new instance whenever its
 * app list changes. A tap on a card opens that entry's application link with ACTION_VIEW, and a
 * toast appears when no app can handle it. The framework callbacks delegate to inflateHolder and
 * bindHolder.
 */
package tools.photo.video.apps.screenmirroring.splashexit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import tools.photo.video.apps.screenmirroring.R;
import tools.photo.video.apps.screenmirroring.splashexit.b.AppInfo;

/**
 * A raw adapter type, so onBindViewHolder casts. The cast holds because onCreateViewHolder only
 * ever returns SplashViewHolder.
 */
public class SplashItemAdapter extends RecyclerView.Adapter {


    Context context;
    ArrayList<AppInfo> items = new ArrayList<>();

    public SplashItemAdapter(Context context, ArrayList<AppInfo> items) {
        this.context = context;
        this.items = items;
    }




    /**
     * An inner, non-static class, so the click listener can reach the adapter's context and items.
     */
    class SplashViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public CardView card;

        public SplashViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.appicon);
            name = itemView.findViewById(R.id.appname);
            card = itemView.findViewById(R.id.cardview_cardall);

            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The position is read at click time, so a recycled holder opens the link
                        // of the item it currently shows.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse(items.get(getAdapterPosition()).getApplicationLink())));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    }

    /**
     * The view type n is ignored; every item uses the item_splash layout.
     */
    public SplashViewHolder inflateHolder(ViewGroup viewGroup, int n) {
        return new SplashViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_splash, viewGroup, false));
    }

    public void bindHolder(SplashViewHolder holder, int n) {

        Glide.with(context).load(items.get(n).getIconLink()).placeholder(R.drawable.ic_progress).into(holder.icon);
        holder.name.setText(items.get(n).getApplicationName());
        // With no unit given, setTextSize treats 12 as scaled pixels (sp).
        holder.name.setTextSize(12);

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int n) {
        this.bindHolder((SplashViewHolder) viewHolder, n);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        return this.inflateHolder(viewGroup, n);
    }

}
