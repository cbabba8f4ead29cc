/*
 * Reports the adapter position of a tapped row, as IngredientAdapter and SearchActivity's list use
 * it.
 */
package com.lanmevex.drinking.book.custom

interface ItemClickListener {
    fun onItemClick(position: Int)
}
