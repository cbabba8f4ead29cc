package com.lanmevex.drinking.book.fragment

import com.lanmevex.drinking.book.BaseActivity
import com.lanmevex.drinking.book.model.Recipe
import com.lanmevex.drinking.book.repository.Repository
import com.lanmevex.drinking.book.utils.BundleKeys

/** The recipes of the category whose id the bundle holds; a tap opens the recipe's detail. */
class DetailFragment : RecipesFragment() {

    override fun url(repository: Repository) = repository.categoryUrl(arguments?.getString(BundleKeys.recipeIdKey()))

    override fun onRecipeClick(recipe: Recipe) = (activity as BaseActivity).openRecipe(recipe.id)
}
