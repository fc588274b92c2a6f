package com.brivovel.bepalace.Entities

/**
 * The section a games cell belongs to; nothing sets or reads more than the reference.
 */
class SectionEntity
