package com.lanmevex.drinking.book.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager

/** The loading view: the loading image and a progress bar, shown while a request runs. */
class LoadingDialog(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs)

/** A saved recipe's image. */
class RecipeImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs)

/** The home pages. */
class CustomViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs)
