/*
 * Shared stateless error handler for the dialog's contact lookup: it casts the emitted value to
 * Throwable and passes it to ReceivedGiftDialog.logError.
 */
package com.fenrera.solmeria.app.userdetail.gift;

import rx.functions.Action1;

final class ErrorLogAction implements Action1
{
    private static final ErrorLogAction INSTANCE = new ErrorLogAction();

    private ErrorLogAction(){}

    public static Action1 getInstance()
    {
        return INSTANCE;
    }

    @Override
    public void call(Object value)
    {
        ReceivedGiftDialog.logError((Throwable)value);
    }
}
