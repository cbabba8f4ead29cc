/*
 * Supplies the home ViewPager with four pages and builds a page's fragment when the pager asks for
 * that position.
 */
package com.lanmevex.drinking.book.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanmevex.drinking.book.fragment.FavoritesFragment;
import com.lanmevex.drinking.book.fragment.MenuFragment;
import com.lanmevex.drinking.book.fragment.RecipesFragment;
import com.lanmevex.drinking.book.fragment.ShoppingListFragment;

/** The home pages in tab order: top, categories, shopping list, favorites. */
public final class CategoryPagerAdapter extends FragmentPagerAdapter {

    public CategoryPagerAdapter(FragmentManager fm) {
        // With this behavior only the page on screen reaches the resumed state; the other pages
        // stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return RecipesFragment.Companion.newInstance();
            case 1:
                return new MenuFragment();
            case 2:
                return new ShoppingListFragment();
            // Any position other than 0 to 2 gives the favorites page. getCount keeps positions
            // within 0 to 3, so only 3 reaches this branch.
            default:
                return new FavoritesFragment();
        }
    }

    @Override
    public int getCount() {
        return 4;
    }
}
