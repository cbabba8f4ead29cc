/*
 * Forwards to repository.RepositoryFactory.create and returns the same base-URL Repository.
 */
package com.lanmevex.drinking.book.api

import android.content.Context

object RepositoryFactory {
    fun provide(context: Context) = com.lanmevex.drinking.book.repository.RepositoryFactory.create(context)
}
