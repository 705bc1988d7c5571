package com.dravivia.sdk.utility

/**
 * The result of an SDK call: Left carries the successful response, Right the error.
 */
sealed class Either<out L, out R> {

    data class Left<out L>(val value: L) : Either<L, Nothing>()

    data class Right<out R>(val value: R) : Either<Nothing, R>()

    companion object {
        /** For Java callers, which cannot widen Left's Nothing side themselves. */
        @JvmStatic
        fun <L, R> left(value: L): Either<L, R> = Left(value)

        @JvmStatic
        fun <L, R> right(value: R): Either<L, R> = Right(value)
    }
}
