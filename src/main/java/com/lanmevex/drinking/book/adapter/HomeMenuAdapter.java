package com.lanmevex.drinking.book.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import b.a.a.c_2;
import b.a.a.i;
import b.a.a.j;
import b.a.a.q.a_2;
import b.a.a.q.f_2;

import com.lanmevex.drinking.book.R;
import com.lanmevex.drinking.book.ViewIds;
import com.lanmevex.drinking.book.custom.ItemClickListener;
import com.lanmevex.drinking.book.custom.ItemViewHolder;
import com.lanmevex.drinking.book.model.Recipe;
import com.lanmevex.drinking.book.util.ImageBaseUrls;

import d.o.d_2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * One home-menu row per recipe with a round image and its name. A tap reports the position to the
 * listener.
 */
public final class HomeMenuAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private final f_2 options;
    private final Activity activity;
    private final List<Recipe> recipes;
    private ItemClickListener listener;

    public final ItemClickListener getListener() {
        return listener;
    }

    public HomeMenuAdapter(Activity mActivity, List<Recipe> recipes, ItemClickListener listener) {
        super();
        activity = mActivity;
        this.recipes = recipes;
        this.listener = listener;
        // Built once and reused on every bind. Both calls get the same no-image drawable.
        a_2 placeholderOptions = (a_2) (new f_2()).X(R.drawable.ic_no_image);
        options = (f_2) placeholderOptions.k(R.drawable.ic_no_image);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        List<Recipe> recipes = this.recipes;

        // A null list or a null entry leaves a recycled row's image and name unchanged. The click
        // handler is still set.
        if ((recipes != null ? recipes.get(position) : null) != null) {
            Recipe recipe = recipes.get(position);
            i request;
            CharSequence image = recipe.getImage();
            // A null or empty path skips URL building and shows the no-image drawable.
            if (image == null || image.length() == 0) {
                j manager = c_2.t(activity);
                manager.t(options);
                request = manager.p(R.drawable.ic_no_image);
            } else {
                // The prefix put before the stored image path depends on its form
                boolean isHttp = d_2.i(recipe.getImage(), "http", false, 2, null);
                j manager;
                StringBuilder url;
                if (isHttp) {
                    manager = c_2.t(activity);
                    manager.t(options);
                    url = new StringBuilder();
                    // Only "" goes before the path, so it is used as it stands.
                    url.append("");
                } else {
                    boolean isWww = d_2.l(recipe.getImage(), "www.", false, 2, null);
                    if (isWww) {
                        manager = c_2.t(activity);
                        manager.t(options);
                        url = new StringBuilder();
                        // A path p becomes "https:" + p.
                        url.append("https:");
                    } else {
                        manager = c_2.t(activity);
                        manager.t(options);
                        url = new StringBuilder();
                        ImageBaseUrls baseUrls = ImageBaseUrls.INSTANCE;
                        // Any other path goes after the base URL stored in preferences. With base
                        // B and path "img/a.png", the URL is B + "img/a.png".
                        url.append(baseUrls.getPrefString(activity, baseUrls.getBaseUrlKey()));
                    }
                }
                request = manager.q(url.append(recipe.getImage()).toString());
            }

            request.w0((CircleImageView) holder.itemView.findViewById(ViewIds.civImage));
            TextView nameView = (TextView) holder.itemView.findViewById(ViewIds.tvName);
            nameView.setText(recipe.getName());
        }

        // The position is fixed at bind time. The listener is read at click time, so with no
        // listener a tap does nothing.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_menu, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never called against it.
        if (recipes == null) {
            return 0;
        } else {
            return recipes.size();
        }
    }
}
