/*
 * Binds each BannerInfo to an item_banner_image row: Glide loads the item's bannerIcon into the
 * row's image view, using the Context given at construction.
 */
package com.brivorio.portal.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivorio.portal.R
import com.brivorio.portal.bean.BannerInfo

class BannerAdapter(context: Context) :
    BaseQuickAdapter<BannerInfo, BaseViewHolder>(R.layout.item_banner_image) {
    private var mContext: Context? = context;
    override fun convert(holder: BaseViewHolder, item: BannerInfo) {
        val imageView: ImageView = holder.getView(R.id.image)
        // mContext is only ever assigned the constructor's non-null context, so this assertion
        // holds.
        Glide.with(mContext!!)
            .load(item.bannerIcon)
            .into(imageView);
    }
}
