/*
 * Declares an empty class with no members or behavior.
 */
package com.brivovel.bepalace.adapters

class SelectBenefitsAdapterKt
