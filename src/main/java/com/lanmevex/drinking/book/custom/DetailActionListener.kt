package com.lanmevex.drinking.book.custom

/** Taps on a saved recipe's row and on its delete icon. */
interface DetailActionListener {
    fun onItemClick(position: Int)
    fun onDeleteClick(position: Int)
}
