/*
 * View contract for rendering the connection state of a ServiceConnector. Each state arrives as a
 * StateEvent naming the state and the connector it came from.
 */
package com.fenrera.solmeria.app.filter;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.connector.ServiceConnector;
import com.fenrera.solmeria.app.util.event.ArgsListener;

/**
 * интерфейс вью, которая может отображать какое-либо состояние коннекта к сервису.
 * отображаемые состояния - в виде enum {@link ConnectorState}
 */

public interface ConnectorView extends ArgsListener<ConnectorView.StateEvent> {
  enum ConnectorState {
    UNKNOWN, CONNECTOR_READY, CONNECTOR_NOT_READY;
  }
  void render( @NonNull ConnectorView.StateEvent event );
  /**
   * Immutable event whose type, as reported by getType, is its ConnectorState, so listeners can
   * branch on the state value.
   */
  class StateEvent extends TypedArgs {
    @NonNull private final ConnectorView.ConnectorState state;
    @NonNull private final ServiceConnector<?> source;

    @Override public @NonNull Enum getType() { return getState(); }

    public StateEvent( @NonNull ConnectorView.ConnectorState state, @NonNull ServiceConnector<?> source ) {
      this.state = state;
      this.source = source;
    }

    @NonNull public ConnectorView.ConnectorState getState() { return state; }
    @NonNull public ServiceConnector<?> getSource() { return source; }
  }
}
