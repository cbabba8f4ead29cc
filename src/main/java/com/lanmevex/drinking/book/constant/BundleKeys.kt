/*
 * Keeps a title key and takes the recipe id key from utils.BundleKeys, so both agree.
 */
package com.lanmevex.drinking.book.constant

object BundleKeys {
    const val titleKey = "title"
    val recipeIdKey = com.lanmevex.drinking.book.utils.BundleKeys.recipeIdKey()
}
