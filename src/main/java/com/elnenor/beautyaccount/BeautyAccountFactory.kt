/*
 * Supplies a new BeautyAccount on every call, so it can serve as a plain factory function.
 */
package com.elnenor.beautyaccount

object BeautyAccountFactory : () -> BeautyAccount {

    override fun invoke(): BeautyAccount {
        return BeautyAccount()
    }
}
