package com.brivovel.bepalace.utils

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.brivovel.bepalace.Entities.BenefitCategory

/**
 * Shared cursor into startColors and endColors. getColor advances it and sends it back to 0 once
 * it passes the last index.
 */
var colorPosition: Int = 0

var startColors = listOf(             //Armamos una lista de los gradientes iniciales
        "#FF5E28", "#F5317F", "#A5E94A", "#80CCFF", "#0439B6")

/**
 * getColorRandom picks an index from 0 to 4, so both lists need at least five entries and must
 * stay the same length.
 */
var endColors = listOf(               //Y los gradietnes finales, que se van ha corresponder con los mismos indices de la lista de arriba.
        "#FFDF40", "#FF7C6E", "#5DAE3D", "#007DF6", "#7690F4")


fun getColorRandom(): Drawable {
    // One index is used for both lists, so a start color is always paired with its own end color.
    val random = (0..4).random()
    return createShapeGradient(
            parseColor(startColors[random]), parseColor(endColors[random]))
}


fun getColor(): Drawable {                                      //Función que va ir asignando un gradiente par por par a los elementos
    // With five pairs, the sixth call finds colorPosition at 5 and restarts at index 0 of a new order.
    if (colorPosition >= startColors.size) {
        // Both lists take the same new order, so each start colour keeps its end colour.
        val order = startColors.indices.shuffled()
        startColors = order.map { startColors[it] }
        endColors = order.map { endColors[it] }
        colorPosition = 0
    }
    val gradient = createShapeGradient(
            parseColor(startColors[colorPosition]), parseColor(endColors[colorPosition]))
    colorPosition++
    return gradient
}

/**
 * Each item is changed in place, and the same list comes back.
 */
fun getListColors(benefitCategories: List<BenefitCategory>): List<BenefitCategory> {

    for (benefit in benefitCategories) {
        benefit.colorStr = getColor()
    }
    return benefitCategories
}

fun parseColor(color: String): Int {

    return Color.parseColor(color)
}

fun createShapeGradient(colorStart: Int, colorEnd: Int): Drawable {  //Función que va a crear el gradiente con 2 colores inicio y fin.
    val shape = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(colorStart, colorEnd))
    shape.cornerRadius = 22f
    return shape
}
