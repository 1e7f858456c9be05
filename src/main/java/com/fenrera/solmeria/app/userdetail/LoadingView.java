/*
 * View contract for showing or hiding a loading indicator; it also acts as a context provider.
 */
package com.fenrera.solmeria.app.userdetail;

import com.fenrera.solmeria.app.base.ContextProvider;

public interface LoadingView extends ContextProvider {

    void setLoading(boolean visible);

}
