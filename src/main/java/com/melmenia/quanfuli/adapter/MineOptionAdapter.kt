/*
 * Declares an empty class with no members or supertype of its own.
 */
package com.melmenia.quanfuli.adapter

class MineOptionAdapter
