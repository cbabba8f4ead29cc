/*
 * Holds int constants that screens pass to findViewById. BaseActivity.setupBaseViews and
 * SearchActivity read loadingImage, loadingDialog, errorLayout, errorText, retryButton and
 * mRecyclerView from here. Each field copies an R.id value, so renaming a layout id changes what
 * these names find.
 */
package com.lanmevex.drinking.book;

/**
 * The views that the code looks up by name, each mapped to the R.id of the view it means. Names
 * that the code uses for one view resolve to the same id.
 */
public final class ViewIds {
    /**
     * toolbar and layoutToolbar both hold R.id.mToolbar, so a lookup through either name returns
     * the same Toolbar.
     */
    public static final int toolbar = R.id.mToolbar;
    public static final int layoutToolbar = R.id.mToolbar;
    public static final int toolbarTitle = R.id.toolbarTitle;
    public static final int tvToolbarTitle = R.id.toolbarTitle;
    public static final int imvTopToolbar = R.id.imvTopToolbar;
    public static final int recyclerView = R.id.mRecyclerView;
    public static final int mRecyclerView = R.id.mRecyclerView;
    public static final int drawerLayout = R.id.drawerLayout;
    public static final int headerLayout = R.id.headerLayout;
    public static final int vpCategory = R.id.vpCategory;
    public static final int layoutHome = R.id.layoutHome;
    public static final int layoutCategory = R.id.layoutCategory;
    public static final int layoutShoppingList = R.id.layoutShoppingList;
    public static final int layoutFavorites = R.id.layoutFavorites;
    public static final int tvTop = R.id.tvTop;
    public static final int tvCategory = R.id.tvCategory;
    public static final int tvShoppingList = R.id.tvShoppingList;
    public static final int tvFavorites = R.id.tvFavorites;
    public static final int imvTop = R.id.imvTop;
    public static final int imvCategory = R.id.imvCategory;
    public static final int imvShoppingList = R.id.imvShoppingList;
    public static final int imvFavorites = R.id.imvFavorites;
    public static final int tvFavCount = R.id.tvFavCount;
    public static final int mSwipeRefreshLayout = R.id.mSwipeRefreshLayout;
    public static final int loadingDialog = R.id.loadingDialog;
    public static final int loadingImage = R.id.loadingImage;
    public static final int mProgressBar = R.id.mProgressBar;
    /**
     * These three names differ from their ids: errorLayout is layout_error, errorText is
     * tvErrorMessage and retryButton is btnRetry. SearchActivity compares a clicked view with
     * R.id.btnRetry directly, and that matches retryButton.
     */
    public static final int errorLayout = R.id.layout_error;
    public static final int errorText = R.id.tvErrorMessage;
    public static final int retryButton = R.id.btnRetry;
    public static final int civImage = R.id.civImage;
    public static final int tvName = R.id.tvName;
    /**
     * Unlike the aliased pairs above, tv_name and tvName map to two different ids.
     */
    public static final int tv_name = R.id.tv_name;
    public static final int imvRecipe = R.id.imvRecipe;
    public static final int imv_delete = R.id.imv_delete;

    /**
     * The private constructor means the class is never instantiated; it only holds constants.
     */
    private ViewIds() {
    }
}
