package com.brivovel.bepalace.Entities

/**
 * The data of MaterialResponse, which no endpoint returns; nothing reads it.
 */
class MaterialResponseEntity
