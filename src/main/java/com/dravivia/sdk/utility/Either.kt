package com.dravivia.sdk.utility

/**
 * The result of an SDK call: Left carries the successful response, Right the error.
 */
sealed class Either<out L, out R> {

    data class Left<out L, out R>(val value: L) : Either<L, R>()

    data class Right<out L, out R>(val value: R) : Either<L, R>()

    companion object {
        /** For Java callers: a result typed as the sealed class. */
        @JvmStatic
        fun <L, R> left(value: L): Either<L, R> = Left(value)

        @JvmStatic
        fun <L, R> right(value: R): Either<L, R> = Right(value)
    }
}
