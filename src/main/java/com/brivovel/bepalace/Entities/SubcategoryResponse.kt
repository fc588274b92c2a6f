package com.brivovel.bepalace.Entities

/**
 * The subcategory a material file list belongs to; nothing is read from it.
 */
class SubcategoryResponse
