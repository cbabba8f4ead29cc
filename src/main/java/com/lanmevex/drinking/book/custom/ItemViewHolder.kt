/*
 * A plain holder; adapters find child views through itemView on each bind.
 */
package com.lanmevex.drinking.book.custom

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
