/*
 * Describes one collaborator as Gson builds it from a JSON object, mapping snake_case keys onto
 * properties and holding level, hotel, position and area as nested entity types. Only level and
 * image_url are declared nullable, and hotel, position and area have no defaults, so Kotlin code
 * that constructs one must pass all three.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

data class CollaboratorEntity (
        @SerializedName("birthday") val birthday: String = "",
        @SerializedName("contact_name") val contactName: String = "",
        @SerializedName("gender") val gender: String = "",
        @SerializedName("contact_phone") val contactPhone: String = "",
        @SerializedName("level") val level: LevelEntity?,
        @SerializedName("name") val name: String = "",
        @SerializedName("is_for_grow_path") val is_for_grow_path: Boolean = false,
        @SerializedName("last_name") val lastName: String = "",
        @SerializedName("hotel") val hotel: HotelEntity,
        @SerializedName("id") val id: Int = 0,
        @SerializedName("position") val position: PositionEntity,
        @SerializedName("area") val area: AreaEntity,
        @SerializedName("palace_id") val palaceId: String = "",
        @SerializedName("rfc") val rfc: String = "",
        @SerializedName("image_url") val image_url: String? = "",
        @SerializedName("accept_terms_and_conditions") val accept_terms_and_conditions: Int = 0
)
