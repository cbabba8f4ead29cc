/*
 * The single enum value's key() returns utils.BundleKeys.recipeIdKey().
 */
package com.lanmevex.drinking.book.constants

enum class BundleKeys {
    RECIPE_ID;

    fun key() = com.lanmevex.drinking.book.utils.BundleKeys.recipeIdKey()
}
