package com.adsdk.android.ads.gdpr

/**
 * Numeric codes for the two consent backends. valueOf(Int) throws NullPointerException on an
 * unknown code, so check contains(Int) first.
 */
enum class GDPRTool(val value: Int) {
    MAX(0),
    GOOGLE_UMP(1);

    companion object {
        fun contains(gdprTool: GDPRTool): Boolean {
            return values().contains(gdprTool)
        }

        fun contains(value: Int): Boolean {
            return values().any { it.value == value }
        }

        fun valueOf(value: Int): GDPRTool {
            return values().find { it.value == value }!!
        }
    }
}
