/*
 * Registers with Mellera an image loader that fetches each URL with Glide and draws it into the
 * given ImageView.
 */
package com.mellera.imageloader.loader

import android.content.Context
import com.bumptech.glide.Glide
import com.common.hatom.Mellera

/**
 * 为容器注册图片加载（Glide）
 */
object MelleraImageLoader {

    @JvmStatic
    fun init(context: Context) {
        Mellera.setImageLoader { ctx, imgUrl, imageView -> Glide.with(ctx).load(imgUrl).into(imageView) }
    }
}
