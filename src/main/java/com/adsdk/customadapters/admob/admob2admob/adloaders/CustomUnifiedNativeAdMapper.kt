/*
 * Copies a loaded NativeAd into a UnifiedNativeAdMapper that mediation can render. The init block
 * copies extras, each non-null text asset and the rating, and wraps the icon in NativeMappedImage.
 * It then builds the media view from the first image and the AdChoices view from its image or
 * text. Click and impression tracking is left to the SDK rather than to this mapper.
 */
package com.adsdk.customadapters.admob.admob2admob.adloaders

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper
import com.google.android.gms.ads.nativead.NativeAd

class CustomUnifiedNativeAdMapper(nativeAd: NativeAd, private val context: Context) :
    UnifiedNativeAdMapper() {
    /**
     * The image takes priority over the text. If images exist but the first has no drawable, no
     * AdChoices view is set and the text is not tried.
     */
    private fun setAdChoice(nativeAd: NativeAd) {
        val adChoicesText = nativeAd.adChoicesInfo?.text
        val images = nativeAd.adChoicesInfo?.images
        if (images != null && !images.isEmpty()) {
            val firstImage = images[0]
            val adChoicesImageView = ImageView(context)
            // The image may come without a drawable.
            val drawable = firstImage.drawable
            if (drawable != null) {
                adChoicesImageView.setImageDrawable(drawable)
                adChoicesContent = adChoicesImageView
            }
        } else if (adChoicesText != null && adChoicesText.isNotEmpty()) {
            val adChoicesTextView = TextView(context)
            adChoicesTextView.text = adChoicesText
            adChoicesContent = adChoicesTextView
        }
    }

    /**
     * Only the first image becomes the media view. With no images, or no drawable, mediaView and
     * the aspect ratio stay unset.
     */
    private fun setContentView(nativeAd: NativeAd) {
        val images = nativeAd.images
        if (images.isEmpty()) {
            return
        }
        val firstImage = images[0]
        val imageView = ImageView(context)
        // The image may come without a drawable.
        val drawable = firstImage.drawable ?: return
        imageView.setImageDrawable(drawable)
        this.mediaView = imageView

        // Aspect ratio taken from the media image.
        val aspectRatio = drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight
        this.mediaContentAspectRatio = aspectRatio
    }

    /**
     * Wraps the icon with non-null values, because the source image's drawable and uri may each be
     * null.
     */
    class NativeMappedImage(
        private val drawable: Drawable,
        private val imageUri: Uri,
        private val scale: Double
    ) : com.google.android.gms.ads.formats.NativeAd.Image() {
        override fun getDrawable(): Drawable {
            return drawable
        }

        override fun getUri(): Uri {
            return imageUri
        }

        override fun getScale(): Double {
            return scale
        }

    }

    init {
        extras = nativeAd.extras
        val headline = nativeAd.headline
        if (headline != null) {
            this.headline = headline
        }
        val body = nativeAd.body
        if (body != null) {
            this.body = body
        }
        val callToAction = nativeAd.callToAction
        if (callToAction != null) {
            this.callToAction = callToAction
        }
        val icon = nativeAd.icon
        if (icon != null) {
            val iconDrawable = icon.drawable
            val iconImage = icon.uri
            // Both parts are required; an icon that is missing either one is dropped entirely.
            if (iconDrawable != null && iconImage != null) {
                this.icon = NativeMappedImage(iconDrawable, iconImage, icon.scale)
            }
        }
        val starRating = nativeAd.starRating
        if (starRating != null) {
            this.starRating = starRating
        }
        val advertiser = nativeAd.advertiser
        if (advertiser != null) {
            this.advertiser = advertiser
        }
        val price = nativeAd.price
        if (price != null) {
            this.price = price
        }
        val store = nativeAd.store
        if (store != null) {
            this.store = store
        }
        setContentView(nativeAd)
        setAdChoice(nativeAd)
        // False leaves click handling and impression recording to the Google Mobile Ads SDK
        // instead of this mapper.
        overrideClickHandling = false
        overrideImpressionRecording = false
    }
}
