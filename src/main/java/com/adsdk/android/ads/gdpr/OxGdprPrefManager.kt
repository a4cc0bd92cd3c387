/*
 * Persists the chosen GDPRTool as an int in a private preferences file, with -1 meaning none.
 */
package com.adsdk.android.ads.gdpr

import android.content.Context
import android.content.SharedPreferences

/**
 * Save Gdpr data to [android.content.SharedPreferences]
 */
object OxGdprPrefManager {
    private const val FILE_NAME = "AdSdkCommon"
    private const val KEY_GDPR_TOOL = "gdpr_tool"

    private var sp: SharedPreferences? = null

    fun init(context: Context?) {
        // Repeat calls are ignored, so the first non-null context decides the file.
        if (context == null || sp != null) return
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    fun setGdprTool(value: GDPRTool?) {
        val sp = sp ?: return
        // Before init this is a silent no-op. A null tool is stored as -1.
        sp.edit()?.putInt(KEY_GDPR_TOOL, value?.value ?: -1)?.apply()
    }

    fun getGdprTool(): GDPRTool? {
        val sp = sp
        val value = sp?.getInt(KEY_GDPR_TOOL, -1) ?: -1
        // -1, unknown codes and reads before init all yield null.
        return if (GDPRTool.contains(value)) GDPRTool.valueOf(value) else null
    }
}
