/*
 * Feeds a RecyclerView with row_category_item rows that show only each Recipe's name, with no
 * image loading. A row click hands the bound position to the ItemClickListener if one is set, and
 * a null list gives no rows.
 */
package com.lanmevex.drinking.book.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmevex.drinking.book.R;
import com.lanmevex.drinking.book.ViewIds;
import com.lanmevex.drinking.book.custom.ItemClickListener;
import com.lanmevex.drinking.book.custom.ItemViewHolder;
import com.lanmevex.drinking.book.model.Recipe;

import java.util.List;

public final class CategoryItemAdapter
        extends RecyclerView.Adapter<ItemViewHolder> {
    private final List<Recipe> recipes;
    /**
     * Fetched through getListener on each click; when it is null, clicks do nothing.
     */
    private ItemClickListener listener;

    public final ItemClickListener getListener() {
        return listener;
    }

    public CategoryItemAdapter(Activity mActivity, List<Recipe> recipes, ItemClickListener listener) {
        super();
        this.recipes = recipes;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position){
        // The name is set only when the list and the element at this position are both non-null,
        // but the click handler below is wired either way.
        if ((recipes != null ? recipes.get(position) : null) != null) {
            TextView nameView = holder.itemView.findViewById(ViewIds.tvName);
            nameView.setText(recipes.get(position).getName());
        }

        // Reports the position this row was bound with.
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
        // Not attached here; RecyclerView attaches the returned holder's view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category_item, parent, false);
        return new ItemViewHolder(view);

    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items, which keeps binding from ever indexing into it.
        if (recipes == null) {
            return 0;
        } else {
            return recipes.size();
        }
    }



}
