package com.brivovel.bepalace.Entities

/**
 * Clase que contiene información de la url de imatgen
 */
class ImageLogoEntity(var mImageUrl: String = "") {

}
