/*
 * Pages through a list of image URLs, with one inflated image view per page, and passes a tap on
 * an image to the listener along with its URL and position. instantiateItem adds the page view to
 * the container and returns that same view as the page key. This is why isViewFromObject compares
 * the two directly and destroyItem casts the key back to a View to remove it. saveState returns
 * null and restoreState ignores its input, so no pager state is kept.
 */
package com.brivovel.bepalace.adapters

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.facebook.drawee.view.SimpleDraweeView
import com.brivovel.bepalace.R

class ViewPagerHumImagesAdapter(private var context: Context, private var imageUrls: ArrayList<String>, val listener: CustomLetterItemClickListener) : PagerAdapter() {
    private val inflater: LayoutInflater

    interface CustomLetterItemClickListener {
        fun onCustomMenuItemClick(url: String, position: Int)
    }

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return imageUrls.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val myImageLayout = inflater.inflate(R.layout.image_hum_capital_layout, container, false)
        val ivImage = myImageLayout.findViewById<View>(R.id.ivImage_actHumCapitalLayout) as SimpleDraweeView
        // The URL string is handed to the drawee view, which loads the image itself.
        ivImage.setImageURI(imageUrls[position])
        ivImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener.onCustomMenuItemClick(imageUrls[position],position)
            }
        })
        container.addView(myImageLayout, 0)
        return myImageLayout
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun saveState(): Parcelable? {
        return null
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
    }
}
