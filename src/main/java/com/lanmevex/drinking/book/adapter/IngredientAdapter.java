/*
 * Binds each Ingredient in the given list to the check box of a row_ingredient row. A tick is
 * written back into that same Ingredient object, so the caller's list reflects the checks. After
 * each change the listener receives the row's position. The Activity argument is not kept.
 */
package com.lanmevex.drinking.book.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmevex.drinking.book.R;
import com.lanmevex.drinking.book.custom.ItemClickListener;
import com.lanmevex.drinking.book.custom.ItemViewHolder;
import com.lanmevex.drinking.book.model.Ingredient;

import java.util.List;

/**
 * One row per ingredient with a check box; a tap sets the ingredient's check and reports the
 * position to the listener.
 */
public final class IngredientAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private final List<Ingredient> ingredients;
    private final ItemClickListener listener;

    public IngredientAdapter(Activity mActivity, List<Ingredient> ingredients, ItemClickListener listener) {
        super();
        this.ingredients = ingredients;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        final Ingredient ingredient = ingredients.get(position);
        CheckBox checkBox = holder.itemView.findViewById(R.id.cbIngredient);
        // The old listener is removed before setChecked. Otherwise, binding a recycled row to a
        // new ingredient would fire the previous row's listener and write the new check state into
        // the wrong ingredient.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(ingredient.getIngredient());
        checkBox.setChecked(ingredient.getCheck());
        checkBox.setOnCheckedChangeListener((view, checked) -> {
            ingredient.setCheck(checked);
            // position is the value captured at bind time. It matches the list only as long as the
            // list does not change without a new bind.
            listener.onItemClick(position);
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ingredient, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return ingredients.size();
    }
}
