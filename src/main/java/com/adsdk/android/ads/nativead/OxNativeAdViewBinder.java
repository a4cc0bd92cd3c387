/*
 * Immutable set of resource ids for a native ad layout, made only through Builder. The layout id
 * is required by the Builder's constructor. Each setter fills one view id and returns the builder
 * for chaining. build copies every value into a new binder, so later setter calls leave binders
 * already built unchanged, and one builder can make several binders.
 */
package com.adsdk.android.ads.nativead;

/**
 * Layout and view ids of the app's native ad layout. Ids left unset stay 0 and are not found in
 * the layout.
 */
public class OxNativeAdViewBinder {
    /**
     * Final fields, so a binder never changes after build.
     */
    private final int mLayoutId;
    private final int mTitleId;
    private final int mBodyId;
    private final int mIconId;
    private final int mMediaId;
    private final int mActionId;
    private final int mAdvertiserId;
    private final int mOptionViewId;

    /**
     * Private, so Builder.build is the only way to make one; it copies each field from the
     * builder.
     */
    private OxNativeAdViewBinder(Builder builder) {
        mLayoutId = builder.mLayoutId;
        mTitleId = builder.mTitleId;
        mBodyId = builder.mBodyId;
        mIconId = builder.mIconId;
        mMediaId = builder.mMediaId;
        mActionId = builder.mActionId;
        mAdvertiserId = builder.mAdvertiserId;
        mOptionViewId = builder.mOptionViewId;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public int getTitleId() {
        return mTitleId;
    }

    public int getBodyId() {
        return mBodyId;
    }

    public int getIconId() {
        return mIconId;
    }

    public int getMediaId() {
        return mMediaId;
    }

    public int getActionId() {
        return mActionId;
    }

    public int getAdvertiserId() {
        return mAdvertiserId;
    }

    public int getOptionViewId() {
        return mOptionViewId;
    }

    public static class Builder {
        /**
         * Final: the layout id is fixed when the builder is made.
         */
        private final int mLayoutId;
        /**
         * Unset ids keep Java's default 0; a builder given only setTitleId yields getBodyId() ==
         * 0.
         */
        private int mTitleId;
        private int mBodyId;
        private int mIconId;
        private int mMediaId;
        private int mActionId;
        private int mAdvertiserId;
        private int mOptionViewId;

        public Builder(int layoutId) {
            mLayoutId = layoutId;
        }

        /**
         * Calling a setter twice keeps the last value.
         */
        public Builder setTitleId(int titleId) {
            mTitleId = titleId;
            return this;
        }

        public Builder setBodyId(int bodyId) {
            mBodyId = bodyId;
            return this;
        }

        public Builder setIconId(int iconId) {
            mIconId = iconId;
            return this;
        }

        public Builder setMediaId(int mediaId) {
            mMediaId = mediaId;
            return this;
        }

        public Builder setActionId(int actionId) {
            mActionId = actionId;
            return this;
        }

        public Builder setAdvertiserId(int advertiserId) {
            mAdvertiserId = advertiserId;
            return this;
        }

        public Builder setOptionViewId(int optionViewId) {
            mOptionViewId = optionViewId;
            return this;
        }

        /**
         * Each call makes a new binder from the builder's current values.
         */
        public OxNativeAdViewBinder build() {
            return new OxNativeAdViewBinder(this);
        }
    }
}
