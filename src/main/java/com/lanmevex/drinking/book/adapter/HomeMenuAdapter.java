package com.lanmevex.drinking.book.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import com.lanmevex.drinking.book.R;
import com.lanmevex.drinking.book.ViewIds;
import com.lanmevex.drinking.book.custom.ItemClickListener;
import com.lanmevex.drinking.book.custom.ItemViewHolder;
import com.lanmevex.drinking.book.model.Recipe;
import com.lanmevex.drinking.book.util.ImageBaseUrls;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public final class HomeMenuAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    /**
     * Shared by every request this adapter makes: placeholder and error image are both
     * ic_no_image.
     */
    private final RequestOptions options;
    private final Activity activity;
    private final List<Recipe> recipes;
    /**
     * Read fresh through getListener on each click.
     */
    private ItemClickListener listener;

    public final ItemClickListener getListener() {
        return listener;
    }

    public HomeMenuAdapter(Activity mActivity, List<Recipe> recipes, ItemClickListener listener) {
        super();
        activity = mActivity;
        this.recipes = recipes;
        this.listener = listener;
        options = new RequestOptions().placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        // The binding is skipped when the list is null or holds null here; the click listener is
        // attached regardless.
        if ((recipes != null ? recipes.get(position) : null) != null) {
            Recipe recipe = recipes.get(position);
            RequestBuilder<Drawable> request;
            CharSequence image = recipe.getImage();
            // No image reference means the local placeholder is shown directly, with no network
            // load.
            if (image == null || image.length() == 0) {
                RequestManager manager = Glide.with(activity);
                manager.applyDefaultRequestOptions(options);
                request = manager.load(R.drawable.ic_no_image);
            } else {
                // The prefix put before the stored image path depends on its form
                boolean isHttp = recipe.getImage().startsWith("http");
                RequestManager manager;
                StringBuilder url;
                // Strings starting with "https" match too, as they begin with "http".
                if (isHttp) {
                    manager = Glide.with(activity);
                    manager.applyDefaultRequestOptions(options);
                    url = new StringBuilder();
                    // The path is used as it stands.
                } else {
                    boolean isWww = recipe.getImage().startsWith("www.");
                    if (isWww) {
                        manager = Glide.with(activity);
                        manager.applyDefaultRequestOptions(options);
                        url = new StringBuilder();
                        // A path p becomes "https://" + p.
                        url.append("https://");
                    } else {
                        manager = Glide.with(activity);
                        manager.applyDefaultRequestOptions(options);
                        url = new StringBuilder();
                        // The preference value is put in front as is, with no "/" inserted, so a
                        // base ending without a slash joins straight onto the path.
                        ImageBaseUrls baseUrls = ImageBaseUrls.INSTANCE;
                        url.append(baseUrls.getPrefString(activity, baseUrls.getBaseUrlKey()));
                    }
                }
                // Appends the stored string to the prefix chosen above; an empty builder in the
                // http case leaves it unchanged.
                request = manager.load(url.append(recipe.getImage()).toString());
            }

            // civImage in row_home_menu must be a CircleImageView for this cast.
            request.into((CircleImageView) holder.itemView.findViewById(ViewIds.civImage));
            TextView nameView = holder.itemView.findViewById(ViewIds.tvName);
            nameView.setText(recipe.getName());
        }

        // position is fixed at bind time and is passed to the listener even if the row's data was
        // null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ItemClickListener clickListener = getListener();
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }

            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent for its layout params but not attached, since RecyclerView
        // attaches the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_menu, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Null list means zero rows.
        if (recipes == null) {
            return 0;
        } else {
            return recipes.size();
        }
    }
}
