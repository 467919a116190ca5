/*
 * Declares an empty class with no fields or methods.
 */
package com.melmenia.quanfuli.data.model

class MineOptionModel
