package com.cydetro.ralnerix.ui

import android.content.res.ColorStateList
import android.widget.ProgressBar

import com.cydetro.ralnerix.R

import views.colorOf

/**
 * 进度条染色
 */
internal val ProgressStyle: ProgressBar.() -> Unit = {
    indeterminateTintList = ColorStateList.valueOf(colorOf(R.color.md_theme_primary_variant))
}
