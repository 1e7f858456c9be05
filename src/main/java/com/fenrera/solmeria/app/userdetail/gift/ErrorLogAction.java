package com.fenrera.solmeria.app.userdetail.gift;

import d.d.c_2;

/**
 * Holds no state, so one shared instance logs profile load failures for every dialog.
 */
final class ErrorLogAction implements c_2
{
    private static final ErrorLogAction INSTANCE = new ErrorLogAction();

    private ErrorLogAction(){}

    public static c_2 getInstance()
    {
        return INSTANCE;
    }

    @Override
    public void a(Object value)
    {
        ReceivedGiftDialog.logError((Throwable)value);
    }
}
