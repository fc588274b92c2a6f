package com.brivovel.bepalace.utils

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/** The benefits section's pager, declared in fragment_benefits; pages swipe as in any ViewPager. */
class CustomViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs)
