/*
 * Holds one home-screen game entry parsed by Gson: its name, id, image URL and categories, which
 * may be null.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName

data class DataItemHomeGames(

	@SerializedName("image_url")
	val imageUrl: String = "",

	@SerializedName("name")
	val name: String = "",

	@SerializedName("id")
	val id: Int = 0,

	@SerializedName("categories")
	val categories: List<CategoriesItem>?
)
