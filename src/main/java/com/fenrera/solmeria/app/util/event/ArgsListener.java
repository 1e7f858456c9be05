/*
 * Listener that renders typed arguments, whose enum type TypedArgs subclasses store in a protected
 * field.
 */
package com.fenrera.solmeria.app.util.event;

import android.support.annotation.NonNull;

public interface ArgsListener<Args extends ArgsListener.TypedArgs> {
  void render(@NonNull Args args);

  public abstract class TypedArgs<Type extends Enum> {
    protected Type type;

    public Type getType() {
      return type;
    }
  }
}
