package com.fenrera.solmeria.app.im.call;

import android.os.Bundle;

import com.fenrera.solmeria.app.base.ContextProvider;

/**
 * Passes dialog requests on to an Activity or Fragment.
 */
public interface CallDialogs extends ContextProvider {
  /**
   * Shows a dialog on request.
   *
   * @param id ID of dialog to show.
   * @param arguments Arguments for the dialog.
   */
  void showDialog(int id, Bundle arguments);

  /**
   * Shows a dialog on request.
   *
   * @param id ID of dialog to show.
   * @param arguments Arguments for the dialog.
   * @param tag A tag for this dialog to identify it.
   */
  void showDialogWithTag(int id, Bundle arguments, String tag);

  /**
   * Dismisses a dialog on request.
   *
   * @param id ID of dialog to dismiss.
   * @param arguments Arguments for the dialog.
   */
  void dismissDialog(int id, Bundle arguments);

  /**
   * Dismisses a dialog on request.
   *
   * @param id ID of dialog to dismiss.
   * @param arguments Arguments for the dialog.
   * @param tag A tag for this dialog to identify it.
   */
  void dismissDialogWithTag(int id, Bundle arguments, String tag);
}
