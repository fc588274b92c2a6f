/*
 * Carries certification flags and a change count, each filled by Gson from its annotated JSON key.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

/**
 * The JSON key grow_path_changes maps to changesCount, and change_request maps to isChangeRequest.
 */
data class IsCertifiedEntity(
        @SerializedName("is_certified")
        val isCertified: Boolean,

        @SerializedName("show_magic_button")
        val showMagicButton: Boolean,

        @SerializedName("grow_path_changes")
        val changesCount: Int,

        @SerializedName("change_request")
        val isChangeRequest: Boolean
        )
