package com.lanmevex.drinking.book.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import com.lanmevex.drinking.book.R;
import com.lanmevex.drinking.book.ViewIds;
import com.lanmevex.drinking.book.custom.DetailActionListener;
import com.lanmevex.drinking.book.custom.ItemViewHolder;
import com.lanmevex.drinking.book.custom.RecipeImageView;
import com.lanmevex.drinking.book.model.Detail;
import com.lanmevex.drinking.book.util.ImageBaseUrls;

import java.util.List;

public final class RecipeDetailAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    /**
     * Created once and given to each Glide manager, so ic_no_image shows during loading and on
     * failure.
     */
    private final RequestOptions options;
    private final Activity activity;
    private final List<Detail> details;
    /**
     * Final and set only in the constructor; both click handlers below call it through
     * getListener.
     */
    private final DetailActionListener listener;

    public final DetailActionListener getListener() {
        return listener;
    }


    public RecipeDetailAdapter(Activity mActivity, List<Detail> details, DetailActionListener customAdapterListener) {
        super();
        this.activity = mActivity;
        this.details = details;
        this.listener = customAdapterListener;
        options = new RequestOptions().placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        // A null list or null Detail at this position skips the name and image, while the click
        // and delete handlers below are still set.
        if ((details != null ? details.get(position) : null) != null) {
            Detail detail = details.get(position);
            TextView nameTextView = holder.itemView.findViewById(ViewIds.tv_name);
            String name = detail.getName();
            // A null name is shown as empty text, so a recycled row does not keep its previous
            // name.
            if (name == null)
                name = "";

            nameTextView.setText(name);
            RequestBuilder<Drawable> request;
            CharSequence imageDetail = detail.getImageDetail();
            // With no image reference the placeholder drawable is loaded directly.
            if (imageDetail == null || imageDetail.length() == 0)
            {
                RequestManager manager = Glide.with(activity);
                manager.applyDefaultRequestOptions(options);
                request = manager.load(R.drawable.ic_no_image);
            }
            else
            {
                // The prefix put before the stored image path depends on its form
                boolean isHttp = detail.getImageDetail().startsWith("http");
                RequestManager manager;
                StringBuilder url;
                // Also true for "https" strings, since they start with "http".
                if (isHttp)
                {
                    manager = Glide.with(activity);
                    manager.applyDefaultRequestOptions(options);
                    url = new StringBuilder();
                    // The path is used as it stands.
                }
                else
                {
                    boolean isWww = detail.getImageDetail().startsWith("www.");
                    if (isWww)
                    {
                        manager = Glide.with(activity);
                        manager.applyDefaultRequestOptions(options);
                        url = new StringBuilder();
                        // A path p becomes "https://" + p.
                        url.append("https://");
                    } else
                    {
                        manager = Glide.with(activity);
                        manager.applyDefaultRequestOptions(options);
                        url = new StringBuilder();
                        // Base URL from preferences, joined to the path with no separator added.
                        ImageBaseUrls baseUrls = ImageBaseUrls.INSTANCE;
                        url.append(baseUrls.getPrefString(activity, baseUrls.getBaseUrlKey()));
                    }
                }
                // The prefix from the chosen branch plus the raw string; in the http branch the
                // prefix is empty.
                request = manager.load(url.append(detail.getImageDetail()).toString());
            }

            // The imvRecipe view in row_recipe_item must be a RecipeImageView for this cast.
            request.into((RecipeImageView) holder.itemView.findViewById(ViewIds.imvRecipe));
        }

        // The row click reports the position given at bind time through onItemClick.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                getListener().onItemClick(position);
            }
        });

        ImageView deleteView = holder.itemView.findViewById(ViewIds.imv_delete);
        // Made visible on every bind, including rows whose Detail was null.
        deleteView.setVisibility(View.VISIBLE);

        // The delete icon's own handler reports the same bound position through onDeleteClick,
        // separate from the row click.
        holder.itemView.findViewById(ViewIds.imv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
             getListener().onDeleteClick(position);
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView attaches the row, so attachToRoot is false; parent only supplies layout
        // params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_recipe_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null details list is treated as empty, so no position is ever bound against it.
        if (details == null) {
            return 0;
        } else {
            return details.size();
        }
    }
}
